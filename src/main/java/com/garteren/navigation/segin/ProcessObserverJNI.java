/*
 * newProcessObserver binds a Java observer to a new native object and returns its pointer, which
 * deleteProcessObserver frees.
 */
package com.garteren.navigation.segin;

/**
 * Native process observer calls. The observer object is handed to native code, which calls its
 * onProgress and onFinished.
 */
public class ProcessObserverJNI {
  public final static native long newProcessObserver(ProcessObserver observer);
  public final static native void deleteProcessObserver(long jarg1);
}
