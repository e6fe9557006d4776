/*
 * Completes a purchase with no user interaction: onCreate records a PurchaseData built from the
 * PackageName and Sku extras in InAppBillingManagerMock's shared map, then finishes at once with
 * RESULT_OK.
 */
package com.garteren.navigation.licensing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PlayStoreActivityMock extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	PurchaseData purchaseData = new PurchaseData(UUID.randomUUID()
		.toString(), getIntent().getStringExtra("PackageName"),
		getIntent().getStringExtra("Sku"),
		(int) (System.nanoTime() / 1000L),
		0, UUID.randomUUID().toString());
	InAppBillingManagerMock.purchasedItems.put(
		purchaseData.getPurchaseToken(), purchaseData);

	Bundle bundle = new Bundle();

	bundle.putString("INAPP_PURCHASE_DATA", purchaseData.toJSON());
	// INAPP_PURCHASE_DATA and a response code of 0 are what handleGooglePlayResponse needs to
	// parse and return the purchase.
	bundle.putInt("RESPONSE_CODE", 0);

	Intent intent = new Intent();
	intent.putExtras(bundle);

	setResult(RESULT_OK, intent);
	this.finish();
    }
}
