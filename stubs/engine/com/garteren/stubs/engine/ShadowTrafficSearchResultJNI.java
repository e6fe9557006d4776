// Stand-in for the native traffic event found on the route (see Engine, ShadowTrafficInfoServiceJNI):
// a value object.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.TrafficSearchResultJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TrafficSearchResultJNI.class)
public class ShadowTrafficSearchResultJNI {
	@Implementation protected static long newTrafficSearchResult() { return Engine.newObj(); }
	@Implementation protected static String getDescription(long p) { return Engine.obj(p).s("description"); }
	@Implementation protected static String getReportId(long p) { return Engine.obj(p).s("reportId"); }
	@Implementation protected static String getProviderName(long p) { return Engine.obj(p).s("provider"); }
	@Implementation protected static String getStartTime(long p) { return Engine.obj(p).s("startTime"); }
	@Implementation protected static String getEndTime(long p) { return Engine.obj(p).s("endTime"); }
	@Implementation protected static int getCategory(long p) { return Engine.obj(p).i("category"); }
	@Implementation protected static int getSimplifiedCategory(long p) { return Engine.obj(p).i("simplifiedCategory"); }
	@Implementation protected static int getEventLength(long p) { return Engine.obj(p).i("length"); }
	@Implementation protected static int getEventLengthOnRoute(long p) { return Engine.obj(p).i("lengthOnRoute"); }
	@Implementation protected static int getDelay(long p) { return Engine.obj(p).i("delay"); }
	@Implementation protected static int getDelayOnRoute(long p) { return Engine.obj(p).i("delayOnRoute"); }
	@Implementation protected static int getDelayOnOtherEvent(long p) { return Engine.obj(p).i("delayOnOtherEvent"); }
	@Implementation protected static int getDistanceFromStart(long p) { return Engine.obj(p).i("distanceFromStart"); }
}
