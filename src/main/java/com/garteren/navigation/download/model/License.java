/*
 * Holds a license record: its id, total amount, the amount in use, an optional duration, a
 * registration flag, a token and a creation date. It is read from a server JSON object by fromJSON
 * and carried between components as a Parcelable. In both forms -1 stands in for a missing
 * duration or creation date. The token exists only on objects built from JSON, because the Parcel
 * does not carry it.
 */
package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class License implements Parcelable {
	private int id;
	private int amount;
	private int amountInUse;
	/**
	 * A null duration means no duration; it is encoded as -1 in both the JSON default and the
	 * Parcel.
	 */
	private Integer duration;
	private boolean isRegistered;
	private String token;
	/**
	 * Because fromJSON defaults a missing key to -1 and stores that value as is, this can hold -1
	 * as well as null.
	 */
	private Integer creationDate;


	public License(int id) {
		this.id = id;
		this.isRegistered = false;
	}
	
	public License(int id, int amount, Integer duration) {
		this(id);
		this.amount = amount;
		this.duration = duration;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getAmountInUse() {
		return amountInUse;
	}
	public void setAmountInUse(int amountInUse) {
		this.amountInUse = amountInUse;
	}

	public boolean isRegistered() {
		return isRegistered;
	}

	public void setRegistered(boolean registered) {
		isRegistered = registered;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Private, so the token can only be filled by fromJSON.
	 */
	private void setToken(String token) {
		this.token = token;
	}
	
	public static License fromJSON(JSONObject license) throws JSONException {
		License l = new License(license.getInt("id"));
		l.setAmount(license.getInt("amount"));
		l.setAmountInUse(license.getInt("amountInUse"));
		int duration = license.optInt("duration", -1);
		l.setRegistered(license.optBoolean("isRegistered", false));
		// A server value of -1 is therefore indistinguishable from a missing key; both become
		// null.
		l.setDuration(duration == -1 ? null : duration);
		if (license.has("token")) {
			l.setToken(license.getString("token"));
		}
		// Unlike duration, a missing creationDate stays -1 rather than null.
		l.setCreationDate(license.optInt("creationDate", -1));
		return l;
	}
	
	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	private static License fromParcel(Parcel source) {
		int id = source.readInt();
		int amount = source.readInt();
		int amountInUse = source.readInt();
		// Reads must follow the exact order used in writeToParcel: id, amount, amountInUse,
		// duration, registered byte, creationDate.
		int duration = source.readInt();
		boolean registered = source.readByte() != 0;
		int creationDate = source.readInt();
		
		License l = new License(id);
		l.setAmount(amount);
		l.setAmountInUse(amountInUse);
		l.setDuration(duration == -1 ? null : duration);
		// token is not parcelled
		l.setRegistered(registered);
		// A null creation date was written as -1 and comes back as -1, not null, so a round trip
		// does not restore null here.
		l.setCreationDate(creationDate);
		return l;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeInt(getAmount());
		dest.writeInt(getAmountInUse());
		dest.writeInt(getDuration() == null ? -1 : getDuration());
		// The flag is stored as one byte, 1 or 0; fromParcel treats any nonzero byte as true.
		dest.writeByte((byte)(isRegistered ? 1 : 0));
		dest.writeInt(getCreationDate() == null ? -1 : getCreationDate());
	}
	
	public static final Parcelable.Creator<License> CREATOR = new Parcelable.Creator<License>() {
		@Override
		public License[] newArray(int size) {
			return new License[size];
		}
		@Override
		public License createFromParcel(Parcel source) {
			return License.fromParcel(source);
		}
	};

	public Integer getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Integer creationDate) {
		this.creationDate = creationDate;
	}
}
