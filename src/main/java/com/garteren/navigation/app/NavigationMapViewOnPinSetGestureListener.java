/*
 * Places a chosen image pin wherever the user taps with a single finger, but only after setPinId
 * has been given an id.
 */
package com.garteren.navigation.app;

import com.garteren.navigation.sdk.CoordinateSystem;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.view.MultiFingerTapGestureDetector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationMapViewOnPinSetGestureListener
		extends MultiFingerTapGestureDetector.SimpleOnMultiFingerTapGestureListener {

	private final static Logger LOG = LoggerFactory
			.getLogger(NavigationMapViewOnPinSetGestureListener.class);

	MapView mapView;

    /**
     * -1 means that no pin is set, so taps are ignored until setPinId gives a real id.
     */
    private int pinId = -1;

	public NavigationMapViewOnPinSetGestureListener(MapView view) {
		mapView = view;
	}

	public void setPinId(int pinId) {
	    this.pinId = pinId;
    }

	@Override
	public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector) {
		if (pinId != -1) {
			// Multi-finger taps are skipped. The float down position is truncated to whole pixels,
			// then changed from pixel to Mercator coordinates. That Mercator position moves the
			// SDK image, is reported to the map's pin listener, and is followed by a redraw.
			if (detector.getPointerCount() == 1) {
	            // tap at mercator position
	            int x = (int) detector.getDownPositionX();
	            int y = (int) detector.getDownPositionY();
	            Position posMercator = mapView.transformCoordinates(CoordinateSystem.PIXEL, new Position(x, y), CoordinateSystem.MERCATOR);
	            NavigationSDK.positionImage(pinId, posMercator);
				mapView.updatePinPosListener(posMercator);
	            mapView.update();
	        }
		}
		// Returns true in every case, so the tap counts as consumed even when no pin moves.
		return true;
	}
}
