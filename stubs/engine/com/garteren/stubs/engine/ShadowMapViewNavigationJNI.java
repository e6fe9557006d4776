// Stand-in for the native navigation map view (see MapViews): the settings by which it follows
// the car, and its car position marker (ShadowCCPJNI).
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.MapViewNavigationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapViewNavigationJNI.class)
public class ShadowMapViewNavigationJNI {
	@Implementation protected static long createMapView() { return MapViews.create(); }
	@Implementation protected static void setNorthenAdjusted(long p, boolean v) { Engine.obj(p).put("northenAdjusted", v); }
	@Implementation protected static boolean getNorthenAdjusted(long p) { return Engine.obj(p).b("northenAdjusted"); }
	@Implementation protected static void setHorizontalOffset(long p, int v) { Engine.obj(p).put("horizontalOffset", v); }
	@Implementation protected static int getHorizontalOffset(long p) { return Engine.obj(p).i("horizontalOffset"); }
	@Implementation protected static void setAutoMoveMap(long p, boolean v) { Engine.obj(p).put("autoMove", v); }
	@Implementation protected static boolean getAutoMoveMap(long p) { return Engine.obj(p).b("autoMove"); }
	@Implementation protected static void setAutoRotateMap(long p, boolean v) { Engine.obj(p).put("autoRotate", v); }
	@Implementation protected static boolean getAutoRotateMap(long p) { return Engine.obj(p).b("autoRotate"); }
	@Implementation protected static void setAutoZoomMap(long p, boolean v) { Engine.obj(p).put("autoZoom", v); }
	@Implementation protected static boolean getAutoZoomMap(long p) { return Engine.obj(p).b("autoZoom"); }
	@Implementation protected static void setAutoFixPoint(long p, boolean v) { Engine.obj(p).put("autoFixPoint", v); }
	@Implementation protected static boolean getAutoFixPoint(long p) { return Engine.obj(p).b("autoFixPoint"); }

	/** The view's marker, made with the view's first call. */
	@Implementation
	protected static long getCCP(long p) {
		Engine.Obj v = Engine.obj(p);
		if (v.l("ccp") == 0) {
			v.put("ccp", Engine.put(new Engine.Obj().with("map", p)));
		}
		return v.l("ccp");
	}
}
