package com.garteren.navigation.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.DayNightMode;

/**
 * Displays an image view with junction view for navigation
 *
 */
public class JunctionView extends ImageView {

    // image properties
    private float imageWidth;
    private float imageHeight;
    private Matrix matrix = null;

    // junction type
    private JunctionType junctionType;

    // day night
    private boolean dayEnabled = false;
    private boolean dayNightAuto = false;

    // context
    private Context context;

    /**
     * Default Constructor
     *
     * @param context
     */
    public JunctionView(Context context) {
        super(context);
        this.context = context;
        prepare();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attr
     */
    public JunctionView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        prepare();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attr
     * @param defStyle
     */
    public JunctionView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        prepare();
    }

    /**
     * Private prepare member function to build view
     */
    private void prepare() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded, so no pixel memory is allocated; the standard day image's
        // size stands in for every junction image.
        BitmapFactory.decodeResource(getResources(), R.drawable.junction_as_standard_day, options);

        // These sizes stay 0 if the resource cannot be decoded.
        imageWidth = (float) options.outWidth;
        imageHeight = (float) options.outHeight;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Prepares view to display new JunctionType image
     *
     * @param junctionTypeIn
     * @param driveRHS     - driving on right hand side or not
     */
    public void processJunction(JunctionType junctionTypeIn, boolean driveRHS) {
        // The type is stored before the check, so an UNDEFINED call also replaces the previous
        // type.
        junctionType = junctionTypeIn;

        if (junctionType != JunctionType.UNDEFINED) {

            // In AUTO mode the day flag is read from the Kernel on each call; in DAY or NIGHT mode
            // it keeps the value set by setDayNight.
            if (dayNightAuto) {
                dayEnabled = Kernel.getInstance().isDay();
            }

            // FIT_XY stretches the image to the view bounds on both axes, ignoring its aspect
            // ratio.
            setScaleType(ScaleType.FIT_XY);

            // Setting new image according to the junction type
            switch (junctionType) {
                case AK_1ST:
                    setImage(dayEnabled ? R.drawable.junction_ak_first_day : R.drawable.junction_ak_first_night, driveRHS);
                    break;

                case AK_2ND:
                    setImage(dayEnabled ? R.drawable.junction_ak_second_day : R.drawable.junction_ak_second_night, driveRHS);
                    break;

                case AS_STANDARD:
                    setImage(dayEnabled ? R.drawable.junction_as_standard_day : R.drawable.junction_as_standard_night, driveRHS);
                    break;

                case AS_1ST:
                    setImage(dayEnabled ? R.drawable.junction_as_first_day : R.drawable.junction_as_first_night, driveRHS);
                    break;

                case AS_2ND:
                    setImage(dayEnabled ? R.drawable.junction_as_second_day : R.drawable.junction_as_second_night, driveRHS);
                    break;

                case AD_LEFT:
                    // AD images ignore driveRHS: passing false mirrors the image for a left split
                    // and true keeps it for a right split.
                    setImage(dayEnabled ? R.drawable.junction_ad_day : R.drawable.junction_ad_night, false);
                    break;

                case AD_RIGHT:
                    setImage(dayEnabled ? R.drawable.junction_ad_day : R.drawable.junction_ad_night, true);
                    break;

                // Any other type keeps the previous image, yet the view is still made visible
                // below.
                default:
                    break;
            }

            setVisibility(View.VISIBLE);

        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Sets a new image for the view. The parameter driveRHS determines if the junction
     * image needs to be mirrored. When driveRHS is false, the image will be mirrored. When driveRHS
     * is true, the original image will be set.
     *
     * @param resourceId
     * @param driveRHS
     */
    private void setImage(int resourceId, boolean driveRHS) {
        // Unmirrored images go through setImageResource, so the platform applies normal density
        // scaling.
        if (driveRHS) {
            setImageResource(resourceId);
        } else {
            Matrix mirror_matrix = new Matrix();
            // A horizontal scale of -1 flips the image left to right, for left-hand traffic.
            mirror_matrix.preScale(-1, 1);

            Drawable d = context.getResources().getDrawable(resourceId);
            // This cast requires the resource to be a bitmap drawable; any other drawable type
            // throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror_matrix, false);
            // Setting DENSITY_DEFAULT makes the mirrored bitmap scale like a baseline-density
            // image, which can differ in size from the unmirrored path.
            mirrored.setDensity(DisplayMetrics.DENSITY_DEFAULT);

            setImageBitmap(mirrored);
        }
    }

    /**
     * Sets a dayNightMode instance to determine which image should be used
     *
     * @param dayNightMode
     */
    public void setDayNight(DayNightMode dayNightMode) {
        switch (dayNightMode) {
            // AUTO leaves dayEnabled unchanged until the next processJunction call reads it from
            // the Kernel.
            case AUTO:
                dayNightAuto = true;
                break;

            case DAY:
                dayEnabled = true;
                dayNightAuto = false;
                break;

            case NIGHT:
                dayEnabled = false;
                dayNightAuto = false;
                break;
        }
    }

}
