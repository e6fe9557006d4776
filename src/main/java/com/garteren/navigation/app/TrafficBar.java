/*
 * Draws the remaining route as a vertical strip, with the current position at the bottom (the ccp
 * bitmap) and the destination bitmap at the top. Traffic segments from a TrafficAdapter are drawn
 * as coloured rectangles and distance marks as kilometre numbers. reload() rebuilds bars and
 * marks; it runs when the adapter is set, when the adapter's observer fires, on size change and on
 * measure changes. After each rebuild the host ScrollView is scrolled to the bottom unless
 * stopAutoScroll has paused scrolling. onMeasure makes the view's height proportional to the
 * remaining route length, and LinearTransformer maps metres onto the bar height.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * The traffic bar shows the traffic on the route. It uses the adapter to get the traffic informations
 */
public class TrafficBar extends View {

    /**
     * Horizontal insets in pixels: the background strip uses 4 and the traffic rectangles use 2 on
     * each side.
     */
    private static final int MAIN_BAR_BORDER = 4;
    private static final int TRAFFIC_BAR_BORDER = 2;


    /**
     * Registered with the adapter in setAdapter so that adapter changes trigger reload.
     */
    TrafficBarDataObserver observer = new TrafficBarDataObserver();
    //darf hier null sein beim Aufruf des observers 
    private TrafficAdapter adapter;
    PositionTransformer transformer = new LinearTransformer();
    ArrayList<Bar> normalizedBars = new ArrayList<Bar>();
    ArrayList<Distance> distances = new ArrayList<Distance>();
    /**
     * Last measured size; bitmaps and bars are rebuilt in onMeasure only when it changes.
     */
    private int oldWidth = 0;
    private int oldHeight = 0;

    private Paint bg;
    private Bitmap ccp;
    private Bitmap destination;
    private Paint imgPaint;
    private ScrollView scrollView;
    /**
     * A start time of 0 means auto scrolling is not paused.
     */
    private long stopAutoScrollStartTime = 0;
    private int stopAutoScrollDuration = 0;

    public TrafficBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setStyle(Paint.Style.FILL);
        bg.setColor(context.getResources().getColor(R.color.assistant_traffic_background));
        // A mock adapter is installed so the view has data before setAdapter; the observer is not
        // registered with it.
        adapter = new TrafficOnRouteAdapterMock(context);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public Bar createTrafficBar(int position, int length, int color) {
        Paint paint;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // position is metres from the route start. Subtracting the distance already driven and
        // measuring up from the bar's zero line gives the bottom edge. For example, with 100000 m
        // remaining, a bar height of 900 px and 10000 m driven, a segment at 60000 m of length
        // 5000 m gives bottom 450 and top 405.
        float pos = getBarHeight() - transformer.toPixel(position - adapter.getDistOnRouteFromStart());
        float lng = transformer.toPixel(length);
        Bar bar = new Bar(new RectF(TRAFFIC_BAR_BORDER, pos - lng, getWidth() - TRAFFIC_BAR_BORDER, pos), paint);
        return bar;
    }

    public Distance createDistance(int position, Paint paint) {
        // Integer division gives whole kilometres, e.g. 20000 gives "20" and 2500 gives "2".
        String distanceString = "" + position / 1000;
        Distance distance = new Distance(position, distanceString, paint);
        return distance;

    }

    private float getBarHeight() {
        // The zero line sits half a width above the bottom. With width 100 and height 1000 it is
        // at 950, which is the centre of the square ccp image drawn in onDraw.
        return getHeight() - getWidth() / 2;
    }

    public void setAdapter(TrafficAdapter adapter) {
        // Null is rejected; a valid adapter gets the observer and an immediate rebuild.
        if (adapter == null)
            throw new NullPointerException("Given adapter is null");
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reload();
    }

