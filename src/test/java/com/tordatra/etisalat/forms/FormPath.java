package com.tordatra.etisalat.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.tordatra.common.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ir.prirator.monies.R;

/** Test steps shared by the menu-and-form tests: tap a list item, open what it starts, type, tap. */
public final class FormPath {
    /** The toast a form shows instead of sending: this copy is past its expiry date. */
    public static final String EXPIRED = "Please update your copy.";
    private static final int[] FIELDS = {R.id.editText1, R.id.editText2, R.id.editText3};

    private FormPath() {
    }

    /** Taps item pos of the list as the user does (its view, position and id), then runs the main looper. */
    public static void tap(AbsListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        idle();
    }

    /**
     * Makes the list one row high, scrolls it until item pos shows in the view the first row had,
     * and taps that view as the user does.
     */
    public static void tapRecycledRow(AbsListView list, int pos) {
        View row = list.getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), row.getHeight());
        while (list.getLastVisiblePosition() < pos)
            list.scrollListBy(row.getHeight() / 2);
        assertSame(row, list.getChildAt(pos - list.getFirstVisiblePosition()));
        list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
    }

    /** Taps item pos of the screen's list (R.id.listView) and returns the activity it started, or null. */
    public static Intent click(Activity screen, int pos) {
        tap(screen.findViewById(R.id.listView), pos);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps item pos of the menu's list and builds the activity it starts. */
    public static Activity open(Activity menu, int pos) {
        return start(click(menu, pos));
    }

    /** Taps item pos of the menu's list, checks that it starts form and builds it. */
    public static <T extends Activity> T open(Activity menu, int pos, Class<T> form) {
        return start(click(menu, pos), form);
    }

    /** Builds the menu, then opens its item pos as form. */
    public static <T extends Activity> T open(Class<? extends Activity> menu, int pos, Class<T> form) {
        return open(Robolectric.buildActivity(menu).setup().get(), pos, form);
    }

    /** Checks that the next activity from started is form and builds it. */
    public static <T extends Activity> T next(Activity from, Class<T> form) {
        return start(shadowOf(from).getNextStartedActivity(), form);
    }

    /** Builds the activity the intent names. */
    public static Activity start(Intent intent) {
        try {
            return start(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks that the intent names form, builds form with it and runs the main looper. */
    public static <T extends Activity> T start(Intent intent, Class<T> form) {
        assertEquals(form.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        idle();
        return activity;
    }

    /** Fills the EditTexts with the given ids, taps button1 and returns the latest toast. */
    public static String submit(Activity form, Object... idAndText) {
        for (int i = 0; i < idAndText.length; i += 2) {
            ((EditText) form.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
        }
        form.findViewById(R.id.button1).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the values into editText1, editText2, ... in order, taps button1 and returns the latest toast. */
    public static String send(Activity form, String... values) {
        Object[] idAndText = new Object[2 * values.length];
        for (int i = 0; i < values.length; i++) {
            idAndText[2 * i] = FIELDS[i];
            idAndText[2 * i + 1] = values[i];
        }
        return submit(form, idAndText);
    }

    /** Like send, and waits for the SmsRequestTask it starts to end (on a background thread). */
    public static void sendThroughTask(Activity form, String... values) throws InterruptedException {
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        send(form, values);
        background.shutdown();
        background.awaitTermination(60, TimeUnit.SECONDS);
        idle();
    }

    /**
     * Taps the form's button with its fields empty and expects the validation toast; then fills the
     * fields and expects the command (with its PIN token and language) and the expiry toast.
     */
    public static void check(Activity form, int emptyToast, String command, Object... fields) {
        assertEquals(form.getString(emptyToast), submit(form));
        String toast = submit(form, fields);
        assertEquals(command + " <password/> E", BaseActivity.titleBuffer.toString());
        assertEquals(EXPIRED, toast);
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's drawer button (the first R.id.menuslider) and tells whether its drawer is then open. */
    public static boolean opensDrawer(Activity screen) {
        screen.findViewById(R.id.menuslider).performClick();
        // No frames are drawn here: the slide's time passes, then the scroll step a frame runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }
}
