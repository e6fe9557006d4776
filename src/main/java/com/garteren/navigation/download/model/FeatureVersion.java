/*
 * Models one downloadable version of a feature: its id, byte size, hash, version number and name,
 * plus links to its parent Feature, the locally installed version and a download status. Instances
 * are built from a server JSON object by fromJSON, or rebuilt from a Parcel by CREATOR. The Parcel
 * stores and reads fields in a fixed order. DownloadStatus values travel as their numeric ids and
 * are mapped back through a lookup table.
 */
package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureVersion implements Parcelable {
	private int id;
	private int size;
	private String hash;
	private int versionNumber;
	private String versionName;
    private Feature feature;
    /**
     * Only set through setInstalledVersion and never written to the Parcel, so a parcelled copy
     * always comes back with this null.
     */
    private FeatureVersion installedVersion;

	/**
	 * Stays null unless the three-argument constructor or setStatus assigns it; fromJSON leaves it
	 * null.
	 */
	private DownloadStatus status = null;

	/**
	 * Each constant carries a fixed numeric id, and that id, not the ordinal, is what goes into a
	 * Parcel, so existing ids must not be renumbered.
	 */
	public enum DownloadStatus {
		Missing(0),Installed(1),Downloading(2),Paused(3),Queued(4),ToBeIntegrated(5),SupersedesLocal(6),NoMoreLicenses(7),NoLicenseAvailable(8),Disconnected(9);

		private int id = 0;

		DownloadStatus(int id) {
			this.id = id;
		}

		public int getId() { return id; }

		/**
		 * Filled once by the static block below, so that fromInt can look up a constant by its id.
		 */
		static SparseArray<DownloadStatus> byIdMap = new SparseArray<DownloadStatus>();
		static {
			for (DownloadStatus t : DownloadStatus.values()) {
				byIdMap.append(t.getId(), t);
			}
		}

		/**
		 * Returns null for an id with no constant (for example 10) instead of throwing, so callers
		 * must handle a null status.
		 */
		public static DownloadStatus fromInt(int val) {
			return byIdMap.get(val);
		}

		@Override
		public String toString() {
			// Yields the numeric id, so Queued prints as "4" rather than its name.
			return String.valueOf(getId());
		}
	}

	public FeatureVersion() {

	}
	
	public FeatureVersion(int id)
	{
		this();
		this.id = id;
	}

	public FeatureVersion(int id, int size, DownloadStatus status) {
		this(id);
		this.size = size;
		this.status = status;
	}

	/**
	 * Leaves status, feature and installedVersion null; this is the constructor fromJSON uses.
	 */
	public FeatureVersion(int id, int size, String hash, int versionNumber, String versionName) {
		this.id = id;
		this.size = size;
		this.hash = hash;
		this.versionNumber = versionNumber;
		this.versionName = versionName;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}
	
	public Feature getFeature() {
		return feature;
	}
	
    public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public DownloadStatus getStatus() {
		return status;
	}
	
	public void setStatus(DownloadStatus status) {
		this.status = status;
	}
	
	public int getId() {
		return id;
	}
    public void setId(int id) {
        this.id = id;
    }

	public int getVersionNumber() {
		return versionNumber;
	}
	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(size);
		// Status must be set before parcelling, because its id is written without a null check.
		dest.writeInt(status.getId());
        dest.writeString(hash);
		dest.writeInt(versionNumber);
		dest.writeString(versionName);

		// The write order here (id, size, status, hash, versionNumber, versionName, feature) must
		// match the read order in createFromParcel exactly.
		dest.writeParcelable(feature, flags);
	}
	
	public static final Creator<FeatureVersion> CREATOR = new Creator<FeatureVersion>() {
		
		@Override
		public FeatureVersion[] newArray(int size) {
			return new FeatureVersion[size];
		}
		
		@Override
		public FeatureVersion createFromParcel(Parcel source) {
			// Java evaluates constructor arguments left to right, so the three reads take id, size
			// and status in the order they were written.
			FeatureVersion fv = new FeatureVersion(source.readInt(), source.readInt(), DownloadStatus.fromInt(source.readInt()));
            fv.setHash(source.readString());
			fv.setVersionNumber(source.readInt());
			fv.setVersionName(source.readString());
			// Feature's class loader is passed so the nested Parcelable can be resolved when it is
			// unparcelled.
			fv.setFeature((Feature) source.readParcelable(Feature.class.getClassLoader()));
			return fv;
		}
	};

    /**
     * Pairs a version with an int expiration value; it holds references only and copies nothing.
     */
    public static class WithExpirationDate {
        private FeatureVersion featureVersion;
        private int expirationDate;

        public WithExpirationDate(FeatureVersion featureVersion, int expiryDate) {
            this.featureVersion = featureVersion;
            this.expirationDate = expiryDate;
        }

        public FeatureVersion getFeatureVersion() {
            return featureVersion;
        }

        public int getExpirationDate() {
            return expirationDate;
        }
    }

    /**
     * Every key is read with getInt or getString, so a missing or mistyped key throws
     * JSONException and no object is built.
     */
    public static FeatureVersion fromJSON(JSONObject fv) throws JSONException {
        int id = fv.getInt("id");
        int size = fv.getInt("size");
        String hash = fv.getString("masterHash");
        int versionNumber = fv.getInt("versionNumber");
        String versionName = fv.getString("versionName");
        return new FeatureVersion(id, size, hash, versionNumber, versionName);
    }

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getVersionName() {
		return versionName;
	}

	public void setInstalledVersion(FeatureVersion localMap) {
		this.installedVersion = localMap;
	}

	public FeatureVersion getInstalledVersion() {
		return installedVersion;
	}
}
