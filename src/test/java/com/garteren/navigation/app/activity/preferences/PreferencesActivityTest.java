/*
 * Checks the settings menu. Each row is tapped in turn, and the next started activity must be that
 * row's screen; two screens are given by class name strings. A tap on another row straight
 * afterwards must start nothing. Pausing and resuming the menu makes it accept taps again before
 * the next row.
 */
package com.garteren.navigation.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings menu: each row opens its screen through the state machine; while a screen is being
 * opened the menu takes no second tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		TestSupport.initKernel();
		ActivityController<PreferencesActivity> menu = TestSupport.openSettings();
		// Pairs of a row's view id and the class name of the activity that row must start.
		Object[][] rows = {
				{ R.id.menueNavigation, "com.garteren.navigation.app.activity.AddressManagementActivity" },
				{ R.id.menueMap, MapPreferencesActivity.class.getName() },
				{ R.id.menueRoute, RoutePreferencesActivity.class.getName() },
				{ R.id.menueAssistants, AssistantsPreferencesActivity.class.getName() },
				{ R.id.menueSystem, SystemPreferencesActivity.class.getName() },
				{ R.id.menueDownload, "com.garteren.navigation.app.activity.DownloadBaseActivity" } };
		for (Object[] row : rows) {
			menu.get().findViewById((Integer) row[0]).performClick();
			Intent next = shadowOf(Application.getInstance()).getNextStartedActivity();
			assertEquals(row[1], next.getComponent().getClassName());

			// The map row is the second tap for every row, including the map row itself.
			menu.get().findViewById(R.id.menueMap).performClick();
			assertNull("a second tap while the screen opens", shadowOf(Application.getInstance()).getNextStartedActivity());
			// Pause and resume let the menu accept a tap again; the next row's tap depends on
			// this.
			menu.pause().resume();
		}
	}
}
