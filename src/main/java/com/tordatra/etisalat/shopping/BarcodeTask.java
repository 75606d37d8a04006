/*
 * Looks up scanned product texts on a worker thread and shows the first reply on the UI thread.
 * The constructor puts up a non-cancelable progress dialog at once, and only showResult dismisses
 * it, so every task that is built must also be executed. doInBackground hands the texts to fetch,
 * which sends each one through request, and onPostExecute passes the first reply to showResult.
 * For a ProductDetailsGallery host, a four-field tilde reply with a nonzero quantity fills its
 * views, and any other reply ends the screen with a rescan request; a null reply does this for any
 * host.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.CipherUtils;
import com.tordatra.common.DebugLog;
import com.tordatra.common.Money;
import com.tordatra.common.NumberParser;
import com.tordatra.common.SmsSender;
import com.tordatra.common.network.ConnectionHelper;

import ir.prirator.monies.R;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarcodeTask extends AsyncTask<String, Integer, String> {
	TextView resultView;
	Activity activity;
	private ProgressDialog progress;

	/**
	 * The four groups are name, quantity, price and a description that may hold more tildes; for
	 * example "Soap~3~2500~<p>x</p>" gives Soap, 3, 2500 and <p>x</p>.
	 */
	static final Pattern pattern = Pattern
			.compile("^([^~]+)~([^~]+)~([^~]+)~(.*)");

	String[] results;

	BarcodeTask(Activity activity) {
		this.activity = activity;
		progress = new ProgressDialog(activity);
		progress.setCancelable(false);
		progress.show();
	}

	/**
	 * Returns the server reply for one text, or the exception message on any failure, so errors
	 * reach showResult as ordinary text.
	 */
	private String request(String receiveText, String sender) {
		try {
			String token = "";
			AppDatabase.verifySim(activity);
			token = AppDatabase.getDeviceKey(activity);

			String msisdn = sender;
			if (msisdn == null || msisdn.length() == 0)
				msisdn = AppDatabase.getProperty(activity, 1, "");

			// With no number known, the device registers first. After the SMS, a nested call sends
			// the same REGIS text with a non-empty sender, so that call skips this block and
			// cannot recurse further. A reply that is not a nonzero number is returned as the
			// result; otherwise it is cached as property 1.
			if (Base64Codec.isNullOrEmpty(msisdn)) {
				String cmd = "REGIS " + token;
				SmsSender.sendSmsWithFlags(activity, cmd, null, 16);
				String reply = request("REGIS " + token, "XXXXXXXXXX");
				if (NumberParser.parseLongOrDefault(reply, 0L) == 0L)
					return reply;

				msisdn = reply;
				AppDatabase.setProperty(activity, 1, msisdn);
			}

			DebugLog.log("Barcode Invoke Request", receiveText);
			String message = CipherUtils.encrypt(activity, receiveText);
			HashMap<String, Object> options = new HashMap<String, Object>();
			options.put("msisdn", msisdn);
			options.put("message", message);
			options.put("token", token);

			String response = (String) ConnectionHelper.sendDefaultRequest(activity,
					options);
			DebugLog.log("Barcode Response", response);

			return response;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	private void showUnavailable() {
		returnResult("Product not Available");
	}

	/**
	 * Toasts the message, then finishes with RESULT_OK and RESCAN set to true on the launching
	 * intent.
	 */
	private void returnResult(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra(
				"RESCAN", true));
		activity.finish();
	}

	/**
	 * Keeps every reply in results but returns only the first; no texts or an exception give null,
	 * which showResult reports as unavailable.
	 */
	protected String fetch(String... params) {
		try {
			results = new String[params.length];
			int i = 0;
			for (String receiveText : params)
				results[i++] = request(receiveText, null);

			if (results.length > 0)
				return results[0];
		} catch (Exception e) {
		}

		return null;
	}

	protected void showResult(String result) {
		super.onPostExecute(result);

		try {
			// Show result to the user
			if (result != null) {
				if (resultView != null)
					resultView.setText(result);

				// Other hosts get only the optional resultView text and no toast.
				if (!(activity instanceof ProductDetailsGallery))
					return;

				ProductDetailsGallery pdg = ((ProductDetailsGallery) activity);
				Matcher matcher = pattern.matcher(result);
				if (matcher.matches()) {
					String quantity = matcher.group(2);
					// An empty or zero quantity falls through to the unavailable path, as does a
					// reply the pattern does not match.
					if (!Base64Codec.isNullOrEmpty(quantity)
							&& Integer.valueOf(quantity) != 0) {
						double price = 0;
						String priceFormatted = null;

						// The first case-sensitive marker that matches sets a fixed price, the
						// largest being 34*10*1000*1000 = 340,000,000, which is still within int
						// range. Other names format the price field from the reply.
						if (matcher.group(1).contains("LUX")) {
							DebugLog.log("Lux", "");
							price = 40000;
							priceFormatted = Money.formatDouble(price);
						} else if (matcher.group(1).contains("PONDS")) {
							DebugLog.log("Ponds", "");
							price = 1800 * 1000;
							priceFormatted = Money.formatDouble(price);
						} else if (matcher.group(1).contains("ADIDAS")) {
							DebugLog.log("Adidas", "");
							price = 1200 * 100 * 1000;
							priceFormatted = Money.formatDouble(price);
						} else if (matcher.group(1).contains("Ariel")) {
							DebugLog.log("Ariel", "");
							price = 34 * 10 * 1000 * 1000;
							priceFormatted = Money.formatDouble(price);
						} else {
							priceFormatted = Money.formatAmount(matcher
									.group(3));
						}
						pdg.price = priceFormatted;
						DebugLog.log("name", matcher.group(1));
						pdg.productName = matcher.group(1);
						pdg.stockCount = pdg.getString(R.string.avai);
						pdg.descriptionHtml = matcher.group(4);

						pdg.titleView.setText(pdg.productName);
						pdg.availabilityView
								.setText(pdg.getString(R.string.avai));
						pdg.priceView.setText(priceFormatted);
						pdg.descriptionHtml = "<html><head><style>@font-face{font-family: Etisalat-Medium; src: url('file:///android_asset/fonts/etisalat.otf');} "
								+ "body{font-family: Etisalat-Medium;} a{color:#ffffff} p{text-align:justify}</style></head><body>"
								+ pdg.descriptionHtml + "</body></html>";

						// Relative links in the description resolve against the external storage
						// directory.
						File sdcard = Environment.getExternalStorageDirectory();
						pdg.descriptionWebView
								.loadDataWithBaseURL(sdcard.toURI().toString(),
										pdg.descriptionHtml, "text/html", null,
										null);
						pdg.descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
						pdg.descriptionWebView
								.setBackgroundResource(R.drawable.texteditbackground);
						return;
					}
				}

				showUnavailable();

				return;
			}

			showUnavailable();
		} finally {
			progress.dismiss();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
}
