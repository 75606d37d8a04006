/*
 * Beneficiary menu with two entries. Id 0 opens AddBeneficiariesActivity, and id 1 opens
 * SelectBeneficiaryActivity from this package with the "command" extra set to MODE_SELECT. The two
 * constants are package-private, so classes in this package can pass or compare the same command
 * values. Other ids return without starting anything.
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
import com.tordatra.etisalat.forms.AddBeneficiariesActivity;

import ir.prirator.monies.R;

import java.util.List;

public class MyBeneficiariesActivity extends DrawerListActivity {
	/**
	 * Values for the "command" extra; they differ so a receiver can tell adding from selecting.
	 * This class itself sends only MODE_SELECT.
	 */
	static final int MODE_ADD = 1;
	static final int MODE_SELECT = 2;

	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int)holder.id) {

		case 0:
			intent = new Intent(this, AddBeneficiariesActivity.class);
			break;
		case 1:
			intent = new Intent(this, SelectBeneficiaryActivity.class)
					.putExtra("command", MyBeneficiariesActivity.MODE_SELECT);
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
		List<IconEntry> icons = IconEntry.fromResources(this, R.array.my_benificiaries_array, R.array.imy_benificiaries_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.mybeneficiaries);
		FontApplier.applyFont(this, title);
	}
}
