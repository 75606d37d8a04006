package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Queues a "REGI" request with the ID number and the birth date as ddmmyyyy, and asks for
 * confirmation.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText idField, dayField, monthField, yearField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerlayout);
        setupDrawer();
        setupMenuSlider();
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);
        idField = (EditText) findViewById(R.id.editText1);
        dayField = (EditText) findViewById(R.id.editText2);
        monthField = (EditText) findViewById(R.id.editText3);
        yearField = (EditText) findViewById(R.id.editText4);
        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.myaccount);
        FontApplier.applyFont(this, titlebar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String idNumber = InputValidator.validateRegIdNumber(idField);
            if (idNumber == null) return;
            String day = InputValidator.validateDay(dayField);
            if (day == null) return;
            String month = InputValidator.validateMonth(monthField);
            if (month == null) return;
            String year = InputValidator.validateYear(yearField);
            if (year == null) return;
            // A one-digit day or month gets a leading zero, so "5" "3" "1980" becomes "05031980".
            String birthDate = (day.length() < 2 ? "0" + day : day) + (month.length() < 2 ? "0" + month : month) + year;
            clearMessages();
            titleBuffer.append("REGI").append(' ').append(idNumber).append(' ').append(birthDate).append(' ')
            .append("<password/>").append(' ').append(getLanguage());
            messageBuffer.append(getResources().getString(R.string.confirmregister).replace("<idnumber>", idNumber)
                    .replace("<birthdate>", day + "/" + month + "/" + year));
            showDialog(DIALOG_CONFIRM);
            break;
        }
    }
}
