/*
 * Sub-menu reached from ParkingActivity row 0. Its two rows open the registered form for id 0 and
 * the not-registered form for id 1, with no extras. onCreate builds the rows from
 * parking_abu_dhabi_array and its icon array, then sets and styles the title. Clicks on any other
 * id return without starting anything.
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
import com.tordatra.etisalat.forms.ParkingADNotRegisteredActivity;
import com.tordatra.etisalat.forms.ParkingADRegisteredActivity;

import ir.prirator.monies.R;

import java.util.List;

public class ParkingAbuDhabiActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position,
			long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		// Both cases assign intent, so the null check below passes for every id the default branch
		// does not reject.
		switch ((int)holder.id) {
		case 0:
			intent = new Intent(this, ParkingADRegisteredActivity.class);
			break;
		case 1:
			intent = new Intent(this, ParkingADNotRegisteredActivity.class);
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
		
		List<IconEntry> icons = IconEntry.fromResources(this,
				R.array.parking_abu_dhabi_array, R.array.iparking_abu_dhabi_array);
		setAdapter(this, new ActivityItemAdapter(this, icons, true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.parkingabudhabi);
		FontApplier.applyFont(this, title);
	}

}
