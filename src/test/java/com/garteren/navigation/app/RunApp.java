package com.garteren.navigation.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a launcher does, on Robolectric as its host: the stand-in download server on a
 * loopback port and the public-transport server (with the app's server settings pointed at them), the
 * Application from the manifest,
 * the launcher activity; runs the main looper, follows the screens the app starts, prints each
 * screen's views and texts (dialogs too) and saves the last one as a PNG.
 *
 * Not matched by surefire's default includes; run: mvn -q test -Dtest=RunApp [-Dshot=app.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		TestSupport.setUpDevice();
		System.out.println("Download server: " + TestSupport.startServer().getBaseUrl());
		String pta = com.garteren.stubs.server.PTAServer.url(com.garteren.stubs.server.PTAServer.start(TestSupport.TEST_MAP));
		android.preference.PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit()
				.putString(com.garteren.navigation.research.iemm.PTASettings.PTA_SERVER_URL_KEY, pta).commit();
		System.out.println("Public-transport server: " + pta);

		android.app.Application app = Application.getInstance();
		System.out.println("Application: " + app.getClass().getName());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		String cls = launchers.get(0).activityInfo.name;
		System.out.println("Launcher activity: " + cls);

		Activity activity = start(main.setClassName(app, cls));
		// follow the screens the app starts on its own
		for (int hop = 0; hop < 3; hop++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			System.out.println("Started: " + next);
			activity = start(next);
		}

		String shot = System.getProperty("shot", "target/app.png");
		shoot(activity, new File(shot));
		System.out.println("Screenshot: " + new File(shot).getAbsolutePath());
	}

	private static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ShadowDialog.reset();
		Activity activity = Robolectric.buildActivity(c, intent).setup().get();
		// let background tasks (asset extraction, server calls) post their results
		for (int i = 0; i < 100; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== Screen: " + c.getName());
		dump(activity.getWindow().getDecorView(), "  ");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== Dialog:");
				dump(dialog.getWindow().getDecorView(), "  ");
			}
		}
		return activity;
	}

	private static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	/** Draws the screen and, centred over it, the dialogs showing. */
	private static void shoot(Activity activity, File file) throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View d = dialog.getWindow().getDecorView();
				if (d.getWidth() == 0) {
					d.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
							View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
					d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
				}
				canvas.drawARGB(0x80, 0, 0, 0);
				canvas.save();
				canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
				canvas.restore();
			}
		}
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
