/*
 * Wraps a native licence file pointer. Registration.getLicenseFile hands it out as a non-owning
 * wrapper, and for such a wrapper delete only forgets the pointer.
 */
package com.garteren.navigation.segin;

/**
 * Wrapper for the licence file the engine was registered with. The registration owns the native
 * object.
 */
public class LicenseFile {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public LicenseFile(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(LicenseFile obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees the native file only when this wrapper owns it; the pointer is set to 0 either way.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				LicenseFileJNI.deleteLicenseFile(jniCPtr);
			}

			jniCPtr = 0;
		}
	}

	/**
	 * @return the address of the licensee the licence file was issued to
	 */
	public String getAddress() {
		return LicenseFileJNI.getAddress(jniCPtr);
	}
}
