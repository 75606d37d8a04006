/*
 * Drawer list of providers for sending money; a tap opens the matching send form. It uses the same
 * provider resource arrays as the quote menu and routes on the row's tag id rather than its
 * position.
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

public class SendMoneyActivity extends DrawerListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAdapter(this, new ActivityItemAdapter(this, IconEntry.fromResources(this, R.array.receive_remittance_provider_array, R.array.ireceive_remittance_provider_array)));
        TextView titleBar = (TextView) findViewById(R.id.titlebar);
        titleBar.setText(R.string.remittance);
        FontApplier.applyFont(this, titleBar);
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Id 0 opens the Western Union send form and 1 the form for other providers. Any other id
        // returns without starting an activity.
        ActivityItemAdapter.ViewHolder holder = (ActivityItemAdapter.ViewHolder) v.getTag();
        Intent intent = null;

        switch (holder.id) {
            case 0:
                intent = new Intent(this, SendMoneyWesternUnionActivity.class);
                break;
            case 1:
                intent = new Intent(this, SendMoneyOthersActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }
}
