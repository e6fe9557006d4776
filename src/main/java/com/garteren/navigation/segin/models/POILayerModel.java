/*
 * Java handle to a native list of POI layers for one locale, with activation, selection, name and
 * image lookup by position.
 */
package com.garteren.navigation.segin.models;

import java.util.Locale;

public class POILayerModel {
	private boolean	jniCMemOwn;
	private long	jniCPtr;

	public POILayerModel(Locale locale) {
		// Underscores in the locale become hyphens, so Locale.GERMANY's de_DE is passed as de-DE;
		// the new native model is owned by this wrapper.
		this(POILayerModelJNI.newPOILayerModel(locale.toString().replace("_", "-")), true);
	}

	public POILayerModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(POILayerModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees native memory only when owned, then zeroes the pointer so repeat calls do nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				POILayerModelJNI.deletePOILayerModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public int count() {
		return POILayerModelJNI.count(jniCPtr);
	}

	public void activatePoiLayer(int position, boolean activate) {
		POILayerModelJNI.activatePOILayer(jniCPtr, position, activate);
	}

	public int getSelected() {
		return POILayerModelJNI.getSelected(jniCPtr);
	}

	public void select(int position) {
		POILayerModelJNI.select(jniCPtr, position);
	}

	public String getPoiLayer(int position) {
		return POILayerModelJNI.getPOILayer(jniCPtr, position);
	}

	public String getPoiLayerImage(int position) {
		return POILayerModelJNI.getPOILayerImage(jniCPtr, position);
	}
}
