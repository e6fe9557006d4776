/*
 * Wraps a native country pointer and forwards each getter to CountryJNI with it. The owning flag
 * decides whether delete, called directly or from finalize, frees the native object; wrappers made
 * with false only forget the pointer.
 */
package com.garteren.navigation.segin;

/**
 * Java handle for one native country of the country model: its PTV code (used as the country of
 * an address search), its display name and the ISO 3166 alpha-2 code its flag is named after.
 */
public class Country {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public Country(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(Country obj) {
		// A null wrapper gives pointer 0.
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Clears the owning flag before the native delete, so a second call or a later finalize never
	 * frees twice. The pointer becomes 0 in both cases, and getters called afterwards pass 0.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				CountryJNI.deleteCountry(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public int getPtvCode() {
		return CountryJNI.getPtvCode(jniCPtr);
	}

	/**
	 * The display name of the country.
	 */
	public String getStringId() {
		return CountryJNI.getStringId(jniCPtr);
	}

	/**
	 * True for the entry that stands for the major road network rather than a country.
	 */
	public boolean isMajorRoad() {
		return CountryJNI.isMajorRoad(jniCPtr);
	}

	public String getIso3166a2() {
		return CountryJNI.getIso3166a2(jniCPtr);
	}
}
