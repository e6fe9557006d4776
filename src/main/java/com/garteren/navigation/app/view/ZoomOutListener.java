/*
 * Doubles the map scale on each click and redraws; when the map is a navigation map with auto zoom
 * on, it first starts the map interaction timer and turns auto zoom off.
 */
package com.garteren.navigation.app.view;

import android.view.View;

import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.segin.MapViewNavigation;

public class ZoomOutListener implements View.OnClickListener {

    private MapView mapView;

    public ZoomOutListener(MapView theMapView) {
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
     * calculates a new scale which will zoom out.
     */
    private int getNewScale () {
        // A scale of 3 becomes 6 and a scale of 0 stays 0; above Integer.MAX_VALUE / 2 the int
        // product wraps to a negative value.
        return this.mapView.getScale() * 2;
    }

}
