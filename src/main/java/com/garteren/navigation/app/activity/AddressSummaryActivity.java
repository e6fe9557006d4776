/*
 * Lets the user build a destination from a country spinner, town, street and house-number searches
 * or a POI, shows the chosen parts, and then navigates to it, shows it on a map, or stores it as a
 * favorite, home or office target, depending on the mode passed in the intent. Each input click
 * sets a search model type on the shared AddressModelFactory and starts the search state for a
 * result. On return, refillTextViews redraws every field from the factory's search history and
 * enables the sections the factory offers next. The history's first entry is a country-only seed
 * added after each reset, so the user's selections start at index 1. A POI choice lives in the
 * kernel's POISearchModel, and a non-empty POI text takes precedence over the address fields
 * whenever a Station is built.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.CountryAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.NewFavoriteDialog;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.DestinationHandler;
import com.garteren.navigation.app.util.StringUtils;
import com.garteren.navigation.app.view.MeasurerRelativeLayout;
import com.garteren.navigation.app.view.OnKeyboardListener;
import com.garteren.navigation.app.view.SearchSummaryTextView;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.sdk.SearchResultKind;
import com.garteren.navigation.sdk.SimpleAddress;
import com.garteren.navigation.sdk.SimpleGeoCodeResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.models.AddressModelFactory;
import com.garteren.navigation.segin.models.CountryModel;
import com.garteren.navigation.segin.models.POILayerModel;
import com.garteren.navigation.segin.models.POISearchModel;
import com.garteren.navigation.segin.models.SearchModel;
import com.garteren.navigation.segin.models.SearchModelType;
import com.garteren.navigation.segin.models.SearchResultHistory;

import java.util.ArrayList;

/**
 * Activity for showing an address summary.
 */
public class AddressSummaryActivity extends BaseActivity {

	/**
	 * Request codes passed to RequestActionForResult; onActivityResult dispatches on them, so each
	 * must stay distinct.
	 */
	private static final int REQUEST_LOCATION_ON_MAP = 42;
	private static final int REQUEST_POI_CATEGORY = 43;
	private static final int REQUEST_SEARCH = 44;
	/**
	 * Slot for saving the current map before the POI inverse geocode switches maps, and for
	 * restoring it afterwards.
	 */
	private static final int SAVE_MAP_ID = 158545;
	/**
	 * Extra key used both for the station sent to the location-on-map state and for the station
	 * read back from its result.
	 */
	private static final String STATION_BUNDLE = "Station";
	private static final String POSITION_BUNDLE = "Position";
	private ActionBar actionBar;

	/**
	 * Decides which button bar variant and title are shown and what a map result or favorite save
	 * does; defaults to normal navigation.
	 */
	private AddressSearchMode mode;
	private DestinationHandler destinationHandler;
	private UserDataAccess userDataAccess;

	private CountryModel countryModel;
	private AddressModelFactory addressModelFactory;
	private Spinner countrySpinner;
	private CountryAdapter countryAdapter;

