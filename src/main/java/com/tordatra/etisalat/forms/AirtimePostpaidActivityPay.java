/*
 * Shows a payment confirmation as soon as the screen opens, built from a JSON response that the
 * starting Intent passes under "responseString". onCreate stores that string, and parseResponse
 * copies an amount and a destination number out of it into fields. A programmatic click on button1
 * then runs the same path as a user tap: clearMessages, then confirmPayment, which fills the
 * inherited titleBuffer and messageBuffer and opens DIALOG_CONFIRM.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;

import org.json.simple.parser.JSONParser;
import org.json.simple.JSONObject;

import ir.prirator.monies.R;

public class AirtimePostpaidActivityPay extends BaseActivity implements OnClickListener 
{	
	private EditText amountInput;
    private StringBuilder builder = new StringBuilder();
	String response = "";
	String air = "";
	
	String amount = "";
	String destination = "";


	/**
	 * Appends the request "PREPAID <destination> <amount> <password/> <language>" and the
	 * confirmation text with the amount filled in. It only appends, so callers clear the buffers
	 * first, as onClick does. For example, destination "0551234" and amount "20" give "PREPAID
	 * 0551234 20 <password/> " followed by getLanguage().
	 */
	public void confirmPayment() {
        titleBuffer.append("PREPAID").append(' ').append(destination).append(' ').append(amount).append(' ').append("<password/>").append(' ').append(getLanguage());
		String message = getResources().getString(R.string.confirmsamantelbills).replace("<amount>", amount);
		messageBuffer.append(message);
		showDialog(DIALOG_CONFIRM);
	}

	 // Reads the amount to pay and the numeric part of the message from the JSON response
	 public void parseResponse(String response) { 
		 JSONParser parser=new JSONParser();
		
		 String message="";
		 
		
		try {

			JSONObject obj=(JSONObject)parser.parse(response);

			 message = obj.get("message").toString();
			 
			 JSONObject result = (JSONObject)obj.get("result");
			
			 
			 // The amount is taken from result.value as text, so it is shown and sent exactly as
			 // the response spells it.
			 amount = result.get("value").toString();
			 
			 // Keeps only digits and dots from the message, so "Pay 0551234 now." yields
			 // "0551234.", because the trailing dot is kept as well.
			 destination = message.replaceAll("[^\\d.]", "");
			
		} catch (org.json.simple.parser.ParseException e) {
			// Only a parse failure is caught. After one, amount and destination keep whatever they
			// held before this call.
			e.printStackTrace();
		}
		 
	 }


    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.button1:	    
            clearMessages();
            confirmPayment();
            break;
        case R.id.imageButton1:
            pickContact();
            break;
        default:
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airtimepostpaidlayout);
        
        setupDrawer();
        setupMenuSlider();

        Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		response = extras.getString("responseString");
		
		DebugLog.log("here","here");
		
		Button next = (Button)findViewById(R.id.button1);
        next.setOnClickListener(this);

        ImageButton browse = (ImageButton)findViewById(R.id.imageButton1);
        browse.setOnClickListener(this);


        amountInput = (EditText)findViewById(R.id.editText1);
        amountInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
	
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
	
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Points the inherited phoneInput field at this same amount EditText.
        phoneInput = amountInput;

        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.mc_airtime);
        FontApplier.applyFont(AirtimePostpaidActivityPay.this, titlebar);
		// This must run after the response is read and before the click below, because
		// confirmPayment() uses amount and destination set here. If parsing fails, both stay "".
		parseResponse(response);
		((Button)findViewById(R.id.button1)).performClick();

    }
}
