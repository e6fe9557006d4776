/*
 * Implements InAppBilling entirely in memory. Purchases live in a static map keyed by purchase
 * token, filled either by createUnConsumedItem or by PlayStoreActivityMock, which the purchase
 * flow launches. Consuming removes entries, getPurchases copies them out, and
 * handleGooglePlayResponse turns the activity result back into a PurchaseData. Product details and
 * prices are fixed values, and trackPurchase hands them with the purchase to PurchaseTracker.
 */
package com.garteren.navigation.licensing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidException;

import com.garteren.navigation.download.model.ShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class InAppBillingManagerMock implements InAppBilling {

    private Activity activity;

    /**
     * Static and public so PlayStoreActivityMock can add to it, which makes it shared by every
     * instance for the life of the process; a second entry with the same token replaces the first.
     */
    public static Map<String, PurchaseData> purchasedItems = new HashMap<String, PurchaseData>();

    public InAppBillingManagerMock(Activity activity) {
	this.activity = activity;
    }

    public InAppBillingManagerMock createUnConsumedItem(String packageName,
	    String sku) {
	// A fresh random UUID serves as the token, so each call adds a new entry.
	return this.createUnConsumedItem(packageName, sku, UUID.randomUUID()
		.toString());
    }

    public InAppBillingManagerMock createUnConsumedItem(String packageName,
	    String sku, String token) {
	// The order ID is another random UUID, and the time field is System.nanoTime divided by 1000,
	// narrowed to int.
	PurchaseData purchaseData = new PurchaseData(UUID.randomUUID()
		.toString(), packageName, sku,
		(int) (System.nanoTime() / 1000L), 0,
		token);
	purchasedItems.put(purchaseData.getPurchaseToken(), purchaseData);

	// Returning this lets several items be created in one chained expression.
	return this;
    }

    @Override
    public void bind(Connection c) {
	// The callback runs at once on the caller's thread, before bind returns.
	c.onConnected();
    }

    @Override
    public void consume(String purchaseToken) throws AndroidException {
	// Removing an unknown token changes nothing.
	purchasedItems.remove(purchaseToken);
    }

    @Override
    public void consume(List<PurchaseData> purchaseData)
	    throws AndroidException {
	for (PurchaseData data : purchaseData) {
	    purchasedItems.remove(data.getPurchaseToken());
	}
    }

    @Override
    public void consumeAll() {
	purchasedItems.clear();
    }

    @Override
    public List<PurchaseData> getPurchases() throws AndroidException {
	return this.getPurchases(null);
    }

    @Override
    public List<PurchaseData> getPurchases(String playStoreSKU)
	    throws AndroidException {
	return this.getPurchases(playStoreSKU, null);
    }

    @Override
    public List<PurchaseData> getPurchases(String playStoreSKU,
	    String token) throws AndroidException {
	// Builds a new list from every stored value, so the SKU and token arguments do not narrow the
	// result, and changing the list leaves the map untouched; order follows HashMap iteration.
	List<PurchaseData> items = new ArrayList<PurchaseData>();

	for (PurchaseData data : purchasedItems.values()) {
	    items.add(data);
	}

	return items;
    }

    @Override
    public void startGooglePlayPurchaseForResult(int requestcode,
	    String playStoreSKU) throws AndroidException {
	launchPurchaseFlow(requestcode, playStoreSKU);
    }

    @Override
    public PurchaseData handleGooglePlayResponse(int resultCode, Intent data) {
	// A null Intent is rejected outright rather than treated as a failed purchase.
	if (data == null) {
	    throw new IllegalStateException(
		    "Null data in IAB activity result.");

	}

	PurchaseData purchaseData = null;

	// Yields null unless the result is RESULT_OK, the response code is 0 and the purchase JSON
	// parses; a JSONException also leaves null.
	int responseCode = getResponseCodeFromIntent(data);
	if (resultCode == Activity.RESULT_OK) {
	    if (responseCode == 0) {
		try {
		    purchaseData = PurchaseData.fromJSON(data
			    .getStringExtra("INAPP_PURCHASE_DATA"));
		} catch (JSONException e) {
		}
	    }
	}

	return purchaseData;
    }

    private void launchPurchaseFlow(int requestcode, String playStoreSKU)
	    throws AndroidException {

	String payload = "";

	Bundle request = new Bundle();
	// PackageName and Sku are the keys PlayStoreActivityMock reads to fill the new purchase.
	request.putInt("Version", 3);
	request.putString("PackageName", activity.getPackageName());
	request.putString("Sku", playStoreSKU);
	request.putString("Type", "inapp");
	request.putString("Payload", payload);

	Intent i = new Intent(activity, PlayStoreActivityMock.class);
	i.putExtras(request);

	// The outcome arrives later through the activity's result callback under requestcode.
	activity.startActivityForResult(i, requestcode);
    }

    private int getResponseCodeFromIntent(Intent i) {

	// A missing RESPONSE_CODE counts as 0, Integer and Long are accepted with a Long narrowed to
	// int, and any other type throws.
	Object responseCodeObject = i.getExtras().get("RESPONSE_CODE");

	int result;
	if (responseCodeObject == null) {
	    result = 0;
	} else if (responseCodeObject instanceof Integer) {
	    result = ((Integer) responseCodeObject).intValue();
	} else if (responseCodeObject instanceof Long) {
	    result = (int) ((Long) responseCodeObject).longValue();
	} else {
	    throw new RuntimeException(
		    "Unexpected type for intent response code: "
			    + responseCodeObject.getClass().getName());
	}
	return result;
    }

    @Override
    public ShopItem getDetails(ShopItem item) throws AndroidException {
	// Overwrites the item's price with fixed text and returns the same object.
	item.setPrice("2 Meter 2 Mark");
	return item;

    }

    SkuDetailsData getProductDetails(String skuName) throws AndroidException {
	// Every SKU gets the same details, with a numeric price of 1.99 and currency EUR.
	return new SkuDetailsData(skuName, "",
		"1.99 \ufffd", "foo bar", "foo bar description", 1.99, "EUR");
    }

    /**
     * notifies Facebook about a PlayStore purchase
     */
    @Override
    public void trackPurchase(PurchaseData purchaseData)
	    throws AndroidException {
	// Details are looked up by the purchase's product ID, then both go to PurchaseTracker, which
	// swallows any failure.
	SkuDetailsData skuDetails = getProductDetails(purchaseData
		.getProductId());
	PurchaseTracker tracker = new PurchaseTracker();

	tracker.trackPurchaseFacebook(purchaseData, skuDetails);
    }

}
