/*
 * Adapts the ahead results of a POILineSearchModel into rows of the POI assistant grid, with at
 * most one selected entry. Count, items and rows all read the model's ahead list through
 * countAhead and getResultAhead, so setModel must be called before rows are requested.
 * notifyDataSetChanged switches between the grid and the no-result panel of the assistant view,
 * hides both in tracking mode, and drops the selection once the selected result is gone. Row icons
 * are decoded once per icon name from the rendering path and kept in bmpMap for reuse across rows.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.controls.POIAssistant;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILineSearchModel;

import java.util.HashMap;
import java.util.Map;

public class POIAssistantAdapter extends ArrayAdapter<POISearchResult> {

    /**
     * The highlighted result. It is matched with equals, so it survives a reload as long as an
     * equal result is still among the ahead results.
     */
    protected POISearchResult selectedItem = null;
    protected Activity activity;
    protected POILineSearchModel model;
    /**
     * Icon cache keyed by icon name. The code here only adds entries, so each distinct icon file
     * is read at most once per adapter, and subclasses share the same cache.
     */
    protected Map<String, Drawable> bmpMap;
    /**
     * Supplies the assistant view whose grid and no-result panel notifyDataSetChanged toggles.
     */
    protected POIAssistant poiAssistant = null;

    public POIAssistantAdapter(Activity context, POIAssistant poiAssistant) {
        super(context, R.layout.assistant_entry);
        this.activity = context;
        this.poiAssistant = poiAssistant;

        bmpMap = new HashMap<String, Drawable>();
    }

    public POILineSearchModel getModel() {
        return model;
    }

    public void setModel(POILineSearchModel model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        // Delegates to the ahead count, so the adapter reports zero rows while no model is set.
        return getCountAhead();
    }

    public int getCountAhead() {
        return (model == null) ? 0 : model.countAhead();
    }

    @Override
    public POISearchResult getItem(int position) {
        // Uses getResultAhead, so positions here match the rows shown by getView; throws if no
        // model is set.
        return model.getResultAhead(position);
    }

    /**
     * Same lookup as getItem, used by selectItem.
     */
    public POISearchResult getItemAhead(int position) {
        return model.getResultAhead(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself. With an empty model every id is 0.
        return getCount() > 0 ? position : 0;
    }

    /**
     * A negative position clears the selection. Any other position stores the result found there,
     * which getView then draws with the selected background and the more icon. Rows only show the
     * change when they are redrawn.
     */
    public void selectItem(int position) {
        if (position >= 0)
            selectedItem = getItemAhead(position);
        else
            selectedItem = null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs the base notification first so the grid redraws, then syncs panel visibility and
        // selection with the model. With no model set, nothing happens beyond the base call.
        super.notifyDataSetChanged();

        if (model != null) {
            int count = model.countAhead();
            LinearLayout layout = (LinearLayout) poiAssistant.getAssistantView().findViewById(R.id.assistantNoResultFound);
            GridView gridview = (GridView) poiAssistant.getAssistantView().findViewById(R.id.assistantGridView);

            // In tracking mode both panels are hidden, whatever the count.
            boolean tracking = Kernel.getInstance().getNavigationService().isTrackingMode();

            if (tracking) {
                layout.setVisibility(View.GONE);
                gridview.setVisibility(View.GONE);
            } else {

                // Example: a count of 0 shows the no-result layout and hides the grid, while a
                // count of 3 does the reverse.
                if (count == 0) {
                    layout.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                }
            }
            // drop the selection if the selected item is no longer among the results
            boolean found = false;
            if (selectedItem != null) {
                for (int i = 0; i < count; ++i) {
                    POISearchResult it = model.getResultAhead(i);
                    if (selectedItem.equals(it)) {
                        found = true;
                        break;
                    }
                }
            }
            // A null selection never enters the scan, so found stays false and selectedItem is set
            // to null again, which is harmless.
            if (!found) {
                selectedItem = null;
            }
        }
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById calls. The constructor
     * also sets the default single-icon layout: one description line, the icon without number,
     * distance shown, and the info number hidden.
     */
    static public class ViewHolder {
        public TextView poiEntryInfoNumber;
        public TextView poiEntryDescription1;
        public TextView poiEntryDescription2;
        public TextView poiEntryDescription3;
        public ImageView poiEntryIconWith;
        public ImageView poiEntryIconWithout;
        public TextView poiEntryDistanceValue;
        public TextView poiEntryDistanceUnit;
        public LinearLayout poiEntryBackground;

        public ViewHolder(View convertView) {
            poiEntryInfoNumber = (TextView) convertView.findViewById(R.id.assistantPoiEntryInfoNumber);
            poiEntryDescription1 = (TextView) convertView.findViewById(R.id.assistantPoiEntryDescription1);
            poiEntryDescription2 = (TextView) convertView.findViewById(R.id.assistantPoiEntryDescription2);
            poiEntryDescription3 = (TextView) convertView.findViewById(R.id.assistantPoiEntryDescription3);
            poiEntryIconWith = (ImageView) convertView.findViewById(R.id.assistantPoiEntryIconWithNumber);
            poiEntryIconWithout = (ImageView) convertView.findViewById(R.id.assistantPoiEntryIconWithoutNumber);
            poiEntryDistanceValue = (TextView) convertView.findViewById(R.id.assistantPoiEntryDistanceValue);
            poiEntryDistanceUnit = (TextView) convertView.findViewById(R.id.assistantPoiEntryDistanceUnit);
            poiEntryBackground = (LinearLayout) convertView.findViewById(R.id.assistantPoiEntryBackground);

            poiEntryInfoNumber.setVisibility(View.GONE);
            poiEntryDescription1.setVisibility(View.VISIBLE);
            poiEntryDescription2.setVisibility(View.GONE);
            poiEntryDescription3.setVisibility(View.GONE);
            poiEntryIconWithout.setVisibility(View.VISIBLE);
            poiEntryIconWith.setVisibility(View.GONE);
            poiEntryDistanceValue.setVisibility(View.VISIBLE);
            poiEntryDistanceUnit.setVisibility(View.VISIBLE);
            poiEntryBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled row is passed in. A recycled row carries its
        // ViewHolder in its tag.
        View row = convertView;
        ViewHolder viewHolder;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = (LinearLayout) inflater.inflate(R.layout.assistant_entry, parent, false);

            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // get current POI Search Result
        POISearchResult entry = model.getResultAhead(position);

        // A null entry or an empty adapter blanks the row through setEmptyView, so a recycled row
        // does not keep old content.
        if (entry != null && getCount() >= 1) {
            setDistanceAndUnit(entry, viewHolder);

            viewHolder.poiEntryDescription1.setText(entry.getName());

            // The selected row shows the more icon and the selected background instead of its POI
            // icon.
            if (entry.equals(selectedItem)) {

                viewHolder.poiEntryIconWithout.setImageResource(R.drawable.assistant_more);
                viewHolder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_selected);

            } else {
                viewHolder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_normal);

                Drawable drw = bmpMap.get(entry.getIconName());

                // On a cache miss, the file <renderingPath>/bmp/<iconName>.png is decoded.
                // Whatever decodeFile returns is wrapped and cached, so the file is read once per
                // icon name.
                if (drw == null) {
                    String filePath = Kernel.getInstance().getRenderingPath() + "/bmp/" + entry.getIconName() + ".png";
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    drw = new BitmapDrawable(getContext().getResources(), bmp);
                    bmpMap.put(entry.getIconName(), drw);
                }

                viewHolder.poiEntryIconWithout.setImageDrawable(drw);
            }
        } else {
            setEmptyView(viewHolder);
        }

        return row;
    }

    /**
     * Formats the total distance (start to lot point plus lot point to POI) and splits it at the
     * last space into value and unit. For a formatted string such as "12.5 km", the value becomes
     * "12.5" and the unit "km". A null or empty string, or one with no space after index 0, leaves
     * the value "?" and the unit empty.
     */
    protected void setDistanceAndUnit(POISearchResult entry, ViewHolder viewHolder) {
        String distString = DateTimeFormatter.formatDistance(entry.getDistanceStartToLotPoint() + entry.getDistanceLotPointToPOI(), false);
        int space;
        String value = "?";
        String unit = "";
        if (distString != null && !distString.isEmpty()) {
            if ((space = distString.lastIndexOf(" ")) > 0) {
                value = distString.substring(0, space);
                unit = distString.substring(space + 1, distString.length());
            }
        }

        viewHolder.poiEntryDistanceValue.setText(value);
        viewHolder.poiEntryDistanceUnit.setText(unit);
    }

    /**
     * Clears every text and sets both icons to transparent, so a recycled row shows nothing.
     * Visibilities are left as they were.
     */
    protected void setEmptyView(ViewHolder viewHolder) {

        viewHolder.poiEntryInfoNumber.setText("");
        viewHolder.poiEntryDescription1.setText("");
        viewHolder.poiEntryDescription2.setText("");
        viewHolder.poiEntryDescription3.setText("");
        viewHolder.poiEntryDistanceValue.setText("");
        viewHolder.poiEntryDistanceUnit.setText("");
        viewHolder.poiEntryIconWith.setImageResource(android.R.color.transparent);
        viewHolder.poiEntryIconWithout.setImageResource(android.R.color.transparent);
    }

    public POISearchResult getSelectedItem() {
        return selectedItem;
    }
}
