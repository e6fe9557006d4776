/*
 * Native calls behind TruckWarnings: one allocates the record and returns its address, one frees
 * it, and six pairs read or write a single boolean flag at that address, the setters taking the
 * new value as their second argument.
 */
package com.garteren.navigation.sdk;

public class TruckWarningsJNI {
  public static native long newTruckWarnings();
  public static native void deleteTruckWarnings(long jarg1);

  public static native boolean isSteepHillDownwards(long jarg1);
  public static native void setIsSteepHillDownwards(long jarg1, boolean jarg2);
  public static native boolean isSteepHillUpwards(long jarg1);
  public static native void setIsSteepHillUpwards(long jarg1, boolean jarg2);
  public static native boolean isRiskOfGrounding(long jarg1);
  public static native void setIsRiskOfGrounding(long jarg1, boolean jarg2);
  public static native boolean isSharpCurves(long jarg1);
  public static native void setIsSharpCurves(long jarg1, boolean jarg2);
  public static native boolean isLateralWind(long jarg1);
  public static native void setIsLateralWind(long jarg1, boolean jarg2);
  public static native boolean isTreeOverhang(long jarg1);
  public static native void setIsTreeOverhang(long jarg1, boolean jarg2);
}
