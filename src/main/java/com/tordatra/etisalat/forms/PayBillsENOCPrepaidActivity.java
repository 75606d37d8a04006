/*
 * The prepaid form adds an amount to the machine and site numbers, which a ZXing QR scan can fill.
 * On button1 it validates all three and builds "BILL <billCode> <machine> <pump> <station>
 * <amount> <password/> <language>" in titleBuffer. It fills messageBuffer with the confirmation
 * text and shows DIALOG_CONFIRM. The "<password/>" token is the one PasswordActivity.onKey
 * replaces with the entered digits.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.prirator.monies.R;

public class PayBillsENOCPrepaidActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Used both when launching the scanner and to ignore results that belong to other requests.
	 */
	private static final int scanRequestCode = 1000;
	
	static final Pattern billPattern = Pattern.compile("^([^~]+)~(\\d+|\\d*\\.(\\d{1,2})?)~(.*)");
	/**
	 * Group 1 is the key, machineno or siteno, and group 2 the quoted value. For example,
	 * {"siteno": "12"} yields siteno=12.
	 */
	static final Pattern qrPattern = Pattern.compile("\"(machineno|siteno)\"\\:\\s*\"([^\"]+)\"");
	static final Pattern amountPattern = Pattern.compile("^(\\d+|\\d*\\.(\\d{1,2})?)$");
	
	private EditText machineNoField;
	private EditText siteNoField;
	private EditText amountField;
	private String billCode;
	private String billName;
	
	/**
	 * If the ZXing scan intent cannot be started, the exception falls through to offering the
	 * scanner download via DIALOG_DOWNLOAD.
	 */
	void launchScanner() {
		try
		{		
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			// Restricts the scanner to QR codes, the only format onActivityResult accepts.
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, scanRequestCode);
			return;
		}
		catch (Exception e)
		{

		}
		
		// The package that the download dialog offers when no scanner could be started.
		pendingPackage = "com.google.zxing.client.android";
		clearMessages();
		messageBuffer.append(getResources().getString(R.string.confirmdownload));
		showDialog(DIALOG_DOWNLOAD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// QR result code
		if (requestCode != scanRequestCode)
			return;
		
		if(resultCode != RESULT_OK) {
			if(resultCode == RESULT_CANCELED) {
				showToast(getString(R.string.scanbarcode_failed));
			}
			return;
		}

		String res = intent.getStringExtra("SCAN_RESULT");
		String type = intent.getStringExtra("SCAN_RESULT_FORMAT");
		if(type.equals("QR_CODE")) {
			Matcher matcher = qrPattern.matcher(res);
			HashMap<String, String> params = new HashMap<String, String>();
			
			// Collects every pair found. A repeated key keeps its last value.
			while(matcher.find()) {
				params.put(matcher.group(1), matcher.group(2));
			}
			
			// If only one key was found, the map returns null for the other, and setText(null)
			// leaves that field empty.
			if(params.size() != 0) {
				String site = params.get("siteno");
				String mc = params.get("machineno");
			
				machineNoField.setText(mc);
				siteNoField.setText(site);
				return;
			}
		}

        // Reached for any non-QR format, or for a QR code with no matching pair.
        showToast("Unrecognizable QR Code!");


	}
		
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.imageButton1:
			launchScanner();
			break;
		case R.id.button1:
			String machineno;
			String pumpno;
			
			// The validators return null on bad input, and nothing is built in that case.
			machineno = InputValidator.validateMachineNumber(machineNoField);
			if(machineno==null) {
				return;
			}
			
			pumpno = InputValidator.validatePumpNumber(siteNoField);
			if(pumpno==null) {
				return;
			}
			// A fixed string that is sent in the request and shown in the confirmation text as is.
			String stationno = "09876";
			
			// The amount is checked after the two numbers. Any failure returns before
			// clearMessages, so the buffers keep their earlier contents.
			String amount = InputValidator.validateAmount(amountField);
			if(amount==null) {
				return;
			}
			
			clearMessages();
			// The field order differs from the QURY request, with the amount placed just before
			// the password token.
			titleBuffer.append("BILL").append(' ').
			append(billCode).append(' ').
			append(machineno).append(' ').
			append(pumpno).append(' ').
			append(stationno).append(' ').
			append(amount).append(' ').
			append("<password/>").append(' ').
			append(this.getLanguage());
			
			// Each placeholder, including "<amount>", is replaced at every occurrence in the
			// resource text.
			String message = getResources().getString(R.string.confirmenocprepaid);
			message = message.replace("<machineno>", machineno);
			message = message.replace("<pumpno>", pumpno);
			message = message.replace("<amount>", amount);
			message = message.replace("<stationno>", stationno);
			
			messageBuffer.append(message);
			showDialog(DIALOG_CONFIRM);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paybillslayout_enocprepaid);
		
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		
		machineNoField = (EditText) findViewById(R.id.editText1);
		siteNoField = (EditText) findViewById(R.id.editText2);
		// Set here because onClick validates amountField on every submit.
		amountField = (EditText) findViewById(R.id.editText3);
		
		// getExtras is dereferenced directly, so this screen must be started with the "bill" and
		// "billname" extras.
		Bundle b = getIntent().getExtras();
		billCode = b.getString("bill");
		billName = b.getString("billname");

		((TextView)findViewById(R.id.titlebar2)).setText(billName);
	}
}
