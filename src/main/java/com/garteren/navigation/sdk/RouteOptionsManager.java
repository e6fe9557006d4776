package com.garteren.navigation.sdk;

/**
 * This class hand over all numeric result parameter, which are produced by
 * {@link NavigationSDK#calculateRoute(RouteDescriptor, Route[], boolean, RouteConstraints)}.
 * With the result call of the function a valid result handle is given, which need to be given here.
 * {@link #getRouteOptions()} returns a {@link RouteOptions} for the current result struct,
 * containing the result values.
 * 
 */
public class RouteOptionsManager extends ResultManager {

	private RouteOptions resultBuffer;
	
	/**
	 * cMemoryOwn is handed to ResultManager, which decides whether the native result handle is
	 * released with this object.
	 */
	protected RouteOptionsManager(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}
	
	/**
	 * Returns the numeric result of
	 * {@link NavigationSDK#calculateRoute(RouteDescriptor, Route[], boolean, RouteConstraints)}.
	 * The wrapper is reused as long as the address of the result struct does not change.
	 * 
	 * @return the corresponding {@link RouteOptions}
	 */
	public RouteOptions getRouteOptions() {
		// The native address can move between calls, so it is read again each time and a new
		// wrapper is built only when it differs from the cached one.
		long addressOfStruct = ResultManagerJNI.getAddressOfResultStruct(jniCPtr);
		// Comparing against the cached wrapper's pointer keeps repeated calls from allocating a
		// fresh RouteOptions while the result struct stays put.
		if(resultBuffer == null || RouteOptions.getCPtr(resultBuffer) != addressOfStruct)
			resultBuffer = new RouteOptions(addressOfStruct, true);
		
		return resultBuffer;
	}
	
}
