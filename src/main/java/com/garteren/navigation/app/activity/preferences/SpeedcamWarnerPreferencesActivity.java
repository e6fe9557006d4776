/*
 * Builds the speed camera warner settings screen and keeps the summary of its speed seek bar in
 * step with the stored value. Setup loads the XML and gives the seek bar a maximum of 40 and a
 * unit suffix taken from the SDK metric setting. It then writes the current value plus that suffix
 * as the summary. A shared preferences listener, registered at setup and removed in onDestroy,
 * rewrites that summary whenever "speedcam_warner_set_speed" changes.
 */
package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.preferences.SeekBarPreference;

public class SpeedcamWarnerPreferencesActivity extends BasePreferenceActivity {
    private SeekBarPreference speedCamConfigSeekBar;
    /**
     * Read back once after setup and reused by the listener, so later summaries keep the unit
     * chosen at setup.
     */
    private String speedCamConfigSeekBarSuffix;

    public SpeedcamWarnerPreferencesActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);
        addPreferencesFromResource(R.xml.speedcam_warner_preference);

        initActionBar();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.registerOnSharedPreferenceChangeListener(sharedPreferenceListener);

        speedCamConfigSeekBar = (SeekBarPreference) findPreference("speedcam_warner_set_speed");
        // Reads 0 when nothing has been stored yet, so the first summary is then "0 km/h" in
        // kilometer mode.
        int currentCustomSpeedSetting = sharedPref.getInt("speedcam_warner_set_speed", 0);
        speedCamConfigSeekBar.setMessage(getResources().getString(R.string.dlg_settings_speedcam_warner_message));
        speedCamConfigSeekBar.setMaxValue(40);
        speedCamConfigSeekBar.setSuffix(" km/h");
        // Starts with km/h and switches to " mi/h " when getMetric returns a value above zero; if
        // getMetric throws, the km/h suffix is kept. Example: a stored 25 with metric 1 gives the
        // summary "25 mi/h ".
        try {
            int metric = NavigationSDK.getMetric();
            if (metric > 0) {
                speedCamConfigSeekBar.setSuffix(" mi/h ");
            }
        } catch (NavigationException e) {
        }
        speedCamConfigSeekBarSuffix = speedCamConfigSeekBar.getSuffix();
        speedCamConfigSeekBar.setSummary(String.valueOf(currentCustomSpeedSetting) + speedCamConfigSeekBarSuffix);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Unregisters in onDestroy rather than onPause, so the summary also follows changes made
        // while the screen is in the background.
        sharedPref.unregisterOnSharedPreferenceChangeListener(sharedPreferenceListener);
        super.onDestroy();
    }

    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.compareTo("speedcam_warner_set_speed") == 0) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SpeedcamWarnerPreferencesActivity.this);
                int currentCustomSpeedSetting = sharedPref.getInt("speedcam_warner_set_speed", 0);
                speedCamConfigSeekBar.setSummary(String.valueOf(currentCustomSpeedSetting) + speedCamConfigSeekBarSuffix);
            }
        }
    };

    protected void initActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        /* Load title image */
        setActionBarDefaultApplicationIcon();
        actionBar.setTitle(R.string.dlg_settings_speedcam_warner_settings);

    }
}
