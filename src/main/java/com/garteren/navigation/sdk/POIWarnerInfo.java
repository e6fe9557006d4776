package com.garteren.navigation.sdk;

/**
 * POIWarnerInfo, containing information for POI Warner
 *
 * The POI Warner is a technical solution to generate a warning at a retirement point or a linear element.
 * It generates several zones around the object or rather the corridor - in which a temporary registration takes place at the motorist.
 * In each of the zones, the motorist receives a warning - according to the customer's desired strategy
 * - the motorist is warned of the object (acoustically and / or graphically).
 *
 * - The approach towards the object is divided into 3 zones.
 *   * Approach ahead: Datapush, for example Motorist is up to 10 mins warned.
 *   * Zone / Section farther: Alert, Alert appears upright. Notice if non-Datapush user.
 *   * Zone nearer: Alerted, Motorist receives a warning that he is in the zone.		TODO required?
 *
 * - The approach to the corridor is divided into:
 *   * In the section of portion farther and the corridor closer is identical to the warning area.
 *   * Corridor area to zones brought up to warn point, the remaining corridor area to zones to warn further down.
 *
 * Message types for POI on Route:
 * ===============================
 *   * Mte = 0x0001,      POI along route end of warning area
 *   * Mte = 0x0002,      POI along route m_poiInfo material end warning area, switch of warning area
 *   * Mte = 0x0004,      POI along route material end warning area, material again in the warning range.
 *
 * Zone type:
 * ==========
 * These enumeration are equivalent to the zone "or section".
 *   * ColaNTZUnspecified: No corridor zone
 *   * ColaNTZApproachFurther: Corridors in the zone "Approach ahead"
 *   * ColaNTZZoneFurther: Corridors in the zone "Zone farther"
 *   * ColaNTZZoneNearer: Corridors in the zone "Zone nearer".
 *   * Corridor zone:
 *     - Corridor zone nearer: zone nearest to the point of warning, for the output of alerted contributions
 *       For CH detection only, otherwise CorZoneFurther
 *     - Corridor zone farther: zone farthest from the point of alerting, TODO required? For CH exposure only, otherwise CorZoneNearer
 *     - Corridor zone farther reason for the output caused by a disruption.
 *
 * Overview of corridor-zone and section-zone and warning zones:
 * =============================================================
 * <pre>
 *           [Section Approach     ] [Sect.Zone   ] [ section zone    ]
 *         DP AP      AA        FD      FW *      FN  NN    NW    NA    END
 * ----------------------------------------------------------------------
 * Matieral FDMst>  FDMst>    FDMst>   FDMst*> FDMst => FDMst =>*FWMst
 *
 *                 [<Corr.Zone] [Corridor.Zone]
 * 			[<Corr.Approach     ] [Correct.Zoon]
 *
 * 			    ColTypeApproachFuther
 * 			             ColType|ZoneFuther
 * 			                         ColType|ZoneNearer
 *
 *              			   Explan.Corridor.Approach = Explan.WarnZoneFuther
 * 			                           ColZoneFuther Explan.WarnZoneNearer
 *
 * 1. Explan.WarnZoneFuther = Explanation Corridor Approach
 * 2. Material indicators only from NearZone...
 *
 * * Explanation.WarnZoneFuther = Explanation corridor zone nearer (normally)
 * => Explanation corridor zone nearer (CH application)
 *
 * └ ..> reason
 * </pre>
 *
 */
public class POIWarnerInfo extends LibraryLoader {

	private boolean jniCMemOwn;
	private long jniCPtr;

