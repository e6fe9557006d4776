// Stand-in for the native POI search request (see Engine): a value object that keeps what is set
// and gives it back.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.POISearchRequestJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(POISearchRequestJNI.class)
public class ShadowPOISearchRequestJNI {
	@Implementation protected static long newPOISearchRequest() { return Engine.newObj(); }
	@Implementation protected static String getRequest(long p) { return Engine.obj(p).s("request"); }
	@Implementation protected static void setRequest(long p, String v) { Engine.obj(p).put("request", v); }
	@Implementation protected static long getPosition(long p) { return Engine.obj(p).l("position"); }
	@Implementation protected static int getRadius(long p) { return Engine.obj(p).i("radius"); }
	@Implementation protected static void setRadius(long p, int v) { Engine.obj(p).put("radius", v); }
	@Implementation protected static long getContext(long p) { return Engine.obj(p).l("context"); }
	@Implementation protected static void setContext(long p, long v) { Engine.obj(p).put("context", v); }
	@Implementation protected static int getKind(long p) { return Engine.obj(p).i("kind"); }
	@Implementation protected static void setKind(long p, int v) { Engine.obj(p).put("kind", v); }

	@Implementation
	protected static void setPosition(long p, long position) {
		if (position == 0) {
			Engine.obj(p).remove("position");
		} else {
			Engine.Obj pos = Engine.obj(position);
			Engine.obj(p).put("position", ShadowPositionJNI.at(pos.i("x"), pos.i("y")));
		}
	}
}
