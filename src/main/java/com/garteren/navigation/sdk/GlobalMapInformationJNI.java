/*
 * Native calls behind GlobalMapInformation that allocate and free a map-information handle and
 * read its two toll flags.
 */
package com.garteren.navigation.sdk;

public class GlobalMapInformationJNI
{
	public static native long newGlobalMapInformation();
	public static native boolean isTollAvailable(long jarg1);
	public static native boolean isTruckTollAvailable(long jarg1);
	public static native void deleteGlobalMapInformation(long jarg1);
}
