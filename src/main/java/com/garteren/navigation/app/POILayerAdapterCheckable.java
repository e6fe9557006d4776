/*
 * Builds checkable POI layer rows, each showing a name, an icon and a checkbox that mirrors a
 * stored preference. The icon lookup matches POILayerAdapter: a reflected drawable first, then an
 * external PNG, then p_fallback. The checkbox state is read from the default shared preferences,
 * which the base class opens, under the key "map_poi_" plus the layer's image name. Rows only read
 * that preference. Positions come already shifted past the hidden layer by the base class.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILayerModel;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POILayerAdapterCheckable extends POILayerAdapterBase {
    private static final Logger LOG = LoggerFactory.getLogger(POILayerAdapterCheckable.class);

    public POILayerAdapterCheckable(Context context, int textViewResourceId, POILayerModel model) {
        super(context, textViewResourceId, model);
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row;

        if (model.count() < 1) {
            row = null;
        } else {
            String poiName = model.getPoiLayer(position);
            // A recycled row is reused as is. Its text, icon and checkbox are all reassigned
            // below, so nothing stale from an earlier layer remains.
            row = (RelativeLayout) convertView;

            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = (RelativeLayout) inflater.inflate(R.layout.poi_layer_row_checkable, null, true);
            }

            TextView poiLayerTextView = (TextView) row.findViewById(R.id.poiLayerText);
            poiLayerTextView.setText(poiName);

            CheckBox poiLayerCheckBox = (CheckBox) row.findViewById(R.id.poiLayerCheckBox);
            ImageView poiLayerImage = (ImageView) row.findViewById(R.id.poiLayerImage);

            // Lower-cased to match resource field names. The file fallback and the preference key
            // below use the name unchanged.
            String imageResource = model.getPoiLayerImage(position).toLowerCase();

            try {
                java.lang.Class<R.drawable> res = R.drawable.class;
                // An unknown name makes getField throw, which sends control to the file lookup in
                // the catch block.
                Field field = res.getField(imageResource);
                int drawableId = field.getInt(null);

                poiLayerImage.setImageResource(drawableId);
            } catch (Exception e) {

                String filePath;

                if (context instanceof Activity) {
                    Activity activity = context;
                    // Example: image "Fuel" is looked for as <externalDrawablePath>Fuel.png after
                    // R.drawable.fuel is not found.
                    filePath = Kernel.getInstance().getExternalDrawablePath(activity) + model.getPoiLayerImage(position) + ".png";

                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    if (bmp != null) {
                        Drawable drw = new BitmapDrawable(activity.getResources(), bmp);
                        poiLayerImage.setImageDrawable(drw);

                    } else {

                        // A missing or undecodable file falls back to the bundled p_fallback icon.
                        poiLayerImage.setImageResource(R.drawable.p_fallback);
                    }
                } else {

                    poiLayerImage.setImageResource(R.drawable.p_fallback);
                }


            }
            // Example: image "Fuel" reads the int preference map_poi_Fuel. A missing key defaults
            // to 0 and leaves the box unchecked, while any non-zero value checks it.
            String categoryId = "map_poi_" + model.getPoiLayerImage(position);
            int categoryStatus = preferences.getInt(categoryId, 0);
            boolean categoryChecked = (categoryStatus == 0 ? false : true);
            poiLayerCheckBox.setChecked(categoryChecked);
        }
        return row;
    }
}