	public AddressSummaryActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		// False means a fresh start: the address search is reset and reseeded with the selected
		// country.
		initializeGUI(false);
		makeButtonBarReactableOnKeyboard();
	}

	private void initializeGUI(boolean orientationChangeHappened) {
		// Fetched before the layout is built because the adapter and spinner selection below
		// depend on it.
		countryModel = Kernel.getInstance().getCountryModel();

		setContentView(R.layout.address_summary);
		this.countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		// The action bar must exist before reStyleActivity sets its title, and the mode must be
		// resolved before reStyleActivity switches on it.
		initActionBar();
		resolveAddressSearchMode();
		reStyleActivity();

		userDataAccess = Kernel.getInstance().getUserDataAccess();
		destinationHandler = new DestinationHandler(this, userDataAccess);

		setListeners();
		countryAdapter = new CountryAdapter(this, R.layout.search_country,
				countryModel);
		// The adapter registers as a listener so country list changes reach the spinner; onPause
		// unregisters it.
		countryModel.addCountriesChangedListener(countryAdapter);
		this.countrySpinner.setAdapter(countryAdapter);
		this.countrySpinner.setSelection(countryModel.getSelected());
		countryModel.select(countryModel.getSelected());
		addressModelFactory = Kernel.getInstance().getAddressModelFactory();
		POILayerModel poiLayerModel = new POILayerModel(getResources()
				.getConfiguration().locale);
		int count = poiLayerModel.count();
		// If only the SafetyLayer POI category is used, this category should
		// not be shown in the gui.
		if (count == 1 && poiLayerModel.getPoiLayer(0).equals("SafetyLayer")) {
			count = 0;
		}
		// With no POI layers, or only the safety layer, the POI section is hidden, so its text
		// view stays empty and the address fields drive the target.
		if (count <= 0) {
			findViewById(R.id.poiSection).setVisibility(View.GONE);
		}

		// After a rotation the existing history is kept so refillTextViews can redraw the user's
		// progress into the freshly inflated views.
		if (!orientationChangeHappened) {
			// Seed entry: kind ERROR carrying only the country code of the selected country; it
			// sits at history index 0, which later loops skip.
			SearchResult searchResult = new SearchResult();
			searchResult.setCC(countryModel.getCountry(
					countryModel.getSelected()).getPtvCode());
			searchResult.setKind(SearchResultKind.ERROR);
			addressModelFactory.reset();
			SearchModel townSearchModel = addressModelFactory
					.getSearchModelOfType(SearchModelType.TOWN);
			// Town becomes the current search so the first field offered after a reset is the
			// town.
			addressModelFactory.setCurrentSearch(townSearchModel);
			SearchResultHistory history = addressModelFactory
					.getSearchHistory();
			history.add(searchResult);
		}
	}

	/**
	 * This method listens to keyboard open and close, in order to hide the
	 * button bar while the keyboard is open. This is important when the
	 * keyboard is open, and the last element of the address inputs is in the
	 * place of the button bar. If this is the case, the button bar would be
	 * clickable, as well as hidden.
	 */
	private void makeButtonBarReactableOnKeyboard() {
		MeasurerRelativeLayout mainContainer = (MeasurerRelativeLayout) findViewById(R.id.mainLayout);
		mainContainer.setOnKeyboardListener(new OnKeyboardListener() {

			@Override
			public void keyboardOpened(boolean open) {
				// Looked up on each callback because initializeGUI can replace the layout on a
				// configuration change.
				LinearLayout buttonBar = (LinearLayout) findViewById(R.id.ButtonBar);
				if (open) {
					buttonBar.setVisibility(View.GONE);
				} else {
					buttonBar.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * The mode arrives as a Parcelable extra; without the extra, normal navigation mode is used.
	 */
	private void resolveAddressSearchMode() {
		if (getIntent().hasExtra("ADDRESS_SEARCH_MODE")) {
			mode = (AddressSearchMode) getIntent().getParcelableExtra(
					"ADDRESS_SEARCH_MODE");
		} else {
			mode = AddressSearchMode.normalDestinationMode;
		}
	}

	private void reStyleActivity() {
		LinearLayout navigation = (LinearLayout) findViewById(R.id.ButtonBarNavigation);
		LinearLayout favorite = (LinearLayout) findViewById(R.id.ButtonBarFavorite);
		LinearLayout office = (LinearLayout) findViewById(R.id.ButtonBarOffice);
		LinearLayout home = (LinearLayout) findViewById(R.id.ButtonBarHome);
		// hide all button bar variants, then show the one for the current mode
		navigation.setVisibility(View.GONE);
		favorite.setVisibility(View.GONE);
		office.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		// Only one variant stays visible; its buttons route to the matching onButtonBar_* handler.
		switch (mode) {
		case defineFavoriteDestination:
			favorite.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_favorite);
			break;
		case defineOfficeDestination:
			office.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_office);
			break;
		case defineHomeDestination:
			home.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_home);
			break;
		case normalDestinationMode:
		default:
			navigation.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_navigation);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setContentView inflates fresh, empty views, so they are refilled straight away from the
		// kept history.
		initializeGUI(true);
		refillTextViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after every return from a search or POI screen, picking up whatever the factory's
		// history now holds.
		refillTextViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.countryModel.removeCountriesChangedListener(this.countryAdapter);
	}

	/**
	 * Resets old text views, such as the country, town, street texts. Then
	 * placing them into the view. This method can be used during the whole
	 * lifecycle of this object.
	 */
	public void refillTextViews() {
		// Every section is first disabled and blanked, then re-enabled only for filled history
		// entries and for the fields the factory offers next; the button bar state is computed
		// last.
		View sectionGroup = findViewById(R.id.sectionGroup);
		setViewEnabled(sectionGroup, false);
		cleanAllTextViews(sectionGroup);
		enableDialogElementsFromResult();
		ArrayList<SearchModel> models = addressModelFactory.getNextModel();
		for (SearchModel searchModel : models) {
			AddressActivityConfigurator.AddressSearchModelConfig modelConfig = AddressActivityConfigurator
					.getModelConfig(searchModel.getType());
			// Each model type maps to one summary section through AddressActivityConfigurator.
			View section = findViewById(modelConfig.getSummarySectionId());
			setViewEnabled(section, true);
		}
		disableButtonBarFromResult();
	}

	/**
	 * Walks the view tree recursively and blanks only SearchSummaryTextView leaves; titles and
	 * other views keep their text.
	 */
	private void cleanAllTextViews(View view) {
		if (view instanceof SearchSummaryTextView) {
			SearchSummaryTextView textView = (SearchSummaryTextView) view;
			textView.setText("");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				cleanAllTextViews(child);
			}
		}
	}

	/**
	 * Disables the button bar, in case the summary contains neither a search
	 * result nor a selected POI. This method is invoked, after the text views
	 * are cleaned.
	 */
	private void disableButtonBarFromResult() {
		// A size above 1 means at least one real selection beyond the country seed; for example,
		// history [seed, town] enables the bar, while [seed] alone does so only if a POI name is
		// shown.
		boolean active = (addressModelFactory.getSearchHistory().size() > 1);
		active |= isPOIInfosSet();
		View navigation = findViewById(R.id.ButtonBarNavigation);
		setViewEnabled(navigation, active);
		View favorite = findViewById(R.id.ButtonBarFavorite);
		setViewEnabled(favorite, active);
		View office = findViewById(R.id.ButtonBarOffice);
		setViewEnabled(office, active);
		View home = findViewById(R.id.ButtonBarHome);
		setViewEnabled(home, active);
	}

	/**
	 * A POI counts as set when its text view is non-empty; handleActivityResultPOISelection fills
	 * it and resetPOIInformation clears it.
	 */
	private boolean isPOIInfosSet() {
		boolean active = false;
		SearchSummaryTextView poiTextView = (SearchSummaryTextView) findViewById(R.id.poiInputTextView);
		String text = poiTextView.getText().toString();
		if (text.length() > 0) {
			active = true;
		}
		return active;
	}

	/**
	 * This method should be called after the textboxes are cleaned by the
	 * cleanAllTextViews(View view) method. This method fills the textboxes with
	 * the information from the search result history of the address model
	 * factory.
	 */
	private void enableDialogElementsFromResult() {
		SearchResultHistory searchHistory = addressModelFactory
				.getSearchHistory();
		// Index 0 is the country seed, so filling starts at 1; each result kind maps to its own
		// text view, title and section.
		for (int i = 1; i < searchHistory.size(); i++) {
			SearchResult searchResult = searchHistory.at(i);
			AddressActivityConfigurator.AddressSearchResultConfig resultConfig = AddressActivityConfigurator
					.getResultConfig(searchResult.getKind());
			TextView edit = (TextView) findViewById(resultConfig
					.getSummaryTextInputId());
			String name = searchResult.getName();
			if (searchResult.getKind() == SearchResultKind.SDK_SK_STREETBYNAME
					|| searchResult.getKind() == SearchResultKind.SDK_SK_STREETBYNAME_SORTED) {
				// street names are normalized for display
				name = StringUtils.compactifyAndNormalizeStreetName(name, true,
						false);
			}
			edit.setText(name);
			TextView summaryTitle = (TextView) findViewById(resultConfig
					.getSummaryTextInputTitleId());
			summaryTitle.setText(resultConfig.getSummaryTextInputTitleTextId());
			View section = findViewById(resultConfig.getSummarySectionId());
			setViewEnabled(section, true);
		}
	}

	private void setListeners() {
		this.countrySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// onItemSelected also fires when the spinner is first laid out or set
						// programmatically; comparing with the model's selection ensures only a
						// real country change resets the search.
						if (countrySpinner.getSelectedItem() != null
								&& countryModel.getSelected() != countrySpinner
										.getSelectedItemPosition()) {
							countryModel
									.select(countrySpinner
											.getSelectedItemPosition());
							// Same reset-and-seed sequence as in initializeGUI, followed by an
							// immediate redraw so fields from the old country disappear.
							SearchResult searchResult = new SearchResult();
							searchResult.setCC(countryModel.getCountry(
									countryModel.getSelected()).getPtvCode());
							searchResult.setKind(SearchResultKind.ERROR);
							addressModelFactory.reset();
							SearchModel townSearchModel = addressModelFactory
									.getSearchModelOfType(SearchModelType.TOWN);
							addressModelFactory
									.setCurrentSearch(townSearchModel);
							SearchResultHistory history = addressModelFactory
									.getSearchHistory();
							history.add(searchResult);
							refillTextViews();
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	@Override
	protected void initActionBar() {
		this.actionBar = getSupportActionBar();
		this.actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		setActionBarDefaultApplicationTitle();
	}

	@Override
	public void onMenuCloseButtonClicked() {
		// The address search is discarded before leaving, so the next visit starts empty.
		Kernel.getInstance().getAddressModelFactory().reset();
		super.onMenuCloseButtonClicked();
	}

	protected void startNavigation() {
		Station target = generateStationOfActualSelection();
		startNavigation(target);
	}

	/**
	 * A non-empty POI text wins over the address fields; the same rule applies to navigation, map
	 * display and saving.
	 */
	private Station generateStationOfActualSelection() {
		SearchSummaryTextView poiTextView = (SearchSummaryTextView) findViewById(R.id.poiInputTextView);
		String text = poiTextView.getText().toString();
		Station target;
		if (text.length() > 0) {
			target = generateStationOfPOIInformation();
		} else {
			target = generateStationOfNormalAddressFields();
		}
		return target;
	}

	/**
	 * Builds "address:" plus the POI name with spaces turned into '|', then "#postcode town" from
	 * an inverse geocode of the POI position; for example, POI "Main Station" in town "TownA" with
	 * postcode "12345" gives "address:Main|Station#12345 TownA".
	 */
	private Station generateStationOfPOIInformation() {
		StringBuilder targetString = new StringBuilder("address:");
		POISearchModel poiSearchModel = Kernel.getInstance()
				.getPOISearchModel();
		int count = poiSearchModel.count();
		// The newest POI result is the last one in the model; handleActivityResultPOISelection
		// shows that same entry.
		POISearchResult poiSearchResult = poiSearchModel.getResult(count - 1);
		targetString.append(poiSearchResult.getName().replace(' ', '|'));
		// The inverse geocode needs the map covering the POI, so the current map is saved and
		// switched, then restored at the end; a missing map is only printed and the geocode is
		// still attempted.
		Kernel.getInstance().getMapService().saveMap(SAVE_MAP_ID);
		try {
			Kernel.getInstance().getMapService()
					.changeMapByPosition(poiSearchResult.getPos());
		} catch (NoMapException e1) {
			e1.printStackTrace();
		}
		try {
			long invGeoSession = NavigationSDK.simpleInvGeoCode(poiSearchResult
					.getPos());
			SimpleGeoCodeResult simpleGeoResult = NavigationSDK
					.getGeoCodeResult(invGeoSession);
			SimpleAddress simpleAddress = simpleGeoResult.getResultAddress();
			String town = simpleAddress.getTown();
			String plz = simpleAddress.getPostcode();
			// With a town but no postcode only "#town" is appended; with no town nothing is
			// appended.
			if (town.length() > 0 && plz.length() > 0) {
				targetString.append("#");
				targetString.append(plz);
				targetString.append(" ");
				targetString.append(town);
			} else if (town.length() > 0) {
				targetString.append("#");
				targetString.append(town);
			}
		} catch (Exception e) {
			TextView townTextView = (TextView) findViewById(R.id.townInputTextView);
			String townText = townTextView.getText().toString();
			if (townText.length() > 0) {
				targetString.append("#");
				targetString.append(townText);
			}
		}
		Kernel.getInstance().getMapService().restoreMap(SAVE_MAP_ID);
		Station target = new Station(targetString.toString(),
				poiSearchResult.getPos());
		return target;
	}

	/**
	 * Joins the history names from index 1 with '#'; for example, history [seed, "TownA",
	 * "StreetB", "7"] gives "address:TownA#StreetB#7". Names of SDK_SK_STREETBYNAME entries beyond
	 * index 1 pass through compactifyAndNormalizeStreetName first.
	 */
	private Station generateStationOfNormalAddressFields() {
		StringBuilder targetString = new StringBuilder("address:");
		SearchResultHistory history = addressModelFactory.getSearchHistory();
		if (history.size() >= 2) {
			targetString.append(history.at(1L).getName());
			for (int i = 2; i < history.size(); i++) {
				targetString.append("#");
				String name = history.at(i).getName();
				if (history.at(i).getKind() == SearchResultKind.SDK_SK_STREETBYNAME) {
					name = StringUtils.compactifyAndNormalizeStreetName(name,
							true, false);
				}
				targetString.append(name);
			}
		}
		// The position comes from the last history entry; with only the seed present, the text
		// stays "address:" and the seed's position is used.
		SearchResult searchResult = history.at(history.size() - 1);
		Station target = new Station(targetString.toString(),
				searchResult.getPosition());
		return target;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A map result is acted on only when it is RESULT_OK, whereas a POI result is handled for
		// any code so a cancel clears the POI.
		if (requestCode == REQUEST_LOCATION_ON_MAP && resultCode == RESULT_OK) {
			handleActivityResultLocationOnMap(data);
		} else if (requestCode == REQUEST_POI_CATEGORY) {
			handleActivityResultPOISelection(resultCode);
		}
		// result code reported by the search when the disk is full
		if (requestCode == REQUEST_SEARCH
				&& resultCode == AddressSearchActivity.RESULT_DISK_FULL) {
			handleDiskFullError(R.string.popup_app_diskFull_title, false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleActivityResultPOISelection(int resultCode) {
		if (resultCode == RESULT_OK) {
			POISearchModel poiSearchModel = Kernel.getInstance()
					.getPOISearchModel();
			int count = poiSearchModel.count();
			if (count >= 1) {
				SearchSummaryTextView poiTextView = (SearchSummaryTextView) findViewById(R.id.poiInputTextView);
				POISearchResult poiSearchResult = poiSearchModel
						.getResult(count - 1);
				poiTextView.setText(poiSearchResult.getName());
			}
		} else {
			resetPOIInformation();
		}
	}

	private void handleActivityResultLocationOnMap(Intent data) {

		// In favorite mode the map screen's result only closes this screen. In home, office and
		// normal mode the returned station is stored or navigated to, with no replace prompt, and
		// nothing happens if the extra is absent.
		switch (mode) {
		case defineFavoriteDestination:
			finish();
			break;
		case defineOfficeDestination:
			if (data.hasExtra(STATION_BUNDLE)) {
				Station office = data.getParcelableExtra(STATION_BUNDLE);
				defineNewOfficeDestination(office);
			}
			break;
		case defineHomeDestination:
			if (data.hasExtra(STATION_BUNDLE)) {
				Station home = data.getParcelableExtra(STATION_BUNDLE);
				defineNewHomeDestination(home);
			}
			break;
		case normalDestinationMode:
			if (data.hasExtra(STATION_BUNDLE)) {
				Station target = data.getParcelableExtra(STATION_BUNDLE);
				startNavigation(target);
			}
			break;
		default:
			break;
		}
	}

	private void startNavigation(Station target) {
		// A fresh Station is set as the start, and targets are cleared before the single new
		// target is added, so any previous tour targets are dropped.
		Station start = new Station();
		Kernel.getInstance().getNavigationService().setStartStation(start);
		Kernel.getInstance().getNavigationService().clearTargetStations();
		Kernel.getInstance().getNavigationService().addTargetStation(target);
		// map id used for showing the tour in navigation
		Kernel.getInstance().getMapService()
				.restoreMap(AddressManagementActivity.SAVE_MAP_ID);
		// The navigation is started by switching the kernel to the map view state, with
		// "startNavigation" passed as the action.
		Kernel.getInstance().RequestAction(StateID.StateMapView,
				AddressSummaryActivity.this, "startNavigation");
	}

	private void showPositionOnMapView() {
		Station station = generateStationOfActualSelection();
		Bundle bundle = new Bundle();
		// The mode travels along so the map screen can offer the action matching it; its result
		// returns under REQUEST_LOCATION_ON_MAP.
		bundle.putParcelable("ADDRESS_SEARCH_MODE", this.mode);
		bundle.putParcelable(STATION_BUNDLE, station);
		bundle.putBoolean("EnableTabListener", true);
		Log.e("CHANGE", "RAFR");
		Kernel.getInstance().RequestActionForResult(StateID.StateLocationOnMap,
				REQUEST_LOCATION_ON_MAP, this, bundle);

	}

	public void showInsertNewFavoriteNameDialog() {
		AlertDialog.Builder alert = AlertDialogFactory
				.createAlertDialogBuilder(
						AddressSummaryActivity.this,
						R.string.contextmenu_search_newFavoriteNameHeader,
						R.string.contextmenu_search_newFavoriteName);
		final EditText text = new EditText(AddressSummaryActivity.this);
		text.setSelected(true);
		text.setId(R.string.dlg_address_add_favorite);
		// Favorite names are capped at 50 characters by a LengthFilter on the input.
		int maxLength = 50;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		text.setFilters(filterArray);
		alert.setView(text);
		alert.setPositiveButton(R.string.general_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String newFavoriteName = text.getText().toString();
						// The station is built when OK is pressed, not when the dialog opens, so
						// it reflects the selection at that moment.
						Station station = generateStationOfActualSelection();
						station.setIsFavorite(true);
						station.setFavoriteName(newFavoriteName);
						try {
							// The destination is added first and its state updated second; a
							// DiskFullException from either step leaves this screen open and shows
							// the error, with the flag set in favorite mode.
							Kernel.getInstance().getUserDataAccess()
									.addDestination(station);
							Kernel.getInstance().getUserDataAccess()
									.modifyDestinationState(station);
							if (mode == AddressSearchMode.defineFavoriteDestination) {
								finish();
							}
						} catch (DiskFullException e) {
							handleDiskFullError(
									R.string.popup_app_newFavouriteFailed_title,
									mode == AddressSearchMode.defineFavoriteDestination);
						}
					}
				});
		alert.setNegativeButton(R.string.general_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		final AlertDialog alertDialog = alert.create();
		// Forces the soft keyboard open once the name field gains focus; this needs the created
		// dialog's window, hence the final local.
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					alertDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		alertDialog.show();
	}

	private void setNewOfficeDestination(final Station office) {
		// A non-empty name on the stored office destination means one already exists, so the user
		// is asked before it is replaced; the listener runs only on confirmation.
		Station lastOfficeDestination = userDataAccess.getOfficeDestination();
		if (lastOfficeDestination.getName().length() > 0) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					defineNewOfficeDestination(office);
				}
			};
			destinationHandler.askForReplaceOfficeDesintion(office, listener);
		} else {
			defineNewOfficeDestination(office);
		}

	}

	private void setNewHomeDestination(final Station home) {
		// Same rule as for the office: an existing home with a name triggers a replace prompt,
		// otherwise it is stored at once.
		Station lastHomeDestination = userDataAccess.getHomeDestination();
		if (lastHomeDestination.getName().length() > 0) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					defineNewHomeDestination(home);
				}
			};
			destinationHandler.askForReplaceHomeDesintion(home, listener);
		} else {
			defineNewHomeDestination(home);
		}
	}

	/**
	 * Closes the screen only when storing succeeds; on a full disk the screen stays and the error
	 * is shown with the flag set to true.
	 */
	private void defineNewOfficeDestination(Station office) {
		try {
			destinationHandler.defineNewOfficeDestination(office);
			finish();
		} catch (DiskFullException e) {
			handleDiskFullError(R.string.popup_app_newOfficeFailed_title, true);
		}
	}

	private void defineNewHomeDestination(Station home) {
		try {
			destinationHandler.defineNewHomeDestination(home);
			finish();
		} catch (DiskFullException e) {
			handleDiskFullError(R.string.popup_app_newHomeFailed_title, true);
		}
	}

	// Button Bar
	public void onButtonBar_favoriteClick(View view) {
		// Every button bar handler is gated by isActivityEnabled, so clicks are ignored while it
		// returns false.
		if (isActivityEnabled(this)) {
			Station station = generateStationOfActualSelection();
			NewFavoriteDialog dialog = new NewFavoriteDialog(this, mode,
					station);
			dialog.show();
		}
	}

	public void onButtonBar_homeClick(View view) {
		if (isActivityEnabled(this)) {
			Station station = generateStationOfActualSelection();
			setNewHomeDestination(station);
		}
	}

	public void onButtonBar_officeClick(View view) {
		if (isActivityEnabled(this)) {
			Station station = generateStationOfActualSelection();
			setNewOfficeDestination(station);
		}
	}

	public void onButtonBar_mapClick(View view) {
		if (isActivityEnabled(this)) {
			showPositionOnMapView();
		}
	}

	public void onButtonBar_readyClick(View view) {
		if (isActivityEnabled(this)) {
			startNavigation();
		}
	}

	// Address inputs
	public void onTownInputClick(View view) {
		if (isActivityEnabled(this)) {
			// Choosing an address field clears any POI, so the address fields drive the target
			// again; the search's outcome comes back under REQUEST_SEARCH.
			resetPOIInformation();
			SearchModel searchModel = addressModelFactory
					.getSearchModelOfType(SearchModelType.TOWN);
			addressModelFactory.setCurrentSearch(searchModel);
			Kernel.getInstance().RequestActionForResult(
					StateID.StateSearchAddress, REQUEST_SEARCH, this);
		}
	}

	public void onStreetInputClick(View view) {
		if (isActivityEnabled(this)) {
			resetPOIInformation();
			SearchModel searchModel = addressModelFactory
					.getSearchModelOfType(SearchModelType.STREET);
			addressModelFactory.setCurrentSearch(searchModel);
			Kernel.getInstance().RequestActionForResult(
					StateID.StateSearchAddress, REQUEST_SEARCH, this);
		}
	}

	public void onHnrInputClick(View view) {
		if (isActivityEnabled(this)) {
			resetPOIInformation();
			SearchModel searchModel = addressModelFactory
					.getSearchModelOfType(SearchModelType.HNR);
			addressModelFactory.setCurrentSearch(searchModel);
			Kernel.getInstance().RequestActionForResult(
					StateID.StateSearchAddress, REQUEST_SEARCH, this);
		}
	}

	public void onPOISearchClick(View view) {
		if (isActivityEnabled(this)) {
			resetPOIInformation();
			// The POI search is centred on the current address selection; a position of (0, 0), as
			// when no usable position is found, falls back to the last valid GPS position in
			// Mercator coordinates.
			Station station = generateStationOfNormalAddressFields();
			Position position = station.getPosition();
			if (position.getX() == 0 && position.getY() == 0) {
				GPSData lastValidGPSPos = Kernel.getInstance()
						.getGPSService().getLastValidGPSPos();
				position = lastValidGPSPos.getGPSPositionMerc();
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable(POSITION_BUNDLE, position);
			Kernel.getInstance().RequestActionForResult(
					StateID.StatePOICategorySearch, REQUEST_POI_CATEGORY, this,
					bundle);
		}
	}

	/**
	 * Clears both the model's result and the displayed name, so isPOIInfosSet and
	 * generateStationOfActualSelection stop treating a POI as chosen.
	 */
	private void resetPOIInformation() {
		POISearchModel poiSearchModel = Kernel.getInstance()
				.getPOISearchModel();
		poiSearchModel.deleteSearchResult();
		SearchSummaryTextView poiTextView = (SearchSummaryTextView) findViewById(R.id.poiInputTextView);
		poiTextView.setText("");
	}
}
