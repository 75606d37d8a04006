/*
 * Sends one request message to the server and turns the reply into UI actions chosen by the exact
 * class of the launching activity. doInBackground hands the execute arguments to sendViaGprs. That
 * method uses a one-shot stored flag, a second argument and the "medium" preference to decide
 * whether sendRequest runs at all. sendRequest first makes sure an msisdn is known, registering
 * through one nested call if needed. It then posts the request and dispatches the reply to bill
 * lookups, postpaid bill lists, package fees, offer loading, plain references or confirmation
 * commands. The progress dialog opened in onPreExecute is closed in sendRequest's finally and
 * again in onPostExecute.
 */
package com.tordatra.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tordatra.common.network.ConnectionHelper;
import com.tordatra.common.services.ConfirmDialog;
import com.tordatra.etisalat.forms.AirtimePackagesActivity;
import com.tordatra.etisalat.forms.AirtimePostpaidActivity;
import com.tordatra.etisalat.forms.AirtimePostpaidActivityPay;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.forms.PayBillsActivity;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.etisalat.menu.ChangeLanguageActivity;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;
import ir.prirator.monies.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Runs one request on a background thread and then reacts by the launching activity's class,
 * mostly with dialogs posted back to the UI thread. Use it once per request, as usual for
 * AsyncTask; the Accept and Reject replies to a confirmation each start a new task.
 */
public class SmsRequestTask extends AsyncTask
{
	/**
	 * Built in the constructor and shown in onPreExecute, except for SplashActivity; it is
	 * dismissed in two places so that both the network path and the SMS path close it.
	 */
	private ProgressDialog progressDialog;
	private Activity activity;
	/**
	 * Static, so it is shared by every task: getLanguage or sendViaGprs loads it lazily from the
	 * default SharedPreferences of whichever activity needs it first.
	 */
	public static SharedPreferences preferences;
	public SmsRequestTask(Activity activity) {
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
	}

