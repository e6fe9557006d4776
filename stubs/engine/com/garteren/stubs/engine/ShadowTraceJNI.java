// Stand-in for the native trace, a line or polygon of positions (see Engine): a value object whose
// points are position handles.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.TraceJNI;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TraceJNI.class)
public class ShadowTraceJNI {

	@Implementation
	protected static int getCount(long p) {
		return points(p).size();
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

	private static List<Long> points(long p) {
		return Engine.obj(p).list("points");
	}
}
