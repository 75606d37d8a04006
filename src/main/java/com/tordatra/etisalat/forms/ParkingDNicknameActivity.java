package com.tordatra.etisalat.forms;

import android.widget.EditText;

import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Dubai parking for a vehicle named by its nickname (PRKD).
 */
public class ParkingDNicknameActivity extends ParkingFormActivity {
    public ParkingDNicknameActivity() {
        super(R.layout.parkingnicknamelayout, R.string.parkingdubai, "PRKD");
    }

    @Override
    protected String validateVehicle(EditText vehicleField) {
        return InputValidator.validateDNickname(vehicleField);
    }
}
