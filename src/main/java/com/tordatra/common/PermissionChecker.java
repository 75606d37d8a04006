/*
 * Holds a fixed list of Android permissions and, on API level 23 or later, asks for the whole list
 * at once when any entry is not yet granted; earlier versions return without doing anything.
 */
package com.tordatra.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    public static final String PERMISSIONS[] = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.NFC,
            Manifest.permission.VIBRATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_APN_SETTINGS

    };

    /**
     * Returns the size of PERMISSIONS, currently thirteen entries.
     */
    public static int getPermissionCount() {
        return PERMISSIONS.length;
    }

    public static final int PERMISSION_REQUEST_CODE = 7;

    // Requests the whole list as soon as one permission is missing.
    public static void requestMissingPermissions(Activity activity) {
        // Runtime permission checks exist only from API 23 onward.
        if (Build.VERSION.SDK_INT >= 23) {
            for(String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Logs the first missing permission with its check result.
                    DebugLog.log("permission", permission + ":" + ContextCompat.checkSelfPermission(activity, permission));
                    // Uses request code 1, so onRequestPermissionsResult receives 1; the return
                    // ends the loop after one request.
                    android.support.v4.app.ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                    return;
                }
            }
        }
    }
}
