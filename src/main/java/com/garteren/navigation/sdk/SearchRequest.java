/*
 * Builds and holds a native search request. The full constructor allocates a struct and then fills
 * in the search string, position, CC and search type through private native methods. The getters
 * and setters read and write those same fields by address. The only constructor that takes an
 * address is private, so every instance owns the struct it created, and delete frees it once.
 */
package com.garteren.navigation.sdk;

/**
 * Container class as needed by various search requesting functions.
 * 
 */
public class SearchRequest extends LibraryLoader {
	private long jniCPtr;

	private boolean jniCMemOwn;

	public SearchRequest(String searchString, Position pos, short cc, SearchType type) {
		// The struct must be allocated first, because each setter below writes into the struct at
		// the jniCPtr that the delegated constructor just set.
		this(newSearchRequestJNI(), true);
		setSearchStringJNI(jniCPtr, searchString);
		setPositionJNI(jniCPtr, pos);
		setCCJNI(jniCPtr, cc);
		setSearchTypeJNI(jniCPtr, type);
	}
	
	public SearchRequest() {
		this(newSearchRequestJNI() , true);
	}
	
	private SearchRequest(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	public static long getCPtr(SearchRequest obj) {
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
				deleteSearchRequestJNI(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	/**
	 * Returns the {@link SearchType} or <code>{@link SearchType#ERROR}</code><br>
	 * if the search type could not be get.
	 * 
	 * @return the {@link SearchType} or <code>{@link SearchType#ERROR}</code>
	 */
	public SearchType getSearchType() {
		// Maps the stored native int back to an enum constant by comparing it with getId; a value
		// that no constant carries, e.g. 0, returns ERROR.
		for (int i = 0; i < SearchType.values().length; i++)
			if (getSearchTypeJNI(jniCPtr) == SearchType.values()[i].getId())
				return SearchType.values()[i];
		return SearchType.ERROR;
	}
	
	public String getSearchString() {
		return getSearchStringJNI(jniCPtr);
	}
	
	public short getCC() {
		return getCCJNI(jniCPtr);
	}
	
	public Position getPosition() {
		long addrPosition = getPositionJNI(jniCPtr);
		// The returned Position does not own the memory at that address, so deleting it frees
		// nothing; a native address of 0 gives null.
		return addrPosition == 0 ? null : new Position(addrPosition, false);
	}
	
	public void setSearchString(String searchString) {
		setSearchStringJNI(jniCPtr, searchString);
	}
	
	public void setPosition(Position position) {
		setPositionJNI(jniCPtr, position);
	}
	
	public void setCC(short cc) {
		setCCJNI(jniCPtr, cc);
	}
	
	public void setSearchType(SearchType type) {
		// ERROR is ignored, so passing it leaves the stored search type unchanged.
		if(type != SearchType.ERROR)
			setSearchTypeJNI(jniCPtr, type);
	}
	
	private static native void deleteSearchRequestJNI(long jniCPtr);
	
	private static native int getSearchTypeJNI(long jniCPtr);
	
	private static native String getSearchStringJNI(long jniCPtr);
	
	private static native short getCCJNI(long jniCPtr);
	
	private static native long getPositionJNI(long jniCPtr);
	
	private static native long newSearchRequestJNI();
	
	private static native void setSearchStringJNI(long jniCPtr, String searchString);
	
	private static native void setSearchTypeJNI(long jniCPtr, SearchType type);
	
	private static native void setCCJNI(long jniCPtr, short cc);

	private static native void setPositionJNI(long jniCPtr, Position position);
	
}
