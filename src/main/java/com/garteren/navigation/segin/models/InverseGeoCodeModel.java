/*
 * Java handle to a native reverse geocoder: search takes a Position and a ProcessObserver, and the
 * matching position and address are read back afterwards. Ownership and delete work as in
 * GeoCodeModel.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SimpleAddress;
import com.garteren.navigation.segin.ProcessObserver;

public class InverseGeoCodeModel {
	protected boolean	jniCMemOwn;
	protected long		jniCPtr;

	public InverseGeoCodeModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(InverseGeoCodeModel obj) {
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
				InverseGeoCodeModelJNI.deleteInverseGeoCodeModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public InverseGeoCodeModel() {
		this(InverseGeoCodeModelJNI.newInverseGeoCodeModel(), true);
	}

	public void search(Position position, ProcessObserver callback) {
		InverseGeoCodeModelJNI.search(jniCPtr, Position.getCPtr(position), ProcessObserver.getCPtr(callback));
	}

	public Position getPositionResult() {
		long cPtr = InverseGeoCodeModelJNI.getPositionResult(jniCPtr);
		// Each result is wrapped with ownership true, so the returned Position or SimpleAddress
		// takes charge of the native object; a zero pointer gives null.
		return cPtr == 0 ? null : new Position(cPtr, true);
	}

	public SimpleAddress getAddressResult() {
		long cPtr = InverseGeoCodeModelJNI.getAddressResult(jniCPtr);
		return cPtr == 0 ? null : new SimpleAddress(cPtr, true);
	}
}
