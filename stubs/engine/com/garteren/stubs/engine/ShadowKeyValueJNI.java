// Stand-in for a native key/value entry of the user data (see Engine): a value object that keeps
// what is set and gives it back.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.KeyValueJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KeyValueJNI.class)
public class ShadowKeyValueJNI {
	@Implementation protected static long newKeyValue() { return Engine.newObj(); }
	@Implementation protected static String getKey(long p) { return Engine.obj(p).s("key"); }
	@Implementation protected static void setKey(long p, String v) { Engine.obj(p).put("key", v); }
	@Implementation protected static String getValue(long p) { return Engine.obj(p).s("value"); }
	@Implementation protected static void setValue(long p, String v) { Engine.obj(p).put("value", v); }
	@Implementation protected static int getValueType(long p) { return Engine.obj(p).i("valueType"); }
	@Implementation protected static void setValueType(long p, int v) { Engine.obj(p).put("valueType", v); }
	@Implementation protected static int getDuration(long p) { return Engine.obj(p).i("duration"); }
	@Implementation protected static void setDuration(long p, int v) { Engine.obj(p).put("duration", v); }
	@Implementation protected static int getPriority(long p) { return Engine.obj(p).i("priority"); }
	@Implementation protected static void setPriority(long p, int v) { Engine.obj(p).put("priority", v); }
}
