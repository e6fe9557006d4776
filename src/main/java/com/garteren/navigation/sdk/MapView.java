package com.garteren.navigation.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A widget that displays a map.
 * 
 * The MapView objects will be used to display the map the user of the
 * application is currently watching. The MapView is a Widget which could be
 * inserted in the Widget tree of your application. At the moment one can change
 * the map the user is looking at, one can change the orientation of the map
 * add a trace or delete a trace.
 * 
 * Normal maps (raster maps) in the navigation system use a different coordinate
 * system then the a typical navigation system. In order to translate
 * between both systems the MapView class has a method named
 * transformCoordinates. This method uses CoordinateSystem objects to express
 * the source and the destination coordinate system desired.
 * 
 */
public class MapView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Shared by every MapView, so denyUpdates stops drawing in all views at once.
	 */
	protected static boolean updatable = true;
	/**
	 * Pointer to underlying C++ object.
	 */
	protected boolean jniCMemOwn = false;
	protected long jniCPtr = 0;

	/**
	 * The current bitmap
	 */
	public Bitmap map;

	/**
	 * The context
	 */
	protected Context context;

	/**
	 * The OnInitializeListener that will recieve the event to initialize the
	 * map navigation
	 */
	protected OnInitializeListener onInitializeListener = null;

	/**
	 * True if initializeNative() was called
	 */
	protected boolean nativeInitialized = false;
	private boolean isActive = false;
	protected boolean surfaceReady;

	/**
	 * Mirrors the last value passed to ccpVisible; it is kept on the Java side only and is never
	 * read back from native code.
	 */
	protected boolean ccpVisible = true;

	protected int originalWidth;

	protected int originalHeight;

	protected boolean halfResolution = false;
	/**
	 * Divisor for the bitmap size in half resolution mode, for example a 1080x1920 surface with
	 * factor 2 renders into a 540x960 bitmap.
	 */
	protected float halfResolutionFactor = 2;
	protected int halfResolutionMaxCCPWidth = 200;
	protected int scaledWidth;
	protected int scaledHeight;

	/**
	 * Constructor
	 * 
	 * Overridden to call the initialize() method.
	 * 
	 */
	public MapView(Context context) {
		super(context);
		initialize(context, true);
	}

	/**
	 * Constructor
	 * 
	 * Overridden to call the initialize() method.
	 * 
	 */
	public MapView(Context context, AttributeSet attr) {
		super(context, attr);
		initialize(context, true);
	}

	/**
	 * Initialisation
	 * 
	 * This initialisation is both builder-independant and inflater-independant.
	 * 
	 */
	protected void initialize(Context context, boolean createNative) {
		jniCMemOwn = true;
		// With createNative false the subclass must set jniCPtr itself, yet the view still marks
		// that memory as owned and deletes it.
		if (createNative) jniCPtr = MapViewJNI.createMapView();
		this.context = context;

		getHolder().addCallback(this);
	}

	/**
	 * The surface was resized
	 */
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A resize tears down the native state first, so the new bitmap size starts from a clean
		// initialization.
		if (nativeInitialized) finalizeNative();
		// Native state is rebuilt only between resume and finish; otherwise resume does it later.
		if(isActive) initializeNativeWithBitmap(width, height);
	}
	
	public void resume() {
		isActive = true;
		// Covers a surface that became ready before resume, when surfaceChanged skipped
		// initialization because the view was not active.
		if(nativeInitialized == false && surfaceReady == true) initializeNativeWithBitmap(getWidth(), getHeight());
	}

	/**
	 * Set a OnInitializeListener
	 * 
	 * The OnInitializeListener onInitialize() is called when initializeNative()
	 * was successfully executed. This is the time to start the drawing thread
	 * which calls update() recurrent.
	 * 
	 * @param listener
	 *            The OnInitializeListener that will recieve the event to
	 *            initialize the map navigation
	 */
	public void setOnInitializeListener(OnInitializeListener listener) {
		this.onInitializeListener = listener;
	}

	/**
	 * Remove the OnInitializeListener
	 */
	public void removeOnInitializeListener() {
		this.onInitializeListener = null;
	}

	/**
	 * Initialize native structures
	 * 
	 * This method creates the bitmap with the given sizes and calls initializeNative().
	 */
	protected void initializeNativeWithBitmap(int width, int height) {
		this.originalWidth = width;
		this.originalHeight = height;
		
		if(halfResolution) {
			// The cast truncates, for example 1081 / 2 gives 540.
			scaledWidth = (int)(width / halfResolutionFactor);
			scaledHeight = (int)(height / halfResolutionFactor);
		} else {
			scaledWidth = width;
			scaledHeight = height;
		}

		// On a zero size no new bitmap is made, and the previous one, possibly null, is handed to
		// native code.
		if(width > 0 && height > 0) map = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);

		initializeNative(map);

		// Set before the listener runs, so a listener that calls update() actually draws.
		nativeInitialized = true;

		if (onInitializeListener != null)
			onInitializeListener.onInitialize();

		update();
	}

	/**
	 * The surface was created
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	/**
	 * The surface was destroyed
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	/**
	 * Destroy native structures again
	 */
	public void finish() {
		isActive = false;
		// The flag is cleared even if finalizeNative throws partway, only when it returns
		// normally.
		if (nativeInitialized)
			finalizeNative();
		nativeInitialized = false;
	}

	static public void allowUpdates() {
		updatable = true;
	}

	static public void denyUpdates() {
		updatable = false;
	}

	static public boolean isUpdateable() {
		return updatable;
	}

	public synchronized void update() {
		// Draws only when updates are allowed globally, the surface exists and native state is
		// ready, so early calls are silently ignored.
		if (updatable && surfaceReady && nativeInitialized) {
			Canvas canvas = null;
	        try {
	            canvas = getHolder().lockCanvas();
	            draw(canvas);
	        } finally {
	            // do this in a finally so that if an exception is thrown
	            // during the above, we don't leave the Surface in an
	            // inconsistent state
	            if (canvas != null) {
	                getHolder().unlockCanvasAndPost(canvas);
	            }
	        }
		}
	}

	/**
	 * Actually draw onto the canvas.
	 * <p>
	 * Renders the map into the bitmap and draws it onto the canvas, scaled up
	 * to the original size in half resolution mode. To make things easier
	 * call update() instead of invalidate()
	 * 
	 * @param c
	 *            The canvas to draw onto
	 */
	public void draw(Canvas c) {
		super.draw(c);
		// Native code renders into the bitmap first, and then that bitmap is copied to the canvas.
		drawNative(map);
		if(halfResolution) {
			Rect dest = new Rect(0, 0, originalWidth, originalHeight);
			Paint paint = new Paint();
			paint.setAntiAlias(false);
			// Filtering smooths the upscaled bitmap, and the destination rectangle uses the
			// unscaled size.
			paint.setFilterBitmap(true);
			c.drawBitmap(map, null, dest, paint);
		} else {
			c.drawBitmap(map, 0, 0, null);
		}
	}

	/*
	 * SDK interface
	 */
	@Override
	protected void finalize() throws Throwable {
		// The callback is detached so that a collected view cannot get surface events.
		getHolder().removeCallback(this);
		delete();
		super.finalize();
	}

	public static long getCPtr(MapView obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	/**
	 * Synchronized and idempotent: the native object is freed at most once, and only if this
	 * wrapper owns it.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				MapViewJNI.deleteMapView(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	protected void initializeNative(Bitmap canvas) throws NavigationRuntimeException {
		MapViewJNI.initializeNative(jniCPtr, canvas);
	}

	protected void finalizeNative() throws NavigationRuntimeException {
		MapViewJNI.finalizeNative(jniCPtr);
	}

	public int drawNative(Bitmap canvas) throws NavigationRuntimeException {
		return MapViewJNI.draw(jniCPtr, canvas);
	}

	public Position getFixPoint() throws NavigationRuntimeException {
		long cPtr = MapViewJNI.getFixPoint(jniCPtr);
		if (cPtr == 0)
			throw new NullPointerException("Position pointer is 0!");
		// The returned Position takes ownership of the native memory.
		return new Position(cPtr, true);
	}

	public int getMapMarkerStyle() throws NavigationRuntimeException {
		return MapViewJNI.getMapMarkerStyle(jniCPtr);
	}

	public boolean getMapMarkerNorthernAdjusted() throws NavigationRuntimeException {
		return MapViewJNI.getMapMarkerNorthernAdjusted(jniCPtr);
	}

	public int getMapMarkerOrientation() throws NavigationRuntimeException {
		return MapViewJNI.getMapMarkerOrientation(jniCPtr);
	}

	public Position getMapMarkerCenter() throws NavigationRuntimeException {
		long cPtr = MapViewJNI.getMapMarkerCenter(jniCPtr);
		if (cPtr == 0)
			throw new NullPointerException("Position pointer is 0!");
		return new Position(cPtr, true);
	}

	public int getBrightness() throws NavigationRuntimeException {
		return MapViewJNI.getBrightness(jniCPtr);
	}

	public boolean getRenderHouseNr() throws NavigationRuntimeException {
		return MapViewJNI.getRenderHouseNr(jniCPtr);
	}

	public boolean getRenderStreetNames() throws NavigationRuntimeException {
		return MapViewJNI.getRenderStreetNames(jniCPtr);
	}

	public boolean get3dMode() throws NavigationRuntimeException {
		return MapViewJNI.get3dMode(jniCPtr);
	}

	public int getBackgroundColor() throws NavigationRuntimeException {
		return MapViewJNI.getBackgroundColor(jniCPtr);
	}

	public Position getCenter() throws NavigationRuntimeException {
		long cPtr = MapViewJNI.getCenter(jniCPtr);
		if (cPtr == 0)
			throw new NullPointerException("Position pointer is 0!");
		return new Position(cPtr, true);
	}

	public boolean getGrayMode() throws NavigationRuntimeException {
		return MapViewJNI.getGrayMode(jniCPtr);
	}

	public boolean getNightMode() throws NavigationRuntimeException {
		return MapViewJNI.getNightMode(jniCPtr);
	}

	public int getOrientation() throws NavigationRuntimeException {
		return MapViewJNI.getOrientation(jniCPtr);
	}

	public int addTrace(boolean isRouteTrace, Trace trace, int skinTraceType, int innerWidth, int outerWidth, int alpha) throws NavigationRuntimeException {
		// An empty or missing trace returns -1 without calling native code.
		if (trace == null || trace.getCount() <= 0)
			return -1;
		Position firstPosition = trace.getPointAt(0);
		// Native code receives the count and the first point's handle, so it reads the points as
		// one contiguous block.
		return MapViewJNI.addTrace(jniCPtr, isRouteTrace, trace.getCount(), Position.getCPtr(firstPosition), skinTraceType, innerWidth, outerWidth, alpha);
	}

	public int addTrace(boolean isRouteTrace, int polyCount, PositionArray polyPoints, int skinTraceType, int innerWidth, int outerWidth, int alpha)
			throws NavigationRuntimeException {
		// polyCount is not checked against polyPoints.length(); it is passed unchanged.
		if (polyCount <= 0 || polyPoints == null || polyPoints.length() <= 0)
			return -1;
		Position firstPosition = polyPoints.getPositionAt(0);
		long cPtr = Position.getCPtr(firstPosition);
		return MapViewJNI.addTrace(jniCPtr, isRouteTrace, polyCount, cPtr, skinTraceType, innerWidth, outerWidth, alpha);
	}

	public void removeTrace(int traceHandle) throws NavigationRuntimeException {
		MapViewJNI.removeTrace(jniCPtr, traceHandle);
	}

	public int getScale() throws NavigationRuntimeException {
		return MapViewJNI.getScale(jniCPtr);
	}

	public void setStandardTraceParameters(short defaultLineWidth2d, int movingMapStandardRouteColorInner2d, int movingMapStandardRouteColorOuter2d,
			int simulationStandardTraceColorRgbaInner) throws NavigationRuntimeException {
		MapViewJNI.setStandardTraceParameters(jniCPtr, defaultLineWidth2d, movingMapStandardRouteColorInner2d, movingMapStandardRouteColorOuter2d, simulationStandardTraceColorRgbaInner);
	}

	public void setFixPoint(Position relPos) throws NavigationRuntimeException {
		long cPtr = Position.getCPtr(relPos);
		MapViewJNI.setFixPoint(jniCPtr, cPtr);
	}

	public void setMapMarker(Position center, int orientation, boolean northernAdjusted, int markeStyleId) throws NavigationRuntimeException {
		long pMapMarkerCenter = Position.getCPtr(center);
		MapViewJNI.setMapMarker(jniCPtr, pMapMarkerCenter, orientation, northernAdjusted, markeStyleId);
	}

	public void setManoverArrowVisibility(boolean manoverArrowVisibility2d, boolean manoverArrowVisibility3d) throws NavigationRuntimeException {
		MapViewJNI.setManoverArrowVisibility(jniCPtr, manoverArrowVisibility2d, manoverArrowVisibility3d);
	}

	public void setStyles(boolean renderCrossroads, boolean renderStreetNames) throws NavigationRuntimeException {
		MapViewJNI.setStyles(jniCPtr, renderCrossroads, renderStreetNames);
	}

	public void setBrightness(int brightness) throws NavigationRuntimeException {
		MapViewJNI.setBrightness(jniCPtr, brightness);
	}

	public void set3dMode(boolean mode3d) throws NavigationRuntimeException {
		MapViewJNI.set3dMode(jniCPtr, mode3d);
	}

	public void setCenter(Position center) throws NavigationRuntimeException {
		MapViewJNI.setCenter(jniCPtr, Position.getCPtr(center), false);
	}

	public void setCenter(Position center, boolean isRelMovement) throws NavigationRuntimeException {
		MapViewJNI.setCenter(jniCPtr, Position.getCPtr(center), isRelMovement);
	}

	public void setGrayMode(boolean gray) throws NavigationRuntimeException {
		MapViewJNI.setGrayMode(jniCPtr, gray);
	}

	public void setNightMode(boolean nightMode) throws NavigationRuntimeException {
		MapViewJNI.setNightMode(jniCPtr, nightMode);
	}

	public void setOrientation(int orientation) throws NavigationRuntimeException {
		MapViewJNI.setOrientation(jniCPtr, orientation);
	}

	public void setScale(int scale) throws NavigationRuntimeException {
		MapViewJNI.setScale(jniCPtr, scale);
	}

	public void setScalePosition(Position relPos) throws NavigationRuntimeException {
		MapViewJNI.setScalePosition(jniCPtr, Position.getCPtr(relPos));
	}

	public void translateMapByPixelPos(int iOldX, int iOldY, int iNewX, int iNewY) throws NavigationRuntimeException {
		MapViewJNI.translateMapByPixelPos(jniCPtr, iOldX, iOldY, iNewX, iNewY);
	}

	public Position transformCoordinates(CoordinateSystem source, Position orginal, CoordinateSystem destination) throws NavigationRuntimeException {
		long cOriginal = Position.getCPtr(orginal);
		long res = MapViewJNI.transformCoordinates(jniCPtr, source.getId(), cOriginal, destination.getId());
		// A zero result means no transformation and maps to null rather than an exception.
		return (res == 0) ? null : new Position(res, true);
	}

	public void setNavigationInformation(NavigationInformation navInfo) {
		MapViewJNI.setNavigationInformation(jniCPtr, NavigationInformation.getCPtr(navInfo));
	}

	public void zoom2Route(int paddingLeftTop, int paddingBottomRight, int page) {
		MapViewJNI.zoom2Route(jniCPtr, paddingLeftTop, paddingBottomRight, page);
	}

	public boolean zoom2Trace(int id, int paddingLeftTop, int paddingBottomRight) {
		return MapViewJNI.zoom2Trace(jniCPtr, id, paddingLeftTop, paddingBottomRight);
	}

	public void ccpVisible(boolean visible) {
		ccpVisible = visible;
		MapViewJNI.ccpVisible(jniCPtr, visible);
	}

	public void setAutoMoveMap(boolean automove) {
		MapViewJNI.setAutoMoveMap(jniCPtr, automove);
	}

	public int getScaledWidth() {
		return scaledWidth;
	}

	public int getScaledHeight() {
		return scaledHeight;
	}

	public boolean isHalfResolution() {
		return halfResolution;
	}

	public float getHalfResolutionFactor() {
		return halfResolutionFactor;
	}

	public int getHalfResolutionMaxCCPWidth() {
		return halfResolutionMaxCCPWidth;
	}

	/**
	 * Takes effect only at the next initializeNativeWithBitmap, since the bitmap sizes are
	 * computed there.
	 */
	public void setHalfResolution(boolean halfResolution, float halfResolutionFactor, int halfResolutionMaxCCPWidth) {
		this.halfResolution = halfResolution;
		this.halfResolutionFactor = halfResolutionFactor;
		this.halfResolutionMaxCCPWidth = halfResolutionMaxCCPWidth;
	}
}
