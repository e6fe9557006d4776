/*
 * Exposes the native navigation engine to Java as one static facade. Most operations are declared
 * as native methods. The remaining Java methods turn wrapper objects into native addresses with
 * getCPtr, call a private JNI method, and wrap the returned address in a manager object. A
 * returned address of 0 is mostly turned into a NullPointerException, while getResult and
 * getRouteTraces return null instead and calculateRoute returns null for too few waypoints.
 * Untyped Object results from the search, trace and parse calls are cast to their result types
 * here.
 */
package com.garteren.navigation.sdk;

import android.graphics.Bitmap;

/**
 * API for routing, guidance and text search with the Navigation SDK
 */
public class NavigationSDK extends LibraryLoader {

	/**
	 * Buddy and image calls report failures with NavigationRuntimeException, while the routing,
	 * search, map and settings calls declare NavigationException.
	 */
	public native static int addBuddyAlert(int buddyId, int alertId, int alertType) throws NavigationRuntimeException;

	/**
	 * This overload takes a raw native position address; the overload taking a Position resolves
	 * one with Position.getCPtr and forwards here.
	 */
	public native static int addImage(String bitmapName, long pCenter) throws NavigationRuntimeException;

	/**
	 * The private JNI entry points take and return raw native addresses; each is called by a
	 * public Java method below that checks or wraps those addresses.
	 */
	private native static long calculateRouteJNI(long addrFirstStation) throws NavigationException;
	
	private native static boolean SDKCheckIfTunnelJNI(long pNavigationInformation, long pGpsData) throws NavigationException;

	public native static void changeMap(int mapIdx) throws NavigationException;

	/**
	 * Returns a native alert-state address; the public overload taking a Position throws
	 * NullPointerException when that address is 0.
	 */
	private native static long checkBuddyAlerts(long pCenter) throws NavigationRuntimeException;

	public native static int createBuddy(String buddyName, String buddyNickname) throws NavigationRuntimeException;

	public native static void createGPSSimulation(String fileName) throws NavigationException;

	private native static void createRouteFromSVPPointsJNI(int count, long adrFirstSVPWaypoint, long innerColor, long outerColor) throws NavigationException;

	private native static void SDKCreateOffroadGuidanceJNI(int intermediateCount, long pFirstintermediatePoint, String guidanceName, long innerColor, long outerColor) throws NavigationException;
	
	public native static void deleteBuddy(int buddyId) throws NavigationRuntimeException;

	public native static int deleteBuddyAlert(int buddyId, int alertId) throws NavigationRuntimeException;

	public native static void deleteImage(int imageId) throws NavigationRuntimeException;

	public native static void deleteImages() throws NavigationRuntimeException;

	public native static void destroyPOISearchResult(long searchResultIndex) throws NavigationException;

	private native static void SDKDestroyGeocodeResultJNI(long index) throws NavigationException;

	public native static void destroySearchResult(long searchResultHandle) throws NavigationException;

	/**
	 * Receives only the first point's address together with a separate count, rather than a Java
	 * array of points.
	 */
	private native static long SDKEstimateRouteJNI(int intermediateCount, long pFirstintermediatePoint,  int[] intermediateCourse, String routeFileName, boolean overwrite, long pEstimateControl) throws NavigationException;

	private native static void SDKFreeRouteTraceJNI(long pTrace) throws NavigationException;

	private native static void SDKFreeRouteTracesJNI(long traces, int numberOfTraces) throws NavigationException;

	public native static void finalizeSDK() throws NavigationException;

	public native static SDKVersion getAPIVersion() throws NavigationException;

	public native static String getErrorDescription(SDKErrorCode errorCode) throws NavigationException;

	private native static long[] SDKGetGeoCodeResultJNI(long index) throws NavigationException;

	private native static long SDKGetGuidanceInformationJNI(long pGpsData, int forecast) throws NavigationException;

	private native static long SDKGetLorryOptionsJNI() throws NavigationException;

	public native static String getLanguage() throws NavigationException;

	public native static String getLocalizedDistanceString(int distance, boolean isMetric, boolean abbreviated, String unitName, char decimalSeparator) throws NavigationException;

