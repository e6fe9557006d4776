// Part of the engine stand-in (see Engine): the places of the maps added with Kernel.addMap, as the
// address search, the geocoders, the country and POI layer models and the POI search find them.
package com.garteren.stubs.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {

	private Places() {
	}

	/** The countries of the maps (iso, PTV letters, name), each once, in the order read. */
	static List<String[]> countries() {
		Map<String, String[]> countries = new LinkedHashMap<String, String[]>();
		for (String[] r : Engine.records("country")) {
			if (!countries.containsKey(r[1])) {
				countries.put(r[1], new String[] { r[1], r[2], r[3] });
			}
		}
		return new ArrayList<String[]>(countries.values());
	}

	/** The number the engine gives a country: its place in countries(), from 1. */
	static int ptvCode(String iso) {
		List<String[]> countries = countries();
		for (int i = 0; i < countries.size(); i++) {
			if (countries.get(i)[0].equals(iso)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** The iso code of a country number, or "" for none. */
	static String iso(int ptvCode) {
		List<String[]> countries = countries();
		return ptvCode >= 1 && ptvCode <= countries.size() ? countries.get(ptvCode - 1)[0] : "";
	}

	/** The country (iso, PTV letters, name) of an iso code or, when ptv, of PTV letters; null for none. */
	static String[] country(String code, boolean ptv) {
		for (String[] c : countries()) {
			if (c[ptv ? 1 : 0].equalsIgnoreCase(code)) {
				return c;
			}
		}
		return null;
	}

	/** The iso code of a country given by its iso code or, when ptv, by its PTV letters. */
	static String isoOf(String country, boolean ptv) {
		String[] c = country(country, ptv);
		return c == null ? "" : c[0];
	}

	/** The names of the POI layers of the maps, each once, in the order read. */
	static List<String> layers() {
		List<String> layers = new ArrayList<String>();
		for (String[] r : Engine.records("poi")) {
			if (!layers.contains(r[1])) {
				layers.add(r[1]);
			}
		}
		return layers;
	}

	/** town|cc|postcode|name|lat|lon */
	static List<String[]> towns(String iso) {
		List<String[]> towns = new ArrayList<String[]>();
		for (String[] r : Engine.records("town")) {
			if (r[1].equals(iso)) {
				towns.add(r);
			}
		}
		return towns;
	}

	/** street|cc|town|name|lat|lon */
	static List<String[]> streets(String iso, String town) {
		List<String[]> streets = new ArrayList<String[]>();
		for (String[] r : Engine.records("street")) {
			if (r[1].equals(iso) && r[2].equalsIgnoreCase(town)) {
				streets.add(r);
			}
		}
		return streets;
	}

	/** hnr|cc|town|street|number|lat|lon */
	static List<String[]> houseNumbers(String iso, String town, String street) {
		List<String[]> numbers = new ArrayList<String[]>();
		for (String[] r : Engine.records("hnr")) {
			if (r[1].equals(iso) && r[2].equalsIgnoreCase(town) && r[3].equalsIgnoreCase(street)) {
				numbers.add(r);
			}
		}
		return numbers;
	}

	/** poi|layer|name|lat|lon|description */
	static List<String[]> pois(String layer) {
		List<String[]> pois = new ArrayList<String[]>();
		for (String[] r : Engine.records("poi")) {
			if (r[1].equals(layer)) {
				pois.add(r);
			}
		}
		return pois;
	}

	static int x(String[] record, int latField) {
		return Engine.mercX(Double.parseDouble(record[latField + 1]));
	}

	static int y(String[] record, int latField) {
		return Engine.mercY(Double.parseDouble(record[latField]));
	}

	/** The mercator position (x, y) of a record whose latitude is at latField. */
	static int[] position(String[] record, int latField) {
		return new int[] { x(record, latField), y(record, latField) };
	}

	/** The distance in metres from a mercator position to a record whose latitude is at latField. */
	static double distance(int x, int y, String[] record, int latField) {
		return Engine.distance(x, y, x(record, latField), y(record, latField));
	}

	/** The record nearest to the position within maxDistance metres, or null. */
	static String[] nearest(List<String[]> records, int latField, int x, int y, double maxDistance) {
		String[] nearest = null;
		double best = maxDistance;
		for (String[] r : records) {
			double d = distance(x, y, r, latField);
			if (d <= best) {
				best = d;
				nearest = r;
			}
		}
		return nearest;
	}

	/** Text as the search compares it: lower case, with ß and umlauts written out. */
	static String fold(String text) {
		return text.toLowerCase(Locale.GERMAN).replace("ß", "ss").replace("ä", "ae").replace("ö", "oe").replace("ü", "ue")
				.replace("str.", "strasse").trim();
	}
}
