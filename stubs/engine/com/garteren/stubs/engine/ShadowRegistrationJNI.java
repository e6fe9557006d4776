// Stand-in for the engine's registration (see Engine): one licence file, and never the fleet
// product.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.RegistrationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RegistrationJNI.class)
public class ShadowRegistrationJNI {
	public static final long LICENSE_FILE = 14;

	@Implementation
	protected static long getLicenseFile(long registration) {
		return LICENSE_FILE;
	}

	@Implementation
	protected static boolean isFleetNavigator(long registration) {
		return false;
	}
}
