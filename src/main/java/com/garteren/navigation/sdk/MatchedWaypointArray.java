package com.garteren.navigation.sdk;

/**
 * this class is a wrapper class to access a c/c++ array of MatchedWayPoint structures
 */
public class MatchedWaypointArray extends LibraryLoader {
    private long jniCPtr;
    private boolean jniCMemOwn;

    /**
     * creates a new native array with the given number of elements
     * @param length
     */
    public MatchedWaypointArray(int length) {
        // Allocates an owned native array with room for length elements; bounds checks in this
        // class rely on this stored length.
        this(MatchedWaypointArrayJNI.newMatchedWayPointArray(length), true);
        this.length = length;
    }

    /**
     * 
     * @param cPtr
     * @param cMemoryOwn
     */
    @SuppressWarnings("synthetic-access")
    protected MatchedWaypointArray(long cPtr, boolean cMemoryOwn) {
        // This constructor leaves length at 0, so every getMatchedWayPointAt returns null and
        // every setMatchedWayPointAt is ignored.
        this.jniCMemOwn = cMemoryOwn;
        this.jniCPtr = cPtr;
    }

    /**
     * 
     * @param cPtr
     * @param cMemoryOwn
     * @param length
     */
    @SuppressWarnings("synthetic-access")
    protected MatchedWaypointArray(long cPtr, boolean cMemoryOwn, int length) {
        this.jniCMemOwn = cMemoryOwn;
        this.jniCPtr = cPtr;
        this.length = length;
    }

    /**
     * returns the c pointer of this instance.
     * @param obj of which to get the c pointer
     * @return the c pointer
     */
    public static long getCPtr(MatchedWaypointArray obj) {
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    @Override
    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    /**
     * deletes c ++ object instance if necessary
     */
    @SuppressWarnings("synthetic-access")
    public synchronized void delete() {
        // Same idempotent release as MatchedWayPoint: the native array is freed only once and only
        // when owned.
        if (this.jniCPtr != 0) {
            if (this.jniCMemOwn) {
                this.jniCMemOwn = false;
                MatchedWaypointArrayJNI.deleteMatchedWayPointArray(this.jniCPtr);
            }
            this.jniCPtr = 0;
        }
    }

    private int length;

    /**
     * gets the element count of this array.
     * @return the count of elements
     */
    public int length() {
        return this.length;
    }

    /**
     * gets the element at position pos.
     * @param pos
     * @return MatchedWayPoint value at position pos or null when pos >= length of this list
     */
    @SuppressWarnings("synthetic-access")
    public MatchedWayPoint getMatchedWayPointAt(int pos) {
        MatchedWayPoint ret = null;
        // Only the upper bound is checked; a negative pos is passed on to the native call.
        if (pos < this.length) {
            long cPtr = MatchedWaypointArrayJNI.getMatchedWayPointAt(this.jniCPtr, pos);
            if (cPtr != 0) {
                // The element wrapper does not own its memory; it points into this array and must
                // not be used after the array is deleted.
                ret = new MatchedWayPoint(cPtr, false);
            }
        }

        return ret;
    }

    /**
     * sets the value of the element at position pos.
     * @param pos
     * @param matchedWayPoint to be set at position pos
     */
    public void setMatchedWayPointAt(MatchedWayPoint matchedWayPoint, int pos) {
        // An index at or past length is silently ignored. A null matchedWayPoint is passed on as
        // pointer 0.
        if (pos < this.length) {
            long cPtr = MatchedWayPoint.getCPtr(matchedWayPoint);
            MatchedWaypointArrayJNI.setMatchedWayPointAt(this.jniCPtr, cPtr, pos);
        }
    }
}
