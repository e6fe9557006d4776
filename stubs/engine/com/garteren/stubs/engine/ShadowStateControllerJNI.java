// Stand-in for the native screen state machine (see Engine): it accepts every switch and keeps
// the states on a stack, so goBack returns to the state before.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.StateControllerJNI;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(StateControllerJNI.class)
public class ShadowStateControllerJNI {
	public static final Deque<Integer> states = new ArrayDeque<Integer>();

	@Resetter
	public static void reset() {
		states.clear();
	}

	@Implementation
	protected static boolean switchState(long controller, int state) {
		states.push(state);
		return true;
	}

	@Implementation
	protected static void goBack(long controller) {
		states.poll();
	}

	@Implementation
	protected static void reset(long controller) {
		states.clear();
	}
}
