package com.garteren.navigation.sdk;

/**
 * Java handle to a native map view event made of message, W parameter, L parameter and optional
 * info.
 */
public class MapViewEvent {
	private long jniCPtr;
	private boolean jniCMemOwn;

	/**
	 * Constructor
	 * 
	 * This constructor will be used to create a MapViewEvent instance which
	 * will be used to deliver a MapViewEvent to the navigation system, i.e. a
	 * MapView object. In order to set the map to mode 3d the MapViewEvent object
	 * will look as follows: m_lMessage = 1 -> MapViewEvent::Action contained: 1
	 * (The Action number according to the desired MapEvent) m_lParamW =
	 * MapViewEvent::e3DMode if (as an example) the map was requested to leave 2d
	 * mode and change to 3d mode. m_lParamL = 0 if 2d mode was requested and 1 if
	 * 3d mode was requested.
	 * 
	 * 
	 * @param message
	 *            the values enumerated in class MapViewEvent
	 * @param paramW
	 *            the values enumerated in class MapViewEvent
	 * @param paramL
	 *            the values of the message
	 * @param optInfo
	 *            additional information for the message
	 */
	public MapViewEvent(int message, int paramW, int paramL, int optInfo) {
		// Allocates a native event owned by this object, then copies every field into it.
		this(newMapViewEvent(), true);
		setMessage(message);
		setWParam(paramW);
		setLParam(paramL);
		setOptInfo(optInfo);
	}

	private MapViewEvent(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Synchronized so finalize and an explicit call cannot free the native event twice; the handle
	 * is 0 afterwards.
	 */
	synchronized public void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				deleteMapViewEvent(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	// message
	public int getMessage() {
		// After delete the accessors pass handle 0 to native code.
		return getMessage(jniCPtr);
	}

	public void setMessage(int m_lMessage) {
		setMessage(jniCPtr, m_lMessage);
	}

	// paramW
	public int getWParam() {
		return getWParam(jniCPtr);
	}

	public void setWParam(int m_lParamW) {
		setWParam(jniCPtr, m_lParamW);
	}

	// paramL
	public int getLParam() {
		return getLParam(jniCPtr);
	}

	public void setLParam(int m_lParamL) {
		setLParam(jniCPtr, m_lParamL);
	}

	// Aditional info
	public int getOptInfo() {
		return getOptInfo(jniCPtr);
	}

	public void setOptInfo(int m_lOptInfo) {
		setOptInfo(jniCPtr, m_lOptInfo);
	}

	private static native void deleteMapViewEvent(long cPtr);
	private static native int getLParam(long cPtr);
	private static native int getMessage(long cPtr);
	private static native int getOptInfo(long cPtr);
	private static native int getWParam(long cPtr);
	private static native long newMapViewEvent();
	private static native void setLParam(long cPtr, int pValue);

	private static native void setMessage(long cPtr, int pValue);

	private static native void setOptInfo(long cPtr, int pValue);

	private static native void setWParam(long cPtr, int pValue);
}
