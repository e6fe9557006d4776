package com.garteren.navigation.app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.view.DragGestureDetector;

/**
 * This class handles the drag gestures for the MapView class which implements the onDragGestureListener
 *
 */
public class MapViewOnDragGestureListener implements DragGestureDetector.OnDragGestureListener {

    /**
     * The drag origin is recorded at drag start; the reported offset is always measured from this
     * origin, not from the previous event.
     */
    private MapView view;
    private float oldX = 0;
    private float oldY = 0;


    public MapViewOnDragGestureListener(MapView view) {
        this.view = view;
    }

    /**
     * This method handles the continuous drag gesture.
     * @param det the corresponding dragGestureDetector providing some variable like the currentPos
     * @return true if the event was handled, false otherwise
     */
    @Override
    public boolean onDrag(DragGestureDetector det) {

        float currPosX = det.getCurrPos().x;
        float currPosY = det.getCurrPos().y;

        // This sets an absolute offset from the drag start, not a step from the last event.
        this.view.bitmapTranslationX = currPosX - this.oldX;
        this.view.bitmapTranslationY = currPosY - this.oldY;

        this.view.update();
        // The temporary-drawing flag is set after update, so the first update of a drag runs with
        // the flag still false.
        this.view.drawOnlyTemporary = true;

        return true;
    }

    /**
     * This method handles the start of the drag gesture.
     * @param det the corresponding dragGestureDetector providing some variable like the oldPos
     * @return true if the event was handled, false otherwise
     */
    @Override
    public boolean onDragBegin(DragGestureDetector det) {
        this.oldX = det.getOldPos().x;
        this.oldY = det.getOldPos().y;

        return true;
    }

    /**
     * This method handles the end of the drag gesture.
     * @param det the corresponding dragGestureDetector providing some variable like the currentPos
     * @return true if the event was handled, false otherwise
     */
    @Override
    public boolean onDragEnd(DragGestureDetector det) {

        int width;
        int height;

        //Save the image as a bitmap
        Bitmap currentBitmap = Bitmap.createBitmap(this.view.getWidth(), this.view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(currentBitmap);
        this.view.draw(canvas);
        this.view.setMapBitmap(currentBitmap);

        int startX = (int)oldX;
        // Y is flipped because the map uses a bottom-up Y axis; with height 800, touch y 100
        // becomes 700.
        int startY = view.getHeight()-(int)oldY;
        int endX = (int)det.getCurrPos().x;
        int endY = view.getHeight()-(int)det.getCurrPos().y;

        if (this.view.isHalfResolution()) {
            width = this.view.getScaledWidth();
            height = this.view.getScaledHeight();

            // In half-resolution mode, screen pixels are divided by the factor to match the
            // smaller native bitmap; with factor 2, x 400 becomes 200.
            startX = (int)(startX/this.view.getHalfResolutionFactor());
            startY = (int)(startY/this.view.getHalfResolutionFactor());

            endX = (int)(endX/this.view.getHalfResolutionFactor());
            endY = (int)(endY/this.view.getHalfResolutionFactor());

        } else {
            width = view.getWidth();
            height = view.getHeight();
        }

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        this.view.translateMapByPixelPos(startX, startY, endX, endY);

        this.view.drawNative(b);

        // The offsets and origin are reset so the next drag starts from zero.
        this.view.bitmapTranslationX = 0f;
        this.view.bitmapTranslationY = 0f;
        this.oldX = 0f;
        this.oldY = 0f;

        this.view.drawOnlyTemporary = false;

        return true;
    }

}
