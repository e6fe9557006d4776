// Stand-in for the native route information (see Engine): a value object; the navigation service
// fills one from the current route (ShadowNavigationServiceJNI.getRouteInformation).
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.RouteInformationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RouteInformationJNI.class)
public class ShadowRouteInformationJNI {
	@Implementation protected static long getLength(long p) { return Engine.obj(p).l("length"); }
	@Implementation protected static long getDuration(long p) { return Engine.obj(p).l("duration"); }
}
