/*
 * Java handle to a native POI search model. search starts the native search with the raw pointers
 * of the position and the observer; count, getResult and select then read or narrow the results by
 * index.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.ProcessObserver;

/**
 * Wraps the native POI search: the POIs of one layer around a position, nearest first. The POI
 * the user chose stays as the last result, where the address form reads it.
 */
public class POISearchModel {
	private boolean	jniCMemOwn;
	private long	jniCPtr;

	public POISearchModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(POISearchModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Running it twice does nothing more: the pointer is zeroed on the first call. A borrowed
	 * pointer (cMemoryOwn false) is only forgotten, never freed.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				POISearchModelJNI.deletePOISearchModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * Searches the POIs of the layer (an index of POILayerModel) around the position; the end is
	 * reported to the observer.
	 */
	public void search(int layerId, Position position, ProcessObserver observer) {
		POISearchModelJNI.search(jniCPtr, layerId, Position.getCPtr(position), ProcessObserver.getCPtr(observer));
	}

	public int count() {
		return POISearchModelJNI.count(jniCPtr);
	}

	public POISearchResult getResult(int position) {
		long cPtr = POISearchModelJNI.getResult(jniCPtr, position);
		// Wrapped with ownership false, so this wrapper never frees the native result. Its
		// lifetime follows the model, not the Java object.
		return cPtr == 0 ? null : new POISearchResult(cPtr, false);
	}

	/**
	 * Keeps the result at the position as the only, and so the last, result.
	 */
	public void select(int position) {
		POISearchModelJNI.select(jniCPtr, position);
	}

	public void deleteSearchResult() {
		POISearchModelJNI.deleteSearchResult(jniCPtr);
	}
}
