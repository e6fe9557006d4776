/*
 * Wraps a native record of six truck warning flags, steep hill downwards and upwards, risk of
 * grounding, sharp curves, lateral wind and tree overhang, each read and written straight through
 * TruckWarningsJNI with no Java-side copy. Instances made with the public constructor own their
 * native record and free it once, through delete or the finalizer.
 */
package com.garteren.navigation.sdk;

public class TruckWarnings extends LibraryLoader {
  private boolean jniCMemOwn;
  private long jniCPtr;

  protected TruckWarnings(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public TruckWarnings() {
    this(TruckWarningsJNI.newTruckWarnings(), true);
  }

  /**
   * Returns 0 for a null object, otherwise the stored address, which is itself 0 after delete.
   */
  public static long getCPtr(TruckWarnings obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The flag is cleared before the native free, so a later call or the finalizer never frees
   * twice; after this the accessors pass a zero address.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TruckWarningsJNI.deleteTruckWarnings(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public boolean isSteepHillDownwards() {
    return TruckWarningsJNI.isSteepHillDownwards(jniCPtr);
  }

  public void setIsSteepHillDownwards(boolean steepHill) {
    TruckWarningsJNI.setIsSteepHillDownwards(jniCPtr, steepHill);
  }

  public boolean isSteepHillUpwards() {
    return TruckWarningsJNI.isSteepHillUpwards(jniCPtr);
  }

  public void setIsSteepHillUpwards(boolean steepHill) {
    TruckWarningsJNI.setIsSteepHillUpwards(jniCPtr, steepHill);
  }

  public boolean isRiskOfGrounding() {
    return TruckWarningsJNI.isRiskOfGrounding(jniCPtr);
  }

  public void setIsRiskOfGrounding(boolean riskOfGrounding) {
    TruckWarningsJNI.setIsRiskOfGrounding(jniCPtr, riskOfGrounding);
  }

  public boolean isSharpCurves() {
    return TruckWarningsJNI.isSharpCurves(jniCPtr);
  }

  public void setIsSharpCurves(boolean sharpCurves) {
    TruckWarningsJNI.setIsSharpCurves(jniCPtr, sharpCurves);
  }

  public boolean isLateralWind() {
    return TruckWarningsJNI.isLateralWind(jniCPtr);
  }

  public void setIsLateralWind(boolean lateralWind) {
    TruckWarningsJNI.setIsLateralWind(jniCPtr, lateralWind);
  }

  public boolean isTreeOverhang() {
    return TruckWarningsJNI.isTreeOverhang(jniCPtr);
  }

  public void setIsTreeOverhang(boolean treeOverhanging) {
    TruckWarningsJNI.setIsTreeOverhang(jniCPtr, treeOverhanging);
  }
}
