/*
 * Collects a top-up amount and, depending on the "airtopup" extra, a destination number, then asks
 * the user to confirm a PREPAID request. onCreate reads the extras once and lays out the screen
 * for "self", with the destination label and field hidden, or for any other value, with the
 * destination field shown. onClick picks the destination, validates the amount, builds the request
 * in titleBuffer and the shown text in messageBuffer, and opens DIALOG_CONFIRM. The static
 * response field and its accessors hold one value shared by all instances.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class AirtimeTopupActivity extends BaseActivity implements OnClickListener 
{	
	private TextView label;
    private EditText destinationInput;
    private EditText amountInput;
    private Bundle extras;
    private String self = "self";
    private String others = "others";
    private String KEYAIR = "airtopup";
    /**
     * Static, so one value is shared by every instance. setResponse() sets it and
     * getResponse() reads it.
     */
    public static String response;
    
    public static String getResponse() {
    	return response;
    }
	
	
	 public static void setResponse(String value) { 
		 response = value;
	 }
	
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.button1:
        	// The destination comes from the first URL span of the inherited linkedText whenever
        	// it is set, ahead of the mode. Otherwise "others" validates the typed number, and any
        	// other mode uses the stored line.
        	String to = null;
        	
        	if(linkedText != null) {
        		URLSpan[] urls = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
                
        		to = urls[0].getURL();
        	} else if(extras.getString(KEYAIR).equals(others)) {
                to = InputValidator.validateDestination(destinationInput);
        	} else {
        		// Self mode hides the destination field: the target is the caller's own line,
        		// stored under key 1, which the confirmation shows.
        		to = AppDatabase.getProperty(AirtimeTopupActivity.this, 1, "");
        	}
        	
       
            String amount = InputValidator.validateAmount(amountInput);
            // Both validators return null to reject input. The handler then stops before any
            // buffer is touched, so no dialog opens.
            if(amount == null) return;
            if(to == null) return;
           String showamount = "";
            // When property 10 equals "fa", the amount and number shown to the user go through
            // toPersianDigits. The request text below keeps the digits as validated.
            if(AppDatabase.getProperty(AirtimeTopupActivity.this, 10, "").equals("fa")){
            	for (int i = 0; i < amount.length(); i++) {
                    showamount = toPersianDigits(amount);
                }
            }else
            	showamount = amount;
        	
            String shownNumber = "";
            if(AppDatabase.getProperty(AirtimeTopupActivity.this, 10, "").equals("fa")){
            	for (int i = 0; i < to.length(); i++) {
                    shownNumber = toPersianDigits(to);
                }
            }else
            	shownNumber = to;
            
            // Buffers are cleared only after validation passes, because they are appended to
            // rather than replaced.
            clearMessages();
            titleBuffer.append("PREPAID");
            // The token after PREPAID is the number for "others" and the literal SELF for "self";
            // any other mode adds neither. For example, "others" with to "0912345" and amount
            // "100" gives "PREPAID 0912345 100 <password/> " followed by the language.
            if(extras.getString(KEYAIR).equals(others))
            	titleBuffer.append(' ').append(to);
            else if(extras.getString(KEYAIR).equals(self))
            	titleBuffer.append(' ').append("SELF");
            titleBuffer.append(' ').append(amount).append(' ').append("<password/>").append(' ').append(getLanguage());
            
            DebugLog.log("msisdn",shownNumber+", "+extras.getString(KEYAIR));
            
            String message = getResources().getString(R.string.confirmtophonenumber).replace("<amount>", showamount).replace("<msisdn>",shownNumber);
            messageBuffer.append(message);
            showDialog(DIALOG_CONFIRM);
            break;
        default:
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		extras = intent.getExtras();
        setContentView(R.layout.paybillslayout);
        
        setupDrawer();
        setupMenuSlider();
        
        // The extra is read with equals directly, so the "airtopup" extra must be present when the
        // screen opens.
        if(extras.getString(KEYAIR).equals(self)) {
        	  TextView titlebar = (TextView) findViewById(R.id.titlebar);        
              titlebar.setText(R.string.mc_airtime);
              FontApplier.applyFont(AirtimeTopupActivity.this, titlebar);
              
              TextView lab = (TextView)findViewById(R.id.textView1);
              lab.setVisibility(View.GONE);
              
              EditText txt = (EditText)findViewById(R.id.editText1);
              txt.setVisibility(View.GONE);
              TextView subtitle = (TextView) findViewById(R.id.titlebar2);        
              subtitle.setText(getString(R.string.topupself));
        } else{
        	  TextView titlebar = (TextView) findViewById(R.id.titlebar);        
              titlebar.setText(R.string.mc_airtime);
              FontApplier.applyFont(AirtimeTopupActivity.this, titlebar);
              
            
              TextView subtitle = (TextView) findViewById(R.id.titlebar2);        
              subtitle.setText(getString(R.string.topupother));
              
              TextView lab = (TextView)findViewById(R.id.textView1);
              lab.setText(R.string.tophonenumberorig);
              
              EditText txt = (EditText)findViewById(R.id.editText1);
              txt.setHint(R.string.tophonenumberhint);
        }
        
        Button btn = (Button)findViewById(R.id.button1);
        btn.setOnClickListener(this);
        
        btn = (Button)findViewById(R.id.button2);
        // Only button1 is used here, so the second button of the shared layout is hidden.
        btn.setVisibility(View.GONE);


        label = (TextView)findViewById(R.id.textView1);

        destinationInput = (EditText)findViewById(R.id.editText1);
        destinationInput.setInputType(InputType.TYPE_CLASS_PHONE);

        amountInput = (EditText)findViewById(R.id.editText2);
        
        
        // This runs after both branches, so titlebar2 ends up showing simcharge in either mode,
        // replacing the subtitle set above.
        TextView tv = (TextView) findViewById(R.id.titlebar2);        
        tv.setText(R.string.simcharge);
        FontApplier.applyFont(AirtimeTopupActivity.this, tv);

    }
}
