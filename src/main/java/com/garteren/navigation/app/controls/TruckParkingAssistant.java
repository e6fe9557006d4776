/*
 * Sets up the truck parking assistant on POILayerAssistant with two layer names, its own view,
 * title and corridor keys, and swaps in a list adapter of its own. It counts as available when
 * either layer exists; the base class then searches only the layers whose ids it finds.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;

import com.garteren.navigation.app.POIAssistantAdapter;
import com.garteren.navigation.app.POIAssistantAdapterTruckParking;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Split-screen assistant listing the truck parking places ahead on the route.
 */
public class TruckParkingAssistant extends POILayerAssistant {

	/**
	 * isAllNeededDataThere reads these by index, so a layer added here must also be added there.
	 */
	private static final String[] LAYERS = { "tpe", "Industriegebiete" };

	public TruckParkingAssistant(MainActivity activity) {
		super(activity);
	}

	/**
	 * @return whether a map holds a truck parking layer
	 */
	public static boolean isAllNeededDataThere() {
		// Either layer is enough; the other one's id is simply left out by getLayerIDs.
		return Kernel.getInstance().doesPoiLayerExist(LAYERS[0]) || Kernel.getInstance().doesPoiLayerExist(LAYERS[1]);
	}

	@Override
	protected String[] getLayerNames() {
		// Returns the shared static array itself, not a copy, so callers must not change it.
		return LAYERS;
	}

	/**
	 * The rows show the number of parking places as well.
	 */
	@Override
	protected POIAssistantAdapter createAdapter(Activity activity) {
		// The adapter gets this assistant as well as the activity.
		return new POIAssistantAdapterTruckParking(activity, this);
	}

	@Override
	public String getAssistantName() {
		// used as id of this assistant, not translated
		return "TruckParking";
	}

	@Override
	public String getAssistantTitle() {
		return getActivity().getString(R.string.assistant_truck_parking_title);
	}

	@Override
	protected int getAssistantViewId() {
		return R.id.assistant_truck_parking;
	}

	@Override
	protected String getWidthPreferenceKey() {
		return PreferenceKeys.POI_ASSISTANT_TRUCK_PARKING_CORRIDOR_WIDTH;
	}

	@Override
	protected String getLengthPreferenceKey() {
		return PreferenceKeys.POI_ASSISTANT_TRUCK_PARKING_CORRIDOR_LENGTH;
	}
}
