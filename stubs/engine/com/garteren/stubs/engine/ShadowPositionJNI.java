// Stand-in for the native map position (see Engine): a value object in mercator units.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.PositionJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PositionJNI.class)
public class ShadowPositionJNI {
	@Implementation protected static long newPosition() { return Engine.newObj(); }
	@Implementation protected static int getX(long p) { return Engine.obj(p).i("x"); }
	@Implementation protected static int getY(long p) { return Engine.obj(p).i("y"); }
	@Implementation protected static void setX(long p, int v) { Engine.obj(p).put("x", v); }
	@Implementation protected static void setY(long p, int v) { Engine.obj(p).put("y", v); }

	/** A new native position at x, y. */
	public static long at(int x, int y) {
		return Engine.put(new Engine.Obj().with("x", x).with("y", y));
	}

	/** A new native position at the place of another; 0 for none. */
	public static long copy(long position) {
		if (position == 0) {
			return 0;
		}
		Engine.Obj pos = Engine.obj(position);
		return at(pos.i("x"), pos.i("y"));
	}
}
