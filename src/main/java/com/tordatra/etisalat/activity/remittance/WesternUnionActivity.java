/*
 * Shows the remittance menu as a list built from two parallel resource arrays and opens the screen
 * for the tapped row. Rows are told apart by the id in the ActivityItemAdapter.ViewHolder stored
 * as each view's tag, not by list position.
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

public class WesternUnionActivity extends DrawerListActivity {

    @Override
	public void onListItemClick(AbsListView adapterView, View view, int pos, long id)
    {
        // The base class handles the click first. The row id is then read from the holder kept in
        // the view's tag.
        super.onListItemClick(adapterView, view, pos, id);
        ActivityItemAdapter.ViewHolder holder = (ActivityItemAdapter.ViewHolder)view.getTag();
        Intent intent = null;
		// Ids 0, 1 and 2 open the send, validate and receive screens. Any other id leaves intent
		// null, so nothing starts.
		switch (holder.id) {
        case 0:
            intent = new Intent(this, SendMoneyWesternUnionActivity.class);
            break;

        case 1:
            intent = new Intent(this, ValidateSendMoneyWesternUnionActivity.class);
            break;

        case 2:
            intent = new Intent(this, ReceiveMoneyWesternUnionActivity.class);
            break;
        }
		if (intent != null) {
			startActivity(intent);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IconEntry.fromResources pairs remittance_wu_array with iremittance_wu_array to build the
        // rows whose ids the click handler switches on.
        setAdapter(this, new ActivityItemAdapter(
                this,
                IconEntry.fromResources(this,
                        R.array.remittance_wu_array,
                        R.array.iremittance_wu_array)));
        TextView textView = (TextView) findViewById(R.id.titlebar);
        textView.setText(R.string.remittance);
        FontApplier.applyFont(this, textView);
    }

}
