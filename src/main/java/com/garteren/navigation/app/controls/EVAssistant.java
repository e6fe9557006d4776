/*
 * Keeps the electric vehicle's range drawn on the map in step with the GPS position and the
 * settings. The constructor registers an EVRangeListener as an observer of the kernel's
 * IsochroneService, so each update the service makes reaches the map view through that listener.
 * onGPS feeds mercator positions to the service while the range polygon preference is on.
 * onSharedPreferenceChanged removes the drawn trace when that preference goes off, and zooms to
 * the trace when this assistant becomes the split-screen one. The trace id lives in the Kernel and
 * is set to -1 once the trace has been removed.
 */
package com.garteren.navigation.app.controls;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.EVRangeListener;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.IsochroneService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.GPSMode;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Assistant of electric vehicles: keeps the area reachable with the battery's charge (the
 * isochrone) up to date with the GPS position and shows it on the map through EVRangeListener.
 */
public class EVAssistant extends NavigationControl implements SharedPreferences.OnSharedPreferenceChangeListener,
		GPSListener {

	private MainActivity activity;
	private SharedPreferences preferences;
	private IsochroneService isochroneService;
	private EVRangeListener rangeListener;

	public EVAssistant(MainActivity activity) {
		super(activity);
		this.activity = activity;
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		isochroneService = Kernel.getInstance().getIsochroneService();
		rangeListener = new EVRangeListener(activity.getMapView(), isochroneService, activity.getApplicationContext());
		// The listener is registered here, before any onGPS call can reach the service, so every
		// update the service makes is passed on to the map view.
		isochroneService.addObserver(rangeListener);
	}

	/**
	 * @return whether the current routing profile is one of an electric vehicle
	 */
	public static boolean isAllNeededDataThere() {
		return Kernel.getInstance().getProfileManager().isEVProfileAvailable();
	}

	/**
	 * @return whether the positions are simulated
	 */
	public static boolean isInSimulationMode() {
		GPSMode mode = Kernel.getInstance().getGPSService().getGPSMode();
		// Only these two modes count as simulation; any other mode returns false.
		return mode == GPSMode.SIM_REMOTE || mode == GPSMode.SIM_FILE_LOCATION;
	}

	/**
	 * The range is computed anew from each position while the range polygon is switched on.
	 */
	@Override
	public void onGPS(GPSData data) {
		// The preference is read again on each fix, so switching it takes effect at the next
		// position without registering anything anew; an unset key counts as off.
		if (preferences.getBoolean(PreferenceKeys.ACTIVATE_RANGE_POLYGON, false)) {
			Position position = data.getGPSPositionMerc();
			// Fixes without a mercator position are skipped, and the service keeps its last range.
			if (position != null) {
				isochroneService.update(position, false);
			}
		}
	}

	/**
	 * Switching the range polygon off removes it from the map; choosing this assistant shows the
	 * whole range.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only switching off is handled here; switching on draws nothing until the next fix
		// reaches onGPS.
		if (PreferenceKeys.ACTIVATE_RANGE_POLYGON.equals(key) && !sharedPreferences.getBoolean(key, false)) {
			int traceId = Kernel.getInstance().getIsochroneTraceId();
			if (traceId != -1) {
				activity.getMapView().removeTrace(traceId);
				// Resetting the id makes a second off event find -1 and leave the map alone.
				Kernel.getInstance().setIsochroneTraceId(-1);
			}
		} else if (PreferenceKeys.ACTIVE_SPLITSCREEN_ASSISTANT.equals(key)
				&& getAssistantName().equals(sharedPreferences.getString(key, "None"))) {
			rangeListener.zoomToCurrentTrace();
		}
	}

	public String getAssistantName() {
		// used as id of this assistant, not translated
		return "EVInfo";
	}
}
