/*
 * Builds two kinds of confirmed request: a bank-to-bank transfer typed into account and amount
 * fields, and a merchant payment read from a scanned QR code. A button1 tap validates both fields
 * and writes a B2B request. A tap routed to imageButton1 starts an external scanner, and its
 * result returns through onActivityResult, which pulls vendor, amountdue and transno out of the
 * code text and builds an MRCH request. Both paths clear and refill the inherited titleBuffer and
 * messageBuffer before opening DIALOG_CONFIRM. onCreate prefills the account and amount fields
 * from the "merchant" and "amount" Intent extras.
 */
package com.tordatra.etisalat.forms;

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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.prirator.monies.R;

public class Bank2BankActivity extends BaseActivity implements OnClickListener {
	private int retryCount = 0;
    final private String merchantKey = "merchant";
    final private String amountKey = "amount";
    final private String referenceKey = "reference";
    private EditText amountInput;
    private EditText referenceInput;
    private EditText accountInput;
    private Bundle extras;
    private boolean busy = false;
	private String bankName = "KOOKBANK";
    
    /**
     * This request code ties a scanner result in onActivityResult back to the call made in
     * startQrScan.
     */
    private static final int scanRequestCode = 1000;
    
    static final Pattern qrPattern = Pattern.compile("^([^~]+)~(\\d+|\\d*\\.(\\d{1,2})?)~(.*)");
    /**
     * Finds quoted key-value pairs such as "vendor": "Shop A" anywhere in the scanned text, but
     * only for the three keys it names. A value cannot contain a double quote.
     */
    static final Pattern fieldPattern = Pattern.compile("\"(transno|vendor|amountdue)\"\\:\\s*\"([^\"]+)\"");
    static final Pattern amountPattern = Pattern.compile("^(\\d+|\\d*\\.(\\d{1,2})?)$");

    private int scanState = 0;

    
    /**
     * startActivityForResult throws when no installed app handles the SCAN action. In that case
     * pendingPackage names the scanner package, and DIALOG_DOWNLOAD asks the user to download it.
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
                // A format other than QR_CODE is rejected with toast 1 before the text is parsed.
                if(!intent.getStringExtra("SCAN_RESULT_FORMAT").equals("QR_CODE")) {
                    showToast("Unrecognizable QR Code! ~ 1");
                } else {
                    Matcher m = fieldPattern.matcher(contents);
                    Map<String, String> fields = new HashMap<String, String>();
                    
                	// Each match adds or overwrites an entry, so a repeated key keeps its last
                	// value. For {"vendor":"Shop A","amountdue":"12.341","transno":"T 9"} the map
                	// holds those three pairs.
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
                    
                    // Rounds the amount up to two decimals, so "12.341" becomes 12.35. A missing
                    // or unparsable amount becomes zero and is rejected below with toast 3, as is
                    // a code with no vendor.
                    try {
                    	am = (new BigDecimal(amount)).setScale(2, BigDecimal.ROUND_CEILING);
                    } catch(Exception e) {
                    	am = BigDecimal.ZERO;
                    }
                    
                    // am is used only for this check. The message and request below use the amount
                    // string as scanned, so "12.341" is sent unrounded. An amount of "0" or a
                    // negative amount is rejected here too.
                    if(merchant == null || am.compareTo(BigDecimal.ZERO) <= 0) {
                    	showToast("Unrecognizable QR Code! ~ 3");
                    	return;
                    }
                    
                    // An empty or absent reference selects the confirmation text that has no
                    // reference placeholder.
                    String message = Base64Codec.isNullOrEmpty(reference)? getResources().getString(R.string.confirmshopping).replace("<amount>", amount) : 
                    	getResources().getString(R.string.confirmshoppingreference).replace("<amount>", amount).replace("<reference>", reference);
                   
                	message = message.replace("<merchant>", merchant);
                    
            		clearMessages();
            		messageBuffer.append(message);
                    // Merchant request: "MRCH", merchant, amount, password token, reference (empty
                    // when none was scanned), language; whitespace inside the merchant or reference
                    // becomes '_' to keep each one token.
                    titleBuffer.append("MRCH ").append(merchant.replaceAll("\\s", "_")).append(' ').append(amount).append(' ').append("<password/>").append(' ').append(reference == null ? "" : reference.replaceAll("\\s", "_")).append(' ').append(getLanguage());
                    // With the example above, the request reads "MRCH Shop_A 12.341 <password/>
                    // T_9 " followed by the language. With no transno the reference token is
                    // empty, which leaves two spaces in a row.
                    showDialog(DIALOG_CONFIRM);
                }
            } else if (resultCode == RESULT_CANCELED) { // Handle cancel
            	showToast(getString(R.string.scanbarcode_failed));
            }
            break;
        } 
    }

	public void onClick(View v) {
        switch(v.getId()) {
        case R.id.button1:
            // The account is checked before the amount. A null from either validator ends the tap
            // with nothing built.
            String account = InputValidator.validateBankAccount(accountInput);
            if(account == null) return;
            
            String amount = InputValidator.validateAmount(amountInput);
            if(amount == null) return;
            
            String showamount = "";
            if(AppDatabase.getProperty(Bank2BankActivity.this, 10, "").equals("fa")){
            	for (int i = 0; i < amount.length(); i++) {
                    showamount = toPersianDigits(amount);
                }
            }else
            	showamount = amount;
            clearMessages();
            // For example, account "123456" and amount "50" give "B2B 123456 50 KOOKBANK
            // <password/> " followed by the language. The message shows the amount through
            // toPersianDigits when property 10 is "fa".
            titleBuffer.append("B2B ").append(account).append(' ').append(amount).append(' ').append(bankName).append(' ').append("<password/>").append(' ').append(getLanguage());
            String message = getResources().getString(R.string.confirmbankingb2b).replace("<amount>", showamount).replace("<bank>",
            		bankName).replace("<account>", account);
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
    
    public Bank2BankActivity() {
        super();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		extras = intent.getExtras();
        setContentView(R.layout.bank2banklayout);

        setupDrawer();
        setupMenuSlider();
        
        // Only button1 is given this activity as its click listener here.
        findViewById(R.id.button1).setOnClickListener(this);
        
        accountInput = (EditText)findViewById(R.id.editText1);
        amountInput = (EditText)findViewById(R.id.editText2);
        
        // Prefills both fields from the Intent extras, so a caller can open the form already
        // filled in.
        accountInput.setText(intent.getStringExtra(merchantKey));
        amountInput.setText(intent.getStringExtra(amountKey));
        
        TextView tv = (TextView) findViewById(R.id.titlebar);        
        tv.setText(R.string.banking);
        FontApplier.applyFont(Bank2BankActivity.this, tv);

    }
}
