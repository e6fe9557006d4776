package com.garteren.navigation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Kernel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Voice guidance on the map screen: the engine's manoeuvre hints are spoken through the engine
 * TTSEngineManager picked (Android speech here), with the audio focus taken for ducking and given
 * back after the last utterance; the sound dialog's switch and test announcement.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuidanceTest {

	@Test
	public void manoeuvreHintsAreSpokenWhileOtherAudioDucks() throws Exception {
		TestSupport.initKernel();
		// started once the downloads are integrated (FeatureIntegrator); no speaker: Android speech
		Kernel.getInstance().getTTSEngineManager().clearSpeakerSearchDirectories();
		Kernel.getInstance().getTTSEngineManager().initTTSEngine(Application.getContext());
		ShadowTextToSpeech android = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		android.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ShadowAudioManager audio = shadowOf((AudioManager) Application.getContext().getSystemService(Context.AUDIO_SERVICE));

		ActivityController<MainActivity> main = TestSupport.navigate("Rastatt", "Karlsruhe");
		TestSupport.driveTo(48.8585, 8.2034);
		assertNull(android.getLastSpokenText());
		TestSupport.driveTo(48.9950, 8.3900);

		String hint = android.getLastSpokenText();
		assertTrue(hint, hint.matches("In 1\\d00 metres, your destination"));
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);
		assertNotNull("focus given back once spoken", audio.getLastAbandonedAudioFocusListener());

		// the sound dialog: its test announcement speaks, and manoeuvre hints can be switched off
		shadowOf(main.get()).clickMenuItem(R.id.menu_main_sound);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.volume_popup_max).performClick();
		assertEquals(main.get().getString(R.string.general_welcome), android.getLastSpokenText());
		((CheckBox) dialog.findViewById(R.id.volume_popup_announce_manoeuvre)).setChecked(false);
		assertFalse(dialog.findViewById(R.id.volume_popup_announce_streets).isEnabled());
		TestSupport.driveTo(49.0040, 8.4000);
		assertEquals(main.get().getString(R.string.general_welcome), android.getLastSpokenText());

		main.pause().stop().destroy();
	}
}
