package com.tordatra.common.sms;

/**
 * Events of one SMS request. Each returns true when it handled the event, false to let a
 * default handler run (see ConnectionHelper.sendMessage).
 */
public interface SmsCallback {

    boolean onSent();

    boolean onError(String message);

    boolean onResponse(String destinationAddress, String response);

    boolean onDelivered();

    boolean onTimeout();
}
