/*
 * Adapts a list of BeaconEntry items to list rows that show a title and description, with the URL
 * and distance views hidden. The count and the items come from the list passed in, not from
 * ArrayAdapter's own storage, so changes to that list appear after notifyDataSetChanged. Each
 * row's view holder records the entry index, which BeaconListActivity reads when a row is clicked.
 */
package com.tordatra.etisalat.beacon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordatra.common.FontApplier;

import ir.prirator.monies.R;

import java.util.List;

public class BeaconItemAdapter extends ArrayAdapter{

	private final Activity activity;
	private final List<BeaconEntry> items; 
	
	public BeaconItemAdapter(Activity activity, List<BeaconEntry> items) {
		// Rows come from getView's own inflation, so the layout given to the superclass is not
		// used for rows.
		super(activity, R.layout.commonitemlistlayout);
		this.activity = activity;
		this.items = items;
	}
	
	public BeaconEntry getBeaconItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getBeaconItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id follows the slot, not the entry, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BeaconEntry item = items.get(position);
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.commonitemlistlayoutbeacon, parent,
					false);
		}

		BeaconItemViewHolder viewHolder = (BeaconItemViewHolder) view.getTag();

		// A holder is built only for a newly inflated view and stored as its tag. Its index is
		// set on every bind, so a recycled view records the entry it now shows.
		if (viewHolder == null) {
			viewHolder = new BeaconItemViewHolder(
					(TextView) view.findViewById(R.id.tvTitle),
					(TextView) view.findViewById(R.id.tvDesc),
					(TextView) view.findViewById(R.id.tvURL),
					(TextView) view.findViewById(R.id.tvDistance), item.getIndex());			
			view.setTag(viewHolder);
		}
		viewHolder.index = item.getIndex();

		viewHolder.titleView.setText(item.getTitle());
		viewHolder.descView.setText(item.getContent());		
		viewHolder.urlView.setVisibility(View.GONE);
		viewHolder.distanceView.setVisibility(View.GONE);

		// Runs on every bind, recycled rows included.
		FontApplier.applyFont( getContext() , view);



		return view;
	}

	/**
	 * Kept as the row view's tag; index links the row back to its BeaconEntry.
	 */
	public class BeaconItemViewHolder {
		public int index;
		public TextView titleView;
		public TextView descView;
		public TextView urlView;
		public TextView distanceView;	

		public BeaconItemViewHolder(TextView title, TextView desc, TextView url,
				TextView distance, int index) {
			this.index = index;
			titleView = title;
			descView = desc;
			urlView = url;
			distanceView = distance;
		}

	}

}
