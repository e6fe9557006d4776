/*
 * Two static natives: one frees the signer, the other signs a message string and returns a
 * signature string.
 */
package com.garteren.navigation.segin;

/**
 * Native accessors for the query signer. The first argument is always the native signer pointer.
 */
public class QuerySignerJNI {
  public final static native void deleteQuerySigner(long jarg1);
  public final static native String signMessage(long jarg1, String jarg2);
}
