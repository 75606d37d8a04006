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

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.tordatra.common.AppDatabase;
import com.tordatra.common.EulaDialog;
import com.tordatra.common.TestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EulaTest {
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(EulaDialog.class, "eulaShown", false);
    }

    @Test
    public void firstRunShowsEulaAndAcceptSendsRegistrationSms() throws Exception {
        Application app = TestDevice.reset();
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
            @Override
            public int getPreferredSmsSubscription() {
                return 1;
            }

            @Override
            public boolean isImsSmsSupportedForSubscriber(int subId) {
                return false;
            }
        });
        AppDatabase.initTables(Robolectric.buildActivity(android.app.Activity.class).get());
        ReflectionHelpers.setStaticField(EulaDialog.class, "eulaShown", false);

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
