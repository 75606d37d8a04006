/*
 * Western Union quote form: the user picks a country and a currency and enters an amount, and the
 * button queues a QUTE command plus confirmation text for DIALOG_CONFIRM. Spinner listeners store
 * the chosen positions, which onClick later uses as indexes into resource arrays.
 */
package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class GetQuoteWesternUnionActivity extends BaseActivity implements OnClickListener {

	private Spinner countrySpinner;
	private Spinner currencySpinner;
	private EditText amountEditText;
	/**
	 * These default to 0, the first entry of each spinner, until a selection event updates them.
	 */
	private int countryIndex;
	private int currencyIndex;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// A rejected amount stops the click before any buffer is touched.
			String amount = InputValidator.validateAmount(amountEditText);
			if (amount == null) {
				return;
			}
			clearMessages();
			// The spinner displays country_array, but the command takes the entry at the same
			// position in country_code_array. Both arrays must therefore list countries in the
			// same order and have equal length: position 3 in one must be the same country as
			// position 3 in the other.
			String country = getResources().getStringArray(R.array.country_code_array)[countryIndex];
			String currency = getResources().getStringArray(R.array.currency_array)[currencyIndex];
			// This uses the same layout as the other-provider quote, with a country code in the
			// second field: "QUTE", code, currency, amount, the literal <password/> and the
			// language, separated by single spaces.
			titleBuffer.append("QUTE").append(' ').append(country).append(' ').append(currency).append(' ').append(amount).append(' ').append("<password/>").append(' ').append(getLanguage());
			String msg = getResources().getString(R.string.confirmrequestremittancequote);
			msg = msg.replace("<amount>", amount);
			msg = msg.replace("<currency>", currency);
			messageBuffer.append(msg);
			showDialog(DIALOG_CONFIRM);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getquotewesternunionlayout);
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);
		countrySpinner = (Spinner) findViewById(R.id.editText1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.country_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(adapter);
		countrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				countryIndex = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		currencySpinner = (Spinner) findViewById(R.id.editText2);
		adapter = ArrayAdapter.createFromResource(this, R.array.currency_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(adapter);
		currencySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				currencyIndex = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		amountEditText = (EditText) findViewById(R.id.editText3);
	}
}
