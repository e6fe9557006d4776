package com.garteren.navigation.app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.view.RotateGestureDetector;

/**
 * This class handles the rotate gestures for the MapView class which implements the onRotateGestureListener
 *
 */
public class MapViewOnRotateGestureListener implements RotateGestureDetector.OnRotateGestureListener {

    private MapView view;

    public MapViewOnRotateGestureListener(MapView view) {
        this.view = view;
    }

    /**
     * This method handles the start of the rotate gesture.
     * @param det the corresponding rotateGestureDetector providing some variable like the angleDifference
     * @return true if the event was handled, false otherwise
     */
    @Override
    public boolean onRotateBegin(RotateGestureDetector det) {

        // A focus set earlier, for example by a concurrent scale, is kept; 0 means unset, so a
        // real focus at exactly 0 is overwritten.
        if(this.view.bitmapFocusX == 0) {
            this.view.bitmapFocusX = (int) det.getFoxusX();
        }
        if(this.view.bitmapFocusY == 0) {
            this.view.bitmapFocusY = (int) det.getFoxusY();
        }

        this.view.drawOnlyTemporary = true;

        return true;
    }

    /**
     * This method handles the continuous rotate gesture.
     * @param det the corresponding rotateGestureDetector providing some variable like the angleDifference
     * @return true if the event was handled, false otherwise
     */
    @Override
    public boolean onRotate(RotateGestureDetector det) {

        // The detector's angle difference is subtracted, so the on-screen turn runs opposite to
        // the difference sign.
        int newAngle = this.view.bitmapAngle - det.getAngleDifference();

        // This wraps the angle into 0..359 with one correction, enough only for steps under 360;
        // for example -10 becomes 350.
        if(newAngle < 0) {
            newAngle = newAngle + 360;
        } else if(newAngle >= 360) {
            newAngle = newAngle - 360;
        }

        this.view.bitmapAngle = newAngle;

        this.view.update();

        return true;
    }

    /**
     * This method handles the end of the rotate gesture.
     * @param det the corresponding rotateGestureDetector providing some variable like the angleDifference
     * @return true if the event was handled, false otherwise
     */
    @Override
    public boolean onRotateEnd(RotateGestureDetector det) {

        int width;
        int height;
        int xPos;
        int yPos;

        // The rotated frame is frozen as the map bitmap while the native map redraws with the new
        // orientation.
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
        // The sum is not wrapped, so it can exceed 359 when passed to setOrientation.
        int angle = this.view.getOrientation() + this.view.bitmapAngle;
        this.view.setOrientation(angle);

        this.view.drawNative(b);

        // The scale is reset here too, clearing leftovers from a combined pinch-and-rotate.
        this.view.bitmapScale = 1f;
        this.view.bitmapFocusX = 0f;
        this.view.bitmapFocusY = 0f;
        this.view.bitmapAngle = 0;
        this.view.drawOnlyTemporary = false;

        return true;
    }
}
