/*
 * Wraps a native estimate-control record that holds length, duration and their tolerances,
 * forwarding each getter and setter to EstimateControlJNI by address. The public constructor
 * allocates and owns a new record; the protected one wraps an existing address with the given
 * ownership.
 */
package com.garteren.navigation.sdk;

public class EstimateControl extends LibraryLoader {
	private long jniCPtr;
	private boolean jniCMemOwn;
	
	protected EstimateControl(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	public EstimateControl() {
		this(EstimateControlJNI.newEstimateControl(), true);
	}
	
	public static long getCPtr(EstimateControl obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}
	
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}
	
	/**
	 * Frees the record only if it is owned, but zeroes the address on every call, so later getters
	 * pass 0 to native code and a second delete does nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				EstimateControlJNI.deleteEstimateControl(jniCPtr);
			}
		}
		jniCPtr = 0;
	}
	
	public int getLength() {
		return EstimateControlJNI.getLength(jniCPtr);
	}
	
	public void setLength(int length) {
		EstimateControlJNI.setLength(jniCPtr, length);
	}
	
	public int getDuration() {
		return EstimateControlJNI.getDuration(jniCPtr);
	}
	
	public void setDuration(int duration) {
		EstimateControlJNI.setDuration(jniCPtr, duration);
	}

	public int getLengthTolerance() {
		return EstimateControlJNI.getLengthTolerance(jniCPtr);
	}	
	
	public void setLengthTolerance(int lengthTolerance) {
		EstimateControlJNI.setLengthTolerance(jniCPtr, lengthTolerance);
	}	
	
	public int getDurationTolerance() {
		return EstimateControlJNI.getDurationTolerance(jniCPtr);
	}	
	
	public void setDurationTolerance(int durationTolerance) {
		EstimateControlJNI.setDurationTolerance(jniCPtr, durationTolerance);
	}	
}
