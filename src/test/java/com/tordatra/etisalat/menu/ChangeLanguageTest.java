package com.tordatra.etisalat.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AbsListView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageTest {
    private static Intent click(android.app.Activity menu, int pos) {
        AbsListView list = menu.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void englishIsStoredAppliedAndHomeReopens() {
        Application app = TestDevice.registered();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ChangeLanguageActivity picker = Robolectric.buildActivity(ChangeLanguageActivity.class, click(account, 4)).setup().get();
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
