/*
 * Presents a ResultManager's native result structure as a LorryOptions, keeping one wrapper until
 * the result address changes.
 */
package com.garteren.navigation.sdk;

public class LorryOptionsManager extends ResultManager
{
  private LorryOptions resultBuffer;
  
  protected LorryOptionsManager(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
  }
  
  /** Fetches the requested result structure. */
  public LorryOptions getLorryOptions()
  {
    long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
    
    // Builds a new wrapper on the first call or when the native address differs; otherwise returns
    // the cached one.
    if (resultBuffer == null || LorryOptions.getCPtr(resultBuffer) != addressOfStruct)
    {
      resultBuffer = new LorryOptions(addressOfStruct, true);
    }
    
    return resultBuffer;
  }
}
