// Part of the engine stand-in (see Engine): Robolectric calls the @Resetter of its own shadows
// between tests, but not those of shadows named in robolectric.properties. Registered as a
// ShadowProvider (src/test/resources/META-INF/services), this calls the @Resetter methods of
// every shadow listed there between tests, so each test starts with a fresh engine, and puts the
// app's process-wide statics back as a new process has them.
package com.garteren.stubs.engine;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import org.robolectric.annotation.Resetter;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class EngineResetter implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		try {
			Properties config = new Properties();
			try (InputStream in = EngineResetter.class.getClassLoader().getResourceAsStream("robolectric.properties")) {
				config.load(in);
			}
			for (String name : config.getProperty("shadows", "").split(",")) {
				name = name.trim();
				if (name.isEmpty() || !classTracker.isClassLoaded(name)) {
					continue;
				}
				for (Method method : Class.forName(name, true, EngineResetter.class.getClassLoader()).getDeclaredMethods()) {
					if (method.isAnnotationPresent(Resetter.class) && Modifier.isStatic(method.getModifiers())) {
						method.setAccessible(true);
						method.invoke(null);
					}
				}
			}
			// The app keeps process state in statics, which would outlive a test in the same JVM;
			// each goes back to what a new process starts with.
			// The kernel wrapper (with its cached services and GPS listener): its notification
			// timer stopped first, else its next tick updates the following test's kernel.
			Object kernel = getStatic(classTracker, "com.garteren.navigation.segin.Kernel", "singleton");
			if (kernel != null) {
				kernel.getClass().getMethod("stopNotification").invoke(kernel);
			}
			setStatic(classTracker, "com.garteren.navigation.segin.Kernel", "singleton", null);
			// The GPS pause timer.
			Object pauseTimer = getStatic(classTracker, "com.garteren.navigation.app.GPSLifecycle", "pauseTimer");
			if (pauseTimer instanceof Timer) {
				((Timer) pauseTimer).cancel();
			}
			setStatic(classTracker, "com.garteren.navigation.app.GPSLifecycle", "pauseTimer", null);
			// The asset extractor of the intro screen: one whose end the test didn't wait for would
			// stay RUNNING (its result is lost with the looper) and hold up every later start. Its
			// callback is taken off first, as IntroActivity.onPause does, so a late end reports to
			// no one.
			Object extractor = getStatic(classTracker, "com.garteren.navigation.app.activity.IntroActivity", "extractor");
			if (extractor != null) {
				Class<?> callback = Class.forName("com.garteren.navigation.app.util.AssetExtractor$ExtractorCallback", false,
						EngineResetter.class.getClassLoader());
				extractor.getClass().getMethod("setCallback", callback).invoke(extractor, (Object) null);
			}
			setStatic(classTracker, "com.garteren.navigation.app.activity.IntroActivity", "extractor", null);
			// The metres driven that the traffic list measures its distances from.
			setStatic(classTracker, "com.garteren.navigation.app.TrafficOnRouteAdapter", "distOnRouteFromStart", 0);
			// The download error dialog: while set, no other download error is shown.
			setStatic(classTracker, "com.garteren.navigation.download.DownloadCallback", "errorDialog", null);
			// Map drawing, denied while a geocoding or expiry check runs and allowed at its end.
			setStatic(classTracker, "com.garteren.navigation.sdk.MapView", "updatable", true);
			// The time of the last POI assistant update (on the test clock, which starts anew).
			setStatic(classTracker, "com.garteren.navigation.app.controls.POIAssistant", "lastUpdateTime", 0L);
		} catch (Exception e) {
			throw new IllegalStateException("engine stand-in not reset", e);
		}
	}

	private static Field staticField(ClassTracker classTracker, String className, String fieldName) throws Exception {
		if (!classTracker.isClassLoaded(className)) {
			return null;
		}
		Field field = Class.forName(className, false, EngineResetter.class.getClassLoader()).getDeclaredField(fieldName);
		field.setAccessible(true);
		return field;
	}

	private static Object getStatic(ClassTracker classTracker, String className, String fieldName) throws Exception {
		Field field = staticField(classTracker, className, fieldName);
		return field == null ? null : field.get(null);
	}

	private static void setStatic(ClassTracker classTracker, String className, String fieldName, Object value) throws Exception {
		Field field = staticField(classTracker, className, fieldName);
		if (field != null) {
			field.set(null, value);
		}
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
