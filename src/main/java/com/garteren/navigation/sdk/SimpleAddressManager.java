package com.garteren.navigation.sdk;

/**
 * Wraps the methods to read out the results.
 */
public class SimpleAddressManager extends ResultManager {
  /**
   * This attribute is used as a buffer to speed up the getSimpleAddress method.
   */
  private SimpleAddress resultBuffer;
  /**
   * Decides whether SimpleAddress objects handed out by getSimpleAddress will free the native
   * struct themselves.
   */
  private boolean ownsMemory = true;

  protected SimpleAddressManager(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    ownsMemory = true;
  }
  
  protected SimpleAddressManager(long cPtr, boolean cMemoryOwn, boolean ownsMemory) {
    super(cPtr, cMemoryOwn);
    this.ownsMemory = ownsMemory;
  }

  /**
   * Hands back the cached wrapper while the native result struct stays at the same address, and
   * builds a new wrapper only when that address changes.
   */
  public SimpleAddress getSimpleAddress() {
    long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
    if (resultBuffer == null || SimpleAddress.getCPtr(resultBuffer) != addressOfStruct) {
      resultBuffer = new SimpleAddress(addressOfStruct, ownsMemory);
    }
    return resultBuffer;
  }
}
