package com.tordatra.etisalat.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 37: a product tag opens SelectMerchant, or the product itself when the cart has items. */
@RunWith(RobolectricTestRunner.class)
public class NfcScannerTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    private Intent scan() {
        NdefRecord text = NdefRecord.createTextRecord("en", "P123");
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(text)});
        NfcScanner scanner = Robolectric.buildActivity(NfcScanner.class, tag).create().get();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals("P123", next.getStringExtra("id"));
        assertEquals("CARREFOUR", next.getStringExtra("merchant"));
        return next;
    }

    @Test
    public void tagOpensMerchantsOrTheProduct() {
        assertEquals(SelectMerchant.class.getName(), scan().getComponent().getClassName());

        AppDatabase.saveCartItemByBarcode(RuntimeEnvironment.getApplication(), "Milk", "", "P123", "5", "10", "1", "CARREFOUR");
        Intent product = scan();
        assertEquals(ProductDetailsGallery.class.getName(), product.getComponent().getClassName());
        ProductDetailsGallery gallery = Robolectric.buildActivity(ProductDetailsGallery.class, product).setup().get();
        assertEquals("Milk", ((TextView) gallery.findViewById(R.id.header2)).getText().toString());
    }
}
