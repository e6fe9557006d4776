// Stand-in for the native POI warner information (see Engine, Guidance): a value object the
// guidance fills for the speed camera ahead.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.POIWarnerInfoJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(POIWarnerInfoJNI.class)
public class ShadowPOIWarnerInfoJNI {
	@Implementation protected static int getType(long p) { return Engine.obj(p).i("type"); }
	@Implementation protected static int getDistance(long p) { return Engine.obj(p).i("distance"); }
	@Implementation protected static int getDistFar(long p) { return Engine.obj(p).i("distFar"); }
	@Implementation protected static int getDistNear(long p) { return Engine.obj(p).i("distNear"); }
	@Implementation protected static int getVelocity(long p) { return Engine.obj(p).i("velocity"); }
	@Implementation protected static boolean getPoiChanged(long p) { return Engine.obj(p).b("poiChanged"); }
	@Implementation protected static int getZoneLength(long p) { return Engine.obj(p).i("zoneLength"); }
}
