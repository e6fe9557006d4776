// Stand-in for a native stage of the address search (see Engine): towns of the country by name or
// postcode, streets of the chosen town, house numbers of the chosen street, from the places of the
// maps added (Places). The search ends on the main thread through the ProcessObserver.
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.SearchResultKind;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.models.SearchModelJNI;
import com.garteren.navigation.segin.models.SearchModelType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@Implements(SearchModelJNI.class)
public class ShadowSearchModelJNI {

	@Implementation protected static int getType(long model) { return Engine.obj(model).i("type"); }
	@Implementation protected static boolean isEmpty(long model) { return !Engine.obj(model).containsKey("request"); }
	@Implementation protected static String getRequest(long model) { return Engine.obj(model).s("request"); }
	@Implementation protected static int count(long model) { return results(model).size(); }
	@Implementation protected static void setSelectedIndex(long model, int position) { Engine.obj(model).put("selected", position); }
	@Implementation protected static int getSelectedIndex(long model) { return Engine.obj(model).i("selected"); }

	@Implementation
	protected static long getResult(long model, int position) {
		List<Long> results = results(model);
		return position >= 0 && position < results.size() ? results.get(position) : 0;
	}

	@Implementation
	protected static void search(long model, String request, long history, long observer) {
		List<Long> results = find(getType(model), request == null ? "" : request, ShadowSearchResultHistoryJNI.entries(history));
		Engine.obj(model).with("request", request).with("results", results).with("selected", -1);
		ShadowProcessObserverJNI.finished(observer, results.isEmpty() ? ErrorCode.ERR_NO_RESULT_FOUND : ErrorCode.ERR_NONE);
	}

	/** The stage can be opened right away when it has something to choose after the history. */
	@Implementation
	protected static boolean useShortCut(long model) {
		return !find(getType(model), "", ShadowSearchResultHistoryJNI.entries(ShadowKernelJNI.SEARCH_HISTORY)).isEmpty()
				|| getType(model) == SearchModelType.TOWN.getId();
	}

	/** Keeps the selection in the user data as an input search result, for the autosuggest. */
	@Implementation
	protected static void writeSelection(long model, long history) {
		long selected = getResult(model, getSelectedIndex(model));
		if (selected != 0) {
			ShadowUserDataAccessJNI.inputSearchResults().add(ShadowSearchResultJNI.copy(selected));
		}
	}

	@Implementation
	protected static void deleteSearchResult(long model) {
		Engine.obj(model).with("results", new ArrayList<Long>()).with("selected", -1).remove("request");
	}

	@SuppressWarnings("unchecked")
	private static List<Long> results(long model) {
		Object results = Engine.obj(model).get("results");
		return results == null ? new ArrayList<Long>() : (List<Long>) results;
	}

	/**
	 * The results of a stage for the request within the history (country seed, town, street). An
	 * empty request finds no town, but all streets of the town and all numbers of the street.
	 */
	private static List<Long> find(int type, String request, List<Long> history) {
		List<Long> results = new ArrayList<Long>();
		if (history.isEmpty()) {
			return results;
		}
		int cc = Engine.obj(history.get(0)).i("cc");
		String iso = Places.iso(cc);
		final String q = Places.fold(request);
		if (type == SearchModelType.TOWN.getId()) {
			if (q.isEmpty()) {
				return results;
			}
			if (q.matches("[0-9]+")) {
				List<String[]> towns = Places.towns(iso);
				sort(towns, 2);
				for (String[] r : towns) {
					if (r[2].startsWith(q)) {
						results.add(result(SearchResultKind.SDK_SK_TOWNBYPOSTCODE, r[2] + " " + r[3], cc, r, 4));
					}
				}
			} else {
				List<String[]> towns = Places.towns(iso);
				sort(towns, 3);
				Set<String> names = new LinkedHashSet<String>();
				for (String[] r : towns) {
					if (Places.fold(r[3]).startsWith(q) && names.add(r[3])) {
						results.add(result(SearchResultKind.SDK_SK_TOWNBYNAME, r[3], cc, r, 4));
					}
				}
			}
		} else if (type == SearchModelType.STREET.getId()) {
			String[] town = ShadowSearchResultHistoryJNI.record(history, 1);
			if (town == null) {
				return results;
			}
			List<String[]> streets = Places.streets(iso, town[3]);
			if (Guidance.preferences().getBoolean(
					"address_search_sort_street_by_distance", true)) {
				final int x = Places.x(town, 4), y = Places.y(town, 4);
				Collections.sort(streets, new Comparator<String[]>() {
					@Override
					public int compare(String[] a, String[] b) {
						return Double.compare(Places.distance(x, y, a, 4), Places.distance(x, y, b, 4));
					}
				});
			} else {
				sort(streets, 3);
			}
			for (String[] r : streets) {
				if (Places.fold(r[3]).startsWith(q)) {
					results.add(result(SearchResultKind.SDK_SK_STREETBYNAME, r[3], cc, r, 4));
				}
			}
		} else {
			String[] street = ShadowSearchResultHistoryJNI.record(history, 2);
			if (street == null || !"street".equals(street[0])) {
				return results;
			}
			List<String[]> numbers = Places.houseNumbers(iso, street[2], street[3]);
			Collections.sort(numbers, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					return Integer.compare(leadingNumber(a[4]), leadingNumber(b[4]));
				}
			});
			for (String[] r : numbers) {
				if (Places.fold(r[4]).startsWith(q)) {
					results.add(result(SearchResultKind.SDK_SK_HNR, r[4], cc, r, 5));
				}
			}
		}
		return results;
	}

	private static long result(SearchResultKind kind, String name, int cc, String[] record, int latField) {
		return ShadowSearchResultJNI.result(kind.getId(), name, cc, Double.parseDouble(record[latField]),
				Double.parseDouble(record[latField + 1]), record);
	}

	private static void sort(List<String[]> records, final int field) {
		Collections.sort(records, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return a[field].compareToIgnoreCase(b[field]);
			}
		});
	}

	private static int leadingNumber(String number) {
		String digits = number.replaceAll("^([0-9]*).*$", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
