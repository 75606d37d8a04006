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
import com.tordatra.etisalat.forms.AtmCardlessActivity;
import com.tordatra.etisalat.forms.AtmWithdrawActivity;
import com.tordatra.etisalat.forms.Bank2WalletActivity;
import com.tordatra.etisalat.forms.CashOutActivity;
import com.tordatra.etisalat.forms.SummaryOnEmailActivity;
import com.tordatra.etisalat.forms.ToNicknameActivity;
import com.tordatra.etisalat.forms.ToPhoneNumberActivity;
import com.tordatra.etisalat.forms.Wallet2BankActivity;

import java.util.List;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

/**
 * Send-money menu (home item 1). Back restarts the task at MainActivity.
 */
public class SendMoneyActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int)holder.id) {
		case 0:
			intent = new Intent(this, ToPhoneNumberActivity.class);
			break;
		case 1:
			intent = new Intent(this, ToNicknameActivity.class);
			break;
		case 2:
			intent = new Intent(this, CashOutActivity.class);
			break;
		case 3:
			intent = new Intent(this, AtmWithdrawActivity.class);
			break;
		case 4:
			intent = new Intent(this, AtmCardlessActivity.class);
			break;
		case 5:
			intent = new Intent(this, SummaryOnEmailActivity.class);
			break;
		case 6:
			intent = new Intent(this, Bank2WalletActivity.class);
			break;
		case 7:
			intent = new Intent(this, Wallet2BankActivity.class);
			break;
		case 8:
			intent = new Intent(this, RemittanceActivity.class);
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
		List<IconEntry> icons = IconEntry.fromResources(this, R.array.sendmoney_array, R.array.isendmoney_array);
		setAdapter(this, new ActivityItemAdapter(this, icons));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.sendmoney);
		FontApplier.applyFont(this, title);
	}
}
