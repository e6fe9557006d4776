/*
 * Native calls behind TraceColor: one allocates a color record and returns its address, one frees
 * it, and four getter and setter pairs read or write the inner and outer day and night values as
 * longs at that address.
 */
package com.garteren.navigation.sdk;

public class TraceColorJNI {
  public static native long newTraceColor();
  public static native void deleteTraceColor(long jarg1);

  public static native long getInnerColorDay(long jarg1);
  public static native void setInnerColorDay(long jarg1, long jarg2);

  public static native long getInnerColorNight(long jarg1);
  public static native void setInnerColorNight(long jarg1, long jarg2);

  public static native long getOuterColorDay(long jarg1);
  public static native void setOuterColorDay(long jarg1, long jarg2);

  public static native long getOuterColorNight(long jarg1);
  public static native void setOuterColorNight(long jarg1, long jarg2);
}
