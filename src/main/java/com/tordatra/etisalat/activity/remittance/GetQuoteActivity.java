/*
 * Shows a drawer list of remittance providers for quotes and opens the matching quote form when a
 * row is tapped. onCreate fills the list from two resource arrays, and onListItemClick routes on
 * the row's tag.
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

public class GetQuoteActivity extends DrawerListActivity {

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

        // Routing uses the id stored in the row view's ViewHolder tag, not the list position. Id 0
        // opens the Western Union quote form and 1 opens the form for other providers. Any other
        // id returns without starting anything.
        ActivityItemAdapter.ViewHolder holder = (ActivityItemAdapter.ViewHolder) v.getTag();
        Intent intent = null;

        switch (holder.id) {
            case 0:
                intent = new Intent(this, GetQuoteWesternUnionActivity.class);
                break;
            case 1:
                intent = new Intent(this, GetQuoteOthersActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }
}
