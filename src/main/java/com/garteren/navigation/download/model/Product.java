/*
 * Holds a product's id, name and licence list, built from server JSON.
 */
package com.garteren.navigation.download.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the licence server: a bundle of features with the licences the account holds for
 * it.
 */
public class Product {
	private int id;
	private String name;
	private List<License> licenses = new ArrayList<License>();

	public Product(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The licences the account holds for this product; never null.
	 */
	public List<License> getLicenses() {
		return licenses;
	}

	public static Product fromJSON(JSONObject product) throws JSONException {
		// id and name are required; if either is missing, JSONException is thrown.
		Product p = new Product(product.getInt("id"), product.getString("name"));
		// optJSONArray yields null when the key is absent, which leaves the list empty instead of
		// failing.
		JSONArray licenses = product.optJSONArray("licenses");
		if (licenses != null) {
			for (int i = 0; i < licenses.length(); i++) {
				p.licenses.add(License.fromJSON(licenses.getJSONObject(i)));
			}
		}
		return p;
	}
}
