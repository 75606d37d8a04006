/*
 * Binds IconEntry items to rows of a list or grid whose host is a DrawerListActivity; the host's
 * isListLayout flag picks between list and grid layouts, both in the constructor and in getView.
 * getView inflates a row only when it is given no recycled view. It picks that row's layout from
 * labelOnly, the stored language property, list mode and the screen diagonal from isTablet. Each
 * row's tag holds a ViewHolder with its views and the index of the entry last shown.
 * Compound-drawable icons are rebuilt only when a recycled row moves to another entry, while grid
 * rows on screens under 7 inches reset their ImageView on every call.
 */
package com.tordatra.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.prirator.monies.R;

import java.util.List;

/**
 * getView casts the activity to DrawerListActivity on every call, so the adapter must be built
 * with one for rows to be drawn.
 */
public class ActivityItemAdapter extends ArrayAdapter<IconEntry> {
    private final Activity activity;
    /**
     * getView reads entries by position straight from this list.
     */
    private final List<IconEntry> items;
    /**
     * True from the two-argument constructor and false from the layout-id one; when true, rows use
     * the no-icon list layout and any compound icon gets zero bounds.
     */
    private final boolean labelOnly;
    private final int layoutId;


    /**
     * Adapter that displays the items as a list of labels.
     * @param activity Activity
     * @param items List of icon items
     */
    public ActivityItemAdapter(Activity activity, List<IconEntry> items) {
        super(activity, R.layout.commonitemlistlayout, items);

        this.activity = activity;
        this.items = items;
        this.labelOnly = true;
        layoutId = R.layout.commonitemlistlayout;
    }

    /**
     * Adapter that uses the given layout resource for its items.
     * @param activity Activity
     * @param items List of icon items
     * @param layoutId Layout resource
     */
    public ActivityItemAdapter(Activity activity, List<IconEntry> items, int layoutId) {
        super(activity, layoutId, items);

        this.activity = activity;
        this.items = items;
        this.labelOnly = false;
        this.layoutId = layoutId;
    }

    public ActivityItemAdapter(Activity activity, List<IconEntry> items, boolean labelOnly) {
        // A label-only adapter or a host in list mode gets the list layout, anything else the grid
        // layout; the cast runs only when labelOnly is false, because || stops at a true left
        // side.
        super(activity, labelOnly || ((DrawerListActivity)activity).isListLayout() ? R.layout.commonitemlistlayout : R.layout.commonitemgridlayout, items);

        this.activity = activity;
        this.items = items;
        this.labelOnly = labelOnly;
        layoutId = (labelOnly || ((DrawerListActivity)activity).isListLayout() ? R.layout.commonitemlistlayout : R.layout.commonitemgridlayout);
    }

    /**
     * Returns true for a diagonal of at least 7 inches, built from pixels over physical dpi on
     * each axis. Example: 1080x1920 pixels at 480 dpi is 2.25 by 4 inches, a diagonal of about
     * 4.59, so false; 1200x1920 at 240 dpi is 5 by 8, about 9.43, so true.
     */
    private boolean isTablet() {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        if (diagonalInches >= 7.0)
            return true;
        else
            return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        IconEntry iconEntry = items.get(position);

        //first inflate the view
        if (view == null) {
            // Read only when a row is inflated, so a recycled row keeps the layout chosen when it
            // was made; "fa" uses commonitemlistlayout in list mode, other values
            // leftcommonlistlayout.
            String language = AppDatabase.getProperty(activity, 10, "");

            if(language.equals("fa")) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // labelOnly wins first, then list mode, then screen size, so a label-only row
                // never checks the host or the display.
                int id = labelOnly ? R.layout.commonitemlistlayoutnoicon : (((DrawerListActivity) activity).isListLayout() ? R.layout.commonitemlistlayout : (isTablet() ? R.layout.commonitemoriggridlayout : R.layout.commonitemgridlayout));
                view = inflater.inflate(id, parent, false);
            } else {
                LayoutInflater inflater = activity.getLayoutInflater();
                int id = labelOnly ? R.layout.commonitemlistlayoutnoicon : (((DrawerListActivity) activity).isListLayout() ? R.layout.leftcommonlistlayout : (isTablet() ? R.layout.commonitemoriggridlayout : R.layout.commonitemgridlayout));
                view = inflater.inflate(id, parent, false);
            }
        }

