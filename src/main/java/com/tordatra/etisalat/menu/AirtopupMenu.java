/*
 * Shows a two-entry airtime top-up menu in the inherited drawer list, and both entries open the
 * same form. onCreate builds the rows from two resource arrays. onListItemClick reads the clicked
 * row's ViewHolder id and starts AirtimeTopupActivity with the "airtopup" extra set to "self" for
 * id 0 or "others" for id 1. Any other id starts nothing.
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
import com.tordatra.etisalat.forms.AirtimeTopupActivity;

import ir.prirator.monies.R;

import java.util.List;

public class AirtopupMenu extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position,
	long id) {
		super.onListItemClick(parent, view, position, id);

		// The switch uses the holder's id rather than the position argument, so the id stored on
		// the row decides which extra value is sent.
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int)holder.id) {
		
		case 0:
			intent = new Intent(this,AirtimeTopupActivity.class);
			startActivity(intent.putExtra("airtopup", "self"));
			break;

		case 1:
			intent = new Intent(this,AirtimeTopupActivity.class);
			startActivity(intent.putExtra("airtopup", "others"));

			break;

		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<IconEntry> icons = IconEntry.fromResources(this,
				R.array.airtimetopmenu, R.array.airtopupmenu_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.mc_airtime);
		FontApplier.applyFont(this, title);
	}
}
