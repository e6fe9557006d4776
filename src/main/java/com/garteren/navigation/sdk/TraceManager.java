package com.garteren.navigation.sdk;

/**
 * Wraps the methods to read out the results.
 */
public class TraceManager extends ResultManager {
  /**
   * This attribute is used as a buffer to speed up the getTrace method.
   */
  private Trace resultBuffer;
  /**
   * Passed to every Trace that getTrace builds, and so decides whether deleting that Trace frees
   * the result struct.
   */
  private boolean ownsMemory = true;

  protected TraceManager(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    this.ownsMemory = true;
  }
  
  protected TraceManager(long cPtr, boolean cMemoryOwn, boolean ownsMemory) {
    super(cPtr, cMemoryOwn);
    this.ownsMemory = ownsMemory;
  }

  /**
   * The cached Trace is handed back until the native result struct moves to another address.
   */
  public Trace getTrace() {
    long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
    if (resultBuffer == null || Trace.getCPtr(resultBuffer) != addressOfStruct) {
      resultBuffer = new Trace(addressOfStruct, ownsMemory);
    }
    return resultBuffer;
  }
}
