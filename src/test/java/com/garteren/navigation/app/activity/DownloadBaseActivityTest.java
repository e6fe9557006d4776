/*
 * Checks the download menu from two entry points. The first test reaches the menu from the
 * settings screen, clicks each entry and checks the started intent's target class, feature-type
 * array and title extra. The second test starts the menu with the two extras that make it open the
 * shop at once. It then checks that Back launches the intro with an exit request and finishes the
 * menu. The click helper pauses and resumes after each click so the menu is in the foreground
 * again before the next entry is pressed.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.preferences.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The download menu: its entries open the download lists and the shop; started from the intro
 * after the test version expired it goes straight to the shop, and leaving it ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBaseActivityTest {

	/**
	 * Returns the intent launched by one menu entry. getNextStartedActivity takes the intent off
	 * the shadow's queue, so each call sees only the intent from its own click.
	 */
	private static Intent clickAndGetStarted(ActivityController<DownloadBaseActivity> controller, int entry) {
		controller.get().findViewById(entry).performClick();
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		// Pausing and resuming acts like coming back from the started screen, so the next click
		// lands on a resumed activity.
		controller.pause().resume();
		return started;
	}

	@Test
	public void fromTheSettingsEachEntryOpensItsListOrTheShop() throws Exception {
		// This test initialises the whole kernel, while the second test only prepares it.
		TestSupport.initKernel();
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		settings.findViewById(R.id.menueDownload).performClick();
		Intent base = shadowOf(settings).getNextStartedActivity();
		assertEquals(DownloadBaseActivity.class.getName(), base.getComponent().getClassName());

		ActivityController<DownloadBaseActivity> controller = Robolectric.buildActivity(DownloadBaseActivity.class, base).setup();
		Intent maps = clickAndGetStarted(controller, R.id.menueDownloadMaps);
		assertEquals(DownloadListActivity.class.getName(), maps.getComponent().getClassName());
		// The map entry passes exactly one feature type. The title is compared with the resource
		// string instead of a fixed text.
		assertArrayEquals(new String[] { "map" }, maps.getStringArrayExtra(DownloadListActivity.BUNDLE_FEATURETYPE));
		assertEquals(Application.getContext().getString(R.string.dlg_downloader_base_maps),
				maps.getStringExtra(DownloadListActivity.BUNDLE_TITLE));

		Intent speakers = clickAndGetStarted(controller, R.id.menueDownloadSpeaker);
		assertArrayEquals(new String[] { "speaker" }, speakers.getStringArrayExtra(DownloadListActivity.BUNDLE_FEATURETYPE));
		assertEquals(Application.getContext().getString(R.string.dlg_downloader_base_speaker),
				speakers.getStringExtra(DownloadListActivity.BUNDLE_TITLE));

		Intent misc = clickAndGetStarted(controller, R.id.menueDownloadMisc);
		// The misc entry passes four feature types in this exact order, and assertArrayEquals
		// fails on any reordering.
		assertArrayEquals(new String[] { "poi", "poiwarner", "traffic", "application" },
				misc.getStringArrayExtra(DownloadListActivity.BUNDLE_FEATURETYPE));

		Intent shop = clickAndGetStarted(controller, R.id.menueDownloadShop);
		assertEquals(ShopListActivity.class.getName(), shop.getComponent().getClassName());
	}

	@Test
	public void afterTheTestVersionExpiredItOpensTheShopAndLeavingEndsTheApp() throws Exception {
		// This path is checked with the kernel only prepared, without initKernel.
		TestSupport.prepareKernel();
		Intent intent = new Intent(Application.getContext(), DownloadBaseActivity.class)
				.putExtra("bundle_do_inapp_purchase", true)
				.putExtra("bundle_started_from_intro_activity_and_testversion_expired", true);
		DownloadBaseActivity activity = Robolectric.buildActivity(DownloadBaseActivity.class, intent).setup().get();
		// The shop is started during setup itself, without any click.
		assertEquals(ShopListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Back must start IntroActivity with the exit flag set to true and also finish the menu.
		activity.onBackPressed();
		Intent exit = shadowOf(activity).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra(IntroActivity.BUNDLE_PLEASE_EXIT_APPLICATION, false));
		assertTrue(activity.isFinishing());
	}
}
