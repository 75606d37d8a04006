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
 * Queues a "PPRG" request that links a PayPal e-mail address, and asks for confirmation.
 */
public class PaypalRegistrationActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypalregistrationlayout);
        setupDrawer();
        setupMenuSlider();
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);
        emailField = (EditText) findViewById(R.id.editText1);
        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.paypal);
        FontApplier.applyFont(this, titlebar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String email = InputValidator.validateEmail(emailField);
            if (email == null) return;
            clearMessages();
            titleBuffer.append("PPRG").append(' ').append(email).append(' ')
            .append("<password/>").append(' ').append(getLanguage());
            messageBuffer.append(getResources().getString(R.string.confirmpaypalregistration).replace("<email>", email));
            showDialog(DIALOG_CONFIRM);
            break;
        }
    }
}
