/*
 * Sets up the petrol assistant on POILayerAssistant with one layer name, its own view, title and
 * corridor preference keys; the base class does the filtering, the model and the corridor reading.
 */
package com.garteren.navigation.app.controls;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Split-screen assistant listing the petrol stations ahead on the route.
 */
public class PetrolAssistant extends POILayerAssistant {

	/**
	 * Used both for the availability check and as the only layer searched, so the two always
	 * agree.
	 */
	private static final String LAYER = "Tankstellen";

	public PetrolAssistant(MainActivity activity) {
		super(activity);
	}

	/**
	 * @return whether a map holds the petrol station layer
	 */
	public static boolean isAllNeededDataThere() {
		return Kernel.getInstance().doesPoiLayerExist(LAYER);
	}

	@Override
	protected String[] getLayerNames() {
		// A new array on each call, so no caller can change the stored name.
		return new String[] { LAYER };
	}

	@Override
	public String getAssistantName() {
		// used as id of this assistant, not translated
		return "Petrol";
	}

	@Override
	public String getAssistantTitle() {
		return getActivity().getString(R.string.assistant_petrol_title);
	}

	@Override
	protected int getAssistantViewId() {
		return R.id.assistant_petrol;
	}

	@Override
	protected String getWidthPreferenceKey() {
		return PreferenceKeys.POI_ASSISTANT_PETROL_CORRIDOR_WIDTH;
	}

	@Override
	protected String getLengthPreferenceKey() {
		return PreferenceKeys.POI_ASSISTANT_PETROL_CORRIDOR_LENGTH;
	}
}
