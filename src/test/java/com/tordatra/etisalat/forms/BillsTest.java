package com.tordatra.etisalat.forms;

import static com.tordatra.etisalat.forms.FormPath.EXPIRED;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.send;
import static com.tordatra.etisalat.forms.FormPath.sendThroughTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.BillSession;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.PayBillsEnocMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.prirator.monies.R;

@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    @Test
    public void billIdsCheckedThroughTheTask() throws Exception {
        TestDevice.setMedium("GPRS");
        PayBillsActivity form = open(com.tordatra.etisalat.menu.PayBillsActivity.class, 0, PayBillsActivity.class);
        assertEquals("Water", ((TextView) form.findViewById(R.id.titlebar2)).getText().toString());
        assertEquals(form.getString(R.string.billidrequired), send(form));
        assertEquals(form.getString(R.string.paymentidrequired), send(form, "12345", ""));
        sendThroughTask(form, "12345", "678");
        assertEquals("CHKBILL 12345 678 E", BaseActivity.titleBuffer.toString());
        assertEquals("12345", BillSession.billId);
        assertEquals("678", BillSession.paymentId);
        // The failure text is no bill: the reply dialog offers Cancel only.
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reply.isShowing());
        assertEquals(form.getString(R.string.notify), shadowOf(reply).getTitle().toString());
        assertFalse(reply.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void enocPrepaidAndBillForms() {
        PayBillsENOCPrepaidActivity prepaid = open(PayBillsEnocMenuActivity.class, 0, PayBillsENOCPrepaidActivity.class);
        assertEquals(prepaid.getString(R.string.machinenorequired), send(prepaid));
        assertEquals(prepaid.getString(R.string.amountrequired), send(prepaid, "M1", "P2", ""));
        assertEquals(EXPIRED, send(prepaid, "M1", "P2", "80"));
        assertEquals("BILL ENOCPREPAID M1 P2 09876 80 <password/> E", BaseActivity.titleBuffer.toString());

        PayBillsENOCActivity bill = open(PayBillsEnocMenuActivity.class, 1, PayBillsENOCActivity.class);
        assertEquals(bill.getString(R.string.machinenorequired), send(bill));
        assertEquals(EXPIRED, send(bill, "M1", "P2"));
        assertEquals("QURY ENOC M1 P2 09876 <password/> E", BaseActivity.titleBuffer.toString());
    }
}
