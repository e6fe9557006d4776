/*
 * Shows the detected speed limit and the driver's speed on the shared SpeedAndRadarView and plays
 * an overspeed sound at limited intervals. onSpeedLimit compares raw speeds against the limit plus
 * a tolerance taken from preferences, while the view receives values converted by
 * convertVelocityToCurrentMetric. It only changes the view when isFree reports the view as
 * available.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.app.view.SpeedAndRadarView;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.Kernel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The goal of this control is to refresh the SpeedAndRadarView in case of autodetect (or general poi-based)
 * speed-limits that were found.
 */
public class SpeedLimitControl extends NavigationControl {

	//TODO Better distinction between speed and radar view in case of autodetect and radar?
	private static final Logger LOG = LoggerFactory.getLogger(SpeedLimitControl.class);
	
	// number of milliseconds to wait between speeding warning sounds
	private static final long TIME_BETWEEN_WARNING_SOUNDS = 20000;

	private SpeedAndRadarView view; 
	
	/** the sound that is played when driver speeds with speedcam warner active */
	private MediaPlayer mp;
	
	/**
	 * Starts at 0, so the first overspeed of a run is not held back by the 20 s gap.
	 */
	private long lastSpeedWarning;
	
	private SharedPreferences preferences;
	
	public SpeedLimitControl(Activity activity) {
		super(activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		view = (SpeedAndRadarView) activity.findViewById(R.id.speedAndRadarView);
	}
	
	@Override
	public void onSpeedLimit(int autodetect,
			int speedLimit, int nextSpeedLimit, long nextSpeedLimitDistance,
			int nextSpeedLimitId, int speed) {
		
		super.onSpeedLimit(autodetect, speedLimit, nextSpeedLimit, nextSpeedLimitDistance, nextSpeedLimitId, speed);
		
		int localizedSpeedLimit = convertVelocityToCurrentMetric(autodetect, true);
		int localizedSpeed      = convertVelocityToCurrentMetric(speed, false);
		
		// A limit of 0 or below means none was detected, and both the sign and the tracker are
		// hidden.
		if (autodetect > 0) {
			if (view.isFree()) {
				// Inside a tunnel, or with the warner disabled, the sign is shown without
				// highlighting and the tracker is hidden, even when the driver is over the limit.
				if ((speed > autodetect) && !Kernel.getInstance().isInTunnel() && isSpeedcamWarnerActive()) {
					view.showSign(localizedSpeedLimit, true);
					
					long now = System.currentTimeMillis();
					// Example with a tolerance of 10 and a limit of 50: at 55 the sign is
					// highlighted and the tracker is shown plain, with no sound; at 61 the sound
					// plays and the tracker shows overspeed. Another sound plays only once more
					// than 20000 ms have passed.
					if (now - lastSpeedWarning > TIME_BETWEEN_WARNING_SOUNDS
							&& speed-getSpeedcamWarnerOverspeed() > autodetect) {
						playOverspeedSound();
						lastSpeedWarning = now;
					}
					if (speed-getSpeedcamWarnerOverspeed() > autodetect) {
						// Over speed
						view.showSpeedTracker(localizedSpeed, false, true);
					} else {
						view.showSpeedTracker(localizedSpeed, false, false);
					}
				} else {
					view.showSign(localizedSpeedLimit, false);
					view.hideSpeedTracker();
				}
			}
			
		} else { //autodetect <= 0
			if (view.isFree()) {
				view.hideSpeedTracker();
				view.hideSign();
			}
		}
		
	}
	
	@Override
	public void onAreaAlert(int areaAlertType, String areaAlertLayer) {
	}
	
	@Override
	/* Hide speed sign and tracker when navigation stops */
	public void onNavigationStopped() {
		super.onNavigationStopped();
		view.hideSpeedTracker();
		view.hideSign();
	}
	
	@Override
	/* Hide-command from NavigationControl */
	public void hide() {
		view.hideSpeedTracker();
		view.hideSign();
	}
	
	
	@Override
	public String getName() {
		return "SpeedLimitControl";
	}
	
	private void playOverspeedSound() {
		String poiSoundPref = preferences.getString("speedcam_warner_overspeed_sound", "empty");
		int resourceId = view.getResources().getIdentifier(poiSoundPref, "raw", view.getContext().getPackageName());
		if (resourceId != 0) {
			cleanMediaPlayer();
			mp = MediaPlayer.create(view.getContext(), resourceId);
			LOG.debug("SpeedLimitControl :: playing overspeed sound");
			if (mp != null)
				mp.start();
		}
		else {
			LOG.warn("No overspeed sound (SharedPreference) found for preference key speedcam_warner_overspeed_sound!");
		}
	}
	
	/**
	 * Releasing the old player before creating a new one keeps a single player alive.
	 */
	private void cleanMediaPlayer() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
	
	private boolean isSpeedcamWarnerActive() {
		return preferences.getBoolean("speedcam_warner_enable", false); 
	}
	
	private int getSpeedcamWarnerOverspeed() {
		int overSpeeding = preferences.getInt("speedcam_warner_set_speed", 0); 
		
		// If getMetric throws, metric stays 0 and the tolerance is used without conversion.
		int metric = 0; 
		try {
			metric = NavigationSDK.getMetric();
		} catch (NavigationException e) {
		}
		// take care of unit conversion
		if (metric > 0) {
			// For a metric above 0, the stored tolerance is converted to km and rounded to the
			// nearest integer by adding 0.5 before truncation.
			overSpeeding = (int) (DateTimeFormatter.localizedUnitToKm(overSpeeding) + 0.5);
		}
		
		return overSpeeding;
	}
	
}
