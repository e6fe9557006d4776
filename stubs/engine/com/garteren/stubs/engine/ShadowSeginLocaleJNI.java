// Stand-in for the engine's country locale (see Engine): converts a country code between ISO 3166
// alpha-2 and the engine's own code through the country records of the maps added; a code no map
// knows converts to "".
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.LocaleStringType;
import com.garteren.navigation.segin.SeginLocaleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SeginLocaleJNI.class)
public class ShadowSeginLocaleJNI {
	@Implementation
	protected static long newSeginLocale(String code, int type) {
		// country|iso3166a2|ptv|name
		int from = type == LocaleStringType.PTV.getId() ? 2 : 1;
		Engine.Obj locale = new Engine.Obj().with("iso", "").with("ptv", "");
		for (String[] country : Engine.records("country")) {
			if (country[from].equalsIgnoreCase(code)) {
				locale.with("iso", country[1]).with("ptv", country[2]);
			}
		}
		return Engine.put(locale);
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
