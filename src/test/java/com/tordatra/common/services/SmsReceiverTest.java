package com.tordatra.common.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.PasswordActivity;

import ir.prirator.monies.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.registered();
        SmsReceiver.prefs = null;
        ConfirmDialog.prefs = null;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The device's SMS service, which SmsManager.divideMessage asks for the subscription.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.<Map<String, ?>>getStaticField(ShadowServiceManager.class, "binderServices").remove("isms");
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
    }

    /** A GSM SMS-DELIVER PDU from a numeric sender with a UCS-2 body. */
    private static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(sender.length());
        out.write(0x81);
        for (int i = 0; i < sender.length(); i += 2)
            out.write((i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF) << 4 | (sender.charAt(i) - '0'));
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(0x00);
        out.write(0x08);
        out.writeBytes(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        out.write(text.length);
        out.writeBytes(text);
        return out.toByteArray();
    }

    private Intent receive(String body) {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu("3733", body)}));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private AlertDialog open(Class<? extends android.app.Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(screen, intent).setup();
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

        Intent mror = receive("MROR:Shop One:Ali:250:REF9");
        assertEquals(ConfirmDialog.class.getName(), mror.getComponent().getClassName());
        ConfirmDialog confirm = Robolectric.buildActivity(ConfirmDialog.class, mror).setup().get();
        AlertDialog merchant = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ali asks you for 250 IRR. Pay?", text(merchant));
        merchant.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pad = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), pad.getComponent().getClassName());
        assertEquals("MRCO Shop_One 250 <password/> REF9 E", pad.getStringExtra(PasswordActivity.messageExtraKey));

        AlertDialog other = open(BackgroundDialog.class, receive("Your balance is 100"));
        assertEquals("Your balance is 100", text(other));
    }
}
