package com.tordatra.etisalat.forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.shopping.SelectMerchant;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {
    private ShoppingActivity form;

    @Before
    public void setUp() {
        TestDevice.registered();
        SelectMerchant merchants = Robolectric.buildActivity(SelectMerchant.class).setup().get();
        AbsListView list = merchants.getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        form = Robolectric.buildActivity(ShoppingActivity.class, shadowOf(merchants).getNextStartedActivity()).setup().get();
    }

    private String pay(String merchant, String amount, String reference) {
        ((EditText) form.findViewById(R.id.editText1)).setText(merchant);
        ((EditText) form.findViewById(R.id.editText2)).setText(amount);
        ((EditText) form.findViewById(R.id.editText3)).setText(reference);
        form.findViewById(R.id.button1).performClick();
        return ShadowToast.getTextOfLatestToast();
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
        assertEquals("Please update your copy.", pay("Hyperstar", "100", "INV 7"));
        assertEquals("MRCH SCGMERCHANT 100 <password/> INV_7 E", BaseActivity.titleBuffer.toString());
    }

    @Test
    public void qrPaymentBuildsMrchForTheVendor() {
        assertEquals("Please update your copy.", scan("QR_CODE", "{\"transno\":\"T 9\",\"vendor\":\"Shop A\",\"amountdue\":\"12.50\"}"));
        assertEquals("MRCH Shop_A 12.50 <password/> T_9 E", BaseActivity.titleBuffer.toString());
    }

    @Test
    public void badFieldsAndUnreadableCodesAreRefused() {
        assertEquals(form.getString(R.string.supermarketrequired), pay("", "100", ""));
        assertEquals(form.getString(R.string.amountrequired), pay("Hyperstar", "0", ""));
        assertEquals("Unrecognizable QR Code! ~ 1", scan("EAN_13", "{\"vendor\":\"Shop A\"}"));
        assertEquals("Unrecognizable QR Code! ~ 2", scan("QR_CODE", "Shop A 12"));
        assertEquals("Unrecognizable QR Code! ~ 3", scan("QR_CODE", "{\"vendor\":\"Shop A\",\"amountdue\":\"0\"}"));
        assertEquals(0, BaseActivity.titleBuffer.length());
    }
}
