/*
 * Wraps a POILayerModel as a list adapter that hides the layer named "SafetyLayer". The
 * constructor records that layer's model index once in skipPos. getCount, getItem, getItemId and
 * getView then map list positions to model indexes by adding one at or after that index.
 * Subclasses draw rows in getCustomView, which receives the model index.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garteren.navigation.segin.models.POILayerModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class POILayerAdapterBase extends ArrayAdapter<String> {
    private static final Logger LOG = LoggerFactory.getLogger(POILayerAdapterBase.class);

    /**
     * The id returned when the model is empty.
     */
    private static final int ITEM_ID_PADDING = 0;

    protected final Activity context;
    protected POILayerModel model;
    protected SharedPreferences preferences;
    /**
     * Model index of the hidden layer, or -1 when there is none. Only the first match is kept, and
     * it is computed once, so the mapping assumes the layer order does not change afterwards.
     */
    private int skipPos = -1;

    public POILayerAdapterBase(Context context, int textViewResourceId, POILayerModel model) {
        super(context, textViewResourceId);
        // The cast requires an Activity; any other Context makes construction throw
        // ClassCastException.
        this.context = (Activity) context;
        this.model = model;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // the safety layer is hidden from the list
        for (int i = 0; i < model.count(); i++)
            if (model.getPoiLayer(i).equals("SafetyLayer")) {
                skipPos = i;
                break;
            }
    }

    @Override
    public int getCount() {
        // Example: five layers with SafetyLayer at index 2 give a count of 4.
        return (skipPos != -1) ? model.count() - 1 : model.count();
    }

    @Override
    public String getItem(int position) {
        // Continuing the example, positions 0 and 1 map to model indexes 0 and 1, and positions 2
        // and 3 map to 3 and 4.
        int skippedPosition = (skipPos != -1 && position >= skipPos) ? (position + 1) : position;
        return model.getPoiLayer(skippedPosition);
    }

    @Override
    public long getItemId(int position) {
        // Ids are model indexes, so the hidden layer's index is never handed out as an id.
        return model.count() > 0 ? (skipPos != -1 && position >= skipPos) ? position + 1 : position : ITEM_ID_PADDING;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int skippedPosition = (skipPos != -1 && position >= skipPos) ? (position + 1) : position;
        return getCustomView(skippedPosition, convertView, parent);
    }

    public abstract View getCustomView(int position, View convertView, ViewGroup parent);
}
