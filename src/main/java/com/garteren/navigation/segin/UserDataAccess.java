/*
 * Wraps a native user data store behind a long handle: saved destinations, favorites, home and
 * office entries, geocoding input search results and key-value entries. Each method passes the
 * handle, plus the handles of any argument objects, to UserDataAccessJNI. Lookups wrap non-zero
 * handles as owning Station, InputSearchResult or KeyValue instances and return null for 0.
 * Methods that add stations or search results declare DiskFullException from native code.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;

/**
 * The UserDataAccess class manages the user data consisting of station data and data for the
 * geocoding autosuggest function. UserDataAccess provides station data such as Stations,
 * Destinations and input search results to the user.<br>
 */
public class UserDataAccess {
  /**
   * When true, delete frees the native store; set from the constructor's second argument.
   */
  private boolean jniCMemOwn;
  private long jniCPtr;

  public UserDataAccess(long pointer, boolean createdInNative) {
    jniCMemOwn = createdInNative;
    jniCPtr = pointer;
  }

  /**
   * Gives the handle for native calls, with 0 standing for null.
   */
  public static long getCPtr(UserDataAccess userDataAccessReceiverToConvert) {
    return (userDataAccessReceiverToConvert == null) ? 0 : userDataAccessReceiverToConvert.jniCPtr;
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Ownership is cleared before the native free, so a repeated call or the later finalizer frees
   * nothing twice.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        UserDataAccessJNI.deleteUserDataAccess(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public long getDestinationCount() {
    return UserDataAccessJNI.getDestinationCount(jniCPtr);
  }
  
  public int getFavoriteDestinationCount() {
    // Narrows the native long count to int, whereas getDestinationCount returns the long as is.
    return (int) UserDataAccessJNI.getFavoriteDestinationCount(jniCPtr);
  }

  public void addDestination(Station destinationToAdd) throws DiskFullException {
    // A null destination is sent as handle 0, and the DiskFullException from native code passes
    // straight through.
    long addrOfDestinationToAdd = Station.getCPtr(destinationToAdd);
    UserDataAccessJNI.addDestination(jniCPtr, addrOfDestinationToAdd);
  }

  public Station getHomeDestination() {
    long cPtr = UserDataAccessJNI.getHomeDestination(jniCPtr);
    // The returned Station owns its native object, so deleting or finalizing it frees that object;
    // a 0 handle yields null.
    return (cPtr == 0) ? null : new Station(cPtr, true);
  }

  public Station getOfficeDestination() {
    long cPtr = UserDataAccessJNI.getOfficeDestination(jniCPtr);
    return (cPtr == 0) ? null : new Station(cPtr, true);
  }

  public Station getDestination(int position) {
    long cPtr = UserDataAccessJNI.getDestination(jniCPtr, position);
    // Same owning wrap as getHomeDestination, for the entry at the given position.
    return (cPtr == 0) ? null : new Station(cPtr, true);
  }
  
  public Station getFavoriteDestination(int position) {
    long cPtr = UserDataAccessJNI.getFavoriteDestination(jniCPtr, position);
    return (cPtr == 0) ? null : new Station(cPtr, true);
  }

  public void modifyDestinationState(Station destinationToModify) {
    // A null destination, or one already deleted, gives handle 0 and is skipped by the check
    // below.
    long addrOfDestinationToModify = Station.getCPtr(destinationToModify);
    // Only stations backed by a native object are modified.
    if (addrOfDestinationToModify != 0) {
      UserDataAccessJNI.modifyDestinationState(jniCPtr, addrOfDestinationToModify);
    }
  }

  public int getInputSearchResultCount(int country, String map, String parish, String street, String houseno) {
    // Forwards the country code and the four text filters unchanged; getInputSearchResult takes
    // the same five values after its index.
    return UserDataAccessJNI.getInputSearchResultCount(jniCPtr, country, map, parish, street, houseno);
  }
  
  public InputSearchResult getInputSearchResult(int index, int country, String map, String parish, String street, String houseno) {
    long cPtr = UserDataAccessJNI.getInputSearchResult(jniCPtr, index, country, map, parish, street, houseno);
    // The InputSearchResult owns its native object; a 0 handle yields null.
    return (cPtr == 0) ? null : new InputSearchResult(cPtr, true);
  }

  public void addInputSearchResult(InputSearchResult inputSearchResult) throws DiskFullException {
    long addrOfInputSearchResult = InputSearchResult.getCPtr(inputSearchResult);
    UserDataAccessJNI.addInputSearchResult(jniCPtr, addrOfInputSearchResult);
  }

  public void addValueByKey(KeyValue value) {
    // A null value is sent as handle 0.
    long addrOfValue = KeyValue.getCPtr(value);
    UserDataAccessJNI.addValueByKey(jniCPtr, addrOfValue);
  }

  public KeyValue getValueByKey(String key, int priority) {
    // Looks up by key and priority; the KeyValue owns its native object, and a 0 handle yields
    // null.
    long cPtr = UserDataAccessJNI.getValueByKey(jniCPtr, key, priority);
    return (cPtr == 0) ? null : new KeyValue(cPtr, true);
  }
}
