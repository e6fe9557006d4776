/*
 * Declares the native entry points behind GPSData. Each method takes the record handle as its
 * first argument, and each setter takes the new value as its second. newGPSData returns a handle
 * that deleteGPSData frees. Position getters return handles that GPSData wraps without ownership,
 * and position setters take the handle of the object to store. The class does not extend
 * LibraryLoader, so the native library must already be loaded, for example by initializing
 * GPSData, before these methods are called.
 */
package com.garteren.navigation.sdk;

public class GPSDataJNI
{
	public static native long newGPSData();
	public static native void deleteGPSData(long jarg1);
	public static native long getGPSPosition(long jarg1);
	public static native long getGPSPositionMerc(long jarg1);
	public static native int getAltitude(long jarg1);
	public static native int getVelocity(long jarg1);
	public static native int getCourse(long jarg1);
	public static native int getQuality(long jarg1);
	public static native short getNoSats(long jarg1);
	/**
	 * Returns the date packed as DDMMYY, which GPSData.getDate unpacks.
	 */
	public static native long getDate(long jarg1);
	/**
	 * Returns the time packed as HHMMSSss, which GPSData.getTime unpacks.
	 */
	public static native long getTime(long jarg1);
	public static native void setGPSPosition(long jarg1, long jarg2);
	public static native void setGPSPositionMerc(long jarg1, long jarg2);
	public static native void setAltitude(long jarg1, int jarg2);
	public static native void setVelocity(long jarg1, int jarg2);
	public static native void setCourse(long jarg1, int jarg2);
	public static native void setQuality(long jarg1, int jarg2);
	public static native void setNoSats(long jarg1, short jarg2);
	public static native short getFix(long jarg1);
	public static native void setFix(long jarg1, short jarg2);
	public static native void setDate(long jarg1, long jarg2);
	public static native void setTime(long jarg1, long jarg2);
	public static native int getGeoidSep(long jarg1);
	public static native void setGeoidSep(long jarg1, int jarg2);
	public static native short getNoSatsInView(long jarg1);
	public static native void setNoSatsInView(long jarg1, short jarg2);
	public static native boolean isExtraPolated(long jarg1);
	public static native void setIsExtraPolated(long jarg1, boolean jarg2);
	public static native long getExtraPolatedPos(long jarg1);
	public static native void setExtraPolatedPos(long jarg1, long jarg2);
	public static native int getExtraPolatedVelocity(long jarg1);
	public static native void setExtraPolatedVelocity(long jarg1, int jarg2);
	public static native int getExtraPolatedCourse(long jarg1);
	public static native void setExtraPolatedCourse(long jarg1, int jarg2);
}
