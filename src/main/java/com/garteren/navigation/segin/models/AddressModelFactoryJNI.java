/*
 * Static native declarations for the address model factory. Every call passes the factory's raw
 * pointer as a long, and this class keeps no state of its own.
 */
package com.garteren.navigation.segin.models;

/**
 * Native entry points for AddressModelFactory. Every cPtr argument is the pointer held by a live
 * AddressModelFactory.
 */
public class AddressModelFactoryJNI {
	public final static native void deleteAddressModelFactory(long cPtr);

	public final static native long getCurrentSearchModel(long cPtr);

	/**
	 * Takes a second raw pointer: the model to make current.
	 */
	public final static native void setCurrentSearch(long cPtr, long model);

	public final static native long getSearchModelOfType(long cPtr, int type);

	public final static native long[] getNextModel(long cPtr);

	public final static native long getSearchHistory(long cPtr);

	public final static native void goBackInModelHistory(long cPtr);

	public final static native void reset(long cPtr);
}
