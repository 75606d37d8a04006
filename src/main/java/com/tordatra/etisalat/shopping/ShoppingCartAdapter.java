/*
 * Renders the rows from CartItem.buildCart into the shoppingcartitem layout, one view per row.
 * Line items show their name, barcode, quantity and price. The summary row shows fixed labels, the
 * total count, and the total amount in Persian digits. Views are reused, and each keeps a
 * CartViewHolder in its tag so the five text views are looked up only once per view.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordatra.common.Base64Codec;
import com.tordatra.common.FontApplier;

import ir.prirator.monies.R;

import java.util.List;

public class ShoppingCartAdapter extends ArrayAdapter<CartItem> {

	static String[] persianDigits = { "۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹", };

	/**
	 * Replaces each ASCII digit with the glyph at the same index in persianDigits and turns the
	 * Arabic decimal separator into the Arabic comma; all other characters are copied as they are,
	 * so "42" becomes "۴۲".
	 */
	static String toPersianDigits(String s) {
		if (s.length() == 0)
			return "";
		String result = "";
		for (int i = 0, length = s.length(); i < length; ++i) {
			char c = s.charAt(i);
			if ((c >= '0') && (c <= '9')) {
				final int digit = Integer.parseInt(String.valueOf(c));
				result += persianDigits[digit];
			} else if (c == '\u066B') {
				result += "\u060C";
			} else {
				result += c;
			}
		}
		return result;
	}

	private final Activity activity;
	private final List<CartItem> items;

	public ShoppingCartAdapter(Activity activity, List<CartItem> items) {
		super(activity, R.layout.shoppingcartitem, items);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CartItem item = items.get(position);
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.shoppingcartitem, parent, false);
		}
		// A recycled view already carries its holder; a new view gets one whose position comes
		// from the first item bound to it.
		CartViewHolder vh = (CartViewHolder) view.getTag();
		if (vh == null) {
			vh = new CartViewHolder((TextView) view.findViewById(R.id.txtname), (TextView) view
					.findViewById(R.id.txtbarcode), (TextView) view.findViewById(R.id.txtquantity),
					(TextView) view.findViewById(R.id.txtprice), (TextView) view.findViewById(R.id.txtamount), item
							.getPosition());
			view.setTag(vh);
		}
		// Rows whose name passes this check are drawn as the totals line, because CartItem's
		// summary constructor never sets a name. Only the line-item branch updates vh.position, so
		// the totals row keeps whatever position was bound last.
		if (Base64Codec.isNullOrEmpty(item.getName())) {
			vh.barcodeView.setText("Items");
			vh.barcode = "";
			vh.nameView.setText("Total");
			vh.quantityView.setText(item.getTotalCount());
			vh.amountView.setText(toPersianDigits(item.getTotalAmount()));
			vh.priceView.setText("");
		} else {
			vh.nameView.setText(item.getName());
			vh.barcodeView.setText(item.getBarcode());
			vh.barcode = item.getBarcode();
			vh.quantityView.setText(item.getQuantity());
			// The price column stays empty, and the unit price goes into the amount column.
			vh.priceView.setText("");
			vh.amountView.setText(item.getPrice());
			vh.position = item.getPosition();
		}
		// Fonts are reapplied on every bind, which covers views that were just inflated.
		FontApplier.applyFont(getContext(), view);
		return view;
	}

	/**
	 * Holds the row's text views along with its position and barcode; the barcode is blank for the
	 * totals row.
	 */
	public class CartViewHolder {

		public TextView nameView;
		public TextView barcodeView;
		public TextView priceView;
		public TextView quantityView;
		public TextView amountView;
		public int position;
		public String barcode;

		CartViewHolder(TextView text, TextView barcode, TextView quantity, TextView price, TextView amount, int position) {
			nameView = text;
			barcodeView = barcode;
			amountView = amount;
			quantityView = quantity;
			priceView = price;
			this.position = position;
		}
	}
}
