/*
 * Lets the user enter a new nickname and, after validation, prepares an ALIS request in
 * titleBuffer and a confirmation text in messageBuffer, then shows the confirm dialog. The title
 * bar shows the profile label in the app font.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nicknameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changenicknamelayout);
        setupDrawer();
        setupMenuSlider();
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);
        nicknameField = (EditText) findViewById(R.id.editText1);
        TextView titlebar = ((TextView)findViewById(R.id.titlebar));
		titlebar.setText(R.string.profile);
		FontApplier.applyFont(this, titlebar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String nickName = InputValidator.validateNicknameChange(nicknameField);
            // A null result means the validator rejected the input, so no request is prepared.
            if (nickName == null) {
                return;
            }
            clearMessages();
            // Builds "ALIS <nickname> <password/> <language>", with the nickname upper-cased and
            // its spaces replaced by "_", so "my name" is sent as "MY_NAME"; the confirmation text
            // keeps the nickname as typed.
            titleBuffer.append("ALIS").append(' ').append(nickName.replaceAll(" ", "_").toUpperCase()).append(' ').
            append("<password/>").append(' ').
            append(getLanguage());
            String text = getResources().getString(R.string.confirmchangenickname).replace("<nickname>", nickName);
            messageBuffer.append(text);
            showDialog(DIALOG_CONFIRM);
            break;
        }
    }
}
