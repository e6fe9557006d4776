// Stand-in for the native POI search result (see Engine): a value object the POI searches fill.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.POISearchResultJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(POISearchResultJNI.class)
public class ShadowPOISearchResultJNI {
	@Implementation protected static String getName(long p) { return Engine.obj(p).s("name"); }
	@Implementation protected static String getDescription(long p) { return Engine.obj(p).s("description"); }
	@Implementation protected static long getPos(long p) { return Engine.obj(p).l("pos"); }
	@Implementation protected static long getPosLotPoint(long p) { return Engine.obj(p).l("lot"); }
	@Implementation protected static int getDistance(long p) { return Engine.obj(p).i("distance"); }
	@Implementation protected static int getDistanceStartToLotPoint(long p) { return Engine.obj(p).i("startToLot"); }
	@Implementation protected static int getDistanceLotPointToPOI(long p) { return Engine.obj(p).i("lotToPoi"); }
	@Implementation protected static String getIconName(long p) { return Engine.obj(p).s("icon"); }
}