        //then update its contents, first get us a viewholder
        ViewHolder holder = (ViewHolder) view.getTag();

        // Only grid rows under 7 inches refresh the icon on every call. The other branches set the
        // compound drawables when the holder is made and again when a recycled row shows another
        // item.
        if (!((DrawerListActivity)activity).isListLayout()) {
            if (!isTablet()) {
                if (holder == null) {
                    holder = new ViewHolder((TextView) view.findViewById(R.id.label), (ImageView) view.findViewById(R.id.imageView), iconEntry.getIndex());
                    view.setTag(holder);
                }

                // Runs on every call, new or recycled, so a reused grid cell always shows the
                // current entry's icon.
                holder.icon.setImageDrawable(iconEntry.getIconDrawable());
            } else {
                // A recycled row showing a different index gets a fresh holder, so its compound
                // icons are replaced; the same index skips the rebuild.
                if (holder == null || holder.id != iconEntry.getIndex()) {
                    holder = new ViewHolder((TextView) view.findViewById(R.id.label), null, iconEntry.getIndex());
                    view.setTag(holder);
                    // The array has four slots, left, top, right and bottom, and only slots the
                    // inflated layout filled are non-null.
                    Drawable[] drawables = holder.label.getCompoundDrawables();

                    for (int i = 0, len = drawables.length; i < len; i++) {
                        if (drawables[i] != null) {
                            // The entry's icon takes the bounds of the drawable it replaces, so it
                            // is drawn at the size the layout gave that slot.
                            iconEntry.getIconDrawable().setBounds(drawables[i].copyBounds());
                            drawables[i] = iconEntry.getIconDrawable();
                        }
                        // Zero bounds keep the slot but draw nothing, which hides the icon in
                        // label-only rows.
                        if (labelOnly && drawables[i] != null)
                            drawables[i].setBounds(0, 0, 0, 0);
                    }

                    holder.label.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

                    // Top becomes three times the left padding and bottom three times the right;
                    // left 8 and right 10 give top 24 and bottom 30.
                    if (labelOnly) {
                        //the current padding can remain
                        holder.label.setPadding(holder.label.getPaddingLeft(),
                                holder.label.getPaddingLeft() * 3,
                                holder.label.getPaddingRight(),
                                holder.label.getPaddingRight() * 3);
                    }

                }
            }
        } else {
            // List mode always uses compound drawables on the label, with the same rebuild rule as
            // large-screen grids.
            if (holder == null || holder.id != iconEntry.getIndex()) {
                holder = new ViewHolder((TextView) view.findViewById(R.id.label), null, iconEntry.getIndex());
                view.setTag(holder);
                Drawable[] drawables = holder.label.getCompoundDrawables();

                for (int i = 0, len = drawables.length; i < len; i++) {
                    if (drawables[i] != null) {
                        iconEntry.getIconDrawable().setBounds(drawables[i].copyBounds());
                        drawables[i] = iconEntry.getIconDrawable();
                    }
                    if (labelOnly && drawables[i] != null)
                        drawables[i].setBounds(0, 0, 0, 0);
                }

                holder.label.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

                if (labelOnly) {
                    //the current padding can remain
                    holder.label.setPadding(holder.label.getPaddingLeft(),
                            holder.label.getPaddingLeft() * 3,
                            holder.label.getPaddingRight(),
                            holder.label.getPaddingRight() * 3);
                }
            }
        }
        // Text and index are set on every call, so holder.id always matches the entry last bound
        // and the next index check compares against it.
        holder.label.setText(iconEntry.getName());
        holder.id = iconEntry.getIndex();
        // Applied to the whole row each time, recycled rows included.
        FontApplier.applyFont(getContext(), view);
        return view;
    }


    /**
     * Kept in a row's tag; icon is null except for grid rows made on screens under 7 inches.
     */
    public class ViewHolder {
        public TextView label;
        public ImageView icon;
        public String subtitle;
        public int id;

        ViewHolder(TextView label, ImageView icon, int index) {
            this.label = label;
            this.icon = icon;
            this.id = index;
        }
    }
}
