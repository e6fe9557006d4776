// Stand-in for the native navigation information (see Engine, Guidance): a value object the
// guidance fills on each update.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.NavigationInformationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NavigationInformationJNI.class)
public class ShadowNavigationInformationJNI {
	@Implementation protected static long getPos(long p) { return Engine.obj(p).l("pos"); }
	@Implementation protected static long getPosOnRoute(long p) { return Engine.obj(p).l("posOnRoute"); }
	@Implementation protected static int getCourse(long p) { return Engine.obj(p).i("course"); }
	@Implementation protected static String getCurrentStreetName(long p) { return Engine.obj(p).s("currentStreetName"); }
	@Implementation protected static int getSpeedLimit(long p) { return Engine.obj(p).i("speedLimit"); }
	@Implementation protected static long getNextManover(long p) { return Engine.obj(p).l("nextManover"); }
	@Implementation protected static long getDistToNextManover(long p) { return Engine.obj(p).l("distToNextManover"); }
	@Implementation protected static int getRoundedDistToNextManover(long p) { return Engine.obj(p).i("roundedDistToNextManover"); }
	@Implementation protected static long getTimeToNextManover(long p) { return Engine.obj(p).l("timeToNextManover"); }
	@Implementation protected static long getDistToNextStation(long p) { return Engine.obj(p).l("distToNextStation"); }
	@Implementation protected static long getTimeToNextStation(long p) { return Engine.obj(p).l("timeToNextStation"); }
	@Implementation protected static long getDistToDestination(long p) { return Engine.obj(p).l("distToDestination"); }
	@Implementation protected static long getTimeToDestination(long p) { return Engine.obj(p).l("timeToDestination"); }
	@Implementation protected static int getTrafficDelayOnRoute(long p, boolean withoutRain) { return Engine.obj(p).i("trafficDelay"); }
	@Implementation protected static int getRoadType(long p) { return Engine.obj(p).i("roadType"); }
	@Implementation protected static int getCategory(long p) { return Engine.obj(p).i("category"); }
}