	/**
	 * Returns one of several results: the raw reply, the first reply field when registration
	 * fails, null when a dialog or the offer branch takes over, or the exception message on any
	 * failure.
	 */
	private String sendRequest(String message, String msisdn) {
		String response = null;
		try {
			// Anything thrown here or below lands in the outer catch, and its message becomes the
			// task's result.
			AppDatabase.verifySim(this.activity);
			String deviceKey = AppDatabase.getDeviceKey(activity);

			// Property 1 holds the msisdn, which is written below after a successful registration.
			if (msisdn == null || msisdn.length() == 0) {
				msisdn = AppDatabase.getProperty(activity, 1, "");
			}

			// The nested call passes the non-empty literal "XXXXXXXXXX", so it goes straight to
			// the request and returns the raw reply without dispatching.
			if (Base64Codec.isNullOrEmpty(msisdn)) {
				// 05 Register stage 1 - send registration message to get msisdn
				SmsSender.sendSmsWithFlags(activity, "REGIS " + deviceKey, null, 16);
				// 06 receive registration message and extract msisdn
				response = sendRequest("REGIS " + deviceKey, "XXXXXXXXXX");
				// The first colon-separated field is taken as the msisdn; for example, "12345:OK"
				// gives "12345".
				String[] args = response.split("\\:");
				msisdn = args[0];
				// A first field that is non-numeric or zero counts as failed registration: it is
				// added to history, the toast shows the outgoing message text, and nothing is
				// stored, so the next request registers again.
				if (NumberParser.parseLongOrDefault(msisdn, 0) == 0) {
					AppDatabase.addHistory(activity, msisdn);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
						}
					});
					return msisdn;
				}
				else// 07 store msisdn for later use
					AppDatabase.setProperty(activity, 1, msisdn);
			}

			// 08 build request message
			HashMap<String, Object> details = new HashMap<String, Object>();
			// These five keys form the body that ConnectionHelper.sendDefaultRequest posts, and
			// its result is cast to String.
			details.put("msisdn", msisdn);
			details.put("message", message);
			// The device key read above travels as the token, and both flags ask the server to
			// validate it and to send an SMS.
			details.put("token", deviceKey);
			details.put("sendsms", "true");
			details.put("validateToken", "true");
			response = (String) ConnectionHelper.sendDefaultRequest(activity, details);
			// The literal passed by the nested call is the same interned String object, so this
			// reference comparison skips all dispatching for that call.
			if (msisdn != "XXXXXXXXXX") {
				// This checks for an exact substring, so "hasBill": true with a space does not
				// match and stays on the paths below.
				if (response.contains("\"hasBill\":true") == false) {
					// The number of colon-separated fields picks the generic path below: one
					// field means a plain reference, more means a command.
					String[] args = response.split("\\:");
					// Classes are compared exactly rather than with instanceof, so a subclass of
					// one of these activities falls through to the generic reference or command
					// handling.
					if (activity.getClass() == PayBillsActivity.class) {
						StringBuilder sb = new StringBuilder();
						try {
							if (!Base64Codec.isNullOrEmpty(response)) {
								JSONParser parser = new JSONParser();
								// Each get(...).toString() throws a NullPointerException when its
								// key is absent; the local catch swallows it and the dialog still
								// appears with whatever text sb holds.
								org.json.simple.JSONObject objOne = (org.json.simple.JSONObject) parser.parse(response);
								// These fields are read later on the UI thread below, so they
								// must be set before that Runnable is posted. If parsing fails,
								// responseCode stays "" and no Send button is shown.
								responseMessage = objOne.get("responseMessage").toString();
								String txt = "";
								// On code "0", the code and amount are stored in BillSession as
								// well as on this task.
								if (objOne.get("responseCode").toString().equals("0")) {
									BillSession.setResponseCode(objOne.get("responseCode")
											.toString());
									BillSession.setAmount(objOne.get("amount").toString());
									responseCode = objOne.get("responseCode").toString();
									amount = objOne.get("amount").toString();
									String billType = objOne.get("billType").toString();
									String biller = objOne.get("biller").toString();
									String tempAmount = "";
									// Only an amount of exactly "0" is converted to Persian
									// digits; any other amount is used as sent.
									if(objOne.get("amount").toString().equals("0"))
									{
										String farsiValue = amount;
										for(int i=0 ; i<farsiValue.length() ; i++)
										{
											tempAmount = toPersianDigits(farsiValue);
										}
									}
									else
									{
										tempAmount = amount;
									}
									// A zero amount shows the server's responseMessage. Otherwise
									// the template's placeholders are filled; for example, amount
									// "5000", billType "WATER" and biller "City" give 5000, water
									// and City.
									if(amount.equals("0"))
									{
										txt = responseMessage;
									}
									else
									{
										txt = activity.getString(R.string.confirmationpaybills)
												.replace("<amount>", tempAmount)
												.replace("<billtype>", billType.toLowerCase())
												.replace("<biller>", biller);
									}
								} else {
									txt = responseMessage;
								}
								sb.append(txt);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// Dialogs must be built on the UI thread, because this method runs on the
						// AsyncTask worker thread.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder alertDiolog = new AlertDialog.Builder(
										activity);
								alertDiolog.setTitle(R.string.notify);
								alertDiolog.setMessage(sb.toString());
								alertDiolog.setCancelable(false);
								// Only a successful lookup (code "0") offers Send, which marks the
								// bill confirmed and moves to password entry.
								if(responseCode.equals("0"))
								{
									alertDiolog.setPositiveButton(
											R.string.sendbutton,
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog,
														int which) {
													BillSession.confirmed=true;
													activity.startActivity(new Intent(
															activity,
															PasswordActivity.class));
													activity.finish();
												}
											});
								}
								// Cancel only dismisses the dialog, so the user stays on the bill
								// form.
								alertDiolog.setNegativeButton(
																R.string.cancel,
																new DialogInterface.OnClickListener() {

																		public void onClick(
																						DialogInterface dialog,
																						int which) {
																			dialog.dismiss();
																}
															});
								AlertDialog alert = alertDiolog.create();
								alert.show();
							}
						});
						// Returning here skips the finish at the end of the try, so the activity
						// stays open behind the dialog.
						return null;
					} 
					else if (this.activity.getClass() == AirtimePostpaidActivity.class) 
					{

						StringBuilder multipleBillers = new StringBuilder();
						// This branch uses org.json: a missing "hasBill" or "value" throws
						// JSONException, and its message becomes the task's result.
						JSONObject objOne = new JSONObject(response);
						Boolean hasBill = objOne.getBoolean("hasBill");
						JSONArray myArray = objOne.getJSONArray("value");

						multipleBillers.append("No bills available.");

						final ArrayList<String> items = new ArrayList<String>();

						String[] billChoices = new String[myArray.length()];

						// Each bill becomes one line built from four string fields; if any of them
						// is missing, getString throws.
						for(int i = 0; i < myArray.length(); i++){
							JSONObject myjson = myArray.getJSONObject(i);
							billChoices[i] =  "PaymentID: "+ myjson.getString("PAYMENT_ID") + " Disbursement: "+myjson.getString("DISBURSEMENT") +" Biller ID: "+ myjson.getString("BILL_ID") + " Month name: "+ myjson.getString("MONTH_NAME");		
						}
						activity.runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder alertDiolog = new AlertDialog.Builder(activity);
								alertDiolog.setTitle(R.string.billpostpaid); 
								// The list starts with nothing selected (-1), and its click
								// handler keeps no selection. Send always shows the toast and
								// finishes the activity.
								if(hasBill)
								{
									alertDiolog.setSingleChoiceItems(billChoices, -1, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int item) {
										}
									});
									alertDiolog.setCancelable(false);
									alertDiolog.setPositiveButton(R.string.sendbutton,
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											Toast.makeText(activity,  "System unavailable.", Toast.LENGTH_SHORT).show();
											activity.finish();
										}
									});
									alertDiolog.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
								}
								else
								{
									// With no bills, only the fixed text and a Cancel button are
									// shown, and the dialog stays cancelable.
									alertDiolog.setMessage(multipleBillers.toString());
									alertDiolog.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}

											});
								}
								AlertDialog alert = alertDiolog.create();
								alert.show();
							}
						});
						return null;
					} 
					else if (this.activity.getClass() == AirtimePackagesActivity.class) 
					{
						StringBuilder sb = new StringBuilder();
						JSONObject objOne = new JSONObject(response);
						// Keeps the raw reply on the task for later use.
						lastResponse = response;
						// getString throws when OfferFee is absent, so that case ends in the catch
						// at the end of sendRequest, not in these branches.
						String fee = objOne.getString("OfferFee");
						// String.equals(null) is always false, so the message is the amountdue
						// text followed by the fee; for example, a fee of "250" ends in 250.
						if (fee != null) {
							sb.append( fee.equals(null) ? activity
									.getString(R.string.failTrans) : activity
											.getString(R.string.amountdue) + fee);
							paymentState.setFee(fee);
						} else {
							sb.append( fee.equals(null) ? activity
									.getString(R.string.failTrans) : activity
											.getString(R.string.amountdue) + fee);
						}

						activity.runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder alertDiolog = new AlertDialog.Builder(
										activity);
								alertDiolog.setTitle(R.string.notify);
								if (fee != null) {
									alertDiolog.setCancelable(false);
									alertDiolog.setMessage(sb.toString());
									alertDiolog.setPositiveButton(
											R.string.sendbutton,
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog,
														int which) {
													// Send records confirmation on this task's
													// OfferSession before moving to password entry.
													paymentState.setConfirmed(true);
													activity.startActivity(new Intent(
															activity,
															PasswordActivity.class));
													activity.finish();
												}
											});
									alertDiolog.setNegativeButton(
											R.string.cancel,
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
								} else {
									alertDiolog.setMessage(sb.toString());
									alertDiolog.setNegativeButton(
											R.string.cancel,
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}

											});
								}

								AlertDialog alert = alertDiolog.create();
								alert.show();
							}
						});
						return null;
					}
					else if (this.activity.getClass() == SplashActivity.class || this.activity.getClass() == ChangeLanguageActivity.class) 
					{
						// "ok" must be a boolean and "value" an array, or parsing throws and the
						// exception message is returned.
						JSONObject objOne = new JSONObject(response);
						lastResponse = response;
						Boolean ok = objOne.getBoolean("ok");
						JSONArray myArray = objOne.getJSONArray("value");

						// The whole reply, not one field, is stored when "ok" is true. This path
						// shows no UI and returns before the finish below.
						if(ok)
							OfferSession.setOffersJson(lastResponse);
						return null;
					}
					else if (args.length == 1) {// 10 extract reference if transaction completed and store in database
						AppDatabase.addHistory(activity, response);
						BillSession.reset();
						paymentState.reset();
						// The NFC path restarts MainActivity in a cleared task and passes the
						// reference as the "ref" extra; otherwise HistoryActivity opens.
						if (MainActivity.nfcTransactionActive) {
							Intent i = new Intent(activity, MainActivity.class);
							i.putExtra("ref", response);
							i.setAction("android.intent.action.SECOND");
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							activity.startActivity(i);
						}
						else
							activity.startActivity(new Intent(activity, HistoryActivity.class));
					} else {// send confirm message if received confirmation command
						// A reply with fewer than three fields leaves s empty, because the index
						// exception is caught here; for example, "a:b" gives "".
						String s = "";
						try {
							s = args[2];
						} catch (Exception e) {
						}
						if (s.equals("SEND")) {
							// The limit of 5 keeps any colons inside the fifth field; for example,
							// "x:ID:SEND:CODE:Pay 10:00?" gives confirm[1] "ID", confirm[3] "CODE"
							// and confirm[4] "Pay 10:00?".
							final String[] confirm = response.split("\\:", 5);
							activity.runOnUiThread(new Runnable() {
								public void run() {
									AlertDialog.Builder alertDiolog = ConfirmDialog.buildDialog(activity, confirm[4]);
									alertDiolog.setPositiveButton("Accept",
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog, int which) {
													// Accept sends "CONF CODE ID 0 en" for that example
													// with language "en"; Reject sends the same with 1
													// instead of 0.
													new SmsRequestTask(activity).execute(new String[]{"CONF " + confirm[3] + " " + confirm[1] + " 0 " + getLanguage()});
													dialog.dismiss();
												}
											});
									alertDiolog.setNegativeButton("Reject",
											new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog, int which) {
													new SmsRequestTask(activity).execute(new String[]{"CONF " + confirm[3] + " " + confirm[1] + " 1 " + getLanguage()});
													dialog.dismiss();
												}

											});
									AlertDialog alert = alertDiolog.create();
									alert.show();
								}
							});
							return null;
						} else {
							// Other multi-field replies are recorded like a plain reference, but
							// unlike the one-field path this branch does not reset paymentState.
							AppDatabase.addHistory(activity, response);
							BillSession.reset();
							if (MainActivity.nfcTransactionActive) {
								Intent i = new Intent(activity, MainActivity.class);
								i.putExtra("ref", response);
								i.setAction("android.intent.action.SECOND");
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								activity.startActivity(i);
							}
							else
								activity.startActivity(new Intent(activity, HistoryActivity.class));
						}
					}
				} 
				else 
				{
					// The raw reply goes to the pay screen as the "responseString" extra, and that
					// screen starts in a cleared task.
					Intent i = new Intent(activity, AirtimePostpaidActivityPay.class);
					i.putExtra("responseString", response);
					i.setAction("android.intent.action.SECOND");
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(i);

				}
			}
			// Branches that return early to show a dialog never reach here, so their activity
			// stays open behind the dialog. The nested registration call at 71 leaves it open for
			// the outer call.
			if (activity instanceof AirtimePostpaidActivity == false && !"XXXXXXXXXX".equals(msisdn)) {
				// Postpaid activities are never finished here, and neither is the nested
				// registration call.
				activity.finish();
			}
		} catch (Exception e) {// handle error occurred in try block
			// The message of any exception becomes the result; it may be null.
			return e.getMessage();
		} finally {
			// The finally runs on every return, including the early dialog returns, so the
			// progress dialog closes before the posted dialogs appear.
			if ((progressDialog != null) & progressDialog.isShowing())
				progressDialog.dismiss();
		}
		return response;

	}

	protected static String[] persianDigits = {"\u06F0", "\u06F1", "\u06F2", "\u06F3", "\u06F4", "\u06F5", "\u06F6", "\u06F7", "\u06F8", "\u06F9"};

	protected static String toPersianDigits(String n) {
		int len = n.length();
		if (len == 0) {
			return "";
		}
		String res = "";
		for (int i = 0; i < len; i++) {
			char ch = n.charAt(i);
			if ('0' <= ch && ch <= '9') {
				int dig = Integer.parseInt(String.valueOf(ch));
				res += persianDigits[dig];
			} else if (ch == '\u066B') {
				res += '\u060C';
			} else {
				res += ch;
			}
		}
		return res;
	}

    /**
     * Falls back to the languagedefault resource when no "language" preference is stored.
     */
    protected String getLanguage() {
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return preferences.getString("language", activity.getResources().getString(R.string.languagedefault));
    }


	/**
	 * When property 108 is "1", it is reset to "0" and this one request is always sent. Otherwise
	 * a non-empty second argument, or any medium other than "GPRS", returns null without sending
	 * anything.
	 */
	protected String sendViaGprs(String ... args) {
		String message = args[0];
		if(AppDatabase.getProperty(activity, 108, "0").equals("1")){
			AppDatabase.setProperty(activity, 108, "0");
			return sendRequest(message, null);
		}else{
			if (args.length == 2 && args[1] != null && args[1].length() > 0)
				return null;
			if (preferences == null)
				preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			if (preferences.getString("medium", activity.getResources().getString(R.string.mediumselectiondefault)).equals("GPRS")) {
				return sendRequest(message, null);
			}else
				return null;
		}
	}

	/**
	 * Set only by the package-fee and offer branches.
	 */
	public String lastResponse;
	/**
	 * Each task has its own OfferSession; the package branch sets its fee and confirmation, and
	 * the one-field reference path resets it.
	 */
	OfferSession paymentState = new OfferSession();
    String amount = "";
    /**
     * These start as "", so the bill dialog shows no Send button unless a parsed reply sets the
     * code to "0".
     */
    String responseCode = "";
    String responseMessage = "";
	
    /**
     * Passes the result on to AsyncTask's own onPostExecute.
     */
    protected void handleResult(String response) {
        super.onPostExecute(response);
    }

    protected void handleProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * Arrays.copyOf with String[].class throws ArrayStoreException if any execute argument is not
     * a String.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // execute(String...) hands over an Object array, so its Strings are copied into a String array.
        return sendViaGprs(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * The result is cast to String before it is handed to handleResult.
     */
    @Override
    protected void onPostExecute(Object res) {
        // The SMS medium skips sendRequest, whose finally closes the dialog, so it is closed here too.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        handleResult((String) res);
    }

    @Override
    protected void onPreExecute() {
    	// Splash launches run with no progress dialog, so offer loading stays invisible.
    	if (this.activity.getClass() == SplashActivity.class) {
    		return;
    	}
        progressDialog.setTitle(activity.getResources().getString(R.string.smsprogress));
        progressDialog.setCancelable(false);
        progressDialog.show();
		// This comes after show(), once the dialog's views exist, so that findViewById can find
		// the message view.
		FontApplier.applyFont(activity, progressDialog.findViewById(android.R.id.message).getRootView());
        super.onPreExecute();
    }

    /**
     * The raw Object array is cast to Integer[] before it is forwarded.
     */
    @Override
    protected void onProgressUpdate(Object[] prog) {
        handleProgress((Integer[]) prog);
    }

}
