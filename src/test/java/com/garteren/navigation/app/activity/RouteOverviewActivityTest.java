/*
 * Starts a navigation from Karlsruhe to Mannheim through TestSupport.navigate and takes up the
 * route overview that the map screen starts. It then checks the overview against the navigation
 * service: overview mode on the map, the length and duration texts, and the buttons leading to
 * stations, traffic and back to guidance. main holds the map screen so tearDown can end it. setUp
 * enables the traffic info service before each test, and clickAndGetStarted requires the traffic
 * button to be visible.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garteren.navigation.TestSupport.text;

import android.content.Intent;
import android.view.View;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The route overview the map screen opens when a navigation starts: the whole route on the map,
 * its length and time, and the ways on to the stations, the traffic and the guidance.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteOverviewActivityTest {

	private ActivityController<MainActivity> main;

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
		// as FeatureIntegrator does for an integrated traffic feature
		Kernel.getInstance().getTrafficInfoService().enable();
	}

	@Test
	public void showsTheRouteAndLeadsOn() throws Exception {
		main = TestSupport.navigate("Karlsruhe", "Mannheim");
		RouteOverviewActivity overview = TestSupport.<RouteOverviewActivity>startNext().get();

		assertTrue(overview.getMapView().isRouteOverviewMode());
		long length = Kernel.getInstance().getNavigationService().getRouteInformation(0).getLength();
		// The length must lie between 50000 and 60000 in the service's units, and the length text
		// must be exactly what formatDistance makes of it.
		assertTrue(length > 50000 && length < 60000);
		assertEquals(DateTimeFormatter.formatDistance(length, true), text(overview, R.id.routeOverviewLength));
		assertTrue(text(overview, R.id.routeOverviewDuration).endsWith(" h"));

		assertEquals(StationsActivity.class.getName(), clickAndGetStarted(overview, R.id.routeOverviewStations));
		assertEquals(TrafficActivity.class.getName(), clickAndGetStarted(overview, R.id.routeOverviewTraffic));
		assertEquals(MainActivity.class.getName(), clickAndGetStarted(overview, R.id.routeOverviewStartNavigation));
	}

	/**
	 * Requires the button to be visible, clicks it, and returns the class name of the activity the
	 * click started, read from the application's record of started activities.
	 */
	private static String clickAndGetStarted(RouteOverviewActivity overview, int button) {
		View view = overview.findViewById(button);
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
		Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
		// back on the overview, as after the started screen was left
		BaseActivity.enableDisableActivity(overview, true);
		return started.getComponent().getClassName();
	}
}
