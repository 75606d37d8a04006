package com.tordatra.etisalat.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;

import ir.prirator.monies.R;

/**
 * Lists the saved beneficiaries by display name. A tap shows the stored fields with a Delete
 * button that removes the row and refreshes the list.
 */
public class SelectBeneficiaryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectbeneficiarylayout);
		setupDrawer();
		setupMenuSlider();
		listView = (ListView) findViewById(R.id.listView);
		listView.setEmptyView(findViewById(R.id.emptyView));
		listView.setOnItemClickListener(this);
		loadNames();
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.mybeneficiaries);
		FontApplier.applyFont(this, title);
	}

	private void loadNames() {
		String[] names = AppDatabase.getBeneficiaryNames(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String name = (String) parent.getItemAtPosition(position);
		String[] fields = AppDatabase.getBeneficiary(this, name);
		String[] labels = getResources().getStringArray(R.array.beneficiary_fields_array);
		StringBuilder details = new StringBuilder();
		// Field 0 is the row key and is not shown; labels[i - 1] names field i.
		for (int i = 1; fields != null && i < fields.length; i++) {
			details.append(labels[i - 1]).append(": ").append(fields[i]).append('\n');
		}
		new AlertDialog.Builder(this).setTitle(name).setMessage(details.toString())
				.setPositiveButton(R.string.deletebeneficiary, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppDatabase.deleteBeneficiary(SelectBeneficiaryActivity.this, name);
						loadNames();
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}
}
