package com.tordatra.common.sms;

import android.app.Activity;

/**
 * Called by the EULA registration before it sends. The app queues no SMS for later, so there is
 * nothing to schedule.
 */
public class SmsScheduler {

    public static void schedule(Activity activity) {
    }
}
