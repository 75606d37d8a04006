/*
 * Checks IBAN, first name, surname and amount in that order and stops at the first failure. It
 * then builds a B2BP command and opens the confirm dialog. The accepted values are stored under
 * properties 100 to 103 when the button is pressed. onCreate reads 101 to 103 back into the name
 * and amount fields, while the IBAN field starts empty.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class ToBankAccountActivity extends BaseActivity
								implements View.OnClickListener
{
	private EditText ibanEditText, firstNameEditText, lastNameEditText, amountEditText;

	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.button1:
				
				final String iban = InputValidator.validateIban(ibanEditText);
				if(iban == null) return;
				final String firstName = InputValidator.validateName(firstNameEditText);
				if(firstName == null) return;
				final String lastName = InputValidator.validateSurname(lastNameEditText);
				if(lastName == null) return;
				final String amount = InputValidator.validateAmount(amountEditText);
				if(amount == null) return;
				
				clearMessages();
				// First and last name are joined by '_' into one token, and spaces inside each
				// part also become '_', e.g. "Mary Ann" and "Lee" give Mary_Ann_Lee. Spaces in the
				// IBAN become '_' as well. The confirmation text shows all values unchanged.
				titleBuffer.append("B2BP ").append(iban.replaceAll(" ", "_")).append(' ').append(firstName.replaceAll(" ", "_"))
				.append('_').append(lastName.replaceAll(" ", "_")).append(' ').append(amount).append(' ').append("<password/>")
				.append(' ').append(getLanguage());
				
				String confirmMessage = getResources().getString(R.string.confirmtobankaccount).replace("<amount>", amount)
						.replace("<firstname>", firstName).replace("<lastname>", lastName).replace("<ibannumber>", iban);
				
				messageBuffer.append(confirmMessage);
				
				// Stored before the dialog opens, so the values persist even when the user
				// cancels.
				AppDatabase.setProperty(this, 100, iban);
				AppDatabase.setProperty(this, 101, firstName);
				AppDatabase.setProperty(this, 102, lastName);
				AppDatabase.setProperty(this, 103, amount);
				
				showDialog(DIALOG_CONFIRM);

				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tobankaccountlayout);
		setupDrawer();		
		setupMenuSlider();	
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		
		ibanEditText = (EditText) findViewById(R.id.editText1);
		firstNameEditText = (EditText) findViewById(R.id.editText2);
		firstNameEditText.setText(AppDatabase.getProperty(this, 101, ""));
		lastNameEditText = (EditText) findViewById(R.id.editText3);
		lastNameEditText.setText(AppDatabase.getProperty(this, 102, ""));
		amountEditText = (EditText) findViewById(R.id.editText4);
		amountEditText.setText(AppDatabase.getProperty(this, 103, ""));
		
		final TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.banking);
		FontApplier.applyFont(this, title);
	}
}
