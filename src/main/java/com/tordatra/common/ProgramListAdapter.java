/*
 * Supplies a list view with rows built from two parallel arrays, where titles[i] and icons[i] fill
 * row i. getCount looks only at titles, so icons must be at least as long, or getView throws
 * ArrayIndexOutOfBoundsException. Tapping a row shows a toast naming its title.
 */
package com.tordatra.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.prirator.monies.R;

public class ProgramListAdapter extends BaseAdapter {

	/**
	 * Static, so all instances share one inflater, and each new adapter replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	String[] titles;
	Activity activity;
	int[] icons;

	public ProgramListAdapter(Activity activity, String[] titles,
			int[] icons) {
		this.titles = titles;
		this.activity = activity;
		this.icons = icons;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the title.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = new ViewHolder();
		// A new row is inflated on every call without reusing the passed-in convertView, and the
		// holder only carries the two views within this call.
		convertView = inflater.inflate(R.layout.program_list, null);
		
		mViewHolder.title = (TextView) convertView
				.findViewById(R.id.textView1);
		mViewHolder.icon = (ImageView) convertView
				.findViewById(R.id.imageView1);
		mViewHolder.title.setText(titles[position]);
		mViewHolder.icon.setImageResource(icons[position]);
		

		// To click programs in Program Listing View
		convertView.setOnClickListener(new View.OnClickListener() {

			// position is final so this listener can capture the row's index for the toast text.
			@Override
			public void onClick(View v) {
				Toast.makeText(activity,
						"You Clicked " + titles[position], Toast.LENGTH_LONG)
						.show();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView title;
		ImageView icon;
	}

}
