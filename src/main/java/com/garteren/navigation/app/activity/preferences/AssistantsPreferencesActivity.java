package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.ChargingPointAssistant;
import com.garteren.navigation.app.controls.EVAssistant;
import com.garteren.navigation.app.controls.NavigationControlManager;
import com.garteren.navigation.app.controls.PetrolAssistant;
import com.garteren.navigation.app.controls.TruckParkingAssistant;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

/**
 * Preference screen for the assistants: loads the XML, wires sub-screen launchers and removes
 * entries whose feature or data is not available on this device.
 */
public class AssistantsPreferencesActivity extends BasePreferenceActivity
{
	public AssistantsPreferencesActivity() {
		super(true);
	}
	
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState)
    {
    	// Runs before the preferences are inflated, so the shared preferences it adjusts are
    	// already in place when the XML preferences read their stored values.
    	NavigationControlManager.manageAssistantPreferences(PreferenceManager.getDefaultSharedPreferences(this));
    	
    	super.onAfterKernelCheck(savedInstanceState);
        
        addPreferencesFromResource(R.xml.assistants_preferences);
        this.initActionBar();
        
        // Must run before any removal below: it looks up "preferences_assistens_poiWarnerSettings"
        // and "traffic_options" and would fail on a null result if they were removed first.
        this.generateScreenPreferencesLauncher();
        
        
        // Without an active POI warner both its options screen and its visibility switch are
        // removed; these two lookups are not null-checked, so the keys must exist in the XML.
        if (!Kernel.getInstance().isPOIWarnerActive())
        {;
        	PreferenceCategory cat = (PreferenceCategory) findPreference("preferences_assists_options");
        	Preference assistent    = getPreferenceScreen().findPreference("preferences_assistens_poiWarnerSettings");
        	cat.removePreference(assistent);
        	
        	cat = (PreferenceCategory) findPreference("preferences_active_assists");
        	assistent    = getPreferenceScreen().findPreference("poi_warner_visibility_enable");
        	cat.removePreference(assistent);
        }
        
        // Runs before the removeSplitScreenAssistantFromMenu calls; if the list was removed here,
        // those calls find nothing and do nothing.
        this.toggleSplitScreenAssistantVisibility();
        
        // The EV range polygon switch is null-checked because the XML may not contain it.
        if (!EVAssistant.isAllNeededDataThere())
        {;
        	PreferenceCategory cat = (PreferenceCategory) findPreference("preferences_active_assists");
        	Preference assistent    = getPreferenceScreen().findPreference("activate_range_polygon");
        	if(assistent != null)
        		cat.removePreference(assistent);
        	
        	//Remove EV assistant from the split screen assistant menu (if available):
        	this.removeSplitScreenAssistantFromMenu("EVInfo");
        }
        
        if (!PetrolAssistant.isAllNeededDataThere())
        {;
        	//Remove petrol assistant from the split screen assistant menu (if available):
        	this.removeSplitScreenAssistantFromMenu("Petrol");
        }
        
        if(!Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed())
        {
        	//Remove traffic information from the split screen assistant menu (if available):
        	this.removeSplitScreenAssistantFromMenu("Traffic");
        }
        
        if (!TruckParkingAssistant.isAllNeededDataThere())
        {
        	//Remove truck parking assistant from the split screen assistant menu (if available):
        	this.removeSplitScreenAssistantFromMenu("TruckParking");
        }
        
        // Each menu removal is independent; a name that is not among the list values is ignored.
        if (!ChargingPointAssistant.isAllNeededDataThere()) {
        	//Remove charging point assistant from the split screen assistant menu (if available):
        	this.removeSplitScreenAssistantFromMenu("ChargingPoints");
        }
        
        //Remove the "Traffic" assistant if traffic data processing is disabled:
        if(!Kernel.getInstance().getTrafficInfoService().isEnabled()){
        	// This removes the switch and options entries, while the "Traffic" menu entry above
        	// depends on a different check (isTrafficInfoAllowed).
        	this.removeTrafficAssistant();
        }
    }

    
    /**
     * Removes the "Traffic" assistant from the UI because traffic data processing is disabled.
     */
    private void removeTrafficAssistant(){
    	//Remove from the active assistants preferences category:
    	PreferenceCategory cat = (PreferenceCategory) findPreference("preferences_active_assists");
    	// Both lookups are null-checked, so calling this after the entries are gone does nothing.
    	Preference assistent    = getPreferenceScreen().findPreference("traffic_enable");
    	if(assistent != null){
    		cat.removePreference(assistent);
    	}
    	
    	//Remove from the assistant options preferences category:
    	cat = (PreferenceCategory) findPreference("preferences_assists_options");
    	assistent   = getPreferenceScreen().findPreference("traffic_options");
    	if(assistent != null){
    		cat.removePreference(assistent);
    	}
    }    

    
    
    /**
     * Removes a specific assistant from the split screen assistant menu.
     */
    private void removeSplitScreenAssistantFromMenu(String assistantName){
    	//Find the list preference for selecting a split-screen assistant (located in the preference screen "active assistants"):
    	ListPreference assistantsListPref = (ListPreference) getPreferenceManager().findPreference("active_splitscreen_assistant");
    	
    	//Remove entry and value (if available)...
    	if(assistantsListPref != null){ 
    		//Get the index of the assistant's entry:
    		int idx = assistantsListPref.findIndexOfValue(assistantName);
    		
    		// findIndexOfValue returns -1 when the value is absent, which leaves the list
    		// unchanged.
    		if(idx != -1){
    			
	    		//Fetch all old entries:
	    		CharSequence[] oldEntries = assistantsListPref.getEntries();
	    		// Entries and values are parallel arrays; both are rebuilt with one element fewer,
	    		// e.g. 5 entries with "Petrol" at index 2 give 4 entries with old indices 3 and 4
	    		// moved to 2 and 3.
	    		CharSequence[] oldEntryValues = assistantsListPref.getEntryValues();
	    		
	    		//Create new reduced entry and value arrays:
	    		CharSequence[] newEntries = new CharSequence[oldEntries.length - 1];
	    		// The size assumes exactly one matching value; a duplicate value would push the
	    		// write index past the array end.
	    		CharSequence[] newEntryValues = new CharSequence[oldEntries.length - 1];
	    		
	    		//Compensates the array index jump:
	    		int skipped = 0;
	    		
	    		//Fill the new entry and value arrays with the old entries excluding 'assistantName':
	    		for(int i = 0; i < oldEntries.length; i++){
	    			//Skip the removed entry:
	    			if(!oldEntryValues[i].equals(assistantName)){
	    				newEntries[i-skipped] = oldEntries[i];
	    				newEntryValues[i-skipped] = oldEntryValues[i];
	    			}
	    			else{
	    				//The removed entry was skipped, so increase the value (compensates index jump):
	    				skipped++;
	    			}
	    		}
	    		
	    		//Update the entries and values of the ListPreference:
	    		assistantsListPref.setEntries(newEntries);
	    		// Entries and values are replaced together so that labels and values stay aligned.
	    		assistantsListPref.setEntryValues(newEntryValues);
    		}
    	}
    }

    
    /**
     * Toggles the visibility of the split screen assistants
     */
    private void toggleSplitScreenAssistantVisibility() {
		// The split-screen list stays only when "splitscreen_assistant_preference_visible" is
		// true; an unset key counts as hidden.
		if (!this.isSplitScreenAssistantVisible()) {
			PreferenceCategory cat = (PreferenceCategory) this
					.findPreference("preferences_active_assists");
			Preference assistent = this.getPreferenceScreen().findPreference(
					"active_splitscreen_assistant");
			if (assistent != null) {
				cat.removePreference(assistent);
			}
		}
	}

    /**
     * 
     * @return true if the split screen assistant screen should be visible, false otherwise
     */
	private boolean isSplitScreenAssistantVisible() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getBoolean("splitscreen_assistant_preference_visible", false);
	}

	@Override
    protected void onResume()
    {
    	super.onResume();
    }

    /**
     * Attaches click listeners that hand navigation to the Kernel state machine instead of opening
     * the nested PreferenceScreens directly; returning true consumes the click.
     */
    private void generateScreenPreferencesLauncher()
    {
        PreferenceScreen prefPOIWarner = (PreferenceScreen) findPreference("preferences_assistens_poiWarnerSettings");
        prefPOIWarner.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Kernel.getInstance().RequestAction(StateID.StatePOIWarnerPreferences, AssistantsPreferencesActivity.this);
                return true;
            }
        });

        PreferenceScreen prefSpeedcamWarner = (PreferenceScreen) findPreference("speedcam_warner_settings");
        prefSpeedcamWarner.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Kernel.getInstance().RequestAction(StateID.StateSpeedcamWarnerPreferences, AssistantsPreferencesActivity.this);
                return true;
            }
        });
        
        PreferenceScreen prefTrafficAssistant = (PreferenceScreen) findPreference("traffic_options");
        prefTrafficAssistant.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
                Kernel.getInstance().RequestAction(StateID.StateTrafficAssistantPreferences, AssistantsPreferencesActivity.this);
                return true;
			}
		});
    }
    
    @Override
    protected void initActionBar()
    {
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_assistants);
    }
}
