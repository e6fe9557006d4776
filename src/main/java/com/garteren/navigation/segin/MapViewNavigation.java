/*
 * Extends the map view for navigation. It draws the CCP object over the map and exposes the native
 * auto-zoom, auto-move, auto-rotate and fix-point settings. It forwards touches to registered
 * controls and restores the map after user interaction. setMapInteractionTimer snapshots the map
 * state at the start of an interaction and reschedules a restore each time it is called. After
 * mapResetTime milliseconds the restore runs on the UI thread: it reapplies the snapshot and
 * leaves zoom-to-destination and route overview modes. finishMapInteractionTimer runs a pending
 * restore immediately.
 */
package com.garteren.navigation.segin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garteren.navigation.app.NavigationMapViewOnDragGestureListener;
import com.garteren.navigation.app.NavigationMapViewOnRotateGestureListener;
import com.garteren.navigation.app.NavigationMapViewOnScaleGestureListener;
import com.garteren.navigation.app.NavigationMapViewOnZoomGestureListener;
import com.garteren.navigation.app.R;
import android.view.ScaleGestureDetector;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.view.DragGestureDetector;
import com.garteren.navigation.view.MultiFingerTapGestureDetector;
import com.garteren.navigation.view.RotateGestureDetector;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MapViewNavigation extends MapView implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Milliseconds, used when the map_reset_time preference is absent.
	 */
	private static final long DEFAULT_MAP_RESET_TIME = 10000;
	
	private CCP ccp;
	/**
	 * A HashSet ignores duplicate registrations, and notification order is unspecified.
	 */
	private Set<NavigationControl> onTouchListener = new HashSet<NavigationControl>();

	private Timer mapInteractionTimer = null;
	/**
	 * Non-null from the first scheduled restore until the restore runs or
	 * finishMapInteractionTimer clears it; isUserInteractionRunning reports exactly this.
	 */
	private MapInteractionTimerTask mapTask = null;
	private long mapResetTime;

	/**
	 * Both constructors cast the context to Activity, so any other Context throws
	 * ClassCastException; the activity runs the restore on its UI thread.
	 */
	private Activity activity;

	private OnUserInteractionListener userInteractionListener;


	public MapViewNavigation(Context context) {
		super(context);
		this.activity = (Activity) context;
	}

	public MapViewNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
	}
	
	private MapState getCurrentState() {
		MapState result = new MapState();
		
		result.is3dMode = get3dMode();
		result.isNorthernAdjusted = getNorthenAdjusted();
		result.horizontalOffset = getHorizontalOffset();
		result.orientation = getOrientation();
		result.scale = getScale();
		result.fixPoint = getFixPoint();
		
		result.autoZoomMap = getAutoZoomMap();
		result.autoMoveMap = getAutoMoveMap();
		result.autoRotateMap = getAutoRotateMap();
		result.autoFixPoint = getAutoFixPoint();
		
		return result;
	}
	
	/**
	 * set3dMode also redraws through update. The fix point is applied after autoFixPoint, and
	 * northern adjustment last.
	 */
	private void setMapState(MapState state) {
		set3dMode(state.is3dMode);
		setHorizontalOffset(state.horizontalOffset);
		setOrientation(state.orientation);
		setScale(state.scale);

		setAutoZoomMap(state.autoZoomMap);
		setAutoMoveMap(state.autoMoveMap);
		setAutoRotateMap(state.autoRotateMap);
		setAutoFixPoint(state.autoFixPoint);
		setFixPoint(state.fixPoint);
		setNorthenAdjusted(state.isNorthernAdjusted);
	}

	public void registerOnTouchListener(NavigationControl toCall) {
		onTouchListener.add(toCall);
	}

	public void unregisterOnTouchListener(NavigationControl toStop) {
		onTouchListener.remove(toStop);
	}

	public void setUserInteractionListener(OnUserInteractionListener userInteractionListener) {
		this.userInteractionListener = userInteractionListener;
	}

	@Override
	protected void initialize(Context context, boolean createNative) {
		super.initialize(context, false);
		
		if (!isInEditMode()) {
			if (createNative) {
				jniCPtr = MapViewNavigationJNI.createMapView();
			}
			
			ccp = getCCP();
			ccp.setBitmap2d(BitmapFactory.decodeResource(context.getResources(), R.drawable.ccp2d));
			ccp.setCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.circle));
			ccp.setBitmap3d(BitmapFactory.decodeResource(context.getResources(), R.drawable.ccp3d));
			
			scaleGestureListener = new NavigationMapViewOnScaleGestureListener(this);
			scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
			rotateDetector = new RotateGestureDetector(new NavigationMapViewOnRotateGestureListener(this), this);
			dragDetector = new DragGestureDetector(new NavigationMapViewOnDragGestureListener(this));
			tapDetector = new MultiFingerTapGestureDetector(new NavigationMapViewOnZoomGestureListener(this));

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			
			setAutoZoomMap(sp.getBoolean("map_autozoom", false));
			mapResetTime = sp.getLong("map_reset_time", DEFAULT_MAP_RESET_TIME);
			setAutoMoveMap(true);
			setAutoRotateMap(true);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void draw(Canvas canvas) {
		if ( ! isInEditMode() ) {
			super.draw(canvas);
			
			if ( ! drawOnlyTemporary ) {
				ccp.drawTrackingRoadMatch(canvas, halfResolution, halfResolutionFactor);
				ccp.draw(canvas, get3dMode(), halfResolution, halfResolutionFactor, halfResolutionMaxCCPWidth);
			}
		}
	}

	@Override
	public void drawTemporary(Canvas canvas) {
		super.drawTemporary(canvas);
		
		if ( ! drawOnlyTemporary ) {
			ccp.drawTrackingRoadMatch(canvas, halfResolution, halfResolutionFactor);
			ccp.draw(canvas, get3dMode(), halfResolution, halfResolutionFactor, halfResolutionMaxCCPWidth);
		}
	}


	/**
	 * Returns a new wrapper on every call and throws NullPointerException when the native pointer
	 * is 0.
	 */
	public CCP getCCP() {
		long cCCP = MapViewNavigationJNI.getCCP(jniCPtr);
		if ( cCCP == 0 ) {
			throw new NullPointerException("CCP native pointer is 0!");
		}
		return new CCP(cCCP, false);
	}
	
	public boolean getAutoMoveMap() {
		return MapViewNavigationJNI.getAutoMoveMap(jniCPtr);
	}
	
	@Override
	public void setAutoMoveMap(boolean autoMoveMap) {
		MapViewNavigationJNI.setAutoMoveMap(jniCPtr, autoMoveMap);
	}
	

	public void setAutoRotateMap(boolean autoRotateMap) {
		MapViewNavigationJNI.setAutoRotateMap(jniCPtr, autoRotateMap);
	}

	public boolean getAutoRotateMap() {
		return MapViewNavigationJNI.getAutoRotateMap(jniCPtr);
	}

	public void setNorthenAdjusted(boolean adjusted) {
		MapViewNavigationJNI.setNorthenAdjusted(jniCPtr, adjusted);
	}

	public boolean getNorthenAdjusted() {
		return MapViewNavigationJNI.getNorthenAdjusted(jniCPtr);
	}

	public void setHorizontalOffset(int horizontalOffset) {
		MapViewNavigationJNI.setHorizontalOffset(jniCPtr, horizontalOffset);
	}


	public int getHorizontalOffset() {
		return MapViewNavigationJNI.getHorizontalOffset(jniCPtr);
	}

	public void setAutoZoomMap(boolean autoZoom) {
		MapViewNavigationJNI.setAutoZoomMap(jniCPtr, autoZoom);
	}

	public boolean getAutoZoomMap() {
		return MapViewNavigationJNI.getAutoZoomMap(jniCPtr);
	}

	public void setAutoFixPoint(boolean autoFixPoint) {
		MapViewNavigationJNI.setAutoFixPoint(jniCPtr, autoFixPoint);
	}

	public boolean getAutoFixPoint() {
		return MapViewNavigationJNI.getAutoFixPoint(jniCPtr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		for (NavigationControl control : onTouchListener) {
			control.onTouchEvent(event);
		}
		return true;
	}

	public void setMapInteractionTimer() {
		// userInteractionListener must be set beforehand, because it is called on every
		// invocation.
		userInteractionListener.userInteractionStart();

		if ( mapInteractionTimer == null ) {
			mapInteractionTimer = new Timer();
		}

		// A canceled TimerTask cannot be scheduled again, so a new task carries over the saved
		// state. Repeated interactions therefore keep the state from before the first one:
		// dragging at 0 s and again at 4 s restores the 0 s state at 14 s.
		if ( mapTask != null ) {
			mapTask.cancel();
			mapTask = new MapInteractionTimerTask(mapTask);
		} else {
			mapTask = new MapInteractionTimerTask(getCurrentState());
		}


		mapInteractionTimer.schedule(mapTask, mapResetTime);
	}
	
	/**
	 * Cancels without clearing mapTask, so isUserInteractionRunning stays true and the next
	 * setMapInteractionTimer keeps the original snapshot.
	 */
	public void pauseMapInteractionTimer() {
		if ( mapTask != null ) {
			mapTask.cancel();
		}
	}
	
	/**
	 * Cancelling the Timer stops its thread; a pending restore then runs at once on the caller's
	 * thread instead of waiting for the delay.
	 */
	public void finishMapInteractionTimer() {
		if (mapInteractionTimer != null) {
			mapInteractionTimer.cancel();
		}
		mapInteractionTimer = null;
		if ( mapTask != null ) {
			mapTask.runOnCurrentThread();
		}
		mapTask = null;
	}
	
	public boolean isUserInteractionRunning() {
		return mapTask != null;
	}

	/**
	 * Plain snapshot filled by getCurrentState and reapplied by setMapState.
	 */
	private class MapState {
		private boolean is3dMode;
		private boolean isNorthernAdjusted;
		private int horizontalOffset;
		private int orientation;
		private int scale;
		private Position fixPoint;
		
		private boolean autoZoomMap;
		private boolean autoMoveMap;
		private boolean autoRotateMap;
		private boolean autoFixPoint;
	} 

	/**
	 * Switches off all four automatic behaviours without taking a snapshot or starting the restore
	 * timer.
	 */
	public void setMapPaused() {
		setAutoZoomMap(false);
		setAutoRotateMap(false);
		setAutoMoveMap(false);
		setAutoFixPoint(false);
	}
	
	private class MapInteractionTimerTask extends TimerTask {
		
		private MapState returnState;
		
		public MapInteractionTimerTask(MapState returnState) {
			this.returnState = returnState;
		}
		
		/**
		 * Shares the old task's MapState object rather than taking a new snapshot.
		 */
		public MapInteractionTimerTask(MapInteractionTimerTask oldTask) {
			this.returnState = oldTask.returnState;
		}
		
		/**
		 * Leaving the two modes runs after setMapState, so a nonzero scale saved by either mode
		 * overrides the snapshot's scale.
		 */
		public void runOnCurrentThread() {
			userInteractionListener.userInteractionStop();
			
			setMapState(returnState);
			update();
			
			setIsZoomToDestinationMode(false);
			setIsRouteOverviewMode(false);

			mapTask = null;
		}
		
		@Override
		public void run() {
			/*
			 * Restoring the map state is done on the activity's UI thread
			 */
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runOnCurrentThread();
				}
			});
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Only the map_autozoom key is acted on; changes to any other key, including
		// map_reset_time, are ignored here.
		if (key.equals("map_autozoom"))
		{
			setAutoZoomMap(sharedPreferences.getBoolean("map_autozoom", false));
		}
	}
}
