// Stand-in for the native history of an address search (see Engine): copies of the results
// chosen, the country seed first. A result added for a stage replaces that stage and those after.
package com.garteren.stubs.engine;

import com.garteren.navigation.segin.models.SearchResultHistoryJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(SearchResultHistoryJNI.class)
public class ShadowSearchResultHistoryJNI {

	@Implementation
	protected static void add(long history, long result) {
		List<Long> entries = entries(history);
		int level = ShadowAddressModelFactoryJNI.level(Engine.obj(result).i("kind"));
		while (entries.size() > level) {
			entries.remove(entries.size() - 1);
		}
		entries.add(ShadowSearchResultJNI.copy(result));
	}

	@Implementation
	protected static long size(long history) {
		return entries(history).size();
	}

	@Implementation
	protected static long at(long history, long position) {
		List<Long> entries = entries(history);
		return position >= 0 && position < entries.size() ? entries.get((int) position) : 0;
	}

	static List<Long> entries(long history) {
		return Engine.obj(history).list("entries");
	}

	/** The map record of the history entry at the stage, or null. */
	static String[] record(List<Long> entries, int level) {
		return entries.size() > level ? (String[]) Engine.obj(entries.get(level)).get("record") : null;
	}
}
