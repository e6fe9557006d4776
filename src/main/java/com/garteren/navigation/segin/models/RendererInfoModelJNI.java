/*
 * Static native functions behind RendererInfoModel: create, delete, count, and the string at an
 * int position.
 */
package com.garteren.navigation.segin.models;

/**
 * Native entry points for RendererInfoModel. Every cPtr argument is the pointer held by a live
 * RendererInfoModel.
 */
public class RendererInfoModelJNI {
	public final static native long newRendererInfoModel();

	public final static native void deleteRendererInfoModel(long cPtr);

	public final static native int count(long cPtr);

	public final static native String getRendererInfo(long cPtr, int position);
}
