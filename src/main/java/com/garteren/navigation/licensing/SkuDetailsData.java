/*
 * Holds the store's details of one SKU and writes them back as JSON. toJSON uses the store's field
 * names, with the formatted text under "price" and the numeric amount in micros.
 */
package com.garteren.navigation.licensing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Play Store's details of a SKU: title, description and price.
 */
public class SkuDetailsData {
    private String productId;
    private String type;
    private String formattedPrice;
    private String title;
    private String description;
    /**
     * The amount in currency units, for example 1.99, not in micros.
     */
    private double price;
    private String currencyCode;

    public SkuDetailsData(String productId, String type, String formattedPrice, String title,
            String description, double price, String currencyCode) {
        this.productId = productId;
        this.type = type;
        this.formattedPrice = formattedPrice;
        this.title = title;
        this.description = description;
        this.price = price;
        this.currencyCode = currencyCode;
    }

    public String getTitle() {
        return title;
    }

    /** The price as a number, in {@link #getCurrencyCode()}. */
    public double getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String toJSON() {
        try {
            // 1.99 times one million is 1989999.9999999998 in binary floating point, and
            // Math.round turns it into 1990000.
            return new JSONObject().put("productId", productId).put("type", type)
                    .put("price", formattedPrice).put("title", title).put("description", description)
                    .put("price_amount_micros", Math.round(price * 1000000))
                    .put("price_currency_code", currencyCode).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
