/*
 * Switches the range polygon preference on before the map screen starts navigating from Karlsruhe
 * to Mannheim, then reads the kernel's isochrone trace id. The id is -1 before any position
 * arrives and changes once a position is driven to. The map screen's controller is kept in a field
 * so that tearDown can pause, stop and destroy it after the test.
 */
package com.garteren.navigation.app.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.preference.PreferenceManager;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.segin.Kernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The assistant of electric vehicles: with the range polygon switched on, the area reachable with
 * the battery is computed from the position and drawn on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class EVAssistantTest {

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
	public void drawsTheReachableAreaAroundThePosition() throws Exception {
		// The preference is committed before navigate so the map screen finds it on start.
		PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit().putBoolean("activate_range_polygon", true)
				.commit();
		main = TestSupport.navigate("Karlsruhe", "Mannheim");
		assertEquals(-1, Kernel.getInstance().getIsochroneTraceId());

		TestSupport.driveTo(49.0169, 8.4050);
		assertNotEquals(-1, Kernel.getInstance().getIsochroneTraceId());
	}
}
