/*
 * Collects a merchant id, order number and amount, writes a space-separated command beginning with
 * MMAC into the inherited titleBuffer, and shows a confirmation built from the
 * confirmmastercardpaymerchant string. Confirming closes this screen and opens
 * PasswordMasterCardActivity, while cancelling only closes it. Only button1 is handled.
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

public class MasterCardPayMerchantActivity extends BaseActivity implements View.OnClickListener {

    private EditText merchantIdInput;
    private EditText orderNumberInput;
    private EditText amountInput;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String merchantId = InputValidator.validateMerchantId(merchantIdInput);
            // Each validator returns null on bad input and the handler returns at once, so
            // clearMessages() and the buffer writes below run only when all three values pass.
            if (merchantId == null) return;

            String orderNumber = InputValidator.validateOrderNumber(orderNumberInput);
            if (orderNumber == null) return;

            String amount = InputValidator.validateAmount(amountInput);
            if (amount == null) return;

            clearMessages();
            // For merchant id 77, order 9001 and amount 250, the buffer receives "MMAC 77 9001 250
            // <mcpassword/> <password/> " followed by getLanguage().
            titleBuffer.append("MMAC").append(' ').append(merchantId).append(' ')
            .append(orderNumber).append(' ')
            .append(amount).append(' ').append("<mcpassword/>").append(' ')
            .append("<password/>").append(' ').append(getLanguage());

            // Replaces <mercid>, <orderno> and <amount> in the resource text; a placeholder the
            // string lacks is left unchanged.
            String confirmMsg = getResources().getString(
                    R.string.confirmmastercardpaymerchant).replace("<mercid>",
                            merchantId).replace("<orderno>", orderNumber).replace(
                                    "<amount>", amount);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.notify);
            alertDialogBuilder.setMessage(confirmMsg);

            // Both buttons finish this activity, and only the positive one also starts
            // PasswordMasterCardActivity; the command is already in titleBuffer when either is
            // pressed.
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                        int which) {
                    MasterCardPayMerchantActivity.this.finish();
                    Intent intent = new Intent(
                            MasterCardPayMerchantActivity.this,
                            PasswordMasterCardActivity.class);
                    startActivity(intent);
                    MasterCardPayMerchantActivity.this.finish();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                        int which) {
                    MasterCardPayMerchantActivity.this.finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            // Looked up after show() so that the dialog's message view is in place; the font is
            // applied from the dialog's root view down.
            View messageView = alertDialog.findViewById(android.R.id.message);
            FontApplier.applyFont(this, messageView.getRootView());
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mastercardpaymerchantactivity);

        Button payMerchantButton = (Button) findViewById(R.id.button1);
        payMerchantButton.setOnClickListener(this);

        // The fields map in layout order: editText1 is the merchant id, editText2 the order number
        // and editText3 the amount.
        merchantIdInput = (EditText) findViewById(R.id.editText1);
        orderNumberInput = (EditText) findViewById(R.id.editText2);
        amountInput = (EditText) findViewById(R.id.editText3);
    }
}
