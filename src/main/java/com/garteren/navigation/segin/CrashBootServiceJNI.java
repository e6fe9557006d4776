/*
 * Static native functions of the crash boot service, each taking the native service pointer as its
 * first argument.
 */
package com.garteren.navigation.segin;

/**
 * Native crash boot service calls: resuming a navigation that was running when the app ended.
 */
public class CrashBootServiceJNI {
  public final static native boolean isNavigationResumeable(long jarg1);
  public final static native void resumeNavigation(long jarg1);
  public final static native void reset(long jarg1);
}
