package com.garteren.navigation.sdk;

/**
 * Wraps the methods to read out the results.
 */
public class TraceExtManager extends ResultManager {
  /**
   * This attribute is used as a buffer to speed up the getTraceExt method.
   */
  private TraceExt resultBuffer;

  protected TraceExtManager(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public TraceExt getTraceExt() {
    long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
    if (resultBuffer == null || TraceExt.getCPtr(resultBuffer) != addressOfStruct) {
      // Each new wrapper is built as the owner of the result struct.
      resultBuffer = new TraceExt(addressOfStruct, true);
    }
    return resultBuffer;
  }
}
