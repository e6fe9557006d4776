/*
 * Java handle to a native forward geocoder. search passes country, postcode, town, street and
 * house number with a ProcessObserver to GeoCodeModelJNI, and the position and address results are
 * then read back as new wrappers. Native memory is freed by delete or on finalization when this
 * object owns it.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SimpleAddress;
import com.garteren.navigation.segin.ProcessObserver;

public class GeoCodeModel {
	protected boolean	jniCMemOwn;
	protected long		jniCPtr;

	public GeoCodeModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(GeoCodeModel obj) {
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
				GeoCodeModelJNI.deleteGeoCodeModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public GeoCodeModel() {
		this(GeoCodeModelJNI.newGeoCodeModel(), true);
	}

	public void search(String country, boolean ptv, String postcode, String town, String thoroughfare, String housenumber, ProcessObserver callback) {
		// country is upper-cased first, so a null country throws NullPointerException before the
		// native call.
		GeoCodeModelJNI.search(jniCPtr, country.toUpperCase(), ptv, postcode, town, thoroughfare, housenumber, ProcessObserver.getCPtr(callback));
	}

	public Position getPositionResult() {
		long cPtr = GeoCodeModelJNI.getPositionResult(jniCPtr);
		return cPtr == 0 ? null : new Position(cPtr, true);
	}

	public SimpleAddress getAddressResult() {
		long cPtr = GeoCodeModelJNI.getAddressResult(jniCPtr);
		return cPtr == 0 ? null : new SimpleAddress(cPtr, true);
	}
}
