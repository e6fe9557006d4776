// Stand-in for the native geographic position (see Engine): degrees times
// NavigationSDK.SDK_GEOCONVERSION_FACTOR.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.GeoPositionJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * toPosition divides lat and lon by Engine.GEO_FACTOR, then maps them through Engine.mercX and
 * mercY.
 */
@Implements(GeoPositionJNI.class)
public class ShadowGeoPositionJNI {
	@Implementation protected static long newGeoPosition() { return Engine.newObj(); }
	@Implementation protected static int getLatitude(long p) { return Engine.obj(p).i("lat"); }
	@Implementation protected static void setLatitude(long p, int v) { Engine.obj(p).put("lat", v); }
	@Implementation protected static int getLongitude(long p) { return Engine.obj(p).i("lon"); }
	@Implementation protected static void setLongitude(long p, int v) { Engine.obj(p).put("lon", v); }

	@Implementation
	protected static long toPosition(long p) {
		Engine.Obj geo = Engine.obj(p);
		return ShadowPositionJNI.at(Engine.mercX(geo.i("lon") / Engine.GEO_FACTOR), Engine.mercY(geo.i("lat") / Engine.GEO_FACTOR));
	}
}
