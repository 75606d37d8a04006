package com.tordatra.etisalat.forms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.tordatra.common.SmsRequestTask;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ir.prirator.monies.R;

/** Test helper: fills a form's fields and presses its send button as the user does. */
final class Forms {
    static final String EXPIRED = "Please update your copy.";
    private static final int[] FIELDS = {R.id.editText1, R.id.editText2, R.id.editText3};

    /** Types values into editText1, editText2, ... presses button1 and returns the latest toast. */
    static String send(Activity form, String... values) {
        for (int i = 0; i < values.length; i++)
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        form.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Like send, and waits for the SmsRequestTask it starts to end (on a background thread). */
    static void sendThroughTask(Activity form, String... values) throws InterruptedException {
        SmsRequestTask.preferences = null; // static: may still hold an earlier test's preferences
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        send(form, values);
        background.shutdown();
        background.awaitTermination(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
