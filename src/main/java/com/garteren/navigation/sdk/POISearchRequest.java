package com.garteren.navigation.sdk;

/**
 *	@brief This class stores a request for a POI searching.
 *	A POISearchRequest contains one "term" and an optional "tail".
 *	Here are some examples:
 *	- Examples: simple field "T E R M":
 *			request: "T E R M";
 *	- Example: field with two terms "term1 + term2", written in request: "term2 term1":
 *			request: "term2 term1";
 *	- Example: country in tail: "term1 + term2", written in request: "term2 (term1":
 *			request: "term1 (term2";
 *	- Example: street in tail: "term3+term2"
 *			request: "term3+term2 (term1"
 *	- Same examples, but with index easier selection:
 *			request: "T E R(2)M";
 *			request: "term2 term1(2)";
 *			request: "term1 (term2(2)";
 *			request: "term1 + term2(2) (term1"
 *	- Example: field with two terms "term1 + term2", written in request: "term1 (term1 term2" (part of tail):
 *			request: "term1 (term1 term2"
 *	- Example: street in tail: "term3" and postcode: "term1" and country: "term2"
 *			request: "term3+term2 (term1"
 *	- Example: requested postal code (term, not in tail) and an interested country (complete tail)
 *			request: "term1 (term2"
 *	The POISearchRequest contains:
 *	- m_wstrRequest: The String of the request
 *			Format: "{[TERM] | [TERM] 'space' ('tail'}
 *	- m_sPosition: Center Position for a POI search. The position is valid if not (0;0)
 *			Note: requestSearchByCorridor: the coordinates (0;0) as m_sPosition are allowed
 *	- m_sRadius: Radius of the POI search in meter
 *	- m_sContext: Result of POI search which identified the center as class POISearch::SearchResult
 *	- m_eSearchType: The Search type of the request
 *
 *
 *
 */
public class POISearchRequest extends LibraryLoader {

	private boolean jniCMemOwn;
	private long jniCPtr;

	protected POISearchRequest (final long cPtr, final boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	/**
	 * Create empty POISearchRequest.
	 *
	 */
	public POISearchRequest() {
		// A request built this way owns its native peer.
		this(POISearchRequestJNI.newPOISearchRequest(), true);
	}

	/**
	 * Returns a C++ Pointer to the Object.
	 *
	 * @param obj POISearchRequest object that should be translated
	 * @return POISearchRequest object that should be translated
	 */
	public static long getCPtr(final POISearchRequest obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees the memory of the underlying C++ object.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				POISearchRequestJNI.deletePOISearchRequest(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 *
	 * The String of the request.
	 *
	 * @return request
	 */
	public String getRequest () {
		return POISearchRequestJNI.getRequest(jniCPtr);
	}

	public void setRequest (String request) {
		POISearchRequestJNI.setRequest(jniCPtr, request);
	}

	/**
	 *
	 * Center Position for a POI search. The position is valid if not (0;0).
	 *
	 * @return position
	 */
	public Position getPosition () {
		long addrPosition = POISearchRequestJNI.getPosition(jniCPtr);
		// The returned Position is a non-owning view into the request; it must not outlive this
		// request.
		return (addrPosition == 0) ? null : new Position(addrPosition, false);
	}

	public void setPosition (Position position) {
		// A null position is passed on as pointer 0.
		long addrPosition = Position.getCPtr(position);
		POISearchRequestJNI.setPosition(jniCPtr, addrPosition);
	}

	/**
	 *
	 * Radius of the POI search in meter.
	 *
	 * @return radius
	 */
	public int getRadius () {
		return POISearchRequestJNI.getRadius(jniCPtr);
	}

	public void setRadius (int radius) {
		POISearchRequestJNI.setRadius(jniCPtr, radius);
	}

	/**
	 *
	 * Result of POI search which identified the center as class POISearch::SearchResult.
	 *
	 * @return Requests' context
	 */
	public POISearchResult getContext () {
		long addrPOISearchResult = POISearchRequestJNI.getContext(jniCPtr);
		// Non-owning view of the context; a native address of 0 yields null.
		return (addrPOISearchResult == 0) ? null : new POISearchResult(addrPOISearchResult, false);
	}

	public void setContext (POISearchResult context) {
		long addrcontext = POISearchResult.getCPtr(context);
		POISearchRequestJNI.setContext(jniCPtr, addrcontext);
	}

	/**
	 * The Search type of the request.
	 *
	 * @return kind
	 */
	public POISearchType getKind () {
		// getKind is called natively once per enum constant; an id with no matching constant
		// yields ERROR.
		for (int i=0; i< POISearchType.values().length; i++) {
			if (POISearchRequestJNI.getKind(jniCPtr) == POISearchType.values()[i].getId()) {
				return POISearchType.values()[i];
			}
		}
		return POISearchType.ERROR;
	}

	public void setKind (POISearchType kind) {
		// ERROR is never written to the native side; passing it leaves the stored kind unchanged.
		if (kind != POISearchType.ERROR) {
			POISearchRequestJNI.setKind(jniCPtr, kind.getId());
		}
	}

}
