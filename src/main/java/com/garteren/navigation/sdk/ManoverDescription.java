package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

/** Maneuver description. */
public class ManoverDescription extends LibraryLoader
{
  private long jniCPtr;
  private boolean jniCMemOwn;
  
  /** Constructor. Creates a structure with default values. */
  public ManoverDescription()
  {
    this(ManoverDescriptionJNI.newManoverDescription(), true);
  }
  
  /**
   * cMemoryOwn controls whether delete() frees the native structure or only forgets the pointer.
   */
  protected ManoverDescription(long cPtr, boolean cMemoryOwn)
  {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }
  
  /** For internal use only. */
  public static long getCPtr(ManoverDescription obj)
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
   * Clears ownership before freeing and zeroes the pointer, so repeated calls, including from the
   * finalizer, free the memory only once.
   */
  public synchronized void delete()
  {
    if (jniCPtr != 0)
    {
      if (jniCMemOwn)
      {
        jniCMemOwn = false;
        ManoverDescriptionJNI.deleteManoverDescription(jniCPtr);
      }
      jniCPtr = 0;
    }
  }
  
  /** Position of the maneuver. */
  public Position getPos()
  {
    // The returned Position does not own its memory; it points into this structure and must not
    // outlive it.
    long cPtr = ManoverDescriptionJNI.getPos(jniCPtr);
    return (cPtr == 0 ? null : new Position(cPtr, false));
  }
  
  /** Position of the maneuver. */
  public void setPos(Position position)
  {
    // A null position is passed to native code as pointer 0.
    long cPtr = Position.getCPtr(position);
    ManoverDescriptionJNI.setPos(jniCPtr, cPtr);
  }
  
  /** The driving direction of the nearest link. */
  public int getDrivingDirection()
  {
    return ManoverDescriptionJNI.getDrivingDirection(jniCPtr);
  }
  
  /** The driving direction of the nearest link. */
  public void setDrivingDirection(int drivingDirection)
  {
    ManoverDescriptionJNI.setDrivingDirection(jniCPtr, drivingDirection);
  }
  
  /** The road type of the nearest link. */
  public int getRoadType()
  {
    return ManoverDescriptionJNI.getRoadType(jniCPtr);
  }
  
  /** The road type of the nearest link. */
  public void setRoadType(int roadType)
  {
    ManoverDescriptionJNI.setRoadType(jniCPtr, roadType);
  }
  
  /** The street/road attributes of the nearest link. */
  public int getCategory()
  {
    return ManoverDescriptionJNI.getCategory(jniCPtr);
  }
  
  /** The street/road attributes of the nearest link. */
  public void setCategory(int category)
  {
    ManoverDescriptionJNI.setCategory(jniCPtr, category);
  }
  
  /** The country the maneuver is located in. */
  public int getCountryId()
  {
    return ManoverDescriptionJNI.getCountryId(jniCPtr);
  }
  
  /** The country the maneuver is located in. */
  public void setCountryId(int countryId)
  {
    ManoverDescriptionJNI.setCountryId(jniCPtr, countryId);
  }
  
  /** Distance from start. */
  public int getDistFromStart()
  {
    return ManoverDescriptionJNI.getDistFromStart(jniCPtr);
  }
  
  /** Distance from start. */
  public void setDistFromStart(int distFromStart)
  {
    ManoverDescriptionJNI.setDistFromStart(jniCPtr, distFromStart);
  }
  
  /** Time from the start of route. */
  public int getTimeFromStart()
  {
    return ManoverDescriptionJNI.getTimeFromStart(jniCPtr);
  }
  
  /** Time from the start of route. */
  public void setTimeFromStart(int timeFromStart)
  {
    ManoverDescriptionJNI.setTimeFromStart(jniCPtr, timeFromStart);
  }
  
  /** Tunnel mode. */
  public int getTunnelMode()
  {
    return ManoverDescriptionJNI.getTunnelMode(jniCPtr);
  }
  
  /** Tunnel mode. */
  public void setTunnelMode(int tunnelMode)
  {
    ManoverDescriptionJNI.setTunnelMode(jniCPtr, tunnelMode);
  }
  
  /** Is roundabout. */
  public boolean getRoundaboutManover()
  {
    return ManoverDescriptionJNI.getRoundaboutManover(jniCPtr);
  }
  
