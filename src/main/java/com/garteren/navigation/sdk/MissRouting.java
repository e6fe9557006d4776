/*
 * Wraps a native miss-routing object held by raw pointer. The no-argument constructor allocates
 * one and takes ownership. delete frees it and then zeroes the pointer, so later calls, including
 * the one from finalize, do nothing.
 */
package com.garteren.navigation.sdk;

public class MissRouting extends LibraryLoader {
    private long jniCPtr;
    private boolean jniCMemOwn;

    @SuppressWarnings("synthetic-access")
    protected MissRouting(long cPtr, boolean cMemoryOwn) {
        this.jniCMemOwn = cMemoryOwn;
        this.jniCPtr = cPtr;
    }

    public MissRouting() {
        this(MissRouting.newMissRouting(), true);
    }

    public static long getCPtr(MissRouting obj) {
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    @Override
    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    @SuppressWarnings("synthetic-access")
    public synchronized void delete() {
        if (this.jniCPtr != 0) {
            // A borrowed pointer (cMemoryOwn false) is only forgotten here, never freed, because
            // another owner releases it.
            if (this.jniCMemOwn) {
                this.jniCMemOwn = false;
                deleteMissRouting(this.jniCPtr);
            }
            this.jniCPtr = 0;
        }
    }

    public static native void deleteMissRouting(long missRoutingCPtr);

    public static native long newMissRouting();

}
