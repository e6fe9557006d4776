/*
 * Declares the native entry points behind SeginTour: newSeginTour returns the pointer that every
 * other call takes as cPtr, and deleteSeginTour receives it when an owning wrapper is deleted.
 */
package com.garteren.navigation.segin;

public class SeginTourJNI {
        public static native long newSeginTour(String bcrPath);
        public static native void deleteSeginTour(long cPtr);
        public static native String getFileName(long cPtr);
        public static native String getName(long cPtr);
        public static native String getProfileName(long cPtr);
        public static native long at(long cPtr, int pos);
        public static native long remainingTargetAt(long cPtr, int pos);
        public static native int count(long cPtr);
}
