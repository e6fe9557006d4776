/*
 * Static native functions behind SearchModel. Each takes the stage's raw pointer, search and
 * writeSelection also take the history's pointer, and writeSelection is the only entry declared to
 * throw a checked exception.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.segin.exception.DiskFullException;

/**
 * Native entry points for SearchModel. Every cPtr argument is the pointer held by a live
 * SearchModel.
 */
public class SearchModelJNI {
	public final static native void deleteSearchModel(long cPtr);

	public final static native int getType(long cPtr);

	public final static native boolean isEmpty(long cPtr);

	public final static native String getRequest(long cPtr);

	/**
	 * History and observer cross as raw pointers, 0 when the Java object was null.
	 */
	public final static native void search(long cPtr, String request, long history, long observer);

	public final static native int count(long cPtr);

	public final static native long getResult(long cPtr, int position);

	public final static native void setSelectedIndex(long cPtr, int position);

	public final static native int getSelectedIndex(long cPtr);

	public final static native boolean useShortCut(long cPtr);

	/**
	 * Throws DiskFullException from native code when the selection cannot be stored.
	 */
	public final static native void writeSelection(long cPtr, long history) throws DiskFullException;

	public final static native void deleteSearchResult(long cPtr);
}
