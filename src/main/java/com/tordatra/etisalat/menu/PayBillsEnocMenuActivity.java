/*
 * Two-row bill sub-menu. Id 0 opens PayBillsENOCPrepaidActivity and id 1 opens
 * PayBillsENOCActivity, each with "billname" and "bill" taken from pay_bills_enoc_array and
 * pay_bills_enoc_value_array at the same index. Unlike the menu in PayBillsActivity, no "all"
 * extra is added. onCreate reuses ipay_bills_array as the second array and the paybills title
 * string.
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
import com.tordatra.etisalat.forms.PayBillsENOCActivity;
import com.tordatra.etisalat.forms.PayBillsENOCPrepaidActivity;

import ir.prirator.monies.R;

import java.util.List;

public class PayBillsEnocMenuActivity extends DrawerListActivity {

	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		int optionPosition = (int)holder.id;
		Intent intent;
		// The two arrays must list entries in the same order, since one index picks from both. For
		// example, id 1 sends billNames[1] with billCodes[1] to PayBillsENOCActivity.
		String[] billNames = getResources().getStringArray(R.array.pay_bills_enoc_array);
		String[] billCodes = getResources().getStringArray(R.array.pay_bills_enoc_value_array);
		switch((int)holder.id) {
		case 0: intent = (new Intent(this, PayBillsENOCPrepaidActivity.class)
		.putExtra("billname", billNames[optionPosition]))
		.putExtra("bill", billCodes[optionPosition]);
			startActivity(intent);
			break;
		case 1:	intent = (new Intent(this, PayBillsENOCActivity.class)
		.putExtra("billname", billNames[optionPosition]))
		.putExtra("bill", billCodes[optionPosition]);
			startActivity(intent);
			break;
		default:
			return; // do nothing
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<IconEntry> icons = IconEntry.fromResources(this,
		R.array.pay_bills_enoc_array, R.array.ipay_bills_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.paybills);
		FontApplier.applyFont(this, title);
	}
}
