/*
 * Shows the download menu and turns each entry into a kernel state request, with the feature types
 * to list packed as names into the bundle. needsKernelInitialization lets the screen open before
 * the kernel is running. The expired-test flag in the intent changes back, close and the up
 * button, so that leaving goes through the intro's exit.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

/**
 * Download menu: maps, speakers, other features (each a {@link DownloadListActivity} for its
 * feature types) and the shop.
 * <p>
 * Started from the intro with {@link #BUNDLE_DO_INAPP_PURCHASE} it opens the shop at once; with
 * {@link #BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED} the navigator can't run, so
 * leaving this screen without a purchase ends the application.
 */
public class DownloadBaseActivity extends BaseActivity {
	/**
	 * Intent extras read with getBooleanExtra; they are false when absent.
	 */
	public static final String BUNDLE_DO_INAPP_PURCHASE = "bundle_do_inapp_purchase";
	public static final String BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED = "bundle_started_from_intro_activity_and_testversion_expired";

	public DownloadBaseActivity() {
		super(true);
	}

	/**
	 * From the intro and the expiry checker the kernel is (or may be) not running; only a
	 * recreated screen started from the settings needs it.
	 */
	@Override
	protected boolean needsKernelInitialization(Bundle savedInstanceState) {
		// Example: a first start has no saved state and returns false, so the check is skipped; a
		// recreated screen returns true unless the test-version flag is set.
		return savedInstanceState != null && !isTestVersionExpired();
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.download_base);
		initActionBar();

		// The map and speaker entries list one feature type each; the misc entry lists four.
		findViewById(R.id.menueDownloadMaps).setOnClickListener(
				new DownloadListListener(StateID.StateDownloadsMap, R.string.dlg_downloader_base_maps, Feature.Type.Map));
		findViewById(R.id.menueDownloadSpeaker).setOnClickListener(
				new DownloadListListener(StateID.StateDownloadsSpeaker, R.string.dlg_downloader_base_speaker, Feature.Type.Speaker));
		findViewById(R.id.menueDownloadMisc).setOnClickListener(
				new DownloadListListener(StateID.StateDownloadsMisc, R.string.dlg_downloader_base_misc, Feature.Type.POI,
						Feature.Type.POIWarner, Feature.Type.Traffic, Feature.Type.Application));
		findViewById(R.id.menueDownloadShop).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps are ignored while this screen is disabled after starting another one.
				if (isActivityEnabled(DownloadBaseActivity.this)) {
					openShop();
				}
			}
		});

		// This runs only on a first creation, so a recreated screen doesn't open the shop again.
		if (savedInstanceState == null && getIntent().getBooleanExtra(BUNDLE_DO_INAPP_PURCHASE, false)) {
			openShop();
		}
	}

	private void openShop() {
		Kernel.getInstance().RequestAction(StateID.StateShopList, this);
	}

	private boolean isTestVersionExpired() {
		return getIntent().getBooleanExtra(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED, false);
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// With the test version expired, the up arrow is hidden; back and close exit instead.
		actionBar.setDisplayHomeAsUpEnabled(!isTestVersionExpired());
		this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_downloader_base_title);
	}

	@Override
	public void onBackPressed() {
		if (isTestVersionExpired()) {
			exitApplication();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onMenuCloseButtonClicked() {
		if (isTestVersionExpired()) {
			exitApplication();
		} else {
			super.onMenuCloseButtonClicked();
		}
	}

	/**
	 * Hands the exit to the intro, which ends the process.
	 */
	private void exitApplication() {
		Intent intent = new Intent(this, IntroActivity.class);
		// CLEAR_TOP with NEW_TASK brings the intro to the top, removing the screens above it in
		// its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(IntroActivity.BUNDLE_PLEASE_EXIT_APPLICATION, true);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the download list of some feature types under a title.
	 */
	private class DownloadListListener implements View.OnClickListener {
		private final StateID state;
		private final int titleId;
		private final Feature.Type[] types;

		/**
		 * Varargs, so one listener can cover several feature types.
		 */
		DownloadListListener(StateID state, int titleId, Feature.Type... types) {
			this.state = state;
			this.titleId = titleId;
			this.types = types;
		}

		public void onClick(View v) {
			if (isActivityEnabled(DownloadBaseActivity.this)) {
				// The bundle takes string arrays, so each type goes in by its toName form under
				// BUNDLE_FEATURETYPE.
				String[] typeNames = new String[types.length];
				for (int i = 0; i < types.length; i++) {
					typeNames[i] = types[i].toName();
				}
				Bundle bundle = new Bundle();
				bundle.putStringArray(DownloadListActivity.BUNDLE_FEATURETYPE, typeNames);
				bundle.putString(DownloadListActivity.BUNDLE_TITLE, getString(titleId));
				Kernel.getInstance().RequestAction(state, DownloadBaseActivity.this, bundle);
			}
		}
	}
}
