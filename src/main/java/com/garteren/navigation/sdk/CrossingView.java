/*
 * Wraps a native crossing-view record and exposes its mode, leaving streets, exit angles, one-way
 * flags, driving side and roundabout exit points through getters and setters that forward to
 * CrossingViewJNI by address. The public constructor allocates a new record and owns it; the
 * protected one wraps an existing address, as CrossingViewManager does. delete frees the record
 * only when it is owned, then zeroes the address.
 */
package com.garteren.navigation.sdk;

public class CrossingView extends LibraryLoader {
	private long jniCPtr;
	private boolean jniCMemOwn;
	
	protected CrossingView(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	public CrossingView() {
		this(CrossingViewJNI.newCrossingView(), true);
	}
	
	public static long getCPtr(CrossingView obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}
	
	/**
	 * Frees an owned record at finalization if delete was never called.
	 */
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}
	
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				CrossingViewJNI.deleteCrossingView(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	/**
	 * Compares the native int with each CrossingViewMode id in declaration order and returns the
	 * first match; a value that matches none yields ERROR.
	 */
	public CrossingViewMode getMode() {
		CrossingViewMode mode;
		for (int i = 0; i < CrossingViewMode.values().length; i++) {
			if(CrossingViewJNI.getMode(jniCPtr) == CrossingViewMode.values()[i].getId()) {
				mode = CrossingViewMode.values()[i];
				return mode;
			}
		}
		mode = CrossingViewMode.ERROR;
		return mode;
	}
	
	/**
	 * ERROR is never written to native code, so passing it leaves the current mode unchanged.
	 */
	public void setMode(CrossingViewMode mode) {
		if(mode != CrossingViewMode.ERROR) {
			CrossingViewJNI.setMode(jniCPtr, mode.getId());
		}
	}
	
	public int getStreetLeavingCount() {
		return CrossingViewJNI.getStreetLeavingCount(jniCPtr);
	}
	
	public void setStreetLeavingCount(int streetLeavingCount) {
		CrossingViewJNI.setStreetLeavingCount(jniCPtr, streetLeavingCount);
	}

	public int[] getExitAnglesFixed() {
		return CrossingViewJNI.getExitAnglesFixed(jniCPtr);
	}
	
	public void setExitAnglesFixed(int[] exitAnglesFixed) {
		CrossingViewJNI.setExitAnglesFixed(jniCPtr, exitAnglesFixed);
	}
	
	public int[] getStreetLeaving() {
		return CrossingViewJNI.getStreetLeaving(jniCPtr);
	}
	
	public void setStreetLeaving(int[] streetLeaving) {
		CrossingViewJNI.setStreetLeaving(jniCPtr, streetLeaving);
	}
	
	public short[] getOneWayStreet() {
		return CrossingViewJNI.getOneWayStreet(jniCPtr);
	}
	
	public void setOneWayStreet(short[] oneWayStreet) {
		CrossingViewJNI.setOneWayStreet(jniCPtr, oneWayStreet);
	}
	
	public boolean getDrivingRHS() {
		return CrossingViewJNI.getDrivingRHS(jniCPtr);
	}
	
	public void setDrivingRHS(boolean drivingRHS) {
		CrossingViewJNI.setDrivingRHS(jniCPtr, drivingRHS);
	}
	
	public int[] getRoundaboutExitPoints() {
		return CrossingViewJNI.getRoundaboutExitPoints(jniCPtr);
	}
	
	public void setRoundaboutExitPoints(int[] roundaboutExitPoints) {
		CrossingViewJNI.setRoundaboutExitPoints(jniCPtr, roundaboutExitPoints);
	}
}
