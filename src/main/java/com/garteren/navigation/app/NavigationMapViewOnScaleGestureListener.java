/*
 * Extends pinch-zoom handling. For each scale event it pauses the map and its interaction timer,
 * and when scaling ends it sets the interaction timer again. In both cases it then passes the
 * event on to the base listener.
 */
package com.garteren.navigation.app;

import android.view.ScaleGestureDetector;
import com.garteren.navigation.app.view.MapViewOnScaleGestureListener;
import com.garteren.navigation.segin.MapViewNavigation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationMapViewOnScaleGestureListener extends
		MapViewOnScaleGestureListener {

	private final static Logger LOG = LoggerFactory
			.getLogger(NavigationMapViewOnScaleGestureListener.class);

	private MapViewNavigation m_view;

	public NavigationMapViewOnScaleGestureListener(MapViewNavigation view) {
		super(view);
		m_view = view;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		m_view.setMapInteractionTimer();
		m_view.setMapPaused();
		m_view.pauseMapInteractionTimer();
		// The base listener's return value is passed through unchanged, so the detector decides
		// whether to keep accumulating the scale as the base class decides.
		return super.onScale(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		m_view.setMapInteractionTimer();
		super.onScaleEnd(detector);
	}
}
