/*
 * Subclass of MapView that makes initializeNative and finalizeNative public so callers can drive
 * the native setup directly.
 */
package com.garteren.navigation.sdk;

import android.content.Context;
import android.graphics.Bitmap;

public class MapViewTest extends MapView {

	public MapViewTest(Context context) {
		super(context);
	}
	
	public void initializeNative(Bitmap canvas) throws NavigationRuntimeException {
		super.initializeNative(canvas);
	}
	public void finalizeNative() throws NavigationRuntimeException {
		super.finalizeNative();
	}

}
