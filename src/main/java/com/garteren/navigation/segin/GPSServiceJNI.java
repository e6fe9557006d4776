/*
 * Static native functions of the GPS service, each taking the native service pointer first.
 * Listeners are passed as Java objects together with a long id. Positions and GPS data cross as
 * long handles, which pushGPSData also takes.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.NoGPSLogFileException;

/**
 * Native GPS service calls. Listeners are handed to native code with their id; the GPS data
 * getters return a handle to the service's own data, or 0.
 */
public class GPSServiceJNI {
  public final static native void deleteGPSService(long jarg1);
  public final static native void updateGPS(long jarg1);
  public final static native void addGPSListener(long jarg1, GPSListener aGpsListener, long aID);
  public final static native void removeGPSListener(long jarg1, GPSListener aGpsListener, long aID);
  public final static native void pushNMEA(long jarg1, String chNMEA);
  public final static native String getSimulationFilePath(long jarg1);
  public final static native String getGPSMode(long jarg1);
  /**
   * This is the only call here that declares a checked exception, so callers that change the GPS
   * mode must catch or rethrow NoGPSLogFileException.
   */
  public final static native void handleNewGPSMode(long jarg1, String newMode) throws NoGPSLogFileException;
  public final static native void storeLastValidPosInPrefs(long jarg1);
  /**
   * data is a long handle of the same kind the GPS getters below return, not a Java GPSData
   * object.
   */
  public final static native void pushGPSData(long jarg1, long data);
  public final static native long getCurrentGPSPos(long jarg1);
  public final static native long getLastGPSData(long jarg1);
  public final static native long getLastValidGPSPos(long jarg1);
  public final static native void enablePushing(long jarg1);
  public final static native void disablePushing(long jarg1);
}
