/*
 * Wraps a native traffic service handle and forwards each call to TrafficInfoServiceJNI. Results
 * fetched by index come back as TrafficSearchResult wrappers that own their native objects, or
 * null for handle 0. Listeners are registered together with a client data id that is passed
 * straight to native code. The route delay is limited in Java to the range of one day.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.TrafficSearchResult;

/**
 * The traffic service that manages traffic information.
 * 
 */
public class TrafficInfoService {
  private long jniCPtr;
  /**
   * The constructor does not assign this, so it keeps its default false and delete only zeroes the
   * handle without freeing the native service.
   */
  private boolean jniCMemOwn;

  /**
   * Wraps an existing native service without taking ownership.
   */
  public TrafficInfoService(long cPtr) {
    jniCPtr = cPtr;
  }

  public static long getCPtr(TrafficInfoService trafficInfoReceiverToConvert) {
    return (trafficInfoReceiverToConvert == null) ? 0 : trafficInfoReceiverToConvert.jniCPtr;
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The synchronized check-then-clear makes repeated calls harmless; afterwards every method
   * passes handle 0.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TrafficInfoServiceJNI.deleteTrafficInfoService(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  /* Initializes the traffic service.
   */
  public int initialize() {
    return TrafficInfoServiceJNI.initialize(jniCPtr);
  }

  public int getTrafficInfoResultCount() {
    return TrafficInfoServiceJNI.getTrafficInfoResultCount(jniCPtr);
  }

  public int getTrafficInfoResultCountForBar() {
    return TrafficInfoServiceJNI.getTrafficInfoResultCountForBar(jniCPtr);
  }

  public int getTrafficSituationOnRoute() {
    return TrafficInfoServiceJNI.getTrafficSituationOnRoute(jniCPtr);
  }
  
  public int getTrafficInfoDelayOnRoute(boolean wholeRoute) {
    int result = TrafficInfoServiceJNI.getTrafficInfoDelayOnRoute(jniCPtr, wholeRoute);
    // Delays outside of 0 to 24 hours (in seconds) are treated as no delay
    if(result < 0 || result > 86400)
    {
      // For example, a native result of -1 or 90000 returns 0, while 86400 itself is kept.
      result = 0;
    }
    return result;
  }

  public void addTrafficInfoServiceListener(TrafficInfoServiceListener trafficInfoListener, long clientDataId) {
    // The Java listener object itself is handed to native code along with clientDataId.
    TrafficInfoServiceJNI.addTrafficInfoServiceListener(jniCPtr, trafficInfoListener, clientDataId);
  }

  public void removeTrafficInfoServiceListener(TrafficInfoServiceListener trafficInfoListener, long clientDataId) {
    TrafficInfoServiceJNI.removeTrafficInfoServiceListener(jniCPtr, trafficInfoListener, clientDataId);
  }

  public int updateTrafficInfos(Position guidancePosition) {
    // A null guidancePosition is sent as handle 0.
    return TrafficInfoServiceJNI.updateTrafficInfos(jniCPtr, Position.getCPtr(guidancePosition));
  }

  public void setDistance(int distance) {
    TrafficInfoServiceJNI.setDistance(jniCPtr, distance);
  }

  public void setType(int type) {
    TrafficInfoServiceJNI.setType(jniCPtr, type);
  }

  public void setLanguageCode(int code) {
    TrafficInfoServiceJNI.setLanguageCode(jniCPtr, code);
  }

  public TrafficSearchResult getTrafficInfoResult(int index) {
    long cPtr = TrafficInfoServiceJNI.getTrafficInfoResult(jniCPtr, index);
    // The result owns its native object (true), so deleting it frees that object; a 0 handle
    // yields null.
    return (cPtr == 0) ? null : new TrafficSearchResult(cPtr, true);
  }

  public TrafficSearchResult getTrafficInfoResultForBar(int index) {
    long cPtr = TrafficInfoServiceJNI.getTrafficInfoResultForBar(jniCPtr, index);
    // Same wrapping as getTrafficInfoResult, but indexes into the bar result list counted by
    // getTrafficInfoResultCountForBar.
    return (cPtr == 0) ? null : new TrafficSearchResult(cPtr, true);
  }

  public void enable() {
    TrafficInfoServiceJNI.enable(jniCPtr);
  }

  public void disable() {
    TrafficInfoServiceJNI.disable(jniCPtr);
  }

  public boolean isTrafficInfoAllowed() {
    return TrafficInfoServiceJNI.isTrafficInfoAllowed(jniCPtr);
  }

  public boolean isEnabled() {
    return TrafficInfoServiceJNI.isEnabled(jniCPtr);
  }
}
