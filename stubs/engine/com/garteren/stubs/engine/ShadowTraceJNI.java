// Stand-in for the native trace, a line or polygon of positions (see Engine): a value object whose
// points are position handles.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.TraceJNI;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TraceJNI.class)
public class ShadowTraceJNI {
	@Implementation protected static long newTrace() { return of(new ArrayList<Long>()); }

	@Implementation
	protected static int getCount(long p) {
		return points(p).size();
	}

	/** A shorter count drops the last points; a longer one adds points at 0,0. */
	@Implementation
	protected static void setCount(long p, int count) {
		List<Long> points = points(p);
		while (points.size() > count) {
			points.remove(points.size() - 1);
		}
		while (points.size() < count) {
			points.add(ShadowPositionJNI.at(0, 0));
		}
	}

	@Implementation
	protected static long getPointAt(long p, int pos) {
		List<Long> points = points(p);
		return pos < 0 || pos >= points.size() ? 0 : points.get(pos);
	}

	/** A new native trace through the position handles. */
	static long of(List<Long> points) {
		return Engine.put(new Engine.Obj().with("points", points));
	}

	@SuppressWarnings("unchecked")
	private static List<Long> points(long p) {
		Engine.Obj trace = Engine.obj(p);
		if (!trace.containsKey("points")) {
			trace.put("points", new ArrayList<Long>());
		}
		return (List<Long>) trace.get("points");
	}
}
