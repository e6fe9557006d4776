/*
 * Wraps a native station object behind a long handle and forwards every property read and write to
 * StationJNI. The handle and an ownership flag are set at construction. delete, called directly or
 * from finalize, frees the native object only when this wrapper owns it, then zeroes the handle.
 * Parcel support copies a subset of properties out through the getters and rebuilds them, in the
 * same order, into a newly allocated native station.
 */
package com.garteren.navigation.segin;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteren.navigation.sdk.Position;

/**
 * Station wraps a location in various ways. (e.g it can be a destination, the home
 * address, a POI or all of this)
 * 
 */

public class Station implements Parcelable {
  /**
   * Address of the native station, or 0 once deleted; the accessors pass it to native code as is.
   */
  private long jniCPtr;
  
  /**
   * True when this wrapper must free the native station in delete.
   */
  private boolean jniCMemOwn;

  public Station(long pointerToStation, boolean createdInNative) {
    jniCMemOwn = createdInNative;
    jniCPtr = pointerToStation;
  }

  /**
   * Gives the handle for passing to native calls, with 0 standing for a null Station.
   */
  public static long getCPtr(Station stationReceiverToConvert) {
    return (stationReceiverToConvert == null) ? 0 : stationReceiverToConvert.jniCPtr;
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The ownership flag is cleared before the native free and the handle is zeroed afterwards. A
   * second call, such as from the finalizer after an explicit delete, therefore frees nothing.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        StationJNI.deleteStation(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  /**
   * Allocates a new native station and takes ownership of it.
   */
  public Station() {
    this(StationJNI.newStation(), true);
  }
  
  public Station(String favoriteName, Position pos) {
    this();
    setName(favoriteName);
    setPosition(pos);
  }

  public String getName() {
    return StationJNI.getName(jniCPtr);
  }

  public void setName(String name) {
    StationJNI.setName(jniCPtr, name);
  }

  public boolean isFavorite() {
    return StationJNI.isFavorite(jniCPtr);
  }

  public void setIsFavorite(boolean isFavorite) {
    StationJNI.setIsFavorite(jniCPtr, isFavorite);
  }

  public String getFavoriteName() {
    return StationJNI.getFavoriteName(jniCPtr);
  }

  public void setFavoriteName(String favoriteName) {
    StationJNI.setFavoriteName(jniCPtr, favoriteName);
  }

  public String getImage() {
    return StationJNI.getImage(jniCPtr);
  }

  public void setImage(String image) {
    StationJNI.setImage(jniCPtr, image);
  }

  public boolean isOffice() {
    return StationJNI.isOffice(jniCPtr);
  }

  public void setIsOffice(boolean isOffice) {
    StationJNI.setIsOffice(jniCPtr, isOffice);
  }

  public boolean isHome() {
    return StationJNI.isHome(jniCPtr);
  }

  public void setIsHome(boolean isHome) {
    StationJNI.setIsHome(jniCPtr, isHome);
  }

  public void setHasUserImage(boolean hasUserImage) {
    StationJNI.setHasUserImage(jniCPtr, hasUserImage);
  }

  /**
   * The Position is created as not owning (false), so deleting it leaves the native position to
   * the station; a 0 handle yields null.
   */
  public Position getPosition() {
    long cPtr = StationJNI.getPosition(jniCPtr);
    return (cPtr == 0) ? null : new Position(cPtr, false);
  }

  public void setPosition(Position pos) {
    // A null pos is sent as handle 0.
    StationJNI.setPosition(jniCPtr, Position.getCPtr(pos));
  }

  public int getCourse() {
    return StationJNI.getCourse(jniCPtr);
  }

  public void setCourse(int course) {
    StationJNI.setCourse(jniCPtr, course);
  }

  public boolean isVisited() {
    return StationJNI.isVisited(jniCPtr);
  }

  public void setVisited(boolean isVisited) {
    StationJNI.setVisited(jniCPtr, isVisited);
  }

  public long getId() {
    return StationJNI.getId(jniCPtr);
  }
  
  public int getGuidanceType() {
    return StationJNI.getGuidanceType(jniCPtr);
  }
  
  public RetractionReason getRetractionReason() {
    return RetractionReason.fromNative(StationJNI.getRetractionReason(jniCPtr));
  }

  @Override
  public int describeContents() {
    return 0;
  }
  
  public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {

    @Override
    public Station createFromParcel(Parcel source) {
      // This reconstructs the object from the parcel
      return new Station(source);
    }

    @Override
    public Station[] newArray(int size) {
      return new Station[size];
    }

  };
  
  /**
   * Reads the fields in exactly the order writeToParcel writes them: int, string, three bytes,
   * string, parcelable, byte. Reordering either side shifts every later read. Only a byte of 1
   * reads as true. Image, id, guidance type and the user-image flag are not carried.
   */
  public Station(Parcel source) {
    this();
    
    setCourse(source.readInt());
    setFavoriteName(source.readString());
    setIsFavorite(source.readByte() == 1);
    setIsHome(source.readByte() == 1);
    setIsOffice(source.readByte() == 1);
    setName(source.readString());
    setPosition((Position) source.readParcelable(Position.class.getClassLoader()));
    setVisited(source.readByte() == 1);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(getCourse());
    dest.writeString(getFavoriteName());
    dest.writeByte((byte) (isFavorite() ? 1 : 0)); // if isFavorite == true, byte == 1
    dest.writeByte((byte) (isHome() ? 1 : 0));
    dest.writeByte((byte) (isOffice() ? 1 : 0));
    dest.writeString(getName());
    // The Position is written through its own Parcelable support, and the constructor reads it
    // back with Position's class loader.
    dest.writeParcelable(getPosition(), 0);
    dest.writeByte((byte) (isVisited() ? 1 : 0));
  }

}
