/*
 * Adapts the Android TextToSpeech engine to the TTSEngine interface. init creates the engine
 * asynchronously. Texts passed to speak before onInit reports success are queued and replayed once
 * it does, and a completion listener registered early is attached at that point too. Each spoken
 * text flushes whatever the engine is still saying.
 */
package com.garteren.navigation.segin;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AndroidTTSEngine implements TTSEngine, TextToSpeech.OnInitListener
{
    private boolean isInitialized = false;
    private TextToSpeech tts;
    private TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener;
    //Queue for when speak is called before the lib initializes
    private List<String> queue = new ArrayList<String>();
    
    // ======================================================
    //  Interface implementation
    // ======================================================
    @Override
    public void init(Context context)
    {
        // Reset so that speak queues again until the new engine's onInit arrives.
        isInitialized = false;
        tts = new TextToSpeech(context, this);
    };

    @SuppressWarnings("deprecation")
    @Override
    public boolean speak(String speechText)
    {
        // Returns false when the text was only queued, and true when it was handed to the engine.
        boolean accepted = false;

        if (!isInitialized)
        {
            queue.add(speechText);
            
        }
        else
        {
            // build hashmap (for depr utteranceId API version)
            HashMap<String, String> speechParams = new HashMap<String, String>();
            // The utterance id is what makes the engine report completion to an
            // OnUtteranceCompletedListener; every text uses the same id.
            speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "TextToSpeechDuckingMessage");

            tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, speechParams);
            accepted = true;
        }
        return accepted;
    }

    // ======================================================
    //  TextToSpeech.OnInitListener implementation
    // ======================================================

    /**
     * If the init of android TTS was successful and there was something to be
     * spoken when calling speak, try to speak now.
     */
    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            // Set before draining the queue so the speak calls below go straight to the engine
            // instead of being queued again.
            isInitialized = true;
            
            // A listener registered before initialization is only stored, so it is attached here.
            if(utteranceCompletedListener != null)
            {
                tts.setOnUtteranceCompletedListener(utteranceCompletedListener);
            }
            
            /* Speak all the stuff in the queue */
            while (!queue.isEmpty())
            {
                String textToSpeak = queue.remove(0);
                speak(textToSpeak);
            }
        }
    }

    @Override
    public void shutdown()
    {
        // An engine that never initialized is neither stopped nor shut down.
        if (isInitialized)
        {
            tts.setOnUtteranceCompletedListener(null);
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void registerOnUtteranceCompletedListener(TextToSpeech.OnUtteranceCompletedListener l)
    {
        utteranceCompletedListener = l;
        if (isInitialized)
        {

            tts.setOnUtteranceCompletedListener(utteranceCompletedListener);
        }

    }

    @Override
    public void unregisterOnUtteranceCompletedListener()
    {
        tts.setOnUtteranceCompletedListener(null);
    }

    @Override
    public void stopSpeaking()
    {
        tts.stop();
    }
}
