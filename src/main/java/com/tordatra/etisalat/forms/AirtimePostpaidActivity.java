/*
 * Sends a CPPB request for a postpaid number, taken either from a picked contact link or from the
 * typed field. The destination is stored in ServiceHelper, then the request line is built in
 * titleBuffer and handed to SmsRequestTask. onCreate shares the number field with the base class
 * through phoneInput, and the contact button calls the inherited pickContact.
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

import com.tordatra.common.BaseActivity;
import com.tordatra.common.DebugLog;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;
import com.tordatra.common.ServiceHelper;
import com.tordatra.common.SmsRequestTask;

import ir.prirator.monies.R;

public class AirtimePostpaidActivity extends BaseActivity implements View.OnClickListener {
	private EditText numberField;
	private StringBuilder textBuilder = new StringBuilder();

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.imageButton1:
            pickContact();
            break;

		case R.id.button1:
            String inputDestination = null;
            // When the inherited linkedText is set, the destination is the URL of its first
            // URLSpan and the typed field is not validated. Otherwise validateDestination must
            // accept the field, and a null return ends the tap.
            if (linkedText != null) {
                URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
                inputDestination = spans[0].getURL();
            } else {
	            inputDestination = InputValidator.validateDestination(numberField);
                if (inputDestination == null) {
                    break;
                }
            }

			// The destination is recorded in ServiceHelper before the request is built and sent.
			ServiceHelper.setDestination(inputDestination);
			clearMessages();
			// The request format is "CPPB <destination> <language>".
			titleBuffer.append("CPPB")
                    .append(' ')
                    .append(inputDestination)
				.append(' ')
				.append(getLanguage());
			DebugLog.log("message", titleBuffer.toString());
			new SmsRequestTask(this).execute(titleBuffer.toString());

			break;

		}

	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airtimepostpaidlayout);
        setupDrawer();
        setupMenuSlider();
        ((Button) findViewById(R.id.button1)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButton1)).setOnClickListener(this);

        numberField = (EditText) findViewById(R.id.editText1);
        numberField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3)
            {
            }
        });
        // Assigned to the inherited phoneInput so base-class code works on this same field.
        phoneInput = numberField;

        TextView textView = (TextView) findViewById(R.id.titlebar);
        textView.setText(R.string.mc_airtime);
        FontApplier.applyFont(this, textView);
    }

}
