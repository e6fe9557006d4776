/*
 * Binds the zoom-in and zoom-out buttons to listeners on the activity's map view and starts the
 * button group hidden.
 */
package com.garteren.navigation.app.controls;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.view.ZoomButtons;
import com.garteren.navigation.app.view.ZoomInListener;
import com.garteren.navigation.app.view.ZoomOutListener;
import com.garteren.navigation.sdk.NavigationInformation;

/**
 * The zoom buttons over the map: zoom in and out; a tap on the map shows them for a while.
 */
public class ZoomButtonControl extends NavigationControl {

	public ZoomButtonControl(MainActivity activity) {
		super(activity);
		main = activity.findViewById(R.id.buttons_zoom);
		// Each button gets its own listener, and both are bound to the same map view.
		activity.findViewById(R.id.zoom_in).setOnClickListener(new ZoomInListener(activity.getMapView()));
		activity.findViewById(R.id.zoom_out).setOnClickListener(new ZoomOutListener(activity.getMapView()));
		// Hidden at start; guidance updates leave the group as it is.
		hide();
	}

	/**
	 * Guidance updates don't show them: only a tap on the map does (ZoomButtons.showWithFadeIn).
	 */
	@Override
	public void onUpdate(NavigationInformation navInfo) {
	}

	@Override
	public String getName() {
		return "ZoomButtonControl";
	}
}
