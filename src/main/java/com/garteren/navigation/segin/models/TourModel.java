/*
 * Java handle to a native list of saved tours. Built from a saved-tour path, it exposes entries by
 * position, reloads the list and loads a tour's route.
 */
package com.garteren.navigation.segin.models;

public class TourModel {
	protected boolean	jniCMemOwn;
	protected long		jniCPtr;

	public TourModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public TourModel(String savedTourPath) {
		this(TourModelJNI.newTourModel(savedTourPath), true);
	}

	public static long getCPtr(TourModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees native memory only when owned and zeroes the pointer, so a second call does nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				TourModelJNI.deleteTourModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public String at(int position) {
		return TourModelJNI.at(jniCPtr, position);
	}

	public int count() {
		return TourModelJNI.count(jniCPtr);
	}

	public void reload() {
		TourModelJNI.reload(jniCPtr);
	}

	public void loadRoute(int position) {
		TourModelJNI.loadRoute(jniCPtr, position);
	}
}
