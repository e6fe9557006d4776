/*
 * Wraps a native record of five string fields (Cc, postcode, town, street, Hnr). Each field is
 * read and written through SimpleAddressJNI using the stored address. The no-argument constructor
 * allocates a record that this object owns and delete frees.
 */
package com.garteren.navigation.sdk;

public class SimpleAddress extends LibraryLoader {

	private long jniCPtr;

	private boolean jniCMemOwn;

	/**
	 * Public, so any code holding a native address can wrap it; true makes this object responsible
	 * for freeing it.
	 */
	public SimpleAddress(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public SimpleAddress() {
		this(SimpleAddressJNI.newSimpleAddress(), true);
	}

	public static long getCPtr(SimpleAddress obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Clears ownership before freeing, so repeated calls free owned memory at most once and
	 * otherwise only reset the address to 0.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SimpleAddressJNI.deleteSimpleAddress(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public String getCc() {
		return SimpleAddressJNI.getCc(jniCPtr);
	}

	public void setCc(String cc) {
		SimpleAddressJNI.setCc(jniCPtr, cc);
	}

	public String getPostcode() {
		return SimpleAddressJNI.getPostcode(jniCPtr);
	}

	public void setPostcode(String postcode) {
		SimpleAddressJNI.setPostcode(jniCPtr, postcode);
	}

	public String getTown() {
		return SimpleAddressJNI.getTown(jniCPtr);
	}

	public void setTown(String town) {
		SimpleAddressJNI.setTown(jniCPtr, town);
	}

	public String getStreet() {
		return SimpleAddressJNI.getStreet(jniCPtr);
	}

	public void setStreet(String street) {
		SimpleAddressJNI.setStreet(jniCPtr, street);
	}

	public String getHnr() {
		return SimpleAddressJNI.getHnr(jniCPtr);
	}

	public void setHnr(String hnr) {
		SimpleAddressJNI.setHnr(jniCPtr, hnr);
	}

}
