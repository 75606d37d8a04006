/*
 * Groups menu content into sections. Each section wraps either a title with an icon or bitmap, or
 * a ComplexListAdapter that binds parallel text arrays into a two-line cell layout. buildItems is
 * the path ProductSelection uses: it puts every item of one category into a single adapter inside
 * a single section, which MenuSectionAdapter then shows as a grid.
 */
package com.tordatra.etisalat.shopping.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatra.common.FontApplier;

import ir.prirator.monies.R;

import java.util.ArrayList;
import java.util.List;

public class MenuSection {

	/**
	 * Binds item n to titles[n] and captions[n]; the item count comes from titles, so captions
	 * must be at least as long.
	 */
	public static class ComplexListAdapter extends BaseAdapter {

		private Context context;
		private String[] titles;
		public String[] captions;
		private int[] ids;
		private String[] keys;

		public ComplexListAdapter(Context context, String[] texts, String[] contents, String[] keys, int[] ids) {
			this.context = context;
			titles = texts;
			captions = contents;
			this.ids = ids;
			this.keys = keys;
		}

		public int getIdAt(int n) {
			return ids[n];
		}

		/**
		 * Keys are indexed like titles; MenuSectionAdapter reads the tapped cell's key here to
		 * locate the product.
		 */
		public String getKeyAt(int n) {
			return keys[n];
		}

		/**
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// getItem returns the caption string, and every item id is 0.
			return captions[position];
		}

		/**
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflation needs an Activity, because the context is cast to one to get its inflater.
			// The holder is attached only at inflation, so recycled views keep reusing it.
			if (view == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				view = inflater.inflate(R.layout.list_complex, parent, false);
				view.setTag(new ComplexViewHolder((TextView) view.findViewById(R.id.list_complex_title),
						(TextView) view.findViewById(R.id.list_complex_caption)));
			}
			// Bind texts on every call so recycled views show the current item
			ComplexViewHolder holder = (ComplexViewHolder) view.getTag();
			holder.title.setText(titles[position]);
			holder.caption.setText(captions[position]);
			FontApplier.applyFont(context, view);
			// Padding is cleared on every bind, which overrides any padding the cell layout
			// declares.
			view.setPadding(0, 0, 0, 0);
			return view;
		}

		public class ComplexViewHolder {

			public TextView title;
			public TextView caption;
			public ImageView icon;
			public int position;
			public String key;

			ComplexViewHolder(TextView text, int position, String key, TextView caption) {
				title = text;
				this.caption = caption;
				this.position = position;
				this.key = key;
			}

			ComplexViewHolder(TextView text, TextView caption) {
				title = text;
				this.caption = caption;
			}
		}
	}

	private int position;
	private String title;
	private String description;
	private String caption;
	private Drawable icon;
	private Bitmap bitmap;
	private ComplexListAdapter adapter;

	/**
	 * Builds an adapter-only section; title, icon and position stay unset.
	 */
	public MenuSection(ComplexListAdapter adapter) {
		this.adapter = adapter;
	}

	public MenuSection(String title, Bitmap bitmap, int position) {
		this.title = title;
		this.bitmap = bitmap;
		this.position = position;
	}

	public MenuSection(String title, Drawable icon, int position) {
		this.title = title;
		this.icon = icon;
		this.position = position;
	}

	/**
	 * The returned list always holds exactly one section, and the ids argument becomes that
	 * adapter's keys.
	 */
	public static List<MenuSection> buildItems(Activity activity, String[] titles, String[] bitmaps, String[] ids,
			String[] captions) {
		List<MenuSection> items = new ArrayList<MenuSection>();
		ComplexListAdapter adapter = new ComplexListAdapter(activity, titles, captions, ids, null);
		items.add(new MenuSection(adapter));
		return items;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getCaption() {
		return caption;
	}

	public ComplexListAdapter getAdapter() {
		return adapter;
	}

}
