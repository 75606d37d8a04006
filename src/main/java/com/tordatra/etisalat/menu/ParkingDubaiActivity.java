/*
 * Second-level parking menu reached from ParkingActivity row 1. It opens one of two forms with no
 * extras: ParkingDPlateNumberActivity for id 0 and ParkingDNicknameActivity for id 1. onCreate
 * loads the rows from parking_dubai_array and iparking_dubai_array, passes them to
 * ActivityItemAdapter, then sets and styles the title bar. Other ids return early.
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
import com.tordatra.etisalat.forms.ParkingDNicknameActivity;
import com.tordatra.etisalat.forms.ParkingDPlateNumberActivity;

import ir.prirator.monies.R;

import java.util.List;

public class ParkingDubaiActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position,
			long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		// The long id is cast to int for the switch, and only 0 and 1 lead to a screen.
		switch ((int)holder.id) {
		case 0:
			intent = new Intent(this, ParkingDPlateNumberActivity.class);
			break;
		case 1:
			intent = new Intent(this, ParkingDNicknameActivity.class);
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
				R.array.parking_dubai_array, R.array.iparking_dubai_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.parkingdubai);
		FontApplier.applyFont(this, title);
	}
}
