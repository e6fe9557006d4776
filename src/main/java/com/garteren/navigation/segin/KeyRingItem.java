/*
 * Wraps one native key ring record whose fields live only in native memory. Every getter and
 * setter goes straight through KeyRingItemJNI with the stored pointer. Items start empty and are
 * filled field by field, either from constructor arguments or from a JSON object, and
 * hasExpirationDate reads back the expiry field.
 */
package com.garteren.navigation.segin;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyRingItem {
	private boolean jniCMemOwn;
	private long jniCPtr;

	/**
	 * cMemoryOwn decides whether delete frees the native record; KeyRingManager passes true for
	 * every pointer it receives.
	 */
	public KeyRingItem(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(KeyRingItem obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				KeyRingItemJNI.deleteKeyRingItem(jniCPtr);
			}

			jniCPtr = 0;
		}
	}

	public KeyRingItem() {
		this(KeyRingItemJNI.newKeyRingItem(), true);
	}

	public KeyRingItem(int customerID, int licenseID, int featureVersionId,
			String deviceID, int expireDate, String hash, String signature,
			int type) {
		// Calling this() first allocates an owned native record, so the setters below write
		// through a valid pointer. Their order does not matter because each one touches a single
		// field.
		this();
		setLicenseID(licenseID);
		setCustomerID(customerID);
		setFeatureVersionID(featureVersionId);
		setDeviceID(deviceID);
		setExpireDate(expireDate);
		setHash(hash);
		setSignature(signature);
		setType(type);
	}

	public int getCustomerID() {
		return KeyRingItemJNI.getCustomerID(jniCPtr);
	}

	public void setCustomerID(int value) {
		KeyRingItemJNI.setCustomerID(jniCPtr, value);
	}

	public int getFeatureVersionID() {
		return KeyRingItemJNI.getFeatureVersionID(jniCPtr);
	}

	public void setFeatureVersionID(int value) {
		KeyRingItemJNI.setFeatureVersionID(jniCPtr, value);
	}

	public int getLicenseID() {
		return KeyRingItemJNI.getLicenseID(jniCPtr);
	}

	public void setLicenseID(int value) {
		KeyRingItemJNI.setLicenseID(jniCPtr, value);
	}

	public String getDeviceID() {
		return KeyRingItemJNI.getDeviceID(jniCPtr);
	}

	public void setDeviceID(String value) {
		KeyRingItemJNI.setDeviceID(jniCPtr, value);
	}

	public int getExpireDate() {
		return KeyRingItemJNI.getExpireDate(jniCPtr);
	}

	public void setExpireDate(int value) {
		KeyRingItemJNI.setExpireDate(jniCPtr, value);
	}

	public String getHash() {
		return KeyRingItemJNI.getHash(jniCPtr);
	}

	public void setHash(String value) {
		KeyRingItemJNI.setHash(jniCPtr, value);
	}

	public String getSignature() {
		return KeyRingItemJNI.getSignature(jniCPtr);
	}

	public void setSignature(String value) {
		KeyRingItemJNI.setSignature(jniCPtr, value);
	}

	public int getType() {
		return KeyRingItemJNI.getType(jniCPtr);
	}

	public void setType(int value) {
		KeyRingItemJNI.setType(jniCPtr, value);
	}

	/**
	 * getInt and getString throw JSONException when a key is missing or has the wrong type, and
	 * the half-filled item is then left for finalization to free. Two key names differ from their
	 * setters: featureType feeds setType and featureMasterHash feeds setHash.
	 */
	public static KeyRingItem fromJSON(JSONObject jsonKeyRingItem)
			throws JSONException {
		KeyRingItem keyRingItem = new KeyRingItem();
		keyRingItem.setCustomerID(jsonKeyRingItem.getInt("customerId"));
		keyRingItem.setType(jsonKeyRingItem.getInt("featureType"));
		keyRingItem.setDeviceID(jsonKeyRingItem.getString("deviceId"));
		keyRingItem
				.setFeatureVersionID(jsonKeyRingItem.getInt("featureVersionId"));
		keyRingItem.setLicenseID(jsonKeyRingItem.getInt("licenseId"));
		keyRingItem.setHash(jsonKeyRingItem.getString("featureMasterHash"));
		// The expires key is optional, and an absent key becomes -1, which hasExpirationDate reads
		// as no expiry; an expires of 20 gives true and a missing key gives false.
		int expires = jsonKeyRingItem.optInt("expires", -1);
		keyRingItem.setExpireDate(expires);
		keyRingItem.setSignature(jsonKeyRingItem.getString("signature"));
		return keyRingItem;
	}
	public boolean hasExpirationDate()
	{
		return getExpireDate() != -1;
	}
}
