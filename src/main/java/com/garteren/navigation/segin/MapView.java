/*
 * Renders a map drawn by native code into a bitmap, paints it onto the view's holder canvas, and
 * sends touch input to tap, rotate, scale and drag detectors. A full redraw (draw) creates a fresh
 * bitmap for drawNative. A bitmap delivered to onFinishedDrawing is stored by setMapBitmap and
 * repainted by updateTemporary. drawTemporary paints the stored bitmap through the public
 * transform fields, so the last image can be moved, scaled or rotated without a native redraw. On
 * high-density screens the native map runs at half resolution, and transformCoordinates converts
 * pixel positions between the two sizes. Route overview and zoom-to-destination modes save the map
 * scale on entry and restore it on exit.
 */
package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.garteren.navigation.app.NavigationMapViewOnPinSetGestureListener;
import com.garteren.navigation.app.R;
import android.view.ScaleGestureDetector;
import com.garteren.navigation.app.view.MapViewOnDragGestureListener;
import com.garteren.navigation.app.view.MapViewOnRotateGestureListener;
import com.garteren.navigation.app.view.MapViewOnScaleGestureListener;
import com.garteren.navigation.sdk.CoordinateSystem;
import com.garteren.navigation.sdk.NavigationRuntimeException;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.view.DragGestureDetector;
import com.garteren.navigation.view.MultiFingerTapGestureDetector;
import com.garteren.navigation.view.RotateGestureDetector;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for Segin MapView implementations
 */
public class MapView extends com.garteren.navigation.sdk.MapView {
	
	/**
	 * Defaults used when the half resolution preferences are not set.
	 */
	private static final int DEFAULT_MAP_HALFRESOLUTION_DPI = 359;
	/**
	 * Read from the map_halfresolution_factor preference and passed to setHalfResolution; pixel
	 * coordinates are divided or multiplied by halfResolutionFactor in transformCoordinates.
	 */
	private static final float DEFAULT_MAP_HALFRESOLUTION_FACTOR = 2.0F;
	private static final int DEFAULT_MAP_HALFRESOLUTION_MAX_CCP_WIDTH = 200;

	/**
	 * Notified only by updatePinPosListener; while null, pin position changes are dropped.
	 */
	private OnPinPosChangedListener pinPosChangedListener;
	private Position lastPinPosition;

	/**
	 * Route overview mode
	 */
	protected boolean isRouteOverviewMode = false;
	
	/**
	 * Helper variable for route overview mode. Is set to true if route overview mode changed to true or false.
	 */
	protected boolean isRouteOverviewModeChanged = false;

	/**
	 * Scale before entering the route over view mode to restore.
	 */
	protected int saveRouteOverViewModeScale = 0;

	/**
	 * Zoom to destination mode
	 */
	protected boolean isZoomToDestinationMode = false;
	
	/**
	 * Helper variable for zoom to destination mode. Is set to true if zoom to destination mode changed to true or false.
	 */
	protected boolean isZoomToDestinationModeChanged = false;

	/**
	 * Scale before entering the zoom to destination mode overview mode to restore.
	 */
	protected int saveZoomToDestinationModeScale = 0;

	/**
	 * If set to false, gestures are disabled. Can be controlled by XML attribute.
	 */
	protected boolean enableGestures = true;
	
	private boolean enableTabListener = false;
	
	/**
	 * Scale gesture recognition
	 * Calls back to MapViewOnScaleGestureListener
	 */
	protected ScaleGestureDetector scaleDetector;

	/**
	 * Rotate gesture recognition
	 * Calls back to MapViewOnRotateGestureListener
	 */
	protected RotateGestureDetector rotateDetector;
	
	/**
	 * Drag gesture recognition
	 * Calls back to MapViewOnDragGestureListener
	 */
	protected DragGestureDetector dragDetector;
	