	public native static String getLocalizedUnitName(int unit, boolean abbreviated) throws NavigationException;

	public native static double getLocalizedUnitValue(int unit, boolean abbreviated, double value) throws NavigationException;

	private native static long SDKGetManoeuvrePointJNI(int listMode, int stopOffId) throws NavigationException;

	public native static int getManoeuvreCount(int listMode) throws NavigationException;

	public native static int getMapCount() throws NavigationException;

	private native static long SDKGetMapInformationJNI(int mapIdx) throws NavigationException;

	private native static int SDKGetMapByPositionJNI(long pPosition) throws NavigationException;

	private native static long SDKGetNavigationSettingsJNI() throws NavigationException;

	public native static MapViewStyles getMapViewStyles(int mapIdx) throws NavigationException;

	public native static int getMetric() throws NavigationException;

	public native static int getPOIItemCount(int layerId) throws NavigationException;

	public native static int getPOILayerByName(String layerName) throws NavigationException;

	public native static int getPOILayerCount() throws NavigationException;

	public native static String getPOILayerName(int layerId) throws NavigationException;

	private native static long SDKGetPOIResultJNI(long searchRequestIndex, long searchResultIndex) throws NavigationException;

	public native static int getResultCount(long searchResultIndex) throws NavigationException;

	private native static long getResultJNI(int searchResultHandle, int searchResultIndex, boolean generalizePLZ) throws NavigationException;

	private native static long SDKGetRouteTraceAheadJNI(boolean onlyToNextStation) throws NavigationException;

	private native static long SDKGetRouteTraceJNI() throws NavigationException;

	/**
	 * Returns an untyped Object rather than an address; getRouteTraces casts it to
	 * RouteTracesResult.
	 */
	private native static Object SDKGetRouteTracesJNI() throws NavigationException;

	private native static long SDKGetRoutingOptionsJNI() throws NavigationException;

	public native static int initMapDC(int mapDc, int x, int y, int width, int height) throws NavigationException;

	public native static int initMapView(Bitmap bitmap) throws NavigationException;

	public native static void initialize(String licenseName, String licensePassword, String licensePath, String encryptionKey) throws NavigationException;

	private native static void SDKLoadRouteJNI(String routeFileName, long targetDescPtr) throws NavigationException;

	private native static long SDKMatchRoadJNI(long pWayPoint) throws NavigationException;

	public native static void pOIAddPath(String path) throws NavigationException;

	/**
	 * Like the crossing and POI searches, this returns an untyped Object that its public wrapper
	 * casts after a null check.
	 */
	private native static Object SDKParseTownNameJNI(String townResultName) throws NavigationException;

	private native static void positionBuddy(int buddyId, long pCenter) throws NavigationRuntimeException;

	private native static void positionImage(int imageId, long pCenter) throws NavigationRuntimeException;

	public native static void saveRoute(String routeFileName, boolean overwrite) throws NavigationException;

	private native static Object SDKSearchCrossingJNI(long addrSearchRequest, int maxSearchResult, long addrStreetDescription) throws NavigationException;

	public native static SearchResultMetaData searchHouseNr(SearchRequest searchRequest, int maxSearchResult, SearchResult town, SearchResult street) throws NavigationException;

	private native static Object SDKSearchPOIJNI(int layerId, long addrSearchRequest, int maxSearchResult) throws NavigationException;

	public native static SearchResultMetaData searchPostcode(SearchRequest searchRequest, int maxSearchResult, boolean generalize, boolean exact) throws NavigationException;

	public native static SearchResultMetaData searchStreet(SearchRequest searchRequest, int maxSearchResult, SearchResult town, boolean exact, boolean generalize) throws NavigationException;

	public native static SearchResultMetaData searchTown(SearchRequest searchRequest, int maxSearchResult, boolean exact, boolean generalize, boolean withDistricts) throws NavigationException;

	private native static void SDKSetLorryOptionsJNI(long lorryOptionsPtr) throws NavigationException;

	private native static void SDKSetNavigationSettingsJNI(long navigationSettingsPtr) throws NavigationException;

	private native static void SDKSetRoutingOptionsJNI(long routeOptionsPtr) throws NavigationException;

	public native static void setLanguage(String languageCode) throws NavigationException;

