/*
 * Ties GPS listening and the kernel notification to the activity's lifecycle. onCreate starts them
 * only if the energy manager wants GPS kept alive, and onResume starts them if they are not
 * running. onPause schedules a check 60 seconds later that may stop both, and a resume before then
 * cancels that check. onDestroy stops both if the listener is still running.
 */
package com.garteren.navigation.app;

import android.preference.PreferenceManager;

import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.controls.ActivityLifecycleListener;
import com.garteren.navigation.debug.GPSDebugView;
import com.garteren.navigation.segin.Kernel;

import java.util.Timer;
import java.util.TimerTask;

public class GPSLifecycle implements ActivityLifecycleListener {

	private static final int WAIT_TIME_IN_SECONDS = 60;
	/**
	 * Static, so one timer reference is shared by every instance, and each startPauseTimer
	 * replaces it.
	 */
	private static Timer pauseTimer = null;

	GPSDebugView gpsDebugView;
	
	private BaseActivity context;
	private GPSLocationListener gpsLocationListener;	
	private EnergyManagerLifecycle energyManager;
	
	public GPSLifecycle(BaseActivity context, GPSLocationListener locationListener, GPSDebugView debugView, EnergyManagerLifecycle energyManager) {
		this.context = context;
		this.gpsDebugView = debugView;
		this.energyManager = energyManager;
		this.gpsLocationListener = locationListener;
	}
	
	@Override
	public void onCreate() {
		gpsLocationListener.initialize(context, gpsDebugView);

		// At creation GPS starts only when the energy state is GPS or GPSWithTTS; otherwise the
		// first onResume starts it.
		if(energyManager.keepGPSAlive()) {
			gpsLocationListener.start();
			Kernel.getInstance().startNotification();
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
		// destroy pause timer
		stopPauseTimer();
		// Start listening GPS
		if (gpsLocationListener != null && !gpsLocationListener.isRunning()) {
			// Started only when the listener is not already running, so a resume does not start it
			// a second time.
			gpsLocationListener.start();
			Kernel.getInstance().startNotification();
		}
	}

	@Override
	public void onPause() {
		// start timer for GPS pause
		startPauseTimer();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Stops regardless of the energy state, whereas pauseGPS consults it.
		if (gpsLocationListener.isRunning()) {
			Kernel.getInstance().stopNotification();
			gpsLocationListener.stop(true);
		}
	}
	
	public void startPauseTimer() {
		// A new Timer is made each time, because a cancelled Timer cannot schedule again; the
		// delay is 60 * 1000 = 60000 ms, and the task runs on the timer's own background thread.
		pauseTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				pauseGPS();
			}
		};
		pauseTimer.schedule(timerTask, WAIT_TIME_IN_SECONDS*1000);
	}
	
	private void stopPauseTimer() {
		if (pauseTimer != null) {
			// Cancelling discards the pending pause check, so GPS keeps running after a quick
			// resume.
			pauseTimer.cancel();
		}
	}
	
	private void pauseGPS() {
		// GPS is paused if it should not be kept alive, or if keeping it alive
		// requires navigation and the navigation isn't active
		if (!energyManager.keepGPSAlive() || (navigationIsNecessary() && navigationNotRunning())) {
			// Example: with the state GPS and the preference set to true, GPS stops if tracking
			// mode is true and keeps running if it is false; with the state NoGPS, it always
			// stops.
			Kernel.getInstance().stopNotification();
			gpsLocationListener.stop(true);
		}
	}
	
	private boolean navigationNotRunning() {
		// Returns the navigation service's tracking-mode flag, which pauseGPS treats as
		// "navigation not running".
		return Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	private boolean navigationIsNecessary() {
		return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("navigation_is_necessary_4_keep_gps_alive", false);
	}
}
