/*
 * Shows each MenuSection as a cell of the list_item layout, backing its grid with the section's
 * ComplexListAdapter. When a grid item is tapped and its node has child rows in TBLSHOPPINGMENU
 * for the current merchant, another ProductSelection opens for that node; otherwise
 * ProductDetailsGallery opens with the product's fields. The merchant comes from the static
 * ProductSelection.merchantCode, so that screen must have set it first.
 */
package com.tordatra.etisalat.shopping.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.FontApplier;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;

import ir.prirator.monies.R;

import java.util.List;

public class MenuSectionAdapter extends ArrayAdapter<MenuSection> {

	private final Activity activity;
	private final int layoutResId;
	private final int columns;
	private final List<MenuSection> items;

	public MenuSectionAdapter(Activity activity, List<MenuSection> items, int layoutResId, int columns) {
		super(activity, layoutResId, items);
		this.activity = activity;
		this.items = items;
		this.layoutResId = layoutResId;
		this.columns = columns;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MenuSection section = items.get(position);
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// The inflated layout is always list_item; layoutResId only reaches the ArrayAdapter
			// superclass.
			view = inflater.inflate(R.layout.list_item, parent, false);
		}
		GridViewHolder vh = (GridViewHolder) view.getTag();
		// Grid setup happens once per new view, and only when columns is 0; otherwise the view is
		// returned without a grid adapter or click listener.
		if (vh == null && columns == 0) {
			vh = new GridViewHolder((GridView) view.findViewById(R.id.grid_view));
			view.setTag(vh);
			vh.gridView.setPadding(0, 0, 0, 0);
			// The grid keeps the adapter of whichever section was bound when the view was created.
			vh.gridView.setAdapter(section.getAdapter());
			vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Keys are the ids ProductSelection passed to MenuSection.buildItems, so this is
					// the tapped node's ID.
					String key = section.getAdapter().getKeyAt(position);
					Intent i;
					String[] ids = AppDatabase.queryColumn(activity, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, ProductSelection.merchantCode });
					// Any child row means the node is a category, so the same screen opens one
					// level down.
					if (ids.length > 0) {
						i = new Intent(activity, ProductSelection.class).putExtra("id", key);
					} else {
						// Get product information
						String[] item = AppDatabase.queryFirstRow(activity, "SELECT NAME, DESCRIPTION, ID, '5', PRICE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { key, ProductSelection.merchantCode });
						// For a product row, stock is the literal '5', quantity starts empty, and
						// the "id" extra carries the node's ID column.
						i = new Intent(activity, ProductDetailsGallery.class)
								.putExtra("name", item[0]).putExtra("description", item[1])
								.putExtra("id", item[2]).putExtra("stock", item[3])
								.putExtra("price", item[4]).putExtra("quantity", "")
								.putExtra("merchant", ProductSelection.merchantCode);
					}
					activity.startActivity(i);
				}

			});
			view.setPadding(0, 0, 0, 0);
		}
		FontApplier.applyFont(getContext(), view);
		return view;
	}

	public class GridViewHolder {

		public GridView gridView;
		public TextView title;
		public ImageView icon;
		public int position;
		public String key;

		GridViewHolder(GridView gridView) {
			this.gridView = gridView;
		}

		GridViewHolder(TextView text, int position, String key) {
			title = text;
			this.position = position;
			this.key = key;
		}
	}
}
