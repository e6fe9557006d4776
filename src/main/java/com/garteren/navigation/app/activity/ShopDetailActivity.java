/*
 * Reads the shop item from the intent, shows its name and description, and binds to the billing
 * service; the price is fetched only once the connection is up. The buy button starts a store
 * purchase under a fixed request code. onActivityResult then turns the returned purchase into a
 * licence request for the current account. The purchase is consumed only in the licence task's
 * success callback, so a purchase whose licence was not created stays unconsumed. Every outcome
 * ends in a message dialog that is registered with the base class.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidException;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.android.vending.billing.PlayBilling;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.download.webInterface.CreateLicenseTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.Connection;
import com.garteren.navigation.licensing.InAppBilling;
import com.garteren.navigation.licensing.PurchaseData;
import com.garteren.navigation.segin.Log;

/**
 * One item of the shop with its store price. Buying it goes through the Play Store; the purchase
 * is then turned into a licence by the licence service, and consumed once the licence exists.
 */
public class ShopDetailActivity extends BaseActivity {
	/**
	 * Request code that ties the store's result in onActivityResult back to the purchase started
	 * by the buy button.
	 */
	private static final int REQUEST_PURCHASE = 4711;

	private ShopItem item;
	private InAppBilling billing;

	public ShopDetailActivity() {
		super(true);
	}

	@Override
	protected boolean needsKernelInitialization(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.shop_detail);
		// The intent must carry the item under ShopListActivity's key; initActionBar and the
		// labels below read it, so it is set first.
		item = getIntent().getParcelableExtra(ShopListActivity.BUNDLE_SHOP_ITEM);
		initActionBar();
		((TextView) findViewById(R.id.shopDetailName)).setText(item.getName());
		((TextView) findViewById(R.id.shopDetailDescription)).setText(item.getDescription());

		billing = new PlayBilling(this);
		// The price is filled in from onConnected, not here. getDetails is given the item and the
		// price is then read back from it; if getDetails throws, the label keeps its layout text
		// and the failure is only logged.
		billing.bind(new Connection() {
			@Override
			public void onConnected() {
				try {
					billing.getDetails(item);
					((TextView) findViewById(R.id.shopDetailPrice)).setText(item.getPrice());
				} catch (AndroidException e) {
					Log.e("ShopDetailActivity", "no price for " + item.getSku(), e);
				}
			}
		});

		findViewById(R.id.shopDetailBuyButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// This only starts the purchase; its outcome arrives in onActivityResult under
					// REQUEST_PURCHASE.
					billing.startGooglePlayPurchaseForResult(REQUEST_PURCHASE, item.getSku());
				} catch (AndroidException e) {
					showMessage(getString(R.string.dlg_shop_purchase_failed));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other requests, and results without an intent, get only the base class call
		// above.
		if (requestCode == REQUEST_PURCHASE && data != null) {
			// Any response that yields no purchase is reported to the user as a failed purchase.
			PurchaseData purchase = billing.handleGooglePlayResponse(resultCode, data);
			if (purchase != null) {
				try {
					// If tracking throws, the failure is only logged and the licence is still
					// requested.
					billing.trackPurchase(purchase);
				} catch (AndroidException e) {
					Log.e("ShopDetailActivity", "purchase not tracked", e);
				}
				createLicense(purchase);
			} else {
				showMessage(getString(R.string.dlg_shop_purchase_failed));
			}
		}
	}

	/**
	 * Asks the licence service for a licence of the item's product, paid by the purchase.
	 */
	private void createLicense(final PurchaseData purchase) {
		// The current account supplies the reseller and the name, and the purchase token ties the
		// licence to this purchase.
		Account account = Account.getCurrent();
		new CreateLicenseTask(this, new WebServiceCallback<License>() {
			@Override
			public void onSuccess(Object caller, License license) {
				try {
					// Consuming comes only after the licence exists; if consuming fails it is only
					// logged, and success is still reported.
					billing.consume(purchase.getPurchaseToken());
				} catch (AndroidException e) {
					Log.e("ShopDetailActivity", "purchase not consumed", e);
				}
				showMessage(getString(R.string.dlg_shop_license_created));
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				Log.e("ShopDetailActivity", exception.getMessage(), exception);
				showMessage(getString(R.string.dlg_shop_license_failed) + " " + exception.getUserHint(ShopDetailActivity.this));
			}
		}, account.getReseller(), account.getName(), account.getName(), item.getProductId(), null,
				LicenseLevel.FULL, false, Utils.getDeviceId(), purchase.getPurchaseToken()).execute();
	}

	private void showMessage(String message) {
		// Messages are dropped once the screen is finishing.
		if (!isFinishing()) {
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
					.setPositiveButton(R.string.general_ok, null).create();
			addDialog(dialog);
			dialog.show();
		}
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(item.getName());
	}
}
