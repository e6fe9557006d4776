// Stand-in for the native sign post information (see Engine, Guidance): a value object the
// guidance fills for the sign post before a manoeuvre.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.SignPostInfoJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SignPostInfoJNI.class)
public class ShadowSignPostInfoJNI {
	@Implementation protected static String getManoverDirection(long p) { return Engine.obj(p).s("manoverDirection"); }
	@Implementation protected static String getTargetRoadName(long p) { return Engine.obj(p).s("targetRoadName"); }
	@Implementation protected static short getRoadExitNr1(long p) { return (short) Engine.obj(p).i("roadExitNr1"); }
	@Implementation protected static short getRoadExitNr2(long p) { return (short) Engine.obj(p).i("roadExitNr2"); }
	@Implementation protected static long getCountryCode(long p) { return Engine.obj(p).l("countryCode"); }
	@Implementation protected static long getSignPostBackColor(long p) { return Engine.obj(p).l("signPostBackColor"); }
	@Implementation protected static long getSignPostTextColor(long p) { return Engine.obj(p).l("signPostTextColor"); }
	@Implementation protected static long getSignPostFrameColor(long p) { return Engine.obj(p).l("signPostFrameColor"); }
	@Implementation protected static long getRoadSignBackColor(long p) { return Engine.obj(p).l("roadSignBackColor"); }
	@Implementation protected static long getRoadSignTextColor(long p) { return Engine.obj(p).l("roadSignTextColor"); }
	@Implementation protected static boolean getRoadSignIsMotorWay(long p) { return Engine.obj(p).b("roadSignIsMotorWay"); }
}
