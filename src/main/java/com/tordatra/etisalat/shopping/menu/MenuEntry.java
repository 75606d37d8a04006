/*
 * Holds one menu tile, with a title, either a drawable icon or a bitmap, its index, and an
 * optional subtitle and detail. Static builders fill lists of tiles from resource arrays, string
 * arrays, or images loaded through AppDatabase, numbering positions from 0 in the order of their
 * input array. ProductSelection uses createDetailedEntries, which stores each node ID as the
 * subtitle; MenuIconAdapter later copies that subtitle into its view holder.
 */
package com.tordatra.etisalat.shopping.menu;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tordatra.common.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class MenuEntry {

	private String title;
	private String subtitle;
	private String detail;
	private Drawable icon;
	private Bitmap bitmap;
	private int position;

	public MenuEntry(String title, Bitmap bitmap, int position) {
		this.title = title;
		this.bitmap = bitmap;
		this.position = position;
	}

	public MenuEntry(String title, Bitmap bitmap, int position, String subtitle, String detail) {
		this.title = title;
		this.bitmap = bitmap;
		this.position = position;
		this.subtitle = subtitle;
		this.detail = detail;
	}

	public MenuEntry(String title, Drawable icon, int position) {
		this.title = title;
		this.icon = icon;
		this.position = position;
	}

	/**
	 * The icon typed array is indexed by title index, so it needs at least as many items as the
	 * title array.
	 */
	public static List<MenuEntry> loadFromResources(Activity activity, int resource, int icon) {
		List<MenuEntry> entries = new ArrayList<MenuEntry>();
		String[] menuTitles = activity.getResources().getStringArray(resource);
		TypedArray menuIcons = activity.getResources().obtainTypedArray(icon);
		for (int i = 0; i < menuTitles.length; i++) {
			entries.add(new MenuEntry(menuTitles[i], menuIcons.getDrawable(i), i));
		}
		return entries;
	}

	/**
	 * Every new entry shares the same Drawable, and positions count from 0 within cats rather than
	 * from the list's current size.
	 */
	public static List<MenuEntry> addDrawableEntries(Activity activity, List<MenuEntry> entries, String[] cats,
			int icon) {
		Drawable d = activity.getResources().getDrawable(icon);
		for (int i = 0; i < cats.length; i++) {
			entries.add(new MenuEntry(cats[i], d, i));
		}
		return entries;
	}

	public static List<MenuEntry> addBitmapEntries(Activity activity, List<MenuEntry> entries, String[] cats,
			String[] images) {
		for (int i = 0; i < cats.length; i++) {
			Bitmap b = null;
			// An out-of-range image index or a failed load also ends up here, so the entry is
			// still added, with a null bitmap.
			try {
				b = AppDatabase.loadImageBitmap(activity, images[i]);
			} catch (Exception e) {

			}
			entries.add(new MenuEntry(cats[i], b, i));
		}
		return entries;
	}

	public static List<MenuEntry> createDrawableEntries(Activity activity, String[] cats, int icon) {
		List<MenuEntry> entries = new ArrayList<MenuEntry>();
		Drawable d = activity.getResources().getDrawable(icon);
		for (int i = 0; i < cats.length; i++) {
			entries.add(new MenuEntry(cats[i], d, i));
		}
		return entries;
	}

	/**
	 * Unlike addBitmapEntries, this method lets a failed image load propagate. Types become
	 * subtitles and privileges become details, matched to cats by index.
	 */
	public static List<MenuEntry> createDetailedEntries(Activity activity, String[] cats, String[] images,
			String[] types, String[] privileges) {
		List<MenuEntry> entries = new ArrayList<MenuEntry>();
		for (int i = 0; i < cats.length; i++) {
			Bitmap b = AppDatabase.loadImageBitmap(activity, images[i]);
			entries.add(new MenuEntry(cats[i], b, i, types[i], privileges[i]));
		}
		return entries;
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

	public int getPosition() {
		return position;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDetail() {
		return detail;
	}

}
