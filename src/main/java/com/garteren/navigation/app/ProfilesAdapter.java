/*
 * Lists the profiles reported by a ProfileManager, each row showing the localized name above the
 * raw profile name. The constructor and update copy both arrays from the manager, and the adapter
 * serves those snapshots until update runs again. A position indexes both arrays in parallel, so
 * the manager must return them with equal length and matching order.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.segin.ProfileManager;

public class ProfilesAdapter extends ArrayAdapter<String> {
    protected final Activity context;
    protected String[] profiles;
    protected String[] localized;
    protected ProfileManager manager;

    public ProfilesAdapter(Context context, int textViewResourceId, ProfileManager manager) {
        super(context, textViewResourceId);
        // The cast requires an Activity, whose layout inflater getView uses.
        this.context = (Activity) context;
        this.manager = manager;

        update();
    }

    /**
     * Call this after the manager's profiles change. The list redraws only after
     * notifyDataSetChanged runs as well.
     */
    public void update() {
        profiles = manager.getAvailableProfiles();
        localized = manager.getLocalizedProfileNames();
    }

    @Override
    public int getCount() {
        return profiles.length;
    }

    @Override
    public String getItem(int position) {
        return profiles[position];
    }

    /**
     * Uses the same position as getItem, relying on the two arrays being parallel.
     */
    public String getLocalizedName(int position) {
        return localized[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, or 0 when there are no profiles.
        return profiles.length > 0 ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (profiles.length < 1) {
            convertView = null;
        } else {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.profiles_edit_list, null, true);
            }

            TextView tv = (TextView) row.findViewById(R.id.profiles_edit_row_text);
            tv.setText(localized[position]);
            tv = (TextView) row.findViewById(R.id.profiles_edit_row_text_desc);
            tv.setText(profiles[position]);

            convertView = row;
        }
        return convertView;
    }
}
