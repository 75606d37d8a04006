/*
 * Models shopping-cart rows and turns a flat string array from the cart into a list of line items
 * followed by one summary row. buildCart and buildCartInto read the array seven strings at a time
 * and build a line item for each group. They sum the quantities and the rounded-up subtotals, then
 * append a row that carries only those totals. Line items and the summary row come from different
 * constructors, so a row has either product fields or total fields, never both;
 * ShoppingCartAdapter tells them apart by the missing name.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartItem {

	/**
	 * Index of the row in the built list; the summary row gets the index just after the last line
	 * item.
	 */
	private int position;
	private String id;
	private String name;
	private String barcode;
	private String description;
	private String stock;
	private String price;
	private String quantity;
	private String totalAmount;
	private String totalCount;

	/**
	 * Summary-row constructor: every product field, the name included, stays null.
	 */
	public CartItem(String tAmount, String tCount, int position) {
		totalAmount = tAmount;
		totalCount = tCount;
		this.position = position;
	}

	public CartItem(String id, String name, String description, String barcode, String stock, String price,
			String quantity, int position) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.barcode = barcode;
		this.stock = stock;
		this.price = price;
		this.quantity = quantity;
		this.position = position;
	}

	public static List<CartItem> buildCart(Activity activity, String[] cart) {
		List<CartItem> items = new ArrayList<CartItem>();
		int totalCount = 0;
		BigDecimal totalAmount = BigDecimal.ZERO;
		int i = 0;
		// Each group holds id, name, description, barcode, stock, price and quantity; a trailing
		// group shorter than seven is skipped. For 15 strings, items start at 0 and 7, the loop
		// stops at i = 14, and the summary row gets position 14 / 7 = 2.
		for (i = 0; i + 6 < cart.length; i = i + 7) {
			CartItem item = new CartItem(cart[i], cart[i + 1], cart[i + 2], cart[i + 3], cart[i + 4], cart[i + 5],
					cart[i + 6], i / 7);
			items.add(item);
			// A quantity that is not a whole number, such as "2.5", adds nothing to the count, yet
			// getSubtotal still parses it with BigDecimal and includes it in the amount.
			try {
				totalCount += Integer.valueOf(item.getQuantity());
			} catch (Exception e) {
			}
			totalAmount = totalAmount.add(item.getSubtotal());
		}
		totalAmount.setScale(0, BigDecimal.ROUND_CEILING);
		items.add(new CartItem(totalAmount.toString(), Integer.toString(totalCount), i / 7));
		return items;
	}

	/**
	 * Reuse cart items holder
	 */
	public static List<CartItem> buildCartInto(Activity activity, String[] cart, List<CartItem> items) {
		// Passing null yields a fresh list; otherwise the caller's list is cleared and refilled in
		// place, so an adapter already holding that list sees the new rows.
		if (items == null) {
			items = new ArrayList<CartItem>();
		}
		items.clear();
		int totalCount = 0;
		BigDecimal totalAmount = BigDecimal.ZERO;
		int i = 0;
		for (i = 0; i + 6 < cart.length; i = i + 7) {
			CartItem item = new CartItem(cart[i], cart[i + 1], cart[i + 2], cart[i + 3], cart[i + 4], cart[i + 5],
					cart[i + 6], i / 7);
			items.add(item);
			try {
				totalCount += Integer.valueOf(item.getQuantity());
			} catch (Exception e) {
			}
			totalAmount = totalAmount.add(item.getSubtotal());
		}
		totalAmount.setScale(0, BigDecimal.ROUND_CEILING);
		items.add(new CartItem(totalAmount.toString(), Integer.toString(totalCount), i / 7));
		return items;
	}

	public int getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getDescription() {
		return description;
	}

	public String getStock() {
		return stock;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	/**
	 * Multiplies quantity by price and rounds up to two decimals, so 3 × 2.105 = 6.315 gives
	 * "6.32"; a null or unparsable quantity or price gives "0.00".
	 */
	public String getAmount() {
		BigDecimal amount = BigDecimal.ZERO;
		try {
			BigDecimal units = new BigDecimal(quantity);
			amount = units.multiply(new BigDecimal(price)).setScale(2, BigDecimal.ROUND_CEILING);
		} catch (Exception e) {
			return "0.00";
		}
		return amount.toString();
	}

	/**
	 * Computes the same product rounded up to a whole unit, so 3 × 2.10 = 6.30 gives 7; a parse
	 * failure counts as zero, so one bad row does not stop the total.
	 */
	public BigDecimal getSubtotal() {
		try {
			BigDecimal units = new BigDecimal(quantity);
			return units.multiply(new BigDecimal(price)).setScale(0, BigDecimal.ROUND_CEILING);
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getTotalCount() {
		return totalCount;
	}
}
