/*
 * Lists the quote, send and receive actions for other providers and starts the chosen form. Rows
 * come from remittance_others_array and iremittance_others_array, and a tap is routed on the row's
 * tag id.
 */
package com.tordatra.etisalat.activity.remittance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.ActivityItemAdapter;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.IconEntry;

import ir.prirator.monies.R;

public class OthersActivity extends DrawerListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAdapter(this, new ActivityItemAdapter(this, IconEntry.fromResources(this, R.array.remittance_others_array, R.array.iremittance_others_array)));
        TextView titleBar = (TextView) findViewById(R.id.titlebar);
        titleBar.setText(R.string.remittance);
        FontApplier.applyFont(this, titleBar);

    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The ViewHolder id, not the list position, picks the screen: 0 opens the quote form, 1
        // the send form and 2 the receive form. Any other id returns without starting an activity.
        ActivityItemAdapter.ViewHolder holder = (ActivityItemAdapter.ViewHolder) v.getTag();
        Intent intent = null;

        switch (holder.id) {
            case 0:
                intent = new Intent(this, GetQuoteOthersActivity.class);
                break;
            case 1:
                intent = new Intent(this, SendMoneyOthersActivity.class);
                break;
            case 2:
                intent = new Intent(this, ReceiveMoneyOthersActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }
}
