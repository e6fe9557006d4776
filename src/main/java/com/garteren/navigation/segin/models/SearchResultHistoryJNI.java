/*
 * Static native functions behind SearchResultHistory. Positions and sizes cross as long, and
 * results cross as raw pointers.
 */
package com.garteren.navigation.segin.models;

/**
 * Native entry points for SearchResultHistory. Every cPtr argument is the pointer held by a live
 * SearchResultHistory.
 */
public class SearchResultHistoryJNI {
	public final static native void deleteSearchResultHistory(long cPtr);

	public final static native void add(long cPtr, long result);

	public final static native long size(long cPtr);

	public final static native long at(long cPtr, long position);
}
