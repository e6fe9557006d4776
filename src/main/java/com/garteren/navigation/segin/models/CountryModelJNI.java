package com.garteren.navigation.segin.models;

/**
 * Native entry points for CountryModel. Every cPtr argument is the pointer held by a live
 * CountryModel.
 */
public class CountryModelJNI {
	public final static native long newCountryModel();

	public final static native void deleteCountryModel(long cPtr);

	public final static native void updateCountries(long cPtr);

	public final static native int count(long cPtr);

	public final static native int getSelected(long cPtr);

	public final static native void select(long cPtr, int position);

	public final static native long getCountry(long cPtr, int position);
}
