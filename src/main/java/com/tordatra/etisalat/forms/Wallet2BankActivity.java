/*
 * Builds a wallet-to-bank request from a typed amount, or a merchant payment from scanned QR text,
 * and hands either one to the confirmation dialog. onCreate prefills amountInput from the
 * launching intent's "amount" extra. button1 validates the amount and writes the W2B command.
 * imageButton1 starts the scanner, whose result onActivityResult parses. clearMessages is called
 * before each request is written into the inherited buffers.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wallet-to-bank transfer screen. It fills titleBuffer with a command and messageBuffer with a
 * confirmation text, then shows DIALOG_CONFIRM. It can also start a merchant payment from a
 * scanned QR code.
 */
public class Wallet2BankActivity extends BaseActivity implements OnClickListener
{
	private EditText amountInput;
	private EditText referenceInput;
	private Bundle launchExtras;
	/**
	 * Fixed account label, used both in the W2B command and in the confirmation text.
	 */
	private String accountName = "KOOKBANK";

	private static final int REQUEST_CODE_SCAN = 1000;

	/**
	 * Matches name~amount~rest, where the amount is whole digits or a decimal with at most two
	 * fraction digits, for example "Shop~12.50~x".
	 */
	static final Pattern QR_PATTERN = Pattern.compile("^([^~]+)~(\\d+|\\d*\\.(\\d{1,2})?)~(.*)");
	/**
	 * Finds "name": "value" pairs for the three keys anywhere in the text, so "vendor": "Cafe"
	 * yields vendor mapped to Cafe; a value cannot contain a double quote.
	 */
	static final Pattern FIELD_PATTERN = Pattern.compile("\"(transno|vendor|amountdue)\"\\:\\s*\"([^\"]+)\"");
	/**
	 * Accepts "12", "12.5" and "12.", but not "12.505".
	 */
	static final Pattern AMOUNT_PATTERN = Pattern.compile("^(\\d+|\\d*\\.(\\d{1,2})?)$");

	private final String amountKey = "amount";
	int statusCode = 0;
	private int count = 0;
	private boolean busy = false;

	@SuppressWarnings("deprecation")
	void launchQrScanner() {

		// Starts the ZXing scanner by its intent action. If no app handles the action, it records
		// the scanner package and asks through DIALOG_DOWNLOAD whether to download it.
		try {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		}
		catch (Exception ignored) {

			pendingPackage = "com.google.zxing.client.android";
			clearMessages();
			messageBuffer.append(getResources().getString(R.string.confirmdownload));
			showDialog(DIALOG_DOWNLOAD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode != REQUEST_CODE_SCAN) {
			return;
		}

		if (resultCode == Activity.RESULT_OK) {

			String contents = intent.getStringExtra("SCAN_RESULT");
			String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
			String statusMsg = "";

			// Error ~ 1: the scanner returned a format other than QR_CODE.
			if (!format.equals("QR_CODE")) {
				statusMsg = "Unrecognizable QR Code! ~ 1";
			}
			else {

				Matcher matcher = FIELD_PATTERN.matcher(contents);
				HashMap<String, String> qrValues = new HashMap<String, String>();

				// When a key appears twice, its last value is kept, since put overwrites.
				while (matcher.find()) {

					String name = matcher.group(1);
					String value = matcher.group(2);
					qrValues.put(name, value);
				}

				// Error ~ 2: none of transno, vendor or amountdue was found.
				if (qrValues.size() == 0) {
					statusMsg = "Unrecognizable QR Code! ~ 2";
				}
				else {

					String vendorName = qrValues.get("vendor");
					String amountDue = qrValues.get("amountdue");
					String transNo = qrValues.get("transno");

					BigDecimal due;
					try {
						// Rounds up to cents, so "10.001" becomes 10.01. A missing or unparsable
						// amount becomes zero and falls through to error "~ 3", as does a code
						// with no vendor.
						due = new BigDecimal(amountDue).setScale(2, BigDecimal.ROUND_CEILING);
					}
					catch (Exception e) {
						due = BigDecimal.ZERO;
					}

					// The rounded due value only gates this check. The message and the command use
					// amountDue as scanned, so "10.001" passes and is sent as 10.001.
					if (vendorName != null && due.compareTo(BigDecimal.ZERO) > 0) {

						String msg;
						// A missing or empty transNo selects the confirmation text that has no
						// reference.
						if (Base64Codec.isNullOrEmpty(transNo)) {
							msg = getResources().getString(R.string.confirmshopping).replace("<amount>", amountDue);
						}
						else {
							msg = getResources().getString(R.string.confirmshoppingreference).replace("<amount>", amountDue).replace("<reference>", transNo);
						}

						msg = msg.replace("<merchant>", vendorName);
						clearMessages();
						messageBuffer.append(msg);

                        // Space-separated merchant command in the order MRCH, vendor, amount,
                        // password tag, transNo (empty when none was scanned), language; whitespace
                        // inside the vendor or transNo becomes '_' to keep each one token.
                        titleBuffer.append("MRCH")
                                   .append(' ')
                                   .append(vendorName.replaceAll("\\s", "_"))
                                   .append(' ')
                                   .append(amountDue)
                                   .append(' ')
                                   .append("<password/>")
                                   .append(' ')
                                   .append(transNo == null ? "" : transNo.replaceAll("\\s", "_"))
                                   .append(' ')
                                   .append(getLanguage());

                        showDialog(DIALOG_CONFIRM);
						// Returns so that the error toast below is skipped.
						return;
					}
					else {
						statusMsg = "Unrecognizable QR Code! ~ 3";
					}
				}
			}

			showToast(statusMsg);
		}
		else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled scan gets its own toast; any other result code shows nothing.
			showToast(getString(R.string.scanbarcode_failed));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		launchExtras = getIntent().getExtras();
		setContentView(R.layout.wallet2banklayout);
		setupDrawer();
		setupMenuSlider();
		View button = findViewById(R.id.button1);
		button.setOnClickListener(this);
		amountInput = (EditText)findViewById(R.id.editText2);

		Intent intent = getIntent();
		amountInput.setText(intent.getStringExtra(amountKey));

		TextView textView = (TextView)findViewById(R.id.titlebar);
		textView.setText(R.string.sendmoney);
		FontApplier.applyFont(this, textView);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
			case R.id.button1:

				// validateAmount returns null for input it rejects, which ends the click before
				// any request is built.
				String amount = InputValidator.validateAmount(amountInput);

				if (amount == null) {
					return;
				}

				String displayAmount = "";
				// Property 10 holds the language code. Only the dialog text goes through
				// toPersianDigits, and the command below keeps amount as validated.
				String currentLanguage = AppDatabase.getProperty(Wallet2BankActivity.this, 10, "");
				if (currentLanguage.equals("fa")) {

					for (int i = 0; i < amount.length(); i++) {
						displayAmount = toPersianDigits(amount);
					}
				}
				else {
					displayAmount = amount;
				}

				clearMessages();

			    // The command is space-separated: W2B, amount, account, password tag and language.
			    titleBuffer.append("W2B")
			                .append(' ')
			                .append(amount)
			                .append(' ')
			                .append(accountName)
			                .append(' ')
			                .append("<password/>")
			                .append(' ')
			                .append(getLanguage());

				String message = getResources().getString(R.string.confirmbanking);
				message = message.replace("<amount>", displayAmount);
				message = message.replace("<account>", accountName);
				messageBuffer.append(message);
				showDialog(DIALOG_CONFIRM);

				break;

		    case R.id.imageButton1:

				launchQrScanner();
		        break;

		}
	}
}
