package com.garteren.navigation.sdk;

/**
 * Wrapper for a native array of {@link SVPWaypoint} objects
 * used by calculation functions in C.
 */
public class SVPWaypointArray extends LibraryLoader {
	private long jniCPtr;

	private boolean jniCMemOwn;
	
	private int length;

	/**
	 * The length is kept on the Java side and is the only bound checked by getSVPWaypointAt and
	 * setSVPWaypointAt.
	 */
	public SVPWaypointArray(int length) {
		this(SVPWaypointArrayJNI.newSVPWaypointArray(length), true);
		this.length = length;
	}

	/**
	 * A wrapper made here keeps length 0, so every index falls outside the bounds and is ignored.
	 */
	protected SVPWaypointArray(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	protected SVPWaypointArray(long cPtr, boolean cMemoryOwn, int length) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
		this.length = length;
	}

	public static long getCPtr(SVPWaypointArray obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Ownership is cleared before the native delete, so the array is freed at most once.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SVPWaypointArrayJNI.deleteSVPWaypointArray(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	/**
	 * Returns the length of the array.
	 * 
	 * @return the length of the array
	 */
	public int length() {
		return length;
	}
	
	/**
	 * Returns the {@link SVPWaypoint} at the given <code>pos</code>-position<br>
	 * or <code>null</code> if <code>pos</code> is not valid or an null-pointer
	 * was returned by the native getter.
	 * 
	 * @param pos the position of {@link SVPWaypoint}
	 * @return The {@link SVPWaypoint} at the given <code>pos</code>-position or
	 *         <code>null</code> if <code>pos</code> is not valid or a null-pointer
	 *         was returned by the native getter.
	 */
	public SVPWaypoint getSVPWaypointAt(int pos) {
		SVPWaypoint rval = null;
		// An index outside 0..length-1 returns null without calling native code.
		if(pos >= 0 && pos < length) {
			long cPtr = SVPWaypointArrayJNI.getSVPWaypointAt(jniCPtr, pos);
			if(cPtr != 0)
				rval = new SVPWaypoint(cPtr, false);
		}
		
		return rval;
	}
	
	/**
	 * Sets the given <code>SVPWaypoint</code> at the given <code>pos</code>-position.
	 * The warranty for the memory belong to the calling instance of this method.
	 * 
	 * @param svpWayPoint The {@link SVPWaypoint} to set.
	 * @param pos the position where to set the {@link SVPWaypoint}
	 */
	public void setSVPWaypointAt(SVPWaypoint svpWayPoint, int pos) {
		// An index out of range is ignored silently, with no exception and no native call.
		if(pos >= 0 && pos < length) {
			// A null waypoint is passed on as address 0.
			long cPtr = SVPWaypoint.getCPtr(svpWayPoint);
			SVPWaypointArrayJNI.setSVPWaypointAt(jniCPtr, cPtr, pos);
		}
	}
	
}
