// Stand-in for the native navigation information (see Engine, Guidance): a value object the
// guidance fills on each update.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.NavigationInformationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NavigationInformationJNI.class)
public class ShadowNavigationInformationJNI {
	@Implementation protected static String getCurrentStreetName(long p) { return Engine.obj(p).s("currentStreetName"); }
	@Implementation protected static long getNextManover(long p) { return Engine.obj(p).l("nextManover"); }
	@Implementation protected static int getRoundedDistToNextManover(long p) { return Engine.obj(p).i("roundedDistToNextManover"); }
	@Implementation protected static long getDistToNextStation(long p) { return Engine.obj(p).l("distToNextStation"); }
	@Implementation protected static long getTimeToNextStation(long p) { return Engine.obj(p).l("timeToNextStation"); }
	@Implementation protected static long getDistToDestination(long p) { return Engine.obj(p).l("distToDestination"); }
	@Implementation protected static long getTimeToDestination(long p) { return Engine.obj(p).l("timeToDestination"); }
	@Implementation protected static int getTrafficDelayOnRoute(long p, boolean withoutRain) { return Engine.obj(p).i("trafficDelay"); }
	@Implementation protected static int getRoadType(long p) { return Engine.obj(p).i("roadType"); }
}
