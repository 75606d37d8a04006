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
 * Parking form shared by the Abu Dhabi (PRKA) and Dubai (PRKD) screens: a vehicle, named by
 * nickname or plate as the subclass validates it, a zone and a duration. Queues the request and
 * asks for confirmation.
 */
public abstract class ParkingFormActivity extends BaseActivity implements View.OnClickListener {
    private final int layout, title;
    private final String command;
    private EditText vehicleField, zoneField, durationField;

    protected ParkingFormActivity(int layout, int title, String command) {
        this.layout = layout;
        this.title = title;
        this.command = command;
    }

    protected abstract String validateVehicle(EditText vehicleField);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        setupDrawer();
        setupMenuSlider();
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this);
        vehicleField = (EditText) findViewById(R.id.editText1);
        zoneField = (EditText) findViewById(R.id.editText2);
        durationField = (EditText) findViewById(R.id.editText3);
        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(title);
        FontApplier.applyFont(this, titlebar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
            String vehicle = validateVehicle(vehicleField);
            if (vehicle == null) return;
            String zone = InputValidator.validateZone(zoneField);
            if (zone == null) return;
            String duration = InputValidator.validateDuration(durationField);
            if (duration == null) return;
            clearMessages();
            // Spaces inside the nickname or plate become '_' so that it stays one token of the request.
            titleBuffer.append(command).append(' ').append(vehicle.replaceAll(" ", "_")).append(' ').append(zone)
            .append(' ').append(duration).append(' ').append("<password/>").append(' ').append(getLanguage());
            messageBuffer.append(getResources().getString(R.string.confirmparking).replace("<vehicle>", vehicle)
                    .replace("<zone>", zone).replace("<duration>", duration));
            showDialog(DIALOG_CONFIRM);
            break;
        }
    }
}
