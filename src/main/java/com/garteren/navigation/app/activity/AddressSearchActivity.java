/*
 * Shows the results of the kernel's current address search model as a list and moves the user
 * through successive search stages. Each text edit, resume or sort change calls onSearch, which
 * hands the input text, the factory's search history and the shared observer to the model. The
 * observer's onFinished then refreshes the adapter. Choosing a row records it in the history, may
 * switch the factory to the next stage, and finishes with a result code. The actionPending flag
 * ties these steps together: it is set when a search or click starts and blocks further clicks
 * until a search finishes.
 */
package com.garteren.navigation.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.SearchAdapter;
import com.garteren.navigation.app.SimpleTextWatcher;
import com.garteren.navigation.app.StreetSearchSpinnerAdapter;
import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.models.AddressModelFactory;
import com.garteren.navigation.segin.models.SearchModel;
import com.garteren.navigation.segin.models.SearchModelType;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity displaying address search results as listitems. The types of result
 * depend on the actual search model. Selecting a result stores it in the search
 * history and may continue with the next search stage.
 */
public class AddressSearchActivity extends BaseListActivity implements AdapterView.OnItemSelectedListener {

    // Trace tag.
    private static final Logger LOG = LoggerFactory.getLogger(AddressSearchActivity.class);
    /**
     * Simple class name, used only as a prefix in the log line of onContextItemSelected.
     */
    private final String CLASS_NAME = getClass().getSimpleName();

    /**
     * Returned to the caller instead of RESULT_OK when saveSelection throws DiskFullException.
     */
    public static final int RESULT_DISK_FULL = 78242489;

    // To suppress second click.
    private boolean actionPending = false;
    // Edittext that contains the search string.
    protected EditText editText;

    protected static final int NEW_FAVORITE_NAME_EDIT_TEXT_ID = 1291929;

    /**
     * Built by generateSearchAdapter over the same model, so notifyDataSetChanged in the observer
     * shows whatever results the model holds.
     */
    protected SearchAdapter adapter;

    /**
     * Current stage's model, fetched in onAfterKernelCheck before initialize, because
     * configureDialog, the adapter and onSearch all read it.
     */
    protected SearchModel model;
    private ActionBar actionBar;

    /**
     * Static so the value outlives the instance; onPause sets it, and the next onAfterKernelCheck
     * reads it to decide whether to clear the text.
     */
    private static boolean orientationChangeHappened = false;

    private AddressModelFactory addressModelFactory;

    public AddressSearchActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        // The action bar must exist before initialize, because configureDialog sets its title.
        super.onAfterKernelCheck(savedInstanceState);

        initActionBar();

        addressModelFactory = Kernel.getInstance().getAddressModelFactory();
        model = addressModelFactory.getCurrentSearchModel();

        initialize();

