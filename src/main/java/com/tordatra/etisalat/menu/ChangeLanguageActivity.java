/*
 * Language picker. A click saves the chosen language in preferences and in AppDatabase, switches
 * the app's resource locale, shows a notice, reopens MainActivity and then sends an SMS request
 * through sendLanguageRequest. The clicked row's id indexes three parallel string arrays, so those
 * arrays must keep the same order as the menu rows. The session field records whether that request
 * was handed to SmsRequestTask without an exception.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.ActivityItemAdapter;
import com.tordatra.common.ActivityItemAdapter.ViewHolder;
import com.tordatra.common.AppDatabase;
import com.tordatra.common.DebugLog;
import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.FontApplier;
import com.tordatra.common.IconEntry;
import com.tordatra.common.OfferSession;
import com.tordatra.common.SmsRequestTask;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.util.List;
import java.util.Locale;

public class ChangeLanguageActivity extends DrawerListActivity {
	/**
	 * Per-activity session state. Its offersRequested flag is set only in sendLanguageRequest.
	 */
	OfferSession session = new OfferSession();
	/**
	 * Builds "GPPO <property 1> <language>" and hands it to SmsRequestTask. session.offersRequested is set
	 * only if execute() does not throw. Any exception is printed and swallowed, and the method
	 * returns true either way.
	 */
	public boolean sendLanguageRequest() {
		
		// 'GPPO <stored property 1> (lng)'
		try {
			clearMessages();
			this.titleBuffer.append("GPPO").append(' ')
					.append(AppDatabase.getProperty(this, 1, "null"))
					.append(' ').append(this.getLanguage());
			DebugLog
					.log("message", this.titleBuffer.toString());

			SmsRequestTask smsRequest = new SmsRequestTask(this);
			smsRequest.execute(this.titleBuffer.toString());
			session.offersRequested = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		ViewHolder holder = (ViewHolder) view.getTag();
		// The switch has only a default branch, so every row id takes this path.
		switch ((int)holder.id) {

		default:
			int optionPosition = (int) holder.id;
			// For example, id 2 stores languages[2] under "language", and stores localeCodes[2]
			// under "language_code" and as property 10. It then sets the locale from
			// localeCodes[2] and shows messages[2]. An id at or beyond any array's length throws
			// ArrayIndexOutOfBoundsException.
			String[] languages = getResources().getStringArray(R.array.change_language_code_array);
			String[] localeCodes = getResources().getStringArray(R.array.language_code_array);
			
			// commit() writes synchronously, so both values are stored before MainActivity is
			// started below.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("language",languages[optionPosition]).commit();
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("language_code", localeCodes[optionPosition]).commit();
			
			
			Resources res = getBaseContext().getResources();
		    // Change locale settings in the app.
		    DisplayMetrics dm = res.getDisplayMetrics();
		    // A copy of the current configuration is changed, so only the locale differs when
		    // updateConfiguration applies it to the base context's resources.
		    android.content.res.Configuration conf = new android.content.res.Configuration(res.getConfiguration());
		    conf.locale = new Locale(localeCodes[optionPosition]);
		    res.updateConfiguration(conf, dm);
		    
		    String[] messages = getResources().getStringArray(R.array.language_notify_array);
			
		    AppDatabase.setProperty(this, 10, localeCodes[optionPosition]);
			
		    Toast.makeText(getBaseContext(), messages[optionPosition], Toast.LENGTH_SHORT).show();
		    Intent intent = new Intent(this , MainActivity.class);
		    intent.setAction("android.intent.action.SECOND");
		    startActivity(intent);
		    // Runs after startActivity has been called, and the request text is built from
		    // getLanguage() at this point.
		    sendLanguageRequest();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<IconEntry> icons = IconEntry.fromResources(this,
				R.array.change_language_array, R.array.ichange_language_array);
		setAdapter(this, new ActivityItemAdapter(this, icons,true));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.language);
		FontApplier.applyFont(this, title);
	}
}
