// Stand-in for the native list of POI layers (see Engine): the layers of the maps added with
// Kernel.addMap, in the order read; a layer's image is named after the layer.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.models.POILayerModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(POILayerModelJNI.class)
public class ShadowPOILayerModelJNI {
	@Implementation protected static long newPOILayerModel(String locale) { return Engine.put(new Engine.Obj().with("locale", locale)); }
	@Implementation protected static int count(long model) { return Places.layers().size(); }
	@Implementation protected static void activatePOILayer(long model, int position, boolean activate) { Engine.obj(model).put("active" + position, activate); }
	@Implementation protected static String getPOILayer(long model, int position) { return layer(position); }
	@Implementation protected static String getPOILayerImage(long model, int position) { return layer(position); }

	private static String layer(int position) {
		List<String> layers = Places.layers();
		return position >= 0 && position < layers.size() ? layers.get(position) : "";
	}
}
