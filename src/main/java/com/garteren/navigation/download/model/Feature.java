/*
 * Holds a feature's id, name, description, type and product list. It is built from server JSON or
 * from a Parcel. Its Type enum maps between the numeric ids used there and lower-case folder
 * names.
 */
package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A downloadable feature (map, speaker, POI set, ...) as the download server lists it and the
 * features table stores it. Its versions are {@link FeatureVersion}s.
 */
public class Feature implements Parcelable {

	private int id;
	private String name;
	private String description;
	private Type type = Type.Undefined;
	/**
	 * Filled by callers through getProducts; neither fromJSON nor the parcel code touches it.
	 */
	private List<Product> products = new ArrayList<Product>();

	/**
	 * The kind of a feature. The id is the server's feature_type and the database's type column;
	 * the name is the prefix of the feature's download folder.
	 */
	public enum Type {
		Undefined(0), Map(1), POI(2), POIWarner(3), Speaker(4), Traffic(5), Application(6);

		private int id = 0;

		Type(int id) {
			this.id = id;
		}

		public int getId() { return id; }

		/**
		 * Built once from values(), so fromInt is a plain lookup; an id with no constant, such as
		 * 7, maps to Undefined.
		 */
		static SparseArray<Type> byIdMap = new SparseArray<Type>();
		static {
			for (Type t : Type.values()) {
				byIdMap.append(t.getId(), t);
			}
		}

		public static Type fromInt(int val) {
			Type t = byIdMap.get(val);
			return t == null ? Undefined : t;
		}

		public String toName() {
			// Locale.US keeps the lower-casing independent of the device language, so "POIWarner"
			// always becomes "poiwarner".
			return name().toLowerCase(Locale.US);
		}

		/**
		 * Case is ignored, so "MAP" and "map" both give Map; unknown names give Undefined.
		 */
		public static Type fromName(String name) {
			for (Type t : Type.values()) {
				if (t.toName().equalsIgnoreCase(name)) {
					return t;
				}
			}
			return Undefined;
		}
	}

	public Feature(int id) {
		this.id = id;
	}

	public Feature(int id, String name, String description, Type type) {
		this(id);
		this.name = name;
		this.description = description;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * The products (with their licences) this feature is part of; never null.
	 */
	public List<Product> getProducts() {
		return products;
	}

	public static Feature fromJSON(JSONObject feature) throws JSONException {
		// id, name and type are required and throw JSONException when missing; description is
		// optional and null when absent.
		return new Feature(feature.getInt("id"), feature.getString("name"),
				feature.optString("description", null), Type.fromInt(feature.getInt("type")));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel: id, name, description,
		// type id. Products are not written, so a parcelled copy has an empty product list.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeInt(type.getId());
	}

	public static final Creator<Feature> CREATOR = new Creator<Feature>() {
		@Override
		public Feature[] newArray(int size) {
			return new Feature[size];
		}

		@Override
		public Feature createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these reads follow the write order.
			return new Feature(source.readInt(), source.readString(), source.readString(), Type.fromInt(source.readInt()));
		}
	};
}
