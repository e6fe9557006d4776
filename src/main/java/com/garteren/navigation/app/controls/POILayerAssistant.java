/*
 * Base for the split-screen assistants that list POIs along the route. Subclasses give only layer
 * names, a view id and two preference keys. This class turns the names into layer ids, owns one
 * POISearchFilter and one POILineSearchModel, and reads the corridor width and length from the
 * preferences. getFilter builds the filter lazily. checkForChanges drops the filter and the model
 * when the ids no longer match, and getModel always deletes the old model before making a new one,
 * so at most one of each is alive.
 */
package com.garteren.navigation.app.controls;

import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILineSearchModel;

import java.util.Arrays;

/**
 * What the POI assistants (petrol, charging points, truck parking, public transport) share: a
 * view of their own in the main layout, a filter over their POI layers, the model of the POIs
 * found along the route, and the corridor settings.
 */
public abstract class POILayerAssistant extends POIAssistant {

	/** Corridor width beside the route in meters, when not set. */
	static final int DEFAULT_WIDTH = 5000;
	/** Corridor length ahead on the route in meters, when not set. */
	static final int DEFAULT_LENGTH = 100000;

	private POISearchFilter filter;
	private POILineSearchModel model;

	public POILayerAssistant(MainActivity activity) {
		super(activity);
		((TextView) getAssistantView().findViewById(R.id.assistantTitle)).setText(getAssistantTitle());
		// The assistant itself handles the close button's click.
		getAssistantView().findViewById(R.id.assistantCloseButton).setOnClickListener(this);
	}

	/** The names of the POI layers shown; those a map holds are searched. */
	protected abstract String[] getLayerNames();

	/** The id of this assistant's view in the main layout. */
	protected abstract int getAssistantViewId();

	/** The preference keys of the corridor width and length. */
	protected abstract String getWidthPreferenceKey();

	protected abstract String getLengthPreferenceKey();

	/**
	 * @return the ids of those of the layers a map holds
	 */
	protected static int[] getLayerIDs(String... layerNames) {
		// The array is sized for every name and trimmed afterwards; e.g. names A and B where B's
		// id comes back as 65535 give an array of length one holding A's id.
		int[] ids = new int[layerNames.length];
		int count = 0;
		for (String name : layerNames) {
			int id = Kernel.getInstance().getPOILineSearchService().getLayerID(name);
			if (id != 65535) {
				ids[count++] = id;
			}
		}
		return Arrays.copyOf(ids, count);
	}

	/**
	 * Builds the filter and the model anew when the layers' ids changed with the maps, and shows
	 * or hides the view as the settings say.
	 */
	@Override
	public void checkForChanges() {
		// Arrays.equals compares content and order, so the same ids in another order also count as
		// a change.
		if (filter != null && !Arrays.equals(filter.getLayerIDs(), getLayerIDs(getLayerNames()))) {
			// The layers are deactivated in the search service before the filter is deleted, since
			// the loop reads the ids from that filter.
			for (int layerID : filter.getLayerIDs()) {
				Kernel.getInstance().getPOILineSearchService().deactivate(layerID);
			}
			filter.delete();
			// With filter null, the next getFilter builds a new one from the current layer names.
			filter = null;
			releaseModel();
		}
		// Runs whether or not anything was rebuilt.
		initFromPreferences();
	}

	@Override
	public View getAssistantView() {
		// Looked up on every call through the subclass's id instead of being cached.
		return getActivity().findViewById(getAssistantViewId());
	}

	@Override
	public int getLayerSearchWidth(int layerId) {
		// The layer id is not used, so all layers share one width. The preference is stored as a
		// string; a value that isn't a whole number makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(m_preferences.getString(getWidthPreferenceKey(), String.valueOf(DEFAULT_WIDTH)));
	}

	@Override
	public int getLayerSearchLength(int layerId) {
		// Same as the width: one length for every layer, with the same parsing rule.
		return Integer.parseInt(m_preferences.getString(getLengthPreferenceKey(), String.valueOf(DEFAULT_LENGTH)));
	}

	@Override
	protected POILineSearchModel getModel(POISearchFilter filter) {
		// The previous model is deleted first, so only the model returned here stays alive.
		releaseModel();
		model = new POILineSearchModel(filter);
		return model;
	}

	@Override
	protected void releaseModel() {
		if (model != null) {
			model.delete();
			model = null;
		}
	}

	@Override
	public POISearchFilter getFilter() {
		if (filter == null) {
			filter = new POISearchFilter();
			filter.setLayerIDs(getLayerIDs(getLayerNames()));
		}
		return filter;
	}
}
