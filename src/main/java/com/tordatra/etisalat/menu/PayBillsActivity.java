/*
 * Bill category menu that turns a click on rows 0 to 2 into a launch of the bill form
 * com.tordatra.etisalat.forms.PayBillsActivity. The clicked row's id indexes two parallel arrays,
 * which give the name sent as "billname" and the code sent as "bill". The "all" extra is set to
 * true, and other ids start nothing. onBackPressed restarts MainActivity in a cleared task.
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

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.util.List;

/**
 * Bill menu. This class shares its simple name with the form in com.tordatra.etisalat.forms, so the
 * form is referenced by its full name below.
 */
public class PayBillsActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		int optionPosition = (int)holder.id;
		Intent intent;
		// Both arrays are read on every click, before the id is checked. pay_bills_array is also
		// the first array passed to IconEntry.fromResources in onCreate. For example, id 1 sends
		// billNames[1] and billCodes[1].
		String[] billNames = getResources().getStringArray(R.array.pay_bills_array);
		String[] billCodes = getResources().getStringArray(R.array.pay_bills_value_array);
		
		// There is no default branch, so ids above 2 fall out of the switch and nothing starts.
		switch((int)holder.id) {
		case 0:
		case 1:
		case 2:
			intent = new Intent(this, com.tordatra.etisalat.forms.PayBillsActivity.class)
				.putExtra("billname", billNames[optionPosition])
				.putExtra("bill", billCodes[optionPosition])
				.putExtra("all", true);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                          Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
	    super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<IconEntry> icons = IconEntry.fromResources(this,R.array.pay_bills_array, R.array.ipay_bills_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.paybills);
		FontApplier.applyFont(this, title);
	}
	
}
