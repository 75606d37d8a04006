/*
 * Collects an alias and an account name, writes a command beginning with RMAC into the inherited
 * titleBuffer, and puts the filled-in confirmmastercardregistration text into the inherited
 * messageBuffer before asking for confirmation.
 */
package com.tordatra.etisalat.mastercard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class MasterCardRegistrationActivity extends BaseActivity implements View.OnClickListener {

    private EditText aliasInput;
    private EditText accountNameInput;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String alias = InputValidator.validateAlias(aliasInput);
            if (alias == null) return;

            String accountName = InputValidator.validateListAccount(accountNameInput);
            if (accountName == null) return;

            clearMessages();
            // For alias home and account Savings, the buffer gets "RMAC home Savings <password/> "
            // plus getLanguage(); unlike the other card commands it carries no <mcpassword/>
            // token.
            titleBuffer.append("RMAC").append(' ').append(alias).append(' ')
            .append(accountName).append(' ')
            .append("<password/>").append(' ').append(getLanguage());

            String confirmMsg = getResources().getString(
                    R.string.confirmmastercardregistration).replace(
                            "<alias>", alias).replace("<listaccountname>",
                                    accountName);

            // The confirmation goes into messageBuffer and is shown through DIALOG_CONFIRM rather
            // than through a local AlertDialog.
            messageBuffer.append(confirmMsg);

            // showDialog(int) is the Activity managed-dialog call that reaches onCreateDialog;
            // this class overrides neither that nor onPrepareDialog, so inherited code decides
            // what confirming does.
            showDialog(DIALOG_CONFIRM);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mastercardregistrationactivity);

        Button registerButton = (Button) findViewById(R.id.button1);
        registerButton.setOnClickListener(this);

        aliasInput = (EditText) findViewById(R.id.editText1);
        accountNameInput = (EditText) findViewById(R.id.editText2);
    }
}
