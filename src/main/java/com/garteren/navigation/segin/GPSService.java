/*
 * Java handle for a native GPS service. It forwards listener registration, NMEA and GPSData input,
 * mode changes and pushing control to GPSServiceJNI, and it wraps the native position records that
 * come back. Each of the three position getters caches one non-owning GPSData wrapper and rebuilds
 * it only when the native address changes. The gps_over_ri flag is kept in the default shared
 * preferences, not in native code.
 */
package com.garteren.navigation.segin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.GPSLocationListener;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.preferences.GPSMode;

public class GPSService {
  private long jniCPtr;
  private boolean jniCMemOwn;
  private GPSLocationListener gpsListener;
  private GPSData currentGPSData;
  private GPSData lastGPSData;
  private GPSData latestValidGPSData;

  public GPSService(long cPtr, boolean cMemoryOwn) {
      // Each service builds its own location listener, which getGpsListener returns.
      gpsListener = new GPSLocationListener();
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;

  }

  public static long getCPtr(GPSService obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  public synchronized void delete() {
    // Native memory is freed only when owned, and the pointer is zeroed so that repeated calls, or
    // finalize after an explicit delete, do nothing.
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        GPSServiceJNI.deleteGPSService(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public void updateGPS() {
    GPSServiceJNI.updateGPS(jniCPtr);
  }

  public void addGPSListener(GPSListener aGpsListener, long aID) {
    GPSServiceJNI.addGPSListener(jniCPtr, aGpsListener, aID);
  }

  public void removeGPSListener(GPSListener aGpsListener, long aID) {
    GPSServiceJNI.removeGPSListener(jniCPtr, aGpsListener, aID);
  }

  public void pushNMEA(String chNMEA) {
    GPSServiceJNI.pushNMEA(jniCPtr, chNMEA);
  }

  public String getSimulationFilePath()
  {
    return GPSServiceJNI.getSimulationFilePath(jniCPtr);
  }

  public GPSMode getGPSMode()
  {
      String gpsmode = GPSServiceJNI.getGPSMode(jniCPtr);
      // GPSMode.getFromValue maps the native mode string back to a GPSMode value.
      return GPSMode.getFromValue(gpsmode);
  }

  public void handleNewGPSMode(GPSMode newMode) throws Exception
  {
      GPSServiceJNI.handleNewGPSMode(jniCPtr, newMode.getValue());
  }

    public GPSLocationListener getGpsListener() {
      return gpsListener;
    }

    public void storeLastValidPosInPrefs() {
    GPSServiceJNI.storeLastValidPosInPrefs(jniCPtr);
  }

  public void pushGPSData(GPSData data)
  {
    // A null data object is sent as pointer 0.
    GPSServiceJNI.pushGPSData(jniCPtr, GPSData.getCPtr(data));
  }

    public GPSData getCurrentGPSPos()
    {
        long addr = GPSServiceJNI.getCurrentGPSPos(jniCPtr);


        // Comparing addresses lets repeated calls return the same wrapper while the record stays
        // at one native address. When the cache is null and addr is 0, this branch returns the
        // null cache; a stale cache with addr 0 falls through to null and is kept.
        if (GPSData.getCPtr(currentGPSData) == addr)
        {
            return currentGPSData;
        }
        else if (addr != 0)
        {
            // Passing false means the record belongs to native code and this wrapper does not free
            // it.
            currentGPSData = new GPSData(addr, false);
            return currentGPSData;
        }
        else
        {
            return null;
        }
    }
    
    public GPSData getLastGPSData() {
        long addr = GPSServiceJNI.getLastGPSData(jniCPtr);
    
    
        if (GPSData.getCPtr(lastGPSData) == addr)
        {
            return lastGPSData;
        }
        else if (addr != 0)
        {
            lastGPSData = new GPSData(addr, false);
            return lastGPSData;
        }
        else
        {
            return null;
        }
    }

    public GPSData getLastValidGPSPos()
    {
        long addr = GPSServiceJNI.getLastValidGPSPos(jniCPtr);
        if (GPSData.getCPtr(latestValidGPSData) == addr)
        {
            return latestValidGPSData;
        }
        else if (addr != 0)
        {
            latestValidGPSData = new GPSData(addr, false);
            return latestValidGPSData;
        }
        else
        {
            return null;
        }
    }

    public void enablePushing()
    {
            GPSServiceJNI.enablePushing(jniCPtr);
    }

    public void disablePushing()
    {
      GPSServiceJNI.disablePushing(jniCPtr);
    }
    
    public void setLocationFromRI(boolean active) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
        // commit writes the flag synchronously before returning, so useLocationFromRI sees the new
        // value at once.
        prefs.edit().putBoolean("gps_over_ri", active).commit();
    }
    
    public boolean useLocationFromRI() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
        // Defaults to false when the flag was never stored.
        return prefs.getBoolean("gps_over_ri", false);
    }
    
}
