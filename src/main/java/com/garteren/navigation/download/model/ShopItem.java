/*
 * Holds one shop product. fromJSON fills the id, product id, name, optional description and SKU
 * from the server's JSON, and setPrice adds the store's price later. Being Parcelable, the item
 * can travel between Android components: writeToParcel and CREATOR use one field order, with price
 * last because the constructor doesn't take it.
 */
package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the shop: a product of the licence server that can be bought in the Play Store under
 * its SKU. The price comes from the store, not from the server.
 */
public class ShopItem implements Parcelable {
	private int id;
	private int productId;
	private String name;
	private String description;
	private String sku;
	/**
	 * Null until setPrice is called, because neither the constructor nor fromJSON sets it.
	 */
	private String price;

	public ShopItem(int id, int productId, String name, String description, String sku) {
		this.id = id;
		this.productId = productId;
		this.name = name;
		this.description = description;
		this.sku = sku;
	}

	public int getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public static ShopItem fromJSON(JSONObject item) throws JSONException {
		// id, productId, name and sku are required, and getInt or getString throws JSONException
		// when one is absent; a missing description becomes null.
		return new ShopItem(item.getInt("id"), item.getInt("productId"), item.getString("name"),
				item.optString("description", null), item.getString("sku"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must stay id, productId, name, description, sku, price, because
		// createFromParcel reads the values back by position.
		dest.writeInt(id);
		dest.writeInt(productId);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(sku);
		dest.writeString(price);
	}

	public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>() {
		@Override
		public ShopItem[] newArray(int size) {
			return new ShopItem[size];
		}

		@Override
		public ShopItem createFromParcel(Parcel source) {
			// Java evaluates the arguments left to right, so these reads follow the write order;
			// price comes last and is set separately.
			ShopItem item = new ShopItem(source.readInt(), source.readInt(), source.readString(),
					source.readString(), source.readString());
			item.setPrice(source.readString());
			return item;
		}
	};
}
