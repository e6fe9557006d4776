/*
 * Java handle to a native list of map designs. The no-argument constructor creates and owns the
 * native object, and count and getRendererInfo read it by position through RendererInfoModelJNI.
 */
package com.garteren.navigation.segin.models;

/**
 * Wraps the native list of the map designs (renderer .ini files) the engine can draw with.
 */
public class RendererInfoModel {
	private boolean	jniCMemOwn;
	private long	jniCPtr;

	public RendererInfoModel() {
		this(RendererInfoModelJNI.newRendererInfoModel(), true);
	}

	public RendererInfoModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(RendererInfoModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees the native list only when this object owns it. Zeroing the pointer makes any repeat
	 * call, such as the one from finalize, do nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				RendererInfoModelJNI.deleteRendererInfoModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public int count() {
		return RendererInfoModelJNI.count(jniCPtr);
	}

	/**
	 * @return the file name of the renderer .ini at that position
	 */
	public String getRendererInfo(int position) {
		return RendererInfoModelJNI.getRendererInfo(jniCPtr, position);
	}
}
