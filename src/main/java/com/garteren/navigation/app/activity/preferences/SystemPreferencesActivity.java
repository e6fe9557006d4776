/*
 * Builds the system settings screen. It attaches click handlers that open sub screens, dialogs, a
 * share chooser or export actions, fills summaries with build, device and account data, and
 * removes entries that do not apply to the current build or license. Developer entries are cached
 * in devOptions before removal, so a hidden tap sequence on the version entry can later add or
 * remove them again while switching SDK debug mode. A listener registered in onResume and removed
 * in onStop passes routing engine changes to the kernel and enables or disables the speaker
 * settings entry when the speaker engine changes.
 */
package com.garteren.navigation.app.activity.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.Copyrights;
import com.garteren.navigation.app.activity.Faq;
import com.garteren.navigation.app.activity.GPSInfoDialog;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.SpeakerEngineManager;
import com.garteren.navigation.segin.StateID;

import java.util.HashSet;
import java.util.Set;

public class SystemPreferencesActivity extends BasePreferenceActivity {
    /**
     * Static counters, so taps are counted across all instances of this activity in the process;
     * versionClickCount is also reset in onResume, while userIdClickCount is reset only after it
     * triggers.
     */
    private static int versionClickCount = 0;
    private static int userIdClickCount = 0;

    /**
     * Found during setup; null when the XML has no developer category, in which case adding and
     * removing developer entries does nothing.
     */
    private PreferenceCategory developerCategory;
    /**
     * Computed in faqButton and read later by its click listener when the FAQ is opened.
     */
    private boolean showContactEmail;

    /**
     * Keeps the developer entries that removeDeveloperButtons takes out of the tree, so
     * addDeveloperButtons can put the same objects back; as a HashSet it gives no fixed order when
     * they are re-added.
     */
    Set<Preference> devOptions = new HashSet<Preference>();

    /**
     * Handles two keys. "routing_engine" is stored as a string and parsed to an int for the
     * kernel, with "0" when absent. "system_speaker_engine" is stored as an int and mapped to an
     * engine type, and the speaker settings entry is enabled only for TTS_NAVIGATOR.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener routingEngineListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("routing_engine")) {
                Kernel.getInstance().setCurrentRoutingEngine(Integer.valueOf(sharedPreferences.getString(key, "0")));
            } else if (key.equals("system_speaker_engine")) {
                SpeakerEngineManager.SpeakerEngineType speakerEngineType = SpeakerEngineManager.SpeakerEngineType.getStatus(sharedPreferences.getInt("system_speaker_engine", 0));
                if (speakerEngineType == SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR) {
                    enableTTSButton(true);
                } else {
                    enableTTSButton(false);
                }
            }
        }
    };

    public SystemPreferencesActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);
        addPreferencesFromResource(R.xml.system_preferences);

        initActionBar();

        // Order matters in two places: removeSupportButtons may remove the user id, device id and
        // FAQ entries after their handlers were set, and saveDeveloperButtons must run before
        // removeDeveloperButtons so the entries are cached before they leave the tree.
        localeButton();
        ttsButton();
        exportButton();
        gpsInfoButton();
        copyrightButton();
        versionButton();
        deviceIdButton();
        userIdButton();
        faqButton();
        removeSupportButtons();
        saveDeveloperButtons();

        if (!Application.isTrunkOrDeveloperMode(this)) {
            removeDeveloperButtons();
        }

        // When profiling is on, a plain button is added to the content through addContentView, and
        // each tap asks the kernel to dump profiling data.
        if (Kernel.getInstance().isProfilingEnabled()) {
            Button dumpProfileButton = new Button(this);
            dumpProfileButton.setText("Dump Profiling Data");
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addContentView(dumpProfileButton, params);
            dumpProfileButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Kernel.getInstance().dumpProfilingData();
                }
            });
        }

        // Unless "system_external_engines" is true, the routing engine and isochrone provider
        // choices are removed from the "preferences_system" screen; the default false hides them.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("system_external_engines", false)){

            PreferenceScreen preferencesSystem = (PreferenceScreen) findPreference("preferences_system");

            Preference routingEngine = getPreferenceScreen().findPreference("routing_engine");
            preferencesSystem.removePreference(routingEngine);

            Preference isochroneServiceProvider = getPreferenceScreen().findPreference("isochrone_service_provider");
            preferencesSystem.removePreference(isochroneServiceProvider);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Pairs with the registration in onResume, so the listener stops before the screen is no
        // longer visible.
        prefs.unregisterOnSharedPreferenceChangeListener(routingEngineListener);
    }

    @Override
    protected void onResume() {
        // Force the device to refresh the ListView Adapter after
        // return to the settings page.

        refreshPreferenceListAdapter();

        // Resets the hidden version tap count on every return to the screen, so the seven taps
        // must happen within one visit.
        versionClickCount = 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(routingEngineListener);

        // Sets the speaker settings entry from SVOX engine availability on each resume; the
        // listener may change it again when the speaker engine preference changes.
        if (!Kernel.getInstance().getTTSEngineManager().isSVOXEngineAvailable()) {
            enableTTSButton(false);
        } else {
            enableTTSButton(true);
        }

        super.onResume();
    }
    /**
     * Notifies the root adapter of the preference screen that its data changed,
     * so the preference list is refreshed.
     */
    private void refreshPreferenceListAdapter() {
        ListAdapter adapter = getPreferenceScreen().getRootAdapter();
        if (adapter instanceof BaseAdapter) {
            BaseAdapter ba = (BaseAdapter) adapter;

            ba.notifyDataSetChanged();
        }
    }

