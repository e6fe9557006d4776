/*
 * Native calls behind TollInformation: allocate and free the record, read and write its two
 * lengths, and get or set its two colors, which travel as long addresses of native TraceColor
 * records rather than as objects.
 */
package com.garteren.navigation.sdk;

public class TollInformationJNI {
  public static native long newTollInformation();
  public static native void deleteTollInformation(long jarg1);
  
  public static native long getTollLength(long jarg1);
  public static native void setTollLength(long jarg1, long jarg2);
  public static native long getEcotaxeLength(long jarg1);
  public static native void setEcotaxeLength(long jarg1, long jarg2);

  public static native long getTollColor(long jarg1);
  public static native void setTollColor(long jarg1, long jarg2);
  public static native long getEcotaxeColor(long jarg1);
  public static native void setEcotaxeColor(long jarg1, long jarg2);
}
