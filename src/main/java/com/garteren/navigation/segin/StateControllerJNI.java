package com.garteren.navigation.segin;

/**
 * This class performs all NDK calls that are related to the StateController class. The methods
 * of the StateControllerJNI class are equivalent with the ones implemented in the StateController 
 * class.
 */
public class StateControllerJNI {
  /**
   * The long argument is the address of a native StateController; every method here operates on
   * that object.
   */
  public final static native void deleteStateController(long jarg1);
  public final static native boolean switchState(long jarg1, int jarg2);
  public final static native void reset(long jarg1);
  public final static native void goBack(long jarg1);
}
