// Stand-in for the native manoeuvre description (see Engine, Guidance): a value object the
// guidance fills for the next manoeuvre.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.ManoverDescriptionJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ManoverDescriptionJNI.class)
public class ShadowManoverDescriptionJNI {
	@Implementation protected static String getStreetName(long p) { return Engine.obj(p).s("streetName"); }
	@Implementation protected static boolean hasSignPostInfo(long p) { return Engine.obj(p).b("hasSignPostInfo"); }
}
