/*
 * A map control that hides itself at creation and reacts only to clicks. A click ends the map
 * view's interaction timer, which brings the map back to the car position.
 */
package com.garteren.navigation.app.controls;

import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.MapViewNavigation;

/**
 * Button shown while the user moves the map: a click brings the map back to the car position at
 * once, without waiting for the interaction timer.
 */
public class Back2GPSControl extends NavigationControl implements View.OnClickListener {
	private MapViewNavigation mapView;

	public Back2GPSControl(MainActivity activity, MapViewNavigation mapView) {
		super(activity);
		this.mapView = mapView;
		// The field main is inherited from NavigationControl; show and hide act on this view.
		main = activity.findViewById(R.id.back2gps);
		main.setOnClickListener(this);
		hide();
	}

	@Override
	public void onClick(View v) {
		// Ends the timer at once instead of waiting for it to run out.
		mapView.finishMapInteractionTimer();
	}

	/**
	 * Guidance updates don't show it: only the user interaction does.
	 */
	@Override
	public void onUpdate(NavigationInformation navInfo) {
	}

	@Override
	public String getName() {
		// Fixed name, independent of any translation.
		return "Back2GPSControl";
	}
}
