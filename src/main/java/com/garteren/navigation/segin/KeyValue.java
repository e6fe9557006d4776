/*
 * Wraps a native key/value entry. Every getter and setter forwards to KeyValueJNI with the held
 * pointer, so the fields live only in native memory and nothing is cached in Java. The no-argument
 * constructor creates a new native entry that this wrapper owns and frees in delete.
 */
package com.garteren.navigation.segin;

/**
 * Java handle for one native entry of the user data key/value store. An entry is found by its key
 * and priority; the value is kept as a string whose type is told by the value type.
 */
public class KeyValue {
	private boolean jniCMemOwn;
	private long jniCPtr;

	public KeyValue(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public KeyValue() {
		// Owning wrapper: delete or finalize frees the entry created here.
		this(KeyValueJNI.newKeyValue(), true);
	}

	public static long getCPtr(KeyValue obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Clearing the flag first keeps a repeated call from freeing the entry twice.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				KeyValueJNI.deleteKeyValue(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public String getKey() {
		return KeyValueJNI.getKey(jniCPtr);
	}

	public void setKey(String key) {
		KeyValueJNI.setKey(jniCPtr, key);
	}

	public String getValue() {
		return KeyValueJNI.getValue(jniCPtr);
	}

	public void setValue(String value) {
		KeyValueJNI.setValue(jniCPtr, value);
	}

	public int getValueType() {
		return KeyValueJNI.getValueType(jniCPtr);
	}

	public void setValueType(int valueType) {
		KeyValueJNI.setValueType(jniCPtr, valueType);
	}

	public int getDuration() {
		return KeyValueJNI.getDuration(jniCPtr);
	}

	public void setDuration(int duration) {
		KeyValueJNI.setDuration(jniCPtr, duration);
	}

	public int getPriority() {
		return KeyValueJNI.getPriority(jniCPtr);
	}

	public void setPriority(int priority) {
		KeyValueJNI.setPriority(jniCPtr, priority);
	}
}
