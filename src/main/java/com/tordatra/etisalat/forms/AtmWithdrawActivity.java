/*
 * Asks for an amount and confirms an ATM withdrawal. On a button1 tap the amount is validated, the
 * request "ARMW <amount> <password/> <language>" goes into titleBuffer and the shown text into
 * messageBuffer, and DIALOG_CONFIRM opens.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class AtmWithdrawActivity extends BaseActivity implements OnClickListener {
    private EditText amountInput;

    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.button1:	
            String amount = InputValidator.validateAmount(amountInput);
            // A null from the validator means the input was rejected, and the tap ends with
            // nothing built.
            if(amount == null) return;
            
            String showamount = "";
            // The shown amount uses toPersianDigits when property 10 is "fa". The request keeps
            // the validated digits, so "300" gives "ARMW 300 <password/> " followed by the
            // language.
            if(AppDatabase.getProperty(AtmWithdrawActivity.this, 10, "").equals("fa")){
            	for (int i = 0; i < amount.length(); i++) {
                    showamount = toPersianDigits(amount);
                }
            }else
            	showamount = amount;
            
            // The buffers are only ever appended to, so they must be cleared before the request is
            // built.
            clearMessages();
            titleBuffer.append("ARMW ").append(amount).append(' ').append("<password/>").append(' ').append(getLanguage());
            String message = getResources().getString(R.string.confirmatmwithdraw).replace("<amount>", showamount);
            messageBuffer.append(message);
            showDialog(DIALOG_CONFIRM);
            break;
        default:
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atmwithdrawlayout);
        
        setupDrawer();
        setupMenuSlider();

        Button next = (Button)findViewById(R.id.button1);
        next.setOnClickListener(this);

        amountInput = (EditText)findViewById(R.id.editText1);

        TextView tv = (TextView) findViewById(R.id.titlebar);        
        tv.setText(R.string.sendmoney);
        FontApplier.applyFont(AtmWithdrawActivity.this, tv);

    }
}
