package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;

/**
 * Innerhalb dieser Klasse wird ermittelt, welche Informationen
 * in den verschiedenen Kontrollen angezeigt werden
 */
public class HeightInfoProvider extends NaviInfoProvider {

	@Override
	public boolean getAvailability() {
		// Die Hoehe steht immer zur Verfuegung, auch wenn kein Fix vorhanden ist.
		return true;
	}

	@Override
	public String getDescription(Context context) {
		return context.getResources().getString(R.string.dlg_navigation_info_height);
	}

	@Override
	public String getMainText(Context context) {
		String height = "";

		// noFix() in the base class always returns false, so this branch always runs unless a
		// subclass overrides it.
		if (!noFix()) {
			height = "?";
			try {
				// "?" stays shown if the SDK cannot convert the altitude. The converted value is
				// truncated, not rounded.
				double value = NavigationSDK.getLocalizedUnitValue(1, false, getCurrentGPSData().getAltitude());
				height = String.valueOf((long) value);
			} catch (NavigationException e) {}
		}

		return height;
	}

	@Override
	public String getUnit(Context context) {
		// The unit stays "" if the SDK throws, while the main text would show "?".
		String unit = "";

		if (!noFix()) {
			try {
				unit = NavigationSDK.getLocalizedUnitName(1, true);
			} catch (NavigationException e) {}
		}

		return unit;
	}
}
