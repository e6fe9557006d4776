/*
 * Checks the stations screen during a running navigation. A route from Karlsruhe over Heidelberg
 * and Mannheim to Rastatt is started, the position is moved to Heidelberg, and the screen is
 * opened from the route overview. The list must begin at the station just reached, with a check
 * mark. Skipping the current station must restart navigation in MainActivity toward the stations
 * that remain.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The stations of the route, opened from the route overview: the visited ones checked, and the
 * current one skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsActivityTest {

	/**
	 * Kept so tearDown can take the main activity through pause, stop and destroy; it stays null
	 * if the test failed before navigate returned.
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
	}

	@Test
	public void listsTheStationsAndSkipsTheCurrentOne() throws Exception {
		main = TestSupport.navigate("Karlsruhe", "Heidelberg", "Mannheim", "Rastatt");
		RouteOverviewActivity overview = TestSupport.<RouteOverviewActivity>startNext().get();
		// Reaching Heidelberg marks it visited: the first row shows the check image and the second
		// row has no image.
		TestSupport.driveTo(49.3987, 8.6723); // Heidelberg reached
		overview.findViewById(R.id.routeOverviewStations).performClick();
		StationsActivity stations = TestSupport.<StationsActivity>startNext().get();

		ListView list = (ListView) stations.findViewById(R.id.stationsList);
		// Karlsruhe, the start, is not listed.
		assertEquals(Arrays.asList("Heidelberg", "Mannheim", "Rastatt"), TestSupport.rows(list, R.id.stationItem));
		ImageView visited = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.stationVisitedImage);
		assertEquals(R.drawable.listview_check, shadowOf(visited.getDrawable()).getCreatedFromResId());
		assertNull(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.stationVisitedImage)).getDrawable());

		View skip = stations.findViewById(R.id.stationsSkip);
		assertEquals(View.VISIBLE, skip.getVisibility());
		// Skip first asks for confirmation; the positive button confirms, and idling the main
		// looper runs the work that click posted.
		skip.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Navigation goes on without the route overview; with Heidelberg reached, the current
		// station was Mannheim, so after the skip the target is Rastatt.
		assertEquals("startNavigationNoOverview", started.getStringExtra(Kernel.ACTION_EXTRA_ID));
		assertEquals("Rastatt", Kernel.getInstance().getNavigationService().getCurrentTargetStation().getName());
	}
}
