/*
 * Plugs the station layer into the generic POI-layer assistant. The base class lists the layer's
 * points ahead on the route, and this class supplies the layer name, title, view id and its own
 * corridor preference keys. PTAAdapter adds the fetched connection to each row.
 * isAllNeededDataThere can be checked before offering the assistant, because without the layer
 * there is nothing to list.
 */
package com.garteren.navigation.research.iemm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garteren.navigation.app.POIAssistantAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.controls.POIAssistant;
import com.garteren.navigation.app.controls.POILayerAssistant;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Split-screen assistant listing the public-transport stations ahead on the route (POI layer
 * "rm_vrn"), each with the connection from there to the destination that PTAService fetches.
 */
public class PTAAssistant extends POILayerAssistant {

	/**
	 * One constant serves both getLayerNames and isAllNeededDataThere, so the two always refer to
	 * the same layer.
	 */
	private static final String LAYER = "rm_vrn";

	public PTAAssistant(MainActivity activity) {
		super(activity);
	}

	/**
	 * @return whether a map holds the public-transport station layer
	 */
	public static boolean isAllNeededDataThere() {
		return Kernel.getInstance().doesPoiLayerExist(LAYER);
	}

	@Override
	protected String[] getLayerNames() {
		return new String[] { LAYER };
	}

	@Override
	protected POIAssistantAdapter createAdapter(Activity activity) {
		return new PTAAdapter(activity, this);
	}

	@Override
	public String getAssistantName() {
		// used as id of this assistant, not translated
		return "PTA";
	}

	@Override
	public String getAssistantTitle() {
		return getActivity().getString(R.string.assistant_pta_title);
	}

	@Override
	protected int getAssistantViewId() {
		return R.id.assistant_pta;
	}

	@Override
	protected String getWidthPreferenceKey() {
		// These keys are separate from the other POI assistants' keys, so this assistant's
		// corridor is set on its own.
		return PreferenceKeys.POI_ASSISTANT_PTA_CORRIDOR_WIDTH;
	}

	@Override
	protected String getLengthPreferenceKey() {
		return PreferenceKeys.POI_ASSISTANT_PTA_CORRIDOR_LENGTH;
	}

	/**
	 * Adds the connection to each station's row once it was fetched: departure, arrival and
	 * cost.
	 */
	static class PTAAdapter extends POIAssistantAdapter {
		/**
		 * One service per adapter, shared by all rows and asked again each time a row is drawn.
		 */
		private final PTAService ptaService = new PTAService();

		PTAAdapter(Activity activity, POIAssistant poiAssistant) {
			super(activity, poiAssistant);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base adapter builds or recycles the row and stores its ViewHolder as the tag,
			// and the cast below depends on that.
			View row = super.getView(position, convertView, parent);
			ViewHolder viewHolder = (ViewHolder) row.getTag();
			POISearchResult entry = model.getResultAhead(position);
			// No result at this position and no connection yet both take the hidden branch.
			PTAService.PTAInformation info = (entry == null) ? null : ptaService.getPTAInformation(entry);
			if (info != null) {
				// Shown as departure, dash, arrival time and arrival station, for example "10:05 -
				// 10:31 Central".
				viewHolder.poiEntryDescription2.setText(info.departureTime + " - " + info.arrivalTime + " " + info.arrivalStation);
				viewHolder.poiEntryDescription3.setText(info.totalCost);
				viewHolder.poiEntryDescription2.setVisibility(View.VISIBLE);
				viewHolder.poiEntryDescription3.setVisibility(View.VISIBLE);
			} else {
				// Rows are reused, so without hiding these lines a recycled row would keep another
				// station's connection.
				viewHolder.poiEntryDescription2.setVisibility(View.GONE);
				viewHolder.poiEntryDescription3.setVisibility(View.GONE);
			}
			return row;
		}
	}
}
