package com.garteren.navigation.sdk;

/**
 * Contains the result data and the error code of a geocode request.
 */
public class SimpleGeoCodeResult extends ErrorResultHandler {
  /**
   * These references are cleared by destroyGeocodeResult, so both getters return null after it has
   * run.
   */
  private SimpleAddress resultAddress;
  private Position resultPosition;
  private long index;

  /**
   * The index is the only thing that lets destroyGeocodeResult find the native result again, so it
   * must be the one the geocode request reported.
   */
  public SimpleGeoCodeResult(SimpleAddress resultAddress,
      Position resultPosition, int error, long index) {
    super(error);
    this.resultAddress = resultAddress;
    this.resultPosition = resultPosition;
    this.index = index;
  }

  public SimpleAddress getResultAddress() {
    return resultAddress;
  }

  public Position getResultPosition() {
    return resultPosition;
  }

  /**
   * Destroys the result of a geocode request.
   * <P>
   * Must be called after evaluation of the geocode result.
   * 
   * @throws NavigationException
   */
  public void destroyGeocodeResult() throws NavigationException {
    // The native result is freed first. If that call throws, the address and position stay set.
    NavigationSDK.destroyGeocodeResult(index);

    // Destroy the datasources
    resultAddress = null;
    resultPosition = null;
  }
}
