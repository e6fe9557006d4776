/*
 * Native storage of a map position's integer x and y, addressed by Position's peer pointer.
 */
package com.garteren.navigation.sdk;

/**
 * JNI access to com.garteren.navigation.sdk.Position class.
 *
 */
public class PositionJNI {
	public native static long newPosition();
	public native static long toGeoPosition(long cPtr);
	public native static void deletePosition (long cPtr);

	public native static int getSize();

	/**
	 * Position's Parcelable support writes and reads these two values in x, then y order.
	 */
	public native static int getX (long cPtr);
	public native static int getY (long cPtr);
	public native static void setX (long cPtr, int x);
	public native static void setY (long cPtr, int y);
}
