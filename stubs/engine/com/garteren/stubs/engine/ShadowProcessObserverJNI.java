// Stand-in for the native side of ProcessObserver (see Engine): the engine keeps the Java observer
// under its handle and reports the end of a background job to it on the main thread, as the
// native worker does through the app's looper.
package com.garteren.stubs.engine;

import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.ProcessObserverJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashSet;
import java.util.Set;

@Implements(ProcessObserverJNI.class)
public class ShadowProcessObserverJNI {
	/** Observers deleted on the Java side: a job that ends later reports to nobody. */
	private static final Set<Long> deleted = new HashSet<Long>();

	@Implementation
	protected static long newProcessObserver(ProcessObserver observer) {
		return Engine.put(observer);
	}

	@Implementation
	protected static void deleteProcessObserver(long handle) {
		deleted.add(handle);
	}

	@Resetter
	public static void reset() {
		deleted.clear();
	}

	/** Reports the end of a job to the observer of the handle, later on the main thread. */
	public static void finished(final long handle, final ErrorCode state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Object observer = Engine.get(handle);
				if (observer instanceof ProcessObserver && !deleted.contains(handle)) {
					((ProcessObserver) observer).onFinished(state);
				}
			}
		});
	}
}
