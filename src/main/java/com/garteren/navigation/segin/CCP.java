/*
 * Draws the car-position marker and the road-match circle over a rendered map. The native side,
 * reached through the handle in jniCPtr, supplies screen positions and the course, and this class
 * places the bitmaps given to setBitmap2d, setBitmap3d and setCircle. At half resolution,
 * positions are multiplied by factor before drawing. Nothing is drawn until the needed bitmap is
 * set and the engine has a position.
 */
package com.garteren.navigation.segin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.garteren.navigation.sdk.Position;

/**
 * The current car position marker of a navigation map view: the engine gives its place and course
 * on the map bitmap, the marker images are drawn over the map.
 */
public class CCP {
  /**
   * Native handle passed to every CCPJNI call; getCPtr returns 0 for a null CCP.
   */
  private long jniCPtr;
  private boolean jniCMemOwn;

  private Bitmap bitmap2d;
  private Bitmap bitmap3d;
  private Bitmap circle;
  /**
   * Anti-aliasing and bitmap filtering smooth the marker when it is rotated or scaled.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

  public CCP(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(CCP obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  public void setBitmap2d(Bitmap bitmap) {
    bitmap2d = bitmap;
  }

  public void setBitmap3d(Bitmap bitmap) {
    bitmap3d = bitmap;
  }

  public void setCircle(Bitmap bitmap) {
    circle = bitmap;
  }

  /**
   * Marks the point of the road the position is matched to.
   */
  public void drawTrackingRoadMatch(Canvas canvas, boolean halfResolution, float factor) {
    long cPos = CCPJNI.getRoadMatchPosition(jniCPtr);
    if (canvas == null || cPos == 0 || circle == null) {
      return;
    }
    Position pos = new Position(cPos, true);
    float f = halfResolution ? factor : 1;
    // The circle is centred on the point: a 20-px circle at (100, 50) with f 1 is drawn from (90,
    // 40).
    canvas.drawBitmap(circle, pos.getX() * f - circle.getWidth() / 2f, pos.getY() * f - circle.getHeight() / 2f, paint);
  }

  /**
   * Draws the marker at the car position, turned to its course; in half resolution no wider than
   * maxCcpWidth.
   */
  public void draw(Canvas canvas, boolean is3d, boolean halfResolution, float factor, int maxCcpWidth) {
    Bitmap bitmap = is3d ? bitmap3d : bitmap2d;
    long cPos = CCPJNI.getScreenPosition(jniCPtr);
    if (canvas == null || cPos == 0 || bitmap == null) {
      return;
    }
    Position pos = new Position(cPos, true);
    float f = halfResolution ? factor : 1;
    float scale = 1;
    // The marker is limited only at half resolution: width 120 with maxCcpWidth 60 gives scale
    // 0.5, and a narrower bitmap keeps scale 1.
    if (halfResolution && bitmap.getWidth() > maxCcpWidth) {
      scale = (float) maxCcpWidth / bitmap.getWidth();
    }
    Matrix matrix = new Matrix();
    // The matrix steps apply in order. Centring on the origin first makes scaling and rotation act
    // around the image centre, before the final move to the car position.
    matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
    matrix.postScale(scale, scale);
    // Only the 2D marker turns: course 0 (east) rotates it 90 degrees clockwise to point east, and
    // course 90 (north) leaves it upright.
    if (!is3d) {
      // the course counts counter-clockwise from east; the image points north
      matrix.postRotate(90 - CCPJNI.getScreenCourse(jniCPtr));
    }
    matrix.postTranslate(pos.getX() * f, pos.getY() * f);
    canvas.drawBitmap(bitmap, matrix, paint);
  }
}
