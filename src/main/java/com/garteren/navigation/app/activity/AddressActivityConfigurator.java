/*
 * Maps address-search steps to the UI resources they use, through two static lookup tables filled
 * once when the class loads. One table keys a search model type to the settings for its entry
 * screen: action bar title and input string ids, section view id, Android input type and a length
 * value. The other keys a search result kind to the views and label string that show the chosen
 * value in the summary. Callers read entries only through the two static getters, which return
 * null for any type or kind not registered in the static block.
 */
package com.garteren.navigation.app.activity;

import android.text.InputType;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.SearchResultKind;
import com.garteren.navigation.segin.models.SearchModelType;

import java.util.HashMap;
import java.util.Map;

public class AddressActivityConfigurator {

    /**
     * Holds one search model's entry-screen settings: two string resource ids, a section view id,
     * an InputType class constant and a length value. All fields are set only in the constructor
     * and have no setters.
     */
    public static class AddressSearchModelConfig {

        private int actionBarTitleId;
        private int inputDefaultId;
        private int summarySectionId;
        private int inputType;
        private int maxLength;

        public AddressSearchModelConfig(int actionBarTitleId, int inputDefaultId, int summarySectionId, int inputType, int maxLength) {
            this.actionBarTitleId = actionBarTitleId;
            this.inputDefaultId = inputDefaultId;
            this.summarySectionId = summarySectionId;
            this.inputType = inputType;
            this.maxLength = maxLength;
        }

        public int getActionBarTitleId() {
            return actionBarTitleId;
        }

        public int getInputDefaultId() {
            return inputDefaultId;
        }

        public int getSummarySectionId() {
            return summarySectionId;
        }

        public int getInputType() {
            return inputType;
        }

        public int getMaxLength() {
            return maxLength;
        }

    }

    /**
     * Holds where a result is shown in the summary: three view ids and one string resource id, all
     * fixed at construction.
     */
    public static class AddressSearchResultConfig {

        private int summaryTextInputId;
        private int summaryTextInputTitleId;
        private int summaryTextInputTitleTextId;
        private int summarySectionId;

        /**
         * Argument order differs from field order. The second argument is the section id, and the
         * title view id and its text string come third and fourth, so every entry below passes
         * input view, section, title view, then string.
         */
        public AddressSearchResultConfig(int summaryTextInputId, int summarySectionId, int summaryTextInputTitleId, int summaryTextInputTitleTextId) {
            this.summaryTextInputId = summaryTextInputId;
            this.summaryTextInputTitleId = summaryTextInputTitleId;
            this.summaryTextInputTitleTextId = summaryTextInputTitleTextId;
            this.summarySectionId = summarySectionId;
        }

        public int getSummaryTextInputId() {
            return summaryTextInputId;
        }

        public int getSummarySectionId() {
            return summarySectionId;
        }

        public int getSummaryTextInputTitleId() {
            return summaryTextInputTitleId;
        }

        public int getSummaryTextInputTitleTextId() {
            return summaryTextInputTitleTextId;
        }

    }

    /**
     * Filled only by the static block and private with no mutators, so its contents stay as
     * registered. Looking up an unregistered key in this HashMap yields null.
     */
    private static Map<SearchModelType, AddressSearchModelConfig> modelCfgs = new HashMap<SearchModelType, AddressSearchModelConfig>();

    /**
     * Several result kinds map to equal configs, so these kinds share the same views and differ at
     * most in the summary string.
     */
    private static Map<SearchResultKind, AddressSearchResultConfig> resultCfgs = new HashMap<SearchResultKind, AddressSearchResultConfig>();

