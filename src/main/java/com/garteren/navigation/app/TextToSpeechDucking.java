/*
 * Counts the utterances in flight, so that the audio focus is requested once for a run of speech
 * and abandoned once after it. speak raises the counter before handing the text to the kernel's
 * engine, and onUtteranceCompleted lowers it. resetUtteranceCounter and shutdown drop it to zero.
 * The counter is guarded by the object's lock, which speak's block and the synchronized methods
 * share.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.TTSEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Speaks through the engine the TTSEngineManager holds and ducks other audio meanwhile: audio focus
 * is taken (transient, may duck) with the first pending utterance and given back when the last one
 * has completed.
 */
public class TextToSpeechDucking implements TextToSpeech.OnUtteranceCompletedListener {

	private static final Logger LOG = LoggerFactory.getLogger(TextToSpeechDucking.class);

	private AudioManager audioManager;
	/**
	 * Focus is held exactly while this is above zero.
	 */
	private int pendingUtterances = 0;

	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// The listener only logs; a loss of focus does not stop or pause speech here.
			LOG.debug("audio focus changed: " + focusChange);
		}
	};

	public TextToSpeechDucking(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void speak(String text) {
		TTSEngine engine = Kernel.getInstance().getTTSEngine();
		// Without an engine nothing is counted and no focus is taken.
		if (engine == null) {
			LOG.warn("no TTS engine, not speaking: " + text);
			return;
		}
		synchronized (this) {
			if (pendingUtterances == 0) {
				audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
			}
			pendingUtterances++;
		}
		engine.speak(text);
	}

	@Override
	public synchronized void onUtteranceCompleted(String utteranceId) {
		// The guard keeps late completions, such as those after resetUtteranceCounter, from
		// driving the count below zero. Two speak calls give 2; two completions give 0 and abandon
		// focus; a third completion changes nothing.
		if (pendingUtterances > 0) {
			pendingUtterances--;
			if (pendingUtterances == 0) {
				audioManager.abandonAudioFocus(focusListener);
			}
		}
	}

	/**
	 * Forgets the pending utterances (their engine is gone) and gives the audio focus back.
	 */
	public synchronized void resetUtteranceCounter() {
		if (pendingUtterances > 0) {
			pendingUtterances = 0;
			audioManager.abandonAudioFocus(focusListener);
		}
	}

	/**
	 * Stops ducking: the engine stays with the TTSEngineManager, only the audio focus is given back.
	 */
	public void shutdown() {
		resetUtteranceCounter();
	}
}
