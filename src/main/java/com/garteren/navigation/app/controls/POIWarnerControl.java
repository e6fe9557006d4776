/*
 * Drives the shared SpeedAndRadarView for radar and POI warnings. onRadarPOI decides from the
 * warning info and two preferences whether to show the warner. If so, it claims the view and sets
 * the blinker, the speed tracker, the speed sign and the distance bar; if not, it clears
 * everything and releases the view only when this control holds it. The claim and release calls
 * let other controls share the view without overwriting each other. Lifecycle pauses, stops and
 * destruction turn the blinker off.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.view.SpeedAndRadarView;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.segin.Kernel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POIWarnerControl extends NavigationControl implements ActivityLifecycleListener {
	private static final Logger LOG = LoggerFactory.getLogger(POIWarnerControl.class);
	private SpeedAndRadarView view;
	/**
	 * These three fractions of distFar set the blinker thresholds. With distFar 500, a distance
	 * under 50 gives CONST, under 125 FASTER, under 300 FAST, and anything else NORMAL.
	 */
	private float blinkFast = 0.6f;
	private float blinkFaster = 0.25f;
	private float keepOn = 0.1f;

	private SharedPreferences preferences;

	public POIWarnerControl(Activity activity) {
		super(activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		view = (SpeedAndRadarView) activity.findViewById(R.id.speedAndRadarView);
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
	}
	

	/**
	 * @see com.garteren.navigation.app.controls.NavigationControl#onRadarPOI(com.garteren.navigation.sdk.POIWarnerInfo,
	 * int, boolean)
	 */
	
	@Override
	public void onRadarPOI(POIWarnerInfo info, int currentVelocity, boolean found) {
		// check if 'we' have to display the warner. This happens, when:
		//  - the radar has a valid velocity
		//  - one of the POI Warner segments is enabled (traffic  light, zone or normal)
		if (found
		 && isPOIWarnerVisible()
		 && info.getType() != POIWarnerType.NONE.getValue()
		 && (info.getType() != POIWarnerType.RED_LIGHT.getValue() || isRedLightWarnerActive ())
		 && (info.getType() == POIWarnerType.ZONE.getValue() || info.getDistance() <= info.getDistFar())
		 && info.getVelocity () > 0
		) {
			// try to claim ownership of the view
			if (view.claimControl(this)) {
				// adapt velocities depending on wether metric or  imperial system is used
				int currentVelocityMeasured = convertVelocityToCurrentMetric(currentVelocity, false);
				int currentVelocityAllowed  = convertVelocityToCurrentMetric(info.getVelocity(), true);
				
				// velocities and blinker logic only for non zone warners
				if (currentVelocity > info.getVelocity()) {
					// Zone warnings still claim the view, but they set no blinker, speed display
					// or distance.
					if (info.getType() != POIWarnerType.ZONE.getValue()) {
						if (info.getDistance() < info.getDistFar() * keepOn)
							view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.CONST);
						else
						if (info.getDistance() < info.getDistFar() * blinkFaster)
							view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.FASTER);
						else
						if (info.getDistance() < info.getDistFar() * blinkFast) {
							view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.FAST);
						} else {
							view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.NORMAL);
						}
						
						view.showSpeedTracker(currentVelocityMeasured, Kernel.getInstance().isInTunnel() , true);
						view.showSign(currentVelocityAllowed, true);
					}
				} else {
					// no red velocity in this case
					if (info.getType() != POIWarnerType.ZONE.getValue()) {
						view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.OFF);
						view.showSpeedTracker(currentVelocityMeasured, Kernel.getInstance().isInTunnel(), false);
						view.showSign(currentVelocityAllowed, false);
					}
				}
				
				// distance only for non zone warners
				if (info.getType() != POIWarnerType.ZONE.getValue()) {
					view.showDistToRadar(info.getDistance(), info.getDistFar());
				}
			}
		} else {
			// check if we should hide the warner
			if (view.hasControl(this)) {
				view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.GONE);
				view.hideSpeedTracker();
				view.hideSign();
				view.hideDistToRadar();
				view.releaseControl(this);
				
			}
		}
	}

	@Override
	public void onSpeedLimit(int speedLimit, int speedLimitRain, int nextSpeedLimit,  long distToNextSpeedLimit, int roadTypeOfNextSpeedLimit, int velocity) {
	}	

	@Override
	public void onAreaAlert(int areaAlertType, String areaLayerName) {
	}

	@Override
	public String getName() {
		return getClass().getName();
	}

	@Override
	public void hide() {
		view.hidePoiWarner();
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
		// The blinker is turned off whenever the activity pauses, stops or is destroyed.
		view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.GONE);
	}

	@Override
	public void onStop() {
		view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.GONE);
	}

	@Override
	public void onDestroy() {
		view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.GONE);
	}
	
	@Override
	public void onNavigationStopped() {
		super.onNavigationStopped();
		view.hidePoiWarner();
	}
	
	private boolean isRedLightWarnerActive () {
		// Both preferences default to false, so red-light warnings and the warner itself stay off
		// until enabled.
		return preferences.getBoolean("poi_warner_traffic_light_enable", false);
	}	
	
	private boolean isPOIWarnerVisible() {
		return preferences.getBoolean("poi_warner_visibility_enable", false);
	}	

}
