package com.garteren.navigation.sdk;

/**
 * Wraps the methods to read out the results.
 */
public class TargetDescriptionManager extends ResultManager {
  /**
   * This attribute is used as a buffer to speed up the getTargetDescription method.
   */
  private TargetDescription resultBuffer;

  protected TargetDescriptionManager(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public TargetDescription getTargetDescription() {
    long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
    // Each new wrapper is built as the owner of the result struct, so deleting it or letting it be
    // collected frees that struct.
    if (resultBuffer == null || TargetDescription.getCPtr(resultBuffer) != addressOfStruct) {
      resultBuffer = new TargetDescription(addressOfStruct, true);
    }
    return resultBuffer;
  }
}
