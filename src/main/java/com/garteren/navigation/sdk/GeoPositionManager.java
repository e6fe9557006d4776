/*
 * Gives a GeoPosition view of the native result struct and rebuilds the cached wrapper only when
 * the struct's address differs from the one it holds.
 */
package com.garteren.navigation.sdk;

public class GeoPositionManager extends ResultManager {
  private GeoPosition resultBuffer;

  protected GeoPositionManager(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public GeoPosition getGeoPosition() {
    long address = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);

    if( resultBuffer == null ||
        GeoPosition.getCPtr(resultBuffer) != address) {
      resultBuffer = new GeoPosition(address, true);
    }
    return resultBuffer;
  }
}
