/*
 * Shows the POI warner settings, inflated from XML after the kernel check has passed. The action
 * bar gets an up button, the default application icon and the POI warner title.
 */
package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;

public class POIWarnerActivity extends BasePreferenceActivity {

	public POIWarnerActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		addPreferencesFromResource(R.xml.poi_warner);
		this.initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_poiwarner_settings);
	}
	
	
}
