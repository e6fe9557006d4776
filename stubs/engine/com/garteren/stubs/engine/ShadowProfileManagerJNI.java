// Stand-in for the engine's profile manager (see Engine): the routing profiles with their values,
// the active one, the one loaded for routing and the one open for editing. A profile's values are
// the preferences "routing_profile_*": opening a profile for editing writes them to the app's
// preferences, and each change the app reports (Kernel.notifyPreferenceChanged) goes into the open
// copy until it is saved. The profiles are kept for the data path the kernel was prepared with.
package com.garteren.stubs.engine;

import android.content.SharedPreferences;

import com.garteren.navigation.segin.ProfileManagerJNI;
import com.garteren.navigation.segin.exception.ProfileAlreadyExistsException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(ProfileManagerJNI.class)
public class ShadowProfileManagerJNI {
	/** The profiles by name, in the order they were made. */
	public static final Map<String, Map<String, Object>> profiles = new LinkedHashMap<String, Map<String, Object>>();
	/** Names of the built-in profiles by language (the upper-case language code). */
	private static final Map<String, Map<String, String>> localizedNames = new HashMap<String, Map<String, String>>();
	static String current;
	/** The values of the current profile that routing uses; read when activated or refreshed. */
	public static Map<String, Object> loaded;
	static String edited;
	static Map<String, Object> editing;

	/** The data path the state belongs to: a kernel prepared on another one starts afresh. */
	private static String dataPath;

	static {
		reset();
	}

	private static void ensureState() {
		if (!ShadowKernelJNI.dataPath.equals(dataPath)) {
			reset();
		}
	}

	@Resetter
	public static void reset() {
		dataPath = ShadowKernelJNI.dataPath;
		profiles.clear();
		localizedNames.clear();
		builtIn("car", "Car", "Pkw", "0", "4.5", "1.5", "1.8", "1.5", "0.8", false);
		builtIn("van", "Van", "Transporter", "1", "6.0", "2.6", "2.0", "3.5", "1.8", false);
		builtIn("ev_van", "Electric van", "Elektro-Transporter", "1", "6.0", "2.6", "2.0", "3.5", "1.8", true);
		builtIn("truck_7_5t", "Truck 7.5 t", "Lkw 7,5 t", "2", "8.0", "3.5", "2.5", "7.5", "4.0", false);
		builtIn("truck_40t", "Truck 40 t", "Lkw 40 t", "3", "16.5", "4.0", "2.6", "40.0", "11.5", false);
		profiles.get("truck_40t").put("routing_profile_trailer", true);
		current = "truck_40t";
		loaded = new HashMap<String, Object>(profiles.get(current));
		edited = null;
		editing = null;
	}

