package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.licensing.InAppBillingManagerMock;
import com.garteren.navigation.licensing.PlayStoreActivityMock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shop: the items of the shop service, an item's page with its store price, and a purchase
 * that the licence server refuses to turn into a licence.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {

	@Test
	public void purchaseOfAShopItemIsRefusedAsLicence() throws Exception {
		TestSupport.prepareKernel();
		TestSupport.startServer();
		new Account("driver@example.com").makeCurrent();
		InAppBillingManagerMock.purchasedItems.clear();

		final ShopListActivity shop = Robolectric.buildActivity(ShopListActivity.class,
				new Intent(Application.getContext(), ShopListActivity.class)).setup().get();
		final ListView list = (ListView) shop.findViewById(R.id.list_shop);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("Full version", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText());

		list.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(shop).getNextStartedActivity();
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, detailIntent).setup().get();
		assertEquals("Full version", ((TextView) detail.findViewById(R.id.shopDetailName)).getText());
		assertEquals("2 Meter 2 Mark", ((TextView) detail.findViewById(R.id.shopDetailPrice)).getText());

		detail.findViewById(R.id.shopDetailBuyButton).performClick();
		ShadowActivity.IntentForResult purchase = shadowOf(detail).getNextStartedActivityForResult();
		PlayStoreActivityMock store = Robolectric.buildActivity(PlayStoreActivityMock.class, purchase.intent).setup().get();
		shadowOf(detail).receiveResult(purchase.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.dlg_shop_license_failed)
				+ " The licence service accepts no registrations and creates no licences.",
				shadowOf(refusal).getMessage().toString());
		// not consumed: the purchase can still become a licence later
		assertEquals(1, InAppBillingManagerMock.purchasedItems.size());
	}
}