	public native static void setMapViewStyles(int mapIdx, boolean show3D, boolean showLabels) throws NavigationException;

	public native static void setMetric(int metric) throws NavigationException;

	public native static void showPOILayer(int layerId, boolean show) throws NavigationException;

	public native static void skipCurrentTarget() throws NavigationException;

	private native static long SDKSimpleGeoCodeJNI(long pSearchAddress) throws NavigationException;

	private native static long SDKSimpleInvGeoCodeJNI(long pPosition) throws NavigationException;

	public native static void trackingMode(boolean enabled, int mode, int zoom) throws NavigationException;

	public static int SDK_GEOCONVERSION_FACTOR = 1000000;

	/**
	 * The private constructor leaves no way to create an instance from outside; every member of
	 * the class is static.
	 */
	private NavigationSDK() {
	}

	public static MapInformationManager getMapInformation(int mapIdx) throws NavigationException {
		// A 0 address is turned into a NullPointerException rather than returned as null, so
		// callers never receive a manager around address 0.
		long cPtr = SDKGetMapInformationJNI(mapIdx);
		if(cPtr == 0){
			throw new NullPointerException("SDKGetMapInformation returned 0!");
		}
		return new MapInformationManager(cPtr, true);
	}

	public static int getMapByPosition(Position pos) throws NavigationException, NavigationException {
		// This check is on the caller's position address, not on a native result: a position whose
		// address is 0 throws before the native lookup runs.
		long cPtr = Position.getCPtr(pos);
		if(cPtr == 0){
			throw new NullPointerException("SDKGetMapByPosition returned 0!");
		}
		return SDKGetMapByPositionJNI(cPtr);
	}
	
	public static MatchedWayPointArrayManager calculateRoute(WayPointArray wayPoints) throws NavigationException {

		// Stays null when the list is null, has fewer than two points, or its first entry is null,
		// so callers must check the result for null.
		MatchedWayPointArrayManager results = null;

		// We require a start and an endpoint at least
		if (wayPoints != null && wayPoints.length() >= 2) {

			// Get first point
			WayPoint firstStation = wayPoints.getWayPointAt(0);

			// Only the first waypoint's address is passed to native code, with no count alongside
			// it.
			if (firstStation != null) {
				// Pass array of waypoints to the native code
				long addrFirstStation = WayPoint.getCPtr(firstStation);

				// Call the calculation
				long cPtr = calculateRouteJNI(addrFirstStation);
				// The native address is not checked for 0 here and is wrapped as it comes back.
				results = new MatchedWayPointArrayManager(cPtr, true);
			}
		}

		return results;
	}

	/** 
	* Creates a road-following route trough the given stop-off points 
	*/
	public static void createRouteFromSVPPoints(int count, SVPWaypointArray svpWaypoints, long innerColor, long outerColor) throws NavigationException {
		// We require a start and an endpoint at least
		if (svpWaypoints != null && svpWaypoints.length() >= 2) {
			// Reached only with two or more points; a null or shorter list returns without any
			// native call and without an error.
			SVPWaypoint firstSVPWaypoint = svpWaypoints.getSVPWaypointAt(0);
			if (firstSVPWaypoint != null) {
				// Only the first point's address goes to native code, and count is passed as given
				// rather than taken from svpWaypoints.length().
				long adrFirstSVPWaypoint = SVPWaypoint.getCPtr(firstSVPWaypoint);
				// Call the calculation
				createRouteFromSVPPointsJNI(count, adrFirstSVPWaypoint, innerColor, outerColor);
			}
		}
	}

	/**
	 * Creates a search result list
	 * 
	 *@param searchResultHandle Return value of searchTown,searchStreet,searchPostcode or searchHouseNr
	 *@param searchResultIndex Result index
	 *@param generalizePLZ generalize the postcode
	 * @return the result, or null if there is none
	 * @throws NavigationException
	 */
	public static SearchResultManager getResult(int searchResultHandle, int searchResultIndex, boolean generalizePLZ) throws NavigationException	{
		SearchResultManager result = null;
		long cPtr  = getResultJNI(searchResultHandle, searchResultIndex, generalizePLZ);
		// Unlike most getters in this class, a 0 address yields null rather than a
		// NullPointerException.
		if(cPtr != 0) {
			result = new SearchResultManager(cPtr, true);
		}
		return result;
	}

