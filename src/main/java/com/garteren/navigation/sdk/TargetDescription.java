/*
 * Wraps a native target description addressed by a long pointer and forwards each getter and
 * setter through TargetDescriptionJNI. The native memory is freed by delete or the finalizer only
 * when this wrapper owns it.
 */
package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

public class TargetDescription extends LibraryLoader {
  private boolean jniCMemOwn;
  private long jniCPtr;

  protected TargetDescription(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }
  public TargetDescription() {
    this(TargetDescriptionJNI.newTargetDescription(), true);
  }

  public static long getCPtr(TargetDescription obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Clears the ownership flag before the native free and zeroes the pointer afterwards, so a
   * repeated call or a later finalizer never frees the same memory twice.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TargetDescriptionJNI.deleteTargetDescription(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public boolean getIsotrop() { return TargetDescriptionJNI.getIsotrop(jniCPtr); }

  public void setIsotrop(boolean isotrop) { TargetDescriptionJNI.setIsotrop(jniCPtr, isotrop); }

  public String getBitmapName() { return TargetDescriptionJNI.getBitmapName(jniCPtr); }

  public void setBitmapName(String bitmapName) {
    // Up to 127 characters, as counted by String.length(), are accepted and 128 throw; a null name
    // throws NullPointerException here, before any native call.
    if (bitmapName.length() > 127) {
      throw new InvalidParameterException("Bitmap name " + bitmapName + " too long.");
    }

    TargetDescriptionJNI.setBitmapName(jniCPtr, bitmapName);
  }
}
