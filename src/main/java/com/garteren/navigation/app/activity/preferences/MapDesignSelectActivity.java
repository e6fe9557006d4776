/*
 * Shows the available map designs in a grid, using a MapDesignSelectAdapter built over a
 * RendererInfoModel, once the kernel check has passed. After the grid is filled, the activity
 * subscribes to the default shared preferences. Whenever the day or night design key changes, it
 * notifies the adapter and attaches it again so the grid redraws its items.
 */
package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.MapDesignSelectAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.segin.models.RendererInfoModel;

public class MapDesignSelectActivity extends BaseActivity {
	/**
	 * Both adapter and grid are assigned before the listener is registered, so the listener never
	 * runs while they are unset.
	 */
	private MapDesignSelectAdapter adapter;
	private GridView grid;

	public MapDesignSelectActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.map_design_select);
		this.initActionBar();

		grid = (GridView) findViewById(R.id.map_design_select_grid);

		adapter = new MapDesignSelectAdapter(this,
				R.layout.map_design_select_item, R.id.map_design_name,
				R.id.map_design_image, new RendererInfoModel());
		grid.setAdapter(adapter);

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		sharedPrefs
				.registerOnSharedPreferenceChangeListener(sharedPreferenceListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Kept in a field because SharedPreferences holds its listeners only weakly, so an inline
	 * listener could be garbage collected and stop receiving changes.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			if (key.equals("map_design_settings_day_ini")
					|| key.equals("map_design_settings_night_ini")) {
				adapter.notifyDataSetChanged();
				// Setting the same adapter again makes the grid reset and rebuild its item views
				// from the adapter.
				grid.setAdapter(adapter);
			}
		}
	};

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_map_design);
	}
}
