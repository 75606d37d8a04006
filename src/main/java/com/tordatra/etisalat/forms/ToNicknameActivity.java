/*
 * Sends money to a nickname. It checks the nickname and amount and takes the trimmed message as it
 * is. It then prepares a CASH command and a confirmation that names the nickname, with the message
 * as its reference when one was entered.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.Base64Codec;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class ToNicknameActivity extends BaseActivity
								implements View.OnClickListener
{
	private EditText nicknameEditText, amountEditText, messageEditText;

	
	@Override
	public void onClick(View v){
		switch(v.getId())
		{
			case R.id.button1:
				
				// Clearing runs before the checks here, so a failed check leaves the buffers empty
				// rather than holding an earlier request.
				clearMessages();
				final String nickname = InputValidator.validateNickname(nicknameEditText);
				if(nickname == null) return;
				final String amount = InputValidator.validateAmount(amountEditText);
				if(amount == null) return;
				// The message is optional; when it is empty, an empty token sits between the
				// placeholder and the language, giving two spaces in a row.
				final String message = messageEditText.getText().toString().trim();
				
				String amountEdit = "";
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
				DebugLog.log("nickname", nickname);
				DebugLog.log("amount", amount);
				DebugLog.log("message", message);
				
				// Example: nickname bob, amount 10 and message "thanks a lot" give "CASH bob 10
				// <password/> thanks_a_lot" followed by the language token.
				titleBuffer.append("CASH ").append(nickname)
				.append(' ').append(amount).append(' ').append("<password/>");
				
				// The message token follows the password placeholder in every language; spaces
				// become '_' so the message stays one token.
				titleBuffer.append(' ').append(message.replaceAll(" ", "_"));
				titleBuffer.append(' ').append(getLanguage());
								
				String confirmMessage = null;
				// The confirmation shows the message with its spaces kept, unlike the command.
				if(Base64Codec.isNullOrEmpty(message))
					confirmMessage = getResources().getString(R.string.confirmtonickname).replace("<amount>", amountEdit);
				else
					confirmMessage = getResources().getString(R.string.confirmtonicknamereference)
							.replace("<amount>", amountEdit).replace("<reference>", message);
					
				confirmMessage = confirmMessage.replace("<nickname>", nickname);
				messageBuffer.append(confirmMessage);
				
				showDialog(DIALOG_CONFIRM);

				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tonicknamelayout);
		setupDrawer();		
		setupMenuSlider();	
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		nicknameEditText = (EditText) findViewById(R.id.editText1);
		amountEditText = (EditText) findViewById(R.id.editText2);
		messageEditText = (EditText) findViewById(R.id.editText3);
		
		final TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.sendmoney);
		FontApplier.applyFont(this, title);
	}
}
