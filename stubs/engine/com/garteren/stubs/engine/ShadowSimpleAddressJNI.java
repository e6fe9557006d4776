// Stand-in for the native simple address (see Engine): a value object that keeps what is set and
// gives it back.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.SimpleAddressJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SimpleAddressJNI.class)
public class ShadowSimpleAddressJNI {
	@Implementation protected static long newSimpleAddress() { return Engine.newObj(); }
	@Implementation protected static String getTown(long p) { return Engine.obj(p).s("town"); }
	@Implementation protected static void setTown(long p, String v) { Engine.obj(p).put("town", v); }
	@Implementation protected static String getPostcode(long p) { return Engine.obj(p).s("postcode"); }
	@Implementation protected static void setPostcode(long p, String v) { Engine.obj(p).put("postcode", v); }
	@Implementation protected static String getStreet(long p) { return Engine.obj(p).s("street"); }
	@Implementation protected static void setStreet(long p, String v) { Engine.obj(p).put("street", v); }
	@Implementation protected static String getHnr(long p) { return Engine.obj(p).s("hnr"); }
	@Implementation protected static void setHnr(long p, String v) { Engine.obj(p).put("hnr", v); }
	@Implementation protected static String getCc(long p) { return Engine.obj(p).s("cc"); }
	@Implementation protected static void setCc(long p, String v) { Engine.obj(p).put("cc", v); }
}
