/*
 * Value object for one store purchase. fromJSON reads it from the purchase JSON and toJSON writes
 * it back under the same six keys, so a stored purchase can be read again. getPurchaseToken
 * returns the value that InAppBilling.consume(String) takes.
 */
package com.garteren.navigation.licensing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase of the Play Store, as its INAPP_PURCHASE_DATA JSON describes it.
 */
public class PurchaseData {
    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    private int purchaseState;
    private String purchaseToken;

    public PurchaseData(String orderId, String packageName, String productId, long purchaseTime,
            int purchaseState, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The SKU bought. */
    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static PurchaseData fromJSON(String json) throws JSONException {
        // Every key is required: a missing or mistyped one makes getString, getLong or getInt
        // throw JSONException.
        JSONObject o = new JSONObject(json);
        return new PurchaseData(o.getString("orderId"), o.getString("packageName"),
                o.getString("productId"), o.getLong("purchaseTime"), o.getInt("purchaseState"),
                o.getString("purchaseToken"));
    }

    public String toJSON() {
        try {
            // JSONObject.put removes a key whose value is null, so a null string field would be
            // left out and fromJSON would then reject the text.
            return new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", purchaseTime)
                    .put("purchaseState", purchaseState).put("purchaseToken", purchaseToken)
                    .toString();
        } catch (JSONException e) {
            // put only throws for a null name or a non-finite double, and neither can happen here,
            // so the checked exception is wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
