/*
 * Wraps a native result handle through ResultManagerJNI, keeping a pointer and an ownership flag
 * that subclasses share to fetch their own result struct.
 */
package com.garteren.navigation.sdk;

public class ResultManager extends LibraryLoader {
	protected long jniCPtr;
	protected boolean jniCMemOwn;

	protected ResultManager(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(ResultManager obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		// Zeroing the pointer makes later calls do nothing, so the native delete runs at most once
		// even when finalize follows an explicit delete.
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				ResultManagerJNI.deleteResultManager(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public SDKErrorCode getError() {
		int error = ResultManagerJNI.getErrorCode(jniCPtr);
		// Linear search on getId; a native code that matches no constant returns Unknown.
		for (int i = 0; i < SDKErrorCode.values().length; i++) {
			if (error == SDKErrorCode.values()[i].getId()) {
				return SDKErrorCode.values()[i];
			}
		}
		return SDKErrorCode.Unknown;
	}

	public int getLength() {
		return ResultManagerJNI.getLength(jniCPtr);
	}
}
