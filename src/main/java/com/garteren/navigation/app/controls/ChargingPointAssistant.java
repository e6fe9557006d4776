/*
 * A POI assistant for one layer. The base class gets from it the layer names, view id, title and
 * the two preference keys for the corridor width and length. The static check lets callers ask
 * whether any map holds the layer before they build the assistant.
 */
package com.garteren.navigation.app.controls;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Split-screen assistant listing the charging points ahead on the route.
 */
public class ChargingPointAssistant extends POILayerAssistant {

	/**
	 * The layer name must match what the kernel uses for the layer, both in doesPoiLayerExist and
	 * in getLayerNames.
	 */
	private static final String LAYER = "Ladestationen";

	public ChargingPointAssistant(MainActivity activity) {
		super(activity);
	}

	/**
	 * @return whether a map holds the charging points layer
	 */
	public static boolean isAllNeededDataThere() {
		return Kernel.getInstance().doesPoiLayerExist(LAYER);
	}

	@Override
	protected String[] getLayerNames() {
		// A new array on each call, so a caller cannot change the layer list.
		return new String[] { LAYER };
	}

	@Override
	public String getAssistantName() {
		// used as id of this assistant, not translated
		return "ChargingPoints";
	}

	@Override
	public String getAssistantTitle() {
		// The title comes from resources and is translated, unlike the name above.
		return getActivity().getString(R.string.assistant_charging_points_title);
	}

	@Override
	protected int getAssistantViewId() {
		return R.id.assistant_charging_points;
	}

	@Override
	protected String getWidthPreferenceKey() {
		// The corridor width and length each have their own preference key, so this assistant's
		// corridor is set apart from other assistants'.
		return PreferenceKeys.POI_ASSISTANT_CHARGING_POINTS_CORRIDOR_WIDTH;
	}

	@Override
	protected String getLengthPreferenceKey() {
		return PreferenceKeys.POI_ASSISTANT_CHARGING_POINTS_CORRIDOR_LENGTH;
	}
}
