package com.garteren.navigation.sdk;

/**
 * Wrapper around a native geographic position stored as scaled integer degrees.
 */
public class GeoPosition extends LibraryLoader {
  private boolean jniCMemOwn;
  private long jniCPtr;

  protected GeoPosition(long cPtr, boolean cMemoryOwn) {
    this.jniCMemOwn = cMemoryOwn;
    this.jniCPtr = cPtr;
  }

  /**
   * converts the GeoPosition into a projected position
   * @see com.garteren.navigation.sdk.Position
   */
  public Position toPosition() {
    // The returned Position owns the new native object and frees it in its own delete().
    long ptr = GeoPositionJNI.toPosition(jniCPtr);
    return new Position(ptr, true);
  }


  /**
   * creates a new GeoPosition
   */
  public GeoPosition() {
    this(GeoPositionJNI.newGeoPosition(), true);
  }
  /**
   * creates a new GeoPosition at the given latitude/longitude
   * @param latitude latitude as double value
   * @param longitude longitude as double value
   */
  public GeoPosition(double latitude, double longitude) {
    this(GeoPositionJNI.newGeoPosition(), true);
    // The cast truncates toward zero rather than rounding.
    setLatitude((int)(latitude * NavigationSDK.SDK_GEOCONVERSION_FACTOR));
    setLongitude((int)(longitude * NavigationSDK.SDK_GEOCONVERSION_FACTOR));
  }

  /**
   * creates a new GeoPosition using the values as degrees scaled by NavigationSDK.SDK_GEOCONVERSION_FACTOR
   * @param latitude as scaled integer value
   * @param longitude as scaled integer value
   */
  public GeoPosition(int latitude, int longitude) {
    this(GeoPositionJNI.newGeoPosition(), true);
    setLatitude(latitude);
    setLongitude(longitude);
  }

  public static long getCPtr(GeoPosition obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
  	delete();
  	super.finalize();
  }

  /**
   * Synchronized and idempotent, so explicit delete and the finalizer never free twice; borrowed
   * pointers are only cleared.
   */
  public synchronized void delete() {
  	if (jniCPtr != 0) {
  		if (jniCMemOwn) {
			  jniCMemOwn = false;
			  GeoPositionJNI.deleteGeoPosition(jniCPtr);
      }
  		jniCPtr = 0;
  	}
  }

  /**
   * @return latitude in degrees scaled by NavigationSDK.SDK_GEOCONVERSION_FACTOR
   */
  public int getLatitude() {
    return GeoPositionJNI.getLatitude(jniCPtr);
  }

  /**
   * @return latitude as double value (degree)
   */
  public double getLatitudeDouble() {
    return ((double) GeoPositionJNI.getLatitude(jniCPtr)) / NavigationSDK.SDK_GEOCONVERSION_FACTOR;
  }

  /**
   * sets the latitude
   * @param latitude in degrees scaled by NavigationSDK.SDK_GEOCONVERSION_FACTOR
   */
  public void setLatitude(int latitude) {
    GeoPositionJNI.setLatitude(jniCPtr, latitude);
  }

  /**
   * @return longitude in degrees scaled by NavigationSDK.SDK_GEOCONVERSION_FACTOR
   */
  public int getLongitude() {
    return GeoPositionJNI.getLongitude(jniCPtr);
  }

  /**
   * @return longitude as double value (degree)
   */
  public double getLongitudeDouble() {
    return ((double) GeoPositionJNI.getLongitude(jniCPtr)) / NavigationSDK.SDK_GEOCONVERSION_FACTOR;
  }

  /**
   * sets the longitude
   * @param longitude in degrees scaled by NavigationSDK.SDK_GEOCONVERSION_FACTOR
   */
  public void setLongitude(int longitude) {
    GeoPositionJNI.setLongitude(jniCPtr, longitude);
  }
}