	/**
	 * With cMemoryOwn false the native object is not freed by delete().
	 */
	public POIWarnerInfo(final long cPtr, final boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	/**
	 * Creates empty POIWarnerInfo.
	 *
	 */
	public POIWarnerInfo() {
		// Built this way the info owns its native peer.
		this(POIWarnerInfoJNI.newPOIWarnerInfo(), true);
	}

	/**
	 * Returns a C++ Pointer to the Object.
	 *
	 * @param obj POIWarnerInfo object that should be translated
	 * @return POIWarnerInfo object that should be translated
	 */
	public static long getCPtr(final POIWarnerInfo obj) {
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
		// Zeroing the pointer makes repeated delete or finalize calls no-ops.
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				// Ownership is dropped before freeing so the native delete runs at most once.
				jniCMemOwn = false;
				POIWarnerInfoJNI.deletePOIWarnerInfo(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * Specify the position of the motorist of the warning area and around the warning point (Set to the point).
	 * => Mte = 0x0004 (Stage alert = remind)
	 *
	 * @return position the motorist of the warning area
	 */
	public int getDistFar () {
		// Value passes straight through from native; no unit conversion is applied here.
		return POIWarnerInfoJNI.getDistFar(jniCPtr);
	}

	public void setDistFar (int distFar) {
		POIWarnerInfoJNI.setDistFar(jniCPtr, distFar);
	}

	/**
	 * Specify the position of the motorist of the warning area and in front of the warning point.
	 * (Example in front of the warning zone: 500m in area warning, 1000 m away from warning point)
	 * => Mte & 0x0002(ZoneEnd) (Stage alert = remind)
	 *
	 * @return position the motorist of the warning area
	 */
	public int getDistNear () {
		// Passed through unchanged; no check against getDistFar is made.
		return POIWarnerInfoJNI.getDistNear(jniCPtr);
	}

	public void setDistNear (int distNear) {
		POIWarnerInfoJNI.setDistNear(jniCPtr, distNear);
	}

	/**
	 * Special classification of the message.
	 * <pre>
	 *  Type |   Place      | m_uiMte          |  Lifetime    | Explanation reasons |
	 * -------------------------------------------------------------------------
	 * NTZUnspecified  - n/a - Motorist out  undefined          undefined
	 * NTZApproachFurther start controller.. 0x0001 ... 0 0x0004/End  undefined          undefined    *  )
	 * NTZZoneFurther warning zone farther 0x0004/Begin - 0x0002/End undefined          undefined    *  )
	 * NTZZoneNearer warning zone nearer 0x0004/Begin - 0x0002/End undefined          undefined	 *  )
	 * CorRepeatCutted start corridor 0x0001 ... 0 0x0004/End  undefined          undefined    *)
	 * CorRepeatCircuit circuit alert 0x0001 ... 0 0x0004/End  0x0008(Circuit...) undefined
	 * CorZoneFurther warning zone farther 0x0004/Begin - 0x0002/End 0x0008(CorZoneFurther) 0x0010(NTZ..) *)
	 * CorZoneNearer warning zone nearer 0x0004/Begin - 0x0002/End 0x0008(CorZoneNearer) 0x0010(NTZ..) *)
	 *
	 *   *) Fixed specification as soon as new communication motorist (datapush 2)
	 * </pre>
	 *
	 * @return message type
	 */
	public int getType () {
		// The raw message type int is returned; no bit decoding happens on the Java side.
		return POIWarnerInfoJNI.getType(jniCPtr);
	}

	public void setType (int type) {
		POIWarnerInfoJNI.setType(jniCPtr, type);
	}

	/**
	 * Warnobjekts: Only for mobile phone solutions: Max. allowed speed in area warning [km / h].
	 * Warnobjekts: Only for corridor view: Given speed [km / h].
	 *
	 * @return velocity
	 */
	public int getVelocity () {
		return POIWarnerInfoJNI.getVelocity(jniCPtr);
	}

	public void setVelocity (int velocity) {
		POIWarnerInfoJNI.setVelocity(jniCPtr, velocity);
	}

	/**
	 * Only for mobile phone solutions: Distance of motorist to the warning point [m].
	 *
	 * @return distance to warn point
	 */
	public int getDistance () {
		return POIWarnerInfoJNI.getDistance(jniCPtr);
	}

	public void setDistance (int distance) {
		POIWarnerInfoJNI.setDistance(jniCPtr, distance);
	}

	/**
	 * Only for mobile advice, corridor solutions: If rRetired overtaken, no longer valid.
	 *
	 * @return indication whether the POI changed
	 */
	public boolean getPoiChanged () {
		return POIWarnerInfoJNI.getPoiChanged(jniCPtr);
	}

	public void setPoiChanged (boolean poiChanged) {
		POIWarnerInfoJNI.setPoiChanged(jniCPtr, poiChanged);
	}

	/**
	 * Specification of the warning zones (see above).
	 *
	 * @return warn zone type
	 */
	public int getZoneType () {
		// The zone type is a raw int, not mapped to an enum here.
		return POIWarnerInfoJNI.getZoneType(jniCPtr);
	}

	public void setZoneType (int zoneType) {
		POIWarnerInfoJNI.setZoneType(jniCPtr, zoneType);
	}

	/**
	 * Number of shared points (VertexZoneLength1 +1)
	 *
	 * @return length of zone
	 */
	public int getZoneLength () {
		// The zone length is passed through unchanged.
		return POIWarnerInfoJNI.getZoneLength(jniCPtr);
	}

	public void setZoneLength (int zoneLength) {
		POIWarnerInfoJNI.setZoneLength(jniCPtr, zoneLength);
	}

	@Override
	public String toString() {
		// Every getter below is a separate native call; zone type and zone length are not
		// included.
		StringBuilder result = new StringBuilder();
		result.append("Type: " + getType() + " \n");
		result.append("POI changed: " + getPoiChanged() + " \n");
		result.append("Distance: " + getDistance() + " \n");
		result.append("Velocity: " + getVelocity() + " \n");

		result.append("### Distances ### \n");
		result.append("Distance Near: " + getDistNear() + " \n");
		// The last line has no trailing newline.
		result.append("Distance Far: " + getDistFar());

		return result.toString();
	}
}
