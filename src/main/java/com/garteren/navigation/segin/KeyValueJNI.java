/*
 * Static native functions behind KeyValue. newKeyValue returns a pointer to a fresh entry and
 * deleteKeyValue frees it. Each get/set pair reads or writes one field of that entry: key, value
 * string, value type, duration or priority.
 */
package com.garteren.navigation.segin;

/**
 * Native accessors for a key/value entry of the user data. The first argument is always the
 * native entry pointer.
 */
public class KeyValueJNI {
  public final static native long newKeyValue();
  public final static native void deleteKeyValue(long jarg1);
  public final static native String getKey(long jarg1);
  public final static native void setKey(long jarg1, String jarg2);
  public final static native String getValue(long jarg1);
  public final static native void setValue(long jarg1, String jarg2);
  public final static native int getValueType(long jarg1);
  public final static native void setValueType(long jarg1, int jarg2);
  public final static native int getDuration(long jarg1);
  public final static native void setDuration(long jarg1, int jarg2);
  public final static native int getPriority(long jarg1);
  public final static native void setPriority(long jarg1, int jarg2);
}
