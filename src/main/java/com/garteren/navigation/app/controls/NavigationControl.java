package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.SignPostArrow;

/**
 * basic navigation control
 */
public class NavigationControl implements NavigationListener {

	/** last given id */
	public static long lastId = 0;

	/** control id */
	protected long id;

	/** main activity */
	protected Activity activity;

	/** main view */
	protected View main;

	/** current invalidation status */
	protected boolean invalidate = false;

	/** current distance */
	protected int nowDistance = 50;

	/**
	 * Returns the activity this controll was instantiated with.
	 * 
	 * @return main activity
	 */
	public Activity getActivity() {
		// Same activity that was passed to the constructor; subclasses use it to look up their
		// views.
		return activity;
	}

	/**
	 * initializes a new control for his activity
	 * 
	 * @param act
	 *            main activity
	 */
	public NavigationControl(Activity act) {
		// The activity is kept for the lifetime of the control.
		this.activity = act;
		// Each new control takes the current value of the shared counter and advances it, so the
		// first control gets 0 and later ones 1, 2, 3 and so on.
		this.id = lastId++;
	}

	/**
	 * Returns the ID for this control.
	 * 
	 * @return control ID
	 */
	@Override
	public long getId() {
		return id;
	}

	/**
	 * Hides the control, gone.
	 */
	public void hide() {
		hide(true);
	}

	/**
	 * Hides the control.
	 * 
	 * @param gone
	 *            wether the control is hidden from view after its layout
	 *            parameters are removed or continues to use its space in layout
	 */
	public void hide(boolean gone) {
		// Controls whose main view was never set ignore hide requests.
		if (main != null) {
			if (gone)
				main.setVisibility(View.GONE);
			else
				main.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the control.
	 */
	public void show() {
		// Controls whose main view was never set ignore show requests.
		if (main != null) {
			main.setVisibility(View.VISIBLE);
		}
	}

	// NavigationListener functions
	@Override
	public void onSpeedLimit(int speedLimit, int speedLimitRain, int nextSpeedLimit, long distToNextSpeedLimit,
			int roadTypeOfNextSpeedLimit, int velocity) {
	}

	@Override
	public void onClosedArea(boolean closedArea) {

	}

	@Override
	public void onAreaAlert(int infoType, String name) {

	}

	@Override
	public void onNavigationStarted() {
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		// Every guidance update makes the control visible again, even after it was hidden.
		show();
		// A pending invalidate() request is cleared on the first update that follows it.
		if (invalidate)
			invalidate = false;
	}

	@Override
	public void onTruckWarnings(TruckWarnings currentSegmentWarnings, TruckWarnings nextSegmentWarnings) {

	}

	@Override
	public void onTracking(NavigationInformation navInfo) {
	}

	@Override
	public void onManoever(ManoeverArrow nextManoever, int distance, ManoeverArrow manoeverAfterNext) {
	}

	@Override
	public void onNavigationStopped() {
		// On stop, the view is removed from layout (GONE) rather than made INVISIBLE.
		if (main != null)
			hide();
	}

	@Override
	public void onDestinationReached() {
	}

	@Override
	public void onVoiceManeuverHint(String hintOrder) {
	}

	@Override
	public void onTunnelEntered() {
	}

	@Override
	public void onTunnelLeft() {
	}

	@Override
	public void onJunctionShow(int junctionType, boolean rightHandTraffic) {
	}

	@Override
	public void onJunctionHide() {
	}

	@Override
	public void onSignPost(SignPostArrow signPostArrow, SignPostInfo signPostInfo) {
	}

	@Override
	public void onRadarPOI(POIWarnerInfo info, int velocity, boolean found) {
	}

	/**
	 * Event handler when screen is rotated. Can be overridden by the Control.
	 * 
	 * @param newConfig
	 *            new views configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// default implemenation is empty ... so not mandatory
	}

	/**
	 * 
	 * Event handler when the user touches the display.
	 * 
	 * @param event
	 *            The motion event.
	 * @return True if the event was handled, false otherwise.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// default implemenation is everything is successful handled
		// so the method is not mandatory
		return true;
	}

	/**
	 * invalidates the status of the control
	 */
	public void invalidate() {
		// The flag stays set until the next onUpdate clears it.
		this.invalidate = true;
	}

	/**
	 * Returns the name for this control for identifying it.
	 * 
	 * @return name.
	 */
	@Override
	public String getName() {
		// Subclasses are expected to override this so each control can be told apart.
		return "unknown";
	}

	/**
	 * Converts the given vehicle velocity to the current metric. This method uses
	 * <code>NavigationSDK.getMetric()</code> and <code>DateTimeFormatter</code>.
	 * 
	 * @param velocity
	 *            the vehicle velocity.
	 * @param rounding
	 *            If true, the velocity is rounded to the next 5
	 * @return the localized velocity, or the given velocity if the metric is not positive or cannot be determined.
	 */
	public int convertVelocityToCurrentMetric(int velocity, boolean rounding) {
		int velocityNew = velocity;
		// 0 acts as the fallback, so if the metric cannot be read the velocity is returned
		// unchanged.
		int metric = 0;
		try {
			// A NavigationException is ignored, and metric keeps its value of 0.
			metric = NavigationSDK.getMetric();
		} catch (NavigationException e) {
		}
		// The velocity is converted only for a positive metric; 0 or a negative value returns the
		// input as given.
		if (metric > 0) {
			if (rounding) {
				// The localized value is cut to an int before it is rounded to a step of 5 by
				// roundToNextX.
				velocityNew = DateTimeFormatter.roundToNextX(
						(int) DateTimeFormatter.localizedVelocity(velocity), 5);
			} else {
				// Adding 0.5 before the int cast rounds half up for non-negative values, for
				// example 49.6 becomes 50 and 49.4 becomes 49.
				velocityNew = (int) (DateTimeFormatter.localizedVelocity(velocity) + 0.5);
			}
		}
		return velocityNew;
	}

}
