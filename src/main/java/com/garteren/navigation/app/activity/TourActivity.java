/*
 * Lists the saved tours from the tour model and starts navigation on the one tapped. The model is
 * reloaded before the adapter is attached, so the list shows its current contents. A tap loads
 * that tour's route into the model and then asks the kernel for the map view.
 */
package com.garteren.navigation.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TourAdapter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.models.TourModel;

/**
 * The saved tours; choosing one loads its stations as the route and starts the navigation.
 */
public class TourActivity extends BaseActivity {

	private TourModel tourModel;

	public TourActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		setContentView(R.layout.tour);
		initActionBar();

		tourModel = Kernel.getInstance().getTourModel();
		// Reloading before the adapter is built means a tour saved elsewhere appears each time the
		// screen is created.
		tourModel.reload();

		ListView list = (ListView) findViewById(R.id.tourList);
		// The empty view shows in place of the list when the model has no tours.
		list.setEmptyView(findViewById(R.id.tourEmpty));
		list.setAdapter(new TourAdapter(this, R.layout.row_tour, tourModel));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while BaseActivity reports this screen as disabled.
				if (!BaseActivity.isActivityEnabled(TourActivity.this))
					return;
				// The list position is used directly as the tour's index in the model, so the
				// adapter's order must match it.
				tourModel.loadRoute(position);
				Kernel.getInstance().RequestAction(StateID.StateMapView, TourActivity.this, "startNavigation");
			}
		});
	}

	@Override
	protected void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		getSupportActionBar().setTitle(R.string.dlg_tour_title);
	}
}
