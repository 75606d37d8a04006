/*
 * Reads a code from one field and, if InputValidator accepts it, fills the inherited buffers with
 * a VALD request line and a confirmation text before opening DIALOG_CONFIRM.
 */
package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Form that buffers a VALD request for a code the user enters and asks for confirmation.
 */
public class ValidateSendMoneyWesternUnionActivity extends BaseActivity implements View.OnClickListener {
	private EditText codeField;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button1:
                // The code is checked by validateAmount. A null return means it was rejected, and
                // the tap ends before clearMessages, so the buffers are left as they were.
                String code = InputValidator.validateAmount(codeField);
                if (code == null) {
                    return;
                }

                clearMessages();
                // The request format is "VALD <code> <password/> <language>", for example "VALD
                // 12345 <password/> <lang>". The password token is appended as literal text.
                titleBuffer.append("VALD")
                        .append(' ')
                        .append(code)
                        .append(' ')
                        .append("<password/>")
                        .append(' ')
                        .append(getLanguage());
                // The <code> placeholder in confirmvalidateremittance is replaced with the
                // accepted code.
                messageBuffer.append(getResources().getString(R.string.confirmvalidateremittance)
                        .replace("<code>", code));
                showDialog(DIALOG_CONFIRM);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validatesendmoneywesternunionactivity);
        ((Button) findViewById(R.id.button1)).setOnClickListener(this);

        codeField = (EditText) findViewById(R.id.editText1);
    }
}
