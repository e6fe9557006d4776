/*
 * Decides, on each radar POI update, whether to speak a POI announcement and whether to play an
 * overspeed or info sound, using a far and then a near distance limit. onRadarPOI reads its
 * switches from the default shared preferences on every call, except the TTS switch, which is read
 * once in the constructor. Progress through the two limits is kept in static fields, so all
 * instances share it; it is reset whenever the warner is off or the POI changes. setTTS must be
 * called before speech can be used.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.sdk.POIWarnerInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays a warning sound when approaching points of interest.
 */
public class POIWarnerSoundControl extends NavigationControl {

	private Context context;
	private SharedPreferences preferences;
	
	private static final Logger LOG = LoggerFactory.getLogger(POIWarnerControl.class);
	
	//Persistent attributes
	private static int distanceLimitsCrossed = 0;
	private boolean useTTSForPOIWarner = false;
	private String ttsAnnouncement;
	/**
	 * Makes sure the announcement is spoken once per POI, even while distanceLimitsCrossed stays
	 * at 0 because no sound was played.
	 */
	private static boolean ttsSpoken = false;

	/**
	 * Holds at most one player, because each new sound releases the previous one first.
	 */
	private MediaPlayer mp;
	private TTSLifecycle tts;
	
	public POIWarnerSoundControl(Activity activity) {
		super(activity);
		context = activity.getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		useTTSForPOIWarner = preferences.getBoolean("poi_warner_info_tts_enable", false);
		ttsAnnouncement = context.getResources().getString(R.string.dlg_settings_poiwarner_info_tts_announcement);
	}

	@Override
	public void onRadarPOI(POIWarnerInfo poiWarnerInfo, int actualSpeed, boolean active) {
		// Leaving through this branch clears the progress, so the next qualifying POI starts again
		// at the far limit.
		if (!active || !isPOIWarnerVisible() || poiWarnerInfo.getType() == POIWarnerType.NONE.getValue() ||
				(poiWarnerInfo.getType() == POIWarnerType.RED_LIGHT.getValue() 
				&& !isRedLightWarnerActive())) {
			distanceLimitsCrossed = 0;
			ttsSpoken = false;
			return;
		}
		if (poiWarnerInfo.getPoiChanged()) {
			LOG.debug("POIWarnerSoundControl :: onRadarPOI :: New POI -> resetting stuff");
			distanceLimitsCrossed = 0;
			ttsSpoken = false;
		}
		// For a zone the near distance stays -1, so a non-negative distance never reaches it and a
		// zone gets at most one sound per POI, at its zone length.
		int distFar = -1;
		int distNear = -1;
		if (poiWarnerInfo.getType() != POIWarnerType.ZONE.getValue()) {
			distFar = poiWarnerInfo.getDistFar();
			distNear = poiWarnerInfo.getDistNear();
		}
		else {
			distFar = poiWarnerInfo.getZoneLength();
		}
		
		// Example with far 500 and near 200: at 450 the counter is 0, a sound plays and the
		// counter becomes 1; at 300 nothing plays; at 150 a second sound plays and the counter
		// jumps to 2, which stops further sounds. A first update already at 150 plays once and
		// goes straight to 2.
		if (distanceLimitsCrossed < 2 && poiWarnerInfo.getDistance() <= distFar 
				&& (poiWarnerInfo.getDistance() <= distFar && distanceLimitsCrossed == 0 
				|| poiWarnerInfo.getDistance() <= distNear && distanceLimitsCrossed < 2)) {
			boolean played = false;
			
			// Play TTS when crossing first distance limit (far distance)
			if (useTTSForPOIWarner && distanceLimitsCrossed == 0 && !ttsSpoken &&
					poiWarnerInfo.getType() != POIWarnerType.RED_LIGHT.getValue()) {
				// The resource string is used as a format pattern, with the POI velocity as its
				// single string argument.
				String announcement = String.format(ttsAnnouncement,
						String.valueOf(poiWarnerInfo.getVelocity()));
				tts.speak(announcement);
				ttsSpoken = true;
			}
			
			// Play overspeed sound when driving faster than allowed at the POI
			if (actualSpeed > poiWarnerInfo.getVelocity() && 
					poiWarnerInfo.getType() != POIWarnerType.RED_LIGHT.getValue() &&
					isOverspeedSoundActive()) {
				playOverspeedSound();
				played = true;
			}
			
			// The info sound is only a fallback when no overspeed sound was started, so at most
			// one sound plays per update.
			if (!played && isInfoSoundActive()) {
				playInfoSound();
				played = true;
			}
			
			// played is set once a play method is called, even if that method finds no resource;
			// if neither sound is enabled, the counter does not advance and the far limit keeps
			// matching.
			if (played) {
				// Set distance limits crossed after playing sound
				if (poiWarnerInfo.getDistance() <= distNear) {
					distanceLimitsCrossed = 2;
				}
				else {
					distanceLimitsCrossed += 1;
				}
			}
		}
	}
	
	@Override
	public String getName() {
		return getClass().getName();
	}
	
	private boolean isRedLightWarnerActive() {
		return preferences.getBoolean("poi_warner_traffic_light_enable", false); 
	}
	
	private boolean isPOIWarnerVisible() {
		return preferences.getBoolean("poi_warner_visibility_enable", false);
	}
	
	private boolean isInfoSoundActive() {
		return preferences.getBoolean("poi_warner_info_sound_enable", false);
	}
	
	private boolean isOverspeedSoundActive() {
		return preferences.getBoolean("poi_warner_overspeed_sound_enable", false);
	}
	
	private void playInfoSound() {
		// The preference holds the name of a raw resource, and getIdentifier returns 0 when no
		// resource of that name exists.
		String poiSoundPref = preferences.getString("poi_warner_info_sound", "empty");
		int resourceId = context.getResources().getIdentifier(poiSoundPref, "raw", context.getPackageName());
		if (resourceId != 0) {
			cleanMediaPlayer();
			mp = MediaPlayer.create(context, resourceId);
			LOG.debug("POIWarnerSoundControl :: onRadarPOI :: playing info sound");
			if (mp != null)
				mp.start();
		}
		else {
			LOG.warn("No info sound (SharedPreference) found for preference key poi_warner_info_sound!");
		}
	}
	
	private void playOverspeedSound() {
		String poiSoundPref = preferences.getString("poi_warner_overspeed_sound", "empty");
		int resourceId = context.getResources().getIdentifier(poiSoundPref, "raw", context.getPackageName());
		if (resourceId != 0) {
			cleanMediaPlayer();
			mp = MediaPlayer.create(context, resourceId);
			LOG.debug("POIWarnerSoundControl :: onRadarPOI :: playing overspeed sound");
			if (mp != null)
				mp.start();
		}
		else {
			LOG.warn("No overspeed sound (SharedPreference) found for preference key poi_warner_overspeed_sound!");
		}
	}
	
	private void cleanMediaPlayer() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
	
	public void setTTS(TTSLifecycle tts) {
		this.tts = tts;
	}
}
