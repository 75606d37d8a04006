/*
 * Second step of a password change: the new password is typed on the keypad inherited from
 * PasswordActivity and passed to ChangePasswordVerifyActivity through messageBuffer. The PASS
 * request that the previous step left in titleBuffer is not touched here.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ir.prirator.monies.R;

public class ChangePasswordNewActivity extends PasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = (TextView) findViewById(R.id.titlebar);
        label.setText(R.string.changepasswordnew);
        setupDrawer();
        setupMenuSlider();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
        case 10:
            // Code 10 submits only with 4 to 6 characters; a shorter entry stays on this screen.
            if (password.length() >= 4) {
                // The verify screen reads messageBuffer as the first entry to compare against.
                messageBuffer.append(password.toString());
                Intent intent = new Intent(this, ChangePasswordVerifyActivity.class);
                startActivity(intent);
                finish();
            }
            break;
        // Code -5 removes the last character; the indicator switched off is at the new length, so
        // deleting the 3rd character clears passImages[2].
        case -5:
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                passImages[password.length()].setImageResource(R.drawable.passwordoff);
            }
            break;
        default:
            // Any other code is appended as a character, up to six; the indicator lit is at the
            // old length, so the first digit lights passImages[0].
            if (password.length() < 6) {
                passImages[password.length()].setImageResource(R.drawable.passwordon);
                password.append((char) primaryCode);
            }
            break;
        }
        refreshKeyboard();
    }

}
