/*
 * Collects a bill code, bill account and amount, writes a space-separated command beginning with
 * BMAC into the inherited titleBuffer, and shows a confirmation built from the
 * confirmmastercardpaybills string. Confirming closes this screen and opens
 * PasswordMasterCardActivity, while cancelling only closes it. There is no contact picker and no
 * linked destination here.
 */
package com.tordatra.etisalat.mastercard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;
import com.tordatra.etisalat.forms.PasswordMasterCardActivity;

import ir.prirator.monies.R;

public class MasterCardPayBillsActivity extends BaseActivity implements View.OnClickListener {

    private EditText billCodeInput;
    private EditText billAccountInput;
    private EditText amountInput;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String billCode = InputValidator.validateBillCode(billCodeInput);
            // The validators return null for rejected input and the handler returns immediately,
            // so a rejected click never reaches clearMessages() or the buffer writes.
            if (billCode == null) return;

            String billAccount = InputValidator.validateBillAccount(billAccountInput);
            if (billAccount == null) return;

            String amount = InputValidator.validateAmount(amountInput);
            if (amount == null) return;

            clearMessages();
            // For bill code 10, account 2034 and amount 150, the buffer receives "BMAC 10 2034 150
            // <mcpassword/> <password/> " plus the language from getLanguage().
            titleBuffer.append("BMAC").append(' ').append(billCode).append(' ')
            .append(billAccount).append(' ').append(amount).append(' ').append(
                    "<mcpassword/>").append(' ')
            .append("<password/>").append(' ').append(getLanguage());

            // Replaces <billcode>, <billacc> and <amount> in the resource text; any placeholder
            // the string lacks is simply not changed.
            String confirmMsg = getResources().getString(
                    R.string.confirmmastercardpaybills).replace("<billcode>",
                            billCode).replace("<billacc>", billAccount).replace(
                                    "<amount>", amount);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.notify);
            alertDialogBuilder.setMessage(confirmMsg);

            // Both buttons finish this activity, and only the positive one starts
            // PasswordMasterCardActivity; titleBuffer already holds the full command by the time
            // either is pressed.
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                        int which) {
                    MasterCardPayBillsActivity.this.finish();
                    Intent intent = new Intent(
                            MasterCardPayBillsActivity.this,
                            PasswordMasterCardActivity.class);
                    startActivity(intent);
                    MasterCardPayBillsActivity.this.finish();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                        int which) {
                    MasterCardPayBillsActivity.this.finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            // Looked up after show() so that the dialog's message view exists; the font is then
            // applied from its root view down.
            View messageView = alertDialog.findViewById(android.R.id.message);
            FontApplier.applyFont(this, messageView.getRootView());
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mastercardpaybillsactivity);

        Button payBillsButton = (Button) findViewById(R.id.button1);
        payBillsButton.setOnClickListener(this);

        // The fields map in layout order: editText1 is the bill code, editText2 the bill account
        // and editText3 the amount.
        billCodeInput = (EditText) findViewById(R.id.editText1);
        billAccountInput = (EditText) findViewById(R.id.editText2);
        amountInput = (EditText) findViewById(R.id.editText3);
    }
}
