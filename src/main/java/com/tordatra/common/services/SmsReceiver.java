package com.tordatra.common.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.NumberParser;
import com.tordatra.common.SmsSender;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsReceiver extends BroadcastReceiver {

	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	final SmsManager smsManager = SmsManager.getDefault();
	protected static Context context;
	protected static SharedPreferences prefs;
	public static String[] parts;

	private static Map<String, String> extractMessages(Intent intent) {
		Bundle bundle = intent.getExtras();
		if ((bundle == null) || (!bundle.containsKey("pdus"))) {
			return null;
		}

		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return null;
		}

		int smsCount = pdus.length;
		Map<String, String> retVal = new HashMap<String, String>(smsCount);
		SmsMessage[] msg = new SmsMessage[smsCount];
		for (int i = 0; i < smsCount; i++) {
			msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			if (!retVal.containsKey(msg[i].getOriginatingAddress())) {
				retVal.put(msg[i].getOriginatingAddress(),
						msg[i].getMessageBody());
			} else {
				String previousparts = retVal.get(msg[i]
						.getOriginatingAddress());
				String msgString = previousparts + msg[i].getMessageBody();
				retVal.put(msg[i].getOriginatingAddress(), msgString);
			}
		}
		return retVal;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		context = paramContext;
		Map<String, String> msg = extractMessages(paramIntent);
		try {
			String action = paramIntent.getAction();

			ActivityManager activityManager = (ActivityManager) paramContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> procInfos = activityManager
					.getRunningTasks(1);
			String topPackage = procInfos.get(0).topActivity.getPackageName();

			if (action.equals(SMS_RECEIVED_ACTION)) {
				for (String key : msg.keySet()) {
					Boolean validreceiver = false;
					try{
						if (Integer.parseInt(key) == 9836524)
							validreceiver = true;
					}
					catch(Exception e){
						validreceiver = false;}
					if (validreceiver ||key.equals("Flous") || key.equals("TEST_FLOOZ")
							|| key.equals("3733") || key.equals("mCashier")
							|| key.equals("2905") || key.equals("36524")
							|| key.equals("9836524") || key.equals("+9836524")|| key.equals("98300000999") || key.equals("+98300000999") || key.equals("300000999")
							|| key.equals("09000000000")
							|| key.equals(AppDatabase.getProperty(paramContext,
									110, ""))) {
						String str = msg.get(key);
						parts = str.split("\\:");
						String msisdn = AppDatabase.getProperty(paramContext, 1,
								"");
						// No stored value yet and the message carries a number: store it and open the app
						Boolean background = true;
						if ((Base64Codec.isNullOrEmpty(msisdn)
								|| msisdn.equals("") || msisdn == "")
								&& (NumberParser.parseLongOrDefault(str, 0) != 0
										|| (parts.length > 1 & NumberParser
												.parseLongOrDefault(parts[0], 0) != 0))) {
							AppDatabase.setProperty(paramContext, 1, str);
							AppDatabase.setProperty(paramContext, 7, paramContext
									.getResources().getString(
											R.string.app_version_code));
							AppDatabase.setProperty(paramContext, 2, AppDatabase
									.getDeviceKey(paramContext));
							AppDatabase.setProperty(paramContext, 113, AppDatabase
									.getSimSerialNumber(paramContext));
							SmsSender.dismissProgress();
							Toast.makeText(paramContext, "Loaded Succesfully",
									Toast.LENGTH_LONG).show();
							paramContext.startActivity(new Intent(paramContext,
									MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							background = false;
						}
						try {
							if (prefs == null)
								prefs = PreferenceManager
										.getDefaultSharedPreferences(paramContext);
							if (parts.length > 1 & parts[0].equals("MROR")) {
								parts = str.split("\\:", 6);
								String m = "";
								if (parts.length > 5)
									m = paramContext
											.getString(R.string.confirmmror)
											.replace("<amount>", parts[3])
											.replace("<firstname>", parts[2])
											.replace("<externaldata>", parts[5]);
								else
									m = paramContext.getString(
											R.string.confirmmror2).replace(
											"<amount>", parts[3]).replace(
											"<firstname>", parts[2]);
								m = m.replace("<currency>",
										paramContext.getString(R.string.currency));
								Intent i = new Intent(paramContext,
										ConfirmDialog.class);
								i.setType("text/plain");
								i.putExtra(Intent.EXTRA_TEXT, m);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								paramContext.startActivity(i);

								return;
							}
							if (prefs.getString("medium", "SMS")
									.equals("SMS")) {
								Intent i = null;
								boolean single = (parts.length > 1);
								if (parts.length > 1 && parts[2].equals("SEND")) {
									parts = str.split("\\:", 5);
									i = new Intent(paramContext,
											ConfirmDialog.class);
									i.setType("text/plain");
									i.putExtra(Intent.EXTRA_TEXT, parts[4]);
								} else if (single && parts[2].equals("QURY")) {
									parts = str.split("\\:", 6);
									i = new Intent(paramContext,
											ConfirmDialog.class);
									i.setType("text/plain");
									i.putExtra(Intent.EXTRA_TEXT, parts[5]);
								} else if (!background
										|| (!paramContext.getString(
												R.string.app_package_name)
												.equals(topPackage) && !topPackage
													.equals("com.tordatra.etisalat.beacon.uae"))) {
									continue;
								} else {
									i = new Intent(paramContext,
											BackgroundDialog.class);
									i.setType("text/plain");
									i.putExtra(Intent.EXTRA_TEXT, str);
								}
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								paramContext.startActivity(i);
							}
						} catch (Exception e) {
							if (paramContext.getString(
									R.string.app_package_name).equals(
									topPackage)) {
								Intent i = new Intent(paramContext,
										BackgroundDialog.class);
								i.setType("text/plain");
								i.putExtra(Intent.EXTRA_TEXT, str);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								paramContext.startActivity(i);
							}
						}// end of showbackground
					}// end of validsender
				}// end of for
			}
		} catch (Exception localException2) {
			Log.e("SmsReceiver", "ERROR : " + localException2);
		}
	}
}
