// Stand-in for Google Analytics' hit builders (see GoogleAnalytics): a hit is a map of fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	static class Builder<T extends Builder<T>> {
		final Map<String, String> fields = new HashMap<String, String>();

		@SuppressWarnings("unchecked")
		T set(String key, Object value) {
			// Values go under readable names here, such as transactionId, whereas Google
			// Analytics' builders use Measurement Protocol keys such as &ti.
			fields.put(key, String.valueOf(value));
			return (T) this;
		}

		public T setTransactionId(String id) {
			return set("transactionId", id);
		}

		public T setCurrencyCode(String code) {
			return set("currencyCode", code);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}

	public static class TransactionBuilder extends Builder<TransactionBuilder> {
		public TransactionBuilder() {
			set("hitType", "transaction");
		}

		public TransactionBuilder setAffiliation(String affiliation) {
			return set("affiliation", affiliation);
		}

		public TransactionBuilder setRevenue(double revenue) {
			return set("revenue", revenue);
		}

		public TransactionBuilder setTax(double tax) {
			return set("tax", tax);
		}

		public TransactionBuilder setShipping(double shipping) {
			return set("shipping", shipping);
		}
	}

	public static class ItemBuilder extends Builder<ItemBuilder> {
		public ItemBuilder() {
			set("hitType", "item");
		}

		public ItemBuilder setName(String name) {
			return set("name", name);
		}

		public ItemBuilder setSku(String sku) {
			return set("sku", sku);
		}

		public ItemBuilder setPrice(double price) {
			return set("price", price);
		}

		public ItemBuilder setQuantity(long quantity) {
			return set("quantity", quantity);
		}
	}
}
