/*
 * Shows the reachable range of an electric vehicle as a number and a unit, available only when the
 * active profile is an EV profile. Each GPS update rereads the range stored under the user-data
 * key "EV_ReachableRange" and caches the formatted parts.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.Kernel;

public class EVRangeInfoProvider extends NaviInfoProvider {
	private String value;
	private String unit;

	/**
	 * The unit gets a starting value from the SDK, or an empty string if the SDK throws. value
	 * stays null until the first GPS update, so getMainText returns null before then.
	 */
	public EVRangeInfoProvider() {
		try {
			unit = NavigationSDK.getLocalizedUnitName(0, true);
		} catch (NavigationException e) {
			unit = "";
		}
	}

	@Override
	public boolean getAvailability() {
		return Kernel.getInstance().getProfileManager().isEVProfile();
	}

	@Override
	public String getDescription(Context context) {
		return context.getResources().getString(R.string.dlg_navigation_info_ev_range);
	}

	@Override
	public String getMainText(Context context) {
		return value;
	}

	@Override
	public String getUnit(Context context) {
		return unit;
	}
	
	@Override
	public void setCurrentGPSData(GPSData currentGPSData) {
		super.setCurrentGPSData(currentGPSData);
		String evRange = Kernel.getInstance().getUserDataAccess().getValueByKey("EV_ReachableRange", 0).getValue();
		try {
			// The stored text is scaled by 1000 before formatting, so "12.5" becomes 12500. Text
			// that is not a number lands in the catch and shows "?".
			float fEVRange = Float.valueOf(evRange) * 1000.0f;
			String distance = DateTimeFormatter.formatDistance((long) (fEVRange), false);
			int pos = distance.lastIndexOf(" ");
			if (pos > 0) {
				this.value = distance.substring(0, pos);
				this.unit  = distance.substring(pos + 1, distance.length());
			} else {
				this.value = "?";
				this.unit  = "";
			}
		} catch (NumberFormatException e) {
			this.value = "?";
			this.unit  = "";
		}
	}
}
