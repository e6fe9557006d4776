/*
 * Java view of a native route summary, holding its pointer and ownership flag and forwarding each
 * accessor to RouteInformationJNI. The no-argument constructor allocates and owns a new record,
 * while the public two-argument one wraps an existing address. Toll data is exchanged as a nested
 * native address.
 */
package com.garteren.navigation.sdk;

public class RouteInformation extends LibraryLoader {
	private long jniCPtr;
	private boolean jniCMemOwn;

	public RouteInformation() {
		this(RouteInformationJNI.newRouteInformation(), true);
	}

	/**
	 * With cMemoryOwn false, delete only clears the pointer and leaves the native memory alone.
	 */
	public RouteInformation(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(RouteInformation obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		// A second call finds the pointer already zeroed and does nothing.
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				RouteInformationJNI.deleteRouteInformation(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * Overall length of route.
	 */
	public long getLength() {
		return RouteInformationJNI.getLength(jniCPtr);
	}

	/**
	 * Overall length of route.
	 */
	public void setLength(long length) {
		RouteInformationJNI.setLength(jniCPtr, length);
	}

	/**
	 * Overall driving time.
	 */
	public long getDuration() {
		return RouteInformationJNI.getDuration(jniCPtr);
	}

	/**
	 * Overall driving time.
	 */
	public void setDuration(long duration) {
		RouteInformationJNI.setDuration(jniCPtr, duration);
	}

	/**
	 * Information about toll on the route.
	 */
	public TollInformation getTollInformation() {
		long addrInfo = RouteInformationJNI.getTollInformation(jniCPtr);
		// The TollInformation is built with ownership false; a zero address gives null.
		return addrInfo == 0 ? null : new TollInformation(addrInfo, false);
	}

	/**
	 * Information about toll on the route.
	 */
	public void setTollInformation(TollInformation tollInformation) {
		// A null argument sends address 0 to native code.
		long addrInfo = TollInformation.getCPtr(tollInformation);
		RouteInformationJNI.setTollInformation(jniCPtr, addrInfo);
	}

	/**
	 * Each restriction flag pairs a has-getter with a setter that writes the boolean straight into
	 * the native record.
	 */
	public boolean hasRestrictionsOnRoute() {
		return RouteInformationJNI.hasRestrictionsOnRoute(jniCPtr);
	}

	public void setRestrictionsOnRoute(boolean restriction) {
		RouteInformationJNI.setRestrictionsOnRoute(jniCPtr, restriction);
	}

	public boolean hasRestrictionsAtStart() {
		return RouteInformationJNI.hasRestrictionsAtStart(jniCPtr);
	}

	public void setRestrictionsAtStart(boolean restriction) {
		RouteInformationJNI.setRestrictionsAtStart(jniCPtr, restriction);
	}

	public boolean hasRestrictionsAtDestination() {
		return RouteInformationJNI.hasRestrictionsAtDestination(jniCPtr);
	}

	public void setRestrictionsAtDestination(boolean restriction) {
		RouteInformationJNI.setRestrictionsAtDestination(jniCPtr, restriction);
	}

	public boolean hasLegalRestrictions() {
		return RouteInformationJNI.hasLegalRestrictions(jniCPtr);
	}

	public void setLegalRestrictions(boolean restriction) {
		RouteInformationJNI.setLegalRestrictions(jniCPtr, restriction);
	}

}
