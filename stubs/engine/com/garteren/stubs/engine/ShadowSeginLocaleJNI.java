// Stand-in for the engine's country locale (see Engine): converts a country code between ISO 3166
// alpha-2 and the engine's own code through the countries of the maps added (Places.country); a
// code no map knows converts to "".
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.LocaleStringType;
import com.garteren.navigation.segin.SeginLocaleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SeginLocaleJNI.class)
public class ShadowSeginLocaleJNI {
	@Implementation
	protected static long newSeginLocale(String code, int type) {
		String[] country = Places.country(code, type == LocaleStringType.PTV.getId());
		return Engine.put(new Engine.Obj().with("iso", country == null ? "" : country[0]).with("ptv", country == null ? "" : country[1]));
	}

	@Implementation
	protected static String getIso3166a2(long locale) {
		return Engine.obj(locale).s("iso");
	}

	@Implementation
	protected static String getPTVAlpha(long locale) {
		return Engine.obj(locale).s("ptv");
	}
}
