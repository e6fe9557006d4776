/*
 * Sets up a list backed by an array adapter, then loads the shop items for the current account in
 * the language of the device locale. When they arrive they replace the adapter's contents. A tap
 * puts the chosen item in a bundle under BUNDLE_SHOP_ITEM and asks the kernel to switch to the
 * shop detail state with that bundle. With no current account, or when the task reports an error,
 * a warning dialog is shown instead and the list keeps its empty view.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.download.webInterface.FetchShopListTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.StateID;

import java.util.List;

/**
 * The items of the shop, as the shop service lists them for the current account; an item opens
 * {@link ShopDetailActivity}.
 */
public class ShopListActivity extends BaseActivity {
	/**
	 * Key shared with ShopDetailActivity, which reads the item back from its intent under this
	 * name.
	 */
	public static final String BUNDLE_SHOP_ITEM = "shopItem";

	private ArrayAdapter<ShopItem> adapter;

	public ShopListActivity() {
		super(true);
	}

	@Override
	protected boolean needsKernelInitialization(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.shop_list);
		initActionBar();

		// Uses the two-line platform row. super.getView fills text1 from the item's toString, and
		// that text is then overwritten with the name; text2 gets the description.
		adapter = new ArrayAdapter<ShopItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ShopItem item = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
				((TextView) row.findViewById(android.R.id.text2)).setText(item.getDescription());
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.list_shop);
		// Until items arrive, and whenever the list is empty, the empty view is shown instead of
		// the list.
		list.setEmptyView(findViewById(android.R.id.empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isActivityEnabled(ShopListActivity.this)) {
					Bundle bundle = new Bundle();
					// The tapped position indexes the adapter directly, and the item itself
					// travels to the detail screen as a parcelable.
					bundle.putParcelable(BUNDLE_SHOP_ITEM, adapter.getItem(position));
					Kernel.getInstance().RequestAction(StateID.StateShopDetail, ShopListActivity.this, bundle);
				}
			}
		});

		Account account = Account.getCurrent();
		// Without a current account nothing is fetched, and only the warning is shown.
		if (account == null) {
			showError(getString(R.string.dlg_download_error_no_google_account));
		} else {
			fetchShopItems(account);
		}
	}

	private void fetchShopItems(Account account) {
		// The language code of the configuration locale, for example "de", is sent with the
		// request.
		new FetchShopListTask(this, account, getResources().getConfiguration().locale.getLanguage(),
				new WebServiceCallback<List<ShopItem>>() {
					@Override
					public void onSuccess(Object caller, List<ShopItem> items) {
						// Clearing first makes a repeated fetch replace the items instead of
						// appending to them; by default each change also notifies the list.
						adapter.clear();
						adapter.addAll(items);
					}

					@Override
					public void onError(WebServiceTaskException exception) {
						Log.e("ShopListActivity", exception.getMessage(), exception);
						showError(exception.getUserHint(ShopListActivity.this));
					}
				}).execute();
	}

	private void showError(String message) {
		// No dialog is built for a finishing screen. The dialog cannot be cancelled, so only OK
		// dismisses it, and the screen stays open behind it.
		if (!isFinishing()) {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.popup_activity_warning)
					.setMessage(message).setCancelable(false)
					.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			addDialog(dialog);
			dialog.show();
		}
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_shop_title);
	}
}
