/*
 * An enum of the two favorites lists, parcelled as its ordinal.
 */
package com.garteren.navigation.app.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The two lists of the favorites screen.
 */
public enum FavoritesMode implements Parcelable {
    /** The destinations navigated to before */
    previousDestinations,
    /** The favorite destinations */
    favoriteDestinations;

    public static final Parcelable.Creator<FavoritesMode> CREATOR = new Creator<FavoritesMode>() {

        @Override
        public FavoritesMode createFromParcel(Parcel source) {
            // Reads back by ordinal, so reordering the constants changes how a stored parcel is
            // read, and an unknown ordinal throws ArrayIndexOutOfBoundsException.
            return FavoritesMode.values()[source.readInt()];
        }

        @Override
        public FavoritesMode[] newArray(int size) {
            return new FavoritesMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
