/*
 * Builds a merchant payment request in one of two ways and hands it to the inherited confirm
 * dialog. onClick either checks the typed fields or starts the scanner, whose result comes back
 * through onActivityResult. Both ways clear the shared buffers first, then write an MRCH command
 * whose fourth token is the "<password/>" placeholder, then fill in the confirmation text, and
 * only then call showDialog. The typed way always puts the fixed code SCGMERCHANT in the command
 * and shows the typed merchant only in the message. The scanned way uses the vendor in both.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shopping payment screen. Details come from the three text fields, from intent extras at start,
 * or from a scanned QR code. Each path fills titleBuffer with a space-separated MRCH command and
 * messageBuffer with the confirmation text, then calls showDialog(DIALOG_CONFIRM).
 */
public class ShoppingActivity extends BaseActivity
			implements View.OnClickListener
{
	/**
	 * Request code that marks the scanner's reply in onActivityResult; other request codes are
	 * only passed to super.
	 */
	private static final int REQUEST_QR_SCAN = 1000;
	/**
	 * Splits text of the form name~amount~rest into groups, with the amount limited to digits or a
	 * decimal with at most two fractional digits.
	 */
	final static Pattern QR_PATTERN = Pattern.compile("^([^~]+)~(\\d+|\\d*\\.(\\d{1,2})?)~(.*)");
	/**
	 * Reads each "key": "value" pair for the three known keys with a regex rather than a JSON
	 * parser. A value ends at the first double quote and must not be empty. Example: {"vendor":
	 * "Acme Shop", "amountdue": "12.5"} gives vendor=Acme Shop and amountdue=12.5.
	 */
	final static Pattern JSON_FIELD_PATTERN = Pattern.compile("\"(transno|vendor|amountdue)\"\\:\\s*\"([^\"]+)\"");
	/**
	 * Accepts "12", "12.5", "12.50", ".5" and "12.", but rejects "12.345", "-1" and the empty
	 * string, because each branch needs either a digit or a dot.
	 */
	final static Pattern AMOUNT_PATTERN = Pattern.compile("^(\\d+|\\d*\\.(\\d{1,2})?)$");
	private EditText merchantEditText, amountEditText, referenceEditText;
	private final String merchantKey = "merchant", amountKey = "amount", referenceKey = "reference";
	private boolean ready = false;
	

	/**
	 * Starts an external scanner by intent action. If the start throws, for example when no app
	 * handles the action, it stores the scanner package in pendingPackage and asks through
	 * DIALOG_DOWNLOAD whether to get it.
	 */
	void startQrScan()
	{
		try
		{
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, REQUEST_QR_SCAN);
		}
		catch(Exception e)
		{
			// suggest download
			
			pendingPackage = "com.google.zxing.client.android";
			
			// Clearing first makes the dialog show only the download prompt and none of an earlier
			// request.
			clearMessages();
			messageBuffer.append(getResources().getString(R.string.confirmdownload));
			
			showDialog(DIALOG_DOWNLOAD);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode)
		{
			case REQUEST_QR_SCAN:
				if(resultCode == RESULT_OK)
				{
					final String qr = intent.getStringExtra("SCAN_RESULT");
					final String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
					String warning = null;
					// Only QR_CODE results are parsed; any other barcode format ends in warning 1.
					if(!format.equals("QR_CODE"))
						warning = "Unrecognizable QR Code! ~ 1";
					else
					{
						final Matcher matcher = JSON_FIELD_PATTERN.matcher(qr);
						final HashMap<String, String> fields = new HashMap<String, String>();
						
						// read fields
						while(matcher.find())
							fields.put(matcher.group(1), matcher.group(2));

						// Warning 2 comes only when none of the three keys was found. A code that
						// holds only transno gets past this point and fails the vendor check
						// later.
						if(fields.size() == 0)
							warning = "Unrecognizable QR Code! ~ 2";
						else
						{
							// validate fields
							String vendor = fields.get("vendor");
							final String amount = fields.get("amountdue");
							String reference = fields.get("transno");
							
							// Whitespace becomes '_' so vendor and reference each stay one token
							// of the space-separated command, e.g. "Acme Shop" becomes
							// "Acme_Shop".
							if(vendor != null)
								vendor = vendor.replaceAll("\\s", "_");
							if(reference != null)
								reference = reference.replaceAll("\\s", "_");
							
							BigDecimal validAmount = null;
							
							try
							{
								// A missing amountdue makes matcher(null) throw
								// NullPointerException, which the catch turns into zero.
								// setScale(2, CEILING) only pads here, because the pattern allows
								// at most two fractional digits ("12.5" becomes 12.50). The
								// command and the message still use the raw amount string.
								if(AMOUNT_PATTERN.matcher(amount).matches())
									validAmount = new BigDecimal(amount).setScale(2, RoundingMode.CEILING);
								else
									validAmount = BigDecimal.ZERO;
							}
							catch(Exception e){
								validAmount = BigDecimal.ZERO;
							}
							
							// Zero, negative and unparseable amounts, and a code with no vendor, all
							// lead to warning 3.
							if(vendor == null || validAmount.compareTo(BigDecimal.ZERO) <= 0)
								warning = "Unrecognizable QR Code! ~ 3";
							else
							{
								String confirmMessage = null;
								// An empty or absent reference picks the template that has no
								// <reference> placeholder.
								if(Base64Codec.isNullOrEmpty(reference))
									confirmMessage = getResources().getString(R.string.confirmshopping).replace("<amount>", amount);
								else
									confirmMessage = getResources().getString(R.string.confirmshoppingreference).
											replace("<amount>", amount).replace("<reference>", reference);
									
								confirmMessage = confirmMessage.replace("<merchant>", vendor);
								
								clearMessages();
								messageBuffer.append(confirmMessage);
								// Tokens: MRCH, vendor, raw amount, password placeholder,
								// reference, language. With no reference that token is empty and
								// two spaces end up side by side, e.g. "MRCH Acme_Shop 12.5
								// <password/>  " followed by getLanguage().
								titleBuffer.append("MRCH ").append(vendor)
										.append(' ').append(amount).append(' ').append("<password/>")
										.append(' ').append(reference == null ? "" : reference)
										.append(' ').append(getLanguage());
								
								showDialog(DIALOG_CONFIRM);
								// Returning here skips the toast below; warning stays null only on
								// this path.
								return;
							}
						}
					}
					
					// warn the user
					showToast(warning);
				}
				else if(resultCode == RESULT_CANCELED)
					showToast(getString(R.string.scanbarcode_failed));
				
				break;
		}
	}	

	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.button1:
				
				// Each validator returns null for bad input, and onClick then stops before any
				// buffer is touched.
				final String merchant = InputValidator.validateSupermarket(merchantEditText);
				if(merchant == null) return;
				final String amount = InputValidator.validateAmount(amountEditText);
				if(amount == null) return;
				final String reference = referenceEditText.getText().toString().trim();
				
				String amountEdit = "";
				// amountEdit is the display copy, turned into Persian digits when stored property
				// 10 is "fa"; the command keeps the original amount.
				if(AppDatabase.getProperty(this, 10, "").equals("fa"))
				{
					for(int i = 0; i < amount.length(); ++i)
					{
						amountEdit = toPersianDigits(amount);
					}
					
				}
				else
				{
					amountEdit = amount;
				}
		
				clearMessages();
				// Only spaces in the reference become '_'; other whitespace is kept. An empty
				// reference leaves an empty token.
				titleBuffer.append("MRCH ").append("SCGMERCHANT")
				.append(' ').append(amount).append(' ').append("<password/>")
				.append(' ').append(reference.replaceAll(" ", "_"))
				.append(' ').append(getLanguage());
								
				String confirmMessage = null;
				// The reference was trimmed, so input made only of spaces counts as empty and
				// picks the template without a reference.
				if(Base64Codec.isNullOrEmpty(reference))
					confirmMessage = getResources().getString(R.string.confirmshopping).replace("<amount>", amountEdit);
				else
					confirmMessage = getResources().getString(R.string.confirmshoppingreference)
							.replace("<amount>", amountEdit)
							.replace("<reference>", reference.replaceAll(" ", "_"));

				confirmMessage = confirmMessage.replace("<merchant>", merchant);
				messageBuffer.append(confirmMessage);
				
				showDialog(DIALOG_CONFIRM);

				break;
				
			case R.id.imageButton1:
				
				startQrScan();
				
				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppinglayout);
		setupDrawer();		
		setupMenuSlider();	
		findViewById(R.id.button1).setOnClickListener(this);
		merchantEditText = (EditText) findViewById(R.id.editText1);
		amountEditText = (EditText) findViewById(R.id.editText2);
		referenceEditText = (EditText) findViewById(R.id.editText3);
		final Intent intent = getIntent();
		// The launcher can prefill the form through the merchant, amount and reference extras.
		merchantEditText.setText(intent.getStringExtra(merchantKey));
		amountEditText.setText(intent.getStringExtra(amountKey));
		referenceEditText.setText(intent.getStringExtra(referenceKey));
		
		final TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.shopping);
		FontApplier.applyFont(this, title);
	}
}
