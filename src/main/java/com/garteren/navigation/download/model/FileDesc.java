/*
 * Describes one file that belongs to a feature version: its id, name, byte size, hash, owning
 * version id and verification state. Files come from a server JSON array through fromJSONArray,
 * which calls fromJSON for each element and stamps each one with the version's id. The status
 * starts null until a caller sets it.
 */
package com.garteren.navigation.download.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDesc {
	private int id = 0;
	private String name = "";
	private int size = 0;
	private String hash = "";
	/**
	 * Copied from the FeatureVersion passed to fromJSON; it is not read from the file's JSON.
	 */
	private int featureVersionId = 0;
	private Status status = null;
	
	public enum Status {
		Missing(0),FileInProgress(1),Verified(2);
		
		private int id = 0;
		
		Status(int id) {
			this.id = id;
		}
		
		public int getId() { return id; }
		
		static SparseArray<Status> byIdMap = new SparseArray<Status>();
		static {
			for (Status s : Status.values()) {
				byIdMap.append(s.getId(), s);
			}
		}
		
		/**
		 * Unlike FeatureVersion.DownloadStatus.fromInt, an unknown id throws here instead of
		 * returning null.
		 */
		public static Status fromInt(int val) throws IllegalArgumentException {
			Status s = byIdMap.get(val);
			if (s == null) {
				throw new IllegalArgumentException("No such status");
			}
			return s;
		}
		
		@Override
		public String toString() {
			return String.valueOf(getId());
		}
	}

	public FileDesc(int id, String name, int size, String hash, int featureVersionId, Status status) {
		this.id = id;
		this.name = name;
		this.size = size;
		this.hash = hash;
		this.featureVersionId = featureVersionId;
		this.status = status;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public int getSize() {
		return size;
	}

	public String getHash() {
		return hash;
	}

	public int getFeatureVersionId() {
		return featureVersionId;
	}
	
	// number of 1 MiB blocks, rounded up
	public int getBlockCount() {
		// Example: a size of 3,000,000 gives 2 whole blocks (2,097,152 bytes) plus a remainder, so
		// 3 blocks; a size of 0 gives 0.
		return getSize() % 1048576 == 0 ? getSize()/1048576 : getSize()/1048576 + 1;
	}
	
	public Status getStatus() {
		return status;
	}
	
	public void setStatus(Status status) {
		this.status = status;
	}
	
	public static FileDesc fromJSON(JSONObject file, FeatureVersion fv) throws JSONException {
		int id = file.getInt("id");
		String name = file.getString("fileName");
		int size = file.getInt("fileSize");
		String hash = file.getString("fileHash");
		// Status is left null here, so callers have to set it before relying on getStatus.
		return new FileDesc(id, name, size, hash, fv.getId(), null);
	}
	
	/**
	 * Creates a list of FileDesc out of a JSONArray of file descriptors.
	 * @param files
	 * @param fv
	 * @return
	 * @throws JSONException
	 */
	public static List<FileDesc> fromJSONArray(JSONArray files, FeatureVersion fv) throws JSONException {
		// Elements keep their array order; if any element fails to parse, the exception propagates
		// and no list is returned.
		List<FileDesc> fds = new ArrayList<FileDesc>(files.length());
		for (int j = 0; j < files.length(); j++) {
			FileDesc fileDesc = fromJSON(files.getJSONObject(j), fv);
			fds.add(fileDesc);
		}
		return fds;
	}
}
