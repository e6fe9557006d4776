/*
 * Shows the top-level settings menu, whose rows each ask the kernel to switch to a settings state:
 * address management, map, route, assistants, system and download. Every click handler first
 * checks isActivityEnabled for this activity and does nothing when it returns false. When the
 * application uses offline registration, the download row is hidden entirely and gets no listener.
 */
package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

public class PreferencesActivity extends BaseActivity {
	
	public PreferencesActivity() {
		super(true);
	}
	
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
				
		setContentView(R.layout.menu_settings);
		initActionBar();
		
		LinearLayout menueNavigation = (LinearLayout) findViewById(R.id.menueNavigation);
		LinearLayout menueMap = (LinearLayout) findViewById(R.id.menueMap);
		LinearLayout menueRoute = (LinearLayout) findViewById(R.id.menueRoute);
		LinearLayout menueAssistants = (LinearLayout) findViewById(R.id.menueAssistants);
		LinearLayout menueSystem = (LinearLayout) findViewById(R.id.menueSystem);
		LinearLayout menueDownload = (LinearLayout) findViewById(R.id.menueDownload);
		// With offline registration the download row is set to GONE, so it takes no space in the
		// layout and needs no click handler.
		if (Application.useOfflineRegistration()) {
			menueDownload.setVisibility(View.GONE);
		} else {
			menueDownload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The same guard is repeated in every row handler, so a tap while
					// isActivityEnabled returns false has no effect.
					if (isActivityEnabled(PreferencesActivity.this)) {
						Kernel.getInstance().RequestAction(
								StateID.StateDownloadBase,
								PreferencesActivity.this);
					}
				}
			});
		}
		// Unlike the other rows, the navigation row's target is StateAddressManagement rather than
		// a state named after preferences.
		menueNavigation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isActivityEnabled(PreferencesActivity.this)) {
					Kernel.getInstance()
							.RequestAction(StateID.StateAddressManagement,
									PreferencesActivity.this);
				}
			}
		});
		menueMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isActivityEnabled(PreferencesActivity.this)) {
					Kernel.getInstance().RequestAction(
							StateID.StateMapPreferences,
							PreferencesActivity.this);
				}
			}
		});
		menueRoute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isActivityEnabled(PreferencesActivity.this)) {
					Kernel.getInstance().RequestAction(
							StateID.StateRoutePreferences,
							PreferencesActivity.this);
				}
			}
		});
		menueAssistants.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isActivityEnabled(PreferencesActivity.this)) {
					Kernel.getInstance().RequestAction(
							StateID.StateAssistantsPreferences,
							PreferencesActivity.this);
				}
			}
		});
		menueSystem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isActivityEnabled(PreferencesActivity.this)) {
					Kernel.getInstance().RequestAction(
							StateID.StateSystemPreferences,
							PreferencesActivity.this);
				}
			}
		});
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    }

    @Override
    protected void initActionBar()
    {
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_menu_title);
    }
}
