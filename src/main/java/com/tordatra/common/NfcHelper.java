/*
 * Keeps one process-wide NfcAdapter in a static field and uses it for foreground dispatch of tags
 * exposing NfcA to the current activity. initNfcAdapter must run before enableNfcForeground, which
 * otherwise dereferences a null adapter.
 */
package com.tordatra.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;

public class NfcHelper {

    public static NfcAdapter nfcAdapter;

    public static NfcAdapter getNfcAdapter() {
        return nfcAdapter;
    }

    public static void enableNfcForeground(Activity context) {
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        nfcAdapter.enableForegroundDispatch(context, pendingIntent, null, new String[][]{new String[]{NfcA.class.getName()}});
    }

    public static void initNfcAdapter(Context context) {
        // getDefaultAdapter returns null on devices without NFC, so a later call tries again.
        if(nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        }
    }

}