        // On a fresh start the text is cleared, and the text watcher added in initialize reacts to
        // setText. After a recreation the restored text is kept.
        if (!orientationChangeHappened) {
            editText.setText("");
        }
    }

    @Override
    protected void onResume() {
        // Clears any pending state so clicks are accepted again, then reruns the search with the
        // current text.
        actionPending = false;

        actualizeSearchResult();

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing resets the flag; any other pause marks the next onAfterKernelCheck as a return
        // to a live activity.
        if (this.isFinishing()) {
            orientationChangeHappened = false;
        } else {
            orientationChangeHappened = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer passed to every model.search call is deleted here, and the list's listeners
        // are detached.
        observer.delete();

        getListView().setOnTouchListener(null);
        getListView().setOnCreateContextMenuListener(null);
    }

    @Override
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setActionBarDefaultApplicationIcon();
    }

    /**
     * Template method for subclasses to provide specific SearchAdapter.
     */
    protected void generateSearchAdapter() {
        adapter = new SearchAdapter(this, R.layout.row_search_result, model);
    }

    protected void initialize() {

        // configureDialog needs editText, so the layout is set and the view is looked up first.
        setContentView(R.layout.search_address);

        // Get elements out of the view.
        editText = (EditText) findViewById(R.id.adr_searchText);
        // Get default texts out of model consider the possibility it
        // is empty.

        configureDialog();
        if (!model.isEmpty()) {
            editText.setText(model.getRequest());
        }

        // Listener that reacts on each character.
        editText.addTextChangedListener(simpleTextWatcher);

        // Get searchtext from the edittext.
        String textToSearch = editText.getText().toString();
        // Perform the search.
        generateSearchAdapter();
        // The adapter is generated first, because the observer's onFinished calls
        // adapter.notifyDataSetChanged.
        onSearch(textToSearch);

        // Attach the Adapter to the listview.
        setListAdapter(adapter);

        getListView().setOnCreateContextMenuListener(onCreateContextMenuListener);
        // Avoid soft keyboard locks view.
        getListView().setOnTouchListener(onTouchListener);
    }

    /**
     * Configure an input box for the given model.
     */
    private void configureDialog() {
        // identify the appropriate config
        AddressActivityConfigurator.AddressSearchModelConfig cfg = AddressActivityConfigurator.getModelConfig(model.getType());

        // set title
        actionBar.setTitle(cfg.getActionBarTitleId());

        // set hint
        editText.setHint(cfg.getInputDefaultId());

        // set type of input
        if (cfg.getInputType() == InputType.TYPE_CLASS_TEXT) {
            // Plain text input also gets the no-suggestions flag; other input classes are used
            // unchanged.
            editText.setInputType(cfg.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            editText.setInputType(cfg.getInputType());
        }

        // set maximum allow text length
        if (cfg.getMaxLength() != -1) {
            // A maximum length of -1 means no limit. Otherwise setFilters replaces the filters
            // with one length filter, so a maximum of 5 cuts input down to 5 characters.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(cfg.getMaxLength());
            editText.setFilters(FilterArray);
        }
    }

    /**
     * Runs the search of the current model with the text of the input box.
     * 
     * @param search
     *            Searchstring.
     */
    public void onSearch(String search) {
        // The flag stays true until onFinished clears it. The text searched is read from editText
        // again, not from the argument.
        actionPending = true;
        model.search(editText.getText().toString(), addressModelFactory.getSearchHistory(), observer);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Ignored while a search is running or an earlier click is still being handled.
        if (!actionPending) {
            actionPending = true;
            try {
                saveSelection(position);
                setResult(RESULT_OK);
                // finish using activity
                finish();
            } catch (DiskFullException e) {
                // The caller gets RESULT_DISK_FULL instead of RESULT_OK, and the activity still
                // finishes.
                setResult(RESULT_DISK_FULL);
                finish();
            }
        }
    }

    @Override
    public void onMenuCloseButtonClicked() {
        // Resets the factory and drops the model's results before the base class handles the
        // close.
        Kernel.getInstance().getAddressModelFactory().reset();
        model.deleteSearchResult();
        super.onMenuCloseButtonClicked();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        configureActionBar(menu);
        return true;
    }

    private void configureActionBar(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // The menu depends on the model type, and only the street menu gets the sort spinner.
        if (model.getType() == SearchModelType.TOWN) {
            inflater.inflate(R.menu.search_town_menu, menu);
        } else if (model.getType() == SearchModelType.STREET) {
            inflater.inflate(R.menu.search_street_menu, menu);
            Spinner spinner = (Spinner) menu.findItem(R.id.menu_spinner).getActionView();
            final String[] spinnerEntries = getResources().getStringArray(R.array.StreetSearchSpinnerValues);
            StreetSearchSpinnerAdapter spinnerAdapter = new StreetSearchSpinnerAdapter(this, R.layout.row_street_search_spinner,
                    spinnerEntries);
            spinner.setAdapter(spinnerAdapter);
            spinner.setOnItemSelectedListener(this);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Defaults to true, which maps to spinner index 0; false maps to index 1. This must
            // match the mapping in onItemSelected.
            boolean sortByDistance = prefs.getBoolean("address_search_sort_street_by_distance", true);
            if (sortByDistance) {
                spinner.setSelection(0);
            } else {
                spinner.setSelection(1);
            }
        } else {
            inflater.inflate(R.menu.standard_menu, menu);
        }
    }

    /**
     * Order matters: the index is set, the result is added to the history, the next stage may be
     * chosen, and the selection is written last.
     */
    protected void saveSelection(int position) throws DiskFullException {
        // Sets index of selected item.
        model.setSelectedIndex(position);

        // Get the search result corresponding to the selected one out of
        // actual model.
        SearchResult searchResult = model.getResult(position);

        // Save the search result inside surrounding model.
        addressModelFactory.getSearchHistory().add(searchResult);
        // Check if the search may be further nested or if it's the
        // final stage. Get the next model.
        ArrayList<SearchModel> models = addressModelFactory.getNextModel();
        // Check all possible models that could be the next stage.
        for (SearchModel model : models) {
            // The first model that is up to be used should be chosen.
            if (model.useShortCut()) {
                // Here model is the loop variable. Only the first candidate with useShortCut
                // becomes current, the kernel is asked for the search-address state, and later
                // candidates are skipped.
                addressModelFactory.setCurrentSearch(model);
                Kernel.getInstance().RequestAction(StateID.StateSearchAddress, this);
                break;
            }
        }
        // Write actual selection.
        model.writeSelection(addressModelFactory.getSearchHistory());
    }

    protected void actualizeSearchResult() {
        // Calls the watcher directly, so a search runs with the current text without any edit.
        simpleTextWatcher.afterTextChanged(editText.getText());
    }

    @Override
    public void onBackPressed() {
        // Drops this stage's results and steps the factory back one model before the activity
        // closes.
        model.deleteSearchResult();
        addressModelFactory.goBackInModelHistory();
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.contextmenu_search_showInMap:
            // An index of -1 means nothing was selected. In that case the code only logs and
            // leaves the switch with result true.
            if (model.getSelectedIndex() > -1) {
                Bundle bundle = new Bundle();
                SearchResult selected = model.getResult(model.getSelectedIndex());
                // The selected result's name and position are passed as a Station under the key
                // "Station".
                bundle.putParcelable("Station", new Station(selected.getName(), selected.getPosition()));
                bundle.putBoolean("EnableTabListener", true);
                Kernel.getInstance().RequestAction(StateID.StateLocationOnMap, this, bundle);
            } else {
                LOG.info("Root: " + CLASS_NAME + ".onContextItemSelected() - end ");
                break;
            }
            // After showing the position, continue with the default handling.
        default:
            // Reached by every other item id and, through fall-through, after a map request; its
            // return value becomes the result.
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Hides the soft keyboard when the list is touched.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            InputMethodManager mgr = (InputMethodManager) AddressSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

            mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            // Returning false lets the list still process the touch for scrolling and clicks.
            return false;
        }
    };

    private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

        // Empty, so no context menu items are added.
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        String preferenceKey = null;
        // Only the street menu installs this spinner, so the key is set in that case.
        if (model.getType() == SearchModelType.STREET) {
            preferenceKey = "address_search_sort_street_by_distance";
        }
        // Index 0 stores true and any other index stores false; commit writes the value before the
        // search reruns.
        if (pos == 0) {
            prefsEditor.putBoolean(preferenceKey, true);
            prefsEditor.commit();
        } else {
            prefsEditor.putBoolean(preferenceKey, false);
            prefsEditor.commit();
        }
        // Reruns the search with the current text once the preference is written.
        actualizeSearchResult();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Every edit of the input starts a new search with the whole current text.
     */
    protected SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {

        public void afterTextChanged(Editable s) {
            onSearch(editText.getText().toString());
        };
    };

    /**
     * Passed to each model.search call. onFinished ignores the error code, releases the click lock
     * and redraws the list.
     */
    protected ProcessObserver observer = new ProcessObserver() {

        @Override
        public void onFinished(ErrorCode retCode) {
            actionPending = false;
            adapter.notifyDataSetChanged();
        }
    };

}
