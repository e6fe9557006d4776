/*
 * Static native entry points that MapView forwards to, each taking the handle from createMapView
 * as its first argument. MapView uses them in this order: createMapView, then initializeNative
 * with a bitmap, then repeated draw calls into that bitmap, then finalizeNative on resize or
 * finish, and finally deleteMapView when its owning Java object is deleted.
 */
package com.garteren.navigation.sdk;

import android.graphics.Bitmap;

public class MapViewJNI extends LibraryLoader {
	/**
	 * Returns the handle MapView stores in jniCPtr, and MapView passes it to deleteMapView at most
	 * once, guarded by its ownership flag.
	 */
	public static native long createMapView();
	/**
	 * polyPoints is the native address of the first Position, and polyCount tells how many points
	 * to use from there. MapView returns -1 itself for null or empty input without calling this.
	 */
	public static native int addTrace(long cPtr, boolean isRouteTrace, int polyCount, long polyPoints, int skinTraceType, int innerWidth, int outerWidth, int alpha)
			throws NavigationRuntimeException;
	/**
	 * MapView records the same flag in its ccpVisible field before forwarding.
	 */
	public static native void ccpVisible(long cPtr, boolean visible);
	public static native void deleteMapView(long cPtr);
	/**
	 * Renders into the bitmap given to initializeNative, and MapView.draw then copies that bitmap
	 * to the canvas; the int result is ignored there.
	 */
	public static native int draw(long cPtr, Bitmap canvas) throws NavigationRuntimeException;
	/**
	 * MapView calls this on every surface resize before re-initializing with a new bitmap, and
	 * also from finish, but never frees the native view here.
	 */
	public static native void finalizeNative(long cPtr)  throws NavigationRuntimeException;
	public static native boolean get3dMode(long cPtr) throws NavigationRuntimeException;
	public static native int getBackgroundColor(long cPtr) throws NavigationRuntimeException;
	public static native int getBrightness(long cPtr) throws NavigationRuntimeException;
	/**
	 * Returns a native Position handle or 0. MapView throws NullPointerException on 0 and
	 * otherwise wraps the handle as an owning Position.
	 */
	public static native long getCenter(long cPtr) throws NavigationRuntimeException;
	public static native long getFixPoint(long cPtr) throws NavigationRuntimeException;
	public static native boolean getGrayMode(long cPtr) throws NavigationRuntimeException;
	/**
	 * Neither manoeuvre-arrow getter has a MapView wrapper; only the setter is forwarded.
	 */
	public static native boolean getManoeuvreArrowVisibility2d(long cPtr) throws NavigationRuntimeException;
	public static native boolean getManoeuvreArrowVisibility3d(long cPtr) throws NavigationRuntimeException;
	public static native long getMapMarkerCenter(long cPtr) throws NavigationRuntimeException;
	public static native boolean getMapMarkerNorthernAdjusted(long cPtr) throws NavigationRuntimeException;
	public static native int getMapMarkerOrientation(long cPtr) throws NavigationRuntimeException;
	public static native int getMapMarkerStyle(long cPtr) throws NavigationRuntimeException;
	public static native boolean getNightMode(long cPtr) throws NavigationRuntimeException;
	public static native int getOrientation(long cPtr) throws NavigationRuntimeException;
	public static native boolean getRenderHouseNr(long cPtr) throws NavigationRuntimeException;
	public static native boolean getRenderStreetNames(long cPtr) throws NavigationRuntimeException;
	public static native int getScale(long cPtr) throws NavigationRuntimeException;
	/**
	 * Binds the native view to the bitmap. In half resolution mode that bitmap is the surface size
	 * divided by the factor, so 1080x1920 with factor 2 gives 540x960.
	 */
	public static native void initializeNative(long cPtr, Bitmap canvas) throws NavigationRuntimeException;
	public static native void removeTrace(long cPtr, int traceHandle) throws NavigationRuntimeException;
	public static native void set3dMode(long cPtr, boolean mode3d) throws NavigationRuntimeException;
	public static native void setAutoMoveMap(long cPtr, boolean automove);
	public static native void setBrightness(long cPtr, int brightness) throws NavigationRuntimeException;
	/**
	 * center is a Position handle. The one-argument MapView.setCenter passes false for
	 * isRelMovement.
	 */
	public static native void setCenter(long cPtr, long center, boolean isRelMovement) throws NavigationRuntimeException;
	public static native void setFixPoint(long cPtr, long relPos) throws NavigationRuntimeException;
	public static native void setGrayMode(long cPtr, boolean gray) throws NavigationRuntimeException;
	public static native void setManoverArrowVisibility(long cPtr, boolean manoverArrowVisibility2d, boolean manoverArrowVisibility3d) throws NavigationRuntimeException;
	public static native void setMapMarker(long cPtr, long center, int orientation, boolean northernAdjusted, int markeStyleId) throws NavigationRuntimeException;
	public static native void setNavigationInformation(long cPtr, long navInfo);
	public static native void setNightMode(long cPtr, boolean nightMode) throws NavigationRuntimeException;
	public static native void setOrientation(long cPtr, int orientation) throws NavigationRuntimeException;
	public static native void setScale(long cPtr, int scale) throws NavigationRuntimeException;
	public static native void setScalePosition(long cPtr, long relPos);
	public static native void setStandardTraceParameters(long cPtr, short defaultLineWidth2d,
			int movingMapStandardRouteColorInner2d, int movingMapStandardRouteColorOuter2d,
			int simulationStandardTraceColorRgbaInner) throws NavigationRuntimeException;
	public static native void setStyles(long cPtr, boolean renderCrossroads, boolean renderStreetNames) throws NavigationRuntimeException;
	/**
	 * source and destination are CoordinateSystem ids. MapView turns a 0 result into null and
	 * wraps any other value as an owning Position.
	 */
	public static native long transformCoordinates(long cPtr, int source, long original, int destination) throws NavigationRuntimeException;
	public static native void translateMapByPixelPos(long cPtr, int iOldX, int iOldY, int iNewX, int iNewY) throws NavigationRuntimeException;
	public static native void zoom2Route(long cPtr, int paddingLeftTop, int paddingBottomRight, int page);
	public static native boolean zoom2Trace(long cPtr, int traceHandle, int paddingLeftTop, int paddingBottomRight);
}
