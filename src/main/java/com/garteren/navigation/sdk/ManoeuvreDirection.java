/*
 * Pairs each direction with its native integer code; Error(-1) is returned for unmatched codes.
 */
package com.garteren.navigation.sdk;

/** Direction of the maneuvre. */
public enum ManoeuvreDirection
{
  Error(-1),
  Straight(0),
  Left(1),
  Right(2),
  Back(3);
  
  private ManoeuvreDirection(int id)
  {
    this.id = id;
  }
  
  public int getId()
  {
    return id;
  }
  
  private int id;
}
