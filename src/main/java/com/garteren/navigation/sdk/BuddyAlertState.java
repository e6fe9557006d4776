/*
 * Wraps a native buddy-alert state record by its address and reads its in and out alert id lists
 * through BuddyAlertStateJNI. Only code in this package can create one, and the native record is
 * freed only when the wrapper owns it.
 */
package com.garteren.navigation.sdk;

public class BuddyAlertState extends LibraryLoader {
  private long jniCPtr;
  private boolean jniCMemOwn;

  BuddyAlertState(long cPtr, boolean cMemoryOwn)
  {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(BuddyAlertState obj)
  {
    return obj == null ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable
  {
    delete();
    super.finalize();
  }

  /**
   * Calling this again does nothing, because ownership and the address are both cleared; getters
   * called afterwards pass 0 to native code.
   */
  public synchronized void delete()
  {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        BuddyAlertStateJNI.deleteBuddyAlertState(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public int countInAlertIDs()
  {
    return BuddyAlertStateJNI.countInAlertIDs(jniCPtr);
  }

  public int countOutAlertIDs()
  {
    return BuddyAlertStateJNI.countOutAlertIDs(jniCPtr);
  }

  public int getInAlertIDAt(int pos)
  {
    return BuddyAlertStateJNI.getInAlertIDAt(jniCPtr,pos);
  }

  public int getOutAlertIDAt(int pos)
  {
    return BuddyAlertStateJNI.getOutAlertIDAt(jniCPtr,pos);
  }

}
