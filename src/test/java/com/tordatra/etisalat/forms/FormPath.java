package com.tordatra.etisalat.forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;

import com.tordatra.common.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test steps shared by the menu-and-form tests: open a menu item, type, tap. */
public final class FormPath {
    private FormPath() {
    }

    /** Taps item pos of the menu's list and builds the activity it starts. */
    public static Activity open(Activity menu, int pos) {
        AbsListView list = menu.findViewById(ir.prirator.monies.R.id.listView);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        return start(shadowOf(menu).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Fills the EditTexts with the given ids in order, then taps button1. */
    public static void submit(Activity form, Object... idAndText) {
        for (int i = 0; i < idAndText.length; i += 2) {
            ((EditText) form.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
        }
        form.findViewById(ir.prirator.monies.R.id.button1).performClick();
        idle();
    }

    /**
     * Taps the form's button with its fields empty and expects the validation toast; then fills the
     * fields and expects the command (with its PIN token and language) and the expiry toast.
     */
    public static void check(Activity form, int emptyToast, String command, Object... fields) {
        submit(form);
        assertEquals(form.getString(emptyToast), ShadowToast.getTextOfLatestToast());
        submit(form, fields);
        assertEquals(command + " <password/> E", BaseActivity.titleBuffer.toString());
        assertEquals("Please update your copy.", ShadowToast.getTextOfLatestToast());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
