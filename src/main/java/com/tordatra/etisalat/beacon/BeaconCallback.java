/*
 * Callback the beacon code uses to ask its host to show alerts, confirmations, notifications and
 * messages, and to refresh its list.
 */
package com.tordatra.etisalat.beacon;

import android.content.DialogInterface;

public interface BeaconCallback {
    void showAlert(int title, int content, DialogInterface.OnClickListener listener);
    void showConfirm(String title, String content, DialogInterface.OnClickListener listener);
    void showNotification(int index, String url, String title, String text);
    void showMessage(String content);
    void notifyChanged();
}
