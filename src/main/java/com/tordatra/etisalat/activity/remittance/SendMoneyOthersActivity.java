/*
 * Builds a SEND command from a stored beneficiary record, a provider, payment type, currency,
 * promo code and amount. onCreate reads the beneficiary names from AppDatabase once and binds four
 * spinners whose listeners keep the selected positions in fields. onClick fetches the selected
 * beneficiary's full record by name, validates the amount, and fills titleBuffer and messageBuffer
 * before opening DIALOG_CONFIRM.
 */
package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class SendMoneyOthersActivity extends BaseActivity implements OnClickListener {

    private String[] paymentTypes = {"FULL", "PARTIAL", "ADVANCE", "OTHERS"};
    private Spinner providerSpinner;
    private Spinner beneficiarySpinner;
    private Spinner paymentTypeSpinner;
    private Spinner currencySpinner;
    private EditText promoCodeEditText;
    private EditText amountEditText;
    /**
     * These names are read from AppDatabase when the activity is created. The spinner adapter is
     * built on this array, so beneficiaries added later appear only after the activity is created
     * again.
     */
    private String[] beneficiaries;
    /**
     * Position in beneficiaries, updated by the beneficiary spinner and 0 by default.
     */
    private int beneficiaryIndex;
    private int pendingIndex;
    private int providerIndex;
    private int currencyIndex;
    private int paymentTypeIndex;
    public static int lastSelectedIndex;

    public static int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    public static void setLastSelectedIndex(int aLastSelectedIndex) {
        lastSelectedIndex = aLastSelectedIndex;
    }

    ArrayAdapter<CharSequence> beneficiaryAdapter;
    ArrayAdapter<CharSequence> providerAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // The selected name is looked up in AppDatabase again. No beneficiary stored, or a
                // null or empty record, ends the click without any message.
                String[] beneficiary = beneficiaries.length == 0 ? null : AppDatabase.getBeneficiary(this, beneficiaries[beneficiaryIndex]);
                if ((beneficiary == null) || (beneficiary.length == 0)) {
                    return;
                }
                // The provider name comes from the same array that fills the provider spinner, at
                // the position its listener stored.
                String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[providerIndex];
                // The promo code is taken as typed, with only the input filters from onCreate
                // applied. An empty code leaves two spaces in a row in the command.
                String promoCode = promoCodeEditText.getText().toString();
                // The amount is checked after the beneficiary lookup. A null result ends the click
                // before the buffers are cleared.
                String amount = InputValidator.validateAmount(amountEditText);
                if (amount == null) {
                    return;
                }
                clearMessages();
                // The record must have at least twelve entries, as indexes 1 through 11 are read.
                // They are joined with underscores into one field, and entry 5 loses every '+', so
                // "+123" becomes "123". Payment type and currency are sent as spinner positions,
                // not as text: a currency at position 2 goes out as "2".
                titleBuffer.append("SEND").append(' ').append(provider).append(' ').append(beneficiary[1]).append('_').append(beneficiary[2]).append('_').append(beneficiary[3]).append('_').append(beneficiary[4]).append('_').append(beneficiary[5].replace("+", "")).append('_').append(beneficiary[6]).append('_').append(beneficiary[7]).append('_').append(beneficiary[8]).append('_').append(beneficiary[9]).append('_').append(beneficiary[10]).append('_').append(beneficiary[11]).append(' ').append(amount).append(' ').append(paymentTypeIndex).append(' ').append(currencyIndex).append(' ').append(promoCode).append(' ').append("<password/>").append(' ').append(getLanguage());
                // The confirmation text names the beneficiary by entry 1 of the record, along with
                // the amount and provider.
                String msg = getResources().getString(R.string.confirmsendremittance);
                msg = msg.replace("<amount>", amount);
                msg = msg.replace("<beneficiary>", beneficiary[1]);
                msg = msg.replace("<provider>", provider);
                messageBuffer.append(msg);
                showDialog(DIALOG_CONFIRM);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmoneyotherslayout);
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);

        providerSpinner = (Spinner) findViewById(R.id.editText1);
        // The names are read once here. An empty array gives an empty spinner, and onClick checks
        // for that before indexing.
        beneficiaries = AppDatabase.getBeneficiaryNames(this);
        beneficiaryAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, beneficiaries);
        providerAdapter = ArrayAdapter.createFromResource(this, R.array.send_remittance_provider_array, android.R.layout.simple_spinner_item);
        // beneficiaryAdapter and providerAdapter each get the drop-down layout, one here and the
        // other after the provider spinner is wired.
        beneficiaryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(providerAdapter);
        providerSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                providerIndex = arg2;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        beneficiarySpinner = (Spinner) findViewById(R.id.editText2);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beneficiarySpinner.setAdapter(beneficiaryAdapter);
        beneficiarySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                beneficiaryIndex = arg2;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        paymentTypeSpinner = (Spinner) findViewById(R.id.editText3);
        // Payment types come from payment_type_array. The chosen position, not its label, is what
        // goes into the command.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.payment_type_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentTypeSpinner.setAdapter(adapter);
        paymentTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                paymentTypeIndex = arg2;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        currencySpinner = (Spinner) findViewById(R.id.editText4);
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

        promoCodeEditText = (EditText) findViewById(R.id.editText5);
        // Promo code typing is limited to SYMBOL_ALNUM_FILTER characters and a length from the
        // maxPromocode resource. No further check runs on submit.
        promoCodeEditText.setFilters(new InputFilter[]{SYMBOL_ALNUM_FILTER, new LengthFilter(getResources().getInteger(R.integer.maxPromocode))});
        amountEditText = (EditText) findViewById(R.id.editText6);
    }
}
