/*
 * Checks the speaker settings screen from start to finish under Robolectric. The kernel's speaker
 * search directories are cleared and given one app folder that holds a German speaker. A second,
 * English speaker is laid out in the download folder from the stub server's files and passed to
 * FeatureIntegrator. The screen is opened as a user would open it, through the settings menu's
 * system entry. Its rows, its radio marks, the stored preferences and the TTS engine's start-up
 * are checked before and after a tap.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.preferences.SystemPreferencesActivity;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.FeatureIntegrator;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.SVOXTTSEngine;
import com.garteren.navigation.segin.TTSEngineManager;
import com.garteren.stubs.server.DownloadServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Speaker choice: the speakers in the search folders (a speaker download once integrated, and
 * another folder) are listed from the system settings' entry, the one kept in
 * system_speaker_isocode/system_speaker_name is marked, and a tap keeps the new choice and starts
 * SVOX with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSettingsActivityTest {

	/**
	 * Feature version id for which the stub server holds files and a master hash; the same id also
	 * picks the download folder the files are copied into.
	 */
	private static final int SPEAKER_VERSION_ID = 21;

	@Test
	public void downloadedSpeakersAreListedAndTheChoiceIsKept() throws Exception {
		TestSupport.initKernel();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		// commit writes at once, so the stored choice is in place before the screen reads it to
		// mark a row.
		prefs.edit().putString("system_speaker_isocode", "de-DE").putString("system_speaker_name", "Hans").commit();
		TTSEngineManager manager = Kernel.getInstance().getTTSEngineManager();
		// Clearing the default directories leaves only the folders this test fills, so the count
		// of two below counts exactly those speakers.
		manager.clearSpeakerSearchDirectories();
		File other = new File(Application.getContext().getFilesDir(), "speakers");
		TestSupport.putSpeaker(other, "de-DE_abcd_hans", "Deutsch", "Hans", true);
		manager.addSpeakerSearchDirectories(other);

		// the speaker download as the download leaves it, integrated as FeatureDownloader does
		DownloadServer server = TestSupport.startServer();
		FeatureVersion speaker = new FeatureVersion(SPEAKER_VERSION_ID);
		speaker.setFeature(new Feature(2, "English (Tone)", "English voice", Feature.Type.Speaker));
		// The hash and the Installed status match what a finished download leaves on the version.
		speaker.setHash(server.getMasterHash(SPEAKER_VERSION_ID));
		speaker.setStatus(FeatureVersion.DownloadStatus.Installed);
		String downloads = Kernel.getInstance().getDownloadFolder();
		// The voice files go into a subfolder inside the version folder that DownloadFolder names,
		// as an unpacked download leaves them.
		File voice = new File(DownloadFolder.getFeatureVersionFolder(downloads, speaker), "en-GB_tone_22k");
		voice.mkdirs();
		for (String file : new String[] { "speaker.uni", "en-GB_tone0.pil" }) {
			Files.copy(server.getFile(SPEAKER_VERSION_ID, "en-GB_tone_22k/" + file).toPath(), new File(voice, file).toPath());
		}
		// The list of two rows asserted below depends on this step adding the downloaded voice to
		// the speakers on offer.
		new FeatureIntegrator(Application.getContext(), new DownloadFolder(new File(downloads), false)).integrate(speaker, true);

		// Opens the system settings from the menu and taps its speaker entry; startNext takes the
		// activity that tap started.
		SystemPreferencesActivity system = TestSupport.openFromSettings(R.id.menueSystem);
		TestSupport.tapPreference(system, "system_speaker_settings");
		SpeakerSettingsActivity screen = TestSupport.<SpeakerSettingsActivity>startNext().get();
		ListView list = screen.getListView();
		assertEquals(2, list.getCount());
		// Rows are found by their text, not by a fixed position, so the checks do not depend on
		// list order.
		int tone = row(list, "English (United Kingdom), Tone");
		int hans = row(list, "Deutsch, Hans");
		// The stored preferences name the German speaker, so only its radio button is checked at
		// first.
		assertTrue(checked(list, hans));
		assertFalse(checked(list, tone));

		// The tap must store the English speaker's iso code and name, set the engine preference to
		// 1 and start the engine with that voice.
		shadowOf(list).performItemClick(tone);

		assertTrue(checked(list, tone));
		assertEquals("en-GB", prefs.getString("system_speaker_isocode", ""));
		assertEquals("Tone", prefs.getString("system_speaker_name", ""));
		assertEquals(1, prefs.getInt("system_speaker_engine", 0));
		// The cast holds only if the tap left an SVOXTTSEngine in the manager; idleUntil then runs
		// until its start-up reports Ok.
		final SVOXTTSEngine svox = (SVOXTTSEngine) manager.getEngine();
		TestSupport.idleUntil(() -> svox.getInitStatus() == SVOXTTSEngine.InitializationStatus.Ok);
	}

	/**
	 * Returns the position of the first adapter item equal to text, or fails the test with that
	 * text when no item matches.
	 */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Builds a new row view (null convertView) so it shows the current state, checks that its
	 * label equals the adapter item, and returns whether its radio button is checked.
	 */
	private static boolean checked(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(list.getAdapter().getItem(position), ((TextView) row.findViewById(R.id.ttsSpeakerText)).getText().toString());
		return ((RadioButton) row.findViewById(R.id.ttsSpeakerRadioButton)).isChecked();
	}
}
