/*
 * Shows one Station on a MapView with a movable pin and lets the user confirm it for the purpose
 * given by the ADDRESS_SEARCH_MODE extra. Creation reads the intent, shows the one button bar
 * entry matching the mode and prepares the map. Once the map reports onInitialize, the view is
 * centered on the station and the pin image is placed. Moving the pin rewrites the station's
 * position and name from inverse geocoding. The buttons then hand the station back as the result,
 * open a favorite dialog, or make it the sole navigation target.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.NewFavoriteDialog;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.OnInitializeListener;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SDKErrorCode;
import com.garteren.navigation.sdk.SimpleAddress;
import com.garteren.navigation.sdk.SimpleGeoCodeResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.OnPinPosChangedListener;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.exception.NoMapException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationOnMapActivity extends BaseActivity implements OnInitializeListener, OnPinPosChangedListener
{
	protected final static Logger LOG = LoggerFactory.getLogger(LocationOnMapActivity.class);

	private ActionBar actionBar;

	private MapView mapView;
	
	private Station station;
	private Position position;

	private AddressSearchMode mode;

	private int scale;
	private int orientation;
	private boolean enableTabListener = false;
	private boolean startedWithStartActivityForResult = false;
	private int pinId = -1;
	

	public LocationOnMapActivity()
	{
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState)
	{
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.show_in_map);

		
		
		// Order matters here. initActionBar sets the actionBar field and resolveIntentData sets
		// mode, and reStyleActivity reads both. getDataFromIntent must run before
		// initializeMapView, which reads the station's position.
		initActionBar();
		
		resolveIntentData();
				
		reStyleActivity();
		
		getDataFromIntent();
		
		initializeMapView();		
	}
			
	private void getDataFromIntent()
	{
		// get draw station from intent
		if (getIntent().hasExtra("Station"))
			station = getIntent().getParcelableExtra("Station");
		
		// Only the presence of the RequestCode extra is checked, not its value. It switches the
		// navigate button to returning a result instead of starting navigation.
		if (getIntent().hasExtra("RequestCode"))
			startedWithStartActivityForResult = true;
	}

	private void initializeMapView()
	{
		mapView = (MapView) findViewById(R.id.location_on_map_mapview);
		mapView.setOnInitializeListener(this);

		mapView.setAutoMoveMap(false);
		mapView.enableTabListener(enableTabListener);
		
		mapView.setPinPosChangedListener(this);
		
		// Requires station to have been set from the Station extra; its position becomes the pin's
		// starting point.
		position = station.getPosition();
			
		// These defaults are applied in onInitialize, and onRestoreInstanceState can replace them
		// with saved values.
		scale = 100; 
		
		orientation = 0;
		
		
	}

	private void resolveIntentData()
	{
		if (getIntent().hasExtra("ADDRESS_SEARCH_MODE"))
		{			
			mode = getIntent().getParcelableExtra("ADDRESS_SEARCH_MODE");			
		}
		else mode = AddressSearchMode.normalDestinationMode;
		
		
		this.enableTabListener = getIntent().getBooleanExtra("EnableTabListener", false);
	}

	private void reStyleActivity()
	{
		View navigationButton = findViewById(R.id.buttonShowInMapNavigate);		
		View favoriteButton = findViewById(R.id.buttonShowInMapFavorite);
		View officeButton = findViewById(R.id.buttonShowInMapOffice);
		View homeButton = findViewById(R.id.buttonShowInMapHome);
		
		navigationButton.setVisibility(View.GONE);		
		favoriteButton.setVisibility(View.GONE);
		officeButton.setVisibility(View.GONE);
		homeButton.setVisibility(View.GONE);		
		
		// All four buttons start hidden and exactly one is made visible, with its matching title.
		// The default branch covers normalDestinationMode and any other mode. For example,
		// defineHomeDestination shows only the home button with the home title.
		switch(mode)
		{
		case defineFavoriteDestination:
			favoriteButton.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_favorite);
			break;
		case defineHomeDestination:
			homeButton.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_home);
			break;
		case defineOfficeDestination:
			officeButton.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_office);
			break;
		default:
			navigationButton.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_navigation);										
			break;
		}
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		mapView.finish();
	}

	@Override
	protected void onResume()
	{
		mapView.resume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if (mapView != null)
		{
			// Clears the pin id given to the tap listener and detaches this activity as the init
			// listener registered in initializeMapView. This is skipped when the map view was
			// never looked up.
			mapView.getTapGestureListener().setPinId(-1);
			
			mapView.removeOnInitializeListener();
		}
		
		// Releases the pin image added in onInitialize.
		NavigationSDK.deleteImage(pinId);
		
		
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Keys mirror those written in onSaveInstanceState, so a recreated activity keeps the
		// moved pin, scale and orientation.
		station = savedInstanceState.getParcelable("Station");
		position = savedInstanceState.getParcelable("Position");
		scale = savedInstanceState.getInt("Scale");
		orientation = savedInstanceState.getInt("Orientation");
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putParcelable("Station", station);
		outState.putParcelable("Position", position);
		outState.putInt("Scale", scale);
		outState.putInt("Orientation", orientation);
	}

	
	@Override
	public void onInitialize()
	{
		try
		{
			// A missing map is ignored, and centering and placing the pin still run.
			Kernel.getInstance().getMapService().changeMapByPosition(position );
		}
		catch (NoMapException e)
		{

		}
		
		mapView.setCenter(position);
		
		// A pinId of -1 means no pin image exists yet. The first call adds one and passes its id
		// to the tap gesture listener; later calls only move it, so the activity keeps a single
		// pin.
		if(pinId == -1)
		{
			pinId = NavigationSDK.addImage("pin.png", position);
			mapView.getTapGestureListener().setPinId(pinId);
		}
		else
		{
			NavigationSDK.positionImage(pinId, position);
		}
		

		mapView.setScale(scale);

		mapView.setOrientation(orientation);
		
	}

	@Override
	public void onFirstTimeDrawn()
	{
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Marks the activity disabled. Every button handler checks isActivityEnabled first and
		// returns early, so taps are ignored from then on.
		BaseActivity.enableDisableActivity(this, false);
	}

	@Override
	protected void initActionBar()
	{
		actionBar = getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled( true );
		setActionBarDefaultApplicationIcon();
	}

	public MapView getMapView()
	{
		return mapView;
	}
	
	private void startNavigation(Station s)
	{
		// A fresh Station is set as start, and the given station becomes the only target after the
		// target list is cleared.
		Station start = new Station();
		
		Kernel.getInstance().getNavigationService().setStartStation(start);
		
		Kernel.getInstance().getNavigationService().clearTargetStations();
		Kernel.getInstance().getNavigationService().addTargetStation(s);
		
		// Restores the map saved under AddressManagementActivity.SAVE_MAP_ID before asking the
		// kernel to switch to the map view state.
		Kernel.getInstance().getMapService().restoreMap(AddressManagementActivity.SAVE_MAP_ID);
		Kernel.getInstance().RequestAction(StateID.StateMapView, this, "startNavigation");	
	}
	
	void setStationResult()
	{
		// Packs the current station, including any pin moves, under the Station key with
		// RESULT_OK; each caller finishes right after.
		Bundle bundle = new Bundle();
		bundle.putParcelable("Station", station);
		
		Intent intent = new Intent();
		intent.putExtras(bundle);
		
		
		setResult(RESULT_OK, intent);
		
	}
	
	public void onButtonBar_startNavigationClick(View view)  
	{
		if(!BaseActivity.isActivityEnabled(this))
			return;
		
		if (startedWithStartActivityForResult)
		{		
			setStationResult();			
			finish();			
		}
		else
			startNavigation(station);
	}

	public void onButtonBar_favoriteClick(View view)
	{
		if(!BaseActivity.isActivityEnabled(this))
			return;
		NewFavoriteDialog dialog  = new NewFavoriteDialog(this, mode, station);
		
		dialog.show();
				
	}
	
	public void onButtonBar_officeClick(View view)
	{
		if(!BaseActivity.isActivityEnabled(this))
			return;
		setStationResult();			
			finish();
				
	}

	public void onButtonBar_homeClick(View view)
	{
		if(!BaseActivity.isActivityEnabled(this))
			return;
		setStationResult();			
			finish();
				
	}

	public void onButtonBar_cancelClick(View view)
	{
		if(!BaseActivity.isActivityEnabled(this))
			return;
		
		
		setResult(RESULT_CANCELED);
		finish();
		
		
	}

	@Override
	public void onPinPosChanged(Position position)
	{
				
		// Updating the position field as well makes saved state and a later onInitialize use the
		// new pin location.
		station.setPosition(position);
		this.position = position;
		
		

		String uniqueName = "";
		
		try
		{
			// If the lookup throws, uniqueName stays "" and the station's name is set to that
			// empty string.
			uniqueName = determineAddress(position);
		}
		catch (NullPointerException e2)
		{
			e2.printStackTrace();
		}
		catch (NavigationException e2)
		{
			e2.printStackTrace();
		}

		if(uniqueName.isEmpty())
		{
			
		}
				
		
		station.setName(uniqueName);		
		
				
	}
	
	
	// builds "address:<cc> <postcode> <town>#<street>", or "x,y" if inverse geocoding is unavailable
	private String determineAddress(Position destination) throws NavigationException {
		String uniqueName = new String();

		// Results of 1 or more are used as a handle for getGeoCodeResult; anything lower falls
		// back to the raw coordinates.
		long invGeoCode = NavigationSDK.simpleInvGeoCode(destination);

		if (invGeoCode >= 1) {
			SimpleGeoCodeResult simpleRes = NavigationSDK
					.getGeoCodeResult(invGeoCode);

			// On any other error code, uniqueName stays the empty string.
			if (simpleRes.getError() == SDKErrorCode.Ok) {
				String delimiterSymbol = "#"; 
				SimpleAddress address = simpleRes.getResultAddress();
				String street = address.getStreet();
				String postcode = address.getPostcode();
				String town = address.getTown();
				String cc = address.getCc();
				
				
				uniqueName = "address:"; 

								
				// The town part and the street part are appended independently. Street alone gives
				// "address:#<street>", and neither gives just "address:".
				if (town != null && !town.isEmpty()) {
					uniqueName += cc + " " + postcode + " " + town;
				}
				
				if (street != null && !street.isEmpty()) {
					uniqueName += delimiterSymbol + street;
				}
			

			}
		} else {
			
			// X and Y are joined by a comma, without the address: prefix.
			uniqueName = destination.getX() + "," + destination.getY();
			
		}

		return uniqueName;
	}
	
	

}
