// Stand-in for the native car position marker of a navigation map view (see MapViews, Guidance):
// where the car and its matched point on the route lie on the map bitmap.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.CCPJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CCPJNI.class)
public class ShadowCCPJNI {

	@Implementation
	protected static long getScreenPosition(long ccp) {
		int[] car = Guidance.position();
		return car == null ? 0 : pixel(ccp, car[0], car[1]);
	}

	@Implementation
	protected static int getScreenCourse(long ccp) {
		if (Guidance.currentGps == 0) {
			return 0;
		}
		return Engine.obj(Guidance.currentGps).i("course") - Engine.obj(Engine.obj(ccp).l("map")).i("orientation");
	}

	@Implementation
	protected static long getRoadMatchPosition(long ccp) {
		double[] foot = RouteLine.vehicleFoot();
		return foot == null ? 0 : pixel(ccp, foot[2], foot[3]);
	}

	private static long pixel(long ccp, double x, double y) {
		double[] px = MapViews.toPixel(Engine.obj(Engine.obj(ccp).l("map")), x, y);
		return ShadowPositionJNI.at((int) Math.round(px[0]), (int) Math.round(px[1]));
	}
}
