/*
 * Wraps the native registration pointer. Each getLicenseFile call returns a new non-owning
 * LicenseFile wrapper, so deleting that wrapper never frees the native licence file.
 */
package com.garteren.navigation.segin;

/**
 * Wrapper for the engine's registration: the licence file it runs with and the kind of product
 * the licence is for. The kernel owns the native object.
 */
public class Registration {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public Registration(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(Registration obj) {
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
				RegistrationJNI.deleteRegistration(jniCPtr);
			}

			jniCPtr = 0;
		}
	}

	/**
	 * @return the licence file, or null while the engine has none
	 */
	public LicenseFile getLicenseFile() {
		long cPtr = RegistrationJNI.getLicenseFile(jniCPtr);
		// A 0 pointer means there is no licence file and gives null, so callers must check for
		// null before calling getAddress.
		return (cPtr == 0) ? null : new LicenseFile(cPtr, false);
	}

	/**
	 * @return whether the licence is for the fleet product, which unlocks the truck profiles
	 */
	public boolean isFleetNavigator() {
		return RegistrationJNI.isFleetNavigator(jniCPtr);
	}
}
