package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;

/**
 * Innerhalb dieser Klasse wird ermittelt, welche Informationen
 * in den verschiedenen Kontrollen angezeigt werden
 */
public class ETEInfoProvider extends NaviInfoProvider {

	@Override
	public boolean getAvailability() {
		// Im Tracking gibt es keine ETE, nur Navigation zeigt die an
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context) {
		return context.getResources().getString(R.string.dlg_navigation_info_ete);
	}

	@Override
	public String getMainText(Context context) {
		// The remaining seconds are cast to int before formatting, so the value is read fresh from
		// the stored info on each call.
		return (getCurrentInfo() == null) ? "" : DateTimeFormatter.formatTimeSpan((int) this.getCurrentInfo().getTimeToDestination() + 0);
	}

	@Override
	public String getUnit(Context context) {
		// The unit comes from the same seconds value as the main text, so both change together.
		return (getCurrentInfo() == null) ? "" : DateTimeFormatter.formatTimeSpanWithoutValue((int) this.getCurrentInfo().getTimeToDestination() + 0, context);
	}
}
