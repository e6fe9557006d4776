/*
 * Builds the rows of the POI layer list, each with a name and an icon. Positions arrive already
 * shifted by the base class past the hidden layer. The icon is resolved in up to three steps.
 * First comes a bundled drawable whose field name is the lower-cased image name, found by
 * reflection on R.drawable. If that fails, a PNG under the kernel's external drawable path is
 * tried, and the p_fallback drawable is the last resort.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILayerModel;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POILayerAdapter extends POILayerAdapterBase {
    private static final Logger LOG = LoggerFactory.getLogger(POILayerAdapter.class);

    public POILayerAdapter(Context context, int textViewResourceId, POILayerModel model) {
        super(context, textViewResourceId, model);
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row;

        if (model.count() < 1) {
            row = null;
        } else {
            String poiName = model.getPoiLayer(position);
            row = (LinearLayout) convertView;


            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = (LinearLayout) inflater.inflate(R.layout.poi_layer_row, null, true);
            }

            TextView poiLayerTextView = (TextView) row.findViewById(R.id.poiLayerText);
            poiLayerTextView.setText(poiName);

            ImageView poiLayerImage = (ImageView) row.findViewById(R.id.poiLayerImage);

            // getField throws when no drawable field has the lower-cased name, and the catch block
            // then tries the external file.
            try {
                java.lang.Class<R.drawable> res = R.drawable.class;
                Field field = res.getField(model.getPoiLayerImage(position).toLowerCase());
                int drawableId = field.getInt(null);

                poiLayerImage.setImageResource(drawableId);

            } catch (Exception e) {

                String filePath;

                if (context instanceof Activity) {
                    Activity activity = context;
                    // The file lookup uses the image name unchanged, not lower-cased. Example:
                    // image "Fuel" first tries R.drawable.fuel, then
                    // <externalDrawablePath>Fuel.png.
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
        }
        return row;
    }
}
