/*
 * Java handle for a native array of way points whose length is tracked on the Java side. Element
 * reads return non-owning WayPoint views, and writes hand a way point's native pointer to
 * WaypointArrayJNI.
 */
package com.garteren.navigation.sdk;

public class WayPointArray extends LibraryLoader
{
    public WayPointArray(int length)
    {
        this(WaypointArrayJNI.newWayPointArray(length), true);
        this.length = length;
    }

    /**
     * This constructor leaves length at 0, so the pos < length checks reject every non-negative
     * index.
     */
    protected WayPointArray(long cPtr, boolean cMemoryOwn)
    {
        jniCMemOwn = cMemoryOwn;
        jniCPtr = cPtr;
    }
    
    protected WayPointArray(long cPtr, boolean cMemoryOwn, int length)
    {
        jniCMemOwn = cMemoryOwn;
        jniCPtr = cPtr;
        this.length = length;
    }

    public static long getCPtr(WayPointArray obj)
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
        if (jniCPtr != 0)
        {
            if (jniCMemOwn)
            {
                jniCMemOwn = false;
                WaypointArrayJNI.deleteWayPointArray(jniCPtr);
            }
            jniCPtr = 0;
        }
    }

    public int length()
    {
        return length;
    }

    public WayPoint getWayPointAt(int pos)
    {
        WayPoint result = null;
        // With length 3, index 3 or more yields null without a native call; a zero native pointer
        // also yields null.
        if (pos < length)
        {
            long ptr = WaypointArrayJNI.getWayPointAt(jniCPtr, pos);
            if (ptr != 0)
            {
                // Passing false means deleting this wrapper never frees the array's element.
                result = new WayPoint(ptr, false);
            }
        }
        return result;
    }
    
    public void setWayPointAt(WayPoint element, int pos)
    {
        if (pos < length)
        {
            // A null element reaches native code as pointer 0.
            long ptr = WayPoint.getCPtr(element);
            WaypointArrayJNI.setWayPointAt(jniCPtr, ptr, pos);
        }
    }

    private int length;
    private long jniCPtr;
    private boolean jniCMemOwn;

}
