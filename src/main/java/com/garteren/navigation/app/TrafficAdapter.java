/*
 * Base for adapters that serve traffic events both to lists, through BaseAdapter, and to a bar
 * drawn against the route, through the abstract bar getters, the route length and the driven
 * distance. It listens to navigation, activity lifecycle and traffic service events, and
 * createAdapter chooses the implementation.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.BaseAdapter;

import com.garteren.navigation.app.controls.ActivityLifecycleListener;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.TrafficInfoServiceListener;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Provides the traffic events on the route, as rows for a list and as bar segments (position and
 * length in meters from the route start, colour) for the TrafficBar.
 */
public abstract class TrafficAdapter extends BaseAdapter implements NavigationListener, ActivityLifecycleListener,
		TrafficInfoServiceListener {

	/**
	 * The adapter of the traffic on the current route; the fixed mock when the developer setting
	 * "traffic_simulation" is on.
	 */
	public static TrafficAdapter createAdapter(Activity activity) {
		// The setting is read once, when the adapter is made; turning it on or off later needs a
		// new adapter.
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
				PreferenceKeys.PREFERENCES_SYSTEM_TRAFFIC_SIMULATION, false)) {
			return new TrafficOnRouteAdapterMock(activity);
		}
		return new TrafficOnRouteAdapter(activity);
	}

	/** Meters driven on the route. */
	public abstract int getDistOnRouteFromStart();

	/** Length of the route in meters. */
	public abstract int getRouteLength();

	public abstract int getColorForBar(int position);

	public abstract int getLengthForBar(int position);

	public abstract int getPositionForBar(int position);

	public abstract int getCountForBar();
}
