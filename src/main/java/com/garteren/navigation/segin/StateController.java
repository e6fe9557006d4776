package com.garteren.navigation.segin;

/**
 * Java wrapper for a native state controller; the ownership rules match SeginTour.
 */
public class StateController {
  private long jniCPtr;
  private boolean jniCMemOwn;

  /**
   * Creates a new state controller.
   * @param cPtr Pointer to C++ object
   * @param cMemoryOwn true, if the Java object is responsible for freeing the C++ object
   */
  public StateController(long cPtr, boolean cMemoryOwn)
  {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  /**
   * Returns the pointer to the underlying C++ object.
   * @param obj State controller
   * @return Pointer to C++ object
   */
  public static long getCPtr(StateController obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Deletes the underlying C++ object.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        // The flag is cleared before the native delete, which prevents a double free on a repeated
        // delete or finalize.
        jniCMemOwn = false;
        StateControllerJNI.deleteStateController(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  /**
   * Perform a state transition.
   * @param id Id of the new state
   * @return Returns true, if the state change was successful
   */
  public boolean switchState(StateID id) {
    // Calls made after delete() pass a pointer of 0 to native code.
    boolean result = StateControllerJNI.switchState(jniCPtr, id.getId());
    return result;
  }

  /**
   * Restart the transition chain
   */
  public void reset() {
    StateControllerJNI.reset(jniCPtr);
  }

  /**
   * Go backwards in the transition chain
   */
  public void goBack() {
    StateControllerJNI.goBack(jniCPtr);
  }
}