    static {

        // Town configuration
        modelCfgs.put(
                SearchModelType.TOWN,
                new AddressSearchModelConfig(
                        R.string.dlg_searchTown_title,
                        R.string.dlg_searchTown_town,
                        R.id.townSection,
                        InputType.TYPE_CLASS_TEXT, -1
                ));

        // Street configuration
        modelCfgs.put(
                SearchModelType.STREET,
                new AddressSearchModelConfig(
                        R.string.dlg_searchStreet_title,
                        R.string.dlg_searchStreet_street,
                        R.id.streetSection,
                        InputType.TYPE_CLASS_TEXT,
                        -1
                ));

        // House number configuration
        modelCfgs.put(
                SearchModelType.HNR,
                new AddressSearchModelConfig(
                        R.string.dlg_searchHouseNr_title,
                        R.string.dlg_searchHouseNr_houseNr,
                        R.id.houseNrSection,
                        InputType.TYPE_CLASS_NUMBER,
                        5
                ));
        // PLZ6_HNR reuses the HNR settings exactly: same title, same string, house number section,
        // numeric input type and length 5. Town and street pass -1 for the length instead.
        modelCfgs.put(
                SearchModelType.PLZ6_HNR,
                new AddressSearchModelConfig(
                        R.string.dlg_searchHouseNr_title,
                        R.string.dlg_searchHouseNr_houseNr,
                        R.id.houseNrSection,
                        InputType.TYPE_CLASS_NUMBER,
                        5
                ));

        // Town result configuration
        resultCfgs.put(
                SearchResultKind.SDK_SK_TOWNBYNAME,
                new AddressSearchResultConfig(
                        R.id.townInputTextView,
                        R.id.townSection,
                        R.id.townTextView,
                        R.string.dlg_address_summary_town
                ));
        // SDK_SK_TOWNBYNAME_SORTED and SDK_SK_TOWNBYPOSTCODE get the same town views and label as
        // SDK_SK_TOWNBYNAME, so a result of any of these three kinds lands in the town section.
        resultCfgs.put(
                SearchResultKind.SDK_SK_TOWNBYNAME_SORTED,
                new AddressSearchResultConfig(
                        R.id.townInputTextView,
                        R.id.townSection,
                        R.id.townTextView,
                        R.string.dlg_address_summary_town
                ));
        resultCfgs.put(
                SearchResultKind.SDK_SK_TOWNBYPOSTCODE,
                new AddressSearchResultConfig(
                        R.id.townInputTextView,
                        R.id.townSection,
                        R.id.townTextView,
                        R.string.dlg_address_summary_town
                ));

        // Street result configuration
        resultCfgs.put(
                SearchResultKind.SDK_SK_STREETBYNAME,
                new AddressSearchResultConfig(
                        R.id.streetInputTextView,
                        R.id.streetSection,
                        R.id.streetTextView,
                        R.string.dlg_address_summary_street
                ));
        // SDK_SK_STREETBYNAME_SORTED shares the street views and label with SDK_SK_STREETBYNAME.
        resultCfgs.put(
                SearchResultKind.SDK_SK_STREETBYNAME_SORTED,
                new AddressSearchResultConfig(
                        R.id.streetInputTextView,
                        R.id.streetSection,
                        R.id.streetTextView,
                        R.string.dlg_address_summary_street
                ));

        // House number result configuration
        resultCfgs.put(
                SearchResultKind.SDK_SK_HNR,
                new AddressSearchResultConfig(
                        R.id.houseNrInputTextView,
                        R.id.houseNrSection,
                        R.id.houseNrTextView,
                        R.string.dlg_address_summary_houseNr
                ));

        // Town plz result configuration
        resultCfgs.put(
                SearchResultKind.SDK_SK_UK7POSTCODE,
                new AddressSearchResultConfig(
                     R.id.townInputTextView,
                     R.id.townSection,
                     R.id.townTextView,
                     R.string.dlg_address_summary_town_plz7
                ));

        // SDK_SK_NL6POSTCODE, like SDK_SK_UK7POSTCODE above, writes into the town views and
        // section but uses its own summary label string. Only the title text differs from the town
        // kinds.
        resultCfgs.put(
                SearchResultKind.SDK_SK_NL6POSTCODE,
                new AddressSearchResultConfig(
                        R.id.townInputTextView,
                        R.id.townSection,
                        R.id.townTextView,
                        R.string.dlg_address_summary_town_plz6
                ));
    }


    /**
     * Returns the registered settings for the model type, or null when the type has no entry. For
     * example, TOWN gives TYPE_CLASS_TEXT with length -1 and HNR gives TYPE_CLASS_NUMBER with
     * length 5. Callers must handle null for the other types.
     */
    public static AddressSearchModelConfig getModelConfig(SearchModelType type) {
        return modelCfgs.get(type);
    }

    /**
     * Returns the display settings for a result kind, or null when the kind is not among the eight
     * registered above.
     */
    public static AddressSearchResultConfig getResultConfig(SearchResultKind kind) {
        return resultCfgs.get(kind);
    }


}
