/*
 * Lists the POI layers of a POILayerModel as checkable rows and lets the user toggle each one. A
 * tap flips the row's check box, writes the new state to the default shared preferences and then
 * switches the layer in the model. While the activity is resumed, it also listens for the
 * PreferenceKeys.MAP_POI_CHANGED key and refreshes the list when that key changes. Registration
 * and unregistration are therefore paired in onResume and onPause.
 */
package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.POILayerAdapterCheckable;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.segin.models.POILayerModel;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

public class MapPoiSettingsActivity extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences preferences;
	private ListView poiLayerListView;
	private POILayerModel poiLayerModel;
	private POILayerAdapterCheckable poiLayerAdapter;

	public MapPoiSettingsActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.map_poi_settings);
		this.initActionBar();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		poiLayerListView = (ListView) findViewById(R.id.poiLayerList);
		poiLayerModel = new POILayerModel(getResources().getConfiguration().locale);
		poiLayerAdapter = new POILayerAdapterCheckable(this,
				R.layout.poi_layer_row_checkable, poiLayerModel);
		poiLayerListView.setAdapter(poiLayerAdapter);

		poiLayerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// get POI-layer ID
						int poiLayerID = (int) poiLayerAdapter.getItemId(arg2);
						poiLayerModel.getPoiLayer(poiLayerID);

						String poiLayerImage = poiLayerModel
								.getPoiLayerImage(poiLayerID);

						CheckBox checkBox = (CheckBox) arg1
								.findViewById(R.id.poiLayerCheckBox);
						// The check box is flipped first, so every later isChecked() call in this
						// handler returns the new state, which is both stored and applied.
						checkBox.setChecked(!checkBox.isChecked());

						SharedPreferences.Editor poiLayerPreferences = preferences
								.edit();
						// The key is the layer's image name with a map_poi_ prefix. For example, a
						// layer whose image is abc is stored under map_poi_abc, as 1 when checked
						// and 0 when unchecked.
						String preferenceString = "map_poi_" + poiLayerImage;
						poiLayerPreferences.putInt(preferenceString,
								checkBox.isChecked() ? 1 : 0);
						// commit() writes synchronously, so the stored value is in place before
						// the layer is switched in the model.
						poiLayerPreferences.commit();

						poiLayerModel.activatePoiLayer(poiLayerID,
								checkBox.isChecked());
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Registered here and removed in onPause, so the list refreshes on MAP_POI_CHANGED only
		// while the activity is in the foreground.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(PreferenceKeys.MAP_POI_CHANGED)) {
			poiLayerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_map_poi);
	}
}
