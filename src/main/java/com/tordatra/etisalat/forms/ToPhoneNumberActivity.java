/*
 * Sends money to a phone number and prepares a CASH command of destination, amount, password
 * placeholder and language, with no message token. When the inherited linkedText is non-null, the
 * URL of its first URLSpan becomes the destination and validateDestination is not run. Otherwise
 * the typed number must pass validation. onCreate points the inherited phoneInput at the number
 * field.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class ToPhoneNumberActivity extends BaseActivity
								implements View.OnClickListener
{
	private EditText msisdnEditText, amountEditText;
	private StringBuilder inputBuffer = new StringBuilder();
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.button1:
				
				String destination;
				if(linkedText != null)
				{
					// spans[0] needs at least one URLSpan in linkedText; its URL is used as the
					// number exactly as stored.
					URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
					destination = spans[0].getURL();
				}
				else 
				{
					destination = InputValidator.validateDestination(msisdnEditText);
					if(destination == null) return;
				}
				final String amount = InputValidator.validateAmount(amountEditText);
				if(amount == null) return;
				
				String amountEdit = "";
				// Amount and number get Persian-digit display copies when stored property 10 is
				// "fa"; the command keeps the raw values.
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
				
				String msisdnEdit = "";
				
				if(AppDatabase.getProperty(this, 10, "").equals("fa"))
				{
					for(int i = 0; i < destination.length(); ++i)
					{
						msisdnEdit = toPersianDigits(destination);
					}
					
				}
				else
				{
					msisdnEdit = destination;
				}
				
				clearMessages();
				// Example: destination 5551234 and amount 20 give "CASH 5551234 20 <password/>"
				// followed by the language token.
				titleBuffer.append("CASH ").append(destination).append(' ')
						.append(amount).append(' ').append("<password/>").append(' ').append(getLanguage());
				
				final String confirmMessage = getResources().getString(R.string.confirmtophonenumber)
						.replace("<amount>", amountEdit)
						.replace("<msisdn>", msisdnEdit);
				messageBuffer.append(confirmMessage);
				
				showDialog(DIALOG_CONFIRM);
				
				break;
				
			case R.id.imageButton1:
				
				pickContact();

				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tophonenumberlayout);
		setupDrawer();		
		setupMenuSlider();	
		((Button)findViewById(R.id.button1)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.imageButton1)).setOnClickListener(this);
		msisdnEditText = (EditText) findViewById(R.id.editText1);
		amountEditText = (EditText) findViewById(R.id.editText2);
		
		// setup msisdnField:
		msisdnEditText.addTextChangedListener(new TextWatcher(){
			
	            public void afterTextChanged(Editable s)
	            {   
		        }
			
			public void beforeTextChanged(
	                	CharSequence s, int start,
	                	int count, int after){
	        }
			
			public void onTextChanged(
					CharSequence s, int start,
					int before, int count){
	        }});
		
		// The inherited phoneInput now refers to the number field.
		phoneInput = msisdnEditText;
		final TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.sendmoney);
		FontApplier.applyFont(this, title);
		
	}
}
