package com.garteren.navigation.sdk;

public class MatchedWayPointArrayManager extends ResultManager {
    private MatchedWaypointArray resultBuffer;

    @SuppressWarnings("synthetic-access")
    protected MatchedWayPointArrayManager(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    @SuppressWarnings("synthetic-access")
    public MatchedWaypointArray getMatchedWayPointArray() {
        // The current address of the result struct decides whether the cached wrapper is still
        // valid.
        long addrResult = ResultManagerJNI.getAddressOfResultStruct(this.jniCPtr);

        // rebuild the cached wrapper only when the native result struct has changed
        if (this.resultBuffer == null || MatchedWaypointArray.getCPtr(this.resultBuffer) != addrResult) {
            // The length is read only when the wrapper is rebuilt, so a cached wrapper keeps the
            // length from when it was created.
            int size = getLength();
            // This wrapper is created as owner of memory obtained from the result manager, so its
            // delete() or finalizer frees that native array.
            this.resultBuffer = new MatchedWaypointArray(addrResult, true, size);
        }
        return this.resultBuffer;
    }
}
