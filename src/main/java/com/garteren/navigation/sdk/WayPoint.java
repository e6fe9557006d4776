/*
 * Java handle for a native way point holding x, y and a course. Every accessor forwards the stored
 * pointer to WaypointJNI, and delete frees native memory only when this handle owns it.
 */
package com.garteren.navigation.sdk;

public class WayPoint extends LibraryLoader
{
    public WayPoint(int x, int y, short course)
    {
        this(WaypointJNI.newWayPoint(), true);
        setX(x);
        setY(y);
        setCourse(course);
    }

    public WayPoint()
    {
        this(WaypointJNI.newWayPoint(), true);
    }

    public WayPoint(WayPoint pos)
    {
        // Copies the values into a freshly allocated native way point, so later changes to pos do
        // not reach the copy.
        this(pos.getX(), pos.getY(), pos.getCourse());
    }

    /**
     * Handles built with cMemoryOwn false, such as those from WayPointArray.getWayPointAt, only
     * view native memory that belongs elsewhere.
     */
    protected WayPoint(long cPtr, boolean cMemoryOwn)
    {
        jniCMemOwn = cMemoryOwn;
        jniCPtr = cPtr;
    }

    public static long getCPtr(WayPoint obj)
    {
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    @Override
    protected void finalize() throws Throwable
    {
        delete();
        super.finalize();
    }

    public synchronized void delete()
    {
        // The owner flag is cleared before the native delete and the pointer is zeroed afterwards,
        // so a second call from finalize or elsewhere does nothing.
        if (jniCPtr != 0)
        {
            if (jniCMemOwn)
            {
                jniCMemOwn = false;
                WaypointJNI.deleteWayPoint(jniCPtr);
            }
            jniCPtr = 0;
        }
    }

    protected static int getSize()
    {
        return WaypointJNI.getSize();
    }

    public int getX()
    {
        return WaypointJNI.getX(jniCPtr);
    }

    public int getY()
    {
        return WaypointJNI.getY(jniCPtr);
    }

    public short getCourse()
    {
        return WaypointJNI.getCourse(jniCPtr);
    }

    public void setX(int x)
    {
        WaypointJNI.setX(jniCPtr, x);
    }

    public void setY(int y)
    {
        WaypointJNI.setY(jniCPtr, y);
    }

    public void setCourse(short course)
    {
        WaypointJNI.setCourse(jniCPtr, course);
    }

    private long jniCPtr;
    private boolean jniCMemOwn;

}
