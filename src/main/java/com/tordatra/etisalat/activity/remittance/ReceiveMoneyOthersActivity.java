/*
 * Builds a receive request for a chosen provider and country from four typed fields. onCreate
 * binds two spinners to resource arrays and puts character and length filters on the name fields.
 * onClick reads the provider, runs the validators, then looks up the country code and fills
 * titleBuffer and messageBuffer before asking for the confirmation dialog.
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

import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Receive form. It validates the secret code, first name, last name and reference code in that
 * order, then queues a RECV command for DIALOG_CONFIRM.
 */
public class ReceiveMoneyOthersActivity extends BaseActivity implements OnClickListener {

    private Spinner providerSpinner;
    private EditText secretCodeEditText;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private Spinner countrySpinner;
    private EditText referenceCodeEditText;
    /**
     * These hold spinner positions kept by the listeners. They are 0 until a selection event,
     * which matches the first entry shown.
     */
    private int providerIndex;
    private int countryIndex;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // The provider is read before any validation, but it is only used once every field
                // has passed.
                String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[providerIndex];
                // Each validator returns null on rejection and the click ends there, so later
                // fields are not checked until earlier ones pass.
                String secretCode = InputValidator.validateSecretCode(secretCodeEditText);
                if (secretCode == null) {
                    return;
                }

                String firstName = InputValidator.validateName(firstNameEditText);
                if (firstName == null) {
                    return;
                }
                String lastName = InputValidator.validateSurname(lastNameEditText);
                if (lastName == null) {
                    return;
                }
                String referenceCode = InputValidator.validateReferenceCode(referenceCodeEditText);
                if (referenceCode == null) {
                    return;
                }
                // The country spinner shows country_array while the command takes
                // country_code_array at the same position, so the two arrays must stay parallel.
                String country = getResources().getStringArray(R.array.country_code_array)[countryIndex];
                // This runs only after all four fields pass, so a rejected form leaves the
                // previous buffer content untouched.
                clearMessages();
                // Fields go out separated by spaces: provider, secret code, first name, last name,
                // country code, reference code, the literal <password/>, then the language. For
                // example, provider P, code 1234, names A and B, country code C and reference R
                // give "RECV P 1234 A B C R <password/> " plus the language.
                titleBuffer.append("RECV").append(' ').append(provider).append(' ').append(secretCode).append(' ').append(firstName).append(' ').append(lastName).append(' ').append(country).append(' ').append(referenceCode).append(' ').append("<password/>").append(' ').append(getLanguage());
                // Only the <provider> and <secretcode> placeholders are filled in the confirmation
                // text.
                String msg = getResources().getString(R.string.confirmreceiveremittance);
                msg = msg.replace("<provider>", provider);
                msg = msg.replace("<secretcode>", secretCode);
                messageBuffer.append(msg);
                showDialog(DIALOG_CONFIRM);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receivemoneyotherslayout);
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);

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

        secretCodeEditText = (EditText) findViewById(R.id.editText2);

        firstNameEditText = (EditText) findViewById(R.id.editText3);
        // Name input is limited while typing by ALPHA_FILTER and by a maximum length from the
        // maxBFirstname integer resource. validateName still checks the result on submit.
        firstNameEditText.setFilters(new InputFilter[]{ALPHA_FILTER, new LengthFilter(getResources().getInteger(R.integer.maxBFirstname))});

        lastNameEditText = (EditText) findViewById(R.id.editText4);
        lastNameEditText.setFilters(new InputFilter[]{ALPHA_FILTER, new LengthFilter(getResources().getInteger(R.integer.maxBLastname))});

        countrySpinner = (Spinner) findViewById(R.id.editText5);
        adapter = ArrayAdapter.createFromResource(this, R.array.country_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                countryIndex = arg2;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        referenceCodeEditText = (EditText) findViewById(R.id.editText6);
    }
}
