// Stand-in for the native route information (see Engine): a value object; the navigation service
// fills one from the current route (ShadowNavigationServiceJNI.getRouteInformation).
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.RouteInformationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RouteInformationJNI.class)
public class ShadowRouteInformationJNI {
	@Implementation protected static long newRouteInformation() { return Engine.newObj(); }
	@Implementation protected static long getLength(long p) { return Engine.obj(p).l("length"); }
	@Implementation protected static void setLength(long p, long v) { Engine.obj(p).put("length", v); }
	@Implementation protected static long getDuration(long p) { return Engine.obj(p).l("duration"); }
	@Implementation protected static void setDuration(long p, long v) { Engine.obj(p).put("duration", v); }
	@Implementation protected static long getTollInformation(long p) { return Engine.obj(p).l("toll"); }
	@Implementation protected static void setTollInformation(long p, long v) { Engine.obj(p).put("toll", v); }
	@Implementation protected static boolean hasRestrictionsOnRoute(long p) { return Engine.obj(p).b("onRoute"); }
	@Implementation protected static void setRestrictionsOnRoute(long p, boolean v) { Engine.obj(p).put("onRoute", v); }
	@Implementation protected static boolean hasRestrictionsAtStart(long p) { return Engine.obj(p).b("atStart"); }
	@Implementation protected static void setRestrictionsAtStart(long p, boolean v) { Engine.obj(p).put("atStart", v); }
	@Implementation protected static boolean hasRestrictionsAtDestination(long p) { return Engine.obj(p).b("atDestination"); }
	@Implementation protected static void setRestrictionsAtDestination(long p, boolean v) { Engine.obj(p).put("atDestination", v); }
	@Implementation protected static boolean hasLegalRestrictions(long p) { return Engine.obj(p).b("legal"); }
	@Implementation protected static void setLegalRestrictions(long p, boolean v) { Engine.obj(p).put("legal", v); }
}
