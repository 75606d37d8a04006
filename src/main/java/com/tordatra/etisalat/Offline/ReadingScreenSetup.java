/*
 * Builds the reading screen for Mp3NfcOffReadingActivity: closes its dialogs, sets the layout,
 * keeps the screen on and hands the status and input text views back to the activity.
 */
package com.tordatra.etisalat.Offline;

import android.view.WindowManager;
import android.widget.TextView;

import ir.prirator.monies.R;

public class ReadingScreenSetup {
	
	Mp3NfcOffReadingActivity activity;

	public ReadingScreenSetup(Mp3NfcOffReadingActivity parentActivity){
		this.activity = parentActivity;
	}

	public void setupView() {
		
		// Closing the dialogs first keeps them from sitting over the content that is being
		// replaced.
		activity.dismissDialogs();
		activity.setContentView(R.layout.activity_mp3nfc_reading);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.setStatusView((TextView) activity.findViewById(R.id.statusEditText));
		activity.setInputView((TextView) activity.findViewById(R.id.editText1));
		
	}

	
}
