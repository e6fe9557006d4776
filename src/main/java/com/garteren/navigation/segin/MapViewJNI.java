/*
 * Declares the static native entry points for the map view. createMapView returns the handle, and
 * each other method takes that handle as cPtr; draw also receives the view and the target bitmap.
 */
package com.garteren.navigation.segin;

import android.graphics.Bitmap;

import com.garteren.navigation.sdk.NavigationRuntimeException;

public class MapViewJNI {
	
	public static native int draw(MapView mapView, long cPtr, Bitmap bitmap);
	
	public static native long createMapView();
	
	public static native void translateMapByPixelPos(long cPtr, int srcX, int srcY, int dstX, int dstY) throws NavigationRuntimeException;
	
	public static native void set3dMode(long cPtr, boolean use3dMode);
	
	public static native void zoom2Route(long cPtr, int translateX, int translateY, int id);
	
	public static native void setShowTrafficIconsOnlyOnRoute(long cPtr, boolean showTrafficIcons);
	
	public static native boolean isDrawing(long cPtr);
}
