package com.garteren.navigation.sdk;

/**
 * Java wrapper over a native lorry options structure; every accessor passes jniCPtr to
 * LorryOptionsJNI, so it must not be used after delete().
 */
public class LorryOptions extends LibraryLoader
{
  private long jniCPtr;
  private boolean jniCMemOwn;
  
  /**
   * Wraps an existing native pointer; cMemoryOwn decides whether delete() frees that memory or
   * leaves it to its other holder.
   */
  protected LorryOptions(long cPtr, boolean cMemoryOwn)
  {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }
  
  public LorryOptions()
  {
    // Allocates a fresh native structure and takes ownership, so delete() or finalization frees
    // it.
    this(LorryOptionsJNI.newLorryOptions(), true);
  }
  
  /** For internal use only. */
  public static long getCPtr(LorryOptions obj)
  {
    // A null wrapper maps to pointer 0, which is what the native side receives for "no object".
    return obj == null ? 0 : obj.jniCPtr;
  }
  
  /**
   * Finalization frees owned native memory if delete() was never called explicitly.
   */
  @Override
  protected void finalize() throws Throwable
  {
    delete();
    super.finalize();
  }
  
  /**
   * Idempotent: the pointer is zeroed and ownership cleared before any second call, so the native
   * structure is freed at most once; synchronized so finalize and an explicit call cannot both
   * free it.
   */
  public synchronized void delete()
  {
    if (jniCPtr != 0)
    {
      if (jniCMemOwn)
      {
        jniCMemOwn = false;
        LorryOptionsJNI.deleteLorryOptions(jniCPtr);
      }
      // A borrowed pointer is also dropped here without freeing the memory it points to.
      jniCPtr = 0;
    }
  }
  
  /** The weight of the lorry. */
  public short getWeight()
  {
    // Values are shorts, so the native field holds at most 32767; larger Java values must be
    // narrowed by the caller.
    return LorryOptionsJNI.getWeight(jniCPtr);
  }
  
  /** The weight of the lorry. */
  public void setWeight(short weight)
  {
    LorryOptionsJNI.setWeight(jniCPtr, weight);
  }
  
  /** The lorry's length. */
  public short getLength()
  {
    return LorryOptionsJNI.getLength(jniCPtr);
  }
  
  /** The lorry's length. */
  public void setLength(short length)
  {
    LorryOptionsJNI.setLength(jniCPtr, length);
  }
  
  /** The lorry's height. */
  public short getHeight()
  {
    return LorryOptionsJNI.getHeight(jniCPtr);
  }
  
  /** The lorry's height. */
  public void setHeight(short height)
  {
    LorryOptionsJNI.setHeight(jniCPtr, height);
  }
  
  /** The lorry's width. */
  public short getWidth()
  {
    return LorryOptionsJNI.getWidth(jniCPtr);
  }
  
  /** The lorry's width. */
  public void setWidth(short width)
  {
    LorryOptionsJNI.setWidth(jniCPtr, width);
  }
  
  /** The axle weight of the lorry. */
  public short getAxleWeight()
  {
    return LorryOptionsJNI.getAxleWeight(jniCPtr);
  }
  
  /** The axle weight of the lorry. */
  public void setAxleWeight(short axleWeight)
  {
    LorryOptionsJNI.setAxleWeight(jniCPtr, axleWeight);
  }
  
  /** <i>true</i> if the lorry has trailers, the lorry only otherwise. */
  public boolean getTrailers()
  {
    return LorryOptionsJNI.getTrailers(jniCPtr);
  }
  
  /** <i>true</i> if the lorry has trailers, the lorry only otherwise. */
  public void setTrailers(boolean trailers)
  {
    LorryOptionsJNI.setTrailers(jniCPtr, trailers);
  }
  
  /** <i>true</i> if the lorry carries explosive good, otherwise <i>false</i>. */
  public boolean getExplosiveGoods()
  {
    return LorryOptionsJNI.getExplosiveGoods(jniCPtr);
  }
  
  /** <i>true</i> if the lorry carries explosive good, otherwise <i>false</i>. */
  public void setExplosiveGoods(boolean explosiveGoods)
  {
    LorryOptionsJNI.setExplosiveGoods(jniCPtr, explosiveGoods);
  }
  
  /** <i>true</i> if the lorry carries water as load, otherwise <i>false</i>. */
  public boolean getH2O()
  {
    return LorryOptionsJNI.getH2O(jniCPtr);
  }
  
  /** <i>true</i> if the lorry carries water as load, otherwise <i>false</i>. */
  public void setH2O(boolean h2O)
  {
    LorryOptionsJNI.setH2O(jniCPtr, h2O);
  }
  
  /** <i>true</i> if danger goods are going to be carried, otherwise <i>false</i>. */
  public boolean getDanger()
  {
    return LorryOptionsJNI.getDanger(jniCPtr);
  }
  
  /** <i>true</i> if danger goods are going to be carried, otherwise <i>false</i>. */
  public void setDanger(boolean danger)
  {
    LorryOptionsJNI.setDanger(jniCPtr, danger);
  }
}
