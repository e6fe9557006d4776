/*
 * Wraps a native extended trace: the point count and indexed points as in Trace, plus a guidance
 * kind stored natively as an int id and mapped to the GuidanceKind enum. getSize exposes the
 * native structure size.
 */
package com.garteren.navigation.sdk;

public class TraceExt extends LibraryLoader {
  private boolean jniCMemOwn;
  private long jniCPtr;

  protected TraceExt(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public TraceExt()
  {
    this(TraceExtJNI.newTraceExt(), true);
  }

  public static long getCPtr(TraceExt obj) {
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
        TraceExtJNI.deleteTraceExt(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public int getCount() { return TraceExtJNI.getCount(jniCPtr); }

  public void setCount(int count) { TraceExtJNI.setCount(jniCPtr, count); }

  public Position getPointAt(int pos) {
    long cPtr = TraceExtJNI.getPointAt(jniCPtr, pos);
    Position result = (cPtr == 0) ? null : new Position(cPtr, false); 
    return result;
  }

  public GuidanceKind getGuidanceKind() {
    GuidanceKind kind = GuidanceKind.ERROR;
    // Scans the enum for the first constant whose id matches, calling the native getter again on
    // each pass; with no match the result stays ERROR.
    for (int i = 0; i < GuidanceKind.values().length; ++i) {
      if (TraceExtJNI.getGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId()) {
        kind = GuidanceKind.values()[i];
        break;
      }
    }

    return kind;
  }

  public void setGuidanceKind(GuidanceKind guidanceKind) {
  // ERROR is never written, so passing it leaves the stored kind unchanged; a null argument throws
  // NullPointerException.
  if (guidanceKind != GuidanceKind.ERROR)
    TraceExtJNI.setGuidanceKind(jniCPtr, guidanceKind.getId());
  }

  protected static long getSize() { return TraceExtJNI.getSizeOfStructure(); }
}
