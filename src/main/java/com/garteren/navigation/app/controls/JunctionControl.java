/*
 * Drives the junction view from the engine's junction callbacks. A show event converts the
 * engine's integer with JunctionType.fromValue and passes it on together with the traffic side.
 * Hiding passes UNDEFINED, as the constructor does, so the view starts empty. The day or night
 * look is read from the preferences when the control is built and again whenever that key changes.
 */
package com.garteren.navigation.app.controls;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.view.JunctionView;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.preferences.DayNightMode;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Shows the junction view while the engine announces a motorway junction, in the day or night
 * images the setting "map_day_night" asks for.
 */
public class JunctionControl extends NavigationControl implements SharedPreferences.OnSharedPreferenceChangeListener {

	private JunctionView junctionView;

	public JunctionControl(MainActivity activity) {
		super(activity);
		junctionView = (JunctionView) activity.findViewById(R.id.JunctionView);
		main = junctionView;
		// An unset preference falls back to AUTO's stored value, which is then mapped back to a
		// mode.
		junctionView.setDayNight(DayNightMode.getFromValue(
				PreferenceManager.getDefaultSharedPreferences(activity).getString(PreferenceKeys.MAP_DAY_NIGHT, DayNightMode.AUTO.getValue())));
		junctionView.processJunction(JunctionType.UNDEFINED, true);
	}

	@Override
	public void onJunctionShow(int junctionType, boolean rightHandTraffic) {
		junctionView.processJunction(JunctionType.fromValue(junctionType), rightHandTraffic);
	}

	@Override
	public void onJunctionHide() {
		// The traffic side sent with UNDEFINED is fixed to true, the same call the constructor
		// makes.
		junctionView.processJunction(JunctionType.UNDEFINED, true);
	}

	/**
	 * Guidance updates don't show it: only a junction does.
	 */
	@Override
	public void onUpdate(NavigationInformation navInfo) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (PreferenceKeys.MAP_DAY_NIGHT.equals(key)) {
			// Other keys are ignored; the same AUTO fallback as in the constructor applies if the
			// key was removed.
			junctionView.setDayNight(DayNightMode.getFromValue(sharedPreferences.getString(PreferenceKeys.MAP_DAY_NIGHT, DayNightMode.AUTO.getValue())));
		}
	}

	@Override
	public String getName() {
		return "JunctionControl";
	}
}
