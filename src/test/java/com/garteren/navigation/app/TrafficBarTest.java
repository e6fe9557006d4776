/*
 * Checks the traffic assistant beside the map while navigating from Karlsruhe to Mannheim. Each
 * test first starts the kernel, enables the traffic info service and selects the traffic assistant
 * through a preference. It then starts navigation and drives about a kilometre before reading the
 * assistant's views. The first test checks the live delay, the situation image, the stacked bar
 * and the remaining length. The second turns on "traffic_simulation" and expects fixed bar values
 * whatever the route.
 */
package com.garteren.navigation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Kernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The traffic assistant beside the map: the delay and the situation on the route, and the bar of
 * the traffic events ahead; the developer setting "traffic simulation" feeds the bar fixed events.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficBarTest {

	/**
	 * Set only once navigation has started, so tearDown can close the map screen.
	 */
	private ActivityController<MainActivity> main;

	private SharedPreferences preferences;

	@After
	public void tearDown() {
		// Null when setUp or navigate threw before a screen existed; there is nothing to close
		// then.
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
		// as FeatureIntegrator does for an integrated traffic feature
		Kernel.getInstance().getTrafficInfoService().enable();
		preferences = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		// commit writes synchronously, so the choice is stored before the map screen is created
		// and picks its assistant.
		preferences.edit().putString("active_splitscreen_assistant", "Traffic").commit();
	}

	@Test
	public void showsTheTrafficOnTheRoute() throws Exception {
		main = TestSupport.navigate("Karlsruhe", "Mannheim");
		MainActivity map = main.get();
		TestSupport.driveTo(49.0169, 8.4050); // a kilometre on
		View assistant = map.findViewById(R.id.assistant_traffic);
		assertEquals(View.VISIBLE, assistant.getVisibility());
		// The delay is shown as a number and a separate unit: "+14" and "min".
		assertEquals("+14", ((TextView) assistant.findViewById(R.id.assistantTrafficBarDelayValue)).getText().toString());
		assertEquals("min", ((TextView) assistant.findViewById(R.id.assistantTrafficBarDelayUnit)).getText().toString());
		ImageView situation = (ImageView) assistant.findViewById(R.id.assistantTrafficStatusBar);
		// getCreatedFromResId gives the drawable resource the image was built from, which here is
		// the medium-traffic one.
		assertEquals(R.drawable.assistant_traffic_mid, shadowOf(situation.getDrawable()).getCreatedFromResId());

		TrafficBar bar = (TrafficBar) assistant.findViewById(R.id.assistantTrafficStackedBar);
		assertEquals(2, bar.normalizedBars.size());
		long length = Kernel.getInstance().getNavigationService().getRouteInformation(0).getLength();
		// After about 1000 m driven, the remaining length must lie strictly within 500 m of length
		// − 1000. For example, a 60000 m route accepts anything between 58500 and 59500.
		assertTrue(bar.getRemainingRouteLength() > length - 1500 && bar.getRemainingRouteLength() < length - 500);
	}

	@Test
	public void trafficSimulationFeedsTheBarFixedEvents() throws Exception {
		// Stored before navigate so it is already set when the map screen starts.
		preferences.edit().putBoolean("traffic_simulation", true).commit();
		main = TestSupport.navigate("Karlsruhe", "Mannheim");
		MainActivity map = main.get();
		TestSupport.driveTo(49.0169, 8.4050);
		TrafficBar bar = (TrafficBar) map.findViewById(R.id.assistantTrafficStackedBar);
		// With the simulation the bar holds 12 fixed events and a fixed remaining length of
		// 500000, not the route's real values.
		assertEquals(12, bar.normalizedBars.size());
		assertEquals(500000, bar.getRemainingRouteLength());
		// A positive height shows the bar was laid out, not just filled.
		assertTrue(bar.getHeight() > 0);
	}
}
