package com.tordatra.etisalat.forms;

import static com.tordatra.etisalat.forms.FormPath.EXPIRED;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.shopping.SelectMerchant;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {
    private ShoppingActivity form;

    @Before
    public void setUp() {
        TestDevice.registered();
        form = open(SelectMerchant.class, 1, ShoppingActivity.class);
    }

    private String scan(String format, String qr) {
        form.findViewById(R.id.imageButton1).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("QR_CODE_MODE", scan.intent.getStringExtra("SCAN_MODE"));
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", qr).putExtra("SCAN_RESULT_FORMAT", format));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void typedPaymentBuildsMrch() {
        assertEquals(EXPIRED, send(form, "Hyperstar", "100", "INV 7"));
        assertEquals("MRCH SCGMERCHANT 100 <password/> INV_7 E", BaseActivity.titleBuffer.toString());
    }

    @Test
    public void qrPaymentBuildsMrchForTheVendor() {
        assertEquals(EXPIRED, scan("QR_CODE", "{\"transno\":\"T 9\",\"vendor\":\"Shop A\",\"amountdue\":\"12.50\"}"));
        assertEquals("MRCH Shop_A 12.50 <password/> T_9 E", BaseActivity.titleBuffer.toString());
    }

    @Test
    public void badFieldsAndUnreadableCodesAreRefused() {
        assertEquals(form.getString(R.string.supermarketrequired), send(form, "", "100", ""));
        assertEquals(form.getString(R.string.amountrequired), send(form, "Hyperstar", "0", ""));
        assertEquals("Unrecognizable QR Code! ~ 1", scan("EAN_13", "{\"vendor\":\"Shop A\"}"));
        assertEquals("Unrecognizable QR Code! ~ 2", scan("QR_CODE", "Shop A 12"));
        assertEquals("Unrecognizable QR Code! ~ 3", scan("QR_CODE", "{\"vendor\":\"Shop A\",\"amountdue\":\"0\"}"));
        assertEquals(0, BaseActivity.titleBuffer.length());
    }

    @Test
    public void qrWithoutTransnoOrVendor() {
        // No transno: the reference token is left empty, as a typed empty reference is.
        assertEquals(EXPIRED, scan("QR_CODE", "{\"vendor\":\"Shop A\",\"amountdue\":\"12.50\"}"));
        assertEquals("MRCH Shop_A 12.50 <password/>  E", BaseActivity.titleBuffer.toString());
        // No vendor: there is no merchant to pay.
        BaseActivity.titleBuffer.setLength(0);
        assertEquals("Unrecognizable QR Code! ~ 3", scan("QR_CODE", "{\"transno\":\"T9\",\"amountdue\":\"12.50\"}"));
        assertEquals(0, BaseActivity.titleBuffer.length());
    }
}
