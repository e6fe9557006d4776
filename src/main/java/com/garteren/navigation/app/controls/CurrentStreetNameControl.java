/*
 * Shows the current street name in a text view, updated both during guidance and during tracking.
 * The view is visible only when three conditions hold: enabled, shownBySetting and a non-empty
 * name. Each of them is changed by its own method, and every such method calls showStreetName
 * again. A tap speaks the name through the TTSLifecycle passed in by setTTS.
 */
package com.garteren.navigation.app.controls;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.util.StringFormatter;
import com.garteren.navigation.sdk.NavigationInformation;

/**
 * Shows the name of the street the car is on, in navigation and in tracking; a tap speaks it. It
 * is off while the user moves the map and when the setting "map_current_street_name" is off.
 */
public class CurrentStreetNameControl extends NavigationControl implements View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Read with true as the default, both here and when the setting changes.
	 */
	private static final String PREFERENCE = "map_current_street_name";

	private TTSLifecycle tts;
	/**
	 * Cleared by disable() and set by enable(); it is independent of the setting.
	 */
	private boolean enabled = true;
	private boolean shownBySetting;
	/**
	 * Never null; an empty string means there is nothing to show or speak.
	 */
	private String streetName = "";

	public CurrentStreetNameControl(MainActivity activity) {
		super(activity);
		main = activity.findViewById(R.id.CurrentStreetName);
		main.setOnClickListener(this);
		shownBySetting = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREFERENCE, true);
		// Starts hidden; it appears with the first update that carries a name.
		hide();
	}

	public void setTTS(TTSLifecycle tts) {
		this.tts = tts;
	}

	public void enable() {
		enabled = true;
		// Shows the view again only if the setting and a stored name also allow it.
		showStreetName();
	}

	public void disable() {
		enabled = false;
		hide();
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		setStreetName(navInfo);
	}

	@Override
	public void onTracking(NavigationInformation navInfo) {
		setStreetName(navInfo);
	}

	private void setStreetName(NavigationInformation navInfo) {
		String name = navInfo.getCurrentStreetName();
		// A null name becomes "", which hides the view; other names are formatted and trimmed.
		streetName = name == null ? "" : StringFormatter.formatStreetName(name).trim();
		showStreetName();
	}

	private void showStreetName() {
		if (enabled && shownBySetting && !streetName.isEmpty()) {
			((TextView) main).setText(streetName);
			show();
		} else {
			hide();
		}
	}

	@Override
	public void onNavigationStopped() {
	}

	@Override
	public void onClick(View v) {
		// Does nothing until setTTS has been called or while there is no name.
		if (tts != null && !streetName.isEmpty()) {
			tts.speak(streetName);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Other keys are ignored; registering this listener is up to the code that creates the
		// control.
		if (PREFERENCE.equals(key)) {
			shownBySetting = sharedPreferences.getBoolean(PREFERENCE, true);
			showStreetName();
		}
	}

	@Override
	public String getName() {
		return "CurrentStreetNameControl";
	}
}
