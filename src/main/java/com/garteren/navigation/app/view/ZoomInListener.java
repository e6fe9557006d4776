/*
 * Halves the map scale on each click and redraws; when the map is a navigation map with auto zoom
 * on, it first starts the map interaction timer and turns auto zoom off.
 */
package com.garteren.navigation.app.view;

import android.view.View;

import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.segin.MapViewNavigation;

public class ZoomInListener implements View.OnClickListener {

    private MapView mapView;

    public ZoomInListener(MapView theMapView) {
        this.mapView = theMapView;
    }

    @Override
    public void onClick(View view) {
        if (this.mapView instanceof MapViewNavigation) {
            MapViewNavigation navMapView = (MapViewNavigation) this.mapView;
            if (navMapView.getAutoZoomMap()) {
                navMapView.setMapInteractionTimer();
                navMapView.setAutoZoomMap(false);
            }
        }
        this.mapView.setScale(this.getNewScale());
        this.mapView.update();
    }

    /**
     * calculates a new scale which will zoom in.
     */
    private int getNewScale () {
        // Integer division truncates, so a scale of 5 becomes 2 and a scale of 1 becomes 0.
        return this.mapView.getScale() / 2;
    }

}
