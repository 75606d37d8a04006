/*
 * Gathers a new beneficiary's details, checks them field by field, shows them in a confirmation
 * alert and, on OK, stores them through AppDatabase.saveBeneficiary and closes the screen.
 * onCreate attaches character and length filters to the text fields. It also wires the country
 * spinner, whose listener keeps countryCode in step with the selection and shows the state field
 * only for the US code. Until the spinner reports a selection, countryCode stays empty. Country
 * and state are stored together as "country~state", the form that SendMoneyWesternUnionActivity
 * splits apart.
 */
package com.tordatra.etisalat.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

public class AddBeneficiariesActivity extends BaseActivity implements View.OnClickListener {
	private EditText displayName;
	private EditText firstName;
	private EditText lastName;
	private EditText idNumber;
	private Spinner countrySpinner;
	private EditText city;
	private EditText address;
	private EditText bankName;
	private EditText bankBranch;
	private EditText accountNumber;
	private EditText contactNumber;
	private EditText stateCodeField;
	private TextView stateLabel;

	/**
	 * Set by the country spinner's listener from country_code_array at the selected position.
	 */
	private String countryCode = "";
	/**
	 * Reset to empty on every OK tap and filled only for the US code. A non-US beneficiary is
	 * therefore saved as "code~" with nothing after the tilde.
	 */
	private String stateCode = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
            // Fields are checked in form order, and the first null return ends the tap; later
            // fields are not checked and nothing is buffered. The "-1" here is the same value
            // passed as the first argument to saveBeneficiary.
            final String displayValue = InputValidator.validateDisplayName(displayName, "-1");
            if (displayValue == null) {
                return;
            }

            final String firstValue = InputValidator.validateFirstName(firstName);
            if (firstValue == null) {
                return;
            }

            final String lastValue = InputValidator.validateLastName(lastName);
            if (lastValue == null) {
                return;
            }

            final String idValue = InputValidator.validateIdNumber(idNumber);
            if (idValue == null) {
                return;
            }

            final String cityValue = InputValidator.validateCity(city);
            if (cityValue == null) {
                return;
            }

            final String addressValue = InputValidator.validateAddress(address);
            if (addressValue == null) {
                return;
            }

            final String bankValue = InputValidator.validateBankName(bankName);
            if (bankValue == null) {
                return;
            }

            final String branchValue = InputValidator.validateBankBranch(bankBranch);
            if (branchValue == null) {
                return;
            }

            final String accountValue = InputValidator.validateAccountNumber(accountNumber);
            if (accountValue == null) {
                return;
            }

            final String contactValue = InputValidator.validateContactNumber(contactNumber);
            if (contactValue == null) {
                return;
            }

            // Clearing first keeps a state from an earlier attempt out of a record whose country
            // was changed away from the US. A failed state check leaves stateCode null, and the
            // next tap resets it here.
            stateCode = "";
            if (countryCode.equals(getString(R.string.countrycodeus))) {
                stateCode = InputValidator.validateStateCode(stateCodeField);
                if (stateCode == null) {
                    return;
                }
            }

            clearMessages();

            // For the US code the <country> placeholder shows "code, state". For any other country
            // it shows only the code.
            final String message = getResources().getString(R.string.confirmaddbenificiaries)
                    .replace("<display>", displayValue)
                    .replace("<firstname>", firstValue)
                    .replace("<lastname>", lastValue)
                    .replace("<idnumber>", idValue)
                    .replace("<country>", countryCode + (countryCode.equals(getString(R.string.countrycodeus)) ? ", " + stateCode : ""))
                    .replace("<city>", cityValue)
                    .replace("<address>", addressValue)
                    .replace("<bank>", bankValue)
                    .replace("<bankbranch>", branchValue)
                    .replace("<accountnumber>", accountValue)
                    .replace("<contactnumber>", contactValue);
			messageBuffer.append(message);

            // A plain AlertDialog is built here rather than through showDialog. The values to save
            // are captured by the final locals used in the button listeners.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(R.string.notify);
            alertBuilder.setMessage(messageBuffer.toString());

            alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeDialog(DIALOG_CONFIRM);

                    // Arguments follow the record's field order, with country and state joined by
                    // '~'. For example, the US code with state CA is stored as that code followed
                    // by "~CA". The save happens only on OK.
                    AppDatabase.saveBeneficiary(AddBeneficiariesActivity.this, "-1",
                            displayValue,
                            firstValue, lastValue,
                            idValue,
                            countryCode + "~" + stateCode, //~state code
                            cityValue,
                            addressValue,
                            bankValue, branchValue,
                            accountValue, contactValue);

                    // finish() runs only after the save. The Cancel button keeps the form open
                    // with its entries, so they can be edited and submitted again.
                    finish();
                }
            });
            alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeDialog(DIALOG_CONFIRM);
                }
            });

            AlertDialog alert = alertBuilder.create();
            alert.show();
            // The message view can be found only once the dialog is shown, so fonts are applied
            // after show(), starting from the dialog's root view.
            FontApplier.applyFont(this, alert.findViewById(android.R.id.message).getRootView());

            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbeneficiarieslayout);
		((Button) findViewById(R.id.button1)).setOnClickListener(this);

        displayName = (EditText) findViewById(R.id.editText1);
        // Display name, ID number, bank name, branch, account number and state code use
        // SYMBOL_ALNUM_FILTER. Names, city and address use SPACED_ALNUM_FILTER. Each field's
        // length cap comes from its own integer resource.
        displayName.setFilters(new InputFilter[] {
                SYMBOL_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBDisplayName))
        });

        firstName = (EditText) findViewById(R.id.editText2);
        firstName.setFilters(new InputFilter[] {
                SPACED_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBFirstname))
        });

        lastName = (EditText) findViewById(R.id.editText3);
        lastName.setFilters(new InputFilter[] {
                SPACED_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBLastname))
        });

        idNumber = (EditText) findViewById(R.id.editText4);
        idNumber.setFilters(new InputFilter[] {
                SYMBOL_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBIDNumber))
        });

        countrySpinner = (Spinner) findViewById(R.id.editText5);

        city = (EditText) findViewById(R.id.editText6);
        city.setFilters(new InputFilter[] {
                SPACED_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBCity))
        });

        address = (EditText) findViewById(R.id.editText7);
        address.setFilters(new InputFilter[] {
                SPACED_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBAddress))
        });

        bankName = (EditText) findViewById(R.id.editText8);
        bankName.setFilters(new InputFilter[] {
                SYMBOL_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBBankname))
        });

        bankBranch = (EditText) findViewById(R.id.editText9);
        bankBranch.setFilters(new InputFilter[] {
                SYMBOL_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBBankBranch))
        });

        accountNumber = (EditText) findViewById(R.id.editText10);
        accountNumber.setFilters(new InputFilter[] {
                SYMBOL_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBAccountNumber))
        });

        // The contact number gets no input filter here. Its checks come only from
        // validateContactNumber on click.
        contactNumber = (EditText) findViewById(R.id.editText11);

        stateLabel = (TextView) findViewById(R.id.textView12);
        stateCodeField = (EditText) findViewById(R.id.editText12);
        stateCodeField.setFilters(new InputFilter[] {
                SYMBOL_ALNUM_FILTER,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxStatecode))
        });

		// country_array holds the names shown in the spinner and country_code_array the codes. The
		// listener reads the code at the same position, so the two arrays must keep the same order
		// and length.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.country_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(adapter);
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                countryCode = getResources().getStringArray(R.array.country_code_array)[pos];
                final int visible;
                if (countryCode.equals(getString(R.string.countrycodeus))) {
                    visible = View.VISIBLE;
                } else {
                    visible = View.GONE;
                }
                // GONE hides the state label and field for other countries so they take no space
                // in the layout.
                stateLabel.setVisibility(visible);
                stateCodeField.setVisibility(visible);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}
}
