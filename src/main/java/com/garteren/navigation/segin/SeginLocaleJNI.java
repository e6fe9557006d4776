/*
 * Static natives behind SeginLocale: create a locale from a code and a type id, free it, and read
 * the ISO 3166 alpha-2 or PTV alpha form of the same country.
 */
package com.garteren.navigation.segin;

/**
 * Native calls of the engine's country locale. The first argument of the getters is the native
 * locale pointer.
 */
public class SeginLocaleJNI {
  /**
   * The int is the id of a LocaleStringType and says which kind of code the string holds.
   */
  public final static native long newSeginLocale(String jarg1, int jarg2);
  public final static native void deleteSeginLocale(long jarg1);
  public final static native String getIso3166a2(long jarg1);
  public final static native String getPTVAlpha(long jarg1);
}
