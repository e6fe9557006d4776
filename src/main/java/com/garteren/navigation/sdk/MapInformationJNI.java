/*
 * Static native accessors for a map information record held in native memory. Each record is
 * addressed by the long handle that newMapInformation returns, so every other call needs a live
 * handle obtained before deleteMapInformation.
 */
package com.garteren.navigation.sdk;

public class MapInformationJNI {
  public static native long newMapInformation();

  /**
   * Frees the native record, after which the handle must not be passed to any accessor.
   */
  public static native void deleteMapInformation(long cPtr);

  public static native void setBaseName(long cPtr, String value);

  public static native String getBaseName(long cPtr);

  public static native void setMapName(long cPtr, String value);

  public static native String getMapName(long cPtr);

  public static native void setSeqNo(long cPtr, String value);

  public static native String getSeqNo(long cPtr);

  public static native void setTimestamp(long cPtr, String value);

  public static native String getTimestamp(long cPtr);

  /**
   * Detail level and the four Major/Minor fields use short, so they are limited to the signed
   * 16-bit range -32768 to 32767.
   */
  public static native void setDetailLevel(long cPtr, short value);

  public static native short getDetailLevel(long cPtr);

  public static native void setBINMajor(long cPtr, short value);

  public static native short getBINMajor(long cPtr);

  public static native void setBINMinor(long cPtr, short value);

  public static native short getBINMinor(long cPtr);

  public static native void setTNSMajor(long cPtr, short value);

  public static native short getTNSMajor(long cPtr);

  public static native void setTNSMinor(long cPtr, short value);

  public static native short getTNSMinor(long cPtr);

  /**
   * The two toll flags can only be read, since no setter is declared for either.
   */
  public static native boolean isTollAvailable(long cPtr);

  public static native boolean isTruckTollAvailable(long cPtr);

  public static native void setCopyright(long cPtr, String value);

  public static native String getCopyright(long cPtr);

  public static native void setCountries(long cPtr, String value);

  public static native String getCountries(long cPtr);

  public static native void setTMCCountries(long cPtr, String value);

  public static native String getTMCCountries(long cPtr);

  /**
   * Both corner values cross the native boundary as plain long values, with no conversion on the
   * Java side.
   */
  public static native void setUpperLeft(long cPtr, long value);

  public static native long getUpperLeft(long cPtr);

  public static native void setLowerRight(long cPtr, long value);

  public static native long getLowerRight(long cPtr);
}
