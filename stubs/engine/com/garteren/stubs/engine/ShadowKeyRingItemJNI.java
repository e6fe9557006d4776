// Stand-in for the native key-ring item (see Engine): a value object.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.KeyRingItemJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KeyRingItemJNI.class)
public class ShadowKeyRingItemJNI {
	@Implementation protected static long newKeyRingItem() { return Engine.newObj(); }
	@Implementation protected static void setCustomerID(long p, int v) { Engine.obj(p).put("customerID", v); }
	@Implementation protected static int getFeatureVersionID(long p) { return Engine.obj(p).i("featureVersionID"); }
	@Implementation protected static void setFeatureVersionID(long p, int v) { Engine.obj(p).put("featureVersionID", v); }
	@Implementation protected static int getLicenseID(long p) { return Engine.obj(p).i("licenseID"); }
	@Implementation protected static void setLicenseID(long p, int v) { Engine.obj(p).put("licenseID", v); }
	@Implementation protected static void setDeviceID(long p, String v) { Engine.obj(p).put("deviceID", v); }
	@Implementation protected static int getExpireDate(long p) { return Engine.obj(p).i("expireDate"); }
	@Implementation protected static void setExpireDate(long p, int v) { Engine.obj(p).put("expireDate", v); }
	@Implementation protected static String getHash(long p) { return Engine.obj(p).s("hash"); }
	@Implementation protected static void setHash(long p, String v) { Engine.obj(p).put("hash", v); }
	@Implementation protected static void setSignature(long p, String v) { Engine.obj(p).put("signature", v); }
	@Implementation protected static void setType(long p, int v) { Engine.obj(p).put("type", v); }
}
