/*
 * A form for a bill id and a payment id. On button1 it validates both, stores them in BillSession,
 * and sends "CHKBILL <bill> <payment> <language>" through a new SmsRequestTask. A barcode result
 * for request code 101 in a Code 128, 39 or 93 format fills both fields from the two groups of
 * DIGIT_PAIR_PATTERN. The extras "bill", "billname" and "all" configure the screen.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.BillSession;
import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;
import com.tordatra.common.SmsRequestTask;

import java.util.regex.Matcher;

import ir.prirator.monies.R;

public class PayBillsActivity extends BaseActivity implements View.OnClickListener {
	private String billCode;
	private String billName;
	
	private TextView billIdLabel;
	private TextView paymentIdLabel;
	
	private EditText billIdField;
	private EditText paymentIdField;
	
	private boolean showAllFields;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 101 is handled. A non-OK result shows a toast only when it is
		// RESULT_CANCELED; any other code returns silently.
		switch(requestCode) {
		case 101:
			if(resultCode != RESULT_OK) {
				if(resultCode == RESULT_CANCELED) {
					showToast(getString(R.string.scanbarcode_failed));
				}
				return;
			}
			
			String res = intent.getStringExtra("SCAN_RESULT");
			String type = intent.getStringExtra("SCAN_RESULT_FORMAT");
			
			// QR code
			if(type.equals("QR_CODE")) {
				// A QR result returns without touching the fields.
				return;
			}
			// Code 128, 39 or 93
			else if(type.equals("CODE_128")||type.equals("CODE_39")||type.equals("CODE_93")) {
				Matcher matcher = DIGIT_PAIR_PATTERN.matcher(res);
				// Only the first match is used. With no match, both fields keep their current
				// text.
				if(matcher.find()) {
					billIdField.setText(matcher.group(1));
					paymentIdField.setText(matcher.group(2));
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
        super.onBackPressed();
        BillSession.reset();
    }
	
	@Override
	public void onClick(View view) {
		if(view.getId() != R.id.button1) {
			return;
		}
		
		// Each validator returns null on bad input. Returning early leaves BillSession and
		// titleBuffer unchanged.
		String billID = InputValidator.validateBillId(billIdField);
		if(billID==null) {
			return;
		}
		
		String payID = InputValidator.validatePaymentId(paymentIdField);
		if(payID==null) {
			return;
		}
		
		// Stored in the billId and paymentId slots. PasswordActivity reads them back with getBillId
		// and getPaymentId for its SBLL request.
		BillSession.setBillId(billID);
		BillSession.setPaymentId(payID);
		
		// Clearing first makes titleBuffer hold only this CHKBILL request.
		clearMessages();
		titleBuffer.append("CHKBILL").append(' ').append(billID).append(' ').append(payID).append(' ').append(this.getLanguage());
		DebugLog.log("message", titleBuffer.toString());
		SmsRequestTask rt = new SmsRequestTask(this);
        rt.execute(new String[]{titleBuffer.toString()});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paybillslayout);
		setupDrawer();
		setupMenuSlider();
		
		billIdField = (EditText) findViewById(R.id.editText1);
		
		billIdLabel = (TextView) findViewById(R.id.textView1);
		paymentIdLabel = (TextView) findViewById(R.id.textView2);
		
		paymentIdField = (EditText) findViewById(R.id.editText2);

		Bundle b = getIntent().getExtras();
		billCode = b.getString("bill");
		billName = b.getString("billname");
		// getBoolean yields false when "all" is absent, which keeps the layout's own labels and
		// hints.
		showAllFields = b.getBoolean("all");
		
		if(showAllFields) {
			billIdLabel.setText(getString(R.string.billid));
			paymentIdLabel.setText(getString(R.string.paymentid));
			billIdField.setHint(getString(R.string.billidhint));
			paymentIdField.setHint(getString(R.string.paymentidhint));
		}
		((TextView)findViewById(R.id.titlebar2)).setText(billName);
		
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setVisibility(View.GONE);
		
		TextView textview = (TextView) findViewById(R.id.titlebar);
		textview.setText(R.string.paybills);
		FontApplier.applyFont(this, textview);
		
	}
	
}
