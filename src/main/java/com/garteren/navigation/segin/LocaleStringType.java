/*
 * Each constant carries a fixed int. SeginLocale passes it to SeginLocaleJNI.newSeginLocale to say
 * which kind of code its string holds.
 */
package com.garteren.navigation.segin;

/**
 * The kinds of country code a {@link SeginLocale} is built from or converted to.
 */
public enum LocaleStringType {
  /** ISO 3166 alpha-2, e.g. "DE". */
  ISO_3166_A2(0),
  /** The engine's own country code (PTV alpha), e.g. "D". */
  PTV(1);

  private final int id;

  private LocaleStringType(int id) {
    this.id = id;
  }

  /**
   * The int passed across JNI.
   */
  public int getId() {
    return id;
  }
}
