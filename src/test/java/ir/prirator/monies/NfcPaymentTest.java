package ir.prirator.monies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.NfcHelper;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.FormPath;
import com.tordatra.etisalat.forms.PasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 38: MainActivity started by an NDEF_DISCOVERED intent, and its Beam callback. */
@RunWith(RobolectricTestRunner.class)
public class NfcPaymentTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    private ActivityController<MainActivity> tap(String payload) {
        NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[0], payload.getBytes());
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void merchantTagBuildsMrchAndBeamCarriesMsisdn() {
        tap("Shop1|25000|INV7|merchant");

        assertEquals("MRCH Shop1 25000 <password/> INV7 E", BaseActivity.titleBuffer.toString());
        assertEquals("Pay 25000 to Shop1 for reference INV7?", BaseActivity.messageBuffer.toString());
        assertEquals(FormPath.EXPIRED, ShadowToast.getTextOfLatestToast());

        NfcAdapter.CreateNdefMessageCallback beam = shadowOf(NfcHelper.getNfcAdapter()).getNdefPushMessageCallback();
        NdefMessage pushed = beam.createNdefMessage(null);
        assertEquals(TestDevice.MSISDN, new String(pushed.getRecords()[0].getPayload()));
    }

    @Test
    public void cashOutConfirmationOpensPasswordOnce() {
        ActivityController<MainActivity> main = tap("Agent9|5000|R1|cash-out");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Cash out 5000 at agent Agent9?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PasswordActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // back from the password screen: the tag is not handled again
        assertNotShownAfterReturn(main, "Cash out 5000 at agent Agent9?");
    }

    @Test
    public void paymentReferenceShowsOnce() {
        Intent reply = new Intent("android.intent.action.SECOND").putExtra("ref", "REF123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, reply).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("REF123", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // back from another screen: the reference is not shown again
        assertNotShownAfterReturn(main, "REF123");
    }

    /** The user comes back to the home: no dialog with this message shows. */
    private static void assertNotShownAfterReturn(ActivityController<MainActivity> main, String message) {
        main.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
    }

    @Test
    public void cashInTagBuildsCsin() {
        tap("Agent9|5000|ref one|cash-in");

        assertEquals("CSIN NFC Agent9 5000 <password/> ref_one E", BaseActivity.titleBuffer.toString());
        assertEquals(FormPath.EXPIRED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagFieldsStayOneTokenEachAndAmountIsANumber() {
        tap("Shop 1|25000|INV 7|merchant");
        assertEquals("MRCH Shop_1 25000 <password/> INV_7 E", BaseActivity.titleBuffer.toString());

        tap("Shop1|25 000|INV7|merchant");
        assertEquals("", BaseActivity.titleBuffer.toString());
    }
}
