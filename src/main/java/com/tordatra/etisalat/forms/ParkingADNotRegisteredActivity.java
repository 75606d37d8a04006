package com.tordatra.etisalat.forms;

import android.widget.EditText;

import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Abu Dhabi parking by plate number (PRKA).
 */
public class ParkingADNotRegisteredActivity extends ParkingFormActivity {
    public ParkingADNotRegisteredActivity() {
        super(R.layout.parkingplatenumberlayout, R.string.parkingabudhabi, "PRKA");
    }

    @Override
    protected String validateVehicle(EditText vehicleField) {
        return InputValidator.validateAdPlateNumber(vehicleField);
    }
}
