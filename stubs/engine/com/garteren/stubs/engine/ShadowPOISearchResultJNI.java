// Stand-in for the native POI search result (see Engine): a value object that keeps what is set
// and gives it back; positions are kept as their own copies.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.POISearchResultJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(POISearchResultJNI.class)
public class ShadowPOISearchResultJNI {
	@Implementation protected static long newPOISearchResult() { return Engine.newObj(); }
	@Implementation protected static int getKind(long p) { return Engine.obj(p).i("kind"); }
	@Implementation protected static void setKind(long p, int v) { Engine.obj(p).put("kind", v); }
	@Implementation protected static String getName(long p) { return Engine.obj(p).s("name"); }
	@Implementation protected static void setName(long p, String v) { Engine.obj(p).put("name", v); }
	@Implementation protected static String getDescription(long p) { return Engine.obj(p).s("description"); }
	@Implementation protected static void setDescription(long p, String v) { Engine.obj(p).put("description", v); }
	@Implementation protected static long getPos(long p) { return Engine.obj(p).l("pos"); }
	@Implementation protected static void setPos(long p, long v) { Engine.obj(p).put("pos", copyOf(v)); }
	@Implementation protected static long getPosLotPoint(long p) { return Engine.obj(p).l("lot"); }
	@Implementation protected static void setPosLotPoint(long p, long v) { Engine.obj(p).put("lot", copyOf(v)); }
	@Implementation protected static int getDistance(long p) { return Engine.obj(p).i("distance"); }
	@Implementation protected static void setDistance(long p, int v) { Engine.obj(p).put("distance", v); }
	@Implementation protected static int getDistanceStartToLotPoint(long p) { return Engine.obj(p).i("startToLot"); }
	@Implementation protected static void setDistanceStartToLotPoint(long p, int v) { Engine.obj(p).put("startToLot", v); }
	@Implementation protected static int getDistanceLotPointToPOI(long p) { return Engine.obj(p).i("lotToPoi"); }
	@Implementation protected static void setDistanceLotPointToPOI(long p, int v) { Engine.obj(p).put("lotToPoi", v); }
	@Implementation protected static int getLayerId(long p) { return Engine.obj(p).i("layerId"); }
	@Implementation protected static void setLayerId(long p, int v) { Engine.obj(p).put("layerId", v); }
	@Implementation protected static String getIconName(long p) { return Engine.obj(p).s("icon"); }

	private static long copyOf(long position) {
		if (position == 0) {
			return 0;
		}
		Engine.Obj pos = Engine.obj(position);
		return ShadowPositionJNI.at(pos.i("x"), pos.i("y"));
	}
}
