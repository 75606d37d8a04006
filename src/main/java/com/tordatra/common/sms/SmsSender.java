package com.tordatra.common.sms;

import android.app.Activity;

import ir.prirator.monies.R;

/**
 * Sends a request by SMS for ConnectionHelper, through com.tordatra.common.SmsSender.
 */
public class SmsSender {

    public enum ProgressMode {
        /** No progress dialog. */
        HIDDEN,
        /** A progress dialog stays up until the reply, a send failure or the timeout. */
        WAIT_SYNC_RESPONSE
    }

    public static void send(Activity activity, String body, ProgressMode mode, SmsCallback callback) {
        send(activity, body, null, mode, callback, null, null, null);
    }

    /**
     * A null destination means the service number, a null mode HIDDEN, a null title
     * R.string.smsprogress. The only caller passes null for unused1 and unused2, and nothing
     * here reads them.
     */
    public static void send(Activity activity, String body, String destination, ProgressMode mode, SmsCallback callback, Object unused1, Object unused2, String title) {
        String progressTitle = null;
        if (mode != null && mode != ProgressMode.HIDDEN) {
            progressTitle = title != null ? title : activity.getString(R.string.smsprogress);
        }
        com.tordatra.common.SmsSender.send(activity, body, destination, callback, progressTitle);
    }
}
