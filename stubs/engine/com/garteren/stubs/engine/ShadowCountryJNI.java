// Stand-in for a native country of the country model (see Engine): iso code, name and the number
// the engine gives the country (Places.ptvCode). The maps hold no major road network entry.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.CountryJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CountryJNI.class)
public class ShadowCountryJNI {
	@Implementation protected static int getPtvCode(long p) { return Engine.obj(p).i("code"); }
	@Implementation protected static String getStringId(long p) { return Engine.obj(p).s("name"); }
	@Implementation protected static boolean isMajorRoad(long p) { return Engine.obj(p).b("majorRoad"); }
	@Implementation protected static String getIso3166a2(long p) { return Engine.obj(p).s("iso"); }
}
