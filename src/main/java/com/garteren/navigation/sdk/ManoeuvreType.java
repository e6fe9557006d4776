/*
 * Pairs each manoeuvre type with its native code; codes skip values such as 10 to 13, so lookups
 * compare getId, never ordinal.
 */
package com.garteren.navigation.sdk;

/** Maneuver type. */
public enum ManoeuvreType
{
  Error(-1),
  Further(0),
  Keep(1),
  Turn(2),
  UTurn(3),
  Enter(4),
  Exit(5),
  EnterRoundabout(6),
  StayRoundabout(7),
  ExitRoundabout(8),
  Change(9),
  DestinationReached(14),
  EnterRoad(16),
  LeaveRoad(17),
  StopOver(18);
  
  private ManoeuvreType(int id)
  {
    this.id = id;
  }
  
  public int getId()
  {
    return id;
  }
  
  private int id;
}
