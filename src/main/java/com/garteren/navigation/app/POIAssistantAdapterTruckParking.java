/*
 * Shows the same assistant rows as its parent, but with the numbered icon variant and an info
 * number taken from each result's description. getView switches the row to the numbered layout and
 * draws distance and name. It then draws either the more icon or the cached POI icon, sharing the
 * parent's bmpMap. Last, it calls extractTruckParkingInformation, which writes the field
 * info_parking_nr that is read right away by the next setText. Because that field is overwritten
 * for every row, the extract call and that setText must stay together.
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
import android.widget.LinearLayout;

import com.garteren.navigation.app.controls.POIAssistant;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POIAssistantAdapterTruckParking extends POIAssistantAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(POIAssistantAdapterTruckParking.class);

    /**
     * Holds the scratch result of extractTruckParkingInformation, valid for the row being bound
     * only. A single space means no number.
     */
    String info_parking_nr = " ";

    public POIAssistantAdapterTruckParking(Activity activity, POIAssistant poiAssistant) {
        super(activity, poiAssistant);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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

        if (entry != null && getCount() >= 1) {
            setDistanceAndUnit(entry, viewHolder);
            // These visibilities override the ViewHolder defaults on every bind, so any recycled
            // row ends up in the numbered layout.
            viewHolder.poiEntryInfoNumber.setVisibility(View.VISIBLE);
            viewHolder.poiEntryIconWithout.setVisibility(View.GONE);
            viewHolder.poiEntryIconWith.setVisibility(View.VISIBLE);

            setDistanceAndUnit(entry, viewHolder);
            viewHolder.poiEntryDescription1.setText(entry.getName());

            Kernel kernel = Kernel.getInstance();
            String filePath = kernel.getRenderingPath();
            String imgName = entry.getIconName();

            if (entry.equals(selectedItem)) {
                viewHolder.poiEntryIconWith.setImageResource(R.drawable.assistant_more);
                viewHolder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_selected);
            } else {
                viewHolder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_normal);

                Drawable drw = bmpMap.get(entry.getIconName());

                // On a cache miss, the icon is decoded from <renderingPath>/bmp/<iconName>.png and
                // stored under its icon name, as in the parent class.
                if (drw == null) {
                    filePath = filePath + "/bmp/" + imgName + ".png";
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    drw = new BitmapDrawable(getContext().getResources(), bmp);
                    bmpMap.put(entry.getIconName(), drw);
                }
                viewHolder.poiEntryIconWith.setImageDrawable(drw);
            }
            // Must run before the setText below, because it refreshes info_parking_nr for this
            // entry.
            extractTruckParkingInformation(entry.getDescription());
            viewHolder.poiEntryInfoNumber.setText(info_parking_nr);
        } else {
            // An empty row gets its texts and icons cleared but keeps whatever visibilities an
            // earlier bind set.
            setEmptyView(viewHolder);
        }

        return row;
    }

    /**
     * Reads the fourth '#'-separated field of the description. Example: "a#b#c#12" sets the number
     * to "12". "a#b#c#0", "a#b#c#-1", a null or empty description, or fewer than four fields all
     * leave a single space.
     */
    private void extractTruckParkingInformation(String descr) {
        info_parking_nr = " ";
        if (descr == null || descr.isEmpty())
            return;

        String[] info = descr.split("#");

        if (info.length >= 4) {
            info_parking_nr = info[3];
            if ((info_parking_nr.equals("0")) || (info_parking_nr.equals("-1")))
                info_parking_nr = " ";
        }
    }
}
