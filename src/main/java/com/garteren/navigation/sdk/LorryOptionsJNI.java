/*
 * Declares the native entry points behind LorryOptions: a creator that returns a native address, a
 * destructor, and a getter and setter for each lorry field. Each accessor takes that address as
 * its first argument, and the class itself holds no state.
 */
package com.garteren.navigation.sdk;

public class LorryOptionsJNI
{
  /**
   * LorryOptions.delete calls this while it owns the memory, then zeroes its address so later
   * calls never pass the freed one.
   */
  public static native void deleteLorryOptions(long jarg1);
  
  public static native long newLorryOptions();
  
  /**
   * Sizes and weights cross as Java short, so a value above 32767 cannot be passed.
   */
  public static native short getWeight(long jarg1);
  
  public static native void setWeight(long jarg1, short jarg2);
  
  public static native short getLength(long jarg1);
  
  public static native void setLength(long jarg1, short jarg2);
  
  public static native short getHeight(long jarg1);
  
  public static native void setHeight(long jarg1, short jarg2);
  
  public static native short getWidth(long jarg1);
  
  public static native void setWidth(long jarg1, short jarg2);
  
  public static native short getAxleWeight(long jarg1);
  
  public static native void setAxleWeight(long jarg1, short jarg2);
  
  public static native boolean getTrailers(long jarg1);
  
  public static native void setTrailers(long jarg1, boolean jarg2);
  
  public static native boolean getExplosiveGoods(long jarg1);
  
  public static native void setExplosiveGoods(long jarg1, boolean jarg2);
  
  public static native boolean getH2O(long jarg1);
  
  public static native void setH2O(long jarg1, boolean jarg2);
  
  public static native boolean getDanger(long jarg1);
  
  public static native void setDanger(long jarg1, boolean jarg2);
}