    /**
     * scrolls the scroll view to the bottom of the traffic bar unless automatic scrolling is currently stopped
     */
    public void scrollToPosition() {
        // Scrolling happens when no pause is set or the pause has expired. For example,
        // stopAutoScroll(5000) at time 1000 blocks it until after 6000, and the pause is then
        // cleared.
        if (scrollView != null
                && (stopAutoScrollStartTime == 0
                || (stopAutoScrollStartTime + stopAutoScrollDuration) < System.currentTimeMillis())) {
            // Aligns the bottom of this view, where the current position is drawn, with the bottom
            // of the scroll view.
            scrollView.scrollTo(0, getHeight() - scrollView.getHeight());
            stopAutoScrollStartTime = 0;
            stopAutoScrollDuration = 0;
        }
    }

    private void reload() {
        // Fresh lists replace the old ones, so an early return below leaves no bars or marks
        // drawn.
        normalizedBars = new ArrayList<TrafficBar.Bar>();
        distances = new ArrayList<TrafficBar.Distance>();

        // Nothing is built while the view is too short to have a positive bar height, e.g. before
        // the first layout.
        if (adapter != null && getBarHeight() > 0) {
            for (int i = 0; i < adapter.getCountForBar(); i++) {
                int position = adapter.getPositionForBar(i);
                int length = adapter.getLengthForBar(i);
                int color = adapter.getColorForBar(i);
                Bar bar = createTrafficBar(position, length, color);
                normalizedBars.add(bar);
            }

            int length = getRemainingRouteLength();
            int[] dists;
            // Routes over 200 km get a mark at 20 km and then one every 50 km. For example, 260000
            // m gives 260000/50000+1 = 6 marks: 20, 50, 100, 150, 200 and 250 km.
            if (length > 200000)
            {
                // long routes: a mark every 50 km
                dists = new int[length / 50000 + 1];
                dists[0] = 20000;
                for (int i = 1; i < dists.length; i++) {
                    dists[i] = i * 50000;
                }
            } else if (length > 100000) {
                // Shorter routes use fixed marks in metres; a mark past the remaining length maps
                // above the top of the bar.
                dists = new int[] {5000, 10000, 20000, 100000};
            } else if (length > 50000) {
                dists = new int[] {5000, 10000, 20000, 50000};
            } else {
                dists = new int[] {2000, 5000, 10000, 20000};
            }
            Paint paint;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Text starts at 30 px and shrinks by 1 px until the three-digit sample fits within
            // the width minus 12 px. The loop is skipped while the width is 0.
            paint.setTextSize(30);
            String biggestString = "666";
            while ((getWidth() != 0) && paint.measureText(biggestString) > getWidth() - 12) {
                paint.setTextSize(paint.getTextSize() - 1);
            }

            for (int dist : dists) {
                Distance distance = createDistance(dist, paint);
                distances.add(distance);
            }
        }
        imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Every rebuild re-applies auto scrolling and requests a redraw.
        scrollToPosition();
        invalidate();
    }

    private static Bitmap scaleToFitWidth(Bitmap b, int width) {
        // Keeps the aspect ratio; for example, a 200x300 bitmap scaled to width 100 uses factor
        // 0.5 and becomes 100x150.
        float factor = width / (float) b.getWidth();
        return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
    }

    int getRemainingRouteLength() {
        // Remaining metres to the destination; LinearTransformer divides by this value.
        return adapter.getRouteLength() - adapter.getDistOnRouteFromStart();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float inCmFactor = 2.54f;
        float cmPerKm = 0.033f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (adapter != null && getRemainingRouteLength() != 0) {
            // ydpi/2.54 is pixels per cm, times 0.033 cm per km, times 0.001 km per metre, times
            // the remaining metres, plus half the width for the ccp image. For example, ydpi 254,
            // 100000 m and width 100 give 330 + 50 = 380 px.
            heightSize = (int) (metrics.ydpi / inCmFactor * cmPerKm * 0.001f * getRemainingRouteLength()) + widthSize / 2;
            //when route is smaller than default size take default
            if (heightSize < getMeasuredHeight())
                heightSize = getMeasuredHeight();
        }
        setMeasuredDimension(widthSize, heightSize);
        // Images and bars are rebuilt only when the size really changes and the width is non-zero,
        // since a zero width would produce empty bitmaps.
        if (widthSize != oldWidth || heightSize != oldHeight) {
            if (widthSize != 0) {
                oldWidth = widthSize;
                oldHeight = heightSize;
                reloadImages(widthSize);
                reload();
            }
        }
        scrollToPosition();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds with the final laid-out size, because bar rectangles and mark positions depend
        // on getWidth and getHeight.
        reload();
    }

