package com.garteren.navigation.sdk;

/**
 * Filter object of POI searches.
 *
 */
public class POISearchFilter extends LibraryLoader {

	/**
	 * Corridor search widths live only on the Java side; they are never passed to the native
	 * filter here.
	 */
	private int[] m_searchWidths;

	/**
	 * C++ object is owned = may be released from memory in destructor.
	 */
	private boolean jniCMemOwn;

	/**
	 * Pointer to C++ peer object.
	 */
	private long jniCPtr;

	/**
	 * Creates an empty POISearchFilter.
	 */
	public POISearchFilter () {
		// A filter built this way owns its native peer and frees it in delete().
		this(POISearchFilterJNI.newPOISearchFilter(), true);
	}

	public POISearchFilter (final long cPtr, final boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	/**
	 * Returns a C++ Pointer to the Object.
	 *
	 * @param obj
	 * @return POISearchFilter object that should be translated
	 */
	public static long getCPtr (final POISearchFilter obj) {
		// A null filter maps to pointer 0.
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize () throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees memory of underlying C++ object.
	 */
	public synchronized void delete () {
		// delete() is idempotent: the pointer is zeroed after the first call, so finalize() after
		// an explicit delete does nothing.
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				// The flag is cleared before the native delete so a second path cannot free the
				// same peer twice.
				jniCMemOwn = false;
				POISearchFilterJNI.deletePOISearchFilter(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * static access to datatype size
	 *
	 */
	protected static int getSize () {
		// This returns the native size of a Position, not of a filter.
		return PositionJNI.getSize();
	}

	public void setLayerIDs (final int[] layerIDs) {
		// The native int result of setLayerIDs is discarded here.
		POISearchFilterJNI.setLayerIDs(jniCPtr, layerIDs);
	}

	public int[] getLayerIDs () {
		return POISearchFilterJNI.getLayerIDs(jniCPtr);
	}

	/**
	 * Setter and Getter for search width's used for corridor search.
	 *
	 */
	public void setCorridorSearchWidths (final int[] searchWidths) {
		m_searchWidths = searchWidths;
	}

	public int[] getCorridorSearchWidths () {
		return m_searchWidths;
	}
}
