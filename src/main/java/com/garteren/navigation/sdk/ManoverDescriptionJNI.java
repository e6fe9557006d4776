/*
 * Declares the native accessors behind ManoverDescription, each taking the struct's native address
 * first. Nested structs travel as addresses, enums as numeric codes and text as Java strings,
 * while ManoverDescription does the wrapping, code matching and length checks.
 */
package com.garteren.navigation.sdk;

public class ManoverDescriptionJNI
{
  public static native void deleteManoverDescription(long jarg1);
  
  public static native long newManoverDescription();
  
  /**
   * Returns the address of the nested position; ManoverDescription wraps a nonzero value as a
   * non-owning Position and turns 0 into null.
   */
  public static native long getPos(long jarg1);
  
  /**
   * The second argument comes from Position.getCPtr, so a null Position arrives here as 0.
   */
  public static native void setPos(long jarg1, long jarg2);
  
  public static native int getDrivingDirection(long jarg1);
  
  public static native void setDrivingDirection(long jarg1, int jarg2);
  
  public static native int getRoadType(long jarg1);
  
  public static native void setRoadType(long jarg1, int jarg2);
  
  public static native int getCategory(long jarg1);
  
  public static native void setCategory(long jarg1, int jarg2);
  
  public static native int getCountryId(long jarg1);
  
  public static native void setCountryId(long jarg1, int jarg2);
  
  public static native int getDistFromStart(long jarg1);
  
  public static native void setDistFromStart(long jarg1, int jarg2);
  
  public static native int getTimeFromStart(long jarg1);
  
  public static native void setTimeFromStart(long jarg1, int jarg2);
  
  public static native int getTunnelMode(long jarg1);
  
  public static native void setTunnelMode(long jarg1, int jarg2);
  
  public static native boolean getRoundaboutManover(long jarg1);
  
  public static native void setRoundaboutManover(long jarg1, boolean jarg2);
  
  public static native boolean getTBaseCrossing(long jarg1);
  
  public static native void setTBaseCrossing(long jarg1, boolean jarg2);
  
  /**
   * Returns a short that ManoverDescription compares with each ManoeuvreType id, falling back to
   * Error when none matches.
   */
  public static native short getManoeuvreType(long jarg1);
  
  /**
   * ManoverDescription narrows the enum's int id to short before calling this; turn orientation
   * and weight below work the same way.
   */
  public static native void setManoeuvreType(long jarg1, short jarg2);
  
  public static native short getTurnOrient(long jarg1);
  
  public static native void setTurnOrient(long jarg1, short jarg2);
  
  public static native short getTurnWeight(long jarg1);
  
  public static native void setTurnWeight(long jarg1, short jarg2);
  
  public static native short getExitNr(long jarg1);
  
  public static native void setExitNr(long jarg1, short jarg2);
  
  /**
   * Guidance kinds travel as int; ManoverDescription skips the setter entirely when given
   * GuidanceKind.ERROR.
   */
  public static native int getGuidanceKind(long jarg1);
  
  public static native void setGuidanceKind(long jarg1, int jarg2);
  
  public static native int getNextGuidanceKind(long jarg1);
  
  public static native void setNextGuidanceKind(long jarg1, int jarg2);
  
  public static native boolean getBorder(long jarg1);
  
  public static native void setBorder(long jarg1, boolean jarg2);
  
  public static native boolean getEnterFerry(long jarg1);
  
  public static native void setEnterFerry(long jarg1, boolean jarg2);
  
  public static native boolean getLeaveFerry(long jarg1);
  
  public static native void setLeaveFerry(long jarg1, boolean jarg2);
  
  public static native short getJunctionType(long jarg1);
  
  public static native void setJunctionType(long jarg1, short jarg2);
  
  public static native String getStreetName(long jarg1);
  
  /**
   * ManoverDescription throws InvalidParameterException for names over 127 characters before
   * reaching this call.
   */
  public static native void setStreetName(long jarg1, String jarg2);
  
  /**
   * The availability flag is stored apart from the sign post struct and set through
   * setHasSignPostInfo.
   */
  public static native boolean hasSignPostInfo(long jarg1);
  
  /**
   * A nonzero address is wrapped as a non-owning SignPostInfo; 0 becomes null.
   */
  public static native long getSignPostInfo(long jarg1);
  
  public static native void setHasSignPostInfo(long jarg1, boolean jarg2);
  
  public static native void setSignPostInfo(long jarg1, long jarg2);
}
