package com.garteren.navigation.app.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class enums the different modes for performing an address search.
 * 
 */
public enum AddressSearchMode implements Parcelable {
    /** The destination of the search shall be set as a normal destination */
    normalDestinationMode,
    /** The destination of the search shall be set as new Home destination */
    defineHomeDestination,
    /** The destination of the search shall be set as new Office destination */
    defineOfficeDestination,
    /** The destination of the search shall be set as new Favorite destination */
    defineFavoriteDestination;

    /** Bundle key searchMode */
    public static final String BUNDLE_KEY = "ADDRESS_SEARCH_MODE";

    public static final Parcelable.Creator<AddressSearchMode> CREATOR = new Creator<AddressSearchMode>() {

        @Override
        public AddressSearchMode createFromParcel(Parcel source) {
            // The parcel holds the ordinal, so reordering or adding constants before others
            // changes how stored values are read; a bad index throws.
            return AddressSearchMode.values()[source.readInt()];
        }

        @Override
        public AddressSearchMode[] newArray(int size) {
            return new AddressSearchMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, which matches the index read back in createFromParcel.
        dest.writeInt(ordinal());
    }



}
