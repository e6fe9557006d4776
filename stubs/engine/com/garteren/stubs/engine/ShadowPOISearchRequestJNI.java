// Stand-in for the native POI search request (see Engine): a value object that keeps what is set
// and gives it back.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.POISearchRequestJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(POISearchRequestJNI.class)
public class ShadowPOISearchRequestJNI {
	@Implementation protected static long newPOISearchRequest() { return Engine.newObj(); }
	@Implementation protected static void setRequest(long p, String v) { Engine.obj(p).put("request", v); }
	@Implementation protected static void setRadius(long p, int v) { Engine.obj(p).put("radius", v); }
	@Implementation protected static void setKind(long p, int v) { Engine.obj(p).put("kind", v); }

	@Implementation
	protected static void setPosition(long p, long position) {
		if (position == 0) {
			Engine.obj(p).remove("position");
		} else {
			Engine.obj(p).put("position", ShadowPositionJNI.copy(position));
		}
	}
}
