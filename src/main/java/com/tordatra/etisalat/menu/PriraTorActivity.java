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
import com.tordatra.etisalat.forms.AirtimePackagesActivity;
import com.tordatra.etisalat.forms.AirtimePostpaidActivity;
import com.tordatra.etisalat.forms.TopupActivity;

import java.util.List;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

/**
 * Airtime and services menu (home item 3). Back restarts the task at MainActivity.
 */
public class PriraTorActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int)holder.id) {
		case 0:
			intent = new Intent(this, AirtopupMenu.class);
			break;
		case 1:
			intent = new Intent(this, AirtimePackagesActivity.class);
			break;
		case 2:
			intent = new Intent(this, AirtimePostpaidActivity.class);
			break;
		// TopupActivity takes its command word and its title from the extras.
		case 3:
			intent = new Intent(this, TopupActivity.class).putExtra("bill", "AIRT")
					.putExtra("billname", holder.label.getText().toString());
			break;
		case 4:
			intent = new Intent(this, PayBillsEnocMenuActivity.class);
			break;
		case 5:
			intent = new Intent(this, ParkingActivity.class);
			break;
		case 6:
			intent = new Intent(this, MasterCardActivity.class);
			break;
		case 7:
			intent = new Intent(this, PaypalActivity.class);
			break;
		default:
			return; // do nothing
		}
		if (intent != null) {
			this.startActivity(intent);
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
		List<IconEntry> icons = IconEntry.fromResources(this, R.array.prirator_array, R.array.iprirator_array);
		setAdapter(this, new ActivityItemAdapter(this, icons));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.prirator);
		FontApplier.applyFont(this, title);
	}
}
