/*
 * Top-up or bill-payment form. The first word of its command comes from the "bill" intent extra,
 * or AIRT when that extra is missing or empty, and its title comes from "billname". A non-null
 * inherited linkedText takes the place of the typed number, as on the phone transfer form. The
 * command is billCode, destination, amount, password placeholder and language.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordatra.common.Base64Codec;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class TopupActivity extends BaseActivity
								implements View.OnClickListener
{
	private EditText msisdnEditText, amountEditText;
	private String billCode, billName;
	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.button1:
				
				
				String destination, shownDestination = null;
				if(linkedText != null)
				{
					URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
					// Example: linked text "Sam" with URL 5551234 shows "Sam (5551234)" in the
					// message, while the command carries 5551234 alone.
					shownDestination = linkedText.toString()+" ("+spans[0].getURL()+")";
					destination = spans[0].getURL();
				}
				else 
				{
					destination = InputValidator.validateDestination(msisdnEditText);
					if(destination == null) return;
				}
				final String amount = InputValidator.validateAmount(amountEditText);
				if(amount == null) return;

				clearMessages();
				titleBuffer.append(billCode).append(' ').append(destination)
						.append(' ').append(amount).append(' ').append("<password/>")
						.append(' ').append(getLanguage());
				
				final String confirmMessage = getResources().getString(R.string.confirmtopup)
						.replace("<amount>", amount).replace("<msisdn>", shownDestination==null?destination:shownDestination);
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
		setContentView(R.layout.topuplayout);
		((Button)findViewById(R.id.button1)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.imageButton1)).setOnClickListener(this);
		msisdnEditText = (EditText) findViewById(R.id.editText1);
		amountEditText = (EditText) findViewById(R.id.editText2);
		phoneInput = msisdnEditText;
		
		// getExtras() returns null when the launching intent has no extras, so this screen needs
		// to be started with at least one extra.
		Bundle data = getIntent().getExtras();
		billCode = data.getString("bill");
		billName = data.getString("billname");
		
		// The fallback is applied after reading, so both a missing and an empty "bill" extra give
		// AIRT.
		if(Base64Codec.isNullOrEmpty(billCode)) billCode = "AIRT";
		final TextView title = (TextView) findViewById(R.id.titlebar2);
		title.setText(billName);
	}
}
