/*
 * Opens the shop for an account with the local download server running, waits for its single item,
 * opens that item's page and taps Buy. Each test then reads the alert dialog that follows and
 * counts the createLicense requests the server received. The server field is set by
 * openFullVersion and read by licenceRequests, so openFullVersion must run first. forgetPurchases
 * consumes all purchases after each test so that a purchase added in one test cannot reach the
 * next.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.garteren.navigation.TestSupport;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.licensing.PurchaseData;
import com.garteren.stubs.server.DownloadServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shop: the items of the shop service and an item's page. Play's billing is the stand-in, where
 * Buy leaves the item unpaid; a purchase the test pays itself is refused as licence by the licence
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {
	/**
	 * Set in openFullVersion; it is null before that.
	 */
	private DownloadServer server;

	@After
	public void forgetPurchases() {
		new PlayBilling(null).consumeAll();
	}

	@Test
	public void buyLeavesTheItemUnpaidAndAsksForNoLicence() throws Exception {
		ShopDetailActivity detail = openFullVersion();
		assertEquals("no store price", "", ((TextView) detail.findViewById(R.id.shopDetailPrice)).getText().toString());
		// The count taken before Buy, so the check after it shows that Buy sent no licence
		// request.
		int licenceRequests = licenceRequests(null);

		detail.findViewById(R.id.shopDetailBuyButton).performClick();

		assertEquals(detail.getString(R.string.dlg_shop_purchase_failed), nextMessage());
		assertEquals(licenceRequests, licenceRequests(null));
	}

	@Test
	public void purchasePaidByTheTestIsRefusedAsLicence() throws Exception {
		// The purchase is added for this app's package and the "upgrade_to_full" product before
		// the shop opens.
		PurchaseData paid = PlayBilling.addPurchase(Application.getContext().getPackageName(), "upgrade_to_full");
		ShopDetailActivity detail = openFullVersion();

		detail.findViewById(R.id.shopDetailBuyButton).performClick();

		// The message is the app's licence-failed text followed by the reason the server gave.
		assertEquals(detail.getString(R.string.dlg_shop_license_failed)
				+ " The licence service accepts no registrations and creates no licences.", nextMessage());
		// Exactly one createLicense request carried this purchase's token.
		assertEquals(1, licenceRequests(paid.getPurchaseToken()));
	}

	/** The shop opened for an account, and its item "Full version" tapped. */
	private ShopDetailActivity openFullVersion() throws Exception {
		// Uses prepareKernel, not the initKernel the other tests call.
		TestSupport.prepareKernel();
		server = TestSupport.startServer();
		new Account("driver@example.com").makeCurrent();
		ShopListActivity shop = Robolectric.buildActivity(ShopListActivity.class,
				new Intent(Application.getContext(), ShopListActivity.class)).setup().get();
		final ListView list = (ListView) shop.findViewById(R.id.list_shop);
		// The item arrives from the server later, so the test waits until the list holds exactly
		// one row.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
		// Row 0 is clicked with no view, and the item page is then built from the intent the shop
		// started.
		list.performItemClick(null, 0, 0);
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		assertEquals("Full version", ((TextView) detail.findViewById(R.id.shopDetailName)).getText());
		return detail;
	}

	private static String nextMessage() throws Exception {
		// Waits until an alert dialog exists, then returns its message.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	/** The licence creations asked of the server so far (with the purchase token, if given). */
	private int licenceRequests(String token) {
		int n = 0;
		for (String request : server.getRequests()) {
			// A request counts when its path starts with the createLicense call and, if a token is
			// given, it contains "token=" followed by that token.
			if (request.startsWith("managementService/createLicense?") && (token == null || request.contains("token=" + token))) {
				n++;
			}
		}
		return n;
	}
}
