package com.garteren.navigation.sdk;

/**
 * MatchedWayPoint represents a waypoint on a functional road for a supplied position.
 * 
 * The retraction can be positive or negative. It describes the offset from the
 * left or right side of the road starting from the beginning of the road. A positive value 
 * gives the offset from the left side. A negative value gives the offset from the right
 * side. 
 * 
 * Course is taken from the digitized course on the functional road.
 *
 */
public class MatchedWayPoint extends LibraryLoader {
    private long jniCPtr;
    private boolean jniCMemOwn;

    /**
     * creates a new instance of matched waypoint
     * 
     * @param x as integer
     * @param y as integer
     * @param course road course as short
     * @param retraction offset on the road as short
     */
    public MatchedWayPoint(int x, int y, short course, short retraction) {
        // Allocates an owned native struct first, so the setters below have a valid pointer to
        // write into.
        this(MatchedWaypointJNI.newMatchedWayPoint(), true);
        setX(x);
        setY(y);
        setCourse(course);
        setRetraction(retraction);
    }

    /**
     * convenience constructor instantiates a MatchedWaypoint with the native default values
     */
    public MatchedWayPoint() {
        this(MatchedWaypointJNI.newMatchedWayPoint(), true);
    }

    /**
     * copy constructor
     * @param mwp to copy from
     */
    public MatchedWayPoint(MatchedWayPoint mwp) {
        // Copies field by field into a newly allocated native struct; the copy never shares the
        // source's pointer, so deleting either leaves the other usable.
        this(mwp.getX(), mwp.getY(), mwp.getCourse(), mwp.getRetraction());
    }

    /**
     * constructor
     * @param cPtr
     * @param cMemoryOwn
     */
    @SuppressWarnings("synthetic-access")
    protected MatchedWayPoint(long cPtr, boolean cMemoryOwn) {
        // When cMemoryOwn is false, delete() and finalize() only clear the pointer and never free
        // the native memory, which stays owned elsewhere.
        this.jniCMemOwn = cMemoryOwn;
        this.jniCPtr = cPtr;
    }

    /**
     * returns C pointer
     * @param obj
     * @return C pointer
     */
    public static long getCPtr(MatchedWayPoint obj) {
        // A null wrapper maps to pointer 0, so callers can pass null through to the native side.
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native object when the wrapper is collected; delete() is idempotent, so an
        // earlier explicit delete() makes this a no-op.
        delete();
        super.finalize();
    }

    /**
     * deletes the native object if this instance owns it
     */
    @SuppressWarnings("synthetic-access")
    public synchronized void delete() {
        // Clearing the ownership flag before the native delete and zeroing the pointer afterwards
        // make a second call, from code or the finalizer, do nothing.
        if (this.jniCPtr != 0) {
            if (this.jniCMemOwn) {
                this.jniCMemOwn = false;
                MatchedWaypointJNI.deleteMatchedWayPoint(this.jniCPtr);
            }
            this.jniCPtr = 0;
        }
    }

    /**
     * gets size of the native MatchedWayPoint
     * @return sizeof( MatchedWayPoint)
     */
    protected static int getSize() {
        return MatchedWaypointJNI.getSize();
    }

    /**
     * gets x coordinate of this MatchedWayPoint.
     * @return x
     */
    public int getX() {
        // After delete() the pointer is 0, and every accessor passes that 0 to the native side
        // unchecked.
        return MatchedWaypointJNI.getX(this.jniCPtr);
    }

    /**
     * gets y coordinate of this MatchedWayPoint.
     * @return y
     */
    public int getY() {
        return MatchedWaypointJNI.getY(this.jniCPtr);
    }

    /**
     * gets course of this MatchedWayPoint.
     * @return course
     */
    public short getCourse() {
        return MatchedWaypointJNI.getCourse(this.jniCPtr);
    }

    /**
     * gets retraction of this MatchedWayPoint.
     * @return retraction
     */
    public short getRetraction() {
        return MatchedWaypointJNI.getRetraction(this.jniCPtr);
    }

    /**
     * sets x for this MatchedWayPoint.
     * @param x of this as int
     */
    public void setX(int x) {
        MatchedWaypointJNI.setX(this.jniCPtr, x);
    }

    /**
     * sets the y value for this MatchedWayPoint.
     * @param y of this as int
     */
    public void setY(int y) {
        MatchedWaypointJNI.setY(this.jniCPtr, y);
    }

    /**
     * sets the course value for this MatchedWayPoint.
     * @param course of this as short
     */
    public void setCourse(short course) {
        MatchedWaypointJNI.setCourse(this.jniCPtr, course);
    }

    /**
     * sets the retraction value for this MatchedWayPoint.
     * @param retraction of this as short
     */
    public void setRetraction(short retraction) {
        MatchedWaypointJNI.setRetraction(this.jniCPtr, retraction);
    }
}
