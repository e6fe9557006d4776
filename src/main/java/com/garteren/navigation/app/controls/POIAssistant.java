/*
 * Base class for split-screen POI assistant panels. The preference "active_splitscreen_assistant"
 * names the active assistant. initFromPreferences either shows this assistant's view, activates
 * line search for every filter layer and binds the model to the adapter, or hides the view,
 * deactivates the layers and unbinds the model. In the grid, the first tap on an item centres and
 * zooms the map on it and places a pin, and a second tap on the same item opens its details.
 * Ending a map interaction removes the pin and the selection. Subclasses supply the view, filter,
 * layer widths and model.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garteren.navigation.app.POIAssistantAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.dialog.POIDetailsDialog;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.OnUserInteractionListener;
import com.garteren.navigation.segin.models.POILineSearchModel;

public abstract class POIAssistant extends NavigationControl
implements ActivityLifecycleListener, OnUserInteractionListener, SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
	/**
	 * Static, so the 2-second throttle in onUpdate is shared by all assistant instances, not kept
	 * per subclass.
	 */
	private static long lastUpdateTime = 0;
	

	protected SharedPreferences m_preferences;
	protected POIAssistantAdapter m_adapter;
	private GridView m_poiList;
	private MainActivity activity;
	
	/**
	 * -1 means no pin image is placed; otherwise it holds the id returned by
	 * NavigationSDK.addImage.
	 */
	private int pinId = -1;
	
	public POIAssistant(final MainActivity activity) {
		super(activity);
		
		
		m_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		this.activity = activity;
		
		// createAdapter and getAssistantView are called from this constructor, so a subclass
		// override runs before that subclass's own field initialisers.
		m_adapter = createAdapter(activity);
		m_poiList = (GridView) getAssistantView().findViewById(R.id.assistantGridView);
		m_poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				POISearchResult result_selceted = m_adapter.getItemAhead(position);
				POISearchResult result_before = m_adapter.getSelectedItem();
				if (result_before != null && result_before.equals(result_selceted)){
					// only if the already selected item was clicked again, show the details
					POIDetailsDialog details = createDetailsDialog(POIAssistant.this.activity, result_selceted);
					details.show();
				}else{
					MapViewNavigation mapView = POIAssistant.this.activity.getMapView();
					int widthOfAssistant = (int) activity.getResources().getDimension(R.dimen.PTV_Assistant_Size);
					int widthOfMapView = activity.getWindow().getDecorView().getWidth();
					
					// For example, a 300-pixel assistant on a 1200-pixel decor view gives
					// visiblePercentage 0.75, so offs is -25 and the fix point is (-25, 0).
					double visiblePercentage = 1.0 - ((double)widthOfAssistant / (double)widthOfMapView);
					
					double d = visiblePercentage * 0.5d;
					double offs = -100.0d + 100.0d * visiblePercentage;
					
					Position fixPoint = new Position((int) offs, 0);
					
					Position destination = result_selceted.getPos();
					Position footpoint = result_selceted.getPosLotPoint();
					// The map is centred halfway between the POI and its foot point on the route,
					// so both fit in view.
					Position middle = new Position((destination.getX() + footpoint.getX())/2 , (destination.getY() + footpoint.getY()) / 2);
					
					int visibleWidth = widthOfMapView - widthOfAssistant;
					int visibleHeight = activity.getWindow().getDecorView().getHeight();
					
					float maxDeltaX = Math.abs(footpoint.getX() - destination.getX());
					// The divisor is the visible width minus its integer half, for example 900 -
					// 450 = 450. With an X delta of 900 this gives 1.6 * 900 / 450 = 3.2, and
					// finalScale is 320 if the Y term is smaller.
					float scaleDeltaX = 1.6f * maxDeltaX / (float)(visibleWidth - visibleWidth/2);
					float maxDeltaY = Math.abs(destination.getY() - footpoint.getY());
					float scaleDeltaY = 1.6f * maxDeltaY / (float)(visibleHeight - visibleHeight/2);
					float finalScale = 100.0f * Math.max(scaleDeltaX, scaleDeltaY);

					mapView.finishMapInteractionTimer();
					mapView.setMapInteractionTimer();
					mapView.setFixPoint(fixPoint);
					mapView.setMapPaused();
					mapView.setCenter(new Position(middle.getX(),  middle.getY()));
					mapView.setIsZoomToDestinationMode(true);
					mapView.setScale((int)finalScale);
					
					// The pin image is reused: it is created on the first selection and only moved
					// on later selections.
					if (pinId == -1)
						pinId = NavigationSDK.addImage("pin.png", destination);
					else
						NavigationSDK.positionImage(pinId, destination);
					
					mapView.update();
					
					// Selecting the item makes the next tap on the same position match
					// getSelectedItem and open the details dialog.
					m_adapter.selectItem(position);
					m_adapter.notifyDataSetChanged();
				}
			}
			
			private int getCenterOnPOIScale(int layerId) {
				int widthOfAssistant = (int) activity.getResources().getDimension(R.dimen.PTV_Assistant_Size);
				int widthOfMapView = activity.getWindow().getDecorView().getWidth();
				int visibleWidth = widthOfMapView - widthOfAssistant;
				
				// find the index of the layerId - equals the number of layers if it is not a searchable layer
				int[] layerIDs = getFilter().getLayerIDs();
				int indexOfSearchableLayer;
				// A linear scan that stops at the matching layer; if no layer matches, the index
				// ends equal to layerIDs.length.
				for (indexOfSearchableLayer = 0; indexOfSearchableLayer < layerIDs.length && layerId != layerIDs[indexOfSearchableLayer]; indexOfSearchableLayer++) {
				}

				int[] corridorSearchWidths = getFilter().getCorridorSearchWidths();
				int myCorridorSearchWidth;
				// The filter's corridor width is used when an entry exists for that index,
				// otherwise the subclass width. Layers that are not found always fall back.
				if (corridorSearchWidths != null
				 && corridorSearchWidths.length > indexOfSearchableLayer) {
					myCorridorSearchWidth = corridorSearchWidths[indexOfSearchableLayer];
				} else {
					myCorridorSearchWidth = getLayerSearchWidth(layerId);
				}
				
				float visibleMercatorUnits = myCorridorSearchWidth + 1000;   // some overhead
				float kaisPiMalDaumneFaktor = 1.2f;
				
				// For example, a width of 2000 plus 1000 gives 3000; divided by 900 visible pixels
				// and multiplied by 100, that is about 333.3, and times 1.2 it becomes 400.
				int scale = (int) ((visibleMercatorUnits / (float)visibleWidth * 100.0f) * kaisPiMalDaumneFaktor);
			
				return scale;
			}			
		});
		
		if (m_poiList != null)
			m_poiList.setAdapter(m_adapter);
			
		m_preferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	protected POIAssistantAdapter createAdapter(Activity activity) {
		return new POIAssistantAdapter(activity, this);
	}
	
	protected POIDetailsDialog createDetailsDialog(MainActivity activity, POISearchResult item) {
		return new POIDetailsDialog(activity, item);
	}
	
	public void initFromPreferences() {
		// "None" is the default, so no assistant matches until one has been chosen.
		String assistant = m_preferences.getString("active_splitscreen_assistant","None");
		boolean isTrackingMode = Kernel.getInstance().getNavigationService().isTrackingMode();
		
		// toggle visibility on assistant being displayed
		if (isTrackingMode) {
			// never show the assistant in tracking mode
			getAssistantView().setVisibility(View.GONE);
		} else if (getAssistantName().equals(assistant)) {
			getAssistantView().setVisibility(View.VISIBLE);
			
			boolean hardCoded = false;
			// hardCoded is false, so the else loop runs: each filter layer is activated with
			// getLayerSearchWidth and getLayerSearchLength rather than with the filter's corridor
			// widths.
			if (hardCoded)
			for (int i = 0; i < getFilter().getLayerIDs().length; i++ ) {
				int layerID = getFilter().getLayerIDs()[i];
				int layerDist = getFilter().getCorridorSearchWidths()[i];
				
				if (!isTrackingMode)
					Kernel.getInstance().getPOILineSearchService().activate(layerID, layerDist, getLayerSearchLength(layerID));
			}
			else
			for (int layerID : getFilter().getLayerIDs())
				if (!isTrackingMode)
					Kernel.getInstance().getPOILineSearchService().activate(layerID, getLayerSearchWidth(layerID), getLayerSearchLength(layerID));
			
			POILineSearchModel model = getModel(getFilter());
			// The line search service is pointed at this model's filter id before the adapter is
			// bound to the model.
			Kernel.getInstance().getPOILineSearchService().setActiveFilterId(model.getFilterId());
			
			if (m_adapter != null) {
				m_adapter.setModel(model);
				m_adapter.notifyDataSetChanged();
			}
		} else {
			
			// ok, the assistant is hidden
			getAssistantView().setVisibility(View.GONE);
			// so the layers are disabled
			for (int layerID : getFilter().getLayerIDs())
				Kernel.getInstance().getPOILineSearchService().deactivate(layerID);
			// and the model is released
			if (m_adapter != null)
				m_adapter.setModel(null);
		}
	}
	@Override
	public void userInteractionStart() {
	}	

	/**
	 * Removes the pin and clears the selection, so the next tap on an item recentres the map
	 * instead of opening details.
	 */
	@Override
	public void userInteractionStop() {
		if (pinId != -1){
			NavigationSDK.deleteImage(pinId);
			pinId = -1;
		}
		
		if (m_adapter.getModel() != null) {
			m_adapter.selectItem(-1);
			m_adapter.notifyDataSetChanged();
		}
	}
	
	protected abstract void checkForChanges();

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Every registered assistant receives this change and re-runs initFromPreferences, so the
		// newly named one shows itself and the others hide.
		if (key.equals("active_splitscreen_assistant")) {
			initFromPreferences();
		}
	}
	
	public abstract String getAssistantName();
	public abstract String getAssistantTitle();	
	public abstract View getAssistantView();
	public abstract int getLayerSearchWidth(int layerId);
	public abstract int getLayerSearchLength(int layerId);
	protected abstract POILineSearchModel getModel(POISearchFilter filter);
	protected abstract void releaseModel();
	public abstract POISearchFilter getFilter();


	@Override
	public void onClick(View v) {
		// commit writes synchronously, and the resulting preference change hides this assistant
		// through onSharedPreferenceChanged.
		m_preferences.edit().putString("active_splitscreen_assistant", "None").commit();
	}		
	
	@Override
	public void onUpdate(NavigationInformation navInfo) {
		String assistant = m_preferences.getString("active_splitscreen_assistant","None");
		// only do something if this assistant is the active one
		if (getAssistantName().equals(assistant)) {
			long currentTime = System.currentTimeMillis();
			// The first call always passes because lastUpdateTime starts at 0. After an update at
			// time t, a call at t+1500 is skipped and one at t+2100 passes. super.onUpdate is
			// skipped along with it.
			if(currentTime - lastUpdateTime > 2000) {	// update at most every 2 seconds
				lastUpdateTime = currentTime;

				// tell adapter to update face
				if (m_adapter != null)
					m_adapter.notifyDataSetChanged();

				super.onUpdate(navInfo);
			}
		}
	}
	
	
	@Override
	public void onDestinationReached() {
		super.onDestinationReached();
		getAssistantView().setVisibility(View.GONE);
		activity.updatePoiAssistantStuff();
	}

	@Override
	public void onNavigationStarted() {
		super.onNavigationStarted();
		// Preferences are re-read when navigation starts, because onNavigationStopped only hid the
		// view.
		initFromPreferences();
		activity.updatePoiAssistantStuff();
	}

	@Override
	public void onNavigationStopped() {
		super.onNavigationStopped();
		// hide assistant
		getAssistantView().setVisibility(View.GONE);
		activity.updatePoiAssistantStuff();
	}

	@Override
	public void onCreate() {
		m_preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		// Re-reads the preference on resume, so a change made while paused takes effect.
		initFromPreferences();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Hides the view and unbinds the model, mirroring the hidden branch of
		// initFromPreferences.
		m_preferences.unregisterOnSharedPreferenceChangeListener(this);
		
		if (getAssistantView() != null)
			getAssistantView().setVisibility(View.GONE);
		
		m_adapter.setModel(null);
	}
	
}
