// Part of the engine stand-in (see Engine): the current route as the navigation service computed
// it (straight lines between its stations), and where things lie along it. The traffic service,
// the POI line search and the route information read it.
package com.garteren.stubs.engine;

import java.util.List;

final class RouteLine {

	private RouteLine() {
	}

	/** The route's corner points in mercator units, start first; empty without a route. */
	static List<int[]> points() {
		return ShadowNavigationServiceJNI.routePoints();
	}

	/** The route's length in metres. */
	static double length() {
		List<int[]> points = points();
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += Engine.distance(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
		}
		return length;
	}

	/**
	 * Where a position lies along the route: the metres from the route start to its foot point
	 * (the nearest point of the route), the metres from the foot point to the position, and the
	 * foot point's mercator x and y. Null without a route.
	 */
	static double[] project(int x, int y) {
		List<int[]> points = points();
		if (points.isEmpty()) {
			return null;
		}
		double[] best = null;
		double along = 0;
		for (int i = 0; i < Math.max(1, points.size() - 1); i++) {
			int[] a = points.get(i);
			int[] b = points.get(Math.min(i + 1, points.size() - 1));
			double dx = b[0] - a[0], dy = b[1] - a[1];
			double t = (dx == 0 && dy == 0) ? 0 : ((x - a[0]) * dx + (y - a[1]) * dy) / (dx * dx + dy * dy);
			t = Math.max(0, Math.min(1, t));
			int fx = (int) Math.round(a[0] + t * dx), fy = (int) Math.round(a[1] + t * dy);
			double lateral = Engine.distance(fx, fy, x, y);
			if (best == null || lateral < best[1]) {
				best = new double[] { along + Engine.distance(a[0], a[1], fx, fy), lateral, fx, fy };
			}
			along += Engine.distance(a[0], a[1], b[0], b[1]);
		}
		return best;
	}

	/** The metres already driven on the route: up to the foot point of the vehicle's position. */
	static double driven() {
		int[] vehicle = ShadowNavigationServiceJNI.vehiclePosition();
		double[] p = vehicle == null ? null : project(vehicle[0], vehicle[1]);
		return p == null ? 0 : p[0];
	}
}
