// Part of the engine stand-in (see Engine): the map views. One kind of native map view serves
// sdk.MapViewJNI, segin.MapViewJNI and MapViewNavigationJNI alike. A view keeps its centre (the
// mercator point shown at the fix point), scale (mercator units per 100 pixels), orientation
// (degrees the map is turned clockwise, 0 = north up), fix point (-100..100 of the half width and
// height from the middle) and its bitmap size. Drawing fills the bitmap with a plain day or night
// colour; a navigation map view follows the car (auto move, auto rotate) when it draws.
package com.garteren.stubs.engine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.MapView;

import java.util.List;

final class MapViews {

	static final int DAY_COLOR = 0xFFF2EFE9;
	static final int NIGHT_COLOR = 0xFF1C2833;
	static final int DEFAULT_SCALE = 200;

	/** The ids of the images put on the maps (NavigationSDK.addImage); the plain map draws none. */
	static int nextImage = 1;
	static int nextTrace = 1;

	private MapViews() {
	}

	static void reset() {
		nextImage = 1;
		nextTrace = 1;
	}

	/** A new map view, centred on the last position or the first town of the maps. */
	static long create() {
		Engine.Obj view = new Engine.Obj().with("scale", DEFAULT_SCALE).with("autoMove", false);
		int[] c = Guidance.position();
		List<String[]> towns = Engine.records("town");
		if (c == null && !towns.isEmpty()) {
			c = Places.position(towns.get(0), 4);
		}
		if (c != null) {
			view.with("cx", c[0]).with("cy", c[1]);
		}
		return Engine.put(view);
	}

	static double unitsPerPixel(Engine.Obj v) {
		return Math.max(1, v.i("scale")) / 100.0;
	}

	/** The fix point in pixels (y down). */
	static double[] anchor(Engine.Obj v) {
		int w = v.i("width"), h = v.i("height");
		return new double[] { w / 2.0 + v.i("fx") * w / 200.0, h / 2.0 - v.i("fy") * h / 200.0 };
	}

	/** Mercator to pixels of the map bitmap (y down). */
	static double[] toPixel(Engine.Obj v, double x, double y) {
		double upp = unitsPerPixel(v);
		double dx = (x - v.i("cx")) / upp, dy = (y - v.i("cy")) / upp;
		double o = Math.toRadians(v.i("orientation"));
		double rx = dx * Math.cos(o) + dy * Math.sin(o);
		double ry = -dx * Math.sin(o) + dy * Math.cos(o);
		double[] a = anchor(v);
		return new double[] { a[0] + rx, a[1] - ry };
	}

	/** Pixels of the map bitmap (y down) to mercator. */
	static double[] toMercator(Engine.Obj v, double px, double py) {
		double[] a = anchor(v);
		double rx = px - a[0], ry = a[1] - py;
		double o = Math.toRadians(v.i("orientation"));
		double dx = rx * Math.cos(o) - ry * Math.sin(o);
		double dy = rx * Math.sin(o) + ry * Math.cos(o);
		double upp = unitsPerPixel(v);
		return new double[] { v.i("cx") + dx * upp, v.i("cy") + dy * upp };
	}

	/**
	 * Changes scale or orientation so that the point under the scale position (set by the
	 * gestures, pixels with y up) stays where it is.
	 */
	static void keepScalePosition(Engine.Obj v, String key, int value) {
		int sx = v.containsKey("sx") ? v.i("sx") : -1, sy = v.containsKey("sy") ? v.i("sy") : -1;
		if (sx < 0 || sy < 0) {
			v.put(key, value);
			return;
		}
		double py = v.i("height") - sy;
		double[] before = toMercator(v, sx, py);
		v.put(key, value);
		double[] after = toMercator(v, sx, py);
		v.put("cx", (int) Math.round(v.i("cx") + before[0] - after[0]));
		v.put("cy", (int) Math.round(v.i("cy") + before[1] - after[1]));
	}

	/** Moves the map so that the point under the first pixel (y up) comes under the second. */
	static void translate(Engine.Obj v, int sx, int sy, int ex, int ey) {
		int h = v.i("height");
		double[] from = toMercator(v, sx, h - sy);
		double[] to = toMercator(v, ex, h - ey);
		v.put("cx", (int) Math.round(v.i("cx") + from[0] - to[0]));
		v.put("cy", (int) Math.round(v.i("cy") + from[1] - to[1]));
	}

	/** A navigation map view follows the car: centre, heading up (unless north up) and zoom. */
	static void follow(Engine.Obj v) {
		int[] car = Guidance.position();
		if (car == null) {
			return;
		}
		Engine.Obj gps = Engine.obj(Guidance.currentGps);
		if (v.b("autoMove")) {
			v.put("cx", car[0]);
			v.put("cy", car[1]);
		}
		if (v.b("northenAdjusted")) {
			v.put("orientation", 0);
		} else if (v.b("autoRotate")) {
			v.put("orientation", (270 + gps.i("course")) % 360);
		}
		if (v.b("autoZoom")) {
			v.put("scale", Math.min(2000, DEFAULT_SCALE / 2 + 10 * gps.i("velocity")));
		}
	}

	static boolean night() {
		String mode = Guidance.preferences().getString("map_day_night", "auto");
		return mode.equals("night") || (!mode.equals("day") && !ShadowKernelJNI.day);
	}

	static int backgroundColor() {
		return night() ? NIGHT_COLOR : DAY_COLOR;
	}

	/** Draws the map into the bitmap: the plain background colour. */
	static void render(long p, Bitmap bitmap) {
		Engine.Obj v = Engine.obj(p);
		follow(v);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.eraseColor(backgroundColor());
		}
	}

	/** The asynchronous draw of a segin map view: the finished bitmap arrives on the main thread. */
	static void drawAsync(final MapView mapView, long p, final Bitmap bitmap) {
		final Engine.Obj v = Engine.obj(p);
		render(p, bitmap);
		v.put("drawing", v.i("drawing") + 1);
		final int id = v.i("drawn") + 1;
		v.put("drawn", id);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				v.put("drawing", v.i("drawing") - 1);
				mapView.onFinishedDrawing(ErrorCode.ERR_NONE.getId(), id, bitmap);
			}
		});
	}

	/** Shows the whole route, with the padding (pixels) around it. */
	static void zoomToRoute(long p, int padding) {
		Engine.Obj v = Engine.obj(p);
		List<int[]> points = RouteLine.points();
		if (points.isEmpty()) {
			return;
		}
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int[] q : points) {
			minX = Math.min(minX, q[0]);
			minY = Math.min(minY, q[1]);
			maxX = Math.max(maxX, q[0]);
			maxY = Math.max(maxY, q[1]);
		}
		v.put("orientation", 0);
		v.put("fx", 0);
		v.put("fy", 0);
		v.put("cx", (minX + maxX) / 2);
		v.put("cy", (minY + maxY) / 2);
		int w = Math.max(1, v.i("width") - 2 * padding), h = Math.max(1, v.i("height") - 2 * padding);
		double scale = Math.max((maxX - minX) / (double) w, (maxY - minY) / (double) h) * 100;
		v.put("scale", Math.max(10, (int) Math.ceil(scale)));
	}
}
