package com.garteren.navigation.app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import android.view.ScaleGestureDetector;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.MapView;

/**
 * This class handles the scale gestures for the MapView class which implements the onScaleGestureListener
 * from the interface ScaleGestureDetector
 *
 */
public class MapViewOnScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    private MapView view;

    /**
     * The span at gesture start is the reference used for the 2 percent threshold.
     */
    private float startSpan = 0;

    private boolean inProgress = false;

    public MapViewOnScaleGestureListener(MapView view) {
        this.view = view;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    /**
     * This method handles the start of the scale gesture.
     * @param det the corresponding scaleGestureDetector providing some variable like the currentSpan
     * @return true if the event was handled, false otherwise
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector det) {
        // A gesture always starts inactive, so small finger jitter does not zoom.
        this.inProgress = false;

        startSpan = det.getCurrentSpan();

        return true;
    }

    /**
     * This method handles the continuous scale gesture.
     * @param det the corresponding scaleGestureDetector providing some variable like the currentSpan
     * @return true if the event was handled, false otherwise
     */
    @Override
    public boolean onScale(ScaleGestureDetector det) {
        // Scaling starts only when the span differs from the start by more than 2 percent; for
        // example 100 to 103 passes. A start span of 0 gives Infinity or NaN here.
        if(!isInProgress() && Math.abs(det.getCurrentSpan()/startSpan - 1f) > 0.02f) {

            this.view.bitmapFocusX = det.getFocusX();
            this.view.bitmapFocusY = det.getFocusY();

            this.view.drawOnlyTemporary = true;

            // The first step applies the whole ratio since gesture start, so the movement made
            // before the threshold is not lost.
            this.view.bitmapScale *= det.getCurrentSpan()/startSpan;

            this.inProgress = true;

            this.view.update();
        } else if( isInProgress()){
            // After the start, the per-event factor is multiplied in incrementally.
            this.view.bitmapScale *= det.getScaleFactor();

            this.view.update();
        }

        return true;
    }

    /**
     * This method handles the end of the scale gesture.
     * @param det the corresponding scaleGestureDetector providing some variable like the currentSpan
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector det) {
        int width;
        int height;
        int xPos;
        int yPos;

        //Save the image as a bitmap
        Bitmap currentBitmap = Bitmap.createBitmap(this.view.getWidth(), this.view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(currentBitmap);
        this.view.draw(canvas);
        this.view.setMapBitmap(currentBitmap);

        xPos = (int)this.view.bitmapFocusX;
        // Y is flipped to the map's bottom-up axis; with height 800, focus 100 becomes 700.
        yPos = view.getHeight()-(int)this.view.bitmapFocusY;

        if (this.view.isHalfResolution()) {
            width = this.view.getScaledWidth();
            height = this.view.getScaledHeight();

            xPos = (int)(xPos/this.view.getHalfResolutionFactor());
            yPos = (int)(yPos/this.view.getHalfResolutionFactor());

        } else {
            width = view.getWidth();
            height = view.getHeight();
        }

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        this.view.setScalePosition(new Position(xPos, yPos));
        // A larger bitmap scale means zooming in, so the map scale is divided by it; for example
        // scale 1000 and bitmap scale 2 give 500. The result is truncated to an int.
        int newScale = (int) (this.view.getScale() / this.view.bitmapScale);
        this.view.setScale(newScale);

        this.view.drawNative(b);

        this.view.bitmapScale = 1f;
        this.view.bitmapFocusX = 0f;
        this.view.bitmapFocusY = 0f;
        this.view.drawOnlyTemporary = false;
        inProgress = false;
    }

}
