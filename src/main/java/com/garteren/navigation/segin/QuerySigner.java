/*
 * Wraps the native signer pointer and forwards messages to it. The signature is computed in native
 * code; this class holds no key, only the pointer.
 */
package com.garteren.navigation.segin;

/**
 * Java handle for the kernel's query signer, which signs the queries of the licence service's
 * management calls with the navigator's key.
 */
public class QuerySigner {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public QuerySigner(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(QuerySigner obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * The signer is freed only for an owning wrapper; the pointer is set to 0 either way.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				QuerySignerJNI.deleteQuerySigner(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * @param message The values of the query joined by '|', led by the name of the call.
	 * @return the signature to send as the query's signature parameter
	 */
	public String signMessage(String message) {
		// For example, a call named check with values 42 and abc is passed as the message
		// "check|42|abc".
		return QuerySignerJNI.signMessage(jniCPtr, message);
	}
}
