package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.widget.TextView;

import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;

import ir.prirator.monies.R;

/**
 * About screen (drawer item "about"): the app's name, version name and version code.
 */
public class InformationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informationlayout);
        setupDrawer();
        setupMenuSlider();
        TextView info = (TextView) findViewById(R.id.textView1);
        info.setText(getString(R.string.aboutversion, getString(R.string.app_name),
                getString(R.string.app_version_name), getString(R.string.app_version_code)));
        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.information);
        FontApplier.applyFont(this, titlebar);
    }
}
