package com.tordatra.etisalat.forms;

import android.widget.EditText;

import com.tordatra.common.InputValidator;

import ir.prirator.monies.R;

/**
 * Dubai parking by plate number (PRKD).
 */
public class ParkingDPlateNumberActivity extends ParkingFormActivity {
    public ParkingDPlateNumberActivity() {
        super(R.layout.parkingplatenumberlayout, R.string.parkingdubai, "PRKD");
    }

    @Override
    protected String validateVehicle(EditText vehicleField) {
        return InputValidator.validateDPlateNumber(vehicleField);
    }
}