  /** Is roundabout. */
  public void setRoundaboutManover(boolean roundaboutManover)
  {
    ManoverDescriptionJNI.setRoundaboutManover(jniCPtr, roundaboutManover);
  }
  
  /** <i>true</i> if the crossing is basically a transition between two streets which can be seen by the shape of the intersection. */
  public boolean getTBaseCrossing()
  {
    return ManoverDescriptionJNI.getTBaseCrossing(jniCPtr);
  }
  
  /** <i>true</i> if the crossing is basically a transition between two streets which can be seen by the shape of the intersection. */
  public void setTBaseCrossing(boolean tBaseCrossing)
  {
    ManoverDescriptionJNI.setTBaseCrossing(jniCPtr, tBaseCrossing);
  }
  
  /** Maneuver type. */
  public ManoeuvreType getManoeuvreType()
  {
    // The native value is fetched again on each pass and compared with every constant's id; a code
    // that matches none yields Error.
    for (int i = 0; i < ManoeuvreType.values().length; i++)
    {
      if (ManoverDescriptionJNI.getManoeuvreType(jniCPtr) == ManoeuvreType.values()[i].getId())
      {
        return ManoeuvreType.values()[i];
      }
    }
    
    return ManoeuvreType.Error;
  }
  
  /** Maneuver type. */
  public void setManoeuvreType(ManoeuvreType manoeuvreType)
  {
    // The id is narrowed to short for the native field; all ManoeuvreType ids fit, including Error
    // as -1.
    ManoverDescriptionJNI.setManoeuvreType(jniCPtr, (short) manoeuvreType.getId());
  }
  
  /** Direction of the maneuvre. */
  public ManoeuvreDirection getTurnOrient()
  {
    // Unknown native direction codes come back as Error instead of throwing.
    for (int i = 0; i < ManoeuvreDirection.values().length; i++)
    {
      if (ManoverDescriptionJNI.getTurnOrient(jniCPtr) == ManoeuvreDirection.values()[i].getId())
      {
        return ManoeuvreDirection.values()[i];
      }
    }
    
    return ManoeuvreDirection.Error;
  }
  
  /** Direction of the maneuvre. */
  public void setTurnOrient(ManoeuvreDirection manoeuvreDirection)
  {
    ManoverDescriptionJNI.setTurnOrient(jniCPtr, (short) manoeuvreDirection.getId());
  }
  
  /** The weight of the maneuvre. */
  public ManoeuvreWeight getTurnWeight()
  {
    // Unknown native weight codes come back as Error instead of throwing.
    for (int i = 0; i < ManoeuvreWeight.values().length; i++)
    {
      if (ManoverDescriptionJNI.getTurnWeight(jniCPtr) == ManoeuvreWeight.values()[i].getId())
      {
        return ManoeuvreWeight.values()[i];
      }
    }
    
    return ManoeuvreWeight.Error;
  }
  
  /** The weight of the maneuvre. */
  public void setTurnWeight(ManoeuvreWeight manoeuvreWeight)
  {
    ManoverDescriptionJNI.setTurnWeight(jniCPtr, (short) manoeuvreWeight.getId());
  }
  
  /** The number of a junction. */
  public short getExitNr()
  {
    return ManoverDescriptionJNI.getExitNr(jniCPtr);
  }
  
  /** The number of a junction. */
  public void setExitNr(short exitNr)
  {
    ManoverDescriptionJNI.setExitNr(jniCPtr, exitNr);
  }
  
  /** Guidance kind. */
  public GuidanceKind getGuidanceKind()
  {
    // Unknown native guidance codes map to GuidanceKind.ERROR.
    for (int i = 0; i < GuidanceKind.values().length; i++)
    {
      if (ManoverDescriptionJNI.getGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId())
      {
        return GuidanceKind.values()[i];
      }
    }
    
    return GuidanceKind.ERROR;
  }
  
  /** Guidance kind; ERROR is ignored. */
  public void setGuidanceKind(GuidanceKind guidanceKind)
  {
    // ERROR is never written, so the native field keeps its previous value.
    if (guidanceKind != GuidanceKind.ERROR)
    {
      ManoverDescriptionJNI.setGuidanceKind(jniCPtr, guidanceKind.getId());
    }
  }
  
