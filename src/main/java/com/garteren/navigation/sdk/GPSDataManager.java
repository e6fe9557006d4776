/*
 * Returns a GPSData view of the native result struct and keeps the cached wrapper until the
 * struct's address changes, when it wraps the new address.
 */
package com.garteren.navigation.sdk;

public class GPSDataManager extends ResultManager {
  private GPSData resultBuffer;

  protected GPSDataManager(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public GPSData getGPSData() {
    long address = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

    if( resultBuffer == null ||
        GPSData.getCPtr(resultBuffer) != address) {
      resultBuffer = new GPSData(address, true);
    }
    return resultBuffer;  }
}
