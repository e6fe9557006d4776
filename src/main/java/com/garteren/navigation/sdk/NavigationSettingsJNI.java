/*
 * Declares the native functions behind NavigationSettings: one creates a settings object and one
 * frees it. Each of the others reads or writes one setting and takes the settings address as its
 * first argument.
 */
package com.garteren.navigation.sdk;

public class NavigationSettingsJNI {

	public native static long newNavigationSettings();

	public native static void deleteNavigationSettings(long cPtr);

	public native static long getMissRouting(long cPtr);

	public native static void setMissRouting(long cPtr, long missRoutingPtr);

	public native static int getTimeDelay(long cPtr);

	public native static void setTimeDelay(long cPtr, int timeDelay);

	public native static boolean getNavigStopped(long cPtr);

	public native static void setNavigStopped(long cPtr, boolean navigStopped);

	public native static boolean getVoidReRouting(long cPtr);

	public native static void setVoidReRouting(long cPtr, boolean voidReRouting);

	/**
	 * The strategy is passed as a long; NavigationSettings narrows it to int when matching
	 * ReRouteStrategyMode ids.
	 */
	public native static long getReRouteStrategy(long cPtr);

	public native static void setReRouteStrategy(long cPtr, long reRouteStrategy);

	public native static long getReRouteAttractionFactor(long cPtr);

	public native static void setReRouteAttractionFactor(long cPtr, long reRouteAttractionFactor);
}
