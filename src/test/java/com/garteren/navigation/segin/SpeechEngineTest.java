/*
 * TTSEngineManager's engine choice is checked for a speaker chosen in the preferences. setUp
 * limits the speaker search to one test folder and stores the chosen speaker and engine. Each test
 * then puts a working or a broken speaker there, starts the engine and registers
 * TextToSpeechDucking. Speaking must take transient may-duck audio focus and give it back
 * afterwards. The broken case must switch to Android speech, show the failure and store the new
 * engine.
 */
package com.garteren.navigation.segin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TextToSpeechDucking;
import com.garteren.navigation.app.activity.SpeakerSettingsActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The speech engines TTSEngineManager picks: SVOX (the stand-in com.svox.classic.TTS) when chosen
 * and a speaker is in a search folder, Android speech otherwise and after an SVOX failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {

	private Context context;
	private SharedPreferences prefs;
	private TTSEngineManager manager;
	private File speakers;
	private TextToSpeechDucking ducking;
	private ShadowAudioManager audio;

	@Before
	public void setUp() throws Exception {
		TestSupport.initKernel();
		context = Application.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		speakers = new File(context.getFilesDir(), "speakers");
		manager = Kernel.getInstance().getTTSEngineManager();
		// Only the test folder is searched, so each test sees only the speaker it put there.
		manager.clearSpeakerSearchDirectories();
		manager.addSpeakerSearchDirectories(speakers);
		// as SpeakerSettingsActivity leaves a choice
		prefs.edit().putString("system_speaker_isocode", "en-GB").putString("system_speaker_name", "Anna")
				.putInt("system_speaker_engine", SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR.getId()).commit();
		// A new ducking object per test; registering it with the manager is what lets it learn
		// when an utterance ends and give up the focus.
		ducking = new TextToSpeechDucking(context);
		audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
	}

	@Test
	public void chosenSvoxSpeakerSynthesisesThroughSvox() throws Exception {
		TestSupport.putSpeaker(speakers, "en-GB_abcd_anna", "English", "Anna", true);

		manager.initTTSEngine(context);
		manager.registerOnUtteranceCompletedListener(ducking);
		final SVOXTTSEngine svox = (SVOXTTSEngine) manager.getEngine();
		// The engine starts asynchronously, so the test waits until it is ready before speaking.
		TestSupport.idleUntil(() -> svox.getInitStatus() == SVOXTTSEngine.InitializationStatus.Ok);

		ducking.speak("In 200 metres turn left");
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);
		// the focus comes back when the stand-in's synthesis has run through
		TestSupport.idleUntil(() -> audio.getLastAbandonedAudioFocusListener() != null);
		// No Android TextToSpeech was ever built, so the speech went through SVOX alone.
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	@Test
	public void brokenSvoxSpeakerFallsBackToAndroidSpeechAndSaysSo() throws Exception {
		// The last argument is the only difference from the first test, and here it makes the
		// speaker's start fail.
		TestSupport.putSpeaker(speakers, "en-GB_abcd_anna", "English", "Anna", false);
		Robolectric.buildActivity(SpeakerSettingsActivity.class).setup();

		manager.initTTSEngine(context);
		manager.registerOnUtteranceCompletedListener(ducking);
		// The switch happens once the failing start has been reported.
		TestSupport.idleUntil(() -> manager.getEngine() instanceof AndroidTTSEngine);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.tts_error_no_lingware), shadowOf(dialog).getMessage().toString());
		// The fallback is stored in the preferences, not only applied to the running engine.
		assertEquals(SpeakerEngineManager.SpeakerEngineType.TTS_ANDROID.getId(), prefs.getInt("system_speaker_engine", -1));

		ducking.speak("In 200 metres turn left");
		ShadowTextToSpeech android = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The test delivers the init result itself; the spoken text is checked only after that.
		android.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("In 200 metres turn left", android.getLastSpokenText());
		TestSupport.idleUntil(() -> audio.getLastAbandonedAudioFocusListener() != null);
	}
}
