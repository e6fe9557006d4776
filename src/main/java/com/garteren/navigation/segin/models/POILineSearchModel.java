/*
 * Java handle to a native POI line search model, created from a filter's pointer. Queries pass the
 * stored pointer to POILineSearchModelJNI and wrap each returned result pointer in a
 * POISearchResult, or return null when the native side gives 0.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.sdk.POISearchResult;

/**
 * The POIs of a filter's layers along the current route, found by the POI line search service.
 * Results are ordered by their distance from the route start; "ahead" are those not yet passed.
 */
public class POILineSearchModel {
	protected boolean	jniCMemOwn;
	protected long		jniCPtr;

	public POILineSearchModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public POILineSearchModel(POISearchFilter filter) {
		// A model made from a filter owns its native object, so delete or finalization frees it.
		this(POILineSearchModelJNI.newPOILineSearchModel(POISearchFilter.getCPtr(filter)), true);
	}

	public static long getCPtr(POILineSearchModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			// The flag is cleared before the native delete and the pointer is zeroed after it, so
			// a later call from finalize after an explicit delete does nothing.
			if (jniCMemOwn) {
				jniCMemOwn = false;
				POILineSearchModelJNI.deletePOILineSearchModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/** The id to pass to POILineSearchService.setActiveFilterId. */
	public int getFilterId() {
		return POILineSearchModelJNI.getFilterId(jniCPtr);
	}

	public int countAhead() {
		return POILineSearchModelJNI.countAhead(jniCPtr);
	}

	public POISearchResult getResult(int position) {
		long cPtr = POILineSearchModelJNI.getResult(jniCPtr, position);
		// Wrapped with ownership true, so each POISearchResult frees its own native copy, unlike
		// the borrowed results of POISearchModel.
		return (cPtr == 0) ? null : new POISearchResult(cPtr, true);
	}

	public POISearchResult getResultAhead(int position) {
		long cPtr = POILineSearchModelJNI.getResultAhead(jniCPtr, position);
		return (cPtr == 0) ? null : new POISearchResult(cPtr, true);
	}
}
