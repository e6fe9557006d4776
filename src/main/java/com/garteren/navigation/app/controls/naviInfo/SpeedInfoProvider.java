package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;

/**
 * Innerhalb dieser Klasse wird ermittelt, welche Informationen
 * in den verschiedenen Kontrollen angezeigt werden
 */
public class SpeedInfoProvider extends NaviInfoProvider {

	@Override
	public boolean getAvailability() {
		// Die Geschwindigkeit steht immer zur Verfuegung, auch wenn kein Fix vorhanden ist.
		return true;
	}

	@Override
	public String getDescription(Context context) {
		return context.getResources().getString(R.string.dlg_navigation_info_speed);
	}

	@Override
	public String getMainText(Context context) {
		String speed = "";

		// noFix() in the base class always returns false, so this branch runs unless a subclass
		// overrides it.
		if (!noFix()) {
			speed = "?";
			try {
				// "?" stays shown if the SDK conversion throws. The converted speed is truncated
				// toward zero.
				double value = NavigationSDK.getLocalizedUnitValue(2, true, getCurrentGPSData().getVelocity());
				speed = String.valueOf((long) value);
			} catch (NavigationException e) {}
		}

		return speed;
	}

	@Override
	public String getUnit(Context context) {
		// The unit is "" if the SDK cannot supply the unit name.
		String unit = "";

		if (!noFix()) {
			try {
				unit = NavigationSDK.getLocalizedUnitName(2, true);
			} catch (NavigationException e) {}
		}

		return unit;
	}
}
