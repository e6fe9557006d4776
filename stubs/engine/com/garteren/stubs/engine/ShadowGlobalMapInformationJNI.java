// Stand-in for the engine's information over all maps (see Engine): whether a map added with
// Kernel.addMap covers a country that levies a toll on cars or on trucks.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.GlobalMapInformationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;

@Implements(GlobalMapInformationJNI.class)
public class ShadowGlobalMapInformationJNI {
	/** Countries (ISO 3166 alpha-2) with a road toll for cars. */
	private static final List<String> TOLL = Arrays.asList("AT", "CH", "CZ", "FR", "HR", "HU", "IT", "PL", "PT", "SI", "SK", "ES");
	/** Countries with a road toll for trucks. */
	private static final List<String> TRUCK_TOLL = Arrays.asList("AT", "BE", "CH", "CZ", "DE", "FR", "HR", "HU", "IT", "PL", "PT", "SI", "SK", "ES");

	@Implementation
	protected static void deleteGlobalMapInformation(long info) {
	}

	@Implementation
	protected static boolean isTollAvailable(long info) {
		return coversOneOf(TOLL);
	}

	@Implementation
	protected static boolean isTruckTollAvailable(long info) {
		return coversOneOf(TRUCK_TOLL);
	}

	private static boolean coversOneOf(List<String> countries) {
		for (String[] country : Places.countries()) {
			if (countries.contains(country[0])) {
				return true;
			}
		}
		return false;
	}
}
