package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;

/**
 * Innerhalb dieser Klasse wird ermittelt, welche Informationen
 * in den verschiedenen Kontrollen angezeigt werden
 */
public class NextETEInfoProvider extends NaviInfoProvider {

	@Override
	public boolean getAvailability() {
		// Im Tracking gibt es keine ETE, nur Navigation zeigt die an
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context) {
		return context.getResources().getString(R.string.dlg_navigation_info_next_station_ete);
	}

	@Override
	public String getMainText(Context context) {
		// Same as the ETE provider, but the time is counted to the next station instead of the
		// destination.
		return (getCurrentInfo() == null) ? "" : DateTimeFormatter.formatTimeSpan((int) this.getCurrentInfo().getTimeToNextStation() + 0);
	}

	@Override
	public String getUnit(Context context) {
		// The unit is derived from the same next-station seconds as the main text.
		return (getCurrentInfo() == null) ? "" : DateTimeFormatter.formatTimeSpanWithoutValue((int) this.getCurrentInfo().getTimeToNextStation() + 0, context);
	}
}
