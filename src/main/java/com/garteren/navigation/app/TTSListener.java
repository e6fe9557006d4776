/*
 * Receives navigation callbacks but acts only on voice maneuver hints, speaking them through a
 * TextToSpeechDucking. A hint is spoken only if the "announce_manoeuvre" preference is on (default
 * true), a speech object has been set with setTTS, and the text is not empty. Every other callback
 * has an empty body. Each instance takes its id from the shared NavigationControl.lastId counter
 * when it is constructed.
 */
package com.garteren.navigation.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.SignPostArrow;

public class TTSListener implements NavigationListener {

	private long id;
	private TextToSpeechDucking tts;

	/**
	 * The post-increment gives this instance the counter's current value; for example, lastId 5
	 * gives id 5 and leaves the counter at 6.
	 */
	public TTSListener() {
	  /**
	   * Jedes Mal wenn eine neue Instanz instanziiert wird, 
	   * soll die ID um 1 erhoeht werden.
	   * 
	   * Alle NavigationListener besitzen ihre eigene ID. 
	   * Diese ID muss eindeutig sein und muss sich aus einem globalen Zaehlwert
	   * fuer Listener IDs (NavigationControl.lastId) ergeben.  
	   */
	  this.id = NavigationControl.lastId++;
	}
	
	@Override
	public void onNavigationStarted() {
	}
	
	@Override
	public void onUpdate(NavigationInformation navInfo) {
	}
	
	@Override
	public void onTruckWarnings(TruckWarnings currentSegmentWarnings, TruckWarnings nextSegmentWarnings) {
	}
	
	@Override
	public void onSpeedLimit(int siBelow, int siRain, int siAbove, long distAbove, int distAboveScale, int inputVelocity) {
	}
	
	@Override
	public void onClosedArea(boolean closedArea) {
	}
	
	@Override
	public void onAreaAlert(int areaAlertType, String areaLayerName) {

	}

	@Override
	public void onJunctionShow(int junctionTypeValue, boolean drivingRHS) {
		
	}
	
	@Override
	public void onJunctionHide() {
		
	}
	
	@Override
	public void onTracking(NavigationInformation navInfo) {
	}
	
	@Override
	public void onManoever(ManoeverArrow nextManoeverArrow, int distToNextManoever, ManoeverArrow secondNextManoeverArrow) {
	}	
	
	@Override
	public void onNavigationStopped() {
	}
	
	@Override
	public long getId() {
	  return this.id;
	}

	@Override
	public void onVoiceManeuverHint(String text) {
			// The preference is read on every hint, so switching announcements on or off takes
			// effect at the next hint without re-registering the listener.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(com.garteren.navigation.app.Application.getContext());
			boolean enabled = sp.getBoolean("announce_manoeuvre", true);
			if( enabled == true ){
				doAnnounce(text);
			}
	}
 
	public void setTTS(TextToSpeechDucking tts) {
	  this.tts = tts;
	}
	
	private void doAnnounce( String text ) {
	  // Hints that arrive before setTTS, or that have empty text, are dropped silently.
	  if (tts != null && !text.equals("")) {
	    tts.speak(text);
	  }
	}

	@Override
	public void onTunnelEntered() {
	}
	
	@Override
	public void onTunnelLeft() {
	}

  @Override
  public void onSignPost(SignPostArrow nextManoeverArrow, SignPostInfo sip) {

  }

  @Override
  public void onDestinationReached() {

  }

  @Override
  public void onRadarPOI(POIWarnerInfo roadInfo, int poiType, boolean showOnMainDisplay) {
	  
  }

  @Override
	public String getName() {
		// The same name is returned for every instance; instances are told apart by getId.
		return "TTSListener";
	}
}
