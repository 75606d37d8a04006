/*
 * Merchant list for shopping. A tap records the merchant code and name as properties 106 and 107,
 * which the cart, checkout and NFC screens read, and then routes by item id. Row 0 opens the cart,
 * a barcode scan, or product details for a tag id passed in by NfcScanner; row 1 opens
 * ShoppingActivity; rows 2 and 3 open a catalogue. Back returns to a fresh MainActivity task.
 */
package com.tordatra.etisalat.shopping;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.ActivityItemAdapter;
import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.IconEntry;
import com.tordatra.etisalat.forms.ShoppingActivity;
import com.tordatra.etisalat.shopping.menu.ProductSelection;
import com.tordatra.etisalat.shopping.trolley.ProductSelectionActivity;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

public class SelectMerchant extends DrawerListActivity {

	@Override
	public void onListItemClick(AbsListView parent, View v, int position, long id) {
		super.onListItemClick(parent, v, position, id);
		// The row's position is replaced by the item id held in its view holder, and that id
		// indexes both arrays below.
		position = ((ActivityItemAdapter.ViewHolder) v.getTag()).id;
		String[] merchantCodes = getResources().getStringArray(
				R.array.selectmerchantcode_array);
		String[] merchants = getResources().getStringArray(
				R.array.selectmerchant_array);

		// The properties are written only for a non-empty name, so a blank entry leaves the
		// previous merchant selected.
		if (!Base64Codec.isNullOrEmpty(merchants[position])) {
			AppDatabase.setProperty(this, 106, merchantCodes[position]);
			AppDatabase.setProperty(this, 107, merchants[position]);
		}

		switch (position) {
		case 0:
			String merchant = merchantCodes[position];

			int count = AppDatabase.getCartCount(this, merchant);

			// A non-empty cart for this merchant takes priority over both scanning and the tag id.
			if (count > 0) {
				startActivity(new Intent(this, ShoppingCart.class));
				finish();
				return;
			}

			if (tagId == null) {
				startBarcodeScan();
				return;
			}

			// Property 106 was set above for this row when its name is non-empty; otherwise
			// CARREFOUR is the default.
			String merchantCode = AppDatabase.getProperty(this, 106, "CARREFOUR");

			startActivityForResult(
					new Intent(this, ProductDetailsGallery.class).putExtra("id",
							tagId).putExtra("format", "nfc-tag").putExtra(
							"merchant", merchantCode), REQUEST_PRODUCT_DETAILS);
			break;
		case 1:
			startActivity(new Intent(this, ShoppingActivity.class));
			break;
		case 2:
		case 3:
			// The catalogues read the chosen merchant's menu rows; a merchant without rows gets
			// its menu from the menu service first. Both run on a worker thread, and the
			// catalogue opens on the UI thread when they are done.
			final String menuMerchant = merchantCodes[position];
			final Intent catalogue = new Intent(this, position == 2 ? ProductSelection.class : ProductSelectionActivity.class);
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare(); // downloadMenu's failure path makes a Toast, which needs a Looper
					if (AppDatabase.queryString(SelectMerchant.this, "SELECT COUNT(*) FROM TBLSHOPPINGMENU WHERE MERCHANT = ?", "0", new String[] { menuMerchant }).equals("0"))
						AppDatabase.downloadMenu(SelectMerchant.this, menuMerchant);
					// The catalogue opens whether or not the download succeeded.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							startActivity(catalogue);
						}
					});
				}
			}).start();
			break;
		}
	}

	NfcAdapter nfcAdapter;
	PendingIntent pendingIntent;
	String tagId = null;

	@Override
	public void onBackPressed() {
		// Back clears the task and restarts MainActivity before this screen finishes.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAdapter(this, new ActivityItemAdapter(this, IconEntry.fromResources(this,
				R.array.selectmerchant_array, R.array.iselectmerchantcode_array)));

		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.shopping);
		FontApplier.applyFont(this, title);

		Bundle extras = getIntent().getExtras();
		// tagId stays null unless the launching intent carries an id, as NfcScanner's does.
		if (extras != null)
			tagId = extras.getString("id");
	}

}
