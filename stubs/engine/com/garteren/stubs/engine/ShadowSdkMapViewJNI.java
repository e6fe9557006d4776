// Stand-in for the native map view as sdk.MapViewJNI reaches it (see MapViews): the view's
// centre, scale, orientation and fix point, coordinate transformations, and drawing in a plain
// day or night colour.
package com.garteren.stubs.engine;

import android.graphics.Bitmap;

import com.garteren.navigation.sdk.MapViewJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MapViewJNI.class)
public class ShadowSdkMapViewJNI {

	@Resetter
	public static void reset() {
		MapViews.reset();
	}

	@Implementation protected static long createMapView() { return MapViews.create(); }
	@Implementation protected static boolean get3dMode(long p) { return Engine.obj(p).b("3d"); }
	@Implementation protected static void set3dMode(long p, boolean v) { Engine.obj(p).put("3d", v); }
	@Implementation protected static int getScale(long p) { return Engine.obj(p).i("scale"); }
	@Implementation protected static int getOrientation(long p) { return Engine.obj(p).i("orientation"); }
	@Implementation protected static void setAutoMoveMap(long p, boolean v) { Engine.obj(p).put("autoMove", v); }
	@Implementation protected static int getBackgroundColor(long p) { return MapViews.backgroundColor(); }

	/** The bitmap's size is the view's size in pixels. */
	@Implementation
	protected static void initializeNative(long p, Bitmap bitmap) {
		if (bitmap != null) {
			Engine.obj(p).with("width", bitmap.getWidth()).with("height", bitmap.getHeight());
		}
	}

	@Implementation
	protected static int draw(long p, Bitmap bitmap) {
		MapViews.render(p, bitmap);
		return 0;
	}

	@Implementation
	protected static long getCenter(long p) {
		return ShadowPositionJNI.at(Engine.obj(p).i("cx"), Engine.obj(p).i("cy"));
	}

	@Implementation
	protected static void setCenter(long p, long center, boolean isRelMovement) {
		Engine.Obj v = Engine.obj(p), c = Engine.obj(center);
		v.put("cx", (isRelMovement ? v.i("cx") : 0) + c.i("x"));
		v.put("cy", (isRelMovement ? v.i("cy") : 0) + c.i("y"));
	}

	@Implementation
	protected static long getFixPoint(long p) {
		return ShadowPositionJNI.at(Engine.obj(p).i("fx"), Engine.obj(p).i("fy"));
	}

	@Implementation
	protected static void setFixPoint(long p, long fixPoint) {
		Engine.obj(p).with("fx", Engine.obj(fixPoint).i("x")).with("fy", Engine.obj(fixPoint).i("y"));
	}

	@Implementation
	protected static void setScale(long p, int scale) {
		MapViews.keepScalePosition(Engine.obj(p), "scale", Math.max(1, scale));
	}

	@Implementation
	protected static void setOrientation(long p, int orientation) {
		MapViews.keepScalePosition(Engine.obj(p), "orientation", ((orientation % 360) + 360) % 360);
	}

	/** The point (pixels, y up) that scaling and turning keep in place; (-1, -1) for none. */
	@Implementation
	protected static void setScalePosition(long p, long position) {
		Engine.obj(p).with("sx", Engine.obj(position).i("x")).with("sy", Engine.obj(position).i("y"));
	}

	@Implementation
	protected static void translateMapByPixelPos(long p, int oldX, int oldY, int newX, int newY) {
		MapViews.translate(Engine.obj(p), oldX, oldY, newX, newY);
	}

	/** Between pixels of the map bitmap (y down, CoordinateSystem 0) and mercator (1). */
	@Implementation
	protected static long transformCoordinates(long p, int source, long original, int destination) {
		Engine.Obj v = Engine.obj(p), o = Engine.obj(original);
		double[] r;
		if (source == destination) {
			r = new double[] { o.i("x"), o.i("y") };
		} else if (source == 1) {
			r = MapViews.toPixel(v, o.i("x"), o.i("y"));
		} else {
			r = MapViews.toMercator(v, o.i("x"), o.i("y"));
		}
		return ShadowPositionJNI.at((int) Math.round(r[0]), (int) Math.round(r[1]));
	}

	@Implementation
	protected static void zoom2Route(long p, int paddingLeftTop, int paddingBottomRight, int page) {
		MapViews.zoomToRoute(p, Math.max(paddingLeftTop, paddingBottomRight));
	}

	/** Traces are kept by id; the map draws none. */
	@Implementation
	protected static int addTrace(long p, boolean isRouteTrace, int polyCount, long polyPoints, int skinTraceType, int innerWidth, int outerWidth, int alpha) {
		return MapViews.nextTrace++;
	}
}
