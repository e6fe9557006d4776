/*
 * Wraps a native toll information record through TollInformationJNI, holding toll and ecotaxe
 * lengths plus two colors that cross as pointers to native TraceColor records. Owned memory is
 * released once, by delete or the finalizer.
 */
package com.garteren.navigation.sdk;

public class TollInformation extends LibraryLoader {
  private boolean jniCMemOwn;
  private long jniCPtr;

  protected TollInformation(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public TollInformation()
  {
    this(TollInformationJNI.newTollInformation(), true);
  }

  public static long getCPtr(TollInformation obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The flag is cleared before the native free so a second call frees nothing; the pointer is
   * zeroed even when the memory was not owned.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TollInformationJNI.deleteTollInformation(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public long getTollLength() { return TollInformationJNI.getTollLength(jniCPtr); }

  public void setTollLength(long tollLength) { TollInformationJNI.setTollLength(jniCPtr, tollLength); }

  public long getEcotaxeLength() { return TollInformationJNI.getEcotaxeLength(jniCPtr); }

  public void setEcotaxeLength(long ecotaxeLength) { TollInformationJNI.setEcotaxeLength(jniCPtr, ecotaxeLength); }

  public TraceColor getTollColor() {
    // A zero address maps to null; otherwise the returned TraceColor is built without ownership,
    // so its delete only forgets the pointer.
    long addrInfo = TollInformationJNI.getTollColor(jniCPtr);
    TraceColor result = (addrInfo == 0) ? null : new TraceColor(addrInfo, false); 
    return result;
  }

  public void setTollColor(TraceColor tollColor) {
    // getCPtr turns a null color into 0, so passing null hands the native setter a zero address.
    long addrInfo = TraceColor.getCPtr(tollColor);    
    TollInformationJNI.setTollColor(jniCPtr, addrInfo);
  }

  public TraceColor getEcotaxeColor() {
    long addrInfo = TollInformationJNI.getEcotaxeColor(jniCPtr);
    TraceColor result = (addrInfo == 0) ? null : new TraceColor(addrInfo, false); 
    return result;
  }

  public void setEcotaxeColor(TraceColor ecotaxeColor) {
    long addrInfo = TraceColor.getCPtr(ecotaxeColor);    
    TollInformationJNI.setEcotaxeColor(jniCPtr, addrInfo);
  }
}
