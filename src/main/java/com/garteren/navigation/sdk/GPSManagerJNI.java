/*
 * Declares the native GPS service calls: creating and deleting a service handle, opening and
 * closing the device, pushing a fix as a GPSData handle or a raw NMEA sentence, and reading the
 * current position. Loading this class also loads the library through LibraryLoader.
 */
package com.garteren.navigation.sdk;

public class GPSManagerJNI extends LibraryLoader {
  public static native void pushGPSDataJNI(long GPSDataJNI);
  public static native void pushNmeaJNI(String nmea);

  public static native long createGPSServiceJNI();
  public static native long getCurrentPositionJNI() throws NavigationException;

  public static native void deleteGPSServiceJNI(long gpsServiceJNI);

  public static native void openGPSDeviceJNI(long jniCPtrGPSService, boolean nmeaMode, boolean extrapolate, String fileBytes) throws NavigationException;
  public static native void closeGPSDeviceJNI(long jniCPtrGPSService) throws NavigationException;
}
