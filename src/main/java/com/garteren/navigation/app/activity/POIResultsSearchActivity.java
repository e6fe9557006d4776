/*
 * Runs a POI search in the kernel's shared model when the screen is set up, and shows its results
 * as a list. The search is started with the observer, and when it reports finished the adapter is
 * told to redraw. The adapter keeps no list of its own: it reads the count and each result
 * straight from the model. Tapping a row selects that index in the same model before closing, so
 * the caller reads the choice from the model.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.models.POISearchModel;

/**
 * Lists the POIs of one category around a position, nearest first. The POI tapped is left as the
 * last result of the kernel's POI search model and the screen closes with RESULT_OK; back means
 * none was chosen.
 * <p>
 * <b>Extras:</b> "Position" (may be null), "LayerId" (the index of the POI layer), "Category" (its
 * name, the title).
 * </p>
 */
public class POIResultsSearchActivity extends BaseActivity {

	private static final String POSITION_BUNDLE = "Position";
	private static final String LAYER_ID_BUNDLE = "LayerId";
	private static final String CATEGORY_BUNDLE = "Category";

	private POISearchModel poiSearchModel;
	private POIResultAdapter adapter;

	public POIResultsSearchActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		setContentView(R.layout.poi_results_search);
		initActionBar();

		// The adapter, the click listener and the observer all work on this one model instance.
		poiSearchModel = Kernel.getInstance().getPOISearchModel();
		adapter = new POIResultAdapter();
		ListView list = (ListView) findViewById(R.id.poiResults);
		// With zero results the list hides itself and shows the empty view instead.
		list.setEmptyView(findViewById(R.id.poiResultsEmpty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the base class reports this screen as not enabled.
				if (isActivityEnabled(POIResultsSearchActivity.this)) {
					// The list position is used as the model index, which holds because the
					// adapter maps row n to getResult(n).
					poiSearchModel.select(position);
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		Intent intent = getIntent();
		Position position = intent.getParcelableExtra(POSITION_BUNDLE);
		// A missing LayerId extra falls back to layer 0, and the position extra is passed as read,
		// null included. The observer is already set here, because field initializers run before
		// this method.
		poiSearchModel.search(intent.getIntExtra(LAYER_ID_BUNDLE, 0), position, observer);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the observer that was handed to the search in onAfterKernelCheck.
		observer.delete();
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(getIntent().getStringExtra(CATEGORY_BUNDLE));
	}

	private final ProcessObserver observer = new ProcessObserver() {
		@Override
		public void onFinished(ErrorCode calculationState) {
			// The error code is not looked at: the list always shows whatever the model now holds.
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * The results of the POI search model: name and distance.
	 */
	private class POIResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return poiSearchModel.count();
		}

		@Override
		public POISearchResult getItem(int position) {
			return poiSearchModel.getResult(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just the positions, so they only stay valid while the model's results stay
			// unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A row is inflated only when there is none to recycle; both text views of a recycled
			// row are overwritten below.
			if (row == null) {
				row = LayoutInflater.from(POIResultsSearchActivity.this).inflate(R.layout.row_poi_result, parent, false);
			}
			POISearchResult result = getItem(position);
			((TextView) row.findViewById(R.id.poiResultName)).setText(result.getName());
			((TextView) row.findViewById(R.id.poiResultDistance)).setText(DateTimeFormatter.formatDistance(result.getDistance(), true));
			return row;
		}
	}
}
