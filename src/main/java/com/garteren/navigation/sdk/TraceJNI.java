/*
 * Native calls behind Trace: allocate and free a trace, read or set its point count, and fetch a
 * point's address by index.
 */
package com.garteren.navigation.sdk;

public class TraceJNI {
  public static native long newTrace();
  public static native void deleteTrace(long jarg1);

  public static native int getCount(long jarg1);
  public static native void setCount(long jarg1, int jarg2);

  public static native long getPointAt(long jarg1, int jarg2);
}
