/*
 * Presents a ResultManager's native result structure as a ManoverDescription, reusing a single
 * wrapper while the result address stays the same.
 */
package com.garteren.navigation.sdk;

public class ManoverDescriptionManager extends ResultManager
{
  private ManoverDescription resultBuffer;
  
  protected ManoverDescriptionManager(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
  }
  
  /** Fetches the requested result structure. */
  public ManoverDescription getManoverDescription()
  {
    long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
    
    // A new wrapper is made on first use or when the native result moved; otherwise the cached one
    // is returned.
    if (resultBuffer == null || ManoverDescription.getCPtr(resultBuffer) != addressOfStruct)
    {
      resultBuffer = new ManoverDescription(addressOfStruct, true);
    }
    
    return resultBuffer;
  }
}
