package com.tordatra.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.tordatra.common.sms.SmsCallback;

import ir.prirator.monies.R;

import java.util.ArrayList;

/**
 * Sends request SMS through SmsManager, to the service number (R.string.servicenumber) when no
 * destination is given. With a callback it reports the sent and delivered results, then the
 * first reply from the destination, a send failure or, after RESPONSE_TIMEOUT, a timeout; any
 * of these last three dismisses the progress dialog.
 */
public class SmsSender {

    private static final String SENT_ACTION = "com.tordatra.common.SMS_SENT";
    private static final String DELIVERED_ACTION = "com.tordatra.common.SMS_DELIVERED";
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final long RESPONSE_TIMEOUT = 60000;

    private static ProgressDialog progress;

    public static boolean ensureSimReady(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static void sendSms(Activity activity, String body, String destination) {
        send(activity, body, destination, null, null);
    }

    /**
     * May run off the UI thread. SmsManager takes no flags, so flags is not used.
     */
    public static void sendSmsWithFlags(Activity activity, String body, String destination, int flags) {
        send(activity, body, destination, null, null);
    }

    /**
     * Shows a progress dialog titled title, or R.string.smsprogress when it is null. SmsManager
     * picks the encoding of each part itself, so encoding is not used.
     */
    public static void sendSmsWithCallback(Activity activity, String body, String destination, int encoding, SmsCallback callback, String title) {
        send(activity, body, destination, callback, title != null ? title : activity.getString(R.string.smsprogress));
    }

    /**
     * Shows a progress dialog only when progressTitle is not null. A body longer than one SMS
     * goes as several parts, each reporting sent and delivered.
     */
    public static void send(Activity activity, String body, String destination, SmsCallback callback, String progressTitle) {
        String address = Base64Codec.isNullOrEmpty(destination) ? activity.getString(R.string.servicenumber) : destination;
        if (progressTitle != null) {
            showProgress(activity, progressTitle);
        }
        ReplyWatch watch = null;
        PendingIntent sent = null;
        PendingIntent delivered = null;
        if (callback != null) {
            watch = new ReplyWatch(activity, address, callback);
            sent = watch.pendingIntent(SENT_ACTION);
            delivered = watch.pendingIntent(DELIVERED_ACTION);
        }
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(body);
            if (parts.size() <= 1) {
                smsManager.sendTextMessage(address, null, body, sent, delivered);
            } else {
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
                for (int i = 0; i < parts.size(); i++) {
                    sentIntents.add(sent);
                    deliveryIntents.add(delivered);
                }
                smsManager.sendMultipartTextMessage(address, null, parts, sentIntents, deliveryIntents);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            if (watch != null) {
                watch.fail();
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * Safe from any thread; the dialog is dismissed on the UI thread.
     */
    public static void dismissProgress() {
        Runnable dismiss = new Runnable() {

            @Override
            public void run() {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                progress = null;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss.run();
        } else {
            new Handler(Looper.getMainLooper()).post(dismiss);
        }
    }

    private static void showProgress(final Activity activity, final String title) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    progress = new ProgressDialog(activity);
                    progress.setCancelable(false);
                    progress.setTitle(title);
                    progress.show();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Listens, on the UI thread, for one message's sent and delivered reports and its reply, and
     * runs the timeout. The first reply, send failure or timeout ends it.
     */
    private static class ReplyWatch extends BroadcastReceiver implements Runnable {
        private final Context context;
        private final String address;
        private final SmsCallback callback;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean done;

        ReplyWatch(Activity activity, String address, SmsCallback callback) {
            this.context = activity.getApplicationContext();
            this.address = address;
            this.callback = callback;
            IntentFilter filter = new IntentFilter(SENT_ACTION);
            filter.addAction(DELIVERED_ACTION);
            filter.addAction(SMS_RECEIVED_ACTION);
            // Exported, since SMS_RECEIVED comes from the telephony process.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            handler.postDelayed(this, RESPONSE_TIMEOUT);
        }

        PendingIntent pendingIntent(String action) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            return PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (done) {
                return;
            }
            String action = intent.getAction();
            if (SENT_ACTION.equals(action)) {
                if (getResultCode() == Activity.RESULT_OK) {
                    callback.onSent();
                } else {
                    fail();
                }
            } else if (DELIVERED_ACTION.equals(action)) {
                callback.onDelivered();
            } else if (SMS_RECEIVED_ACTION.equals(action)) {
                String reply = readReply(intent);
                if (reply != null) {
                    finish();
                    callback.onResponse(address, reply);
                }
            }
        }

        @Override
        public void run() {
            if (done) {
                return;
            }
            finish();
            callback.onTimeout();
        }

        void fail() {
            finish();
            callback.onError(context.getString(R.string.smsfailure));
        }

        private void finish() {
            done = true;
            handler.removeCallbacks(this);
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
            dismissProgress();
        }

        /**
         * The text of the parts that come from the destination, or null when none does.
         */
        private String readReply(Intent intent) {
            Bundle bundle = intent.getExtras();
            Object[] pdus = bundle == null ? null : (Object[]) bundle.get("pdus");
            if (pdus == null) {
                return null;
            }
            StringBuilder reply = new StringBuilder();
            for (Object pdu : pdus) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                if (PhoneNumberUtils.compare(address, message.getOriginatingAddress())) {
                    reply.append(message.getMessageBody());
                }
            }
            return reply.length() > 0 ? reply.toString() : null;
        }
    }
}
