/*
 * Collects an agent number and an amount for a cash-out, validates both, and prepares a
 * confirmation before anything is sent. On button1 the request text goes into the inherited
 * titleBuffer with a password placeholder, and the confirmation text goes into messageBuffer,
 * after which the inherited confirm dialog is shown. The request always carries the amount as
 * validated, while the text shown to the user may use Persian digits.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class CashOutActivity extends BaseActivity implements View.OnClickListener {
    private EditText agentField;
    private EditText amountField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashoutlayout);
        setupDrawer();
        setupMenuSlider();
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);
        agentField = (EditText) findViewById(R.id.editText1);
        amountField = (EditText) findViewById(R.id.editText2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String agentNumber = InputValidator.validateAgent(agentField);
            // Each validator returns null for input it rejects, and the click then ends with
            // nothing queued.
            if (agentNumber == null) {
                return;
            }
            String amount = InputValidator.validateAmount(amountField);
            if (amount == null) {
                return;
            }
            // Used only in the confirmation text; the request below always uses amount unchanged.
            String shownAmount="";
            // property 10 holds the current language code
            if(AppDatabase.getProperty(this, 10, "").equals("fa"))
	    	{
	    		for(int i=0;i<amount.length();i++)
	    			shownAmount=toPersianDigits(amount);
	    	}else shownAmount=amount;
            clearMessages();
            // Request format is "AGNT <agent> <amount> <password/> <language>", with spaces in the
            // agent replaced by "_" (e.g. "12 34" becomes "12_34"), and "<password/>" kept as a
            // literal placeholder.
            titleBuffer.append("AGNT").append(' ')
                    .append(agentNumber.replaceAll(" ", "_")).append(' ')
                    .append(amount).append(' ').append("<password/>").append(' ')
                    .append(getLanguage());
            // Fills <amount> with shownAmount and <agent> with the agent number as typed, spaces
            // kept.
            String text = getResources().getString(R.string.confirmcashout).replace("<amount>", shownAmount)
                    .replace("<agent>", agentNumber);
            messageBuffer.append(text);
            showDialog(DIALOG_CONFIRM);
            break;
        }
    }

}
