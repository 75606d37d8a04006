package com.tordatra.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.tordatra.common.services.ConfirmDialog;
import com.tordatra.common.services.SmsReceiver;

import ir.prirator.monies.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** Test helper: a device on an MCC 432 network with a ready SIM, and the app's static state reset. */
public final class TestDevice {
    public static final String SIM = "8998100000000000001";
    public static final String MSISDN = "989121234567";

    /** The device as a test starts it: SIM ready on network 43211, the app's static caches and flags cleared, no SMS service. */
    public static Application reset() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager tm = Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setNetworkOperator("43211");
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSimSerialNumber(SIM);
        tm.setDeviceId("356938035643809");
        AppDatabase.telephonyManager = null;
        AppDatabase.preferences = null;
        BaseActivity.preferences = null;
        BaseActivity.titleBuffer.setLength(0);
        BaseActivity.messageBuffer.setLength(0);
        // These live as long as the process, so from one test into the next.
        SmsRequestTask.preferences = null;
        DrawerListActivity.prefs = null;
        DrawerListFragment.prefs = null;
        ReflectionHelpers.setStaticField(SmsReceiver.class, "prefs", null);
        ReflectionHelpers.setStaticField(ConfirmDialog.class, "prefs", null);
        ReflectionHelpers.setStaticField(EulaDialog.class, "eulaShown", false);
        ReflectionHelpers.setStaticField(BaseActivity.class, "nfcSharingOffered", false);
        NfcHelper.nfcAdapter = null;
        OfferSession.setOffersRequested(false);
        OfferSession.setOffersJson("");
        OfferSession.reset();
        BillSession.reset();
        ReflectionHelpers.<Map<String, ?>>getStaticField(ShadowServiceManager.class, "binderServices").remove("isms");
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
        Shadows.shadowOf(app).grantPermissions(PermissionChecker.PERMISSIONS);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        return app;
    }

    /** The device on the app's first run: its tables made, nothing registered yet. */
    public static Application unregistered() {
        Application app = reset();
        AppDatabase.initTables(Robolectric.buildActivity(android.app.Activity.class).get());
        return app;
    }

    /** Stores what the registration reply stores: msisdn, device key, version code and SIM. */
    public static Application registered() {
        Application app = unregistered();
        AppDatabase.setProperty(app, 1, MSISDN);
        AppDatabase.setProperty(app, 2, AppDatabase.getDeviceKey(app));
        AppDatabase.setProperty(app, 7, "55");
        AppDatabase.setProperty(app, 113, SIM);
        return app;
    }

    public static void setMedium(String medium) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("medium", medium).commit();
    }

    /** Stands in for the device's SMS service ("isms"), which SmsManager.divideMessage asks for the subscription. */
    public static void smsService() {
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
    }

    /** Makes the app's home the top task, as SmsReceiver expects when a reply comes in. */
    public static void homeOnTop() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A GSM SMS-DELIVER PDU from a numeric sender with a UCS-2 body. */
    private static byte[] smsPdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        for (int i = 0; i < from.length(); i += 2)
            out.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(0x00);
        out.write(0x08);
        out.writeBytes(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        out.write(text.length);
        out.writeBytes(text);
        return out.toByteArray();
    }

    /** Delivers an SMS as the phone does (an SMS_RECEIVED broadcast with its PDU) and runs the main looper. */
    public static void receiveSms(String from, String body) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu(from, body)}));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
