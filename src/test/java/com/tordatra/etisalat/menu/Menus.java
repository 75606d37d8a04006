package com.tordatra.etisalat.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.tordatra.common.DrawerListActivity;

import org.robolectric.Robolectric;

/** Test helper: clicks a menu's list item as the user does and opens what the menu started. */
public final class Menus {
    public static Intent click(DrawerListActivity menu, int pos) {
        AbsListView list = menu.getListView();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Builds the menu, clicks item pos and sets up the activity it started. */
    public static <T extends Activity> T open(Class<? extends DrawerListActivity> menu, int pos, Class<T> started) {
        Intent intent = click(Robolectric.buildActivity(menu).setup().get(), pos);
        T activity = Robolectric.buildActivity(started, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
