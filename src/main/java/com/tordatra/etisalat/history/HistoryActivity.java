/*
 * Shows the stored history as a list: the raw string array from AppDatabase is parsed into
 * HistoryItem objects and bound through HistoryAdapter, after which the title bar is relabelled
 * and given the app font.
 */
package com.tordatra.etisalat.history;

import android.os.Bundle;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.FontApplier;

import ir.prirator.monies.R;

import java.util.List;

public class HistoryActivity extends DrawerListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] history = AppDatabase.getHistory(this);
        List<HistoryItem> list = HistoryItem.parseItems(this, history);

        HistoryAdapter adapter = new HistoryAdapter(this, list);
        setAdapter(this, adapter);

        TextView titleBar = (TextView) findViewById(R.id.titlebar);
        titleBar.setText(R.string.reports);
        FontApplier.applyFont(this, titleBar);
    }
}
