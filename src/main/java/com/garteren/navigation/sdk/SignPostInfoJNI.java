/*
 * Native accessors behind SignPostInfo. newSignPostInfo returns the address of a new struct and
 * deleteSignPostInfo frees one. Each getter reads one field of the struct at jarg1, with colours
 * and country code as long and motorway flags as boolean.
 */
package com.garteren.navigation.sdk;

public class SignPostInfoJNI {
	public static native long newSignPostInfo();
  public static native void deleteSignPostInfo(long jarg1);
  public static native String getManoverDirection(long jarg1);
  public static native String getTargetRoadName(long jarg1);
  public static native short getRoadExitNr1(long jarg1);
  public static native short getRoadExitNr2(long jarg1);
  public static native long getCountryCode(long jarg1);
  public static native long getSignPostBackColor(long jarg1);
  public static native long getSignPostTextColor(long jarg1);
  public static native long getSignPostFrameColor(long jarg1);
  public static native long getRoadSignBackColor(long jarg1);
  public static native long getRoadSignTextColor(long jarg1);
  public static native boolean getRoadSignIsMotorWay(long jarg1);
  public static native boolean getSignPostIsMotorWay(long jarg1);
}
