/*
 * Wraps a native trace through TraceJNI; callers read or set the point count and fetch points by
 * index as Position objects.
 */
package com.garteren.navigation.sdk;

public class Trace extends LibraryLoader {
  private boolean jniCMemOwn;
  private long jniCPtr;

  public Trace(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public Trace()
  {
    this(TraceJNI.newTrace(), true);
  }

  public static long getCPtr(Trace obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TraceJNI.deleteTrace(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public int getCount() { return TraceJNI.getCount(jniCPtr); }

  public void setCount(int count) { TraceJNI.setCount(jniCPtr, count); }

  public Position getPointAt(int pos) {
    // A zero address gives null; any other address is wrapped in a new Position built with its
    // ownership flag set to false.
    long cPtr = TraceJNI.getPointAt(jniCPtr, pos);
    Position result = (cPtr == 0) ? null : new Position(cPtr, false); 
    return result;
  }
}