	private static void builtIn(String name, String en, String de, String vehicle, String length, String height,
			String width, String weight, String axleLoad, boolean ev) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("routing_profile_vehicle_type", vehicle);
		p.put("routing_profile_length", length);
		p.put("routing_profile_height", height);
		p.put("routing_profile_width", width);
		p.put("routing_profile_weight", weight);
		p.put("routing_profile_axle_load", axleLoad);
		p.put("routing_profile_hazardous_material", false);
		p.put("routing_profile_water_endangered", false);
		p.put("routing_profile_explosive_goods", false);
		p.put("routing_profile_trailer", false);
		p.put("routing_profile_toll_type", "0");
		p.put("routing_profile_truck_toll_type", "0");
		p.put("routing_profile_anlieger", false);
		p.put("routing_profile_class_of_dangerous_goods", "0");
		p.put("routing_profile_street_preference", "1");
		p.put("routing_profile_route_optimization", "0");
		p.put("ev", ev);
		profiles.put(name, p);
		Map<String, String> names = new HashMap<String, String>();
		names.put("EN", en);
		names.put("DE", de);
		localizedNames.put(name, names);
	}

	/** Called by the kernel stand-in for each preference the app reports as changed. */
	static void preferenceChanged(String key, Object value) {
		ensureState();
		if (editing != null && editing.containsKey(key) && value != null) {
			editing.put(key, value);
		} else if (key.equals("options_routing_profile") && value instanceof String) {
			activateProfile(0, (String) value);
		}
	}

	@Implementation
	protected static void deleteProfileManager(long manager) {
		ensureState();
	}

	@Implementation
	protected static String[] getAvailableProfiles(long manager) {
		ensureState();
		return profiles.keySet().toArray(new String[0]);
	}

	@Implementation
	protected static void activateProfile(long manager, String name) {
		ensureState();
		if (profiles.containsKey(name)) {
			current = name;
			loaded = new HashMap<String, Object>(profiles.get(name));
		}
	}

	@Implementation
	protected static String getCurrentProfile(long manager) {
		ensureState();
		return current;
	}

	/**
	 * Copies the profile open for editing (else the current one). A name that is taken, as a
	 * profile or as the shown name of one, in any case, is refused.
	 */
	@Implementation
	protected static void duplicate(long manager, String name) throws ProfileAlreadyExistsException {
		ensureState();
		for (String existing : profiles.keySet()) {
			if (existing.equalsIgnoreCase(name) || getLocalizedProfileName(manager, existing, "EN").equalsIgnoreCase(name)
					|| getLocalizedProfileName(manager, existing, "DE").equalsIgnoreCase(name)) {
				throw new ProfileAlreadyExistsException();
			}
		}
		Map<String, Object> source = editing != null ? editing : profiles.get(current);
		profiles.put(name, new LinkedHashMap<String, Object>(source));
	}

	@Implementation
	protected static void deleteProfile(long manager, String name) {
		ensureState();
		profiles.remove(name);
		if (name.equals(edited)) {
			edited = null;
			editing = null;
		}
		if (name.equals(current)) {
			current = profiles.isEmpty() ? "" : profiles.keySet().iterator().next();
			loaded = profiles.isEmpty() ? null : new HashMap<String, Object>(profiles.get(current));
		}
	}

	/** A built-in profile has a name per language (English where there is none); others their own. */
	@Implementation
	protected static String getLocalizedProfileName(long manager, String profile, String language) {
		ensureState();
		Map<String, String> names = localizedNames.get(profile);
		if (names == null) {
			return profile;
		}
		return names.containsKey(language) ? names.get(language) : names.get("EN");
	}

	@Implementation
	protected static void openProfileForEditing(long manager, String name) {
		ensureState();
		if (!profiles.containsKey(name)) {
			return;
		}
		edited = name;
		editing = new LinkedHashMap<String, Object>(profiles.get(name));
		SharedPreferences.Editor editor = Guidance.preferences().edit();
		for (Map.Entry<String, Object> e : new LinkedHashMap<String, Object>(editing).entrySet()) {
			if (!e.getKey().startsWith("routing_profile_")) {
				continue;
			}
			if (e.getValue() instanceof Boolean) {
				editor.putBoolean(e.getKey(), (Boolean) e.getValue());
			} else {
				editor.putString(e.getKey(), e.getValue().toString());
			}
		}
		editor.commit();
	}

	@Implementation
	protected static void saveCurrentEditedProfile(long manager) {
		ensureState();
		if (edited != null && profiles.containsKey(edited)) {
			profiles.put(edited, new LinkedHashMap<String, Object>(editing));
		}
	}

	@Implementation
	protected static void refreshCurrentProfile(long manager) {
		ensureState();
		if (profiles.containsKey(current)) {
			loaded = new HashMap<String, Object>(profiles.get(current));
		}
	}

	@Implementation
	protected static boolean isEVProfile(long manager) {
		ensureState();
		return loaded != null && Boolean.TRUE.equals(loaded.get("ev"));
	}

	@Implementation
	protected static boolean isEVProfileAvailable(long manager) {
		ensureState();
		for (Map<String, Object> p : profiles.values()) {
			if (Boolean.TRUE.equals(p.get("ev"))) {
				return true;
			}
		}
		return false;
	}
}