	/** 
	 * Returns a copy of the current routing options
	 */
	public static RouteOptionsManager getRoutingOptions() throws NullPointerException, NavigationException {
		long cPtr = SDKGetRoutingOptionsJNI();
		if(cPtr == 0){
			throw new NullPointerException("SDKGetRoutingOptions returned 0!");
		}
		return new RouteOptionsManager(cPtr, true);
	}

	/**
	 * Sets the routing options
	 * 
	 *@param routeOptions validated RouteOptions
	 */
	public static void setRoutingOptions(RouteOptions routeOptions) throws NavigationException {
		// The address is passed on without a check for 0, unlike setNavigationSettings, which
		// rejects it.
		long cPtr = RouteOptions.getCPtr(routeOptions);
		SDKSetRoutingOptionsJNI(cPtr);
	}

	/** 
	 * Returns a copy of the current lorry options
	 */
	public static LorryOptionsManager getLorryOptions() throws NullPointerException, NavigationException	{
		long cPtr = SDKGetLorryOptionsJNI();
		if(cPtr == 0){
			throw new NullPointerException("SDKGetLorryOptions returned 0!");
		}
		return new LorryOptionsManager(cPtr, true);
	}

	/**
	 * Sets the lorry options
	 * 
	 *@param lorryOptions validated LorryOptions
	 */
	public static void setLorryOptions(LorryOptions lorryOptions) throws NavigationException{
		// As with setRoutingOptions, the address is handed to native code without a check for 0.
		long cPtr = LorryOptions.getCPtr(lorryOptions);
		SDKSetLorryOptionsJNI(cPtr);
	}
	
	 /**
	 * Deconstructs a loaded navigation route file and creates its wayPoints
	 * and stopOffPoints for later calls to getManoeuvrePoint.
	 * 
	 *@param routeFileName Full Path for the route to load
	 * @param targetDescription
	 * Return value Discribe the State of the last target
	 * 
*/
	public static void loadRoute(String routeFileName, TargetDescription targetDescription) throws NavigationException {
		// The target description address is passed to native code unchecked, even when it is 0.
		long targetDescPtr = TargetDescription.getCPtr(targetDescription);
		SDKLoadRouteJNI(routeFileName, targetDescPtr);
	}
		
	/** 
	 * Returns point to a maneuver point of the estimated/loaded route
	 * 
	 * @param listMode list to read the point from
	 * @param stopOffId maneuver point identifier
	*/
	public static ManoverDescriptionManager getManoeuvrePoint(int listMode, int stopOffId) throws NullPointerException, NavigationException	{
		// A 0 address for the requested list and point throws instead of returning null.
		long cPtr = SDKGetManoeuvrePointJNI(listMode, stopOffId);
		if(cPtr == 0)	{
			throw new NullPointerException("SDKManoeuvrePointJNI returned 0!");
		}
		return new ManoverDescriptionManager(cPtr, true);
	}