	/**
	 * Callback to the scale gesture
	 * Holds implementations for the several scale gesture methods
	 */
	protected MapViewOnScaleGestureListener scaleGestureListener;
	
	
	/**
	 * Tap gesture recognition
	 */
	protected MultiFingerTapGestureDetector tapDetector;
	
	/**
	 * Tap gesture listener
	 */
	private NavigationMapViewOnPinSetGestureListener tapGestureListener;

	protected boolean isDrawing = false;

	/**
	 * When true, draw skips the native render and only repaints the stored bitmap;
	 * initializeNativeWithBitmap and set3dMode reset it to false.
	 */
	public boolean drawOnlyTemporary = false;
	
	/**
	 * Blocks update and draw, but not updateTemporary or drawTemporary, so the stored bitmap can
	 * still be repainted; initialize resets it to false.
	 */
	public boolean doNotRender = false;
	
	/**
	 * Transform that drawTemporary applies to the stored bitmap: scale about the focus point,
	 * rotation in degrees about the focus, then translation in scaled canvas units; the initial
	 * values 1 and 0 leave the image unchanged.
	 */
	public float bitmapScale = 1;
	public float bitmapFocusX = 0;
	public float bitmapFocusY = 0;
	public int bitmapAngle = 0;
	public Map<Integer, Bitmap> nativeMaps = new HashMap<Integer, Bitmap>();
	public float bitmapTranslationY = 0;
	public float bitmapTranslationX = 0;

	/**
	 * Anti-aliasing and bitmap filtering smooth the bitmap when it is drawn scaled or rotated.
	 */
	private Paint bitmapDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * Ensures onFirstTimeDrawn fires once, on the first accepted bitmap in onFinishedDrawing.
	 */
	private boolean isFirstDrawAttempt = true;

	/**
	 * Set back to true by every initialize call; only disableTap clears it.
	 */
	private boolean enableTap = true;

	/**
	 * Skips the XML gesture attribute and the half-resolution setup done by the attribute
	 * constructor, so enableGestures keeps its default of true.
	 */
	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A missing enableGestures attribute defaults to true; the TypedArray is recycled as soon
		// as the value has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapView);
		enableGestures = a.getBoolean(R.styleable.MapView_enableGestures, true);
		a.recycle();

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int map_halfresolution_dpi = sp.getInt("map_halfresolution_dpi", DEFAULT_MAP_HALFRESOLUTION_DPI);
		float map_halfresolution_factor = sp.getFloat("map_halfresolution_factor", DEFAULT_MAP_HALFRESOLUTION_FACTOR);
		int map_halfresolution_max_ccp_width = sp.getInt("map_halfresolution_max_ccp_width", DEFAULT_MAP_HALFRESOLUTION_MAX_CCP_WIDTH);
		// Compares the average of the x and y densities with the threshold: for example, 400 and
		// 380 average 390, which is at least 359, so half resolution is on, while 320 and 320
		// leave it off.
		if ((metrics.xdpi + metrics.ydpi) / 2.0f >= map_halfresolution_dpi) {
			halfResolution = true;
		} else {
			halfResolution = false;
		}

