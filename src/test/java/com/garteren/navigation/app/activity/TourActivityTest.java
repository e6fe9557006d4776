/*
 * Checks the tour screen, which the app keeps switched off. While it is off, address management
 * hides the tour button. The screen is then started through the kernel's state machine with
 * StateTour from a bare host activity. A tour file in the SD card path is listed by its name
 * without the extension. Tapping it starts navigation in MainActivity over the file's stations, in
 * file order.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.StateID;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved tours: the screen stays off in the app; started, it lists the tours and navigates
 * the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
	}

	@Test
	public void staysOffAndNavigatesTheTourChosenWhenStarted() throws Exception {
		// The app-level switch is off, which is why the button is gone and the screen has to be
		// reached through RequestAction.
		assertFalse(Application.isTourActivityEnabled());
		assertEquals(View.GONE, TestSupport.openAddressManagement().get().findViewById(R.id.addressManagementTour).getVisibility());

		// A .bcr file with a [STATIONS] section of one station per line; the list shows "Weekend
		// round" and the route gets Heidelberg, then Mannheim.
		Files.write(new File(Kernel.getInstance().getSdCardPath(), "Weekend round.bcr").toPath(),
				"[STATIONS]\nHeidelberg\nMannheim\n".getBytes(StandardCharsets.UTF_8));
		// A plain set-up activity is enough as the host that RequestAction starts the screen from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Kernel.getInstance().RequestAction(StateID.StateTour, host);
		TourActivity tours = TestSupport.<TourActivity>startNext().get();

		ListView list = (ListView) tours.findViewById(R.id.tourList);
		assertEquals(Arrays.asList("Weekend round"), TestSupport.rows(list, R.id.tourItem));
		shadowOf(list).performItemClick(0);

		Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("startNavigation", started.getStringExtra(Kernel.ACTION_EXTRA_ID));
		NavigationService navigation = Kernel.getInstance().getNavigationService();
		assertEquals(2, navigation.getNumberOfTargetStations());
		assertEquals("Heidelberg", navigation.getTargetStationAt(0).getName());
		assertEquals("Mannheim", navigation.getTargetStationAt(1).getName());
	}
}
