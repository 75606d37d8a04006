package com.tordatra.etisalat.forms;

import static com.tordatra.etisalat.forms.FormPath.EXPIRED;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.send;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.SendMoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.prirator.monies.R;

@RunWith(RobolectricTestRunner.class)
public class SendMoneyFormsTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    /** Send-money item pos: empty, the first field's toast; filled, the command and the expiry toast. */
    private void submit(int pos, Class<? extends Activity> form, int emptyToast, String command, String... values) {
        Activity activity = open(SendMoneyActivity.class, pos, form);
        assertEquals(activity.getString(emptyToast), send(activity));
        assertEquals(EXPIRED, send(activity, values));
        assertEquals(command, BaseActivity.titleBuffer.toString());
    }

    @Test
    public void sendMoneyFormsBuildTheirCommands() {
        submit(0, ToPhoneNumberActivity.class, R.string.destinationrequired,
                "CASH 0501234567 25 <password/> E", "0501234567", "25");
        submit(1, ToNicknameActivity.class, R.string.nicknamerequired,
                "CASH ali 25 <password/> rent_may E", "ali", "25", "rent may");
        submit(2, CashOutActivity.class, R.string.agentrequired,
                "AGNT 12_34 40 <password/> E", "12 34", "40");
        submit(3, AtmWithdrawActivity.class, R.string.amountrequired,
                "ARMW 100 <password/> E", "100");
        submit(4, AtmCardlessActivity.class, R.string.amountrequired,
                "WATM KOOKBANK 100 <password/> E", "100");
        submit(5, SummaryOnEmailActivity.class, R.string.emailrequired,
                "RPRE me@example.com <password/> E", "me@example.com");
    }

    @Test
    public void nicknameMessageIsSentInEnglishToo() {
        // What choosing English stores (ChangeLanguageActivity).
        AppDatabase.setProperty(RuntimeEnvironment.getApplication(), 10, "en");
        submit(1, ToNicknameActivity.class, R.string.nicknamerequired,
                "CASH ali 25 <password/> rent_may E", "ali", "25", "rent may");
    }
}
