/*
 * Builds the route settings screen from a preference XML resource and wires its entries to the
 * navigation kernel. Setup in onAfterKernelCheck makes the profile entry open the profile overview
 * screen. It offers skipping the current target station only when more than one target remains. It
 * hides the BCR pushing entry when RIService is disabled. The routing profile list is refilled
 * from the kernel's profile manager at setup, on every resume, and whenever
 * "options_routing_profile" changes, through a listener registered in onResume and unregistered in
 * onPause.
 */
package com.garteren.navigation.app.activity.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.ri.RIService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

public class RoutePreferencesActivity extends BasePreferenceActivity {

    public RoutePreferencesActivity(){
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);

        // Must come before the steps below, since each of them looks up entries from this XML with
        // findPreference.
        addPreferencesFromResource(R.xml.route_preferences);

        initActionBar();

        generateScreenPreferencesLauncher();

        profileButton();

        if(!RIService.isEnabled())
            hideBCRPushingPref();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(sharedPreferenceListener);
        profileButton();
    }

    private void generateScreenPreferencesLauncher() {
        PreferenceScreen profileOverviewPreferences = (PreferenceScreen) findPreference("routing_profile_screen");
        profileOverviewPreferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Kernel.getInstance().RequestAction(StateID.StateProfileOverviewPreferences, RoutePreferencesActivity.this);
                return true;
            }
        });

        Preference skipStationButton = findPreference("routing_skip_station");
        // The skip entry is kept only when at least two target stations remain; for example 2
        // keeps it, while 1 or 0 removes it from the screen.
        if (Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations() > 1) {
            skipStationButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                public boolean onPreferenceClick(Preference preference) {
                    // Checked again at click time because the remaining count can drop while the
                    // screen is open; if it has, the click is consumed without showing the dialog.
                    if (Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations() > 1) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(RoutePreferencesActivity.this);
                        alert.setIcon(android.R.drawable.ic_dialog_alert);
                        alert.setTitle(R.string.dlg_skip_station_title);
                        alert.setMessage(R.string.dlg_skip_station_msg);
                        alert.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Kernel.getInstance().getNavigationService().skipCurrentTargetStation();
                                Kernel.getInstance().RequestAction(StateID.StateMapView, RoutePreferencesActivity.this, "startNavigationNoOverview");
                            }
                        });
                        // Only the Yes button acts; No passes a null listener, which just closes
                        // the dialog.
                        alert.setNegativeButton(R.string.general_no, null);
                        alert.show();
                    }
                    return true;
                }
            });
        } else {
            getPreferenceScreen().removePreference(skipStationButton);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferenceListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reacts only to the routing profile key and ignores every other key in the default shared
     * preferences; it is active only between onResume and onPause.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("options_routing_profile")) {
                profileButton();
            }
        }
    };

    /**
     * Localized names become the visible entries and profile identifiers the stored values;
     * ListPreference pairs them by index, so both arrays must share order and length. The current
     * profile becomes the default value.
     */
    private void profileButton() {
        ListPreference profileButton = (ListPreference) findPreference("options_routing_profile");
        profileButton.setEntries(Kernel.getInstance().getProfileManager().getLocalizedProfileNames());
        profileButton.setEntryValues(Kernel.getInstance().getProfileManager().getAvailableProfiles());
        profileButton.setDefaultValue(Kernel.getInstance().getProfileManager().getCurrentProfile());
    }

    private void hideBCRPushingPref() {
        Preference bcrPushingPref = findPreference("allow_bcr_pushing");
        getPreferenceScreen().removePreference(bcrPushingPref);
    }

    protected void initActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        /* Load title image */
        setActionBarDefaultApplicationIcon();
        actionBar.setTitle(R.string.dlg_settings_route);

    }
}
