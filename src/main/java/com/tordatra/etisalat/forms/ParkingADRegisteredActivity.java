package com.tordatra.etisalat.forms;

import android.widget.EditText;

import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Abu Dhabi parking for a registered vehicle, named by its nickname (PRKA).
 */
public class ParkingADRegisteredActivity extends ParkingFormActivity {
    public ParkingADRegisteredActivity() {
        super(R.layout.parkingnicknamelayout, R.string.parkingabudhabi, "PRKA");
    }

    @Override
    protected String validateVehicle(EditText vehicleField) {
        return InputValidator.validateAdNickname(vehicleField);
    }
}
