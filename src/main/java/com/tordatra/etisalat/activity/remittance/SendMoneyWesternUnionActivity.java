/*
 * Collects a stored beneficiary, a provider and an amount, then builds a SEND request line in
 * titleBuffer and a confirmation text in messageBuffer before opening the inherited DIALOG_CONFIRM
 * dialog. onCreate fills the beneficiary spinner from AppDatabase and fills the provider and
 * currency spinners from resource arrays. The selection listeners keep beneficiaryIndex and
 * providerIndex current, and onClick uses those indices to read back from beneficiaryNames and the
 * provider array. This class sends nothing itself; it only fills the inherited buffers and then
 * shows the dialog.
 */
package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class SendMoneyWesternUnionActivity extends BaseActivity implements View.OnClickListener {
	private Spinner beneficiarySpinner;
	private Spinner providerSpinner;
	/**
	 * Filled from the spinner that shows send_remittance_provider_array, and used as an index
	 * into that array.
	 */
	private int providerIndex;
	private EditText providerOther;
	private Spinner currencySpinner;
	private EditText amountField;

	/**
	 * Position in beneficiaryNames, kept by the beneficiary spinner's listener. It stays 0 until a
	 * selection event arrives.
	 */
	private int beneficiaryIndex;
	/**
	 * Loaded once in onCreate and also used as the spinner adapter's data, so a spinner position
	 * indexes this array directly. An empty array means no beneficiaries are stored, which onClick
	 * checks before indexing.
	 */
	private String[] beneficiaryNames;

    @Override
   	public void onClick(View v)
   	{
   		switch (v.getId())
   		{
   			case R.id.button1:
   				// The beneficiary is looked up by the display name shown in the spinner. With no
   				// beneficiary stored, or a null or empty result, the tap ends silently.
   				String[] account =  beneficiaryNames.length == 0 ? null : AppDatabase.getBeneficiary(this, beneficiaryNames[beneficiaryIndex]);
                   if (account == null || account.length == 0) {
                       return;
                   }


                   // Entries are compared by their text. Only the entry equal to "Other" switches
                   // to the free-text field, whose input is already limited by SYMBOL_ALNUM_FILTER
                   // and the maxProvider length.
                   String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[providerIndex];
                   if (provider.equals("Other")) {
                       provider = InputValidator.validateProvider(providerOther);
                       if (provider == null) {
                           return;
                       }
                   }

                   // Validators return null to reject input. Each check comes before
                   // clearMessages, so a rejected field returns with the buffers untouched.
                   String amount = InputValidator.validateAmount(amountField);
                   if (amount == null) {
                       return;
                   }

                   // account[5] holds "<country code>~<state code>" as AddBeneficiariesActivity
                   // stores it; the country code is the part before '~'.
                   String country = account[5].split("~")[0];

                   clearMessages();
                   // The request is space-separated. It holds SEND, then account[1] to account[11]
                   // joined by '_' (with account[5] cut to its country code), then the provider,
                   // the amount, the literal <password/> token and the language. For example,
                   // fields a to k with account[5] = "XX~NY", provider P and amount 100 give "SEND
                   // a_b_c_d_XX_f_g_h_i_j_k P 100 <password/> <lang>".
                   titleBuffer.append("SEND")
                           .append(' ')
                           .append(account[1])
                           .append('_').append(account[2])
                           .append('_').append(account[3])
                           .append('_').append(account[4])
                           .append('_').append(country)
                           .append('_').append(account[6])
                           .append('_').append(account[7])
                           .append('_').append(account[8])
                           .append('_').append(account[9])
                           .append('_').append(account[10])
                           .append('_').append(account[11])
                           .append(' ').append(provider)
                           .append(' ').append(amount)
                           .append(' ').append("<password/>")
                           .append(' ').append(getLanguage());

                   // The confirmsendremittance string has its <amount>, <beneficiary> and
                   // <provider> placeholders replaced. The beneficiary shown is account[1].
                   String message = getResources().getString(R.string.confirmsendremittance)
                           .replace("<amount>", amount)
                           .replace("<beneficiary>", account[1])
                           .replace("<provider>", provider);

                   messageBuffer.append(message);
                   // Nothing is sent in this method. The filled buffer is left for DIALOG_CONFIRM.
                   showDialog(DIALOG_CONFIRM);
                   break;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmoneywesternunionlayout);
        ((Button) findViewById(R.id.button1)).setOnClickListener(this);

        beneficiarySpinner = (Spinner) findViewById(R.id.editText1);
        beneficiaryNames = AppDatabase.getBeneficiaryNames(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, beneficiaryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beneficiarySpinner.setAdapter(adapter);
        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
            {
                beneficiaryIndex = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        providerSpinner = (Spinner) findViewById(R.id.editText2);
        ArrayAdapter<CharSequence> providerAdapter = ArrayAdapter.createFromResource(
                this, R.array.send_remittance_provider_array, android.R.layout.simple_spinner_item);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(providerAdapter);
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
            {
                providerIndex = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        providerOther = (EditText) findViewById(R.id.editText3);
        providerOther.setFilters(new InputFilter[] {
                SYMBOL_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxProvider))
        });

        // The currency spinner is disabled and pinned to the first currency_array entry. onClick
        // never reads it, so it only displays the currency.
        currencySpinner = (Spinner) findViewById(R.id.editText4);
        ArrayAdapter currencyAdapter = ArrayAdapter.createFromResource(
                this, R.array.currency_array, android.R.layout.simple_spinner_item);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
            {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        currencySpinner.setEnabled(false);
        currencySpinner.setSelection(0);

        // The amount field gets no input filter here. Its checks happen only in
        // InputValidator.validateAmount on click.
        amountField = (EditText) findViewById(R.id.editText5);
    }
}
