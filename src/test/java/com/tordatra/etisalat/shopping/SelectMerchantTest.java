package com.tordatra.etisalat.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.FormPath;

import ir.prirator.monies.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectMerchantTest {
    @Test
    public void merchantChosenAndTheScannedCodeOpensTheProduct() {
        Application app = TestDevice.registered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectMerchant merchants = FormPath.open(main, 4, SelectMerchant.class);
        FormPath.tap(merchants.getListView(), 0);

        assertEquals("CARREFOUR", AppDatabase.getProperty(app, 106, ""));
        assertEquals("Carrefour", AppDatabase.getProperty(app, 107, ""));
        ShadowActivity.IntentForResult scan = shadowOf(merchants).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());

        shadowOf(merchants).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "6281006479487").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        Intent product = shadowOf(merchants).getNextStartedActivity();
        assertEquals("CARREFOUR", product.getStringExtra("merchant"));
        ProductDetailsGallery gallery = Robolectric.buildActivity(ProductDetailsGallery.class, product).setup().get();
        assertEquals("لازانیا مانا - ۳۰۰ گرمی", gallery.titleView.getText().toString());
    }
}
