// Stand-in for the native map view as segin.MapViewJNI reaches it (see MapViews): drawing is
// asynchronous, the finished bitmap is handed to MapView.onFinishedDrawing on the main thread.
package com.garteren.stubs.engine;

import android.graphics.Bitmap;

import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.MapViewJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapViewJNI.class)
public class ShadowMapViewJNI {
	@Implementation protected static long createMapView() { return MapViews.create(); }
	@Implementation protected static void set3dMode(long p, boolean v) { Engine.obj(p).put("3d", v); }
	@Implementation protected static boolean isDrawing(long p) { return Engine.obj(p).i("drawing") > 0; }

	@Implementation
	protected static int draw(MapView mapView, long p, Bitmap bitmap) {
		MapViews.drawAsync(mapView, p, bitmap);
		return 0;
	}

	@Implementation
	protected static void translateMapByPixelPos(long p, int srcX, int srcY, int dstX, int dstY) {
		MapViews.translate(Engine.obj(p), srcX, srcY, dstX, dstY);
	}

	@Implementation
	protected static void zoom2Route(long p, int translateX, int translateY, int id) {
		MapViews.zoomToRoute(p, Math.max(translateX, translateY));
	}
}
