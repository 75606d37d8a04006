/*
 * Binds MenuEntry tiles into a caller-chosen layout whose label view shows the entry title. On
 * each bind it replaces the label's existing compound drawables with the entry's icon and adjusts
 * the padding. It also records the entry's position and subtitle in an IconViewHolder kept in the
 * view's tag, which ProductSelection reads on a click to find the tapped node.
 */
package com.tordatra.etisalat.shopping.menu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatra.common.FontApplier;

import ir.prirator.monies.R;

import java.util.List;

public class MenuIconAdapter extends ArrayAdapter<MenuEntry> {

	private final Activity activity;
	private final int layoutResId;
	private final int columns;
	private final List<MenuEntry> entries;

	public MenuIconAdapter(Activity activity, List<MenuEntry> entries, int layoutResId) {
		super(activity, layoutResId, entries);
		this.activity = activity;
		this.entries = entries;
		this.layoutResId = layoutResId;
		this.columns = layoutResId;
	}

	public MenuIconAdapter(Activity activity, List<MenuEntry> entries, int layoutResId, int columns) {
		super(activity, layoutResId, entries);
		this.activity = activity;
		this.entries = entries;
		this.layoutResId = layoutResId;
		this.columns = columns;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MenuEntry entry = entries.get(position);
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(layoutResId, parent, false);
		}
		IconViewHolder vh = (IconViewHolder) view.getTag();
		// The holder is built once per view; position and id are refreshed on each bind below.
		if (vh == null) {
			vh = new IconViewHolder((TextView) view.findViewById(R.id.label), entry.getPosition(), entry
					.getSubtitle());
			view.setTag(vh);
		}
		vh.label.setText(entry.getTitle());
		// Only slots that already hold a drawable are replaced, and the entry icon takes the old
		// drawable's bounds so the layout's sizing stays the same; a label without compound
		// drawables keeps none.
		Drawable[] compoundDrawables = vh.label.getCompoundDrawables();
		for (int i = 0, length = compoundDrawables.length; i < length; ++i) {
			if (compoundDrawables[i] != null) {
				entry.getIcon().setBounds(compoundDrawables[i].copyBounds());
				compoundDrawables[i] = entry.getIcon();
			}
		}
		vh.label.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2],
				compoundDrawables[3]);
		// Top and bottom padding are derived from left and right padding, so rebinding a recycled
		// view does not compound them; a left padding of 8 gives a top padding of 24.
		vh.label.setPadding(vh.label.getPaddingLeft(), vh.label.getPaddingLeft() * 3, vh.label.getPaddingRight(),
				vh.label.getPaddingRight() * 3);
		vh.position = entry.getPosition();
		vh.id = entry.getSubtitle();
		FontApplier.applyFont(getContext(), view);
		return view;
	}

	/**
	 * This adapter fills only label, position and id; icon and extraLabel are set only by the
	 * other constructors.
	 */
	public class IconViewHolder {

		public TextView label;
		public TextView extraLabel;
		public String id;
		public ImageView icon;
		public int position;

		IconViewHolder(ImageView icon, int position) {
			this.icon = icon;
			this.position = position;
		}

		IconViewHolder(TextView text, int position, String id) {
			this.label = text;
			this.position = position;
			this.id = id;
		}

		IconViewHolder(TextView text, int position, String id, TextView extraText) {
			this.label = text;
			this.position = position;
			this.id = id;
			this.extraLabel = extraText;
		}
	}
}
