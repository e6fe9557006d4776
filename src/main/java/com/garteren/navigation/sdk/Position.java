package com.garteren.navigation.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief Point in map coordinate system.
 *
 *  Points are specified without reference to measurements.
 *  For that values below have to be converted!.
 *
 *
 */
public class Position extends LibraryLoader implements Parcelable {

	/**
	 * C++ object is owned = may be released from memory in destructor.
	 */
	private boolean jniCMemOwn;

	/**
	 * Pointer to C++ peer object.
	 */
	private long jniCPtr;

	/**
	 * Create position with the given values.
	 * @param x x position
	 * @param y y position
	 */
	public Position(int x, int y) {
		// The native peer is created first, then x and y are written through it.
		this(PositionJNI.newPosition(), true);
		setX(x);
		setY(y);
	}

	/**
	 * Create Position.
	 *
	 */
	public Position() {
		this(PositionJNI.newPosition(), true);
	}

	/**
	 * Copy constructor (deep copy).
	 *
	 * @param pos position to clone
	 */
	public Position (Position pos) {
		// Deep copy: the new Position gets its own native peer, so later changes to pos do not
		// affect it.
		this(pos.getX(), pos.getY());
	}

	/**
	 * Converts geo-coordinates from map format to commonly used format.
	 */
	public GeoPosition toGeoPosition () {
		GeoPosition pos = new GeoPosition(GeoPositionJNI.newGeoPosition(), true);

        // Longitude is x scaled linearly; the factor equals 180 divided by 2.001508679602057E07,
        // the inverse of fromGeoDez, so x 2001508.68 gives 18 degrees.
        double lon=8.993216059187306e-06 * (double)this.getX();
        // Inverse Mercator with radius 6.371E06: y 0 gives atan(1)/pi - 0.25 = 0, so latitude 0.
        double lat=360.0 * ((Math.atan(Math.exp((double)this.getY() / 6.371E06)) / Math.PI) - 0.25);

        // Degrees are scaled by SDK_GEOCONVERSION_FACTOR and truncated toward zero by the int
        // cast.
        pos.setLongitude((int)(NavigationSDK.SDK_GEOCONVERSION_FACTOR * lon));
        pos.setLatitude((int)(NavigationSDK.SDK_GEOCONVERSION_FACTOR * lat));
        return pos;
	}

	/**
	 * Tranfers geographic degree coordinates from commonly used format to map format with long/lat specified in decimal degrees.
	 * longitude range [-180,180] latitude range [-90,90]
	 *
	 * @param lon longitude
	 * @param lat latitude
	 * @return new Position in map format
	 */
	public static Position fromGeoDez (double lon, double lat) {
		Position pos = new Position(PositionJNI.newPosition(), true);

		// Linear longitude scale: 180 degrees maps to 20015086 units, half the circumference for
		// radius 6.371E06.
		long x = (long)(2.001508679602057E07 * lon / 180);
		long y = 0;

        // can occur if lattitude -90°!
        double dy = Math.tan(Math.PI*0.25+Math.PI*(lat/360));
        // At latitude -90 the tangent is 0 and its log is undefined, so y stays 0 instead.
        if (dy > 0) {
        	y = (long)(6.371E06 * Math.log(dy));
        }

		// The long values are narrowed to int without range checks.
		pos.setX((int)x);
		pos.setY((int)y);
		return pos;
	}

	/**
	 * Position constructor. Used internally by JNI.
	 *
	 * @param cPtr
	 * @param cMemoryOwn
	 */
	public Position (final long cPtr, final boolean cMemoryOwn) {
		// Used for views into other native objects; with cMemoryOwn false the peer is never freed
		// here.
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	/**
	 * Returns a C++ Pointer to the Object.
	 *
	 * @param obj Position object that should be translated
	 * @return Position object that should be translated
	 */
	public static long getCPtr (final Position obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}


	@Override
	protected void finalize() throws Throwable {
		// A shared peer is only detached, not freed, because ownership is checked in delete().
		delete();
		super.finalize();
	}

	/**
	 * Frees the memory of the underlying C++ object.
	 */
	public synchronized void delete () {
		if (jniCPtr != 0) {
			// The flag is cleared before freeing, so the peer is freed at most once.
			if (jniCMemOwn) {
				jniCMemOwn = false;
				PositionJNI.deletePosition(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * static access to datatype size
	 *
	 */
	protected static int getSize () {
		return PositionJNI.getSize();
	}

	public int getX () {
		return PositionJNI.getX(jniCPtr);
	}

	public int getY () {
		return PositionJNI.getY(jniCPtr);
	}

	public void setX (int x) {
		PositionJNI.setX(jniCPtr, x);
	}

	public void setY (int y) {
		PositionJNI.setY(jniCPtr, y);
	}

	public static final Parcelable.Creator<Position> CREATOR = new Parcelable.
			Creator<Position>() {
		public Position createFromParcel(final Parcel source) {
			return new Position(source);
		}

		public Position[] newArray(final int size) {
			return new Position[size];
		}
	};

	@Override
	public int describeContents () {
		// No file descriptors are written, so contents flags are 0.
		return 0;
	}

	/**
	 * Used internally in Parcelable implementation.
	 */
	private Position (Parcel source) {
	    // A fresh owned peer is created first; x and y must be read in the order writeToParcel
	    // writes them.
	    this();
		setX(source.readInt());
		setY(source.readInt());
	}
	/**
	 * Implementation required by the Parcelable interface.
	 */
	@Override
	public void writeToParcel (Parcel dest, int flags) {
		// Order x then y must match the Parcel constructor.
		dest.writeInt(getX());
		dest.writeInt(getY());
	}

}
