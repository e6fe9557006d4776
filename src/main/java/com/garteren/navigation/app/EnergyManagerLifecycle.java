/*
 * Turns the preference "system_keep_running_in_background" into one of three states and tells
 * registered listeners when that state changes. keepGPSAlive is true for GPS and GPSWithTTS, while
 * keepTTSAlive is true only for GPSWithTTS. Preference changes are watched only between onCreate
 * and onDestroy, and onDestroy also drops all listeners.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.controls.ActivityLifecycleListener;

import java.util.HashSet;
import java.util.Set;

public class EnergyManagerLifecycle implements ActivityLifecycleListener, SharedPreferences.OnSharedPreferenceChangeListener {

	public enum State {
		NoGPS("NoGPS"), 
		GPS("GPS"),
		GPSWithTTS("GPSWithTTS");
		
		private String value;
		
		private State(String value) {
			this.value = value;
		}
		
		/**
		 * Example: "GPS" maps to GPS; any unknown string, or null, maps to NoGPS.
		 */
		public static State fromString(String value) {
			for(State state : values()) {
				if(state.value.equals(value)) return state;
			}
			return NoGPS;
		}
	}
	
	private SharedPreferences preferences;
	private State state;
	/**
	 * A set, so adding the same listener twice registers it only once.
	 */
	private Set<OnEnergyManagerStateChanged> listeners = new HashSet<OnEnergyManagerStateChanged>();
	
	public EnergyManagerLifecycle(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads the state here so that it is never null before onCreate runs.
		update();
	}
	
	public void addListener(OnEnergyManagerStateChanged listener) {
		listeners.add(listener);
	}
	
	public void removeListener(OnEnergyManagerStateChanged listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equals("system_keep_running_in_background")) {
			State oldState = state;
			update();
			// Listeners are called only when the resulting state really differs, not on every
			// write of the key.
			if(state != oldState) notifyListeners();
		}
	}
	
	private void notifyListeners() {
		for(OnEnergyManagerStateChanged listener : listeners) {
			listener.onEnergyManagerStateChanged();
		}
	}
	
	public boolean keepTTSAlive() {
		return state == State.GPSWithTTS;
	}
	
	public boolean keepGPSAlive() {
		return state != State.NoGPS;
	}
	
	@Override
	public void onCreate() {
		preferences.registerOnSharedPreferenceChangeListener(this);
		update();
	}

	public void update() {
		// The default "NoGPS" comes from the enum's name, which equals its value string.
		state = State.fromString(
				preferences.getString(
						"system_keep_running_in_background", 
						State.NoGPS.toString()
				)
		);
	}
	@Override
	public void onStart() {}

	@Override
	public void onRestart() {}

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}

	@Override
	public void onDestroy() {
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		listeners.clear();
	}
}
