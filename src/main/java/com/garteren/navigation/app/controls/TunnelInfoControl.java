/*
 * Shows the tunnel banner between the engine's tunnel-entered and tunnel-left callbacks, starting
 * hidden, and asks the navigation map view to redraw at each change.
 */
package com.garteren.navigation.app.controls;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.MapViewNavigation;

/**
 * Tells that the car is in a tunnel (the position is estimated there) from the engine's tunnel
 * events; the map is drawn anew when the car enters or leaves one.
 */
public class TunnelInfoControl extends NavigationControl {
	private MapViewNavigation mapView;

	public TunnelInfoControl(MainActivity activity, MapViewNavigation mapView) {
		super(activity);
		// The map view is passed in rather than taken from the activity, and it is the one redrawn
		// on each tunnel event.
		this.mapView = mapView;
		main = activity.findViewById(R.id.TunnelInfo);
		hide();
	}

	@Override
	public void onTunnelEntered() {
		show();
		// Redrawn right after the banner changes, so the map and the banner change together.
		mapView.update();
	}

	@Override
	public void onTunnelLeft() {
		hide();
		mapView.update();
	}

	/**
	 * Guidance updates don't show it: only entering a tunnel does.
	 */
	@Override
	public void onUpdate(NavigationInformation navInfo) {
	}

	@Override
	public String getName() {
		return "TunnelInfoControl";
	}
}