		// Also passes the factor and the maximum CCP width from preferences, or their defaults.
		super.setHalfResolution(halfResolution, map_halfresolution_factor, map_halfresolution_max_ccp_width);
	}

	public void disableTap() {
		enableTap = false;
	}

	/**
	 * Clears drawOnlyTemporary so the next draw renders natively again.
	 */
	@Override
	protected void initializeNativeWithBitmap(int width, int height) {
		drawOnlyTemporary = false;
		super.initializeNativeWithBitmap(width, height);
	}

	/**
	 * super gets false, so it never creates the native object; only this method does, through
	 * MapViewJNI, and only when createNative is set. MapViewNavigation also calls this with false
	 * and replaces these detectors. In edit mode no detectors are built.
	 */
	@Override
	protected void initialize(Context context, boolean createNative) {
		super.initialize(context, false);
		enableTap = true;
		
		if (!isInEditMode()) {
			if (createNative) {
				// Every MapViewJNI call made by this view uses this handle.
				jniCPtr = MapViewJNI.createMapView();
			}
			
			scaleGestureListener = new MapViewOnScaleGestureListener(this);
			scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
			rotateDetector = new RotateGestureDetector(new MapViewOnRotateGestureListener(this), this);
			dragDetector = new DragGestureDetector(new MapViewOnDragGestureListener(this));
			tapGestureListener = new NavigationMapViewOnPinSetGestureListener(this);
			tapDetector = new MultiFingerTapGestureDetector(tapGestureListener);

			doNotRender = false;
		}
	}
	
	/**
	 * MapViewNavigation replaces tapDetector, so there this listener no longer receives touch
	 * events.
	 */
	public NavigationMapViewOnPinSetGestureListener getTapGestureListener() {
		return tapGestureListener;
	}
	
	@Override
	public void finish() {
		// Read before super.finish() so the bitmap cleanup depends on the state at entry.
		boolean nativeInit = nativeInitialized;
		
		super.finish();
		
		if ( nativeInit && map != null ) {
			// The bitmap is removed from Kernel, recycled and set to null; drawTemporary then
			// skips drawing it because it checks map for null.
			Kernel.getInstance().removeFromMap(map);
			map.recycle();
			map = null;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Runs the tap detector first, if enabled. Rotation runs only outside 3D mode and is told
	 * whether a scale is in progress. Scaling is skipped while a rotation runs, and drag is told
	 * whether either is active. The event is always consumed, even with gestures disabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ( enableGestures ) {
			if ( enableTap ) {
				tapDetector.onTouchEvent(event);
			}
			if ( ! get3dMode() ) {
				rotateDetector.onTouchEvent(event, scaleGestureListener.isInProgress());
			}
			if (!rotateDetector.isInProgress()) {
				scaleDetector.onTouchEvent(event);
			}
			dragDetector.onTouchEvent(event, (scaleGestureListener.isInProgress() || rotateDetector.isInProgress()));
		}
		return true;
	}
	
	/**
	 * The source Position is changed in place. With factor 2, pixel (300, 501) enters the native
	 * call as (150, 250), and a pixel result of (150, 250) comes back as (300, 500); the int casts
	 * truncate odd coordinates.
	 */
	@Override
	public Position transformCoordinates(CoordinateSystem sourceFormat, Position source, CoordinateSystem destinationFormat) throws NavigationRuntimeException {
		if ( halfResolution && sourceFormat == CoordinateSystem.PIXEL ) {
			source.setX((int)((float)source.getX() / this.halfResolutionFactor));
			source.setY((int)((float)source.getY() / this.halfResolutionFactor));
		}
		
		Position destination = super.transformCoordinates(sourceFormat, source, destinationFormat);
		
		if ( halfResolution && destinationFormat == CoordinateSystem.PIXEL ) {
			destination.setX((int)((float)destination.getX() * this.halfResolutionFactor));
			destination.setY((int)((float)destination.getY() * this.halfResolutionFactor));
		}
	
		return destination;
	}

	public void enableTabListener(boolean value) {
		enableTabListener = value;
	}

	@Override
	public synchronized void update() {
		if ( updatable && surfaceReady && nativeInitialized && (!doNotRender)) {
			Canvas canvas = getHolder().lockCanvas();
			// lockCanvas() can return null when the surface is not available; only a locked canvas
			// may be drawn on and posted.
			if ( canvas != null ) {
				draw(canvas);
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * Unlike update, this ignores doNotRender and never renders natively; it only repaints the
	 * stored bitmap.
	 */
	public synchronized void updateTemporary() {
		if ( updatable && surfaceReady && nativeInitialized ) {
			Canvas canvas = getHolder().lockCanvas();
			if ( canvas != null ) {
				drawTemporary(canvas);
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if ( ! isInEditMode() && !doNotRender) {
			if ( ! drawOnlyTemporary ) {
				int width;
				int height;
				if ( halfResolution ) {
					width = this.scaledWidth;
					height = this.scaledHeight;
				} else {
					width = this.getWidth();
					height = this.getHeight();
				}
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				drawNative(bitmap);
			}
			drawTemporary(canvas);
		}
	}

	public void drawTemporary(Canvas canvas) {
		// save and restore bracket the scale, rotation and translation so they do not carry over
		// to later drawing on the same canvas.
		canvas.save();
		
		canvas.scale(bitmapScale, bitmapScale);
		
		// OR-ing with 0xFF000000 forces the alpha byte to opaque, so the background fully covers
		// the previous frame.
		canvas.drawColor(getBackgroundColor() | 0xFF000000);
		
		int bmw = canvas.getWidth();
		int bmh = canvas.getHeight();

		// Movement of the map center when zooming and rotating the image
		float dtx = (bmw - bmw * bitmapScale) * (bitmapFocusX / bmw) ;
		// The width cancels out, leaving (1 - scale) * focus. For example, focus x 250 and scale 2
		// give dtx = -250, xOffset = -125; after the ×2 scale the bitmap point 250 maps to (250 -
		// 125) * 2 = 250, so the focus stays fixed on screen.
		float dty = (bmh - bmh * bitmapScale) * (bitmapFocusY / bmh);

		float xOffset = dtx/bitmapScale + bitmapTranslationX;
		float yOffset = dty/bitmapScale + bitmapTranslationY;

		// rotate and translate the image to the correct position
		canvas.rotate(bitmapAngle, bitmapFocusX, bitmapFocusY);
		canvas.translate(xOffset, yOffset);
		
		if ( map != null ) {
			Rect src = null; 
			// A null src draws the whole bitmap, and dst spans originalWidth × originalHeight, so
			// a half-resolution bitmap is stretched to full size.
			Rect dst = new Rect(0, 0, originalWidth, originalHeight);
			
			// draw the bitmap on the canvas
			canvas.drawBitmap(map, src, dst, bitmapDrawPaint);
		}
		
		canvas.restore();
	}
	
	/**
	 * The view takes ownership of the new bitmap; the previously stored one is recycled first.
	 */
	public void setMapBitmap(Bitmap map) {
		if ( this.map != null ) {
			this.map.recycle();
			this.map = null;
		}
		this.map = map;
	}

	/**
	 * A null bitmap is ignored, and a canceled draw is recycled without being stored. Otherwise
	 * the bitmap is stored and repainted, and the first such bitmap fires onFirstTimeDrawn. The
	 * scale position is reset to (-1, -1) in every case.
	 */
	public void onFinishedDrawing(int drawRet, int id, Bitmap map) {
		if ( map == null ) {
		} else if (ErrorCode.ERR_CANCELED.getId() != drawRet) {
			setMapBitmap(map);
			updateTemporary();
			if ( isFirstDrawAttempt ) {
				onInitializeListener.onFirstTimeDrawn();

				isFirstDrawAttempt = false;
			}
		} else {
			map.recycle();
		}
		

		setScalePosition(new Position(-1, -1));
	}
	
	@Override
	public int drawNative(Bitmap bitmap) throws NavigationRuntimeException {
		return MapViewJNI.draw(this, jniCPtr, bitmap);
	}

	@Override
	public void translateMapByPixelPos(int srcX, int srcY, int dstX, int dstY) throws NavigationRuntimeException {
		MapViewJNI.translateMapByPixelPos(jniCPtr, srcX, srcY, dstX, dstY);
	}

	@Override
	public void set3dMode(boolean use3dMode) throws NavigationRuntimeException {
		MapViewJNI.set3dMode(jniCPtr, use3dMode);
		// Cleared before update so the mode change triggers a full native render, not just a
		// repaint.
		drawOnlyTemporary = false;
		update();
	}

	@Override
	public void zoom2Route(int translateX, int translateY, int id) {
		// Exceptions from the native call are logged under the RouteGuide tag and not rethrown.
		try {
			MapViewJNI.zoom2Route(jniCPtr, translateX, translateY, id);
		} catch (Exception e) {
			Log.e("RouteGuide", "Exception caught: " + e.getMessage());
		}
	}
	
	public void setShowTrafficIconsOnlyOnRoute(boolean show) {
		MapViewJNI.setShowTrafficIconsOnlyOnRoute(jniCPtr, show);
	}
	
	public boolean isDrawing() {
		// Asks the native side; the isDrawing field is not consulted.
		return MapViewJNI.isDrawing(jniCPtr);
	}

	public boolean isZoomToDestinationMode() {
		return isZoomToDestinationMode;
	}

	public boolean isRouteOverviewMode() {
		return isRouteOverviewMode;
	}

	public boolean isRouteOverviewModeChanged() {
		return isRouteOverviewModeChanged;
	}

	public void setIsRouteOverviewModeChanged(boolean isRouteOverviewModeChanged) {
		this.isRouteOverviewModeChanged = isRouteOverviewModeChanged;
	}

	public boolean isZoomToDestinationModeChanged() {
		return isZoomToDestinationModeChanged;
	}

	public void setIsZoomToDestinationModeChanged(boolean isZoomToDestinationModeChanged) {
		this.isZoomToDestinationModeChanged = isZoomToDestinationModeChanged;
	}

	/**
	 * @param isZoomToDestinationMode the isZoomToDestinationMode to set
	 */
	public void setIsZoomToDestinationMode(boolean isZoomToDestinationMode) {
		// The current scale is saved only on entering the mode. On leaving, a nonzero saved scale
		// is restored and reset to 0. For example, entering at scale 5000 and leaving sets the
		// scale back to 5000. The Changed flag is only ever set true here; callers clear it
		// through setIsZoomToDestinationModeChanged.
		if ( isZoomToDestinationMode && !this.isZoomToDestinationMode ) {
			this.saveZoomToDestinationModeScale = getScale();
		}
		if ( !isZoomToDestinationMode && this.isZoomToDestinationMode && this.saveZoomToDestinationModeScale != 0 ) {
			this.setScale(this.saveZoomToDestinationModeScale);
			this.saveZoomToDestinationModeScale = 0;
		}
		if ( this.isZoomToDestinationMode != isZoomToDestinationMode ) {
			this.isZoomToDestinationModeChanged = true;
		}
		this.isZoomToDestinationMode = isZoomToDestinationMode;
	}

	/**
	 * @param isRouteOverviewMode the isRouteOverviewMode to set
	 */
	public void setIsRouteOverviewMode(boolean isRouteOverviewMode) {
		// Same save, restore and Changed rules as setIsZoomToDestinationMode, with its own saved
		// scale; nothing stops both modes from being active at once.
		if ( isRouteOverviewMode && !this.isRouteOverviewMode ) {
			this.saveRouteOverViewModeScale = this.getScale();
		}
		if ( !isRouteOverviewMode && this.isRouteOverviewMode && this.saveRouteOverViewModeScale != 0 ) {
			this.setScale(this.saveRouteOverViewModeScale);
			this.saveRouteOverViewModeScale = 0;
		}
		if ( this.isRouteOverviewMode != isRouteOverviewMode ) {
			this.isRouteOverviewModeChanged = true;
		}
		this.isRouteOverviewMode = isRouteOverviewMode;
	}

	public boolean isDoNotRender() {
		return doNotRender;
	}

	public void setDoNotRender(boolean doNotRender) {
		this.doNotRender = doNotRender;
	}

	public void setPinPosChangedListener(OnPinPosChangedListener pinPosChangedListener) {
		this.pinPosChangedListener = pinPosChangedListener;
	}

	/**
	 * Forwards the position unchanged; nothing happens while no listener is set.
	 */
	public void updatePinPosListener(Position posMercator) {
		if (pinPosChangedListener != null) {
			pinPosChangedListener.onPinPosChanged(posMercator);
		}
	}
}
