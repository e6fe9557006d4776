/*
 * Java view of a native road-match record, reached by a stored pointer through
 * RoadMatchInformationJNI. Each getter and setter reads or writes one native field. The public
 * constructor allocates a record it owns, while the protected one wraps an existing address, as
 * RoadMatchInformationManager does.
 */
package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

public class RoadMatchInformation extends LibraryLoader {
	private long jniCPtr;
	private boolean jniCMemOwn;

	protected RoadMatchInformation(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public RoadMatchInformation() {
		this(RoadMatchInformationJNI.newRoadMatchInformation(), true);
	}

	public static long getCPtr(RoadMatchInformation obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				RoadMatchInformationJNI.deleteRoadMatchInformation(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public long getRoadType() {
		return RoadMatchInformationJNI.getRoadType(jniCPtr);
	}

	public void setRoadType(long roadType) {
		RoadMatchInformationJNI.setRoadType(jniCPtr, roadType);
	}

	public long getCategory() {
		return RoadMatchInformationJNI.getCat(jniCPtr);
	}

	public void setCategory(long category) {
		RoadMatchInformationJNI.setCat(jniCPtr, category);
	}

	public Position getPosOnRoad() {
		long cPtr = RoadMatchInformationJNI.getPosOnRoad(jniCPtr);
		// Wraps the returned address with ownership false, so this Position does not claim that
		// memory; a zero address gives null.
		return cPtr == 0 ? null : new Position(cPtr, false);
	}

	public void setPosOnRoad(Position posOnRoad) {
		// A null Position yields pointer 0, which is passed to native code unchanged.
		long cPtr = Position.getCPtr(posOnRoad);
		RoadMatchInformationJNI.setPosOnRoad(jniCPtr, cPtr);
	}

	public int getDistToRoad() {
		return RoadMatchInformationJNI.getDistToRoad(jniCPtr);
	}

	public void setDistToRoad(int distToRoad) {
		RoadMatchInformationJNI.setDistToRoad(jniCPtr, distToRoad);
	}

	public String getCurrentStreetName() {
		return RoadMatchInformationJNI.getCurrentStreetName(jniCPtr);
	}

	public void setCurrentStreetName(String currentStreetName) {
		// Names over 127 characters, such as one of 128, are rejected before any native call; a
		// null name throws NullPointerException here.
		if (currentStreetName.length() > 127) {
			throw new InvalidParameterException("Current street name "
					+ currentStreetName + " too long.");
		}
		RoadMatchInformationJNI.setCurrentStreetName(jniCPtr, currentStreetName);
	}

}
