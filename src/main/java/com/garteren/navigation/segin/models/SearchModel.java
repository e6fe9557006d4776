/*
 * Java handle to one native address-search stage; every call is forwarded with the stored pointer
 * to SearchModelJNI. The native type id is mapped through SearchModelType, and result pointers are
 * wrapped as borrowed SearchResult objects. A caller searches with the history and waits for the
 * observer. It then reads count and the results, records a choice with setSelectedIndex and may
 * persist it with writeSelection.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.exception.DiskFullException;

/**
 * Wraps one native stage of the address search. A search runs in the background and reports its
 * end to the observer; the results are then read by position.
 */
public class SearchModel {
	private boolean	jniCMemOwn;
	private long	jniCPtr;

	public SearchModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(SearchModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees the native stage only if this object owns it. The pointer is zeroed either way, so a
	 * second call or the finalizer does nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SearchModelJNI.deleteSearchModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public SearchModelType getType() {
		// fromId returns null for any id outside 0 to 3, so an unknown stage gives null here
		// rather than an exception.
		return SearchModelType.fromId(SearchModelJNI.getType(jniCPtr));
	}

	/**
	 * True while no search was made since the last reset.
	 */
	public boolean isEmpty() {
		return SearchModelJNI.isEmpty(jniCPtr);
	}

	public String getRequest() {
		return SearchModelJNI.getRequest(jniCPtr);
	}

	/**
	 * Searches for the request within the choices of the history (country, town, street).
	 */
	public void search(String request, SearchResultHistory history, ProcessObserver observer) {
		// A null history or observer reaches native code as pointer 0, through their getCPtr
		// methods.
		SearchModelJNI.search(jniCPtr, request, SearchResultHistory.getCPtr(history), ProcessObserver.getCPtr(observer));
	}

	public int count() {
		return SearchModelJNI.count(jniCPtr);
	}

	public SearchResult getResult(int position) {
		long cPtr = SearchModelJNI.getResult(jniCPtr, position);
		// The result belongs to the model and lives until the next search.
		return cPtr == 0 ? null : new SearchResult(cPtr, false);
	}

	public void setSelectedIndex(int position) {
		SearchModelJNI.setSelectedIndex(jniCPtr, position);
	}

	public int getSelectedIndex() {
		return SearchModelJNI.getSelectedIndex(jniCPtr);
	}

	/**
	 * True when this stage has something to choose after the history, so it can be opened right
	 * away.
	 */
	public boolean useShortCut() {
		return SearchModelJNI.useShortCut(jniCPtr);
	}

	/**
	 * Stores the selection in the user data for the autosuggest.
	 */
	public void writeSelection(SearchResultHistory history) throws DiskFullException {
		SearchModelJNI.writeSelection(jniCPtr, SearchResultHistory.getCPtr(history));
	}

	public void deleteSearchResult() {
		SearchModelJNI.deleteSearchResult(jniCPtr);
	}
}
