// Stand-in for the window system's surface of a SurfaceView (the map views draw on one), which
// Robolectric's host does not give: once the view is laid out with a size, it gets a surface (a
// bitmap of its size) and its holder's callbacks are told surfaceCreated and surfaceChanged (again
// on each new size, surfaceDestroyed when the view is detached). The app locks a canvas on the
// surface and posts it; when the view tree is drawn, the surface shows where the view lies, as the
// compositor shows it through the window.
package com.garteren.stubs.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowSurfaceView {

	@RealObject
	private SurfaceView surfaceView;

	private final DrawingSurfaceHolder holder = new DrawingSurfaceHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** What was drawn on the surface, or null while the view has none. */
	public Bitmap getSurfaceBitmap() {
		return holder.bitmap;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				holder.layout(surfaceView.getWidth(), surfaceView.getHeight());
			}
		});
		surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				holder.destroy();
			}
		});
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		if (holder.bitmap != null) {
			canvas.drawBitmap(holder.bitmap, 0, 0, null);
		}
	}

	static class DrawingSurfaceHolder implements SurfaceHolder {
		private final List<Callback> callbacks = new ArrayList<Callback>();
		private Bitmap bitmap;
		private boolean locked;

		void layout(int width, int height) {
			if (width <= 0 || height <= 0) {
				return;
			}
			boolean created = bitmap == null;
			if (created || bitmap.getWidth() != width || bitmap.getHeight() != height) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				for (Callback c : new ArrayList<Callback>(callbacks)) {
					if (created) {
						c.surfaceCreated(this);
					}
					c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
				}
			}
		}

		void destroy() {
			if (bitmap != null) {
				for (Callback c : new ArrayList<Callback>(callbacks)) {
					c.surfaceDestroyed(this);
				}
				bitmap = null;
			}
		}

		@Override
		public void addCallback(Callback callback) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		/**
		 * Always false in this stub, unlike Android, where the holder reports true while the
		 * surfaceCreated callbacks run.
		 */
		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		/**
		 * The size is ignored in this stub, so the bitmap always follows the view's layout size,
		 * while Android fixes the surface's buffers at the requested size.
		 */
		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		/**
		 * The format is ignored in this stub, so the bitmap stays ARGB_8888, while Android gives
		 * the surface the requested pixel format.
		 */
		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		/** A canvas on the surface; null without a surface or while it is locked. */
		@Override
		public Canvas lockCanvas() {
			if (bitmap == null || locked) {
				return null;
			}
			locked = true;
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			locked = false;
		}

		@Override
		public Rect getSurfaceFrame() {
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		/**
		 * Gives null in this stub, unlike Android, whose holder returns the view's Surface object.
		 */
		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
