/*
 * Card-to-card transfer form. It checks card number, amount, PIN, reference, expiry month and year
 * in that order and stops at the first failure. It then writes a C2CS command and opens the
 * confirm dialog. The image button switches the PIN field between masked and plain text, and
 * pinHidden records which state the field is in, so the two must change together.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class ToDebitCreditCardActivity extends BaseActivity 
									   implements View.OnClickListener
{
	private EditText cardNumberEditText, amountEditText, pinEditText, referenceEditText, monthEditText, yearEditText;
	/**
	 * True while the PIN is masked, so the next tap on imageButton1 reveals it; the tap after that
	 * masks it again.
	 */
	Boolean pinHidden = true;
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.button1:
				
				final String cardNumber = InputValidator.validateCardNumber(cardNumberEditText);
				if(cardNumber == null) return;
				final String amount = InputValidator.validateAmount(amountEditText);
				if(amount == null) return;
				final String pin = InputValidator.validateWholeAmount(pinEditText);
				if(pin == null) return;
				final String reference = InputValidator.validateWholeAmountAlt(referenceEditText);
				if(reference == null) return;
				final String month = InputValidator.validateCardDate(monthEditText);
				if(month == null) return;
				final String year = InputValidator.validateCardYear(yearEditText);
				if(year == null) return;
				
				String amountEdit = "";
				// Display copies of amount and card number are turned into Persian digits when
				// stored property 10 is "fa". The command always uses the values as validated.
				if(AppDatabase.getProperty(ToDebitCreditCardActivity.this, 10, "").equals("fa"))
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
				
				String cardEdit = "";
				
				if(AppDatabase.getProperty(ToDebitCreditCardActivity.this, 10, "").equals("fa"))
				{
					for(int i = 0; i < cardNumber.length(); ++i)
					{
						cardEdit = toPersianDigits(cardNumber);
					}
					
				}
				else
				{
					cardEdit = cardNumber;
				}

				clearMessages();
				// Month and year are appended with no space, so the expiry is one token, e.g. "07"
				// and "26" give "0726". The PIN goes into the command but never into the
				// confirmation text.
				titleBuffer.append("C2CS ").append(cardNumber)
				.append(' ').append(month).append(year).append(' ').append(pin).append(' ')
				.append(reference).append(' ').append(amount).append(' ').append("<password/>")
				.append(' ').append(getLanguage());
								
				// Month and year appear in the message as entered, without digit conversion.
				final String confirmMessage = getResources().getString(R.string.confirmtodebitcreditcard)
						.replace("<amount>", amountEdit)
						.replace("<card>", cardEdit)
						.replace("<month>", month)
						.replace("<year>", year);
				
				DebugLog.log("test", confirmMessage);
				messageBuffer.append(confirmMessage);
				
				showDialog(DIALOG_CONFIRM);
				
				break;
			case R.id.imageButton1:
				// HideReturnsTransformationMethod shows the characters as typed, and
				// PasswordTransformationMethod masks them. The icon is swapped along with it so
				// the button shows the action the next tap will take.
				final ImageButton passwordbt = (ImageButton) findViewById(R.id.imageButton1);
				DebugLog.log("TEST", "HELLO BUTTON");
				if(!pinHidden)
				{
					DebugLog.log("TEST", pinHidden.toString());
					passwordbt.setImageResource(R.drawable.showpass);
					pinEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pinHidden = true;
				}
				else
				{
					DebugLog.log("TEST", pinHidden.toString());
					passwordbt.setImageResource(R.drawable.hidepass);
					pinEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pinHidden = false;
				}
				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todebitcreditcardlayout);
		setupDrawer();		
		setupMenuSlider();	
		((Button)findViewById(R.id.button1)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.imageButton1)).setOnClickListener(this);
		
		cardNumberEditText = (EditText) findViewById(R.id.editText1);
		amountEditText = (EditText) findViewById(R.id.editText2);
		pinEditText = (EditText) findViewById(R.id.editText3);
		referenceEditText = (EditText) findViewById(R.id.editText4);
		monthEditText = (EditText) findViewById(R.id.editTextMonth);
		yearEditText = (EditText) findViewById(R.id.editTextYear);
		
		final TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.banking);
		FontApplier.applyFont(this, title);
	}
}
