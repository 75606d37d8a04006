package com.tordatra.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Test
    public void replyWithNumberRegistersAndOpensHome() {
        Application app = TestDevice.unregistered();
        TestDevice.homeOnTop();

        TestDevice.receiveSms("3733", TestDevice.MSISDN);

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
