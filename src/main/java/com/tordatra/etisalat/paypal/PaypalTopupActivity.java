package com.tordatra.etisalat.paypal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Queues a "PPTU" request that tops up the PayPal account with an amount, and asks for
 * confirmation.
 */
public class PaypalTopupActivity extends BaseActivity implements View.OnClickListener {
    private EditText amountField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypaltopuplayout);
        setupDrawer();
        setupMenuSlider();
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);
        amountField = (EditText) findViewById(R.id.editText1);
        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.paypal);
        FontApplier.applyFont(this, titlebar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String amount = InputValidator.validateAmount(amountField);
            if (amount == null) return;
            clearMessages();
            titleBuffer.append("PPTU").append(' ').append(amount).append(' ')
            .append("<password/>").append(' ').append(getLanguage());
            messageBuffer.append(getResources().getString(R.string.confirmpaypaltopup).replace("<amount>", amount));
            showDialog(DIALOG_CONFIRM);
            break;
        }
    }
}
