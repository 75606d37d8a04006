/*
 * Collects a provider, a currency and an amount, and on the button turns them into a quote request
 * queued for confirmation. onCreate binds each spinner to a string array and records the chosen
 * position in a field. onClick reads the same arrays back at those positions, so the spinner and
 * the lookup must use the same array.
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

/**
 * Quote form for providers from send_remittance_provider_array. A valid amount queues a QUTE
 * command and a confirmation text, then opens DIALOG_CONFIRM.
 */
public class GetQuoteOthersActivity extends BaseActivity implements OnClickListener {

    private Spinner providerSpinner;
    private Spinner currencySpinner;
    private EditText amountEditText;
    private EditText dealPackageEditText;
    /**
     * These hold the positions last reported by the spinners' listeners. They start at 0, the
     * first entry of each spinner, until a selection event updates them.
     */
    private int providerIndex;
    private int currencyIndex;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // A null result means the amount was rejected, so nothing is queued and the
                // buffers keep their earlier content.
                String amount = InputValidator.validateAmount(amountEditText);
                if (amount == null) {
                    return;
                }
                // This is called only once the amount has passed, before anything is appended to
                // titleBuffer and messageBuffer.
                clearMessages();
                String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[providerIndex];
                String currency = getResources().getStringArray(R.array.currency_array)[currencyIndex];
                // Fields are separated by single spaces in a fixed order. Provider P, currency C
                // and amount 250 give "QUTE P C 250 <password/> " followed by the getLanguage()
                // value. The <password/> text is appended literally.
                titleBuffer.append("QUTE").append(' ').append(provider).append(' ').append(currency).append(' ').append(amount).append(' ').append("<password/>").append(' ').append(getLanguage());
                // The <amount> and <currency> placeholders in the confirmation text are replaced,
                // every occurrence of each. Any other placeholder is left as is.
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

        setContentView(R.layout.getquoteotherslayout);
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);

        // The provider spinner sits under the id editText1 in this layout. Its adapter and the
        // lookup in onClick both use send_remittance_provider_array.
        providerSpinner = (Spinner) findViewById(R.id.editText1);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.send_remittance_provider_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(adapter);
        providerSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                providerIndex = arg2;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        dealPackageEditText = (EditText) findViewById(R.id.editText2);
        currencySpinner = (Spinner) findViewById(R.id.editText3);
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

        amountEditText = (EditText) findViewById(R.id.editText4);
    }
}
