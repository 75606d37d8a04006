/*
 * Collects a six-digit new password on the parent's PIN screen, under a different title. On enter
 * it puts the digits in place of "<mcpassword/>" in titleBuffer, starts a plain PasswordActivity
 * for the next PIN, and finishes itself. Delete and digit keys behave as in the parent.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.widget.TextView;

import ir.prirator.monies.R;

public class PasswordMasterCardActivity extends PasswordActivity
{
	int requiredLength = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.changepasswordnew);
	}
	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE : 
			if(password.length() > 0)
			{
				password.deleteCharAt(password.length()-1);
				passImages[password.length()].setImageResource(R.drawable.passwordoff); 
			}
			break;
		// enter key
		case 10 :
			// Since requiredLength equals maxPasswordLength, enter only acts once all six digits
			// are in.
			if(password.length() >= requiredLength)
			{
				String request = titleBuffer.toString().replace("<mcpassword/>", password.toString());
				// titleBuffer is emptied and refilled in place with the substituted text.
				titleBuffer.delete(0, titleBuffer.length());
				titleBuffer.append(request);

				// The new PasswordActivity gets no extras, so its sendMessage flag defaults to
				// true and it keeps titleBuffer untouched on entry.
				Intent intent = new Intent(this, PasswordActivity.class);
				startActivity(intent);
				this.finish();
			}
			else
			{
				break;
			}
			break;
		default:
			if(password.length() < maxPasswordLength)
			{
				passImages[password.length()].setImageResource(R.drawable.passwordon);
				password.append((char) primaryCode);
			}				
		}
		refreshKeyboard();
	}
}
