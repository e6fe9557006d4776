/*
 * Draws a translucent white disc and a two-coloured needle, red toward north and dark grey toward
 * south. The needle is rotated by the negative of the stored map orientation, and setting a new
 * orientation triggers a redraw.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass of the map screen: a needle pointing north on the map, turned by the map orientation.
 */
public class KompassView extends View {

    /**
     * In degrees; 0 draws the needle straight up.
     */
    private int orientation = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint southPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KompassView(Context context) {
        this(context, null);
    }

    public KompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.argb(200, 255, 255, 255));
        northPaint.setColor(Color.rgb(200, 30, 30));
        southPaint.setColor(Color.DKGRAY);
    }

    /**
     * @param orientation the map orientation in degrees; the needle turns the other way
     */
    public void setOrientation(int orientation) {
        // Skipping an unchanged value avoids a redraw when the same orientation is set repeatedly.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            invalidate();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the smaller side, so the compass stays round in a non-square view.
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, ringPaint);
        canvas.save();
        // Turning the canvas against the map orientation keeps the needle on north. At an
        // orientation of 90 the needle turns 90 degrees counter-clockwise and points left. The
        // save/restore pair stops this rotation from affecting later drawing.
        canvas.rotate(-orientation, cx, cy);
        Path north = new Path();
        // Each half is a triangle from a tip at 0.85 r to a base 0.6 r wide through the centre.
        north.moveTo(cx, cy - r * 0.85f);
        north.lineTo(cx + r * 0.3f, cy);
        north.lineTo(cx - r * 0.3f, cy);
        north.close();
        canvas.drawPath(north, northPaint);
        Path south = new Path();
        south.moveTo(cx, cy + r * 0.85f);
        south.lineTo(cx + r * 0.3f, cy);
        south.lineTo(cx - r * 0.3f, cy);
        south.close();
        canvas.drawPath(south, southPaint);
        canvas.restore();
    }
}
