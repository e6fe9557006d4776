// Stand-in for Google Play's in-app billing (the Play Store's billing service and its purchase
// screen), which can't be had here; the shop reaches it through licensing.InAppBilling. A store
// where nothing is bought: it binds at once, knows no store prices, and its purchase screen closes
// without a purchase (RESULT_CANCELED, RESPONSE_CODE 1, user cancelled). It keeps no purchases
// but those a test adds by its own call (addPurchase); a purchase of a SKU kept so is the store's
// answer to buying that SKU.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.licensing.Connection;
import com.garteren.navigation.licensing.InAppBilling;
import com.garteren.navigation.licensing.PurchaseData;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PlayBilling implements InAppBilling {
	/** Extras of the purchase screen's result, as Play's billing names them. */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	/** Paid purchases not yet consumed: only those a test added. */
	private static final List<PurchaseData> purchases = new ArrayList<PurchaseData>();

	private final Activity activity;

	public PlayBilling(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A test's own call: a paid purchase of the SKU, kept until consumed; buying the SKU is then
	 * answered with it.
	 */
	public static PurchaseData addPurchase(String packageName, String sku) {
		PurchaseData purchase = new PurchaseData(UUID.randomUUID().toString(), packageName, sku,
				System.currentTimeMillis(), 0, UUID.randomUUID().toString());
		purchases.add(purchase);
		return purchase;
	}

	@Override
	public void bind(Connection c) {
		// Calls onConnected before bind returns, whereas binding to Play's billing service on
		// Android is asynchronous and the connection is reported later through a service
		// connection callback on the main thread.
		c.onConnected();
	}

	/** The store knows no price: the item keeps the one it has. */
	@Override
	public ShopItem getDetails(ShopItem item) {
		return item;
	}

	/**
	 * The purchase screen closes at once; its result comes to the activity's onActivityResult on
	 * the main thread: the kept purchase of the SKU if a test added one, else cancelled.
	 */
	@Override
	public void startGooglePlayPurchaseForResult(final int requestcode, String playStoreSKU) {
		final Intent result = new Intent();
		final int resultCode;
		PurchaseData paid = find(playStoreSKU);
		if (paid == null) {
			result.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
			resultCode = Activity.RESULT_CANCELED;
		} else {
			result.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			result.putExtra(INAPP_PURCHASE_DATA, paid.toJSON());
			resultCode = Activity.RESULT_OK;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// no store screen finishes, so the result is handed over here; Activity's public
				// four-argument onActivityResult (API 35) passes it to the activity's own
				activity.onActivityResult(requestcode, resultCode, result, null);
			}
		});
	}

	@Override
	public PurchaseData handleGooglePlayResponse(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK
				|| data.getIntExtra(RESPONSE_CODE, -1) != BILLING_RESPONSE_RESULT_OK) {
			return null;
		}
		try {
			return PurchaseData.fromJSON(data.getStringExtra(INAPP_PURCHASE_DATA));
		} catch (JSONException e) {
			return null;
		}
	}

	/** Tracking is not the store's: nothing is reported. */
	@Override
	public void trackPurchase(PurchaseData purchaseData) {
	}

	@Override
	public void consume(String purchaseToken) {
		// Only drops the purchase from this stub's static list, whereas with Play's billing,
		// consuming is a request to the billing service, after which the store lets the SKU be
		// bought again.
		for (Iterator<PurchaseData> i = purchases.iterator(); i.hasNext();) {
			if (i.next().getPurchaseToken().equals(purchaseToken)) {
				i.remove();
			}
		}
	}

	@Override
	public void consume(List<PurchaseData> purchaseData) {
		for (PurchaseData p : purchaseData) {
			consume(p.getPurchaseToken());
		}
	}

	@Override
	public void consumeAll() {
		purchases.clear();
	}

	@Override
	public List<PurchaseData> getPurchases() {
		return getPurchases(null, null);
	}

	@Override
	public List<PurchaseData> getPurchases(String playStoreSKU) {
		return getPurchases(playStoreSKU, null);
	}

	/** The kept purchases, of the SKU and with the token where they are given. */
	@Override
	public List<PurchaseData> getPurchases(String playStoreSKU, String token) {
		List<PurchaseData> found = new ArrayList<PurchaseData>();
		for (PurchaseData p : purchases) {
			if ((playStoreSKU == null || playStoreSKU.equals(p.getProductId()))
					&& (token == null || token.equals(p.getPurchaseToken()))) {
				found.add(p);
			}
		}
		return found;
	}

	private PurchaseData find(String sku) {
		List<PurchaseData> paid = getPurchases(sku, null);
		return paid.isEmpty() ? null : paid.get(0);
	}
}
