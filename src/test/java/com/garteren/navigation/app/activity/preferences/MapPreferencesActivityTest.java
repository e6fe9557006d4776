/*
 * Checks the map settings. For designs, the renderer assets are copied into the external data
 * folder as the intro would copy them, which gives the design grid three entries. Choosing night
 * for the third design must store its ini file name and mark its night button with the selected
 * text colour; without those files the design entry is left out. For POI layers, a row tap toggles
 * the layer: it stores 1 or 0 under map_poi_ plus the layer name, updates the check box, and sets
 * the active flag the stub engine keeps for that layer id.
 */
package com.garteren.navigation.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.models.POILayerModel;
import com.garteren.stubs.engine.Engine;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Map settings: the design chosen for day or night is kept and marked in the grid; a POI layer
 * toggled on is kept as map_poi_&lt;image&gt; and shown by the engine. Without designs the design
 * entry is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPreferencesActivityTest {

	@Test
	public void chosenNightDesignIsKeptAndMarked() throws Exception {
		TestSupport.initKernel();
		// the designs the app brings, as the intro extracts them into the data folder
		File data = new File(Application.verifyAndGetExtDataDir(Robolectric.buildActivity(Activity.class).get()));
		FileUtils.copyDirectory(new File("src/main/assets/extract/external/renderer"), new File(data, "renderer"));

		MapPreferencesActivity map = TestSupport.openFromSettings(R.id.menueMap);
		TestSupport.tapPreference(map, "map_design_settings");
		MapDesignSelectActivity designs = TestSupport.<MapDesignSelectActivity>startNext().get();
		GridView grid = (GridView) designs.findViewById(R.id.map_design_select_grid);
		// The copied assets hold three designs; the third is "Night Blue".
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("Night Blue", ((TextView) cell.findViewById(R.id.map_design_name)).getText().toString());

		// The night button asks for confirmation; after idling, the choice is stored as
		// Night_Blue.ini under the night key.
		cell.findViewById(R.id.map_design_button_night).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(designs);
		assertEquals("Night_Blue.ini", prefs.getString("map_design_settings_night_ini", ""));
		int selected = designs.getResources().getColor(R.color.button_text_selected);
		// The views are built again from the adapter so they show the state after the choice; only
		// the chosen night button has button_text_selected, and the first design's night button
		// does not.
		Button night = (Button) grid.getAdapter().getView(2, null, grid).findViewById(R.id.map_design_button_night);
		Button otherNight = (Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.map_design_button_night);
		assertEquals(selected, night.getCurrentTextColor());
		assertFalse(selected == otherNight.getCurrentTextColor());
	}

	@Test
	public void poiLayerToggledOnIsKeptAndActivated() throws Exception {
		TestSupport.initKernel();
		MapPreferencesActivity map = TestSupport.openFromSettings(R.id.menueMap);
		// This test copies no designs, so the design entry is missing.
		assertNull("no designs, no design entry", map.findPreference("map_design_settings"));
		TestSupport.tapPreference(map, "map_poi_settings");
		MapPoiSettingsActivity poi = TestSupport.<MapPoiSettingsActivity>startNext().get();
		ListView list = (ListView) poi.findViewById(R.id.poiLayerList);
		List<String> layers = TestSupport.rows(list, R.id.poiLayerText);
		// SafetyLayer is not offered in the list.
		assertFalse(layers.contains("SafetyLayer"));
		// The row is found by its text, so the order of the layers does not matter.
		int row = layers.indexOf("Tankstellen");
		assertFalse(((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.poiLayerCheckBox)).isChecked());

		shadowOf(list).performItemClick(row);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(poi);
		assertEquals(1, prefs.getInt("map_poi_Tankstellen", 0));
		assertTrue(((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.poiLayerCheckBox)).isChecked());
		// The activity's model is read by reflection to get its native pointer; the stub Engine
		// keeps a flag for each layer under that pointer, named "active" plus the layer id.
		POILayerModel model = ReflectionHelpers.getField(poi, "poiLayerModel");
		// The adapter's item id is the layer id used in that flag name.
		long layer = list.getAdapter().getItemId(row);
		assertTrue(Engine.obj(POILayerModel.getCPtr(model)).b("active" + layer));

		// A second tap switches the layer back: the stored value becomes 0 and the flag is
		// cleared.
		shadowOf(list).performItemClick(row);
		assertEquals(0, prefs.getInt("map_poi_Tankstellen", 0));
		assertFalse(Engine.obj(POILayerModel.getCPtr(model)).b("active" + layer));
	}
}
