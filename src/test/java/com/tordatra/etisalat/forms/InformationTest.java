package com.tordatra.etisalat.forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.tordatra.common.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    @Test
    public void aboutShowsNameAndVersion() {
        TestDevice.registered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("android.intent.action.SECOND")).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);

        InformationActivity about = Robolectric.buildActivity(InformationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Monies\nVersion 1.6 (55)", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
    }
}
