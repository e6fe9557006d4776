/*
 * Extends the map rotation handling. During a rotation it pauses the map and its interaction
 * timer, and when the rotation ends it sets the interaction timer again. In both cases it then
 * calls the base listener.
 */
package com.garteren.navigation.app;

import com.garteren.navigation.app.view.MapViewOnRotateGestureListener;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.view.RotateGestureDetector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationMapViewOnRotateGestureListener extends
		MapViewOnRotateGestureListener {

	private final static Logger LOG = LoggerFactory
			.getLogger(NavigationMapViewOnRotateGestureListener.class);

	private MapViewNavigation m_view;
	
	public NavigationMapViewOnRotateGestureListener(MapViewNavigation view) {
		super(view);
		m_view = view;
	}

	@Override
	public boolean onRotate(RotateGestureDetector detector) {
		// Runs on every rotate event, not just once, so the pause is applied again throughout the
		// gesture.
		m_view.setMapInteractionTimer();
		m_view.setMapPaused();
		m_view.pauseMapInteractionTimer();
		return super.onRotate(detector);
	}
	
	@Override
	public boolean onRotateEnd(RotateGestureDetector detector) {
		m_view.setMapInteractionTimer();
		return super.onRotateEnd(detector);
	}
}
