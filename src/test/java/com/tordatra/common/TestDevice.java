package com.tordatra.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Test helper: a device on an MCC 432 network with a ready SIM, and the app's static state reset. */
public final class TestDevice {
    public static final String SIM = "8998100000000000001";
    public static final String MSISDN = "989121234567";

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
        Shadows.shadowOf(app).grantPermissions(PermissionChecker.PERMISSIONS);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        return app;
    }

    /** Stores what the registration reply stores: msisdn, device key, version code and SIM. */
    public static Application registered() {
        Application app = reset();
        AppDatabase.initTables(Robolectric.buildActivity(android.app.Activity.class).get());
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
}
