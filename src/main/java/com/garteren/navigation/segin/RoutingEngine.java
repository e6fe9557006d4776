/*
 * Holds a native routing engine pointer and offers only pointer access and release. delete frees
 * the engine only when this wrapper owns it, so the non-owning wrappers the kernel hands out just
 * forget the pointer.
 */
package com.garteren.navigation.segin;

/**
 * Java handle for one native routing engine; the kernel hands out non-owning wrappers by id.
 */
public class RoutingEngine {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public RoutingEngine(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(RoutingEngine obj) {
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
				RoutingEngineJNI.deleteRoutingEngine(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
}