	/**
	 * Returns the Estimate Control Manager to get informations of the route estimation process.
	 * 
	 *@param intermediateCount 
	 * count of the points along route
	 *@param intermediatePoints 
	 * waypointarray for the waypoints 
	 *@param intermediateCourse 
	 * courses at the points
	 *@param routeFileName 
	 * full path for the route file
	 *@param overwrite 
	 * overwrite or not
	 *@param estimateControl 
	 * control of the estimation process
	 */
	public static EstimateControlManager estimateRoute(int intermediateCount, PositionArray intermediatePoints, int[] intermediateCourse, String routeFileName, boolean overwrite, EstimateControl estimateControl) throws NullPointerException, NavigationException {
		// Checks run in a fixed order: estimateControl, then the array itself, then its first
		// position; each failure throws NullPointerException before any native work starts.
		long pEstimateControl = EstimateControl.getCPtr(estimateControl);
		if(pEstimateControl == 0)	{
			throw new NullPointerException("SDKEstimateRoute no EstimateControl!");
		}
		if (intermediatePoints==null){
			throw new NullPointerException("SDKEstimateRoute no intermediatePoints!");
		}
		// intermediateCount is not compared with the array's length, and only the first position's
		// address is handed to native code.
		long pFirstintermediatePoint = Position.getCPtr(intermediatePoints.getPositionAt(0));
		if(pFirstintermediatePoint == 0)	{
			throw new NullPointerException("SDKEstimateRoute no intermediatePoint!");
		}
		long cPtr = SDKEstimateRouteJNI(intermediateCount, pFirstintermediatePoint, intermediateCourse, routeFileName, overwrite, pEstimateControl);
		
		// A 0 result after the estimate call also throws, so a returned manager always wraps a
		// nonzero address.
		if(cPtr == 0)	{
			throw new NullPointerException("SDKEstimateRouteJNI returned 0!");
		}

		return new EstimateControlManager(cPtr, true, false);
	}	
	
	
	public static void createOffroadGuidance(int intermediateCount, PositionArray intermediatePoints, String guidanceName, long innerColor, long outerColor) throws NavigationException {
		// Here the array's own address, not its first element's as in estimateRoute, is what is
		// handed over as the first point.
		long pFirstintermediatePoint = PositionArray.getCPtr(intermediatePoints);
		if(pFirstintermediatePoint == 0)	{
			throw new NullPointerException("SDKCreateOffroadGuidance no intermediatePoint!");
		}
		SDKCreateOffroadGuidanceJNI(intermediateCount, pFirstintermediatePoint, guidanceName, innerColor, outerColor);
	}
	
	
	/**
	 * Returns the current navigation settings
	 * 
	 * @throws NavigationException
	 */
public static NavigationSettingsManager getNavigationSettings() throws NullPointerException, NavigationException	{
		long cPtr = SDKGetNavigationSettingsJNI();
		if(cPtr == 0){
			throw new NullPointerException("GetNavigationSettingsJNI returned 0!");
		}
		return new NavigationSettingsManager(cPtr, true);
	}

	/**
	 * Sets the navigation settings
	 * 
	 *@param navigationSettions the settings to apply
	 * @throws NavigationException
	*/
	public static void setNavigationSettings(NavigationSettings navigationSettions) throws NavigationException	{
		// Unlike the routing and lorry setters, a settings object with address 0, which includes
		// null or an already deleted one, is rejected before reaching native code.
		long cPtr = NavigationSettings.getCPtr(navigationSettions);
		if(cPtr == 0){
			throw new NullPointerException("NavigationSettings.getCPtr returned 0!");
		}
		SDKSetNavigationSettingsJNI(cPtr);
	}

public static NavigationInformationManager getGuidanceInformation(GPSData gpsData, int forecast) throws NavigationException	, NullPointerException {
		// Both the GPS input and the native result are checked for 0; forecast is passed through
		// unchanged.
		long pGpsData = GPSData.getCPtr(gpsData);
		if(pGpsData == 0)	{
			throw new NullPointerException("GPSData.getCPtr returned 0!");
		}

		long cPtr = SDKGetGuidanceInformationJNI(pGpsData, forecast);
		if(cPtr == 0){
			throw new NullPointerException("SDKGetGuidanceInformationJNI returned 0!");
		}
	
	return new NavigationInformationManager(cPtr, true);
	}


	public static boolean checkIfTunnel(NavigationInformation navigationInformation, GPSData gpsData) throws NavigationException, NullPointerException {
		// Both addresses are validated in order, navigation information first, before the native
		// tunnel test runs.
		long pNavigationInformation = NavigationInformation.getCPtr(navigationInformation);
		if(pNavigationInformation == 0)	{
			throw new NullPointerException("NavigationInformation.getCPtr returned 0!");
		}

		long pGpsData = GPSData.getCPtr(gpsData);
		if(pGpsData == 0)	{
			throw new NullPointerException("GPSData.getCPtr returned 0!");
		}

		 return SDKCheckIfTunnelJNI(pNavigationInformation,pGpsData);
	}
	
	
	/** 
	 * Create graphical representation of the route
	 */
	public static TraceManager getRouteTrace() throws NavigationException, NullPointerException {
		long cPtr = SDKGetRouteTraceJNI();
		if(cPtr == 0){
			throw new NullPointerException("SDKGetRouteTraceJNI.getCPtr returned 0!");
		}
		return new TraceManager(cPtr, true);
	}

