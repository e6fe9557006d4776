/*
 * Builds the map settings screen from XML, then wires up or hides its two sub-screens depending on
 * the available data. The map design entry opens the design selection state only when the renderer
 * model reports at least one design. The POI entry opens the POI settings state only when real POI
 * layers exist. Otherwise each entry is removed from the root preference screen.
 */
package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.models.POILayerModel;
import com.garteren.navigation.segin.models.RendererInfoModel;

public class MapPreferencesActivity extends BasePreferenceActivity {
	
	public MapPreferencesActivity() {
		super(true);
	}
	
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.map_preferences);
		this.initActionBar();

		// Must run after addPreferencesFromResource, because the launcher looks up preferences
		// that exist only once the XML has been inflated.
		this.generateScreenPreferencesLauncher();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void generateScreenPreferencesLauncher() {
		RendererInfoModel rendererInfoModel = new RendererInfoModel();
		int numberOfDesigns = rendererInfoModel.count();
		PreferenceScreen prefMapDesign = (PreferenceScreen) this
				.findPreference("map_design_settings");
		if (numberOfDesigns > 0) {
			prefMapDesign
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							Kernel.getInstance()
									.RequestAction(
											StateID.StateMapDesignSelectPreference,
											MapPreferencesActivity.this);
							return true;
						}
					});
		} else {
			this.getPreferenceScreen().removePreference(prefMapDesign);
		}

		PreferenceScreen prefMapPoi = (PreferenceScreen) this
				.findPreference("map_poi_settings");
		POILayerModel poiLayerModel = new POILayerModel(getResources()
				.getConfiguration().locale);
		int numberOfPoiLayers = poiLayerModel.count();
		// A lone SafetyLayer counts as no layers. With a count of 1 and SafetyLayer at index 0,
		// the count drops to 0 and the POI entry is removed. A count of 2 keeps the entry even if
		// one of the layers is SafetyLayer.
		if (numberOfPoiLayers == 1 && poiLayerModel.getPoiLayer(0).equals("SafetyLayer")) {
			numberOfPoiLayers = 0;
		}
		if (numberOfPoiLayers > 0) {
			prefMapPoi
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							Kernel.getInstance().RequestAction(
									StateID.StateMapPoiSettings,
									MapPreferencesActivity.this);
							return true;
						}
					});
		} else {
			this.getPreferenceScreen().removePreference(prefMapPoi);
		}
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_map);
	}
}