  /** Guidance kind of the successor link. */
  public GuidanceKind getNextGuidanceKind()
  {
    for (int i = 0; i < GuidanceKind.values().length; i++)
    {
      if (ManoverDescriptionJNI.getNextGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId())
      {
        return GuidanceKind.values()[i];
      }
    }
    
    return GuidanceKind.ERROR;
  }
  
  /** Guidance kind of the successor link; ERROR is ignored. */
  public void setNextGuidanceKind(GuidanceKind nextGuidanceKind)
  {
    // As with setGuidanceKind, ERROR leaves the stored successor value unchanged.
    if (nextGuidanceKind != GuidanceKind.ERROR)
    {
      ManoverDescriptionJNI.setNextGuidanceKind(jniCPtr, nextGuidanceKind.getId());
    }
  }
  
  /** <i>true</i>, if this maneuvre will cross the border. */
  public boolean getBorder()
  {
    return ManoverDescriptionJNI.getBorder(jniCPtr);
  }
  
  /** <i>true</i>, if this maneuvre will cross the border. */
  public void setBorder(boolean border)
  {
    ManoverDescriptionJNI.setBorder(jniCPtr, border);
  }
  
  /** <i>true</i>, if the next link is a ferry, otherwise <i>false</i>. */
  public boolean getEnterFerry()
  {
    return ManoverDescriptionJNI.getEnterFerry(jniCPtr);
  }
  
  /** <i>true</i>, if the next link is a ferry, otherwise <i>false</i>. */
  public void setEnterFerry(boolean enterFerry)
  {
    ManoverDescriptionJNI.setEnterFerry(jniCPtr, enterFerry);
  }
  
  /** <i>true</i>, if leaving the ferry, otherwise <i>false</i>. */
  public boolean getLeaveFerry()
  {
    return ManoverDescriptionJNI.getLeaveFerry(jniCPtr);
  }
  
  /** <i>true</i>, if leaving the ferry, otherwise <i>false</i>. */
  public void setLeaveFerry(boolean leaveFerry)
  {
    ManoverDescriptionJNI.setLeaveFerry(jniCPtr, leaveFerry);
  }
  
  /** Type of the junction. */
  public short getJunctionType()
  {
    return ManoverDescriptionJNI.getJunctionType(jniCPtr);
  }
  
  /** Type of the junction. */
  public void setJunctionType(short junctionType)
  {
    ManoverDescriptionJNI.setJunctionType(jniCPtr, junctionType);
  }
  
  /** The street name of the following section. */
  public String getStreetName()
  {
    return ManoverDescriptionJNI.getStreetName(jniCPtr);
  }
  
  /** The street name of the following section, at most 127 characters. */
  public void setStreetName(String streetName)
  {
    // Names longer than 127 characters are rejected before the native copy; a null name throws
    // NullPointerException here.
    if (streetName.length() > 127)
      throw new InvalidParameterException("Streetname "+streetName+" too long.");
    ManoverDescriptionJNI.setStreetName(jniCPtr, streetName);
  }
  
  /** Whether a sign post information is available or not. */
  public boolean hasSignPostInfo()
  {
    return ManoverDescriptionJNI.hasSignPostInfo(jniCPtr);
  }
  
  /** Sign post information to display at a guidance manoeuvre. */
  public SignPostInfo getSignPostInfo()
  {
    // The SignPostInfo is borrowed from this structure, does not free the native memory, and is
    // null when the native pointer is 0.
    long cPtr = ManoverDescriptionJNI.getSignPostInfo(jniCPtr);
    return (cPtr == 0 ? null : new SignPostInfo(cPtr, false));
  }
  
  /** Whether a sign post information is available or not. */
  public void setHasSignPostInfo(boolean available)
  {
    // This flag is stored separately from the sign post data; setting sign post info does not
    // update it.
    ManoverDescriptionJNI.setHasSignPostInfo(jniCPtr, available);
  }
  
  /** Sign post information to display at a guidance manoeuvre. */
  public void setSignPostInfo(SignPostInfo signPost)
  {
    // A null signPost becomes pointer 0 for the native setter.
    long cPtr = SignPostInfo.getCPtr(signPost);
    ManoverDescriptionJNI.setSignPostInfo(jniCPtr, cPtr);
  }
}
