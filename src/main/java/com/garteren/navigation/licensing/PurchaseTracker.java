/*
 * Reports a completed purchase and its SKU details along two paths: a static method found by
 * reflection, and the app's analytics Tracker as a transaction hit plus an item hit.
 */
package com.garteren.navigation.licensing;

import android.app.Application;
import android.util.AndroidException;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Method;
import java.util.Map;

public class PurchaseTracker {

    /**
     * Facebook purchase tracking. The Facebook service is looked up via
     * reflection; any failure is ignored.
     * 
     * @param purchaseData
     * @param skuData
     */
    public void trackPurchaseFacebook(PurchaseData purchaseData,
	    SkuDetailsData skuData) {
	try {
	    // Purchase and SKU data are passed as JSON strings, and the method must be static since
	    // invoke gets a null receiver; any exception, including a missing class, is swallowed, so
	    // tracking never fails the caller.
	    Class<?> c = Class
		    .forName("com.garteren.navigation.facebook.FacebookService");
	    Method m = c.getMethod("trackPurchase", Application.class,
		    String.class, String.class);

	    m.invoke(
		    null,
		    com.garteren.navigation.app.Application.getInstance(),
		    purchaseData.toJSON(),
		    skuData.toJSON());

	} catch (Exception e) {
	}
    }
    
    public void trackPurchaseAnalytics(
	    PurchaseData purchaseData, SkuDetailsData skuData)
	    throws AndroidException {
	// Get tracker and send confirmation
	Tracker t = com.garteren.navigation.app.Application.getTracker();
	// Transaction and item share the order ID, which links them; revenue equals the single item's
	// price, as quantity is 1 and tax and shipping are 0.
	Map<String, String> transaction = new HitBuilders.TransactionBuilder()
		.setTransactionId(purchaseData.getOrderId())
		.setAffiliation(purchaseData.getPackageName())
		.setRevenue(skuData.getPrice()).setTax(0).setShipping(0)
		.setCurrencyCode(skuData.getCurrencyCode()).build();

	Map<String, String> item = new HitBuilders.ItemBuilder()
		.setTransactionId(purchaseData.getOrderId())
		.setName(skuData.getTitle())
		.setSku(purchaseData.getProductId())
		.setPrice(skuData.getPrice()).setQuantity(1)
		.setCurrencyCode(skuData.getCurrencyCode()).build();

	// Send purchase metadata
	t.send(transaction);
	// The transaction is sent before its item.
	t.send(item);
    }
}