	public static TraceManager getRouteTraceAhead(boolean onlyToNextStation) throws NavigationException, NullPointerException	{
		long cPtr = SDKGetRouteTraceAheadJNI(onlyToNextStation);
		if(cPtr == 0){
			throw new NullPointerException("SDKGetRouteTraceAheadJNI.getCPtr returned 0!");
		}
		return new TraceManager(cPtr, true);
	}

	/** 
	 * Delete all allocated resources for given routeTrace
	 */
	public static void freeRouteTrace(Trace trace) throws NavigationException, NullPointerException{
		// A trace with address 0 throws rather than being passed to the native free call.
		long cPtr = Trace.getCPtr(trace);
		if(cPtr == 0){
			throw new NullPointerException("Trace.getCPtr returned 0!");
		}
		SDKFreeRouteTraceJNI(cPtr);
	}

	/** 
	 * Create graphical representation of the route: overwiew and ahead
	 */
public static RouteTracesResult getRouteTraces() throws NavigationException {
		// A null from native code is returned as null; any non-null object of another type would
		// throw ClassCastException at the cast.
		Object o = SDKGetRouteTracesJNI();
		RouteTracesResult res = null;
		if(o != null)
		{
			res = (RouteTracesResult)o;
		}
		return res;
	}

	/** 
	 * Delete all allocated resources for given routeTracesResult
	 *
	 */
	public static void freeRouteTraces(RouteTracesResult routeTracesResult)  throws NavigationException{
		// Delegates to the result object's own release method; a null argument throws
		// NullPointerException at this call.
		routeTracesResult.freeRouteTracesResult();
	}

	/**
	 * Low-level overload for callers holding a raw traces address and its count; both are passed
	 * through unchecked.
	 */
	public static void freeRouteTraces(long traces, int numberOfTraces) throws NavigationException
	{
		SDKFreeRouteTracesJNI(traces, numberOfTraces);
	}

	public static SearchCrossingResult searchCrossing(SearchRequest searchRequest, int maxSearchResult, SearchResult streetDescription)
			throws NavigationException, NullPointerException
	{
		SearchCrossingResult res = null;

		// Neither address is checked for 0 before the native search; only a null result is turned
		// into a NullPointerException.
		long addrSearchRequest = SearchRequest.getCPtr(searchRequest);
		long addrStreetDescription = SearchResult.getCPtr(streetDescription);
		Object o = SDKSearchCrossingJNI(addrSearchRequest, maxSearchResult, addrStreetDescription);
		if(o == null)
		{
			throw new NullPointerException("SDKSearchCrossingJNI returned NULL!");
		}
		else
		{
			res = (SearchCrossingResult)o;
		}

		return res;
	}

	/**
	 * Parses a town search result string
	 *
	 *@param townResultName Search result string
	 * @return
	 * @throws NavigationException
	 */
	public static ParseTownNameResult parseTownName(String townResultName) throws NavigationException
	{
		// A null result throws; any other object is cast, so a result of a different type would
		// throw ClassCastException.
		Object res = SDKParseTownNameJNI(townResultName);

		if(res == null) {
			throw new NullPointerException("SDKParseTownNameJNI NULL!");
		}
		return (ParseTownNameResult) res;
	}

	public static long simpleGeoCode(SimpleAddress searchAddress) throws NavigationException {
		long pSearchAddress = SimpleAddress.getCPtr(searchAddress);
		if (pSearchAddress == 0) {
			throw new NullPointerException("SimpleAddress.getCPtr returned 0!");
		}

		// The returned value is passed back unchecked; getGeoCodeResult later rejects values below
		// 1.
		long index = SDKSimpleGeoCodeJNI(pSearchAddress);
		return index;
	}

	public static long simpleInvGeoCode(Position position) throws NavigationException, NullPointerException {
		long pPosition = Position.getCPtr(position);
		if (pPosition == 0) {
			throw new NullPointerException("Position.getCPtr returned 0!");
		}

		long index = SDKSimpleInvGeoCodeJNI(pPosition);
		return index;
	}

