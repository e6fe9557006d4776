// Part of the engine stand-in (see Engine): the current route as the navigation service computed
// it (straight lines between its stations), and where things lie along it. The guidance, the
// traffic service, the POI line search, the route information, the map views and the route trace
// of the SDK read it.
package com.garteren.stubs.engine;

import java.util.ArrayList;
import java.util.List;

final class RouteLine {

	private RouteLine() {
	}

	/** The route's corner points in mercator units, start first; empty without a route. */
	static List<int[]> points() {
		return new ArrayList<int[]>(Guidance.route);
	}

	/** Metres from the route start to each corner point. */
	static double[] cornerDistances() {
		List<int[]> points = points();
		double[] cum = new double[points.size()];
		for (int i = 1; i < points.size(); i++) {
			int[] a = points.get(i - 1), b = points.get(i);
			cum[i] = cum[i - 1] + Engine.distance(a[0], a[1], b[0], b[1]);
		}
		return cum;
	}

	/** The route's length in metres. */
	static double length() {
		double[] cum = cornerDistances();
		return cum.length == 0 ? 0 : cum[cum.length - 1];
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
		double[] cum = cornerDistances();
		double[] best = null;
		for (int i = 0; i < Math.max(1, points.size() - 1); i++) {
			int[] a = points.get(i);
			int[] b = points.get(Math.min(i + 1, points.size() - 1));
			double dx = b[0] - a[0], dy = b[1] - a[1];
			double t = (dx == 0 && dy == 0) ? 0 : ((x - a[0]) * dx + (y - a[1]) * dy) / (dx * dx + dy * dy);
			t = Math.max(0, Math.min(1, t));
			int fx = (int) Math.round(a[0] + t * dx), fy = (int) Math.round(a[1] + t * dy);
			double lateral = Engine.distance(fx, fy, x, y);
			if (best == null || lateral < best[1]) {
				best = new double[] { cum[i] + Engine.distance(a[0], a[1], fx, fy), lateral, fx, fy };
			}
		}
		return best;
	}

	/** Where the vehicle's position (the last GPS data) lies along the route, as project gives it; null without either. */
	static double[] vehicleFoot() {
		int[] vehicle = Guidance.position();
		return vehicle == null ? null : project(vehicle[0], vehicle[1]);
	}

	/** The metres already driven on the route: up to the foot point of the vehicle's position. */
	static double driven() {
		double[] p = vehicleFoot();
		return p == null ? 0 : p[0];
	}
}
