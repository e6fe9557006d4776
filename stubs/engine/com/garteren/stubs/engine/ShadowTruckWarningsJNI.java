// Stand-in for the native truck warnings of a road segment (see Engine, Guidance): a value object
// the guidance fills from the truckwarning records of the map.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.TruckWarningsJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TruckWarningsJNI.class)
public class ShadowTruckWarningsJNI {
	@Implementation protected static boolean isLateralWind(long p) { return Engine.obj(p).b("lateralWind"); }
	@Implementation protected static boolean isRiskOfGrounding(long p) { return Engine.obj(p).b("riskOfGrounding"); }
	@Implementation protected static boolean isSharpCurves(long p) { return Engine.obj(p).b("sharpCurves"); }
	@Implementation protected static boolean isSteepHillDownwards(long p) { return Engine.obj(p).b("steepHillDownwards"); }
	@Implementation protected static boolean isSteepHillUpwards(long p) { return Engine.obj(p).b("steepHillUpwards"); }
	@Implementation protected static boolean isTreeOverhang(long p) { return Engine.obj(p).b("treeOverhang"); }
}
