/*
 * Banking menu that maps row ids 0 to 3 onto four forms. For id 3 it first writes a command text
 * into the inherited titleBuffer, then opens PasswordActivity. onCreate fills the list from the
 * banking arrays and styles the title. onBackPressed restarts MainActivity as the root of a fresh
 * task instead of returning to the previous screen.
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
import com.tordatra.etisalat.forms.Bank2BankActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.forms.ToBankAccountActivity;
import com.tordatra.etisalat.forms.ToDebitCreditCardActivity;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.util.List;

public class BankingActivity extends DrawerListActivity {
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		Intent intent = null;
		switch ((int)holder.id) {
		
		case 0:
			intent = new Intent(this,ToBankAccountActivity.class);
			break;
		case 1:
			intent = new Intent(this, Bank2BankActivity.class);
			break;
		case 2:
			intent = new Intent(this,ToDebitCreditCardActivity.class);
			break;

		// Id 3 is the only case that touches titleBuffer. clearMessages runs before the append,
		// and the text added is "BBAL KOOKBANK <password/>", a space, then the value of
		// getLanguage(). For example, a language value "en" ends the text with " en".
		case 3:
			// 'BBAL KOOKBANK <password/> (lng)'
			clearMessages();
			this.titleBuffer.append("BBAL KOOKBANK <password/>").append(' ')
					.append(this.getLanguage());

			intent = new Intent(this, PasswordActivity.class);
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
        // FLAG_ACTIVITY_CLEAR_TASK combined with NEW_TASK removes the activities already in the
        // task, so MainActivity becomes its only screen. super.onBackPressed then finishes this
        // menu.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                          Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
	    super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<IconEntry> icons = IconEntry.fromResources(this,R.array.banking_array, R.array.ibanking_array);
		setAdapter(this, new ActivityItemAdapter(this, icons));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.banking);
		FontApplier.applyFont(this, title);
	}

}
