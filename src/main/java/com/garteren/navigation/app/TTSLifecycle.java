/*
 * Binds speech output to an activity's lifecycle. onCreate builds a TextToSpeechDucking, registers
 * it with the engine manager for utterance completion and wraps it in a TTSListener. onResume
 * attaches the listener to the guidance service, onPause may detach it depending on energy and
 * navigation settings, and onDestroy detaches it, unregisters and shuts the speech object down.
 * onCreate must run before the other callbacks, because they use tts and ttsListener.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.controls.ActivityLifecycleListener;
import com.garteren.navigation.segin.GuidanceInfoService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.TTSEngineManager;

public class TTSLifecycle implements ActivityLifecycleListener {
	private Context context;
	private GuidanceInfoService guidanceInfoService;
	private TTSEngineManager ttsEngineManager;
	private EnergyManagerLifecycle energyManager;
	private TextToSpeechDucking tts;
	private TTSListener ttsListener;
	public TTSLifecycle(Context ctx, GuidanceInfoService gis, TTSEngineManager engineManager, EnergyManagerLifecycle energyManager){
		this.context = ctx;
		this.guidanceInfoService = gis;
		this.ttsEngineManager = engineManager;
		this.energyManager = energyManager;
	}
	
	@Override
	public void onCreate() {
		tts = new TextToSpeechDucking(context.getApplicationContext());
		try {
			// If the second attempt in the catch block also throws, the exception is not caught
			// and leaves onCreate.
			ttsEngineManager.registerOnUtteranceCompletedListener(tts);
		} catch (Exception e) {
			// retry once after a short delay
			try {
	            Thread.sleep(3000);
	        } catch( Exception ex) { }
			
			ttsEngineManager.registerOnUtteranceCompletedListener(tts);
		}
    ttsListener = new TTSListener();
    ttsListener.setTTS(tts);
    
		
	    // The listener is attached at creation only when TTS is kept alive; otherwise the first
	    // onResume attaches it.
	    if ( energyManager.keepTTSAlive() ) {
	      guidanceInfoService.addNavigationListener(ttsListener);
	    }

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onResume() {
	    // The presence check keeps the same listener from being registered twice on repeated
	    // resumes.
	    if ( !guidanceInfoService.hasNavigationListener(ttsListener))  {
	      guidanceInfoService.addNavigationListener(ttsListener);
	    }
	}

	@Override
	public void onPause() {

	    // The listener is detached when TTS is not kept alive, or when the "navigation necessary"
	    // preference is on and navigationNotRunning returns true.
	    if( ( !energyManager.keepTTSAlive() )
	      || ( navigationIsNecessary() && navigationNotRunning() ) )
	    {
	      guidanceInfoService.removeNavigationListener(ttsListener);
	    }

	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
	    if ( guidanceInfoService.hasNavigationListener(ttsListener) ) {
	      guidanceInfoService.removeNavigationListener(ttsListener);
	    }
	    // tts is null only if onCreate never ran, in which case there is nothing to unregister or
	    // shut down.
	    if (tts != null) {
	      ttsEngineManager.unregisterOnUtteranceCompletedListener();
	      tts.shutdown();
	    }
	}
	
	private boolean navigationNotRunning(){
		NavigationService naviService = Kernel.getInstance().getNavigationService();
	  	// Returns the service's tracking-mode flag, so tracking mode is treated as navigation not
	  	// running.
	  	return naviService.isTrackingMode();
	}
	private boolean navigationIsNecessary()
	{
	  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	  boolean retval = false;
	  // Reads the preference, which counts as false when it has never been stored.
	  retval = prefs.getBoolean("navigation_is_necessary_4_keep_gps_alive", false);
	  return retval;
	}
	public TextToSpeechDucking getTTS(){
		return tts;
	}
	public void speak(String str){
		// Speaking is skipped when onCreate has not yet created the speech object.
		if (tts != null) {
			tts.speak(str);;
		}
	}
}
