/*
 * Last step of a password change: the new password is typed again and compared with the one that
 * the previous step left in messageBuffer. On a match, the PASS request from titleBuffer is sent
 * with its placeholder replaced by the new password. On a mismatch a toast is shown and the typed
 * entry is kept.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import ir.prirator.monies.R;

public class ChangePasswordVerifyActivity extends PasswordActivity {
    String firstPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so it holds whatever messageBuffer contained when this screen
        // opened.
        firstPassword = messageBuffer.toString();
        setupDrawer();
        setupMenuSlider();
        TextView label = (TextView) findViewById(R.id.titlebar);
        label.setText(R.string.changepasswordverify);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
        case 10:
            if (password.length() >= 4) {
                // A mismatch returns before refreshKeyboard, leaving the typed characters in
                // place.
                if (!firstPassword.equals(password.toString())) {
                    Toast.makeText(this, getResources().getString(R.string.passwordmatch),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // sendMessage receives a single string in which every "<password/>" is replaced by
                // the typed password.
                sendMessage(new String[] { titleBuffer.toString().replace("<password/>", password.toString()) });
            }
            break;
        case -5:
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                passImages[password.length()].setImageResource(R.drawable.passwordoff);
            }
            break;
        default:
            // Same six-character limit as the earlier steps, so matching entries have equal
            // length.
            if (password.length() < 6) {
                passImages[password.length()].setImageResource(R.drawable.passwordon);
                password.append((char) primaryCode);
            }
            break;
        }
        refreshKeyboard();
    }
}
