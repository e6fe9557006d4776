/*
 * Native calls behind TraceExt; the guidance kind crosses as an int id, points come back as
 * addresses, and getSizeOfStructure takes no record address.
 */
package com.garteren.navigation.sdk;

public class TraceExtJNI {
  public static native long newTraceExt();
  public static native void deleteTraceExt(long jarg1);

  public static native int getCount(long jarg1);
  public static native void setCount(long jarg1, int jarg2);

  public static native long getPointAt(long jarg1, int jarg2);

  public static native int getGuidanceKind(long jarg1);
  public static native void setGuidanceKind(long jarg1, int jarg2);

  public static native long getSizeOfStructure();
}
