/*
 * Wraps a native color record with inner and outer colors, each for day and night, every value a
 * long passed straight through TraceColorJNI. TollInformation hands out instances built without
 * ownership, so their delete only forgets the pointer, while ones made with the public constructor
 * free their native record once.
 */
package com.garteren.navigation.sdk;

public class TraceColor extends LibraryLoader {
  private boolean jniCMemOwn;
  private long jniCPtr;

  protected TraceColor(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public TraceColor() {
    this(TraceColorJNI.newTraceColor(), true);
  }

  public static long getCPtr(TraceColor obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Ownership is dropped before the native free and the pointer zeroed afterwards; later getter or
   * setter calls then pass a zero address to the native side.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TraceColorJNI.deleteTraceColor(jniCPtr);
      }

      jniCPtr = 0;
    }
  }

  public long getInnerColorDay() {
    return TraceColorJNI.getInnerColorDay(jniCPtr);
  }

  public void setInnerColorDay(long color) {
    TraceColorJNI.setInnerColorDay(jniCPtr, color);
  }

  public long getInnerColorNight() {
    return TraceColorJNI.getInnerColorNight(jniCPtr);
  }

  public void setInnerColorNight(long color) {
    TraceColorJNI.setInnerColorNight(jniCPtr, color);
  }

  public long getOuterColorDay() {
    return TraceColorJNI.getOuterColorDay(jniCPtr);
  }

  public void setOuterColorDay(long color) {
    TraceColorJNI.setOuterColorDay(jniCPtr, color);
  }

  public long getOuterColorNight() {
    return TraceColorJNI.getOuterColorNight(jniCPtr);
  }

  public void setOuterColorNight(long color) {
    TraceColorJNI.setOuterColorNight(jniCPtr, color);
  }
}
