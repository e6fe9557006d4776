/*
 * Native calls behind SearchResult: they allocate and free the struct, and each getter or setter
 * takes its address first. Kind and CC cross as plain ints, which SearchResult maps to and from
 * SearchResultKind.
 */
package com.garteren.navigation.sdk;

public class SearchResultJNI {

	public static native long newSearchResult();

	public static native void deleteSearchResult(long jarg1);

	public static native int getKind(long jarg1);

	public static native void setKind(long jarg1, int jarg2);

	public static native String getName(long jarg1);

	public static native long getAddrOffset(long jarg1);

	public static native int getCC(long jarg1);

	public static native void setCC(long jarg1, int jarg2);

	public static native short getCat(long jarg1);

	public static native short getType(long jarg1);

	public static native int getTabOffset(long jarg1);

	public static native long getUsrOffset(long jarg1);

	public static native long getPosition(long jarg1);

}
