/*
 * Forwards layer activation, filter choice and layer lookup to the native service behind the held
 * pointer. The layer id that getLayerID returns is what activate and deactivate take.
 */
package com.garteren.navigation.segin;

/**
 * Wrapper for the native POI line search service: POI layers are activated with a corridor
 * (width beside the route and length ahead, in meters), and the models of segin.models
 * POILineSearchModel read the results of a filter.
 */
public class POILineSearchService {
  private boolean jniCMemOwn;
  private long jniCPtr;

  public POILineSearchService(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(POILineSearchService obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Frees the service only for an owning wrapper, clearing the flag first so the free happens
   * once.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        POILineSearchServiceJNI.deletePOILineSearchService(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public void activate(int layerId, int width, int length) {
    POILineSearchServiceJNI.activate(jniCPtr, layerId, width, length);
  }

  public void deactivate(int layerId) {
    POILineSearchServiceJNI.deactivate(jniCPtr, layerId);
  }

  public void setActiveFilterId(int filterId) {
    POILineSearchServiceJNI.setActiveFilterId(jniCPtr, filterId);
  }

  /**
   * @return the id of the POI layer of that name, 65535 if no map holds it
   */
  public int getLayerID(String layerName) {
    // Check the result against 65535 before passing it to activate, because that value marks a
    // layer name that no map holds.
    return POILineSearchServiceJNI.getLayerID(jniCPtr, layerName);
  }
}
