/*
 * SlidingDrawer that measures itself from its handle, its content and a topOffset gap along the
 * sliding axis, taking the larger of handle and content across that axis. The constructors read
 * the android orientation and topOffset attributes into their own fields, which onMeasure then
 * uses.
 */
package com.tordatra.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class OrientedDrawer extends SlidingDrawer {
    private boolean isVertical;
    private int topOffset;

    public OrientedDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are looked up in the android namespace; topOffset is a dimension. A missing
        // orientation gives 1 (vertical) and a missing offset gives 0.
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", SlidingDrawer.ORIENTATION_VERTICAL);
        topOffset = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.topOffset}).getDimensionPixelSize(0, 0);
        isVertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
    }

    /**
     * Same attribute reading as the two-argument constructor, with a default style passed to the
     * base class.
     */
    public OrientedDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", SlidingDrawer.ORIENTATION_VERTICAL);
        topOffset = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.topOffset}).getDimensionPixelSize(0, 0);
        isVertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The sizes below are derived from the spec sizes, which carry no limit under UNSPECIFIED.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = getHandle();
        final View content = getContent();
        // The handle is measured first against the full parent specs, because the space left for
        // the content depends on its size.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        int height = 0;
        int width = 0;

        if (isVertical) {
            // The content gets what remains after the handle and offset, in the parent's mode. A
            // height of 800 with a 60 pixel handle and topOffset 40 gives the content a 700 pixel
            // spec; if the content fills that, the drawer's height is 40 + 60 + 700 = 800.
            int contentHeightSpec = MeasureSpec.makeMeasureSpec(heightSpecSize - handle.getMeasuredHeight()
                    - topOffset, heightSpecMode);
            content.measure(widthMeasureSpec, contentHeightSpec);
            height = topOffset + handle.getMeasuredHeight() + content.getMeasuredHeight();
            // Width is the wider of content and handle.
            width = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > width) {
                width = handle.getMeasuredWidth();
            }
        } else {
            // The horizontal case mirrors the vertical one, with topOffset taken from the width.
            int contentWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize - handle.getMeasuredWidth() - topOffset,
                    widthSpecMode);
            getContent().measure(contentWidthSpec, heightMeasureSpec);
            width = topOffset + handle.getMeasuredWidth() + content.getMeasuredWidth();
            height = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > height) {
                height = handle.getMeasuredHeight();
            }
        }

        setMeasuredDimension(width, height);
    }
}
