/*
 * Builds the remittance list from remittance_array and iremittance_array using the two-argument
 * ActivityItemAdapter constructor, and starts one screen per clicked id. Every case except id 2
 * only assigns intent and shares the startActivity call at the end. Id 2 starts
 * SendMoneyOthersActivity itself, sets a static index on that class and returns early. Ids outside
 * 0 to 7 start nothing.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.ActivityItemAdapter;
import com.tordatra.common.ActivityItemAdapter.ViewHolder;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.IconEntry;
import com.tordatra.etisalat.activity.remittance.GetQuoteActivity;
import com.tordatra.etisalat.activity.remittance.GetQuoteOthersActivity;
import com.tordatra.etisalat.activity.remittance.OthersActivity;
import com.tordatra.etisalat.activity.remittance.ReceiveMoneyOthersActivity;
import com.tordatra.etisalat.activity.remittance.SendMoneyOthersActivity;
import com.tordatra.etisalat.activity.remittance.WesternUnionActivity;

import ir.prirator.monies.R;

import java.util.List;

/**
 * Remittance menu. Id 0 opens MyBeneficiariesActivity, a menu in this package, ids 1 to 3 open
 * forms, and ids 4 to 7 open the remittance menus: quotes, sending, Western Union, other providers.
 */
public class RemittanceActivity extends DrawerListActivity {
	
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int)holder.id) {

		case 0:
			intent = new Intent(this, MyBeneficiariesActivity.class);
			break;
		case 1:
			intent = new Intent(this, GetQuoteOthersActivity.class);
			break;
		// Id 2 returns after its own startActivity, so the shared call below does not launch a
		// second copy.
		case 2:
			intent = new Intent(this, SendMoneyOthersActivity.class);
			startActivity(intent);
			// This static call runs after startActivity but still inside the click handler. The
			// launched activity is created on the main thread only after the handler returns, so
			// the value is already set by then.
			SendMoneyOthersActivity.setLastSelectedIndex(55);
			return;
		case 3:
			intent = new Intent(this, ReceiveMoneyOthersActivity.class);
			break;
		case 4:
			intent = new Intent(this, GetQuoteActivity.class);
			break;
		case 5:
			// The fully qualified name selects the SendMoneyActivity class in the remittance
			// package.
			intent = new Intent(this, com.tordatra.etisalat.activity.remittance.SendMoneyActivity.class);
			break;
		case 6:
			intent = new Intent(this, WesternUnionActivity.class);
			break;
		case 7:
			intent = new Intent(this, OthersActivity.class);
			break;
		default:
			return; // do nothing
		}
		if (intent != null) {
			this.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<IconEntry> icons = IconEntry.fromResources(this, R.array.remittance_array, R.array.iremittance_array);
		setAdapter(this, new ActivityItemAdapter(this, icons));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.remittance);
		FontApplier.applyFont(this, title);
	}
}
