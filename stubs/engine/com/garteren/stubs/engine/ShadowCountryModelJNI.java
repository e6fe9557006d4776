// Stand-in for the native country model (see Engine): the countries of the maps added with
// Kernel.addMap, each once, and the one selected for the address search.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.models.CountryModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(CountryModelJNI.class)
public class ShadowCountryModelJNI {
	@Implementation protected static long newCountryModel() { return Engine.newObj(); }
	@Implementation protected static int count(long model) { return Places.countries().size(); }
	@Implementation protected static int getSelected(long model) { return Engine.obj(model).i("selected"); }
	@Implementation protected static void select(long model, int position) { Engine.obj(model).put("selected", position); }

	/** The countries are read from the maps on each call, so there is nothing to update. */
	@Implementation
	protected static void updateCountries(long model) {
	}

	@Implementation
	protected static long getCountry(long model, int position) {
		List<String[]> countries = Places.countries();
		if (position < 0 || position >= countries.size()) {
			return 0;
		}
		String[] c = countries.get(position);
		return Engine.put(new Engine.Obj().with("iso", c[0]).with("ptv", c[1]).with("name", c[2]).with("code", position + 1));
	}
}
