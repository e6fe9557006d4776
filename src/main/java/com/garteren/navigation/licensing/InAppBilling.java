/*
 * Abstracts store billing for the shop. After bind and Connection.onConnected,
 * startGooglePlayPurchaseForResult starts a purchase and handleGooglePlayResponse turns its result
 * into PurchaseData, which can then be passed to trackPurchase and consume. getPurchases lists
 * owned purchases, optionally filtered by SKU or token, and getDetails fills in a ShopItem's
 * price.
 */
package com.garteren.navigation.licensing;

import android.content.Intent;
import android.util.AndroidException;

import com.garteren.navigation.download.model.ShopItem;

import java.util.List;

/**
 * In-app purchases through the Play Store billing service: start a purchase, read its result,
 * list and consume the purchased items, read the store's price of a shop item.
 */
public interface InAppBilling {

    /** Binds to the billing service; c is told when it is ready. */
    void bind(Connection c);

    /**
     * Takes a purchase's token, as PurchaseData.getPurchaseToken gives it.
     */
    void consume(String purchaseToken) throws AndroidException;

    void consume(List<PurchaseData> purchaseData) throws AndroidException;

    /**
     * Unlike the other calls, it declares no AndroidException.
     */
    void consumeAll();

    List<PurchaseData> getPurchases() throws AndroidException;

    List<PurchaseData> getPurchases(String playStoreSKU) throws AndroidException;

    List<PurchaseData> getPurchases(String playStoreSKU, String token) throws AndroidException;

    /**
     * Starts the store's purchase screen; its result comes to the activity's onActivityResult
     * with the request code, to be read with {@link #handleGooglePlayResponse}.
     */
    void startGooglePlayPurchaseForResult(int requestcode, String playStoreSKU) throws AndroidException;

    /**
     * @return the purchase, or null if nothing was bought
     */
    PurchaseData handleGooglePlayResponse(int resultCode, Intent data);

    /** Sets the store's price on the item. */
    ShopItem getDetails(ShopItem item) throws AndroidException;

    void trackPurchase(PurchaseData purchaseData) throws AndroidException;
}
