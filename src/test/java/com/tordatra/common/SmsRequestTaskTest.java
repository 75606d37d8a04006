package com.tordatra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tordatra.etisalat.forms.ToPhoneNumberActivity;
import com.tordatra.etisalat.history.HistoryActivity;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmsRequestTaskTest {
    private ToPhoneNumberActivity form;

    @Before
    public void setUp() {
        TestDevice.registered();
    }

    private void run(String medium) throws Exception {
        TestDevice.setMedium(medium);
        form = Robolectric.buildActivity(ToPhoneNumberActivity.class).setup().get();
        SmsRequestTask task = new SmsRequestTask(form);
        task.execute("CASH 989121111111 100 <password/> E");
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gprsReplyIsStoredAndHistoryOpens() throws Exception {
        run("GPRS");

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(form.getString(R.string.datarequestfailed), AppDatabase.getHistory(form)[0]);
        assertTrue(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void smsMediumPostsNothingAndClosesTheProgress() throws Exception {
        run("SMS");

        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, AppDatabase.getHistory(form).length);
        assertFalse(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedRegistrationKeepsTheFormAndShowsItsToast() throws Exception {
        AppDatabase.setProperty(RuntimeEnvironment.getApplication(), 1, ""); // no msisdn stored yet
        TestDevice.smsService();
        run("GPRS");

        assertEquals(form.getString(R.string.datarequestfailed), AppDatabase.getHistory(form)[0]);
        assertEquals("CASH 989121111111 100 <password/> E", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