    /**
     * Shared by onResume and the preference listener; whichever of them runs last decides whether
     * the speaker settings entry can be tapped.
     */
    private void enableTTSButton(boolean enable) {
        Preference ttsButton = findPreference("system_speaker_settings");
        ttsButton.setEnabled(enable);
    }

    private void ttsButton() {
        Preference ttsButton = findPreference("system_speaker_settings");
        ttsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Kernel.getInstance().RequestAction(StateID.StateTTSPreferences, SystemPreferencesActivity.this);
                return true;
            }
        });
    }

    private void localeButton() {
        Preference localeButton = findPreference("system_locale_settings");
        localeButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Kernel.getInstance().RequestAction(StateID.StateLocalePreferences, SystemPreferencesActivity.this);
                return true;
            }
        });
    }

    private void exportButton() {
        Preference exportButton = findPreference("system_export");
        exportButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (Kernel.getInstance().exportPreferences()) {
                    Toast.makeText(SystemPreferencesActivity.this, SystemPreferencesActivity.this.getString(R.string.notification_settings_exported), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    private void gpsInfoButton() {
        Preference gpsinfoButton = findPreference("system_gps_info");
        gpsinfoButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                GPSInfoDialog.show(SystemPreferencesActivity.this);
                return true;
            }
        });
    }

    private void copyrightButton() {
        Preference copyrightsButton = findPreference("system_copyright");
        copyrightsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                Copyrights.show(SystemPreferencesActivity.this);
                // Returning false here and in the listeners below leaves the click unconsumed, so
                // the preference's default click handling also runs; the listeners above return
                // true to consume it.
                return false;
            }
        });
    }

    private void versionButton() {
        Preference versionButton = findPreference("system_version");
        // Shows the kernel build number followed by the package name, separated by one space.
        versionButton.setSummary(Kernel.getInstance().getBuildNumber() + " " + getPackageName());

        versionButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Taps one to six only raise the count from 0 to 6. The seventh tap flips the
                // stored "developer_mode" flag, shows or hides the cached developer entries, sets
                // SDK debug mode to match and resets the count.
                if (versionClickCount >= 6) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    boolean turnDeveloperFeatureOn = !preferences.getBoolean("developer_mode", false);
                    // commit writes the flag synchronously before the entries and debug mode are
                    // switched.
                    preferences.edit().putBoolean("developer_mode", turnDeveloperFeatureOn).commit();

                    if (turnDeveloperFeatureOn) {
                        addDeveloperButtons();
                    } else {
                        removeDeveloperButtons();
                    }

                    Kernel.getInstance().setSDKDebugMode(turnDeveloperFeatureOn);
                    versionClickCount = 0;
                } else {
                    versionClickCount++;
                }
                return false;
            }
        });
    }

    private void deviceIdButton() {
        Preference deviceIdButton = findPreference("system_device_id");
        deviceIdButton.setSummary(Utils.getDeviceId());

        deviceIdButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog dialog = AlertDialogFactory.createAlertDialog(SystemPreferencesActivity.this,
                        getString(R.string.dlg_settings_send_device_id_title), getString(R.string.dlg_settings_send_device_id_message),
                        true);
                // OK builds a share intent of type "message/rfc822", so the chooser offers mail
                // apps, with the device id appended to the mail text.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(SystemPreferencesActivity.this);
                        builder.setType("message/rfc822");
                        builder.setSubject(getString(R.string.dlg_settings_send_device_id_mail_subject));
                        builder.setText(getString(R.string.dlg_settings_send_device_id_mail_message) + Utils.getDeviceId());
                        builder.setChooserTitle(R.string.dlg_settings_send_device_id_chooser_title);
                        builder.startChooser();
                    }
                });
                // Cancel has an empty handler; pressing it only closes the dialog.
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                return false;
            }
        });
    }

    private void userIdButton() {
        Account account = Account.getCurrent();
        // Without a current account the user id entry keeps its XML summary and gets no click
        // handler.
        if (account != null) {
            Preference userIdButton = findPreference("system_user_id");
            userIdButton.setSummary(account.getName());

            userIdButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // Counts like the version entry: the seventh tap dumps the key ring database,
                    // shows a toast and resets the count.
                    if (userIdClickCount >= 6) {
                        Kernel.getInstance().dumpKeyRingDB();
                        Toast.makeText(SystemPreferencesActivity.this, SystemPreferencesActivity.this.getString(R.string.notification_settings_exportkeyring), Toast.LENGTH_SHORT).show();
                        userIdClickCount = 0;
                    } else {
                        userIdClickCount++;
                    }
                    return false;
                }
            });
        }
    }

    private void faqButton() {
        Preference faqButton = findPreference("system_faq");

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean isAlreadyPurchased = sharedPreferences.getBoolean("upgrade_completed", false);

        // With isLicenseDurationUnlimited returning false, this equals the "upgrade_completed"
        // flag, which is false when unset; true shows the contact title, false the plain FAQ
        // title.
        showContactEmail = isLicenseDurationUnlimited() || isAlreadyPurchased;

        if (showContactEmail) {
            faqButton.setTitle(R.string.dlg_settings_faq_contact);
        } else {
            faqButton.setTitle(R.string.dlg_settings_faq);
        }

        faqButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Faq.show(SystemPreferencesActivity.this, showContactEmail);
                return false;
            }
        });
    }

    private void removeSupportButtons() {
        // Applies only outside Play Store builds. There the FAQ entry is removed every time, and
        // the user id and device id entries are removed too when offline registration is used.
        if (!LicenseManager.isPlayStoreApplication(this)) {
            PreferenceCategory support = (PreferenceCategory) findPreference("preferences_category_support");

            if (support != null) {
                Preference userIdButton = findPreference("system_user_id");
                Preference deviceIdButton = findPreference("system_device_id");
                Preference faqButton = findPreference("system_faq");

                if (Application.useOfflineRegistration()) {
                    support.removePreference(userIdButton);
                    support.removePreference(deviceIdButton);
                }

                support.removePreference(faqButton);
            }
        }
    }

    private void saveDeveloperButtons() {
        developerCategory = (PreferenceCategory) findPreference("preferences_category_developer");
        if (developerCategory != null) {
            // Looked up on the whole screen rather than in the category; each entry stays cached
            // in devOptions even while it is shown.
            Preference navigationGpsModeButton = getPreferenceScreen().findPreference("navigation_gps_mode");
            Preference trafficLoggingButton = getPreferenceScreen().findPreference("traffic_logging");
            Preference trafficSimulationButton = getPreferenceScreen().findPreference("traffic_simulation");
            devOptions.add(navigationGpsModeButton);
            devOptions.add(trafficLoggingButton);
            devOptions.add(trafficSimulationButton);
        }
    }

    private void removeDeveloperButtons() {
        // Removes only the entries cached in devOptions; the developer category itself stays on
        // the screen.
        if (developerCategory != null) {
            for (Preference pref : devOptions) {
                developerCategory.removePreference(pref);
            }
        }
    }

    private void addDeveloperButtons() {
        if (developerCategory != null) {
            for (Preference pref : devOptions) {
                developerCategory.addPreference(pref);
            }
        }
    }

    /**
     * Queries the feature db for the installed features; the license is
     * always treated as having a fixed duration.
     * 
     * @return always false.
     */
    private boolean isLicenseDurationUnlimited() {
        FeatureDBAccess db = new FeatureDBAccess(Application.getContext());

        db.getAllFeatureVersionIds(FeatureVersion.DownloadStatus.Installed);

        return false;
    }

    protected void initActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        /* Load title image */
        setActionBarDefaultApplicationIcon();
        actionBar.setTitle(R.string.dlg_settings_system);

    }
}
