package com.tordatra.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /** A GSM SMS-DELIVER PDU from a national number, 7-bit text. */
    static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0);
        pdu.write(0);
        pdu.write(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        pdu.write(body.length());
        int acc = 0, bits = 0;
        for (char c : body.toCharArray()) {
            acc |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>= 8)
                pdu.write(acc & 0xFF);
        }
        if (bits > 0)
            pdu.write(acc);
        return pdu.toByteArray();
    }

    @Test
    public void replyWithNumberRegistersAndOpensHome() {
        Application app = TestDevice.reset();
        AppDatabase.initTables(Robolectric.buildActivity(android.app.Activity.class).get());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("3733", TestDevice.MSISDN)}));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TestDevice.MSISDN, AppDatabase.getProperty(app, 1, ""));
        assertEquals(AppDatabase.getDeviceKey(app), AppDatabase.getProperty(app, 2, ""));
        assertEquals("55", AppDatabase.getProperty(app, 7, ""));
        assertEquals(TestDevice.SIM, AppDatabase.getProperty(app, 113, ""));

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        TextView number = nav.getHeaderView(0).findViewById(R.id.accountProfile);
        assertTrue(number.getText().toString().endsWith(TestDevice.MSISDN));
    }
}
