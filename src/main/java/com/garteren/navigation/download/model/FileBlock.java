/*
 * Holds one block's row values and a mutable status, plus an optional stream used while its data
 * is being fetched. Status maps to and from the numbers stored for it.
 */
package com.garteren.navigation.download.model;

import android.util.SparseArray;

import java.io.InputStream;

/**
 * One 1 MiB block of a downloaded file: block n covers the bytes from n * 1 MiB on. The blocks
 * table stores it; while it is being fetched it carries the stream of its data.
 */
public class FileBlock {
	private int id;
	private int fileId;
	private String hash;
	private Status status;
	private int size;
	/**
	 * Not set by the constructor; it stays null until setDataStream is called.
	 */
	private InputStream dataStream;

	public enum Status {
		Missing(0),Verified(1);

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
		 * Unlike Feature.Type, an unknown value is rejected rather than mapped to a default; e.g.
		 * 2 throws.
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
			// Returns the number, not the constant name, so a status joined into text appears as
			// "0" or "1".
			return String.valueOf(getId());
		}
	}

	public FileBlock(int id, int fileId, String hash, Status status, int size) {
		this.id = id;
		this.fileId = fileId;
		this.hash = hash;
		this.status = status;
		this.size = size;
	}

	public int getId() {
		return id;
	}

	public int getFileId() {
		return fileId;
	}

	public String getHash() {
		return hash;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public int getSize() {
		return size;
	}

	public InputStream getDataStream() {
		return dataStream;
	}

	public void setDataStream(InputStream dataStream) {
		this.dataStream = dataStream;
	}
}
