/*
 * Native fixed-length position array; PositionArray forwards index calls here only when the index
 * is below its recorded length.
 */
package com.garteren.navigation.sdk;

public class PositionArrayJNI {
	public native static long newPositionArray(int length);
	public native static void deletePositionArray(long cPtr);

	public native static long getPositionAt(long cPtr, int pos);
	public native static void setPositionAt(long cPtr, long positionPtr, int pos);
}
