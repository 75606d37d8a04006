/*
 * Receive form fixed to Western Union. It validates the secret code, first name, last name,
 * reference code and phone in that order, then queues a RECV command and confirmation text for
 * DIALOG_CONFIRM. Unlike the other-provider receive form it has no spinners and sends the provider
 * as the constant WESTERNUNION.
 */
package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class ReceiveMoneyWesternUnionActivity extends BaseActivity implements OnClickListener {

    private EditText secretCodeEditText;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText refCodeEditText;
    private EditText phoneEditText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:

                // Each validator returns null on bad input and the click stops at the first
                // failing field. The buffers are only cleared and filled once all five fields
                // pass.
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
                String refCode = InputValidator.validateReferenceCode(refCodeEditText);
                if (refCode == null) {
                    return;
                }
                // The phone number is checked with validateDestination and sent as the last data
                // field, after the reference code.
                String refPhone = InputValidator.validateDestination(phoneEditText);
                if (refPhone == null) {
                    return;
                }
                clearMessages();
                // With code 1234, names A and B, reference R and phone 555, the command reads
                // "RECV WESTERNUNION 1234 A B R 555 <password/> " followed by the language.
                titleBuffer.append("RECV").append(' ').append("WESTERNUNION").append(' ').append(secretCode).append(' ').append(firstName).append(' ').append(lastName).append(' ').append(refCode).append(' ').append(refPhone).append(' ').append("<password/>").append(' ').append(getLanguage());
                String msg = getResources().getString(R.string.confirmreceiveremittancewesternunion);
                // The provider placeholder is filled with the same constant that goes into the
                // command.
                msg = msg.replace("<provider>", "WESTERNUNION");
                msg = msg.replace("<secretcode>", secretCode);
                messageBuffer.append(msg);
                showDialog(DIALOG_CONFIRM);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receivemoneywesternunionlayout);
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);

        secretCodeEditText = (EditText) findViewById(R.id.editText1);

        firstNameEditText = (EditText) findViewById(R.id.editText2);
        // Names here use SYMBOL_ALNUM_FILTER rather than the ALPHA_FILTER of the other receive
        // form, with the same length resources.
        firstNameEditText.setFilters(new InputFilter[]{SYMBOL_ALNUM_FILTER, new LengthFilter(getResources().getInteger(R.integer.maxBFirstname))});

        lastNameEditText = (EditText) findViewById(R.id.editText3);
        lastNameEditText.setFilters(new InputFilter[]{SYMBOL_ALNUM_FILTER, new LengthFilter(getResources().getInteger(R.integer.maxBLastname))});

        phoneEditText = (EditText) findViewById(R.id.editText5);

        // The reference code field takes its length cap from the maxSecretCode resource. The ids
        // editText4 and editText5 hold the reference and phone fields respectively.
        refCodeEditText = (EditText) findViewById(R.id.editText4);
        refCodeEditText.setFilters(new InputFilter[]{SYMBOL_ALNUM_FILTER, new LengthFilter(getResources().getInteger(R.integer.maxSecretCode))});
    }
}
