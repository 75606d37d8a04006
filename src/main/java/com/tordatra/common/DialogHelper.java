package com.tordatra.common;

import android.app.Activity;
import android.widget.TextView;

/**
 * Title bar styling shared by screens that set their own title text.
 */
public class DialogHelper {

    public static void styleTitleBar(Activity activity, TextView titleBar) {
        FontApplier.applyFont(activity, titleBar);
    }
}