	public static SimpleGeoCodeResult getGeoCodeResult(long index) throws NavigationException {
		// Rejects 0 and negatives before any native call; for example, index 0 throws
		// IllegalArgumentException while index 1 proceeds.
		if (index <= 0) {
			throw new IllegalArgumentException("The geocode result index has to be 1 or larger");
		}
		// The native array carries the address pointer at slot 0, the position pointer at slot 1
		// and a third value at slot 2 that is narrowed to int; an array shorter than three throws
		// ArrayIndexOutOfBoundsException.
		long[] jniResult = SDKGetGeoCodeResultJNI(index);
		SimpleAddress address = new SimpleAddress(jniResult[0], true);
		Position position = new Position(jniResult[1], true);
		// The original index is stored in the result alongside the two wrapped objects.
		SimpleGeoCodeResult result = new SimpleGeoCodeResult(address, position, (int) jniResult[2], index);
		return result;
	}

	public static void destroyGeocodeResult(long index) throws NavigationException {
		// The index goes straight to native code with no range check, unlike getGeoCodeResult.
		SDKDestroyGeocodeResultJNI(index);
	}

	/** 
	 * Matches src-wgs84-coordinate to the road and returns all relevant information
	*/
	public static RoadMatchInformationManager matchRoad(WayPoint wayPoint) throws NavigationException, NullPointerException
	{
		// The waypoint address is not checked for 0; only a 0 result from the match throws.
		long pWayPoint = WayPoint.getCPtr(wayPoint);

		long cPtr = SDKMatchRoadJNI(pWayPoint);
		if(cPtr == 0){
			throw new NullPointerException("SDKMatchRoadJNI returned 0!");
		}
		return new RoadMatchInformationManager(cPtr, true);
	}

	/** 
	 * Search POIs
	 */
public static SearchPOIResult searchPOI(int layerId, POISearchRequest searchRequest, int maxSearchResult) throws NavigationException {
		long addrSearchRequest = POISearchRequest.getCPtr(searchRequest);
		// The request address is checked first; only then does the native search run.
		if (addrSearchRequest == 0)	{
			throw new NullPointerException("SearchRequest.getCPtr returned 0!");
		}
		
		SearchPOIResult res = null;
		Object o =SDKSearchPOIJNI(layerId, addrSearchRequest, maxSearchResult);
		// A null search result throws; otherwise the object is cast to SearchPOIResult.
		if(o == null){
			throw new NullPointerException("SDKPOIAddPathJNI returned 0!");
		}
		else{
			res = (SearchPOIResult) o;
		}

		return res;
	}

	/** 
	 * Creates a search result list POI
	 */
	public static POISearchResultManager getPOIResult(long searchRequestIndex, long searchResultIndex) throws NavigationException, NullPointerException {
    	// Both indexes are passed through unchecked; a 0 result throws rather than returning null
    	// as getResult does.
    	long cPtr = SDKGetPOIResultJNI(searchRequestIndex, searchResultIndex);
    	if(cPtr == 0){
    		throw new NullPointerException("SDKGetPOIResultJNI returned 0!");
    	}
    	return new POISearchResultManager(cPtr, true);
	}

	public static void positionBuddy(int buddyId, Position center) throws NavigationRuntimeException {
		// Java picks the private native overload here because the second argument is a long
		// address.
		positionBuddy(buddyId, Position.getCPtr(center));
	}

	public static int addImage(String bitmapName, Position center) throws NavigationRuntimeException {
		// Forwards to the public native overload with the position's address and returns its int
		// result unchanged.
		return addImage(bitmapName, Position.getCPtr(center));
	}

	public static void positionImage(int imageId, Position center) throws NavigationRuntimeException {
		positionImage(imageId, Position.getCPtr(center));
	}

	public static BuddyAlertState checkBuddyAlerts(Position center) throws NavigationRuntimeException	{
		// A 0 alert-state address throws a NullPointerException with no message; otherwise it is
		// wrapped.
		long cPtr = checkBuddyAlerts(Position.getCPtr(center));
		if(cPtr == 0){
			throw new NullPointerException();
		}
		else{
			return new BuddyAlertState(cPtr, true);
		}
	}
}
