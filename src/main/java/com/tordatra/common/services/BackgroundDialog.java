package com.tordatra.common.services;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import ir.prirator.monies.R;

public class BackgroundDialog extends ListActivity {

	public BroadcastReceiver receiver;
	public AlertDialog dialog;

	public void showMessageDialog(String Message) {

		dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.notify);
		dialog.setCancelable(false);

		TextView txtMessage = new TextView(this);
		txtMessage.setTypeface(null, Typeface.BOLD);
		txtMessage.setTextSize(16);
		txtMessage.setText(Message);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.setView(txtMessage);

		dialog.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BackgroundDialog.this.finish();

			}
		});

		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		IntentFilter intentFilter = new IntentFilter();

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

			}
		};
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String textToDisplay = extras.getString(Intent.EXTRA_TEXT);
		if (textToDisplay.equalsIgnoreCase("DISMISS")) {
			this.finish();
			return;
		}

		showMessageDialog(textToDisplay);

	}

}
