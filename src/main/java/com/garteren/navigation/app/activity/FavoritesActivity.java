/*
 * A two-tab screen that lists either recently used destinations or favorite destinations in one
 * shared list view, chosen by the "FAVORITES_MODE" intent extra and later by the selected
 * action-bar tab. Switching modes replaces the list adapter and the empty-list message, and shows
 * the add-favorite button only in favorites mode. A tap on an entry starts navigation to it. A
 * long press records the entry's position, and the context menu that follows is built for that
 * station; its actions mark or unmark favorite, home or office through UserDataAccess and then
 * refresh the list. Several actions confirm through dialogs whose callbacks read the station
 * remembered when the menu was built.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.garteren.navigation.app.LatestDestinationsAdapter;
import com.garteren.navigation.app.LatestFavoritesDestinationsAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.DestinationHandler;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavoritesActivity extends BaseActivity implements com.actionbarsherlock.app.ActionBar.TabListener{
    
    private static final Logger LOG = LoggerFactory.getLogger(FavoritesActivity.class);
    /**
     * Assigned as the view id of the favorite-name input field created in
     * showInsertNewFavoriteNameDialog.
     */
    protected static final int NEW_FAVORITE_NAME_EDIT_TEXT_ID = 1291929;

    private ActionBar actionBar;
    private Resources resources;
    private View addButton;
    private final String CLASS_NAME = this.getClass().getSimpleName();
    private ListView listViewLatestDestinations;
    private TextView textViewLatestDestinationSeparator;
    private ArrayAdapter<Station> latestDestinationsAdapter;
    private UserDataAccess userDataAccess;
	/**
	 * Position from the most recent long press; -1 means none has happened, and
	 * onCreateContextMenu then builds no menu. It is never reset to -1 afterwards.
	 */
	private int selectedAddressPosition = -1;
	private DestinationHandler destinationHandler;
	/**
	 * Set when a context menu is built or an entry is tapped, and read later by menu actions and
	 * dialog callbacks, so those callbacks act on the station chosen at that moment.
	 */
	private AddressItem currentAddressItem = null;
	private Station currentStation = null;
	
	/**
	 * Decides which adapter backs the list, which empty message is shown and which context-menu
	 * variant is built.
	 */
	private FavoritesMode mode = FavoritesMode.previousDestinations;	
	private Tab tabFavorites;
	private Tab tabLatestDestinations;

	public FavoritesActivity() {
		super(true);
	}

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
    	super.onAfterKernelCheck(savedInstanceState);
    	this.resources = getResources();
    	// Read here so that setContentView and the list setup below already see the requested
    	// mode.
    	resolveFavoritesMode();

        setContentView(R.layout.favorites);
    	initActionBar();

    	this.addButton = findViewById(R.id.buttonAddFavorite);
        this.userDataAccess = Kernel.getInstance().getUserDataAccess();
        this.destinationHandler = new DestinationHandler(this, userDataAccess);
        // Must run before prepareLastDestinationListView, because it is what assigns
        // listViewLatestDestinations.
        initializeDialog();

        prepareLastDestinationListView();
        // The add-favorite button is looked up above because tab selection toggles its visibility.
        // The action bar selects the first tab added, which can call onTabSelected and reset mode
        // to previous destinations.
        addTabulators();

    	// Re-reads the extra so the requested mode wins over whatever tab selection set while the
    	// tabs were being added.
    	resolveFavoritesMode();
    	if (this.mode == FavoritesMode.favoriteDestinations) {
        	actionBar.selectTab(this.tabFavorites);
        	addButton.setVisibility(View.VISIBLE);
    	} else {
        	actionBar.selectTab(this.tabLatestDestinations);
        	addButton.setVisibility(View.GONE);
    	}
    }

	@Override
	protected void initActionBar() {
	    this.actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        setActionBarDefaultApplicationIcon();
        setActionBarDefaultApplicationTitle();
	}
	
	@Override
	protected void onResume() {
		// Depends on the list view and adapter that onAfterKernelCheck creates. Refreshing here
		// picks up changes made on screens opened from this one.
		setEmptyListView();
		this.latestDestinationsAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * The list's empty view is the layout with the android.R.id.empty id. Its message changes with
	 * mode, so it is set again on every tab change.
	 */
	private void setEmptyListView() {
        LinearLayout emptyView = (LinearLayout)findViewById(android.R.id.empty);
		TextView textView = (TextView)emptyView.findViewById(R.id.emptyMessage);
		if (this.mode == FavoritesMode.favoriteDestinations) {
			textView.setText(R.string.dlg_favourites_noFavorites);
		} else { 
			textView.setText(R.string.dlg_favourites_noPreviousDestinations);
		}
		this.listViewLatestDestinations.setEmptyView(emptyView);
	}
	
    /**
     * Latest destinations is added first and favorites second. Both tabs report to this activity
     * through onTabSelected.
     */
    private void addTabulators() {
        this.tabLatestDestinations = actionBar.newTab();
        String latestSDest = getResources().getString(R.string.dlg_startNavigation_latest_destinations);
        tabLatestDestinations.setText(latestSDest);
        tabLatestDestinations.setTabListener(this);
        actionBar.addTab(tabLatestDestinations);

        this.tabFavorites = actionBar.newTab();
        String favorites = getResources().getString(R.string.menu_start_quicktarget_favorites_description);
        tabFavorites.setText(favorites);
        tabFavorites.setTabListener(this);
        actionBar.addTab(tabFavorites);
	}

	/**
	 * Falls back to previous destinations when the intent has no extra. When the extra is present
	 * it is expected to hold a FavoritesMode parcelable.
	 */
	private void resolveFavoritesMode() {
		Intent intent = getIntent();
        if (intent.hasExtra("FAVORITES_MODE")) {
            this.mode = (FavoritesMode) getIntent().getParcelableExtra("FAVORITES_MODE");
        } else {
        	this.mode =  FavoritesMode.previousDestinations;
        }
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
    	// Only the list view gets a menu, and only after a long press has stored a position.
    	if (view == this.listViewLatestDestinations && this.selectedAddressPosition != -1) {
    		MenuInflater inflater = getMenuInflater();
    		inflater.inflate(R.menu.start_navigation_context_menu, menu);
    		
    		// Resolves the station from the current adapter at the stored position, so the result
    		// depends on which mode's adapter is attached.
    		this.currentStation =  this.latestDestinationsAdapter.getItem(this.selectedAddressPosition);
    		this.currentAddressItem = new AddressItem(currentStation);
    		
    		// "Show in map" stays only if tracking mode is on or the station lies inside the
    		// currently loaded map.
    		if (!Kernel.getInstance().getNavigationService().isTrackingMode() && !Kernel.getInstance().getMapService().isPositionInCurrentMap(this.currentStation.getPosition())) {
				menu.removeItem(R.id.contextmenu_search_showInMap);
    		} 
    		// With any other mode value, only the menu items from the XML resource remain.
    		if (this.mode == FavoritesMode.previousDestinations) {
    			generateContextMenuForNormalMode(menu);
    		} else if (this.mode == FavoritesMode.favoriteDestinations) {
    			generateContextMenuForShowFavorites(menu);
    		}
    		menu.setHeaderTitle(this.currentAddressItem.getTitleString());
    	}
    }

	/**
	 * In previous-destinations mode a home or office station cannot become a favorite, and the
	 * favorite, home and office items are relabelled to delete actions when the station already
	 * has that role.
	 */
	private void generateContextMenuForNormalMode(ContextMenu menu) {
		if (this.currentStation.isHome() || this.currentStation.isOffice()) {   
			menu.findItem(R.id.contextmenu_search_addFavorites).setVisible(false);
		} else {
			if (this.currentStation.isFavorite()) {
				menu.findItem(R.id.contextmenu_search_addFavorites).setTitle(R.string.contextmenu_search_deleteFavorite);
			}
		}
		if (this.currentStation.isHome()) {
			menu.findItem(R.id.contextmenu_search_setHome).setTitle(R.string.contextmenu_search_deleteHome);
		}
		if (this.currentStation.isOffice()) {
			menu.findItem(R.id.contextmenu_search_setOffice).setTitle(R.string.contextmenu_search_deleteOffice);
		}
	}

	/**
	 * Favorites mode hides home and office handling entirely. The favorite item follows the same
	 * rule as in the other mode, so on a listed favorite it reads as delete.
	 */
	private void generateContextMenuForShowFavorites(ContextMenu menu) {
		if (this.currentStation.isHome() || this.currentStation.isOffice()) {   
			MenuItem itemAddFavorite = menu.findItem(R.id.contextmenu_search_addFavorites);
			itemAddFavorite.setVisible(false);
		} else {
			if (this.currentStation.isFavorite()) {
				menu.findItem(R.id.contextmenu_search_addFavorites).setTitle(R.string.contextmenu_search_deleteFavorite);
			}
		}
		MenuItem itemHandleHome = menu.findItem(R.id.contextmenu_search_setHome);
		itemHandleHome.setVisible(false);
		MenuItem itemHandleOffice = menu.findItem(R.id.contextmenu_search_setOffice);
		itemHandleOffice.setVisible(false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.contextmenu_search_navigate:
			startNavigation();
			break;
		case R.id.contextmenu_search_showInMap:
			showInMap();
			break;
		case R.id.contextmenu_search_setHome:
			handleHomeContextMenu();
			break;
		case R.id.contextmenu_search_setOffice:
			handleOfficeContextMenu();
			break;
		case R.id.contextmenu_search_addFavorites:
			handleFavoritesContextMenu();
			break;
		default:
			break;
		}
		// The superclass result is returned even for items handled here.
		return super.onContextItemSelected(item);
	}

	/**
	 * Passes the station under the "Station" key to the location-on-map state.
	 */
	private void showInMap() {
		Station station = currentAddressItem.getStation();
	        
		Bundle bundle = new Bundle();      
        bundle.putParcelable("Station", station);
        Kernel.getInstance().RequestAction(StateID.StateLocationOnMap, this, bundle);
	}
	
	/**
	 * The same menu item toggles: it deletes an existing favorite or asks for a name for a new
	 * one.
	 */
	private void handleFavoritesContextMenu() {
		if (this.currentAddressItem.getStation().isFavorite()) {
			deleteFavoriteDestinatination();
		} else {
			showInsertNewFavoriteNameDialog();
		}
	}

	/**
	 * \brief		Show dialog for input of new favorite name.
	 *  			This method shows a dialog, with an input box.
	 *   			After finishing the input, the user will create a new favorite.
	 */
	public void showInsertNewFavoriteNameDialog() {
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, 
				R.string.contextmenu_search_newFavoriteNameHeader, 
				R.string.contextmenu_search_newFavoriteName);
	 
		// Set an EditText view to get user input 
		final EditText text = new EditText(this);
		text.setSelected(true);
		text.setId(NEW_FAVORITE_NAME_EDIT_TEXT_ID);
		// The length filter caps input at 50 characters as the user types. The text is then stored
		// as the favorite name without any further check.
		final int maxLength = 50;
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
		text.setFilters(filters);
		
		alert.setView(text);
		
		alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int whichButton) {
		    String newFavoriteName = text.getText().toString();
		    
		    // Setting the flag and the name on the shared station, then persisting it, is what
		    // makes it appear in the favorites adapter after the refresh.
		    currentStation.setIsFavorite(true);
		    currentStation.setFavoriteName(newFavoriteName);
		    userDataAccess.modifyDestinationState(currentStation);
		    
		    actualizeDestinationList();
		  }
		});

		alert.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int whichButton) {
		    //Do nothing
		  }
		});
		
		// The dialog is created before the focus listener is attached, because that listener needs
		// the dialog's window.
		final AlertDialog alertDialog = alert.create();

		// Enables the possibility, that the keyboard opens automatically 
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (hasFocus) {
					// Forces the soft keyboard to show whenever the name field gains focus inside
					// this dialog.
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	            }
	        }
	    });

		alertDialog.show();
	}

    /**
     * On confirmation the favorite flag is cleared and the stored name is reset to an empty string
     * before saving.
     */
    private void deleteFavoriteDestinatination() {
    	String title = this.resources.getString(R.string.menu_main_actionbar_quick_target_favorite_delete_title);
    	String message = this.resources.getString(R.string.menu_main_actionbar_quick_target_favorite_delete_question);
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, 
				title, message);
		
		alert.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int whichButton) {
		    currentStation.setIsFavorite(false);
		    currentStation.setFavoriteName("");
		    userDataAccess.modifyDestinationState(currentStation);
		    
		    actualizeDestinationList();
		  }
		});

		alert.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int whichButton) {
		    //Do nothing
		  }
		});
		
		final AlertDialog alertDialog = alert.create();

		alertDialog.show();
	}

	/**
	 * Like the favorite item, this toggles: it removes the office role from the current office
	 * station or assigns it to the selected station.
	 */
	private void handleOfficeContextMenu() {
		if (this.currentAddressItem.getStation().isOffice()) {
			deleteOfficeDestinatination();
		} else {
			setNewOfficeDestination(this.currentStation);
		}
	}

	private void setNewOfficeDestination(final Station office) {
		Station oldOffice = this.userDataAccess.getOfficeDestination();
		// An existing office is detected by a non-empty name on the stored office station. If one
		// exists, the user must confirm replacing it through DestinationHandler; otherwise the new
		// office is set at once.
		if (oldOffice.getName().length() > 0) {
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					defineNewOfficeDestination(office);
				}
			};
			this.destinationHandler.askForReplaceOfficeDesintion(office, click);
		} else {
			defineNewOfficeDestination(office);
		}
	}

	/**
	 * Reads the old office again at confirmation time, clears its flag and saves it, then sets the
	 * new station. For example, if A is office and B is chosen, A is saved with isOffice false
	 * before B is saved as office.
	 */
	private void defineNewOfficeDestination(final Station office) {
		Station oldOffice = this.userDataAccess.getOfficeDestination();
		if (oldOffice.getName().length() > 0) {
			oldOffice.setIsOffice(false);
			this.userDataAccess.modifyDestinationState(oldOffice);
		}
		// Home is cleared so that one station never holds both roles after this step.
		office.setIsOffice(true);
		office.setIsHome(false);
		this.userDataAccess.modifyDestinationState(office);
		actualizeDestinationList();
	}

	/**
	 * Mirrors defineNewOfficeDestination: the old home loses its flag first, then the new station
	 * becomes home and stops being office.
	 */
	private void defineNewHomeDestination(final Station home) {
		Station oldHome = this.userDataAccess.getHomeDestination();
		if (oldHome.getName().length() > 0) {
			oldHome.setIsHome(false);
			this.userDataAccess.modifyDestinationState(oldHome);
		}
		home.setIsHome(true);
		home.setIsOffice(false);
		this.userDataAccess.modifyDestinationState(home);
		actualizeDestinationList();
	}

	/**
	 * Only tells the current adapter to redraw. It neither recreates the adapter nor changes the
	 * mode.
	 */
	private void actualizeDestinationList() {
		this.latestDestinationsAdapter.notifyDataSetChanged();
	}

	/**
	 * Removing home needs a confirmation shown by DestinationHandler. Only its callback clears the
	 * flag and saves.
	 */
	private void handleHomeContextMenu() {
		if (this.currentAddressItem.getStation().isHome()) {
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					currentStation.setIsHome(false);
					userDataAccess.modifyDestinationState(currentStation);
					actualizeDestinationList();
				}
			};
			this.destinationHandler.deleteHomeDestinatination(click);
		} else {
			setNewHomeDestination(this.currentStation);
		}
	}
	
	/**
	 * Follows the same existing-name test as setNewOfficeDestination before replacing the home
	 * destination.
	 */
	private void setNewHomeDestination(final Station home) {
		Station oldHome = this.userDataAccess.getHomeDestination();
		if (oldHome.getName().length() > 0) {
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					defineNewHomeDestination(home);
				}
			};
			this.destinationHandler.askForReplaceHomeDesintion(home, click);
		} else {
			defineNewHomeDestination(home);
		}
	}

	/**
	 * Removing the office is confirmed through DestinationHandler, and the flag is cleared only in
	 * that callback.
	 */
	private void deleteOfficeDestinatination() {
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				currentStation.setIsOffice(false);
				userDataAccess.modifyDestinationState(currentStation);
				actualizeDestinationList();
			}
		};
		this.destinationHandler.deleteOfficeDestinatination(click);
	}

	/**
	 * Builds a new adapter on every call, at setup and on each tab change, so stale adapter state
	 * never carries across modes.
	 */
	private void prepareLastDestinationListView() {
        if (this.mode != FavoritesMode.favoriteDestinations) {
        	this.latestDestinationsAdapter = new LatestDestinationsAdapter(this, userDataAccess);
        } else {
        	this.latestDestinationsAdapter = new LatestFavoritesDestinationsAdapter(this, userDataAccess);
        }
        this.listViewLatestDestinations.setClickable(true);
        this.listViewLatestDestinations.setAdapter(this.latestDestinationsAdapter);
    }
	    
    /**
     * Looks up the list view and separator, attaches the list listeners and the contact button,
     * and registers the list for context menus.
     */
    private void initializeDialog() {
    	this.listViewLatestDestinations = (ListView)findViewById(R.id.listViewLatestDestinations);
    	this.textViewLatestDestinationSeparator = (TextView)findViewById(R.id.textViewLatestDestinationSeparator);
    	
    	setListenersToListView();
    	findViewById(R.id.buttonPickContact).setOnClickListener(generateClickListenerPickContact());
    	registerForContextMenu(this.listViewLatestDestinations);
    	initializeDialogelementsToAddressSearchMode();
    }

	/**
	 * Runs once during setup. Later tab changes do not touch the separator's visibility.
	 */
	private void initializeDialogelementsToAddressSearchMode() {
		if (mode != FavoritesMode.favoriteDestinations) {
			this.textViewLatestDestinationSeparator.setVisibility(View.GONE);
		}
	}
    
    private void setListenersToListView() {
    	OnItemClickListener latestDestinationsOnItemClickListener = generateLatestDestinationsOnItemClickListener();
		this.listViewLatestDestinations.setOnItemClickListener(latestDestinationsOnItemClickListener );

		OnItemLongClickListener latestDestinationsOnItemLongClickListener = generateLatestDestinationsOnItemLongClickListener();
		this.listViewLatestDestinations.setOnItemLongClickListener(latestDestinationsOnItemLongClickListener);
    }

	/**
	 * Only records the position. Returning false leaves the long press unconsumed, so the list
	 * goes on to open the context menu registered for it.
	 */
	private OnItemLongClickListener generateLatestDestinationsOnItemLongClickListener() {
		return new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedAddressPosition = position;
				return false;
			}
    	};
	}
    
    /**
     * A tap does not open the menu. It sets the current station and navigates at once.
     */
    private OnItemClickListener generateLatestDestinationsOnItemClickListener() {
    	return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		currentStation = latestDestinationsAdapter.getItem(position);
	    		currentAddressItem = new AddressItem(currentStation);
	    		startNavigation();
			}
    	};
    }
    
    
    private View.OnClickListener generateClickListenerPickContact() {
    	return new View.OnClickListener() {
			public void onClick(View v) {
				// The contact's postal address is picked and geocoded on its own screen.
				if (isActivityEnabled(FavoritesActivity.this))
					Kernel.getInstance().RequestAction(StateID.StateTargetOfContactsSearch, FavoritesActivity.this);
			}
    	};
    }

    /**
     * Replaces the route with a fresh, default Station as start and the chosen station as the only
     * target. The map view is then requested with the "startNavigation" argument.
     */
    protected void startNavigation() {
    	Station start = new Station();
    	Kernel.getInstance().getNavigationService().setStartStation(start);
    	// Clearing first ensures the earlier targets are dropped rather than extended.
    	Kernel.getInstance().getNavigationService().clearTargetStations();
    	Kernel.getInstance().getNavigationService().addTargetStation(this.currentAddressItem.getStation());
    	
        Kernel.getInstance().RequestAction(StateID.StateMapView, this, "startNavigation");
    }

	/**
	 * Sets mode and button visibility first, so the adapter rebuild and the empty message that
	 * follow both use the new mode.
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (tab == this.tabFavorites) {
			this.mode = FavoritesMode.favoriteDestinations;
		  	addButton.setVisibility(View.VISIBLE);
			} else {
			this.mode = FavoritesMode.previousDestinations;
		  	addButton.setVisibility(View.GONE);
		}
		prepareLastDestinationListView();
		actualizeDestinationList();
		setEmptyListView();
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
	
	/**
	 * Opens the address summary state in defineFavoriteDestination mode, passed under the
	 * "ADDRESS_SEARCH_MODE" key.
	 */
	public void onButtonBar_addFavoriteClick(View view) {
		Bundle bundle = new Bundle(); 
		bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.defineFavoriteDestination);
		Kernel.getInstance().RequestAction(StateID.StateAddressSummary, this, bundle);
	}
}
