package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

/**
 * @brief This class represents a POI search result
 *
 */
public class POISearchResult extends LibraryLoader {

	private boolean jniCMemOwn;
	private long jniCPtr;

	/**
	 * With cMemoryOwn false this wraps a struct owned elsewhere and never frees it.
	 */
	public POISearchResult(final long cPtr, final boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	/**
	 * Create POISearchResult.
	 *
	 */
	public POISearchResult() {
		// A result built this way owns its native peer.
		this(POISearchResultJNI.newPOISearchResult(), true);
	}

	/**
	 * Returns a C++ Pointer to the Object.
	 *
	 * @param obj POISearchResult object that should be translated
	 * @return POISearchResult object that should be translated
	 */
	public static long getCPtr(final POISearchResult obj) {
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
				POISearchResultJNI.deletePOISearchResult(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * The POI search type for this search result.
	 *
	 * @return Search type of the result.
	 */
	public POISearchType getKind () {
		// An id with no matching enum constant is reported as ERROR.
		for (int i=0; i< POISearchType.values().length; i++) {
			if (POISearchResultJNI.getKind(jniCPtr) == POISearchType.values()[i].getId()) {
				return POISearchType.values()[i];
			}
		}
		return POISearchType.ERROR;
	}

	public void setKind (POISearchType kind) {
		// ERROR is ignored, so the native kind keeps its previous value.
		if (kind != POISearchType.ERROR) {
			POISearchResultJNI.setKind(jniCPtr, kind.getId());
		}
	}

	/**
	 * Name of the POI.
	 *
	 * @return name of the POI.
	 */
	public String getName () {
		return POISearchResultJNI.getName(jniCPtr);
	}

	public void setName (String name) {
		//Name maximal length. (With termination) (128)
		if (name.length() > 127) {
			throw new InvalidParameterException("Name for POISearchResult " + name + " too long.");
		}
		POISearchResultJNI.setName(jniCPtr, name);
	}

	/**
	 * The description, this value is depend on the search type.
	 * Nearest Search: address with layer description and title
	 * Corridor Search: description of the turn
	 * POIName Search: description of the POI
	 *
	 * @return description.
	 */
	public String getDescription () {
		return POISearchResultJNI.getDescription(jniCPtr);
	}

	public void setDescription (String description) {
		//Description maximal length. (With termination) (512)
		if (description.length() > 511) {
			throw new InvalidParameterException("Description " + description + " too long.");
		}
		POISearchResultJNI.setDescription(jniCPtr, description);
	}

	/**
	 * Position of the POI.
	 * This value is depends on the search type.
	 * Nearest Search: center of POI.
	 * Corridor Search: position of the distance from route start.
	 * POIName Search: position of address in the corresponding layer.
	 *
	 * @return Position of POI.
	 */
	public Position getPos () {
		long cPtr = POISearchResultJNI.getPos(jniCPtr);
		// Non-owning Position view; valid only while this result is alive.
		return (cPtr == 0) ? null : new Position(cPtr, false);
	}

	public void setPos (Position position) {
		long pos = Position.getCPtr(position);
		POISearchResultJNI.setPos(jniCPtr, pos);
	}

	/**
	 * Position of lots point. (only for CorridorSearch valid)
	 *
	 * @return The position on the route nearby to the POI position.
	 */
	public Position getPosLotPoint () {
		long cPtr = POISearchResultJNI.getPosLotPoint(jniCPtr);
		// Non-owning view of the lot point; 0 from native yields null.
		return (cPtr == 0) ? null : new Position(cPtr, false);
	}

	public void setPosLotPoint (Position position) {
		long pos = Position.getCPtr(position);
		POISearchResultJNI.setPosLotPoint(jniCPtr, pos);
	}

	/**
	 * Distance [m].
	 * This value is depend on the search type.
	 * Nearest search: This is value the Euclidean distance between the center position and the position of the POI
	 * Corridor search: This is the distance from the start of the route to the point of insertion of the POI
	 * POIName search: This is value the Euclidean distance between the last position and the position of the POI
	 *
	 * @return distance
	 */
	public int getDistance () {
		return POISearchResultJNI.getDistance(jniCPtr);
	}

	public void setDistance (int distance) {
		POISearchResultJNI.setDistance(jniCPtr, distance);
	}

	/**
	 * Distance from route start to POI lot point [m].
	 *
	 * @return distance
	 */
	public int getDistanceStartToLotPoint () {
		return POISearchResultJNI.getDistanceStartToLotPoint(jniCPtr);
	}

	public void setDistanceStartToLotPoint (int distanceStartToLotPoint) {
		POISearchResultJNI.setDistanceStartToLotPoint(jniCPtr, distanceStartToLotPoint);
	}

	/**
	 * Distance from LotPoint to POI [m].
	 *
	 * @return distance
	 */
	public int getDistanceLotPointToPOI () {
		return POISearchResultJNI.getDistanceLotPointToPOI(jniCPtr);
	}

	public void setDistanceLotPointToPOI (int distanceLotPointToPOI) {
		POISearchResultJNI.setDistanceLotPointToPOI(jniCPtr, distanceLotPointToPOI);
	}

	/**
	 * Layer id of POI record.
	 *
	 * @return layer id
	 */
	public int getLayerId () {
		return POISearchResultJNI.getLayerId(jniCPtr);
	}

	public void setLayerId (int layerId) {
		POISearchResultJNI.setLayerId(jniCPtr, layerId);
	}

	/**
	 * Icon name.
	 *
	 * @return icon name
	 */
	public String getIconName () {
		return POISearchResultJNI.getIconName(jniCPtr);
	}

	/**
	 * This overloads rather than overrides Object.equals, so collections use identity. Two results
	 * match on equal x, y and name; a null position or name throws.
	 */
	public boolean equals(POISearchResult result) {
		return (result == null) ? false
				: (this.getPos().getX() == result.getPos().getX()
				&& this.getPos().getY() == result.getPos().getY()
				&& this.getName().equals(result.getName()));
	}
}
