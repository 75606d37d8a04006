/*
 * First step of a password change: the current password is typed on the inherited keypad and
 * placed into a PASS request in titleBuffer, then ChangePasswordNewActivity opens. The request
 * keeps its <password/> placeholder, which the verify step fills with the new password.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ir.prirator.monies.R;

public class ChangePasswordOldActivity extends PasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = (TextView) findViewById(R.id.titlebar);
        label.setText(R.string.changepasswordold);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
        case 10:
            if (password.length() >= 4) {
                // The buffers are cleared only on a valid submit, right before the new request is
                // built.
                clearMessages();
                // Gives "PASS <old> <password/> <language>"; with old 1234 and new 5678, the
                // verify step sends "PASS 1234 5678 <language>".
                titleBuffer.append("PASS").append(' ').append(password.toString()).append(' ').
                append("<password/>").append(' ').
                append(getLanguage());
                Intent intent = new Intent(this, ChangePasswordNewActivity.class);
                startActivity(intent);
                finish();
            }
            break;
        // Code -5 deletes the last character and switches off the indicator at the new length.
        case -5:
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                passImages[password.length()].setImageResource(R.drawable.passwordoff);
            }
            break;
        // Any other code adds a character while fewer than six are typed.
        default:
            if (password.length() < 6) {
                passImages[password.length()].setImageResource(R.drawable.passwordon);
                password.append((char) primaryCode);
            }
            break;
        }
        refreshKeyboard();
    }

}
