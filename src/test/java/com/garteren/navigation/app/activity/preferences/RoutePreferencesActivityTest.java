/*
 * Drives the route settings screen through two states of the navigation service's target list.
 * With a single target station the skip entry is absent. With two it is shown, and confirming its
 * dialog drops one station and sends the map screen an intent to start navigation without the
 * overview. The list is cleared first so that stations already held by the kernel don't change the
 * count.
 */
package com.garteren.navigation.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.Station;
import com.garteren.stubs.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Route settings: skipping the next station is offered only while more than one station remains,
 * and goes on to the next one on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePreferencesActivityTest {

	@Test
	public void skipStationOnlyWhileMoreThanOneRemains() throws Exception {
		TestSupport.initKernel();
		NavigationService navigation = Kernel.getInstance().getNavigationService();
		navigation.clearTargetStations();
		navigation.addTargetStation(new Station("Heidelberg", new Position(Engine.mercX(8.6724), Engine.mercY(49.3988))));
		// findPreference gives null here because only one station remains; the screen is opened
		// afresh after the second station is added so that it is built from the new count.
		assertNull(TestSupport.<RoutePreferencesActivity>openFromSettings(R.id.menueRoute).findPreference("routing_skip_station"));

		navigation.addTargetStation(new Station("Mannheim", new Position(Engine.mercX(8.4660), Engine.mercY(49.4875))));
		RoutePreferencesActivity route = TestSupport.openFromSettings(R.id.menueRoute);
		TestSupport.tapPreference(route, "routing_skip_station");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's positive click leaves its work to the main looper, so the looper is idled
		// before the remaining count and the started activity are read.
		shadowOf(Looper.getMainLooper()).idle();

		// Two stations, minus the one skipped, leave 1.
		assertEquals(1, navigation.getNumberOfRemainingTargetStations());
		Intent map = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertEquals("com.garteren.navigation.app.activity.MainActivity", map.getComponent().getClassName());
		assertEquals("startNavigationNoOverview", map.getStringExtra(Kernel.ACTION_EXTRA_ID));
	}
}
