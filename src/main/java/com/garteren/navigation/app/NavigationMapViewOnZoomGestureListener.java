/*
 * Turns tap gestures on the navigation map into actions. A one-finger double tap zooms in and a
 * two-finger tap zooms out. A one-finger tap first checks whether it hit a target station. If it
 * did, the station is highlighted and a hint is shown. If it did not, the zoom buttons fade in,
 * the overlay button bar is toggled, and a timer is started that hides the bar after 10 seconds.
 * The two button bars are looked up lazily from the hosting Activity. The fade-out runs through an
 * inner Handler that both the tap path and the timer use.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garteren.navigation.app.view.ZoomButtons;
import com.garteren.navigation.app.view.ZoomInListener;
import com.garteren.navigation.app.view.ZoomOutListener;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.sdk.CoordinateSystem;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.view.MultiFingerTapGestureDetector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationMapViewOnZoomGestureListener extends
        MultiFingerTapGestureDetector.SimpleOnMultiFingerTapGestureListener {

    private final static Logger LOG = LoggerFactory
            .getLogger(NavigationMapViewOnZoomGestureListener.class);

    private MapViewNavigation mapView;

    private LinearLayout overlayButtonBar;
    private LinearLayout standardButtonBar;
    /**
     * Handler() with no arguments binds to the Looper of the thread that creates this listener, so
     * the listener must be built on a thread that has a Looper, such as the UI thread.
     */
    private ButtonBarFadeOutHandler handler = new ButtonBarFadeOutHandler();
    private ZoomInListener zoomInListener;
    private ZoomOutListener zoomOutListener;
    /**
     * Every branch in the constructor replaces this value.
     */
    private int minDistForClickedStation = 90;
    
    public NavigationMapViewOnZoomGestureListener(MapViewNavigation view) {
        mapView = view;

        zoomInListener = new ZoomInListener(view);
        zoomOutListener = new ZoomOutListener(view);
        
        // The hit radius in pixels grows with screen density: up to 160 dpi (DENSITY_DEFAULT) it
        // is 60, up to 240 dpi (DENSITY_HIGH) it is 90, and above that it is 120. For example, a
        // 320 dpi screen gets 120.
        DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mapView.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        
        // Optimize the distance for a sensitive click in dependence of the density of the actual device.
        
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT) {
        	// for small devices (mdpi) 
        	minDistForClickedStation = 60;
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_DEFAULT && metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
        	// for devices with average resolution (hdpi)
        	minDistForClickedStation = 90;
        } else {
        	// for devices with higher resolution (xhdpi, xxhdpi, ...)
        	minDistForClickedStation = 120;
        }
    }

    public LinearLayout getOverlayButtonBar() {
    	// The view is cached once found. If findViewById returns null, the lookup is tried again
    	// on the next call.
    	if (overlayButtonBar == null) {
    		overlayButtonBar = (LinearLayout) ((Activity) mapView.getContext()).findViewById(R.id.button_bar);
    	}
    	return overlayButtonBar;
    }
    
    public LinearLayout getStandardButtonBar() {
        if (standardButtonBar == null) {
    		standardButtonBar = (LinearLayout) ((Activity) mapView.getContext()).findViewById(R.id.ButtonBar);
    	}
    	return standardButtonBar;
    }
    
    @Override
    public boolean onMultiFingerDoubleTap(MultiFingerTapGestureDetector detector) {
    	// Double taps with any other number of fingers are ignored, but they still return true.
    	if (detector.getPointerCount() == 1) {
	        LOG.debug("BEG "+getClass().getSimpleName()+"::onDoubleTap");
	        zoomInListener.onClick(mapView);
	        LOG.debug("END "+getClass().getSimpleName()+"::onDoubleTap");
    	}
        return true;
    }
    
    @Override
    public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector) {
    	if (detector.getPointerCount() == 1) {
	        LOG.debug("BEG "+getClass().getSimpleName()+"::onSingleTapConfirmed");
	        
            // A tap on a station takes priority and suppresses the zoom buttons and the button-bar
            // toggle. Every other one-finger tap also restarts the 10-second fade-out.
            if (!checkIfStationWasClicked(detector.getDownPositionX(), detector.getDownPositionY())) {
				ZoomButtons zoomButtons = (ZoomButtons) ((Activity) mapView.getContext()).findViewById(R.id.buttons_zoom);
				zoomButtons.showWithFadeIn();

				toggleButtonBar();
				sheduleButtonBarFadeout();
            }
	        
	        LOG.debug("END "+getClass().getSimpleName()+"::onSingleTapConfirmed");
    	} else if (detector.getPointerCount() == 2) {
	        LOG.debug("BEG "+getClass().getSimpleName()+"::onTwoFingerTap");
	        zoomOutListener.onClick(mapView);
	        LOG.debug("END "+getClass().getSimpleName()+"::onTwoFingerTap");
    	}
        return true;
    }

    private boolean checkIfStationWasClicked(float posX, float posY) {

        // Scans every target station and keeps the one whose projected pixel position is closest
        // to the tap in straight-line distance. With no stations, minDist stays at
        // Double.MAX_VALUE and the result is false.
        int numberOfStations = Kernel.getInstance().getNavigationService().getNumberOfTargetStations();
        String nearestStationName = null;
        int nearestStationIndex = -1;
        double minDist = Double.MAX_VALUE;

        for (int i = 0; i < numberOfStations; i++) {
            Station station = Kernel.getInstance().getNavigationService().getTargetStationAt(i);
            Position mercatorPos = station.getPosition();
            Position pixelPos = mapView.transformCoordinates(CoordinateSystem.MERCATOR, mercatorPos, CoordinateSystem.PIXEL);
            double pixelDist = Math.hypot(pixelPos.getX() - posX, pixelPos.getY() - posY);

            if (pixelDist < minDist) {
                minDist = pixelDist;
                AddressItem addressItem = new AddressItem(station);
                nearestStationName = addressItem.getFormattedAddress();
                station.getImage();
                nearestStationIndex = i;
            }
        }

        boolean result;

        // For example, on an hdpi screen a station 50 px from the tap counts as hit (50 < 90), but
        // one 95 px away does not. A hit highlights the station for 10000 ms and pauses the map.
        // The big address hint is shown only when tracking mode is off.
        if (minDist < minDistForClickedStation) {

            if (!Kernel.getInstance().getNavigationService().isTrackingMode()) {
                Kernel
                    .getInstance()
                    .getUserHintHelper()
                    .showUserHintBigSign(nearestStationName, 10000, "buttonbar_station", Color.BLACK, Color.WHITE);
            }
            Kernel.getInstance().getNavigationService().hilightTargetStationAt(nearestStationIndex, 10000);

            mapView.setMapInteractionTimer();
            mapView.setMapPaused();
            result = true;

        } else {
            result = false;
        }
        return result;
    }

    private int toggleButtonBar() {
    	// The overlay bar flips between VISIBLE and GONE. In portrait, the standard bar gets the
    	// overlay's old visibility, so the two bars alternate. The returned value is also the
    	// visibility from before the toggle.
    	int visibility = getOverlayButtonBar().getVisibility();
    	if (visibility == View.VISIBLE) {
    		getOverlayButtonBar().setVisibility(View.GONE);
    	} else {
    		getOverlayButtonBar().setVisibility(View.VISIBLE);
    	}
    	
		// Manage the standard button bar of the MapView-Activity
		if (Application.getScreenOrientation((Activity) mapView.getContext()) == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout sbb = getStandardButtonBar();
			if (sbb != null) {
				sbb.setVisibility(visibility);
			}
		}
    	return visibility;
    }

    private void sheduleButtonBarFadeout() {
    	// Any pending fade-out is removed before a new one is posted, so each tap restarts the
    	// full 10-second countdown instead of stacking timers.
    	if (handler.hasMessages(ButtonBarFadeOutHandler.MSG_BUTTON_BAR_FADEOUT)) {
    		handler.removeMessages(ButtonBarFadeOutHandler.MSG_BUTTON_BAR_FADEOUT);
    	}
    	handler.sendEmptyMessageDelayed(ButtonBarFadeOutHandler.MSG_BUTTON_BAR_FADEOUT, 10000);
    }

    class ButtonBarFadeOutHandler extends Handler {

        /**
         * Only identifies the message for this handler. The value is compared, never used as a
         * time.
         */
        public static final int MSG_BUTTON_BAR_FADEOUT = 3000;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_BUTTON_BAR_FADEOUT:
                // Unlike toggleButtonBar, the fade-out shows the standard bar in every
                // orientation, not just in portrait.
                getOverlayButtonBar().setVisibility(View.GONE);
				// Manage the standard button bar of the MapView-Activity
				LinearLayout sbb = getStandardButtonBar();
				if (sbb != null) {
					sbb.setVisibility(View.VISIBLE);
				}
                break;
            }
            super.handleMessage(msg);
        }
    }
}
