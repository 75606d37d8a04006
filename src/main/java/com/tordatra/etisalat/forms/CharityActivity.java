package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Donation form: queues a "CHRT" request with the chosen charity's code and the amount, and asks
 * for confirmation. The charity's code is the entry of charity_code_array at the spinner's
 * position in charity_array.
 */
public class CharityActivity extends BaseActivity implements View.OnClickListener {
    private Spinner charitySpinner;
    private EditText amountField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charitylayout);
        setupDrawer();
        setupMenuSlider();
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);
        charitySpinner = (Spinner) findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.charity_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        charitySpinner.setAdapter(adapter);
        amountField = (EditText) findViewById(R.id.editText1);
        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.charity);
        FontApplier.applyFont(this, titlebar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String amount = InputValidator.validateAmount(amountField);
            if (amount == null) return;
            int index = charitySpinner.getSelectedItemPosition();
            String code = getResources().getStringArray(R.array.charity_code_array)[index];
            clearMessages();
            titleBuffer.append("CHRT").append(' ').append(code).append(' ').append(amount).append(' ')
            .append("<password/>").append(' ').append(getLanguage());
            messageBuffer.append(getResources().getString(R.string.confirmcharity).replace("<amount>", amount)
                    .replace("<charity>", charitySpinner.getSelectedItem().toString()));
            showDialog(DIALOG_CONFIRM);
            break;
        }
    }
}
