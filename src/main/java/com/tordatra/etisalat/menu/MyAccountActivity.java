/*
 * Account menu that opens password, nickname, photo, registration and language screens for row ids
 * 0 to 4; the language screen is ChangeLanguageActivity in this package. onCreate fills the list
 * from the my_account arrays. onResume calls the inherited clearMessages each time the menu comes
 * to the foreground. onBackPressed replaces the task with MainActivity rather than going back.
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
import com.tordatra.etisalat.forms.ChangeNicknameActivity;
import com.tordatra.etisalat.forms.ChangePasswordOldActivity;
import com.tordatra.etisalat.forms.ChangePhotoActivity;
import com.tordatra.etisalat.forms.RegisterActivity;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.util.List;

public class MyAccountActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int)holder.id) {
		case 0:
			intent = new Intent(this, ChangePasswordOldActivity.class);
			break;
		case 1:
			intent = new Intent(this, ChangeNicknameActivity.class);
			break;
		case 2:
			intent = new Intent(this, ChangePhotoActivity.class);
			break;
		case 3:
			intent = new Intent(this, RegisterActivity.class);
			break;
		case 4:
			intent = new Intent(this, ChangeLanguageActivity.class);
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
        // NEW_TASK with CLEAR_TASK finishes every activity in the current task before MainActivity
        // starts, so leaving this menu with back lands on a fresh MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                          Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        
	    super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<IconEntry> icons = IconEntry.fromResources(this,
				R.array.my_account_array, R.array.imy_account_array);
		setAdapter(this, new ActivityItemAdapter(this, icons, true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.myaccount);
		FontApplier.applyFont(this, title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 // clearMessages is called on first show and again on each return from a screen opened
		 // here, such as after the language or password screen closes.
		 clearMessages();	
	}
	
}
