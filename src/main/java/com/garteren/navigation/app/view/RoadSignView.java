/*
 * Paints its own rounded plate behind the text instead of using a view background.
 * setBackgroundColor sets the plate colour, setForegroundColor sets the text colour, and a flag
 * adds an inner white frame.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The small road number sign on a sign post: the number on a plate in the road's colours; in the
 * German motorway style the plate has a white frame.
 */
public class RoadSignView extends TextView {

    private final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean germanMotorwayStyle = false;
    /**
     * Reused on every draw so onDraw allocates nothing. It is reset to the full view bounds each
     * time because the frame step shrinks it.
     */
    private final RectF plate = new RectF();

    public RoadSignView(Context context) {
        this(context, null);
    }

    public RoadSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
    }

    public void setForegroundColor(int color) {
        setTextColor(color);
    }

    /**
     * The plate colour; the view itself keeps no background.
     */
    @Override
    public void setBackgroundColor(int color) {
        platePaint.setColor(color);
        invalidate();
    }

    public void setGermanMotorwayStyle(boolean germanMotorwayStyle) {
        this.germanMotorwayStyle = germanMotorwayStyle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All sizes scale with height: at 40 px the corner radius is 8, and the frame sits 4 px in
        // and is 2 px thick.
        float radius = getHeight() / 5f;
        plate.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(plate, radius, radius, platePaint);
        if (germanMotorwayStyle) {
            float inset = getHeight() / 10f;
            framePaint.setStrokeWidth(inset / 2);
            plate.inset(inset, inset);
            canvas.drawRoundRect(plate, radius, radius, framePaint);
        }
        // The text is drawn last, so it sits on top of the plate and frame.
        super.onDraw(canvas);
    }
}
