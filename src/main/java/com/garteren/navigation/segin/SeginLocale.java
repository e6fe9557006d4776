/*
 * Each locale is built in native code from one code and its kind, then read back in either form.
 * The constructor that takes a code string owns the native object it creates, so delete or
 * finalize frees it.
 */
package com.garteren.navigation.segin;

/**
 * Wrapper for the engine's country locale: converts a country code between the ISO 3166 alpha-2
 * code and the engine's own (PTV alpha) code. A code the engine doesn't know converts to "".
 */
public class SeginLocale {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public SeginLocale(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(SeginLocale obj) {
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
				SeginLocaleJNI.deleteSeginLocale(jniCPtr);
			}

			jniCPtr = 0;
		}
	}

	/**
	 * @param code a country code of the given kind
	 * @param type the kind of code
	 */
	public SeginLocale(String code, LocaleStringType type) {
		// Example: ("DE", ISO_3166_A2) passes id 0, and getPTVAlpha then returns the engine's
		// code, which is "D" in LocaleStringType's example.
		this(SeginLocaleJNI.newSeginLocale(code, type.getId()), true);
	}

	public String getIso3166a2() {
		return SeginLocaleJNI.getIso3166a2(jniCPtr);
	}

	public String getPTVAlpha() {
		return SeginLocaleJNI.getPTVAlpha(jniCPtr);
	}
}
