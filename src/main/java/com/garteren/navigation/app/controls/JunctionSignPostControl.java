/*
 * Shows sign posts only while a junction is on screen, passing them to the parent SignPostControl
 * behind a flag kept from the junction callbacks.
 */
package com.garteren.navigation.app.controls;

import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.segin.SignPostArrow;

/**
 * The sign post shown over the junction view: it shows the sign posts only while a junction view
 * is up.
 */
public class JunctionSignPostControl extends SignPostControl {
	private boolean junctionShown = false;

	public JunctionSignPostControl(MainActivity activity, int viewResourceId) {
		super(activity, viewResourceId);
	}

	@Override
	public void onJunctionShow(int junctionType, boolean rightHandTraffic) {
		// A show event of type UNDEFINED counts as a hide, so the flag follows the type and not
		// just which callback came.
		junctionShown = JunctionType.fromValue(junctionType) != JunctionType.UNDEFINED;
		if (!junctionShown) {
			hide();
		}
	}

	@Override
	public void onJunctionHide() {
		junctionShown = false;
		hide();
	}

	@Override
	public void onSignPost(SignPostArrow arrow, SignPostInfo info) {
		if (junctionShown) {
			// Sign posts that arrive while no junction is up are dropped and not kept for later.
			showSignPost(arrow, info, false);
		}
	}

	@Override
	public String getName() {
		return "JunctionSignPostControl";
	}
}
