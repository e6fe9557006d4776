/*
 * Wraps a native tour held by pointer and passes that pointer to SeginTourJNI for every query;
 * only a wrapper that owns its native object frees it, and only once, in delete.
 */
package com.garteren.navigation.segin;

public class SeginTour {
	public SeginTour(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public SeginTour(String bcrPath) {
    	this(SeginTourJNI.newSeginTour(bcrPath), true);
	}

	public static long getCPtr(SeginTour obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		// Once delete has run the pointer is 0, so repeated calls, including the one from
		// finalize, do nothing.
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SeginTourJNI.deleteSeginTour(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

    public String getName() {
    	return SeginTourJNI.getName(jniCPtr);
    }

    public String getFileName() {
    	return SeginTourJNI.getFileName(jniCPtr);
    }

    public String getProfileName() {
    	return SeginTourJNI.getProfileName(jniCPtr);
    }

    public Station at(int pos) {
        long result = SeginTourJNI.at(jniCPtr, pos);
        // A 0 result becomes null; otherwise the station is built with its owning flag set to
        // false.
        return (result == 0) ? null : new Station(result, false);
    }

    public Station remainingTargetAt(int pos) {
        long result = SeginTourJNI.remainingTargetAt(jniCPtr, pos);
        return (result == 0) ? null : new Station(result, false);
    }

    public int count() {
    	return SeginTourJNI.count(jniCPtr);
    }

	protected boolean jniCMemOwn;
	protected long jniCPtr;
}
