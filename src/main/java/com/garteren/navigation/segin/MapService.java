/*
 * Wraps the native map service: each method forwards its stored pointer to MapServiceJNI, along
 * with a Position's pointer where one is given. The map information queries wrap the returned
 * addresses in new owning objects. NoMapException from initialize or changeMapByPosition reaches
 * the caller.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.GlobalMapInformation;
import com.garteren.navigation.sdk.MapInformation;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.exception.NoMapException;

public class MapService
{
  private boolean jniCMemOwn;
  private long jniCPtr;
  
  public MapService(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(MapService obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  public void initialize() throws NoMapException
  {
	  MapServiceJNI.initialize(jniCPtr);
  }

  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        MapServiceJNI.deleteMapService(jniCPtr);
      }

      jniCPtr = 0;
    }
  }

  /**
   * restoreMap and saveMap take the same int session identifier.
   */
  public void restoreMap(int sessionID)
  {
    MapServiceJNI.restoreMap(jniCPtr, sessionID);
  }

  public void saveMap(int sessionID)
  {
    MapServiceJNI.saveMap(jniCPtr, sessionID);
  }
  
  public String getMapCopyRight()
  {
	  return MapServiceJNI.getMapCopyRight(jniCPtr);
  }
  
  public void changeMapByPosition(Position position) throws NoMapException
  {
    MapServiceJNI.changeMapByPosition(jniCPtr, Position.getCPtr(position));
  }
 
  public boolean isPositionInCurrentMap(Position position)
  {
    return MapServiceJNI.isPositionInCurrentMap(jniCPtr, Position.getCPtr(position));
  }
  
  public MapInformation getMapInfoOfCurentMap()
  {
    long cPtr = MapServiceJNI.getMapInfoOfCurentMap(jniCPtr);
 
    // A zero address becomes null; any other address gets a new wrapper built with ownership true
    // on every call.
    return (cPtr == 0) ? null : new MapInformation(cPtr, true);
  }
  
  public GlobalMapInformation getGlobalMapInfo()
  {
    long cPtr = MapServiceJNI.getGlobalMapInfo(jniCPtr);
 
    // Applies the same zero-to-null rule as the current map information, here to the global
    // information.
    return (cPtr == 0) ? null : new GlobalMapInformation(cPtr, true);
  }
}
