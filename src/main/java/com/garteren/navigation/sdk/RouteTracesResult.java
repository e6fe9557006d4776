package com.garteren.navigation.sdk;

/**
 * Contains all traces of a route and the result of the route calculation call.
 */
public class RouteTracesResult extends ErrorResultHandler {
	
	private long pTraces;
	private int numberOfRouteTraces;
	
	/**
	 * Container class for the handover of the route traces.
	 * 
	 * @param pTraces Address of the the route traces
	 * @param numberOfRouteTraces Number of traces which are stored at the address pTraces.
	 * @param error See {@link ErrorResultHandler#error}.
	 */
	public RouteTracesResult(long pTraces, int numberOfRouteTraces, int error) {
		super(error);
		this.pTraces = pTraces;
		this.numberOfRouteTraces = numberOfRouteTraces;
	}
	
	/**
	 * Return the address of the {@link #pTraces}.
	 * @param obj The {@link RouteTracesResult} .
	 * 
	 * @return The {@link #pTraces}-address. 0 if obj is <code>null</code>.
	 */
	public static long getCPtr(RouteTracesResult obj) {
		return (obj == null) ? 0 : obj.pTraces;
	}
	
	/**
	 * Returns the route traces. 
	 * 
	 * @return All {@link RouteTracesResult#numberOfRouteTraces} traces from address {@link RouteTracesResult#pTraces}.
	 */
	public TraceExt[] getTraces() {
		// Traces lie back to back in native memory, so trace i starts at pTraces + i * traceSize;
		// with a size of 24 bytes, trace 2 starts at pTraces + 48.
		long traceSize = TraceExt.getSize();
		// A negative count, such as after freeRouteTracesResult sets it to -1, makes this
		// allocation throw NegativeArraySizeException.
		TraceExt traces[] = new TraceExt[numberOfRouteTraces];
		for(int i = 0 ; i < numberOfRouteTraces ; ++i) {
			// Each TraceExt is created with ownership false, so it never frees its slot; the block
			// is released only through freeRouteTracesResult.
			traces[i] = new TraceExt(pTraces + i * traceSize, false);
		}
		return traces;
	}
	
	/**
	 * Returns the number of route traces.
	 * @return {@link #numberOfRouteTraces}
	 */
	public int getNumberOfRouteTraces() {
		return numberOfRouteTraces;
	}
	
	/**
	 * <p>Internal map traces must be freed manually. Use this method to free <b>all</b> internal allocated memory which is started
	 * at this object and belong to this type.</p>
	 * 
	 * <p>You must call this method for each instance of {@link RouteTracesResult} in the handover at any
	 * time, even if {@link #getError()} returns another error-code than {@link SDKErrorCode#Ok}, eg. {@link SDKErrorCode#NoResultFound}.
	 * BUT you are allowed to use whatever you need of the instance BEFORE calling this method.
	 * The memory freeing should be the last operation on this instance.
	 * </p>
	 * 
	 * <p>This method must be called once at most.</p>
	 * 
	 * @throws NavigationException Thrown when a freeing problem occurs. For details look at {@link NavigationException#getMessage()}.
	 * 
	 * @see #pTraces
	 * @see #numberOfRouteTraces
	 */
	public void freeRouteTracesResult() throws NavigationException {
		// The native free runs first; if it throws, the pointer and count stay unchanged.
		NavigationSDK.freeRouteTraces(pTraces, numberOfRouteTraces);
		// After the free, the address is cleared and the count set to -1, so getCPtr returns 0 and
		// getNumberOfRouteTraces reports -1.
		pTraces = 0;
		numberOfRouteTraces = -1;
	}

}
