/*
 * Holds a native input search result pointer and can only free it. delete frees it once for an
 * owning wrapper, and finalize repeating the call has no further effect.
 */
package com.garteren.navigation.segin;

/**
 * Java handle for one native input search result: an address part the user chose before, kept in
 * the user data for the geocoding autosuggest.
 */
public class InputSearchResult {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public InputSearchResult(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(InputSearchResult obj) {
		// A null wrapper maps to pointer 0.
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
				InputSearchResultJNI.deleteInputSearchResult(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
}
