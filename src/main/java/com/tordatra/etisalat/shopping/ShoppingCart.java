/*
 * Cart screen for the merchant in property 106. onCreate builds the item list once from the
 * database and hands it to the adapter; onResume refills that same list and refreshes the adapter,
 * and finishes the screen when the cart is empty. Tapping a row opens product details for its
 * barcode, button1 starts a scan, and button2 totals the cart and starts checkout with the amount,
 * item count and reference.
 */
package com.tordatra.etisalat.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.DrawerListActivity;

import ir.prirator.monies.R;

import java.math.BigDecimal;
import java.util.List;

public class ShoppingCart extends DrawerListActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {

	@Override
	protected void onListItemClick(AbsListView parent, View v, int position,
			long id) {
		super.onListItemClick(parent, v, position, id);

		ShoppingCartAdapter.CartViewHolder vh = (ShoppingCartAdapter.CartViewHolder) v.getTag();
		String barcode = vh.barcode;
		if (!Base64Codec.isNullOrEmpty(barcode))
			startActivity(new Intent(this, ProductDetailsGallery.class).putExtra(
					"id", barcode).putExtra("format", " ").putExtra("merchant",
					merchantCode));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			startBarcodeScan();
			break;
		case R.id.button2:
			String[] items = AppDatabase.getCartItems(this, merchantCode);
			if (items.length == 0)
				return;

			BigDecimal amount = BigDecimal.ZERO;
			StringBuilder reference = new StringBuilder();
			int count = 0;
			// getCartItems returns a flat array with seven fields per item. The loop takes whole
			// groups only, so trailing fields short of seven are ignored, and i / 7 is the item's
			// position.
			for (int i = 0; i + 6 < items.length; i += 7) {

				CartItem item = new CartItem(items[i], items[i + 1],
						items[i + 2], items[i + 3], items[i + 4], items[i + 5],
						items[i + 6], i / 7);
				count += Integer.valueOf(item.getQuantity());
				BigDecimal subtotal = item.getSubtotal();
				amount = amount.add(subtotal);

				// Each item adds "barcode|quantity|" and the total quantity is appended last:
				// barcode 111 with quantity 2 and barcode 222 with quantity 1 give
				// "111|2|222|1|3".
				reference.append(item.getBarcode());
				reference.append('|');
				reference.append(item.getQuantity());
				reference.append('|');
			}
			String itemCount = Integer.toString(count);
			reference.append(itemCount);

			amount.setScale(2, BigDecimal.ROUND_CEILING);
			startActivity(new Intent(this, CheckOutActivity.class).putExtra(
					"amount", amount.toString()).putExtra("items", itemCount).putExtra(
					"reference", reference.toString()));

			break;
		}
	}

	List<CartItem> items;
	String merchantCode;
	String merchantName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		merchantCode = AppDatabase.getProperty(this, 106, "");
		merchantName = AppDatabase.getProperty(this, 107, "");

		items = CartItem
				.buildCart(this, AppDatabase.getCartItems(this, merchantCode));
		setAdapter(this, new ShoppingCartAdapter(this, items),
				R.layout.shoppingcartlayout);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);

		listView.setOnItemLongClickListener(this);

		// These two merchants hide the scan button and show the merchant name as the title.
		if (merchantCode.equals("TIMHORTONS") || merchantCode.equals("CARBOU")) {
			((TextView) findViewById(R.id.titlebar)).setText(merchantName);
			((Button) findViewById(R.id.button1)).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		String[] itemStrings = AppDatabase.getCartItems(this, merchantCode);
		if (itemStrings == null || itemStrings.length == 0)
			finish();

		// This refills the list object the adapter already holds, so notifying the adapter is
		// enough to redraw.
		CartItem.buildCartInto(this, itemStrings, items);
		((ShoppingCartAdapter) adapter).notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View v,
			int position, long id) {
		// Long presses are consumed with no action.
		return true;
	}
}
