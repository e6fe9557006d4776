/*
 * Sets up the routing-profile preference screen of a preference activity and keeps it in step with
 * the chosen vehicle type. The constructor removes entries that fleet registration or missing toll
 * data make irrelevant. It then records which preferences belong only to trucks or only to other
 * vehicles, hides the set that does not match the stored vehicle, and appends unit labels to the
 * truck dimension titles. After that, it listens to the vehicle-type preference and swaps the two
 * sets on each change, using the group-to-preferences maps as the record of what to put back and
 * where.
 */
package com.garteren.navigation.segin.preferences;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.Kernel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProfilePreferenceScreen implements Preference.OnPreferenceChangeListener {

    /**
     * Default shared preferences of the activity, read for the stored vehicle type and the profile
     * file name.
     */
    SharedPreferences preferences;
    private SherlockPreferenceActivity activity;

    /**
     * Maps each group to the truck-only preferences it holds, so they can be removed and later
     * re-added to the same group; filled once by initializeTruckPreferences.
     */
    private Map<PreferenceGroup, Set<Preference>> truckPreferences = new HashMap<PreferenceGroup, Set<Preference>>();
    /**
     * Same role for preferences shown only for non-truck vehicles; it holds a single group entry.
     */
    private Map<PreferenceGroup, Set<Preference>> nonTruckPreferences = new HashMap<PreferenceGroup, Set<Preference>>();

    public ProfilePreferenceScreen(SherlockPreferenceActivity act) {
        activity = act;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read once for the initial show or hide decision; later switches arrive through
        // onPreferenceChange.
        String vehicle = getVehicleFromPreferences();

        // removing fleet navigator irrelevant options
        if(Kernel.getInstance().getRegistration().isFleetNavigator()){
            //removing dangerous goods
            PreferenceGroup dangerousGoodsCategory = (PreferenceGroup) activity.findPreference("routing_profile_category_options");
            // In fleet mode these entries leave the screen for good; initializeTruckPreferences
            // leaves them out of its sets, so a vehicle switch never brings them back.
            dangerousGoodsCategory.removePreference(activity.findPreference("routing_profile_hazardous_material"));
            dangerousGoodsCategory.removePreference(activity.findPreference("routing_profile_water_endangered"));
            dangerousGoodsCategory.removePreference(activity.findPreference("routing_profile_explosive_goods"));
            dangerousGoodsCategory.removePreference(activity.findPreference("routing_profile_trailer"));

            PreferenceGroup classOfDangerousGoodsCategory = (PreferenceGroup) activity.findPreference("routing_profile_category_settings");
            classOfDangerousGoodsCategory.removePreference(activity.findPreference("routing_profile_class_of_dangerous_goods"));

            //removing lorry options
            PreferenceGroup routingProfileScreen = (PreferenceGroup) activity.findPreference("routing_profile_screen");
            routingProfileScreen.removePreference(activity.findPreference("routing_profile_category_lorry_options"));
        }

        // The general toll type is in neither set, so once removed here it stays off the screen
        // for the life of this instance.
        if(!Kernel.getInstance().getMapService().getGlobalMapInfo().isTollAvailable()){
            PreferenceGroup toll = (PreferenceGroup) activity.findPreference("routing_profile_category_options");
            toll.removePreference(activity.findPreference("routing_profile_toll_type"));
        }

        // sort truck options, depending on selected vehicle
        initializeTruckPreferences();
        // Both sets must be recorded before any removal below, because a preference taken off the
        // screen can no longer be found with findPreference to add it back later.
        initializeNonTruckPreferences();

        // Hides whichever set does not match the stored vehicle; for example, a stored "2" counts
        // as a truck, so the non-truck route optimization entry is removed.
        if (isTruck(vehicle)) {
            // remove non-truck specific preferences
            removeNonTruckPreferences();

            // The truck toll type belongs to the truck set, so when truck toll data is missing it
            // is removed separately here, and again in addTruckPreferences after each re-add.
            if(!Kernel.getInstance().getMapService().getGlobalMapInfo().isTruckTollAvailable()){
                    PreferenceGroup truckToll = (PreferenceGroup) activity.findPreference("routing_profile_category_options");
                    truckToll.removePreference(activity.findPreference("routing_profile_truck_toll_type"));
            }
        } else {
            // remove truck specific preferences
            removeTruckPreferences();
        }

        // An empty string is passed when no profile file name is stored.
        final String l10nName = Kernel.getInstance().getProfileManager().getLocalizedProfileName(preferences.getString("routing_profile_file_name", ""));
        activity.findPreference("routing_profile_name").setTitle(l10nName);
        // Only the vehicle type preference gets this listener, so onPreferenceChange always
        // receives a vehicle type value.
        activity.findPreference("routing_profile_vehicle_type").setOnPreferenceChangeListener(this);
        // Runs only from the constructor, so each title gets its unit suffix at most once per
        // screen instance.
        adaptMetrics();
    }

    /**
     * Only "0", "1" and "4" count as non-truck; any other string is treated as a truck, and a null
     * value would throw.
     */
    public boolean isTruck(String vehicle){
        return !(vehicle.equals("0") || vehicle.equals("1") || vehicle.equals("4"));
    }

    public String getVehicleFromPreferences(){
        // The default "0" means that a missing setting counts as a non-truck vehicle.
        return preferences.getString("routing_profile_vehicle_type", "0");
    }

    /**
     * Appends the unit in brackets to each dimension title, so a title T becomes "T [unit]";
     * length, height and width take the height unit, while weight and axle load take the weight
     * unit.
     */
    private void adaptMetrics(){
        String vehicle = getVehicleFromPreferences();

        if (isTruck(vehicle) && !Kernel.getInstance().getRegistration().isFleetNavigator()) {
            String heightUnit = getCurrentMetricHeightUnit();
            String weightUnit = getCurrentMetricWeightUnit();

            Preference length = activity.findPreference("routing_profile_length");
            Preference height = activity.findPreference("routing_profile_height");
            Preference width = activity.findPreference("routing_profile_width");
            Preference weight = activity.findPreference("routing_profile_weight");
            Preference axleLoad = activity.findPreference("routing_profile_axle_load");

            String title = length.getTitle().toString();
            length.setTitle(title + " [" + heightUnit + "]");

            title = height.getTitle().toString();
            height.setTitle(title + " [" + heightUnit + "]");

            title = width.getTitle().toString();
            width.setTitle(title + " [" + heightUnit + "]");

            title = weight.getTitle().toString();
            weight.setTitle(title + " [" + weightUnit + "]");

            title = axleLoad.getTitle().toString();
            axleLoad.setTitle(title + " [" + weightUnit + "]");
        }
    }

    public void initializeTruckPreferences() {
        Set<Preference> routingSet = new HashSet<Preference>();
        Set<Preference> generalSet = new HashSet<Preference>();
        Set<Preference> lorryOptions = new HashSet<Preference>();

        // The same fleet-mode check as the constructor, so entries removed there are never
        // recorded for re-adding; the lorry options set stays empty in that mode.
        if(!Kernel.getInstance().getRegistration().isFleetNavigator()) {
            routingSet.add(activity.findPreference("routing_profile_hazardous_material"));
            routingSet.add(activity.findPreference("routing_profile_water_endangered"));
            routingSet.add(activity.findPreference("routing_profile_explosive_goods"));
            routingSet.add(activity.findPreference("routing_profile_trailer"));

            generalSet.add(activity.findPreference("routing_profile_class_of_dangerous_goods"));

            lorryOptions.add(activity.findPreference("routing_profile_category_lorry_options"));
        }

        routingSet.add(activity.findPreference("routing_profile_anlieger"));
        routingSet.add(activity.findPreference("routing_profile_truck_toll_type"));

        generalSet.add(activity.findPreference("routing_profile_street_preference"));

        // Keys are the groups that actually contain the preferences; the lorry options category
        // hangs directly under the screen, so the screen itself is its key.
        truckPreferences.put(((PreferenceGroup) activity.findPreference("routing_profile_category_options")), routingSet);
        truckPreferences.put(((PreferenceGroup) activity.findPreference("routing_profile_category_settings")), generalSet);
        truckPreferences.put(((PreferenceGroup) activity.findPreference("routing_profile_screen")), lorryOptions);
    }

    public void initializeNonTruckPreferences() {
        Set<Preference> generalSet = new HashSet<Preference>();
        generalSet.add(activity.findPreference("routing_profile_route_optimization"));
        // Keyed by the same settings group as one truck entry, but kept in a separate map, so
        // neither overwrites the other.
        nonTruckPreferences.put((PreferenceGroup) activity.findPreference("routing_profile_category_settings"), generalSet);
    }

    private void removeTruckPreferences() {
        for (Map.Entry<PreferenceGroup, Set<Preference>> e : truckPreferences.entrySet()) {
            PreferenceGroup group = e.getKey();
            for (Preference p : e.getValue()) {
                group.removePreference(p);
            }
        }
    }

    /**
     * Puts every recorded truck preference back into its group, then repeats the constructor's
     * truck toll removal so an unavailable truck toll never reappears.
     */
    private void addTruckPreferences() {
        for (Map.Entry<PreferenceGroup, Set<Preference>> e : truckPreferences.entrySet()) {
            PreferenceGroup group = e.getKey();
            for (Preference p : e.getValue()) {
                group.addPreference(p);
            }
        }

        if(!Kernel.getInstance().getMapService().getGlobalMapInfo().isTruckTollAvailable()){
            PreferenceGroup truckToll = (PreferenceGroup) activity.findPreference("routing_profile_category_options");
            truckToll.removePreference(activity.findPreference("routing_profile_truck_toll_type"));
        }
    }

    private void removeNonTruckPreferences() {
        for (Map.Entry<PreferenceGroup, Set<Preference>> e : nonTruckPreferences.entrySet()) {
            PreferenceGroup group = e.getKey();
            for (Preference p : e.getValue()) {
                group.removePreference(p);
            }
        }
    }

    private void addNonTruckPreferences() {
        for (Map.Entry<PreferenceGroup, Set<Preference>> e : nonTruckPreferences.entrySet()) {
            PreferenceGroup group = e.getKey();
            for (Preference p : e.getValue()) {
                group.addPreference(p);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The change listener runs before the new value is stored, so this still returns the
        // previous vehicle type and shows which set is on screen. For example, "0" to "3" removes
        // the non-truck set and adds the truck set, while "0" to "1" removes and re-adds the
        // non-truck set, leaving the screen as it was.
        String oldValue = getVehicleFromPreferences();
        if (isTruck(oldValue)) {
            removeTruckPreferences();
        } else {
            removeNonTruckPreferences();
        }

        if (isTruck(newValue.toString())) {
            addTruckPreferences();
        } else {
            addNonTruckPreferences();
        }
        // Returning true lets the new vehicle type be saved.
        return true;
    }

    /**
     * Asks the SDK for the localized unit name and keeps the literal default when the SDK throws.
     */
    public String getCurrentMetricHeightUnit(){
        String heightUnit = "[m]";
        try {
            heightUnit = NavigationSDK.getLocalizedUnitName(1, false);
        } catch (NavigationException e) {
            e.printStackTrace();
        }
        return heightUnit;
    }

    /**
     * Same fallback scheme as the height unit, with its own SDK unit code and default.
     */
    public String getCurrentMetricWeightUnit(){
        String weightUnit = "[t]";
        try {
            weightUnit = NavigationSDK.getLocalizedUnitName(3, false);
        } catch (NavigationException e) {
            e.printStackTrace();
        }
        return weightUnit;
    }
}
