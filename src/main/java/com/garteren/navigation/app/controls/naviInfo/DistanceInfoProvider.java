/*
 * Splits the remaining distance to the destination into a number part and a unit part for a
 * navigation info control. The split happens once per navigation update in setCurrentInfo, which
 * caches both strings. getMainText and getUnit only read that cache. The field is unavailable in
 * tracking mode.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;

/**
 * Innerhalb dieser Klasse wird ermittelt, welche Informationen
 * in den verschiedenen Kontrollen angezeigt werden
 */
public class DistanceInfoProvider extends NaviInfoProvider {
	private String value;
	private String unit;
  
	@Override
	public boolean getAvailability() {
		// Im Tracking gibt es keine Entfernung.
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context) {
		return context.getResources().getString(R.string.dlg_navigation_info_distance);
	}

	@Override
	public String getMainText(Context context) {
		return value == null ? "" : value;
	}

	@Override
	public void setCurrentInfo(NavigationInformation value) {
		// A null update is ignored entirely, so the previous info and cached strings stay on
		// display.
		if (value != null) {
			super.setCurrentInfo(value);

			boolean ok = false;
			String distance = DateTimeFormatter.formatDistance(value.getDistToDestination(), false);
			if (distance != null && ! distance.isEmpty()) {
				// The text is split at its last space: "12.5 km" gives pos 4, value "12.5" and
				// unit "km". No space (-1) or only a leading space (0) falls through to the "?"
				// case.
				int pos = distance.lastIndexOf(" ");
				if (pos > 0) {
					ok = true; 
					this.value = distance.substring(0, pos);
					this.unit  = distance.substring(pos + 1, distance.length());
				}
			}
			if (! ok) {
				this.value = "?";
				this.unit  = "";
			}
		}
	}

	@Override
	public String getUnit(Context context) {
		return unit == null ? "" : unit;
	}
}
