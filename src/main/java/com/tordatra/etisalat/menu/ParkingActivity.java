/*
 * Top parking menu that forwards to one of two further menus in this package: id 0 to
 * ParkingAbuDhabiActivity and id 1 to ParkingDubaiActivity. Each of those menus then opens a form.
 * onCreate builds the two rows from parking_array and iparking_array and styles the title.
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

import ir.prirator.monies.R;

import java.util.List;

public class ParkingActivity extends DrawerListActivity {

	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int) holder.id) {

		case 0:
			// Navigation only: no extras are added, and the chosen menu builds its own list when
			// created.
			intent = new Intent(this, ParkingAbuDhabiActivity.class);
			break;
			
		case 1:
			intent = new Intent(this, ParkingDubaiActivity.class);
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
				R.array.parking_array, R.array.iparking_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.parking);
		FontApplier.applyFont(this, title);
	}
}
