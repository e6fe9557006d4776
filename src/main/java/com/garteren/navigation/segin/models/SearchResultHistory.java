/*
 * Java handle to the native address-search history. add passes a result's raw pointer, and size
 * and at read entries back as SearchResult wrappers that do not own their native data.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.SearchResult;

/**
 * Wraps the native history of an address search: the country seed at 0, then the chosen town,
 * street and house number. A result added for a stage replaces that stage and the ones after it.
 */
public class SearchResultHistory {
	private boolean	jniCMemOwn;
	private long	jniCPtr;

	public SearchResultHistory(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(SearchResultHistory obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Only an owning handle frees the native history. The pointer is cleared either way, so
	 * finalize after delete does nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SearchResultHistoryJNI.deleteSearchResultHistory(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * The history keeps its own copy of the result.
	 */
	public void add(SearchResult result) {
		SearchResultHistoryJNI.add(jniCPtr, SearchResult.getCPtr(result));
	}

	public long size() {
		return SearchResultHistoryJNI.size(jniCPtr);
	}

	public SearchResult at(long position) {
		long cPtr = SearchResultHistoryJNI.at(jniCPtr, position);
		// A native 0 pointer gives null rather than a wrapper around 0. The position is a long,
		// matching size.
		return cPtr == 0 ? null : new SearchResult(cPtr, false);
	}
}
