/*
 * Static native entry points used by CCP; each takes the handle held in CCP's jniCPtr.
 */
package com.garteren.navigation.segin;

/**
 * Native calls of the current car position marker of a navigation map view. The positions are
 * handles to new native Positions in pixels of the map bitmap, or 0 while there is none.
 */
public class CCPJNI {
  public final static native long getScreenPosition(long jarg1);
  /**
   * Course in degrees, counted counter-clockwise from east, as CCP.draw turns it.
   */
  public final static native int getScreenCourse(long jarg1);
  public final static native long getRoadMatchPosition(long jarg1);
}
