/*
 * Adapter that shows each Thumbnail's bitmap in a padded, fit-centred ImageView, reusing a
 * recycled view when the list offers one.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

// class for looking after thumbnails
public class ThumbnailAdapter extends BaseAdapter {
	public ThumbnailAdapter(Activity activity, List<Thumbnail> thumbnails) {
		this.activity = activity;
		items = thumbnails;
	}

	private final Activity activity;
	private final List<Thumbnail> items;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Thumbnail entry = items.get(position);

		ImageView image = null;
		if (convertView == null)
			image = new ImageView(activity);
		else
			image = (ImageView) convertView;

		// The tag is set only on a view that has none, so a recycled view keeps the Thumbnail it
		// was first given while it shows the new bitmap.
		if (image.getTag() == null) {
			image.setTag(entry);
		}

		image.setImageBitmap(entry.getBitmap());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setPadding(8, 8, 8, 8);
		return image;
	}
}
