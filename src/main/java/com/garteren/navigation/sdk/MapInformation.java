package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

/** Contains information about map and base id. */
public class MapInformation extends LibraryLoader
{
  private long jniCPtr;
  private boolean jniCMemOwn;
  
  public MapInformation()
  {
    this(MapInformationJNI.newMapInformation(), true);
  }
  
  /**
   * Public, unlike the other wrappers, so any caller can wrap a raw pointer and choose whether
   * this object frees it.
   */
  public MapInformation(long cPtr, boolean cMemoryOwn)
  {
    this.jniCPtr = cPtr;
    this.jniCMemOwn = cMemoryOwn;
  }
  
  /** For internal use only. */
  public static long getCPtr(MapInformation obj)
  {
    return obj == null ? 0 : obj.jniCPtr;
  }
  
  @Override
  protected void finalize() throws Throwable
  {
    delete();
    super.finalize();
  }
  
  /**
   * Frees owned memory once and zeroes the pointer, so later calls and finalization do nothing.
   */
  public synchronized void delete()
  {
    if (jniCPtr != 0)
    {
      if (jniCMemOwn)
      {
        jniCMemOwn = false;
        MapInformationJNI.deleteMapInformation(jniCPtr);
      }
      jniCPtr = 0;
    }
  }
  
  /** The upper-left position of the map. */
  public Position getUpperLeft()
  {
    // The returned Position is borrowed from this structure and null when the native pointer is 0.
    long cPtr = MapInformationJNI.getUpperLeft(jniCPtr);
    return (cPtr == 0 ? null : new Position(cPtr, false));
  }
  
  /** The upper-left position of the map. */
  public void setUpperLeft(Position upperLeft)
  {
    long cPtr = Position.getCPtr(upperLeft);
    MapInformationJNI.setUpperLeft(jniCPtr, cPtr);
  }
  
  /** The lower-right position of the map. */
  public Position getLowerRight()
  {
    long cPtr = MapInformationJNI.getLowerRight(jniCPtr);
    return (cPtr == 0 ? null : new Position(cPtr, false));
  }
  
  /** The lower-right position of the map. */
  public void setLowerRight(Position lowerRight)
  {
    long cPtr = Position.getCPtr(lowerRight);
    MapInformationJNI.setLowerRight(jniCPtr, cPtr);
  }
  
  /** A comma separated list of valid countries. */
  public String getCountries()
  {
    return MapInformationJNI.getCountries(jniCPtr);
  }
  
  /** A comma separated list of valid countries. */
  public void setCountries(String countries)
  {
    // At most 127 characters; longer lists throw and null throws NullPointerException.
    if (countries.length() > 127)
      throw new InvalidParameterException("Comma separated list of countries "+countries+" too long.");
    MapInformationJNI.setCountries(jniCPtr, countries);
  }
  
  /** A comma separated list of valid TMC countries. */
  public String getTMCCountries()
  {
    return MapInformationJNI.getTMCCountries(jniCPtr);
  }
  
  /** A comma separated list of valid TMC countries. */
  public void setTMCCountries(String tMCCountries)
  {
    if (tMCCountries.length() > 127)
      throw new InvalidParameterException("Comma separated list of TMC countries "+tMCCountries+" too long.");
    MapInformationJNI.setTMCCountries(jniCPtr, tMCCountries);
  }
  
  /** Copyright data. */
  public String getCopyright()
  {
    return MapInformationJNI.getCopyright(jniCPtr);
  }
  
  /** Copyright data. */
  public void setCopyright(String copyright)
  {
    if (copyright.length() > 15)
      throw new InvalidParameterException("Copyright "+copyright+" too long.");
    MapInformationJNI.setCopyright(jniCPtr, copyright);
  }
  
  /** The map name. */
  public String getMapName()
  {
    return MapInformationJNI.getMapName(jniCPtr);
  }
  
  /** The map name. */
  public void setMapName(String mapName)
  {
    if (mapName.length() > 127)
      throw new InvalidParameterException("Map name "+mapName+" too long.");
    MapInformationJNI.setMapName(jniCPtr, mapName);
  }
  
  /** The base name. */
  public String getBaseName()
  {
    return MapInformationJNI.getBaseName(jniCPtr);
  }
  
  /** The base name. */
  public void setBaseName(String baseName)
  {
    if (baseName.length() > 127)
      throw new InvalidParameterException("Base name "+baseName+" too long.");
    MapInformationJNI.setBaseName(jniCPtr, baseName);
  }
  
  /** The time stamp. */
  public String getTimeStamp()
  {
    // The Java name getTimeStamp maps to native getTimestamp with a lowercase s.
    return MapInformationJNI.getTimestamp(jniCPtr);
  }
  
  /** The time stamp. */
  public void setTimeStamp(String timeStamp)
  {
    // At most 7 characters; the sequential number below has the same limit.
    if (timeStamp.length() > 7)
      throw new InvalidParameterException("Timestamp "+timeStamp+" too long.");
    MapInformationJNI.setTimestamp(jniCPtr, timeStamp);
  }
  
  /** Sequential number. */
  public String getSeqNo()
  {
    return MapInformationJNI.getSeqNo(jniCPtr);
  }
  
  /** Sequential number. */
  public void setSeqNo(String seqNo)
  {
    if (seqNo.length() > 7)
      throw new InvalidParameterException("Sequential number "+seqNo+" too long.");
    MapInformationJNI.setSeqNo(jniCPtr, seqNo);
  }
  
  /** The detail level. */
  public short getDetailLevel()
  {
    return MapInformationJNI.getDetailLevel(jniCPtr);
  }
  
  /** The detail level. */
  public void setDetailLevel(short detailLevel)
  {
    MapInformationJNI.setDetailLevel(jniCPtr, detailLevel);
  }
  
  /** Major version of the BIN-Format. */
  public short getBINMajor()
  {
    return MapInformationJNI.getBINMajor(jniCPtr);
  }
  
  /** Major version of the BIN-Format. */
  public void setBINMajor(short bINMajor)
  {
    MapInformationJNI.setBINMajor(jniCPtr, bINMajor);
  }
  
  /** Minor version of the BIN-Format. */
  public short getBINMinor()
  {
    return MapInformationJNI.getBINMinor(jniCPtr);
  }
  
  /** Minor version of the BIN-Format. */
  public void setBINMinor(short bINMinor)
  {
    MapInformationJNI.setBINMinor(jniCPtr, bINMinor);
  }
  
  /** Major version of the TNS-Format. */
  public short getTNSMajor()
  {
    return MapInformationJNI.getTNSMajor(jniCPtr);
  }
  
  /** Major version of the TNS-Format. */
  public void setTNSMajor(short tNSMajor)
  {
    MapInformationJNI.setTNSMajor(jniCPtr, tNSMajor);
  }
  
  /** Minor version of the TNS-Format. */
  public short getTNSMinor()
  {
    return MapInformationJNI.getTNSMinor(jniCPtr);
  }
  
  /** <i>true</i> if toll information are available, otherwise <i>false</i>. */
  public boolean isTollAvailable()
  {
    // Toll availability has getters only; no setter is offered for either flag.
    return MapInformationJNI.isTollAvailable(jniCPtr);
  }
  
  /** <i>true</i> if truck toll information are available, otherwise <i>false</i>. */
  public boolean isTruckTollAvailable()
  {
    return MapInformationJNI.isTruckTollAvailable(jniCPtr);
  }
  
  /** Minor version of the TNS-Format. */
  public void setTNSMinor(short tNSMinor)
  {
    MapInformationJNI.setTNSMinor(jniCPtr, tNSMinor);
  }
}
