// Stand-in for the licence file the engine runs with (see Engine): a value object; no licence
// file is issued here, so its address is empty.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.LicenseFileJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LicenseFileJNI.class)
public class ShadowLicenseFileJNI {
	@Implementation
	protected static String getAddress(long licenseFile) {
		return Engine.obj(licenseFile).s("address");
	}
}
