// Stand-in for the native address search (see Engine): the factory with one search model per stage
// (town, street, house number), the model in use and those used before it, and the search history.
// The models search the places of the maps added with Kernel.addMap (Places).
package com.garteren.stubs.engine;

import com.garteren.navigation.sdk.SearchResultKind;
import com.garteren.navigation.segin.models.AddressModelFactoryJNI;
import com.garteren.navigation.segin.models.SearchModelType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(AddressModelFactoryJNI.class)
public class ShadowAddressModelFactoryJNI {

	@Implementation
	protected static long getCurrentSearchModel(long factory) {
		Engine.Obj f = Engine.obj(factory);
		return f.containsKey("current") ? f.l("current") : model(SearchModelType.TOWN.getId());
	}

	@Implementation
	protected static void setCurrentSearch(long factory, long model) {
		long current = getCurrentSearchModel(factory);
		if (current != model) {
			previous().add(current);
		}
		Engine.obj(factory).put("current", model);
	}

	@Implementation
	protected static long getSearchModelOfType(long factory, int type) {
		return model(type);
	}

	/** The stage after the last result chosen: town after the country, then street, then number. */
	@Implementation
	protected static long[] getNextModel(long factory) {
		List<Long> history = ShadowSearchResultHistoryJNI.entries(ShadowKernelJNI.SEARCH_HISTORY);
		int level = history.isEmpty() ? 0 : level(Engine.obj(history.get(history.size() - 1)).i("kind"));
		switch (level) {
		case 0:
			return new long[] { model(SearchModelType.TOWN.getId()) };
		case 1:
			return new long[] { model(SearchModelType.STREET.getId()) };
		case 2:
			return new long[] { model(SearchModelType.HNR.getId()) };
		default:
			return new long[0];
		}
	}

	@Implementation
	protected static long getSearchHistory(long factory) {
		return ShadowKernelJNI.SEARCH_HISTORY;
	}

	@Implementation
	protected static void goBackInModelHistory(long factory) {
		List<Long> previous = previous();
		if (!previous.isEmpty()) {
			Engine.obj(factory).put("current", previous.remove(previous.size() - 1));
		}
	}

	@Implementation
	protected static void reset(long factory) {
		for (long model : models().values()) {
			ShadowSearchModelJNI.deleteSearchResult(model);
		}
		previous().clear();
		Engine.obj(factory).remove("current");
		ShadowSearchResultHistoryJNI.entries(ShadowKernelJNI.SEARCH_HISTORY).clear();
	}

	/** The stage a result fills: 0 the country seed, 1 the town, 2 the street, 3 the house number. */
	static int level(int kind) {
		if (kind == SearchResultKind.SDK_SK_STREETBYNAME.getId() || kind == SearchResultKind.SDK_SK_STREETBYNAME_SORTED.getId()) {
			return 2;
		}
		if (kind == SearchResultKind.SDK_SK_HNR.getId() || kind == SearchResultKind.SDK_SK_CROSSING.getId()) {
			return 3;
		}
		return kind == SearchResultKind.ERROR.getId() ? 0 : 1;
	}

	/** The search model of a stage, made when first asked for. */
	static long model(int type) {
		Map<Integer, Long> models = models();
		Long model = models.get(type);
		if (model == null) {
			model = Engine.put(new Engine.Obj().with("type", type).with("selected", -1).with("results", new ArrayList<Long>()));
			models.put(type, model);
		}
		return model;
	}

	@SuppressWarnings("unchecked")
	private static Map<Integer, Long> models() {
		Engine.Obj f = Engine.obj(ShadowKernelJNI.ADDRESS_MODEL_FACTORY);
		if (!f.containsKey("models")) {
			f.put("models", new HashMap<Integer, Long>());
		}
		return (Map<Integer, Long>) f.get("models");
	}

	private static List<Long> previous() {
		return Engine.obj(ShadowKernelJNI.ADDRESS_MODEL_FACTORY).list("previous");
	}
}
