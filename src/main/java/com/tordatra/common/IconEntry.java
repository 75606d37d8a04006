/*
 * Pairs a label with an icon and the label's position in its source array, built in bulk by static
 * factories from resources or stored bitmaps. fromResources reads parallel string and typed
 * arrays. createWithDrawable and appendItems share one Drawable across every entry they add.
 * createFromBitmapNames loads each bitmap by name through AppDatabase. These factories only use
 * the Drawable constructor, and title has no setter, so getTitle returns null.
 */
package com.tordatra.common;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class IconEntry {

    private String name;
    private String title;
    private int index;
    private Bitmap iconBitmap;
    private Drawable iconDrawable;

    public IconEntry(String name, Bitmap iconBitmap, int index) {
        this.name = name;
        this.iconBitmap = iconBitmap;
        this.index = index;
    }
    public IconEntry(String name, Drawable iconDrawable, int index) {
        this.name = name;
        this.iconDrawable = iconDrawable;
        this.index = index;
    }

    /**
     * icons is read at the same index as names, so it needs at least as many entries. Each
     * Drawable is fetched once for the log line and again for the entry.
     */
    public static List<IconEntry> fromResources(Activity context, int names, int iconId){
        List<IconEntry> items = new ArrayList<IconEntry>();
        String[] strNames = context.getResources().getStringArray(names);
        TypedArray icons = context.getResources().obtainTypedArray(iconId);
        for (int i =0; i < strNames.length; i++){
            DebugLog.log("getModels(Activity context,int names, int iconId)", "name: " + strNames[i] + " icon: " + icons.getDrawable(i) + " indexOf: " + i);
            items.add(new IconEntry(strNames[i], icons.getDrawable(i), i));
        }
        return items;
    }

    /**
     * Indices restart at 0 for the appended texts, so they number positions in texts, not in
     * items. The passed list itself is mutated and returned.
     */
    public static List<IconEntry> appendItems(Activity context, List<IconEntry> items, String[] texts, int iconId){
        Drawable drawable = context.getResources().getDrawable(iconId);
        for (int i = 0; i < texts.length; i++){
            items.add(new IconEntry(texts[i],drawable,i));
        }
        return  items;
    }

    public static List<IconEntry> createWithDrawable(Activity context, String[] texts, int iconId){
        List<IconEntry> items = new ArrayList<IconEntry>();
        Drawable drawable = context.getResources().getDrawable(iconId);
        for (int i = 0; i < texts.length; i++){
            items.add(new IconEntry(texts[i],drawable,i));
        }
        return  items;
    }

    public static List<IconEntry> createFromBitmapNames(Activity context, String[] texts, String[] bitmapNames){
        List<IconEntry> items = new ArrayList<IconEntry>();
        Bitmap bitmap;
        for (int i = 0; i < texts.length; i++){
            try {
                // A failed load lands in the catch, including the case where bitmapNames is
                // shorter than texts. The entry then gets a BitmapDrawable with no bitmap.
                bitmap = AppDatabase.loadImageBitmap(context,bitmapNames[i]);
            } catch (Exception e) {
                bitmap = null;
            }
            Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
            items.add(new IconEntry(texts[i],drawable,i));
        }
        return  items;
    }

    public String getName() {
        return name;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

}
