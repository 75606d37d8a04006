/*
 * Builds a send-money command for either an account number or a mobile number. The
 * destination-type spinner decides which input is shown and read, and the border-type spinner
 * picks domestic or international. Both selections are stored as indices into the same string
 * arrays their adapters were built from. On submit, the chosen labels are mapped to the digits 0
 * or 1 and a command beginning with SMAC goes into the inherited titleBuffer. A confirmation
 * dialog then either closes the screen or moves to PasswordMasterCardActivity.
 */
package com.tordatra.etisalat.mastercard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;
import com.tordatra.etisalat.forms.PasswordMasterCardActivity;

import ir.prirator.monies.R;

public class MasterCardSendMoneyActivity extends BaseActivity implements View.OnClickListener {

    private Spinner destinationTypeSpinner;
    private Spinner borderTypeSpinner;
    private EditText mobileNumberInput;
    private EditText amountInput;
    private EditText accountNumberInput;
    private TextView destinationLabel;
    private LinearLayout mobileNumberLayout;

    /**
     * Index into mc_destinationtype_array, set by the spinner listener; it starts at 0, which the
     * listener treats as the account-number case.
     */
    private int destinationTypeIndex;
    private int borderTypeIndex = 0;
    /**
     * Kept in step with destinationTypeIndex by the spinner listener, and false exactly when
     * position 0 is selected; it starts false to match the initial index 0.
     */
    private boolean isMobileDestination = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String destination;

            // In the mobile case, if linkedText is set, the URL of its first URLSpan replaces the
            // typed number and skips validation.
            if (isMobileDestination) {
                if (linkedText != null) {
                    URLSpan[] spanLinks = linkedText.getSpans(0, linkedText.length(),
                            URLSpan.class);
                    destination = spanLinks[0].getURL();
                } else {
                    destination = InputValidator.validateDestination(mobileNumberInput);
                    if (destination == null) return;
                }
            } else {
                // The null result of validateAccountNo is not checked here; the shared check just
                // below covers it.
                destination = InputValidator.validateAccountNo(accountNumberInput);
            }

            // Catches a rejected account number; the mobile branch has already returned on its own
            // null.
            if (destination == null) return;

            String amount = InputValidator.validateAmount(amountInput);
            if (amount == null) return;

            String[] destinationTypeArray = getResources().getStringArray(
                                    R.array.mc_destinationtype_array);

            // The spinner adapters are built from these same arrays, so a stored position indexes
            // the matching label.
            String destinationType = destinationTypeArray[destinationTypeIndex];
            String[] borderTypeArray = getResources().getStringArray(
                    R.array.mc_boardertype_array);
            String borderType = borderTypeArray[borderTypeIndex];
            String destinationTypeValue = "";
            String borderTypeValue = "";
            // Labels are compared as exact strings: "Account Number" maps to "0" and "Mobile
            // Number" to "1". Any other label leaves destinationTypeValue empty, which puts two
            // spaces in a row in the command.
            if (destinationType.equals("Account Number")) {
                destinationTypeValue = "0";
            } else if (destinationType.equals("Mobile Number")) {
                destinationTypeValue = "1";
            }
            // The same mapping applies to border type: "Domestic" gives "0", "International" gives
            // "1", and any other label gives an empty value.
            if (borderType.equals("Domestic")) {
                borderTypeValue = "0";
            } else if (borderType.equals("International")) {
                borderTypeValue = "1";
            }

            clearMessages();
            // A domestic send of 300 to mobile number 12345 produces "SMAC 1 12345 0 300
            // <mcpassword/> <password/> " followed by getLanguage().
            titleBuffer.append("SMAC").append(' ').append(destinationTypeValue).append(
                    ' ').append(destination).append(' ')
            .append(borderTypeValue).append(' ').append(amount).append(
                    ' ').append("<mcpassword/>").append(' ').append("<password/>").append(
                            ' ').append(getLanguage());

            // The confirmation shows the readable labels, not the 0/1 codes, in its <desttype> and
            // <xboardertype> placeholders.
            String confirmMsg = getResources().getString(
                    R.string.confirmmastercardsendmoney).replace("<desttype>",
                            destinationType).replace("<destination>", destination)
                            .replace("<xboardertype>", borderType).replace("<amount>",
                                    amount);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.notify);
            alertDialogBuilder.setMessage(confirmMsg);

            // Both buttons finish this activity; only the positive one starts
            // PasswordMasterCardActivity.
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                        int which) {
                    MasterCardSendMoneyActivity.this.finish();
                    Intent intent = new Intent(
                            MasterCardSendMoneyActivity.this,
                            PasswordMasterCardActivity.class);
                    startActivity(intent);
                    MasterCardSendMoneyActivity.this.finish();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                        int which) {
                    MasterCardSendMoneyActivity.this.finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            // Found after show() so that the message view exists; the font is applied from the
            // dialog's root view.
            View messageView = alertDialog.findViewById(android.R.id.message);
            FontApplier.applyFont(this, messageView.getRootView());
            break;
        case R.id.imageButton1:
            pickContact();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mastercardsendmoneyactivity);

        Button sendMoneyButton = (Button) findViewById(R.id.button1);
        sendMoneyButton.setOnClickListener(this);

        ImageButton pickContactButton = (ImageButton) findViewById(R.id.imageButton1);
        pickContactButton.setOnClickListener(this);

        destinationTypeSpinner = (Spinner) findViewById(R.id.spinner1);
        borderTypeSpinner = (Spinner) findViewById(R.id.spinner2);
        mobileNumberInput = (EditText) findViewById(R.id.editText1);
        amountInput = (EditText) findViewById(R.id.editText2);
        accountNumberInput = (EditText) findViewById(R.id.editText3);
        destinationLabel = (TextView) findViewById(R.id.textView2);
        mobileNumberLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        // Aliases the inherited phoneInput to the mobile-number box, so inherited code using
        // phoneInput acts on this field.
        phoneInput = mobileNumberInput;

        ArrayAdapter<CharSequence> destinationTypeAdapter = ArrayAdapter.createFromResource(
                this, R.array.mc_destinationtype_array,
                android.R.layout.simple_spinner_item);
        destinationTypeAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        destinationTypeSpinner.setAdapter(destinationTypeAdapter);

        // Each selection records the index and swaps the visible input, clearing the newly shown
        // field; submit reads only the field that matches isMobileDestination.
        destinationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                destinationTypeIndex = position;
                // Position 0 is an account number, anything else a mobile number
                if (position == 0) {
                    isMobileDestination = false;
                    destinationLabel.setText(getResources().getString(
                                    R.string.destinationaccount)
                    );
                    // INVISIBLE hides the mobile row but keeps its space in the layout, so the
                    // form does not shift when the type changes.
                    mobileNumberLayout.setVisibility(View.INVISIBLE);
                    accountNumberInput.setVisibility(View.VISIBLE);
                    accountNumberInput.setText("");
                } else {
                    isMobileDestination = true;
                    destinationLabel.setText(getResources().getString(
                                    R.string.destination)
                    );
                    mobileNumberLayout.setVisibility(View.VISIBLE);
                    mobileNumberInput.setText("");
                    accountNumberInput.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<CharSequence> borderTypeAdapter = ArrayAdapter.createFromResource(
                this, R.array.mc_boardertype_array,
                android.R.layout.simple_spinner_item);
        borderTypeAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        borderTypeSpinner.setAdapter(borderTypeAdapter);

        borderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Only stored here; it is read on the next submit to pick the border label.
                borderTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
