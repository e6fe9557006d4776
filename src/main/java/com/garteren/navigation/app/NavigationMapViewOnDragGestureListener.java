/*
 * Extends the map drag handling. When a drag starts it pauses the map and its interaction timer,
 * and when the drag ends it sets the interaction timer again. In both cases it then hands the
 * gesture on to the base listener.
 */
package com.garteren.navigation.app;

import com.garteren.navigation.app.view.MapViewOnDragGestureListener;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.view.DragGestureDetector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationMapViewOnDragGestureListener extends
		MapViewOnDragGestureListener {

	private final static Logger LOG = LoggerFactory
			.getLogger(NavigationMapViewOnDragGestureListener.class);

	private MapViewNavigation m_view;

	public NavigationMapViewOnDragGestureListener(MapViewNavigation view) {
		super(view);
		m_view = view;
	}

	/**
	 * The three calls on the view run before the base class moves the map.
	 */
	public boolean onDragBegin(DragGestureDetector detector) {
		m_view.setMapInteractionTimer();
		m_view.setMapPaused();
		m_view.pauseMapInteractionTimer();
		return super.onDragBegin(detector);
	}

	public boolean onDragEnd(DragGestureDetector detector) {
		m_view.setMapInteractionTimer();
		return super.onDragEnd(detector);
	}
}
