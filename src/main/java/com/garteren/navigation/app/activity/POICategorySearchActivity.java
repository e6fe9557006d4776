/*
 * Lists POI layers named for the current configuration locale and starts a POI search in the
 * tapped layer. A tap stores the row's category and id, packs them with the optional search
 * position into a bundle and asks the Kernel for the POI results state for a result. When that
 * comes back with RESULT_OK, this activity also returns RESULT_OK and finishes, passing the
 * success up the chain. While resumed it listens to the default shared preferences and redraws the
 * list when the POI change key is written. It also hides the button bar while the keyboard is
 * open.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.POILayerAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.view.MeasurerRelativeLayout;
import com.garteren.navigation.app.view.OnKeyboardListener;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.models.POILayerModel;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An Activity to search for POIs.
 * <p>
 * <b>Optional extra:</b><br>
 * "Position" - Center position for the POI search
 * </p>
 */
public class POICategorySearchActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String POSITION_BUNDLE = "Position";

    private static final String LAYER_ID_BUNDLE = "LayerId";

    private static final String CATEGORY_BUNDLE = "Category";

    private final String CLASS_NAME = getClass().getSimpleName();

    private final static Logger LOG = LoggerFactory.getLogger(POICategorySearchActivity.class);

    /**
     * Request code that onActivityResult matches to recognise the answer from the POI results
     * screen.
     */
    private static final int REQUEST_POI_RESULT = 44;

    private ActionBar actionBar;

    private ListView poiLayerListView;

    private POILayerAdapter poiLayerAdapter;

    private POILayerModel poiLayerModel;

    private Position positionForSearch;

    private String category;

    private int layerId;

    public POICategorySearchActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);
        setContentView(R.layout.poi_category_search);
        initActionBar();
        // Intent data is read before the list listener exists, so positionForSearch is settled
        // before the first tap.
        analyzeInputValues();
        initializePOICategories();
        makeButtonBarReactableOnKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume, including the return from the results screen, so the keyboard
        // starts hidden.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onPause, so preference changes are handled only
        // while the activity is in the foreground.
        sp.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and a cancelled search are ignored, and the category list stays
        // open.
        if (requestCode == REQUEST_POI_RESULT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void makeButtonBarReactableOnKeyboard() {
        MeasurerRelativeLayout mainContainer = (MeasurerRelativeLayout) findViewById(R.id.mainLayout);
        mainContainer.setOnKeyboardListener(new OnKeyboardListener() {

            @Override
            public void keyboardOpened(boolean isOpened) {
                LinearLayout buttonBar = (LinearLayout) findViewById(R.id.ButtonBar);

                if (isOpened) {
                    buttonBar.setVisibility(View.GONE);
                }
                else {
                    buttonBar.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void analyzeInputValues() {
        Intent intent = getIntent();
        if (intent.hasExtra("Position")) {
            // Without this extra, positionForSearch stays null and is still put into the search
            // bundle.
            positionForSearch = intent.getParcelableExtra("Position");
        }
    }

    private void initializePOICategories() {

        poiLayerListView = (ListView) findViewById(R.id.poiCategories);
        poiLayerModel = new POILayerModel(getResources().getConfiguration().locale);
        poiLayerAdapter = new POILayerAdapter(this, R.layout.poi_layer_row, poiLayerModel);
        poiLayerListView.setAdapter(poiLayerAdapter);


        poiLayerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                category = poiLayerAdapter.getItem(position);
                // Both values are also kept in fields. The adapter's long row id is narrowed to
                // int for the bundle.
                layerId = (int) poiLayerAdapter.getItemId(position);



                Bundle bundle = new Bundle();
                bundle.putParcelable(POSITION_BUNDLE, positionForSearch);
                bundle.putInt(LAYER_ID_BUNDLE, layerId);
                bundle.putString(CATEGORY_BUNDLE, category);

                // The answer arrives in onActivityResult under REQUEST_POI_RESULT.
                Kernel.getInstance().RequestActionForResult(StateID.StatePOIResultsSearch, REQUEST_POI_RESULT, POICategorySearchActivity.this,
                        bundle);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setActionBarDefaultApplicationIcon();
        actionBar.setTitle(R.string.dlg_searchPoi);

    }

    public void onButtonBar_cancelClick(View view) {
        // Cancel behaves exactly like the back key.
        onBackPressed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any other preference key is ignored; only a POI change redraws the rows.
        if (key.equals(PreferenceKeys.MAP_POI_CHANGED)) {
            poiLayerAdapter.notifyDataSetChanged();
        }
    }
}
