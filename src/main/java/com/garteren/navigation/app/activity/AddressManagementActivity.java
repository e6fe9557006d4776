/*
 * Shows an address management menu whose rows open favorites, last destinations, target input and
 * the tour, or navigate to or define the home and office destinations. After the kernel check it
 * loads the layout, looks up the views, fills the row texts from user data and wires click
 * handlers. Each handler first checks isActivityEnabled, then asks the Kernel to switch state,
 * passing a Bundle mode where needed. The map is saved under SAVE_MAP_ID when the screen opens and
 * restored under the same id when it is left by back or the menu close button.
 */
package com.garteren.navigation.app.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressManagementActivity extends BaseActivity {

	/**
	 * Key for the map snapshot. saveMap in onAfterKernelCheck and both restoreMap calls must use
	 * this same value.
	 */
	public static final int SAVE_MAP_ID = 345214323;

	private LinearLayout linearLayoutFavorites;
	private LinearLayout linearLayoutHome;
	private LinearLayout linearLayoutOffice;
	private LinearLayout linearLayoutTargetInput;
	private LinearLayout linearLayoutSettings;
	private LinearLayout linearLayoutLastDestinations;
	private LinearLayout linearLayoutTour;
	private LinearLayout linearLayoutDownloads;
	
	private TextView textViewFavorites;
	private TextView textViewHome;
	private TextView textViewOffice;

	private ActionBar actionBar;
	private Resources resources;

	private UserDataAccess userDataAccess;

	private static final Logger LOG = LoggerFactory.getLogger(AddressManagementActivity.class);

    private final String CLASS_NAME = getClass().getSimpleName();
     
	public AddressManagementActivity() {
		super(true);
	}

	/**
	 * Order matters here. The layout must be set before any findViewById, and userDataAccess must
	 * be assigned before intializeControls, because setStateOfTextViews reads it.
	 */
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		setContentView(R.layout.address_management);

		resources = this.getResources();
		this.userDataAccess = Kernel.getInstance().getUserDataAccess();

		// Initialize actionBar, controls and onClickListeners
		this.initActionBar();
		this.intializeControls();
		this.setOnClickListeners();
		
		// When the tour is disabled its row is only hidden; its click listener is still attached,
		// but a GONE view cannot be clicked.
		if (!Application.isTourActivityEnabled())	{
			findViewById(R.id.addressManagementTour).setVisibility(View.GONE);
		}

		//save the map for a back navigation. 
		Kernel.getInstance().getMapService().saveMap(SAVE_MAP_ID);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Row texts are refreshed on every resume, so a home, office or favorite defined on another
	 * screen shows here on return.
	 */
	@Override
	protected void onResume() {
		this.setStateOfTextViews();
		super.onResume();
	}

	/**
	 * Views must be looked up before their state is set, since setStateOfTextViews writes into the
	 * text views found by declareFields.
	 */
	private void intializeControls() {
		this.declareFields();
		this.setStateOfTextViews();
	}

	/**
	 * Initialization of own fields. 
	 */
	private void declareFields() {
		this.linearLayoutFavorites = (LinearLayout) findViewById(R.id.addressManagementFavorites);
		this.linearLayoutHome = (LinearLayout) findViewById(R.id.addressManagementHome);
		this.linearLayoutOffice = (LinearLayout) findViewById(R.id.addressManagementOffice);
		this.linearLayoutTargetInput = (LinearLayout) findViewById(R.id.addressManagementTargetInput);
		this.linearLayoutLastDestinations = (LinearLayout) findViewById(R.id.addressManagementLastDestinations);
		this.linearLayoutTour = (LinearLayout) findViewById(R.id.addressManagementTour);

		// Text views are found inside their rows, so each row layout must contain the matching
		// child id or the field is null.
		this.textViewOffice = (TextView) this.linearLayoutOffice.findViewById(R.id.addressManagementOffice1);
		this.textViewHome = (TextView) this.linearLayoutHome.findViewById(R.id.addressManagementHome1);
		this.textViewFavorites = (TextView) this.linearLayoutFavorites.findViewById(R.id.addressManagementFavorite1);
	}

	/**
	 * Set the state of own views.
	 */
	private void setStateOfTextViews() {
		this.setStateOfOffice();
		this.setStateOfHome();
		this.setStateOfFavorites();
	}

	/**
	 *	Set the favorites entry.
	 */
	private void setStateOfFavorites() {
		// Uses the same count test as favoritesButtonSelected, so the label and the click action
		// agree. A count of 3 shows the favorites label; 0 shows the define prompt.
		int numberOfFavorites = this.userDataAccess.getFavoriteDestinationCount();

		if (numberOfFavorites > 0)
			this.textViewFavorites.setText(R.string.dlg_destinationPresearchFavorites);
		else {
			String favorites = this.resources.getString(R.string.dlg_destinationPresearchFavoritesDefine);
			this.textViewFavorites.setText(favorites);
		}
	}

	/**
	 *	Set the home entry.
	 */
	private void setStateOfHome() {
		// A destination counts as set when its name is non-empty. The Station and its name must be
		// non-null, or length() throws. An empty name shows the define prompt.
		Station home = this.userDataAccess.getHomeDestination();
		boolean isSet = home.getName().length() != 0;
		if (isSet){
			this.textViewHome.setText(R.string.dlg_destinationPresearchHome);
		} else {
			String setHome = this.resources.getString(R.string.dlg_destinationPresearchHomeDefine);
			this.textViewHome.setText(setHome);
		}
	}

	/**
	 *	Set the office entry.
	 */
	private void setStateOfOffice() {
		Station office = this.userDataAccess.getOfficeDestination();
		boolean isSet = office.getName().length() != 0;
		if (isSet) {
			this.textViewOffice.setText(R.string.dlg_destinationPresearchOffice);
		} else {
			String setOffice = this.resources.getString(R.string.dlg_destinationPresearchOfficeDefine);
			this.textViewOffice.setText(setOffice);
		}
	}

	/**
	 * Set the onClickListeners. 
	 */
	private void setOnClickListeners() {
		// Each row handler does nothing unless isActivityEnabled passes for this activity.
		this.linearLayoutFavorites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                if (isActivityEnabled(AddressManagementActivity.this))
                    favoritesButtonSelected();
			}
		});
		this.linearLayoutHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                if (isActivityEnabled(AddressManagementActivity.this))
                    homeButtonSelected();
			}
		});
		this.linearLayoutOffice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                if (isActivityEnabled(AddressManagementActivity.this))
                    officeButtonSelected();
			}
		});
        // Opens the address summary without a mode bundle, unlike the define paths, which pass an
        // ADDRESS_SEARCH_MODE.
        this.linearLayoutTargetInput.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
                if (isActivityEnabled(AddressManagementActivity.this))
                    Kernel.getInstance().RequestAction(StateID.StateAddressSummary, AddressManagementActivity.this);
			}
		});
		this.linearLayoutLastDestinations.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
                if (isActivityEnabled(AddressManagementActivity.this))
                    latestDestinationsButtonSelected();
			}
		});
		this.linearLayoutTour.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
                if (isActivityEnabled(AddressManagementActivity.this))
                    tourButtonSelected();
			}
		});
	}

	/**
	 * Opens the same favorites state as the favorites row, with FAVORITES_MODE set to
	 * previousDestinations instead of favoriteDestinations.
	 */
	private void latestDestinationsButtonSelected() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("FAVORITES_MODE", FavoritesMode.previousDestinations);
		Kernel.getInstance().RequestAction(StateID.StateFavorites, this, bundle);
	}

	/**
	 * With at least one favorite this opens the favorites list. With none it opens the address
	 * summary in defineFavoriteDestination mode, so the user can create the first one.
	 */
	protected void favoritesButtonSelected() {
		int numberOfFavorites = this.userDataAccess.getFavoriteDestinationCount();

		if (numberOfFavorites > 0) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("FAVORITES_MODE", FavoritesMode.favoriteDestinations);
			Kernel.getInstance().RequestAction(StateID.StateFavorites, this, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.defineFavoriteDestination);
			Kernel.getInstance().RequestAction(StateID.StateAddressSummary, this, bundle);	
		}
	}

	/**
	 * A set home starts navigation straight away. Otherwise the address summary opens in
	 * defineHomeDestination mode; officeButtonSelected mirrors this for the office.
	 */
	private void homeButtonSelected() {
		Station home = this.userDataAccess.getHomeDestination();
		boolean isSet = home.getName().length() != 0;
		if (isSet) {
			this.startNavigationToDestination(home);
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.defineHomeDestination);
			Kernel.getInstance().RequestAction(StateID.StateAddressSummary, this, bundle);	
		}
	}

	private void officeButtonSelected() {
		Station office = this.userDataAccess.getOfficeDestination();
		boolean isSet = office.getName().length() != 0;
		if (isSet) {
			this.startNavigationToDestination(office);				
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.defineOfficeDestination);
			Kernel.getInstance().RequestAction(StateID.StateAddressSummary, this, bundle);	
		}
	}

	protected void settingsButtonSelected() {
		Kernel.getInstance().RequestAction(StateID.StatePreferences, this);
	}

	protected void tourButtonSelected() {
		Kernel.getInstance().RequestAction(StateID.StateTour, this);
	}

	/**
	 * Uses a new default Station as the start, replaces all targets with the one destination, then
	 * switches to the map view with the "startNavigation" argument.
	 */
	protected void startNavigationToDestination(Station destination) {
		Station start = new Station();

		Kernel.getInstance().getNavigationService().setStartStation(start);
		// Clearing before adding makes the destination the only target rather than one appended to
		// earlier targets.
		Kernel.getInstance().getNavigationService().clearTargetStations();
		Kernel.getInstance().getNavigationService().addTargetStation(destination);

	    Kernel.getInstance().RequestAction(StateID.StateMapView, this, "startNavigation");
	}

	/**
	 * Set the actionBar configurations.
	 */
	@Override
	protected void initActionBar(){
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_address_management_title);
	}
	
	/**
	 * Restores the saved map before the base close handling runs.
	 */
	@Override
	public void onMenuCloseButtonClicked(){
		Kernel.getInstance().getMapService().restoreMap(SAVE_MAP_ID);
		super.onMenuCloseButtonClicked();
	}
	
	/**
	 * Unlike the close button, the map is restored after the base back handling.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		Kernel.getInstance().getMapService().restoreMap(SAVE_MAP_ID);
	}

}
