/*
 * Wraps one native waypoint struct. The object keeps the struct's address and a flag for whether
 * it owns that memory. Every getter and setter passes the address to SVPWaypointJNI. The public
 * constructors allocate a new struct that this object owns; the protected one wraps memory held
 * elsewhere, as SVPWaypointArray does for its elements.
 */
package com.garteren.navigation.sdk;

/**
 * Container class as needed by {@link SVPWaypointArray} for allocating memory of
 * it in Java to set them in C.
 */
public class SVPWaypoint extends LibraryLoader {
	/**
	 * Address of the native struct; delete sets it to 0.
	 */
	private long jniCPtr;

	/**
	 * When true, delete frees the native struct; when false, delete only forgets the address.
	 */
	private boolean jniCMemOwn;

	protected SVPWaypoint(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	public SVPWaypoint(int x, int y, short direction, short type) {
		this(SVPWaypointJNI.newSVPWaypoint(), true);
		setX(x);
		setY(y);
		setDirection(direction);
		setType(type);
	}
	
	public SVPWaypoint() {
		this(SVPWaypointJNI.newSVPWaypoint(), true);
	}
	
	/**
	 * Allocates a new struct and copies the four fields into it, so the copy owns memory separate
	 * from pos.
	 */
	public SVPWaypoint(SVPWaypoint pos) {
		this(pos.getX(), pos.getY(), pos.getDirection(), pos.getType());
	}

	public static long getCPtr(SVPWaypoint obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Ownership is cleared before the native free, so repeated calls, including the one from
	 * finalize, free owned memory at most once.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SVPWaypointJNI.deleteSVPWaypoint(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	protected static int getSize() {
		return SVPWaypointJNI.getSize();
	}
	
	public int getX() {
		return SVPWaypointJNI.getX(jniCPtr);
	}
	
	public int getY() {
		return SVPWaypointJNI.getY(jniCPtr);
	}
	
	public short getDirection() {
		return SVPWaypointJNI.getDirection(jniCPtr);
	}
	
	public short getType() {
		return SVPWaypointJNI.getType(jniCPtr);
	}
	
	public void setX(int x) {
		SVPWaypointJNI.setX(jniCPtr, x);
	}
	
	public void setY(int y) {
		SVPWaypointJNI.setY(jniCPtr, y);
	}
	
	public void setDirection(short direction) {
		SVPWaypointJNI.setDirection(jniCPtr, direction);
	}
	
	public void setType(short type) {
		SVPWaypointJNI.setType(jniCPtr, type);
	}

}
