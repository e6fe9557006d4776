package com.garteren.navigation.segin;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * TTSEngine provides access to the speech synthesis of an (external) TTS engine.
 * 
 */
public interface TTSEngine {

    public abstract void init(final Context context);

    public abstract void shutdown();

    /**
     * Returns whether the text was accepted for speaking.
     */
    public abstract boolean speak(final String text);

    public abstract void stopSpeaking();

    /**
     * Only one listener is held at a time; registering again replaces it.
     */
    public abstract void registerOnUtteranceCompletedListener(TextToSpeech.OnUtteranceCompletedListener l);
    
    public abstract void unregisterOnUtteranceCompletedListener();

}
