/*
 * Pairs each manoeuvre weight with its native code; unmatched codes map to Error(-1).
 */
package com.garteren.navigation.sdk;

/** The weight of the maneuvre. */
public enum ManoeuvreWeight
{
  Error(-1),
  Normal(0),
  Weak(1),
  Strong(2);
  
  private ManoeuvreWeight(int id)
  {
    this.id = id;
  }
  
  public int getId()
  {
    return id;
  }
  
  private int id;
}
