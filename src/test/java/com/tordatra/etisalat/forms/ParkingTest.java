package com.tordatra.etisalat.forms;

import static com.tordatra.etisalat.forms.FormPath.check;
import static com.tordatra.etisalat.forms.FormPath.open;

import android.app.Activity;

import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.ParkingActivity;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    /** Abu Dhabi registered / not registered (PRKA) and Dubai plate / nickname (PRKD). */
    @Test
    public void parkingFormsBuildTheirCommand() {
        Activity parking = Robolectric.buildActivity(ParkingActivity.class).setup().get();
        Activity abuDhabi = open(parking, 0);
        Activity dubai = open(parking, 1);
        Object[] fields = {R.id.editText1, "My car", R.id.editText2, "5", R.id.editText3, "2"};
        check(open(abuDhabi, 0), R.string.nicknamerequired, "PRKA My_car 5 2", fields);
        check(open(abuDhabi, 1), R.string.adplatenumberrequired, "PRKA My_car 5 2", fields);
        check(open(dubai, 0), R.string.dplatenumberrequired, "PRKD My_car 5 2", fields);
        check(open(dubai, 1), R.string.nicknamerequired, "PRKD My_car 5 2", fields);
    }
}
