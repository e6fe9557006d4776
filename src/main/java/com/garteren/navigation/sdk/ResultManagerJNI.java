/*
 * Native entry points taking a ResultManager handle: free it, or read its error code, its length
 * or its result struct address.
 */
package com.garteren.navigation.sdk;

public class ResultManagerJNI extends LibraryLoader {

	public final static native void deleteResultManager(long cPtr);

	public final static native long getAddressOfResultStruct(long cPtr);

	public final static native int getErrorCode(long cPtr);

	public final static native int getLength(long cPtr);
}
