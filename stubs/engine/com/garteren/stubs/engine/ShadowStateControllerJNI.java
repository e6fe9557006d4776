// Stand-in for the native screen state machine (see Engine): it accepts every switch.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.StateControllerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StateControllerJNI.class)
public class ShadowStateControllerJNI {

	@Implementation
	protected static boolean switchState(long controller, int state) {
		return true;
	}
}
