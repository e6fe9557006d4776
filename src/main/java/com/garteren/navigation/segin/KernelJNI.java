/*
 * Declares the native entry points of the kernel as static native calls whose first long argument
 * is the kernel's native address. The getters that return long hand back raw native addresses for
 * other wrappers to hold. Only the calls that declare exceptions can raise checked errors from
 * native code.
 */
package com.garteren.navigation.segin;

import android.app.Application;
import android.graphics.Bitmap;

import com.garteren.navigation.segin.exception.InvalidMapException;
import com.garteren.navigation.segin.exception.NoGPSLogFileException;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.exception.SeginException;
import com.garteren.navigation.segin.exception.UserDataException;

public class KernelJNI {
  /**
   * Declares four specific checked exceptions plus SeginException, and callers must handle or
   * propagate each of them.
   */
  public final static native void initialize(long jarg1, boolean jarg2) throws NoMapException, InvalidMapException, NoGPSLogFileException, SeginException;
  public final static native void update(long jarg1);
  /**
   * The only call here that takes the Android Application; it returns a boolean and may raise
   * UserDataException.
   */
  public final static native boolean prepare(long jarg1, Application jarg2, String jarg3, String jarg4, String jarg5, boolean jarg6) throws UserDataException;
  public final static native void eventLoop(long jarg1);
  /**
   * Each getter returning long yields a native address rather than a Java object, and the caller
   * decides whether the wrapper it builds owns that memory.
   */
  public final static native long getNavigationService(long jarg1);
  public final static native long getRegistration(long jarg1);
  public final static native void deleteKernel(long jarg1);

  public final static native long getGuidanceInfoService(long jarg1);
  public final static native long getKeyRingManager(long jarg1);
  public final static native long getUserDataAccess(long jarg1);
  public final static native long getStateController(long jarg1);
  public final static native long getGPSService(long jarg1);
  public final static native long getGeoCodeModel(long jarg1);
  public final static native long getDrawAgent(long jarg1);
  public final static native long getMapService(long jarg1);
  public final static native long getTourModel(long jarg1);
  public final static native long getPOISearchModel(long jarg1);
  public final static native long getInverseGeoCodeModel(long jarg1);
  public final static native long getCountryModel(long jarg1);
  public final static native long getAddressModelFactory(long jarg1);
  public final static native long getIsochroneService(long jarg1);
  /**
   * Selects an engine by an int argument; getRoutingEngineCount reports an int count, and
   * setCurrentRoutingEngine also takes an int while getCurrentRoutingEngine returns an address.
   */
  public final static native long getRoutingEngine(long jarg1, int jarg2);
  public final static native int getRoutingEngineCount(long jarg1);
  public final static native long getCurrentRoutingEngine(long jarg1);
  public final static native void setCurrentRoutingEngine(long jarg1, int jarg2);
  public final static native long getTrafficInfoService(long jarg1);
  public final static native long getManeuverGenerator(long jarg1);
  public final static native long getPOILineSearchService(long jarg1);
  public final static native long getQuerySigner(long jarg1);
  public final static native long getCrashBootService(long jarg1);
  public final static native long getProfileManager(long jarg1);
  /**
   * Major, minor and release numbers come back as three separate ints.
   */
  public final static native int getMajorVersion(long jarg1);
  public final static native int getMinorVersion(long jarg1);
  public final static native int getReleaseNumber(long jarg1);
  public final static native void setSDKDebugMode(long jarg1, boolean jarg2);
  /**
   * Maps and POI sets are added with two strings, while removeMap and removePOIs pass only one
   * string besides the address.
   */
  public final static native void addMap(long jarg1, String jarg2, String jarg3);
  public final static native boolean isInitialized(long jarg1);
  public final static native void addPOIs(long jarg1, String jarg2, String jarg3);
  public final static native void removePOIs(long jarg1, String jarg2);
  public final static native void removeMap(long jarg1, String jarg2);
  public final static native boolean isInTunnel(long jarg1);
  public final static native boolean isDay(long jarg1);
  /**
   * This is the only method here with no native address parameter.
   */
  public final static native long getInstance();
  public final static native String getSdcardPath(long jarg1);
  public final static native String getDataPath(long jarg1);
  public final static native String getBuildNumber(long jarg1);
  public final static native String getRenderingPath(long jarg1);
  public final static native void dumpKeyRingDB(long jarg1);
  public final static native void dumpProfilingData(long jarg1);
  public final static native boolean isProfilingEnabled(long jarg1);
  public final static native void finalizeNative(long jarg1);
  /**
   * Passes an Android Bitmap straight to native code together with the kernel address.
   */
  public final static native void removeFromMap(long jarg1, Bitmap jarg2);
  public final static native void initPOIWarner(long jarg1);
  public final static native void notifyPreferenceChanged(long jarg1, String jarg2);
  public final static native void deactivatePOIWarner(long jarg1);
  public final static native boolean isPOIWarnerActive(long jarg1);
  /**
   * importPreferences and exportPreferences report their outcome only as a boolean.
   */
  public final static native boolean importPreferences(long jarg1, boolean jarg2);
  public final static native boolean exportPreferences(long jarg1);
}
