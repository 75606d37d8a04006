/*
 * Takes an email address and prepares an RPRE request, made of the address, the password
 * placeholder and the language, for the confirm dialog. The address is saved under property 5 when
 * the button is pressed, before confirmation. It is then appended back into the field on the next
 * onCreate, so the last entry comes back even if the request is cancelled.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class SummaryOnEmailActivity extends BaseActivity
									implements View.OnClickListener
{
	private EditText emailEditText;

	
	@Override
	public void onClick(View v){
		switch(v.getId())
		{
			case R.id.button1:
				
				final String email = InputValidator.validateEmail(emailEditText);
				if(email == null) return;
				
				clearMessages();
				titleBuffer.append("RPRE ").append(email)
						.append(' ').append("<password/>").append(' ').append(getLanguage());
				
				AppDatabase.setProperty(this, 5, email);
				
				final String confirmMessage = getResources().getString(R.string.confirmsummaryonemail).
						replace("<email>", email);
				
				messageBuffer.append(confirmMessage);
				
				showDialog(DIALOG_CONFIRM);
				
				break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emailreportlayout);
		setupDrawer();		
		setupMenuSlider();	
		((Button)findViewById(R.id.button1)).setOnClickListener(this);
		emailEditText = (EditText) findViewById(R.id.editText1);
		// setFilters replaces any filters already set on the field with this single one.
		emailEditText.setFilters(new InputFilter[]{ANY_CHARS_FILTER});
		emailEditText.append(AppDatabase.getProperty(this, 5, ""));
		final TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.sendmoney);
		FontApplier.applyFont(this, title);
	}
}
