package com.tordatra.etisalat.menu;

import static com.tordatra.etisalat.forms.FormPath.click;
import static com.tordatra.etisalat.forms.FormPath.open;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.prirator.monies.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageTest {
    @Test
    public void englishIsStoredAppliedAndHomeReopens() {
        Application app = TestDevice.registered();
        ChangeLanguageActivity picker = open(MyAccountActivity.class, 4, ChangeLanguageActivity.class);
        assertEquals("fa", AppDatabase.getProperty(app, 10, ""));

        Intent home = click(picker, 0);
        assertEquals("E", PreferenceManager.getDefaultSharedPreferences(app).getString("language", ""));
        assertEquals("en", AppDatabase.getProperty(app, 10, ""));
        assertEquals("en", picker.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Language set to English", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("GPPO " + TestDevice.MSISDN + " E", BaseActivity.titleBuffer.toString());
    }
}
