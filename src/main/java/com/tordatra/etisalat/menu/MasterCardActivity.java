/*
 * Card-services menu that maps row ids 0 to 4 onto five screens: buy airtime, send money, pay
 * merchant, pay bills and registration. onCreate builds the rows from mastercard_array and
 * imastercard_array and styles the title bar. onListItemClick picks the target class from the
 * clicked row's ViewHolder id and starts it without extras. Any other id returns without starting
 * anything.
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
import com.tordatra.etisalat.mastercard.MasterCardBuyAirtimeActivity;
import com.tordatra.etisalat.mastercard.MasterCardPayBillsActivity;
import com.tordatra.etisalat.mastercard.MasterCardPayMerchantActivity;
import com.tordatra.etisalat.mastercard.MasterCardRegistrationActivity;
import com.tordatra.etisalat.mastercard.MasterCardSendMoneyActivity;

import ir.prirator.monies.R;

import java.util.List;

public class MasterCardActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		// The id comes from the tag of the clicked row's view. A row whose tag is not a ViewHolder
		// fails this cast, and a missing tag makes holder.id throw.
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int)holder.id) {
		
		case 0:
			intent = new Intent(this,MasterCardBuyAirtimeActivity.class);
			break;
		case 1:
			intent = new Intent(this,MasterCardSendMoneyActivity.class);
			break;
		case 2:
			intent = new Intent(this,MasterCardPayMerchantActivity.class);
			break;
		case 3:
			intent = new Intent(this,MasterCardPayBillsActivity.class);
			break;
		case 4:
			intent = new Intent(this,MasterCardRegistrationActivity.class);
			break;
		default:
			// Returning here means intent has been assigned on every path that reaches the null
			// check below.
			return; // do nothing
		}
		if (intent != null) {
			this.startActivity(intent);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<IconEntry> icons = IconEntry.fromResources(this,
				R.array.mastercard_array, R.array.imastercard_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.mastercard);
		FontApplier.applyFont(this, title);
	}
}
