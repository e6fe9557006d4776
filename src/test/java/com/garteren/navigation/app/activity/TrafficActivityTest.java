/*
 * Checks the traffic screen for a route from Karlsruhe to Mannheim. setUp turns on the traffic
 * info service, and the screen is opened from the route overview. The list must show the two
 * events the service reports on that route, each with its distance, delay and length in separate
 * views. The total delay on the route is shown above the list.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garteren.navigation.TestSupport.text;

import android.view.View;
import android.widget.ListView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The traffic on the route, opened from the route overview: the events the traffic service
 * reports on the route, each with its distance, delay and length.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest {

	/**
	 * Kept so tearDown can take the main activity through pause, stop and destroy; it stays null
	 * if navigate did not return.
	 */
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
	public void listsTheEventsOnTheRoute() throws Exception {
		main = TestSupport.navigate("Karlsruhe", "Mannheim");
		TestSupport.<RouteOverviewActivity>startNext().get().findViewById(R.id.routeOverviewTraffic).performClick();
		TrafficActivity traffic = TestSupport.<TrafficActivity>startNext().get();

		ListView list = (ListView) traffic.findViewById(R.id.trafficList);
		List<String> events = TestSupport.rows(list, R.id.trafficDescription);
		assertEquals(2, events.size());
		// The first event's distance may be anything from 16.0 to 17.9 km; for the second event
		// only the start and end of the text are checked, so its distance is left open.
		assertTrue(events.get(0), events.get(0).matches("In 1[67]\\.\\d km: B36 .* near Linkenheim: stationary traffic"));
		assertTrue(events.get(1), events.get(1).startsWith("In 3"));
		assertTrue(events.get(1), events.get(1).endsWith("near Altlussheim: roadworks, one lane closed"));

		View jam = list.getAdapter().getView(0, null, list);
		// Number and unit sit in separate views; the first event, the stationary traffic, shows 10
		// min over 3.0 km.
		assertEquals("10", text(jam, R.id.trafficDelay));
		assertEquals(" min", text(jam, R.id.trafficDelayUnit));
		assertEquals("3.0", text(jam, R.id.trafficLength));
		assertEquals(" km", text(jam, R.id.trafficLengthUnit));
		// The total of +14 min is looked up in the whole window, not in a list row.
		assertEquals("Delay on the route: +14 min", text(traffic.getWindow().getDecorView(), R.id.trafficDelayOnRoute));
	}
}
