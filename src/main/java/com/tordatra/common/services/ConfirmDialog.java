package com.tordatra.common.services;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.tordatra.common.SmsSender;
import com.tordatra.etisalat.forms.PasswordActivity;

import ir.prirator.monies.R;

public class ConfirmDialog extends ListActivity {

	public BroadcastReceiver receiver;
	protected static SharedPreferences prefs;
	AlertDialog dialog;
	public static AlertDialog.Builder builder;

	public static AlertDialog.Builder buildDialog(Context context, String Message) {
		try {
			builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.notify);
			builder.setCancelable(false);
			TextView txtMessage = new TextView(context);
			txtMessage.setTypeface(null, Typeface.NORMAL);
			txtMessage.setTextSize(19);
			txtMessage.setText(Message);
			txtMessage.setTextColor(Color.BLACK);
			txtMessage.setPadding(0, 8, 0, 0);
			txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			builder.setView(txtMessage);
			return builder;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return builder;
	}

	protected String getLanguage() {
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String lang = prefs.getString("language",
				getResources().getString(R.string.languagedefault));
		return lang;
	}
	
	public void showConfirmDialog(String Message) {
		try {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.notify);
			builder.setCancelable(false);
			TextView txtMessage = new TextView(this);
			txtMessage.setTypeface(null, Typeface.BOLD);
			txtMessage.setTextSize(16);
			txtMessage.setText(Message);
			txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			builder.setView(txtMessage);
			final ConfirmDialog owner = this;
			builder.setPositiveButton("Accept",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String msg = "";
							if (SmsReceiver.parts[2].equals("SEND")) {
								msg = "CONF " + SmsReceiver.parts[3] + " "
										+ SmsReceiver.parts[1] + " 0" + " "
										+ getLanguage();
								SmsSender.sendSms(owner, msg, null);
							} else if (SmsReceiver.parts[2].equals("QURY")) {
								msg = "BILL ENOC " + SmsReceiver.parts[1] + " "
										+ SmsReceiver.parts[4] + " 1234 "
										+ getLanguage();
								SmsSender.sendSms(owner, msg, null);

							} else {
								if (SmsReceiver.parts[0].equals("MROR")) {
									msg = "MRCO " + SmsReceiver.parts[1].replace(" ", "_")
											+ " " + SmsReceiver.parts[3]
											+ " <password/> " + SmsReceiver.parts[4] + " " + getLanguage();
									Intent i = new Intent(owner,PasswordActivity.class);
									i.putExtra("0", msg);
									startActivity(i);
									
								}
							}
							dialog.dismiss();
							ConfirmDialog.this.finish();

						}
					});
			builder.setNegativeButton("Reject",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String msg = "";
							if (SmsReceiver.parts[2].equals("SEND")) {
								msg = "CONF " + SmsReceiver.parts[3] + " "
										+ SmsReceiver.parts[1] + " 1 "
										+ getLanguage();
								SmsSender.sendSms(owner, msg, null);
							}							
							dialog.dismiss();
							ConfirmDialog.this.finish();

						}
					});
			dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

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
		showConfirmDialog(textToDisplay);
	}
}
