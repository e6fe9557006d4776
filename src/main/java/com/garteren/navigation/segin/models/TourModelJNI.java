/*
 * Native entry points behind TourModel: newTourModel returns a pointer, and every other method
 * takes that pointer as its first argument.
 */
package com.garteren.navigation.segin.models;

public class TourModelJNI {
	public final static native String at(long cPtr, int position);

	public final static native int count(long cPtr);

	public final static native void deleteTourModel(long cPtr);

	public final static native void reload(long cPtr);

	public final static native long newTourModel(String savedTourPath);

	public final static native void loadRoute(long cPtr, int position);
}
