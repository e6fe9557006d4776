/*
 * Wraps a native signpost record for a turn. Apart from allocation and delete, each method passes
 * the stored address to SignPostInfoJNI and returns the one field it reads. The public constructor
 * allocates a struct that this object frees. The protected one wraps memory owned elsewhere when
 * cMemoryOwn is false.
 */
package com.garteren.navigation.sdk;

/**
 * Class for storing information about signposts and road signs
 * applying to a specific Turn.
 */
public class SignPostInfo extends LibraryLoader {

	private long jniCPtr;

	private boolean jniCMemOwn;
	
	protected SignPostInfo(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	/**
	 * The class has no setters, so a struct allocated here keeps whatever values the native
	 * allocation gave it.
	 */
	public SignPostInfo() {
		this(SignPostInfoJNI.newSignPostInfo(), true);
	}
	
	public static long getCPtr(SignPostInfo obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}
	
	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}
	
	/**
	 * Ownership is cleared before the native free and the address is cleared after it, so a second
	 * call, e.g. from finalize, does nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SignPostInfoJNI.deleteSignPostInfo(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	public String getManoverDirection() {
		return SignPostInfoJNI.getManoverDirection(jniCPtr);
	}
	
	public String getTargetRoadName() {
		return SignPostInfoJNI.getTargetRoadName(jniCPtr);
	}
	
	public short getRoadExitNr1() {
		return SignPostInfoJNI.getRoadExitNr1(jniCPtr);
	}
	
	public short getRoadExitNr2() {
		return SignPostInfoJNI.getRoadExitNr2(jniCPtr);
	}
	
	public long getCountryCode() {
		return SignPostInfoJNI.getCountryCode(jniCPtr);
	}
	
	/**
	 * Colour values are returned as longs, passed through unchanged from native code.
	 */
	public long getSignPostBackColor() {
		return SignPostInfoJNI.getSignPostBackColor(jniCPtr);
	}
	
	public long getSignPostTextColor() {
		return SignPostInfoJNI.getSignPostTextColor(jniCPtr);
	}
	
	public long getSignPostFrameColor() {
		return SignPostInfoJNI.getSignPostFrameColor(jniCPtr);
	}
	
	public long getRoadSignBackColor() {
		return SignPostInfoJNI.getRoadSignBackColor(jniCPtr);
	}
	
	public long getRoadSignTextColor() {
		return SignPostInfoJNI.getRoadSignTextColor(jniCPtr);
	}
	
	public boolean getRoadSignIsMotorWay() {
		return SignPostInfoJNI.getRoadSignIsMotorWay(jniCPtr);
	}
	
	public boolean getSignPostIsMotorWay() {
		return SignPostInfoJNI.getSignPostIsMotorWay(jniCPtr);
	}
	
}
