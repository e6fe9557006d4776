/*
 * Lists tour names from a TourModel, asking the model for the count and each entry on every call
 * instead of storing items itself. Each row shows one name; with an empty model, getView returns
 * null and item ids are 0.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.segin.models.TourModel;

public class TourAdapter extends ArrayAdapter<String> {

    protected Activity activity;
    protected TourModel model;

    public TourAdapter(Activity context, int textViewResourceId, TourModel model) {
        super(context, textViewResourceId);
        this.model = model;
        this.activity = context;
    }

    @Override
    public int getCount() {
        int cnt = model.count();
        return cnt;
    }

    @Override
    public String getItem(int position) {
        return model.at(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, or 0 when the model is empty.
        return ((model.count()) > 0 ? position : 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View v;

        // An empty model yields no row, and null is returned.
        if (model.count() < 1) {
            v = null;
        } else {
            v = convertView;

            if (v == null) {
                // The row layout is inflated only when no recycled view is supplied.
                v = this.activity.getLayoutInflater().inflate(R.layout.row_tour, null, true);
            }

            String name = model.at(position);

            TextView text = (TextView) v.findViewById(R.id.tourItem);
            text.setText(name);
        }
        return v;
    }

}
