// Stand-in for the native inverse geocoder (see Engine): the address at a position in the places of
// the maps added with Kernel.addMap (ShadowGeoCodeModelJNI.inverse). The search ends on the main
// thread through the ProcessObserver.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.models.InverseGeoCodeModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InverseGeoCodeModelJNI.class)
public class ShadowInverseGeoCodeModelJNI {

	@Implementation
	protected static long newInverseGeoCodeModel() {
		return Engine.newObj();
	}

	@Implementation
	protected static void search(long model, long position, long observer) {
		Engine.Obj result = position == 0 ? null : ShadowGeoCodeModelJNI.inverse(Engine.obj(position).i("x"), Engine.obj(position).i("y"));
		Engine.obj(model).put("result", result);
		ShadowProcessObserverJNI.finished(observer, result == null ? ErrorCode.ERR_NO_RESULT_FOUND : ErrorCode.ERR_NONE);
	}

	@Implementation
	protected static long getAddressResult(long model) {
		return ShadowGeoCodeModelJNI.address((Engine.Obj) Engine.obj(model).get("result"));
	}
}
