/*
 * Builds the traffic assistant settings screen and forces a new route when the traffic avoidance
 * setting has changed. Setup records the "traffic_avoid" value and removes the developer category
 * unless the app runs in trunk or developer mode. On destroy the value is read again. If it
 * differs from the recorded one, the current profile is refreshed and rerouting is forced through
 * the guidance info service.
 */
package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;

public class TrafficAssistantPreferencesActivity extends BasePreferenceActivity {
    /**
     * Value of "traffic_avoid" when the screen was set up, false if unset; reroutingNeeded
     * compares against it.
     */
    private boolean oldTrafficAvoidState = false;

    public TrafficAssistantPreferencesActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);
        addPreferencesFromResource(R.xml.traffic_assistant_preference);

        initActionBar();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        oldTrafficAvoidState = sharedPref.getBoolean("traffic_avoid", false);

        if (!Application.isTrunkOrDeveloperMode(this))
            removeDeveloperPreferences();
    }

    private void removeDeveloperPreferences() {
        PreferenceCategory developer = (PreferenceCategory) findPreference("preferences_category_developer");
        getPreferenceScreen().removePreference(developer);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Example: off when opened and on when closed gives true, so the profile is refreshed
        // first and rerouting is then forced. Switching it on and back off before closing gives
        // false, and nothing happens.
        if (reroutingNeeded()) {
            Kernel.getInstance().getProfileManager().refreshCurrentProfile();
            Kernel.getInstance().getGuidanceInfoService().forceRerouting();
        }
        super.onDestroy();
    }

    private boolean reroutingNeeded() {
        boolean trafficAvoidPrefChanged = false;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean newTrafficAvoidState = sharedPref.getBoolean("traffic_avoid", false);

        if (oldTrafficAvoidState != newTrafficAvoidState) {
            trafficAvoidPrefChanged = true;
        }
        return trafficAvoidPrefChanged;
    }

    protected void initActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        /* Load title image */
        setActionBarDefaultApplicationIcon();
        actionBar.setTitle(R.string.dlg_settings_traffic);

    }
}
