/*
 * Payment-account menu that maps ids 0 to 3 onto the top-up, send money, refund and registration
 * screens in the paypal package. onCreate fills the list from paypal_array and ipaypal_array
 * through IconEntry and ActivityItemAdapter and styles the title. onListItemClick starts the
 * chosen screen with no extras, and any other id returns without starting anything.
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
import com.tordatra.etisalat.paypal.PaypalRefundActivity;
import com.tordatra.etisalat.paypal.PaypalRegistrationActivity;
import com.tordatra.etisalat.paypal.PaypalSendMoneyActivity;
import com.tordatra.etisalat.paypal.PaypalTopupActivity;

import ir.prirator.monies.R;

import java.util.List;

public class PaypalActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		// Each case only assigns intent, and the single startActivity below launches whichever
		// screen was chosen.
		switch ((int)holder.id) {
		case 0:
			intent = new Intent(this,PaypalTopupActivity.class);
			break;
		case 1:
			intent = new Intent(this,PaypalSendMoneyActivity.class);
			break;
		case 2:
			intent = new Intent(this,PaypalRefundActivity.class);
			break;
		case 3:
			intent = new Intent(this,PaypalRegistrationActivity.class);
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
		List<IconEntry> icons = IconEntry.fromResources(this, R.array.paypal_array, R.array.ipaypal_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.paypal);
		FontApplier.applyFont(this, title);
	}
}
