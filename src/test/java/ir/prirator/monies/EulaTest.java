package ir.prirator.monies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class EulaTest {
    @Test
    public void firstRunShowsEulaAndAcceptSendsRegistrationSms() throws Exception {
        Application app = TestDevice.unregistered();
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        TestDevice.smsService();

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent("android.intent.action.SECOND")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        WebView text = (WebView) shadowOf(eula).getView();
        assertEquals("file:///android_asset/eula_text_p2.html", shadowOf(text).getLastLoadedUrl());
        main.getAssets().open("eula_text_p2.html").close();

        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(main.getString(R.string.servicenumber), sms.getDestinationAddress());
        assertEquals("EULA " + AppDatabase.getDeviceKey(main).toUpperCase() + " ANDROID 1.6", sms.getText());
    }
}
