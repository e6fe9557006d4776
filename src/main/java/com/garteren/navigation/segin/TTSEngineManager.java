/*
 * Chooses and holds the active text-to-speech engine, picking between an SVOX engine and the
 * Android platform engine. initTTSEngine reads the preferred engine type from shared preferences,
 * rescans the registered speaker directories for SVOX speakers, shuts down any previous engine,
 * creates the new one and re-attaches the stored ducking listener. If SVOX reports a failed
 * initialization while SVOX is preferred, notifySVOXInitCompleted rewrites the preference to the
 * Android engine and runs initTTSEngine again. The directory list and the ducking listener persist
 * across re-initializations.
 */
package com.garteren.navigation.segin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TextToSpeechDucking;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TTSEngineManager to access TTS engines from the navigation application.
 * 
 */
public class TTSEngineManager extends SpeakerEngineManager {   
    final static private Logger LOG = LoggerFactory.getLogger(TTSEngineManager.class);

    private TTSEngine              tts;
    private SVOXTTSEngine          test_tts;
    private TextToSpeechDucking    ttsDucking;

    /**
     * True when the last initTTSEngine scan found at least one speaker; false until initTTSEngine
     * first runs.
     */
    private boolean                svoxAvailable = false;

    /**
     * Directories scanned for SVOX speakers on every initTTSEngine call; changed through the add,
     * remove and clear methods.
     */
    private List<File>             searchDirectories = new ArrayList<File>();

    public TTSEngineManager() {
        LOG.info("Root:1: TTSEngineManager.TTSEngineManager() - begin");
        Context context = Application.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference holds the engine type's int id and defaults to 0 when unset.
        // initTTSEngine reads it again, so later changes take effect on re-initialization.
        speakerEngineType = SpeakerEngineType.getStatus(prefs.getInt("system_speaker_engine", 0));
        LOG.info("Root:1: TTSEngineManager.TTSEngineManager() - end");
    }

    public boolean isSVOXEngineAvailable() {
        return svoxAvailable;
    }

    public void initTTSEngine(Context context) {
        // With offline registration the speakers are searched in the SVOX lingware directory
        if(Application.useOfflineRegistration())
        {
            // Clearing first replaces any previously registered directories, so the lingware
            // directory is the only one scanned.
            clearSpeakerSearchDirectories();
            addSpeakerSearchDirectories(SVOXTTSEngine.getSVOXLingwareDir());
        }
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        speakerEngineType = SpeakerEngineType.getStatus(prefs.getInt("system_speaker_engine", 0));

        // The old engine is shut down before its reference is dropped and a new engine is created.
        if (tts != null) {
            LOG.info("Root:1: TTSEngineManager.initTTSEngine() - tts.shutdown()");
            tts.shutdown();
            tts = null;
        }
        
        // Collects speakers from every registered directory. For example, two directories yielding
        // 3 and 0 speakers give a list of 3, which marks SVOX available.
        ArrayList<Speaker> sl = new ArrayList<Speaker>();
        for (Iterator<File> i = searchDirectories.iterator(); i.hasNext(); )
        {
            sl.addAll(SVOXTTSEngine.searchForSpeakers(i.next()));
        } 
        if(sl.size() > 0)
        {            
            svoxAvailable = true;
            SVOXTTSEngine.setSpeakers(sl);
        } else
        {
            svoxAvailable = false;
        }

        // SVOX is chosen only if it is preferred and at least one speaker was found. In every
        // other case, including SVOX preferred with no speakers, the Android engine is used.
        if (speakerEngineType == SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR && svoxAvailable) {
            LOG.info("Root:1: TTSEngineManager.initTTSEngine() - new SVOXTTSEngine() - begin");
            tts = new SVOXTTSEngine();
            LOG.info("Root:1: TTSEngineManager.initTTSEngine() - new SVOXTTSEngine() - end");
        } else {
            LOG.info("Root:1: TTSEngineManager.initTTSEngine() - new AndroidTTSEngine() - begin");
            tts = new AndroidTTSEngine();
            LOG.info("Root:1: TTSEngineManager.initTTSEngine() - new AndroidTTSEngine() - end");
        }
        tts.init(context);
        // A listener registered earlier is attached to the new engine, with its utterance counter
        // reset first.
        if(ttsDucking != null){
            ttsDucking.resetUtteranceCounter();
            tts.registerOnUtteranceCompletedListener(ttsDucking);
            }
    }

    public TTSEngine getEngine() {
        return tts;
    }

    public void notifySVOXInitCompleted(SVOXTTSEngine.InitializationStatus initStatus) {
        // test_tts is shut down unless it is null or already reports Shutdown.
        if (test_tts != null && test_tts.getInitStatus() != SVOXTTSEngine.InitializationStatus.Shutdown) {
        	LOG.info("Root:1: TTSEngineManager.notifySVOXInitCompleted() - test_tts.shutdown()");
            test_tts.shutdown();
        }
        // SharedPreferences.apply updates the in-memory preferences at once, so the initTTSEngine
        // call right after reads the Android engine id and does not pick SVOX again.
        if (initStatus == SVOXTTSEngine.InitializationStatus.Failed && speakerEngineType == SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR) {
            Context context = Application.getContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("system_speaker_engine", SpeakerEngineType.TTS_ANDROID.getId());
            edit.apply();
            initTTSEngine(context);
        }
    }
    
    /**
     * Shows the exception's localized message in an alert dialog over the current activity, then
     * logs it.
     */
    private void showTTSEngineError(TTSEngineException e) {
        final Activity activity = Kernel.getInstance().getCurrentActivity();
        final Context context = Application.getContext();

        String title = context.getString(R.string.popup_activity_error);
        String message = e.getLocalizedMessage();
        Application.showAlertDialog(activity, title, message,  false);

        Log.e("TTSEngineManager", "Exception: " + e.getLocalizedMessage());    
    }
    
    /**
     * Handle a TTSEngine exception.
     *
     * @param e A TTSEngineException.
     */
    public void handleTTSEngineException(TTSEngineException e) {
        showTTSEngineError(e);
    }

    /**
     * Stores the listener so it survives engine replacement, and attaches it now if an engine
     * exists.
     */
    public void registerOnUtteranceCompletedListener(TextToSpeechDucking ttsDucking) {
        this.ttsDucking = ttsDucking;
        if (tts != null) {
            tts.registerOnUtteranceCompletedListener(ttsDucking);
        }
    }

    /**
     * Clears the stored listener so the next initTTSEngine no longer re-attaches it.
     */
    public void unregisterOnUtteranceCompletedListener() {
        ttsDucking = null;
        if (tts != null) {
            tts.unregisterOnUtteranceCompletedListener();
        }
    }
    
    public void clearSpeakerSearchDirectories()
    {
        searchDirectories.clear();
    }
    
    public void addSpeakerSearchDirectories(File speakerPath)
    {
        searchDirectories.add(speakerPath);
    }
    
    /**
     * Removes one matching entry; the change takes effect at the next initTTSEngine.
     */
    public void removeSpeakerSearchDirectories(File speakerPath)
    {
        searchDirectories.remove(speakerPath);
    }    
}
