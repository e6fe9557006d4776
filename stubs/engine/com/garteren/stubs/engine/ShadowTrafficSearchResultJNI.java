// Stand-in for the native traffic event found on the route (see Engine, ShadowTrafficInfoServiceJNI):
// a value object.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.TrafficSearchResultJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TrafficSearchResultJNI.class)
public class ShadowTrafficSearchResultJNI {
	@Implementation protected static String getDescription(long p) { return Engine.obj(p).s("description"); }
	@Implementation protected static int getCategory(long p) { return Engine.obj(p).i("category"); }
	@Implementation protected static int getSimplifiedCategory(long p) { return Engine.obj(p).i("simplifiedCategory"); }
	@Implementation protected static int getEventLengthOnRoute(long p) { return Engine.obj(p).i("lengthOnRoute"); }
	@Implementation protected static int getDelayOnRoute(long p) { return Engine.obj(p).i("delayOnRoute"); }
	@Implementation protected static int getDelayOnOtherEvent(long p) { return Engine.obj(p).i("delayOnOtherEvent"); }
	@Implementation protected static int getDistanceFromStart(long p) { return Engine.obj(p).i("distanceFromStart"); }
}
