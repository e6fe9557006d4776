/*
 * Checks the map screen's assistant chooser and the petrol assistant's list against the map data.
 * One test rewrites every loaded map file without its petrol station lines and reloads it. It then
 * shows that a stored choice of Petrol is reset to None and that the chooser leaves Petrol out.
 * The other test picks Petrol from the chooser and reads the station names in the assistant's
 * grid. The offered helper opens the chooser from the menu and returns each item's value, leaving
 * the dialog open for a click.
 */
package com.garteren.navigation.app.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Assistant;
import com.garteren.navigation.segin.Kernel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The petrol assistant beside the map: chosen, it lists the petrol stations of the map along the
 * route; without a petrol station layer the map screen's assistant chooser doesn't offer it.
 */
@RunWith(RobolectricTestRunner.class)
public class PetrolAssistantTest {

	private ActivityController<MainActivity> main;

	private SharedPreferences preferences;

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
		preferences = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
	}

	@Test
	public void isNotOfferedWithoutPetrolStations() throws Exception {
		// the maps without their petrol station layer
		for (String folder : new ArrayList<String>(com.garteren.stubs.engine.Engine.maps.keySet())) {
			File file = new File(folder, TestSupport.TEST_MAP.getName());
			List<String> lines = new ArrayList<String>();
			for (String line : Files.readAllLines(file.toPath())) {
				// Only lines with the poi|Tankstellen| prefix are dropped; all others are written
				// back unchanged and in order.
				if (!line.startsWith("poi|Tankstellen|")) {
					lines.add(line);
				}
			}
			Files.write(file.toPath(), lines);
			Kernel.getInstance().removeMap(folder);
			// Removing the folder and adding it again makes the kernel load the rewritten file.
			Kernel.getInstance().addMap(folder, "");
		}
		// Petrol is stored as the active assistant before the map opens, so the test can show the
		// screen dropping a choice it cannot offer.
		preferences.edit().putString("active_splitscreen_assistant", "Petrol").commit();
		main = TestSupport.navigate("Karlsruhe", "Mannheim");
		MainActivity map = main.get();
		assertEquals(View.GONE, map.findViewById(R.id.assistant_petrol).getVisibility());
		assertEquals("None", preferences.getString("active_splitscreen_assistant", null));
		List<String> offered = offered(map);
		assertFalse(offered.contains("Petrol"));
		// The charging points assistant is still offered, so only the petrol entry depends on the
		// removed layer.
		assertTrue(offered.contains("ChargingPoints"));
	}

	@Test
	public void isChosenFromTheMapScreensMenu() throws Exception {
		main = TestSupport.navigate("Karlsruhe", "Mannheim");
		MainActivity map = main.get();
		assertEquals(View.GONE, map.findViewById(R.id.assistant_petrol).getVisibility());

		int petrol = offered(map).indexOf("Petrol");
		// offered left the chooser showing, so clicking the item at Petrol's index chooses it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(petrol);
		View assistant = map.findViewById(R.id.assistant_petrol);
		assertEquals(View.VISIBLE, assistant.getVisibility());
		// the Autohof Bruchsal lies 12 km beside the route
		assertEquals(Arrays.asList("Shell Suedtangente", "Aral Durlacher Allee", "Esso Mannheim Hafen"),
				TestSupport.rows((GridView) assistant.findViewById(R.id.assistantGridView), R.id.assistantPoiEntryDescription1));
	}

	/** The values of the assistants the map screen's menu offers to choose; the chooser stays open. */
	private static List<String> offered(MainActivity map) {
		shadowOf(map).clickMenuItem(R.id.menu_main_assistants);
		ListAdapter chooser = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < chooser.getCount(); i++) {
			// Each chooser item is an Assistant, and its value is the same string stored under
			// active_splitscreen_assistant, such as Petrol.
			values.add(((Assistant) chooser.getItem(i)).getValue());
		}
		return values;
	}
}
