package com.tordatra.etisalat.Offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tordatra.common.NfcHelper;
import com.tordatra.common.TestDevice;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 39: the offline screen beams the amount it was started with; Back returns home. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePaymentTest {
    @Before
    public void setUp() {
        shadowOf(NfcAdapter.getDefaultAdapter(TestDevice.registered())).setEnabled(true);
    }

    @Test
    public void beamsAmountAndBackReturnsHome() {
        Intent intent = new Intent().putExtra("amount", "25.00");
        Mp3NfcOffReadingActivity screen = Robolectric.buildActivity(Mp3NfcOffReadingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("tap agent NFC device", ((TextView) screen.findViewById(R.id.statusEditText)).getText().toString());
        assertNull(ShadowToast.getLatestToast());
        NdefMessage beamed = shadowOf(NfcHelper.getNfcAdapter()).getNdefPushMessageCallback().createNdefMessage(null);
        assertEquals("SUCCESS|0|25.00", new String(beamed.getRecords()[0].getPayload()));

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("android.intent.action.SECOND", home.getAction());
    }

    /** The notice shown on opening closes with Back, and closes with the screen. */
    @Test
    public void noticeClosesWithBackAndWithTheScreen() {
        Intent intent = new Intent().putExtra("amount", "25.00");
        Robolectric.buildActivity(Mp3NfcOffReadingActivity.class, intent).setup();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("beam agent NFC device", shadowOf(notice).getMessage().toString());
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(notice.isShowing());

        ActivityController<Mp3NfcOffReadingActivity> screen = Robolectric.buildActivity(Mp3NfcOffReadingActivity.class, intent).setup();
        notice = ShadowAlertDialog.getLatestAlertDialog();
        screen.pause().stop().destroy();
        assertFalse(notice.isShowing());
    }
}
