/*
 * Checkout screen for the current merchant's cart, with the merchant code and name taken from
 * properties 106 and 107. onCreate fills a value spinner from that merchant's name array and a
 * type spinner that switches between the counter, pickup and delivery panels, and reads amount and
 * reference from the launching intent. Pressing button1 swaps the merchant code and name for the
 * chosen value, builds a merchant command and a confirmation text into the inherited buffers,
 * empties the cart and opens the confirm dialog.
 */
package com.tordatra.etisalat.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.DebugLog;
import com.tordatra.common.BaseActivity;

import ir.prirator.monies.R;

public class CheckOutActivity extends BaseActivity implements View.OnClickListener {
	private EditText pickupEdit;
	private EditText deliverEdit;
	private Spinner typeSpinner;
	int typeIndex = 0;
	private Spinner valueSpinner;
	/**
	 * This is the row picked in spinner2; onClick reads the same index from the matching value and
	 * name arrays, so each pair of arrays must be parallel.
	 */
	int valueIndex = 0;
	private String reference;
	private String amount;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// These are separate ifs, so a remapped code is tested again by the ones below it.
			// Once replaced, the code no longer matches its own group unless a value array repeats
			// it, so a second press does not remap again.
			if (merchantCode.equals("TIMHORTONS")) {
				merchantCode = getResources().getStringArray(
						R.array.shoppingcarttimhortons_arrayvalue)[valueIndex];
				merchantName = getResources().getStringArray(
						R.array.shoppingcarttimhortons_array)[valueIndex];
			}
			if (merchantCode.equals("CARBOU")) {
				merchantCode = getResources().getStringArray(
						R.array.shoppingcartcarbou_arrayvalue)[valueIndex];
				merchantName = getResources().getStringArray(
						R.array.shoppingcartcarbou_array)[valueIndex];
			}
			if (merchantCode.equals("DUTYFREE")
					|| merchantCode.equals("PIZZAHUT") || merchantCode.equals("TROLLEY")) {
				merchantCode = getResources().getStringArray(
						R.array.shoppingcartdutyfree_arrayvalue)[valueIndex];
				merchantName = getResources().getStringArray(
						R.array.shoppingcartdutyfree_array)[valueIndex];
			}
			if (merchantCode.equals("CARREFOUR")) {
				merchantCode = getResources().getStringArray(
						R.array.shoppingcartcarrefour_arrayvalue)[valueIndex];
				merchantName = getResources().getStringArray(
						R.array.shoppingcartcarrefour_array)[valueIndex];
			}

			// An empty reference returns here, after the merchant code and name have already been
			// replaced.
			if (reference == null || reference.length() == 0)
				return;
			clearMessages();
			// The command text is "MRCH SCGMERCHANT <amount> <password/> <reference> <language>",
			// with the password tag left literal in this string.
			titleBuffer.append("MRCH ").append("SCGMERCHANT").append(' ')
					.append(amount).append(' ').append("<password/>")
					.append(' ').append(reference).append(' ')
					.append(getLanguage());
			// ShoppingCart ends the reference with the total quantity, so "111|2|222|1|3" puts 3
			// in place of <items>.
			String[] referenceParts = reference.split("\\|");
			String message = getResources().getString(
					R.string.shoppingcartcheckoutconfirmation)
					.replace("<amount>", amount)
					.replace("<reference>", reference)
					.replace("<items>", referenceParts[referenceParts.length - 1])
					.replace("<merchant>", merchantName);
			messageBuffer.append(message);
			// The cart is emptied and properties 108 and 109 are set before the dialog appears, so
			// this happens before any answer to it.
			AppDatabase.clearCart(this);
			AppDatabase.setProperty(this, 108, "1");
			AppDatabase.setProperty(this, 109, "1");
			DebugLog.log("final hits", titleBuffer.toString());
			showDialog(DIALOG_CONFIRM);
			break;
		}
	}

	private String merchantCode;
	private String merchantName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		merchantCode = AppDatabase.getProperty(this, 106, "");
		merchantName = AppDatabase.getProperty(this, 107, "");

		setContentView(R.layout.shoppingcartcheckoutalt);
		setupDrawer();
		setupMenuSlider();

		valueSpinner = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> adapter = null;
		// Each supported code picks its display array, and DUTYFREE, PIZZAHUT and TROLLEY share
		// one. The lines below use the adapter, so the code must be one of these.
		if (merchantCode.equals("TIMHORTONS")) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.shoppingcarttimhortons_array,
					android.R.layout.simple_spinner_item);
		}
		if (merchantCode.equals("CARBOU")) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.shoppingcartcarbou_array,
					android.R.layout.simple_spinner_item);
		}
		if (merchantCode.equals("DUTYFREE") || merchantCode.equals("PIZZAHUT")
				|| merchantCode.equals("TROLLEY")) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.shoppingcartdutyfree_array,
					android.R.layout.simple_spinner_item);
		}
		if (merchantCode.equals("CARREFOUR")) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.shoppingcartcarrefour_array,
					android.R.layout.simple_spinner_item);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		valueSpinner.setAdapter(adapter);
		valueSpinner.setSelection(0);
		valueSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						valueIndex = pos;
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		final Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);

		typeSpinner = (Spinner) findViewById(R.id.spinner1);
		final View counterView = findViewById(R.id.counter);
		final View pickupView = findViewById(R.id.pickup);
		final View deliverView = findViewById(R.id.deliver);
		adapter = ArrayAdapter.createFromResource(this,
				R.array.shoppingcartcheckouttype_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						typeIndex = pos;
						// Row 0 shows the counter panel, 1 the pickup panel and 2 the delivery
						// panel, focusing the field in the panel shown. The edit fields are looked
						// up only when their panel is chosen.
						switch (typeIndex) {
						case 0: // counter
							counterView.setVisibility(View.VISIBLE);
							pickupView.setVisibility(View.GONE);
							deliverView.setVisibility(View.GONE);
							break;
						case 1: // pickup
							counterView.setVisibility(View.GONE);
							pickupView.setVisibility(View.VISIBLE);
							deliverView.setVisibility(View.GONE);
							pickupEdit = (EditText) findViewById(R.id.editText2);
							pickupEdit.requestFocus();
							break;
						case 2: // delivery
							counterView.setVisibility(View.GONE);
							pickupView.setVisibility(View.GONE);
							deliverView.setVisibility(View.VISIBLE);
							deliverEdit = (EditText) findViewById(R.id.editText3);
							deliverEdit.requestFocus();
							break;
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Amount and reference come from ShoppingCart's checkout intent; they are read in
		// onCreate, before any click can use them.
		Bundle extras = getIntent().getExtras();
		amount = extras.getString("amount");
		reference = extras.getString("reference");

	}
}
