/*
 * Collects a destination, merchant id and amount, writes a space-separated command beginning with
 * TMAC into the inherited titleBuffer, and asks the user to confirm. Confirming closes this screen
 * and opens PasswordMasterCardActivity, while cancelling only closes it. button1 submits, and
 * imageButton1 starts the inherited contact picker.
 */
package com.tordatra.etisalat.mastercard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;
import com.tordatra.etisalat.forms.PasswordMasterCardActivity;

import ir.prirator.monies.R;

public class MasterCardBuyAirtimeActivity extends BaseActivity implements View.OnClickListener {

    private EditText destinationInput;
    private EditText merchantIdInput;
    private EditText amountInput;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String destination;
            // When the inherited linkedText is set, the URL of its first URLSpan becomes the
            // destination, and the destination box is neither read nor validated.
            if (linkedText != null) {
                URLSpan[] spanLinks = linkedText.getSpans(0, linkedText.length(),
                        URLSpan.class);
                destination = spanLinks[0].getURL();
            } else {
                destination = InputValidator.validateDestination(destinationInput);
                // Each validator returns null on bad input and the handler returns at once, so
                // clearMessages() and the buffer writes below run only when every value has
                // passed.
                if (destination == null) return;
            }

            String mercid = InputValidator.validateMerchantId(merchantIdInput);
            if (mercid == null) return;

            String amount = InputValidator.validateAmount(amountInput);
            if (amount == null) return;

            clearMessages();
            // With destination 12345, merchant id 77 and amount 500, the buffer gets "TMAC 12345
            // 77 500 <mcpassword/> <password/> " followed by getLanguage(); both password tokens
            // are appended as literal text.
            titleBuffer.append("TMAC").append(' ').append(destination).append(' ')
            .append(mercid).append(' ').append(amount).append(' ').append(
                    "<mcpassword/>").append(' ')
            .append("<password/>").append(' ').append(getLanguage());

            // Fills the three placeholders of the confirmmastercardbuyairtime string; a
            // placeholder absent from the resource is left as it is, since replace finds nothing
            // to change.
            String confirmMsg = getResources().getString(
                    R.string.confirmmastercardbuyairtime).replace("<destMsisdn>",
                            destination).replace("<mercid>", mercid).replace(
                                    "<amount>", amount);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.notify);
            alertDialogBuilder.setMessage(confirmMsg);

            // Both buttons finish this activity, and only the positive one also starts
            // PasswordMasterCardActivity; the command is already in titleBuffer by the time either
            // is pressed.
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                        int which) {
                    MasterCardBuyAirtimeActivity.this.finish();
                    Intent intent = new Intent(
                            MasterCardBuyAirtimeActivity.this,
                            PasswordMasterCardActivity.class);
                    startActivity(intent);
                    MasterCardBuyAirtimeActivity.this.finish();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                        int which) {
                    MasterCardBuyAirtimeActivity.this.finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            // The message view is looked up after show(), once the dialog has its views, and the
            // font is applied to the whole dialog through its root view.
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
        setContentView(R.layout.mastercardbuyairtimelayout);

        Button buyAirtimeButton = (Button) findViewById(R.id.button1);
        buyAirtimeButton.setOnClickListener(this);

        ImageButton pickContactButton = (ImageButton) findViewById(R.id.imageButton1);
        pickContactButton.setOnClickListener(this);

        destinationInput = (EditText) findViewById(R.id.editText1);
        merchantIdInput = (EditText) findViewById(R.id.editText2);
        amountInput = (EditText) findViewById(R.id.editText3);
        // Points the inherited phoneInput at the destination box, so inherited code that works
        // through phoneInput acts on this same field.
        phoneInput = destinationInput;
    }
}
