package com.garteren.navigation.sdk;

/**
 * An ordered collection (also known as a sequence) of positions.
 *
 */
public class PositionArray extends LibraryLoader {

	/*
	 * C++ object is owned = may be released from memory in destructor.
	 */
	private boolean jniCMemOwn;

	/**
	 * Pointer to C++ peer object.
	 */
	private long jniCPtr;

	/**
	 * Number of positions, set in constructor.
	 */
	private int length;

	public PositionArray(int length) {
		// length is kept on the Java side for bounds checks; native never reports it back.
		this(PositionArrayJNI.newPositionArray(length), true);
		this.length = length;
	}

	/**
	 * This constructor leaves length 0, so every get or set on such an array is ignored.
	 */
	protected PositionArray(final long cPtr, final boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	protected PositionArray(final long cPtr, final boolean cMemoryOwn, int length) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
		this.length = length;
	}

	/**
	 * Returns a C++ Pointer to the Object.
	 *
	 * @param obj PositionArray object that should be translated
	 * @return PositionArray object that should be translated
	 */
	public static long getCPtr (final PositionArray obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Frees the memory of the underlying C++ object.
	 */
	public synchronized void delete () {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				PositionArrayJNI.deletePositionArray(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * @return number of stored positions
	 */
	public int length() {
		return length;
	}

	public Position getPositionAt(int pos) {
		// Only the upper bound is checked; a negative index still goes to native.
		if (pos < length) {
			final long cPtr = PositionArrayJNI.getPositionAt(jniCPtr, pos);
			// The returned Position is a non-owning view into this array's storage.
			return (cPtr != 0) ? new Position(cPtr, false) : null;
		} else {
			return null;
		}
	}

	public void setPositionAt(Position position, int pos){
		// Writes at or past length are silently ignored.
		if (pos < length) {
			final long cPtr = Position.getCPtr(position);
			PositionArrayJNI.setPositionAt(jniCPtr, cPtr, pos);
		}
	}
	
}