    private void reloadImages(int width) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.assistant_traffic_ccp);
        // Each old bitmap is recycled before it is replaced. The decoded source is recycled unless
        // the scaling call returned that same object.
        if (ccp != null)
            ccp.recycle();
        // The ccp image is scaled to a square as wide as the view.
        ccp = Bitmap.createScaledBitmap(bmp, width, width, true);
        if (ccp != bmp)
            bmp.recycle();
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.assistant_traffic_destination);
        if (destination != null)
            destination.recycle();
        destination = scaleToFitWidth(bmp, width);
        if (destination != bmp)
            bmp.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || adapter != null) {
            canvas.drawRect(new RectF(MAIN_BAR_BORDER, 0, getWidth() - MAIN_BAR_BORDER, getHeight()), bg);

            for (Bar bar : normalizedBars) {
                canvas.drawRect(bar.rect, bar.paint);
            }
            // The ccp top is at height minus width, so the image is centred on the bar's zero
            // line.
            float ccpPos = getHeight() - getWidth();
            for (Distance distance : distances) {
                // Each mark is placed at its metre position above the zero line, shifted down by
                // half the text size.
                canvas.drawText(distance.text, distance.x, getBarHeight() - transformer.toPixel(distance.position) + distance.y, distance.paint);
            }
            // ccp is set only by reloadImages, which runs from onMeasure once a non-zero width is
            // measured.
            canvas.drawBitmap(ccp, 0, ccpPos, imgPaint);
            if (destination != null) {
                canvas.drawBitmap(destination, 0, 0, imgPaint);
            }
        }
    }


    /**
     * Abstraction to easily change the transformation algorithm for the pixel position
     */
    public abstract class PositionTransformer {
        /**
         * since the adapter used by this view works with meters, a transformation is needed to convert meters to pixels,
         */
        public abstract float toPixel(float position);
    }

    /**
     * The trivial transformer scaling m to px linear
     */
    public class LinearTransformer extends PositionTransformer {
        @Override
        public float toPixel(float position) {
            // Linear mapping; for example, with 100000 m remaining and a bar height of 900 px,
            // 50000 m becomes 450 px.
            return position / getRemainingRouteLength() * getBarHeight();
        }
    }


    public class Bar {
        /**
         * Rectangle in this view's pixel coordinates, computed once in reload.
         */
        RectF rect;
        Paint paint;

        public Bar(RectF rect, Paint paint) {
            this.rect = rect;
            this.paint = paint;
        }
    }


    /**
     * The DataSetObserver which informs about changes in the TrafficAdapter
     */
    class TrafficBarDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Both change and invalidation rebuild the bars and marks from the adapter.
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }

    }

    public class Distance {
        float position;
        String text;
        Paint paint;
        float x;
        float y;

        public Distance(float position, String text, Paint paint) {
            this.position = position;
            this.text = text;
            this.paint = paint;
            // x centres the text horizontally using its measured width; y is half the text size
            // and is added to the mark's height in onDraw.
            x = (getWidth() - this.paint.measureText(this.text)) / 2;
            y = paint.getTextSize() / 2;
        }
    }

    /**
     * Stops the automatic scrolling to the current position at the traffic bar from now on for the duration given in
     * milliseconds as a parameter
     *
     * @param duration for how many milliseconds the auto scrolling will be stopped
     */
    public void stopAutoScroll(int duration) {
        // Records when the pause starts; scrollToPosition compares the current time against start
        // plus duration.
        stopAutoScrollStartTime = System.currentTimeMillis();
        stopAutoScrollDuration = duration;
    }


}
