/*
 * Checks the assistant settings. In the speed-camera margin dialog the seek bar runs from 0 to 40,
 * and the value is stored as an int and shown as the summary with km/h. A POI warner feature is
 * put in the download folder before the kernel starts, every feature the verifier finds is
 * integrated, and the kernel is then started as at app start, after which the POI warner entry
 * must be there. With the POI warner and traffic turned on directly, the traffic options are
 * checked, and then a warning sound is picked; it must play in the dialog and be stored once
 * confirmed.
 */
package com.garteren.navigation.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.garteren.navigation.TestSupport.find;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.FeatureIntegrator;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.registration.FeatureVerifier;
import com.garteren.navigation.segin.Kernel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Assistant settings: the speed-camera margin set with the seek bar is kept as an int and shown
 * with its unit; a POI warner sound is played when picked and kept when chosen. The POI warner
 * entry is there only while its data is, also after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantsPreferencesActivityTest {

	@Test
	public void speedcamMarginIsKeptAsANumber() throws Exception {
		TestSupport.initKernel();
		AssistantsPreferencesActivity assistants = TestSupport.openFromSettings(R.id.menueAssistants);
		// Without POI warner data the entry is taken off the screen, so findPreference returns
		// null.
		assertNull("no POI warner data", assistants.findPreference("preferences_assistens_poiWarnerSettings"));
		TestSupport.tapPreference(assistants, "speedcam_warner_settings");
		SpeedcamWarnerPreferencesActivity speedcam = TestSupport.<SpeedcamWarnerPreferencesActivity>startNext().get();
		// Before any change the margin reads 0 km/h.
		assertEquals("0 km/h", speedcam.findPreference("speedcam_warner_set_speed").getSummary().toString());

		TestSupport.tapPreference(speedcam, "speedcam_warner_enable");
		TestSupport.tapPreference(speedcam, "speedcam_warner_set_speed");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// find searches the dialog's views for the seek bar.
		SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		assertEquals(40, bar.getMax());
		// Progress 15 is stored as the int 15 and the summary becomes "15 km/h".
		bar.setProgress(15);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(speedcam);
		assertEquals(15, prefs.getInt("speedcam_warner_set_speed", 0));
		assertEquals("15 km/h", speedcam.findPreference("speedcam_warner_set_speed").getSummary().toString());
	}

	/**
	 * A POI-warner feature downloaded earlier: at the start it is integrated before the kernel is
	 * initialised, as IntroActivity does, and the warner runs.
	 */
	@Test
	public void poiWarnerDownloadedEarlierIsThereAfterARestart() throws Exception {
		// prepareKernel prepares without starting the kernel, so the feature files can be in place
		// before initializeKernel reads them.
		TestSupport.prepareKernel();
		// Both the map feature and, below, the warner are entered in the key ring before
		// integration.
		TestSupport.addKeyRingItem(TestSupport.putMapFeature().getId());
		FeatureVersion warner = new FeatureVersion(31);
		warner.setFeature(new Feature(3, "Speed cameras Baden", "", Feature.Type.POIWarner));
		File folder = DownloadFolder.getFeatureVersionFolder(Kernel.getInstance().getDownloadFolder(), warner);
		folder.mkdirs();
		// The warner's data is the stub server's speedcams.map, copied into the version folder as
		// a download would leave it.
		Files.copy(new File("stubs/server/data/speedcams.map").toPath(), new File(folder, "speedcams.map").toPath());
		TestSupport.addKeyRingItem(warner.getId());

		DownloadFolder downloads = new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), false);
		// Integration comes before initializeKernel, which is the order the test description
		// names; afterwards the entry must be present.
		new FeatureIntegrator(Application.getContext(), downloads).integrate(new FeatureVerifier(downloads).getAllFeatures());
		Application.initializeKernel(null);
		AssistantsPreferencesActivity assistants = TestSupport.openFromSettings(R.id.menueAssistants);
		assertNotNull(assistants.findPreference("preferences_assistens_poiWarnerSettings"));
	}

	@Test
	public void poiWarnerSoundIsPlayedAndKept() throws Exception {
		TestSupport.initKernel();
		// as FeatureIntegrator does when POI warner and traffic data are installed
		Kernel.getInstance().initPOIWarner();
		Kernel.getInstance().getTrafficInfoService().enable();
		AssistantsPreferencesActivity assistants = TestSupport.openFromSettings(R.id.menueAssistants);
		// The finally block turns traffic off again even when the check on the traffic screen
		// fails.
		try {
			TestSupport.tapPreference(assistants, "traffic_options");
			assertNotNull(TestSupport.<TrafficAssistantPreferencesActivity>startNext().get().findPreference("traffic_avoid"));
		} finally {
			// as FeatureDisintegrator does when the traffic data is removed
			Kernel.getInstance().getTrafficInfoService().disable();
		}
		TestSupport.tapPreference(assistants, "preferences_assistens_poiWarnerSettings");
		POIWarnerActivity poiWarner = TestSupport.<POIWarnerActivity>startNext().get();

		// Every media source reports a 300 ms duration and no preparation delay, so the sound
		// player can be started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		TestSupport.tapPreference(poiWarner, "poi_warner_info_sound_enable");
		TestSupport.tapPreference(poiWarner, "poi_warner_info_sound");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing the second item plays it at once, before any confirmation; the player is read
		// from the preference's field mp.
		shadowOf(dialog).clickOnItem(1);
		MediaPlayer player = ReflectionHelpers.getField(poiWarner.findPreference("poi_warner_info_sound"), "mp");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Confirming stores the sound name allert_traffic1, and the summary shows the item's label
		// "Tone 1".
		assertEquals("allert_traffic1", PreferenceManager.getDefaultSharedPreferences(poiWarner).getString("poi_warner_info_sound", ""));
		assertEquals("Tone 1", poiWarner.findPreference("poi_warner_info_sound").getSummary().toString());
	}
}
