package com.tordatra.etisalat.paypal;

import static com.tordatra.etisalat.forms.FormPath.check;
import static com.tordatra.etisalat.forms.FormPath.open;

import android.app.Activity;

import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.PaypalActivity;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaypalTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    /** Top-up (PPTU), send money (PPSM), refund (PPRF), registration (PPRG). */
    @Test
    public void paypalFormsBuildTheirCommand() {
        Activity menu = Robolectric.buildActivity(PaypalActivity.class).setup().get();
        check(open(menu, 0), R.string.amountrequired, "PPTU 50", R.id.editText1, "50");
        check(open(menu, 1), R.string.emailrequired, "PPSM a@b.ae 50", R.id.editText1, "a@b.ae", R.id.editText2, "50");
        check(open(menu, 2), R.string.transidrequired, "PPRF T77 50", R.id.editText1, "T77", R.id.editText2, "50");
        check(open(menu, 3), R.string.emailrequired, "PPRG a@b.ae", R.id.editText1, "a@b.ae");
    }
}
