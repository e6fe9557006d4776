// Stand-in for the native result managers of the SDK (see Engine): the holder of one result
// struct that an SDK call hands back, with its length. Make one with manager().
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.ResultManagerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ResultManagerJNI.class)
public class ShadowResultManagerJNI {
	@Implementation protected static long getAddressOfResultStruct(long p) { return Engine.obj(p).l("struct"); }
	@Implementation protected static int getLength(long p) { return Engine.obj(p).i("length"); }

	/** A manager holding one result struct. */
	public static long manager(long struct) {
		return Engine.put(new Engine.Obj().with("struct", struct).with("length", 1));
	}
}
