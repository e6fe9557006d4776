/*
 * Exercises the system settings screen through TestSupport helpers that open screens from the
 * settings menu, tap preferences and start the next queued activity. Each test initialises the
 * kernel and confirms dialogs by clicking their positive button and idling the main looper.
 * Results are read from shared preferences, toasts, dialogs, started intents and started services.
 * The private helpers read a menu row's text, tap the first download button, drain the
 * started-service queue looking for a download request, tap the version entry a given number of
 * times and read a language row's radio button.
 */
package com.garteren.navigation.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.DownloadBaseActivity;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.activity.GPSInfoDialog;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.activity.LanguageSettingsActivity;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.segin.Kernel;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * System settings: the language chosen is kept and takes effect when the app restarts through the
 * intro (with German chosen the engine's and the app's texts read German); export, GPS info,
 * copyrights, FAQ and the device id do their work; seven taps on the version switch the developer
 * entries on and off; with Wi-Fi-only downloads switched off a download starts over mobile data.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPreferencesActivityTest {

	@Test
	public void chosenLanguageIsKeptAndAppliedByTheIntro() throws Exception {
		TestSupport.initKernel();
		SystemPreferencesActivity system = TestSupport.openFromSettings(R.id.menueSystem);
		TestSupport.tapPreference(system, "system_locale_settings");
		LanguageSettingsActivity languages = TestSupport.<LanguageSettingsActivity>startNext().get();
		ListView list = languages.getListView();
		// rows collects the text of each row's ttsSpeakerText view, so names holds the language
		// names in list order; row 0 is the system language, checked before any choice is made.
		List<String> names = TestSupport.rows(list, R.id.ttsSpeakerText);
		assertEquals("System language", names.get(0));
		assertTrue(checked(list, 0));
		// The German row is looked up by its name, so the test does not depend on the position of
		// that language in the list.
		int german = names.indexOf("Deutsch");

		shadowOf(list).performItemClick(german);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The choice is stored under system_locale as the language code.
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(languages).getString("system_locale", ""));
		assertTrue(checked(list, german));
		// peekNextStartedActivity leaves the intent queued so that startNext below can start the
		// intro from it; getNextStartedActivity would have taken it off the queue.
		Intent restart = shadowOf(Application.getInstance()).peekNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
		TestSupport.startNext();
		// Starting the intro applies the stored language: the default locale becomes German, and
		// the kernel's profile manager returns the German name of the truck_40t profile.
		assertEquals("de", Locale.getDefault().getLanguage());
		assertEquals("Lkw 40 t", Kernel.getInstance().getProfileManager().getLocalizedProfileName("truck_40t"));
		// the app's own texts: the settings menu, a settings screen and a dialog
		PreferencesActivity menu = TestSupport.openSettings().get();
		assertEquals("Ziele", rowText(menu, R.id.menueNavigation));
		assertEquals("Karte", rowText(menu, R.id.menueMap));
		// Clicking the system row queues the screen's intent and startNext builds it, so this is a
		// new screen that reads its titles under the new locale.
		menu.findViewById(R.id.menueSystem).performClick();
		system = TestSupport.<SystemPreferencesActivity>startNext().get();
		assertEquals("Sprache", system.findPreference("system_locale_settings").getTitle());
		TestSupport.tapPreference(system, "system_faq");
		assertEquals("Häufig gestellte Fragen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void systemEntriesDoTheirWork() throws Exception {
		TestSupport.initKernel();
		SystemPreferencesActivity system = TestSupport.openFromSettings(R.id.menueSystem);
		// On a freshly initialised kernel the speaker settings entry is disabled; the assertion
		// message gives the reason.
		assertFalse("no navigator voice installed", system.findPreference("system_speaker_settings").isEnabled());

		TestSupport.tapPreference(system, "system_export");
		assertEquals("Settings exported", ShadowToast.getTextOfLatestToast());
		// Export writes preferences.txt directly under the kernel's SD card path and confirms with
		// a toast.
		assertTrue(new File(Kernel.getInstance().getSdCardPath(), "preferences.txt").isFile());

		TestSupport.tapPreference(system, "system_gps_info");
		assertTrue(ShadowDialog.getLatestDialog() instanceof GPSInfoDialog);

		TestSupport.tapPreference(system, "system_copyright");
		assertEquals("Copyrights", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		TestSupport.tapPreference(system, "system_faq");
		assertEquals("Frequently asked questions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// The device id is the entry's summary; tapping it and confirming sends it through a
		// chooser whose wrapped intent carries text ending in the same id.
		assertEquals(Utils.getDeviceId(), system.findPreference("system_device_id").getSummary());
		TestSupport.tapPreference(system, "system_device_id");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = shadowOf(system).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(Utils.getDeviceId()));

		// navigation_gps_mode is one of the developer entries, so whether it is found tells
		// whether developer mode is on.
		assertNull(system.findPreference("navigation_gps_mode"));
		tapVersion(system, 7);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(system).getBoolean("developer_mode", false));
		assertNotNull(system.findPreference("navigation_gps_mode"));
		// Six more taps leave developer mode on; the seventh, fourteen taps in all, hides the
		// entries again.
		tapVersion(system, 6);
		assertNotNull(system.findPreference("navigation_gps_mode"));
		tapVersion(system, 1);
		assertNull(system.findPreference("navigation_gps_mode"));
	}

	@Test
	public void withWifiOnlySwitchedOffADownloadStartsOverMobileData() throws Exception {
		TestSupport.initKernel();
		TestSupport.startServer();
		new Account("driver@example.com").makeCurrent();
		TestSupport.addKeyRingItem(21); // the server's speaker
		ConnectivityManager cm = (ConnectivityManager) Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as a connected mobile network, so Wi-Fi-only, which is on
		// by default, blocks the first download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		DownloadBaseActivity downloads = TestSupport.openFromSettings(R.id.menueDownload);
		downloads.findViewById(R.id.menueDownloadSpeaker).performClick();
		final DownloadListActivity speakers = TestSupport.<DownloadListActivity>startNext().get();
		// The speaker list loads its model asynchronously, so the test idles until it holds
		// exactly one row.
		TestSupport.idleUntil(() -> speakers.getModel() != null && speakers.getModel().count() == 1);

		tapDownload(speakers);
		assertEquals(speakers.getString(R.string.dlg_download_error_no_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With Wi-Fi-only on, the tap shows the no-connection dialog and no started service asks
		// for a download.
		assertFalse(downloadStarted());

		SystemPreferencesActivity system = TestSupport.openFromSettings(R.id.menueSystem);
		assertTrue(((CheckBoxPreference) system.findPreference("download_force_use_wlan")).isChecked());
		// One tap clears the checked box; the speaker list from before, still alive, is then
		// tapped again.
		TestSupport.tapPreference(system, "download_force_use_wlan");
		tapDownload(speakers);
		assertTrue(downloadStarted());
	}

	private static String rowText(PreferencesActivity menu, int rowId) {
		// Returns the label of the menu row, taken from the TextView that TestSupport.find locates
		// inside the row.
		return TestSupport.find(menu.findViewById(rowId), TextView.class).getText().toString();
	}

	private static void tapDownload(DownloadListActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.list_downloadable);
		// getView builds a new view for row 0 from the adapter, so the click reaches the button as
		// bound for the row's current state; the looper is idled so the work the click posts runs
		// before the caller checks.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.downloadButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the app started the download service to download (it is also started just to connect). */
	private static boolean downloadStarted() {
		Intent started;
		// Every intent read here is taken off the queue, so a later call sees only services
		// started after this one returned.
		while ((started = shadowOf(Application.getInstance()).getNextStartedService()) != null) {
			if (started.getBooleanExtra("startDownload", false)) {
				return true;
			}
		}
		return false;
	}

	private static void tapVersion(SystemPreferencesActivity system, int times) {
		for (int i = 0; i < times; i++) {
			TestSupport.tapPreference(system, "system_version");
		}
	}

	private static boolean checked(ListView list, int row) {
		// Reads the radio button of a newly built row view, so the result follows the adapter's
		// current checked state.
		return ((RadioButton) list.getAdapter().getView(row, null, list).findViewById(R.id.ttsSpeakerRadioButton)).isChecked();
	}
}
