/*
 * Java handle to a native country list. It stores the native pointer and an ownership flag,
 * forwards count, selection and lookup to CountryModelJNI, and notifies registered listeners after
 * each native update.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.segin.Country;

import java.util.HashSet;
import java.util.Set;

public class CountryModel {
	private boolean					jniCMemOwn;
	private long					jniCPtr;
	private Set<OnCountriesChangedListener>	listeners	= new HashSet<OnCountriesChangedListener>();

	public CountryModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public CountryModel() {
		this(CountryModelJNI.newCountryModel(), true);
	}

	public static long getCPtr(CountryModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees native memory only when this wrapper owns it, then zeroes the pointer, so later calls
	 * do nothing and other methods pass 0 to native.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				CountryModelJNI.deleteCountryModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public void updateCountries() {
		CountryModelJNI.updateCountries(jniCPtr);
		// Listeners live in a HashSet, so one added twice is called once and the call order is not
		// fixed.
		for (OnCountriesChangedListener l : listeners) {
			l.onCountriesChanged();
		}
	}
	
	public int count() {
		return CountryModelJNI.count(jniCPtr);
	}

	public int getSelected() {
		return CountryModelJNI.getSelected(jniCPtr);
	}

	public void select(int position) {
		CountryModelJNI.select(jniCPtr, position);
	}

	/**
	 * A zero pointer gives null; otherwise the Country is wrapped with ownership false.
	 */
	public Country getCountry(int position) {
		long cPtr = CountryModelJNI.getCountry(jniCPtr, position);
		return cPtr == 0 ? null : new Country(cPtr, false);
	}

	public void addCountriesChangedListener(OnCountriesChangedListener listener) {
		listeners.add(listener);
	}

	public void removeCountriesChangedListener(OnCountriesChangedListener listener) {
		listeners.remove(listener);
	}

	public interface OnCountriesChangedListener {
		public void onCountriesChanged();
	}
}
