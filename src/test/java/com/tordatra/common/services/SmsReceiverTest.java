package com.tordatra.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.FormPath;
import com.tordatra.etisalat.forms.PasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.registered();
        TestDevice.homeOnTop();
        TestDevice.smsService();
    }

    private Intent receive(String body) {
        TestDevice.receiveSms("3733", body);
        return shadowOf(app).getNextStartedActivity();
    }

    private AlertDialog open(Class<? extends android.app.Activity> screen, Intent intent) {
        FormPath.start(intent, screen);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog) {
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    private static String click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    @Test
    public void sendConfirmationOpensTheDialogAndAcceptSendsConf() {
        AlertDialog dialog = open(ConfirmDialog.class, receive("x:42:SEND:R7:Pay 100 to Ali?"));

        assertEquals("Pay 100 to Ali?", text(dialog));
        assertEquals("CONF R7 42 0 E", click(dialog, AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void rejectQueryMerchantRequestAndOtherReplies() {
        AlertDialog send = open(ConfirmDialog.class, receive("x:42:SEND:R7:Pay 100 to Ali?"));
        assertEquals("CONF R7 42 1 E", click(send, AlertDialog.BUTTON_NEGATIVE));

        AlertDialog query = open(ConfirmDialog.class, receive("x:42:QURY:ENOC:555:Bill of 50?"));
        assertEquals("Bill of 50?", text(query));
        assertEquals("BILL ENOC 42 555 1234 E", click(query, AlertDialog.BUTTON_POSITIVE));

        assertEquals("MRCO Shop_One 250 <password/> REF9 E",
                merchant("MROR:Shop One:Ali:250:REF9", "Ali asks you for 250 IRR. Pay?"));
        assertEquals("MRCO Kiosk 90 <password/> R77 E",
                merchant("MROR:Kiosk:Ali:90:R77:Parking level 2", "Ali asks you for 90 IRR (Parking level 2). Pay?"));

        AlertDialog other = open(BackgroundDialog.class, receive("Your balance is 100"));
        assertEquals("Your balance is 100", text(other));
    }

    /** Opens ConfirmDialog for a merchant request, checks its text and returns what Accept hands the PIN pad. */
    private String merchant(String body, String shown) {
        ConfirmDialog confirm = FormPath.start(receive(body), ConfirmDialog.class);
        AlertDialog merchant = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shown, text(merchant));
        merchant.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pad = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), pad.getComponent().getClassName());
        return pad.getStringExtra(PasswordActivity.messageExtraKey);
    }

    /** A registration reply reaches SmsReceiver before a reply watch registered at run time (default priority). */
    @Test
    public void smsReceiverComesFirst() {
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(
                new Intent("android.provider.Telephony.SMS_RECEIVED").setPackage(app.getPackageName()), 0).get(0);
        assertEquals(SmsReceiver.class.getName(), receiver.activityInfo.name);
        assertTrue(receiver.priority > 0);
    }
}
