package com.tordatra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void settingsShowNumberAndStoreLayoutMediumAndHistorySize() {
        Application app = TestDevice.registered();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("#######567", settings.findPreference("msisdn").getSummary().toString());

        ((ListPreference) settings.findPreference("layout")).setValue("GridView");
        ((ListPreference) settings.findPreference("medium")).setValue("GPRS");
        ((EditTextPreference) settings.findPreference("loghistory")).setText("2");

        assertEquals("GridView", AppDatabase.getProperty(app, 4, ""));
        assertEquals("GPRS", settings.findPreference("medium").getSummary().toString());
        assertEquals("GPRS", PreferenceManager.getDefaultSharedPreferences(app).getString("medium", ""));
        assertEquals("2", AppDatabase.getProperty(app, 3, ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("android.intent.action.SECOND")).setup().get();
        assertTrue(main.findViewById(R.id.listView) instanceof android.widget.GridView);
        for (String reply : new String[]{"1", "2", "3"})
            AppDatabase.addHistory(app, reply);
        assertEquals(6, AppDatabase.getHistory(app).length);
        assertEquals("3", AppDatabase.getHistory(app)[0]);
    }
}
