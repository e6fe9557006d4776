/*
 * Wraps a native search result struct and reads its fields through SearchResultJNI using the
 * stored address; only kind and CC can be written. SearchResultManager wraps the struct it finds
 * behind a result handle in this class. It reuses that wrapper until the struct's address changes.
 */
package com.garteren.navigation.sdk;

/**
 * Container class for all search results.
 */
public class SearchResult extends LibraryLoader {
	
	private long jniCPtr;

	private boolean jniCMemOwn;

	private SearchResult previousSearchResult;

	/**
	 * Public, so callers can wrap any native address; passing true makes delete free that struct.
	 */
	public SearchResult(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public SearchResult() {
		this(SearchResultJNI.newSearchResult(), true);
	}

	public static long getCPtr(SearchResult obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SearchResultJNI.deleteSearchResult(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	public SearchResultKind getKind() {
		// An unmatched native kind falls through to ERROR, whose id is 0, so a stored 0 and an
		// unknown value both read back as ERROR.
		for (int i = 0; i < SearchResultKind.values().length; i++)
			if (SearchResultJNI.getKind(jniCPtr) == SearchResultKind.values()[i].getId())
				return SearchResultKind.values()[i];
		return SearchResultKind.ERROR;
	}
	
	public void setKind(SearchResultKind kind) {
		// Stores the enum's id as a plain int; a null kind throws NullPointerException before the
		// native call.
		SearchResultJNI.setKind(jniCPtr, kind.getId());
	}
	
	public String getName() {
		return SearchResultJNI.getName(jniCPtr);
	}
	
	public long getAddrOffset() {
		return SearchResultJNI.getAddrOffset(jniCPtr);
	}
	
	public int getCC() {
		return SearchResultJNI.getCC(jniCPtr);
	}
	
	public void setCC(int countryCode) {
		SearchResultJNI.setCC(jniCPtr, countryCode);
	}
	
	public short getCat() {
		return SearchResultJNI.getCat(jniCPtr);
	}
	
	public short getType() {
		return SearchResultJNI.getType(jniCPtr);
	}
	
	public int getTabOffset() {
		return SearchResultJNI.getTabOffset(jniCPtr);
	}
	
	public long getUsrOffset() {
		return SearchResultJNI.getUsrOffset(jniCPtr);
	}
	
	public Position getPosition() {
		long cPtr = SearchResultJNI.getPosition(jniCPtr);
		// The Position does not own its memory; a native address of 0 gives null.
		return cPtr == 0 ? null : new Position(cPtr, false);
	}
	
}
