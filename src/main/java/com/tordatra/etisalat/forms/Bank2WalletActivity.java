/*
 * Confirms a transfer of a typed amount from the bank to the wallet, and can also turn a scanned
 * merchant QR code into a payment request. A button1 tap validates the amount and writes a B2W
 * request. The scan path starts an external scanner from startQrScan, and onActivityResult handles
 * its result by extracting vendor, amountdue and transno and writing an MRCH request. Each path
 * clears the inherited titleBuffer and messageBuffer, refills them and opens DIALOG_CONFIRM.
 * onCreate prefills the amount from the "amount" extra.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.prirator.monies.R;

public class Bank2WalletActivity extends BaseActivity implements OnClickListener {
	int retryCount = 0;
    final private String amountKey = "amount";
    private EditText amountInput;
    private EditText secondaryInput;
    private Spinner accountInput;
    private Bundle extras;
    private boolean busy = false;
    private int scanState = 0;
	private String bankName = "KOOKBANK";
    
    /**
     * This request code matches the scanner result in onActivityResult to the call made in
     * startQrScan.
     */
    private static final int scanRequestCode = 1000;
    
    static final Pattern qrPattern = Pattern.compile("^([^~]+)~(\\d+|\\d*\\.(\\d{1,2})?)~(.*)");
    /**
     * Captures the key and quoted value for vendor, amountdue or transno wherever they appear in
     * the scanned text. A value stops at the next double quote.
     */
    static final Pattern fieldPattern = Pattern.compile("\"(transno|vendor|amountdue)\"\\:\\s*\"([^\"]+)\"");
    static final Pattern amountPattern = Pattern.compile("^(\\d+|\\d*\\.(\\d{1,2})?)$");

    
    /**
     * If no app handles the SCAN action, the start call throws. The catch then offers to download
     * the scanner package through DIALOG_DOWNLOAD.
     */
    void startQrScan() {
        try {
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, scanRequestCode);
        } catch(Exception e) {
        	pendingPackage = "com.google.zxing.client.android";
            clearMessages();
            messageBuffer.append(getResources().getString(R.string.confirmdownload));
            showDialog(DIALOG_DOWNLOAD);
        }
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
        super.onActivityResult(requestCode, resultCode, intent); 
        switch (requestCode) { 
        case scanRequestCode: 
            if(resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT"); 
                // A result whose format is not QR_CODE gets toast 1 and is not parsed.
                if(!intent.getStringExtra("SCAN_RESULT_FORMAT").equals("QR_CODE")) {
                    showToast("Unrecognizable QR Code! ~ 1");
                } else {
                    Matcher m = fieldPattern.matcher(contents);
                    Map<String, String> fields = new HashMap<String, String>();
                    
                	// A key found twice keeps its later value, because put overwrites the earlier
                	// entry.
                	while(m.find()) {
                		fields.put(m.group(1), m.group(2));
                	}
                	
                    if(fields.size() == 0) {
                    	showToast("Unrecognizable QR Code! ~ 2");
                    	return;
                    }
                    
                    String merchant = fields.get("vendor");
                    String amount = fields.get("amountdue");
                    String reference = fields.get("transno");
                    
                    BigDecimal am;
                    
                    // Ceiling rounding to two places turns "5.001" into 5.01. A null or unparsable
                    // amount counts as zero and is rejected with toast 3, as is a code with no
                    // vendor.
                    try {
                    	am = (new BigDecimal(amount)).setScale(2, BigDecimal.ROUND_CEILING);
                    } catch(Exception e) {
                    	am = BigDecimal.ZERO;
                    }
                    
                    // am only decides acceptance, so "0" or "0.00" is rejected here. An accepted
                    // code passes its amount on as the scanned string, not as the rounded value.
                    if(merchant == null || am.compareTo(BigDecimal.ZERO) <= 0) {
                    	showToast("Unrecognizable QR Code! ~ 3");
                    	return;
                    }
                    
                    // When transno is missing or empty, the confirmation text without a reference
                    // placeholder is used.
                    String message = Base64Codec.isNullOrEmpty(reference)? getResources().getString(R.string.confirmshopping).replace("<amount>", amount) : 
                    	getResources().getString(R.string.confirmshoppingreference).replace("<amount>", amount).replace("<reference>", reference);
                   
                	message = message.replace("<merchant>", merchant);
                    
            		clearMessages();
            		messageBuffer.append(message);
                    // Whitespace inside the merchant or reference becomes '_' to keep each one token.
                    titleBuffer.append("MRCH ").append(merchant.replaceAll("\\s", "_")).append(' ').append(amount).append(' ').append("<password/>").append(' ').append(reference == null ? "" : reference.replaceAll("\\s", "_")).append(' ').append(getLanguage());
                    // For example, vendor "Shop A", amountdue "5.001" and no transno give "MRCH
                    // Shop_A 5.001 <password/>  " followed by the language, with an empty
                    // reference token.
                    showDialog(DIALOG_CONFIRM);
                }
            } else if (resultCode == RESULT_CANCELED) { // Handle cancel
            	// A cancelled scan shows scanbarcode_failed, and other result codes are ignored.
            	showToast(getString(R.string.scanbarcode_failed));
            }
            break;
        } 
    }

	public void onClick(View v) {
        switch(v.getId()) {
        case R.id.button1:
            String amount = InputValidator.validateAmount(amountInput);
            // A null from the validator rejects the input, so nothing is built and no dialog
            // opens.
            if(amount == null) return;
            
            String showamount = "";
            if(AppDatabase.getProperty(Bank2WalletActivity.this, 10, "").equals("fa")){
            	for (int i = 0; i < amount.length(); i++) {
                    showamount = toPersianDigits(amount);
                }
            }else
            	showamount = amount;
            clearMessages();
            // For example, amount "75" gives "B2W 75 KOOKBANK <password/> " followed by the
            // language. The bank name is a literal here, while the message fills <account> from
            // bankName, which holds the same text.
            titleBuffer.append("B2W ").append(amount).append(' ').append("KOOKBANK").append(' ').append("<password/>").append(' ').append(getLanguage());
            String message = getResources().getString(R.string.confirmbankingb2w).replace("<amount>", showamount).replace("<account>",
            		bankName);
            messageBuffer.append(message);
            showDialog(DIALOG_CONFIRM);
            break;
        case R.id.imageButton1:
            startQrScan();
            break;
	    default:
	        break;
        }
    }
    
    public Bank2WalletActivity() {
        super();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		extras = intent.getExtras();
        setContentView(R.layout.bank2walletlayout);

        setupDrawer();
        setupMenuSlider();
        
        // Only button1 gets this activity as its listener.
        findViewById(R.id.button1).setOnClickListener(this);
        
        amountInput = (EditText)findViewById(R.id.editText2);
        
        // Prefills the amount from the Intent extra, so a caller can open the form with the amount
        // already entered.
        amountInput.setText(intent.getStringExtra(amountKey));
        
        TextView tv = (TextView) findViewById(R.id.titlebar);        
        tv.setText(R.string.sendmoney);
        FontApplier.applyFont(Bank2WalletActivity.this, tv);

    }
}
