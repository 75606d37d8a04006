// Stand-in for the beacon SDK's scanning service (com.b.a.e). A sighting reaches it as a
// startService intent carrying EXTRA_BEACON_ID ("com.b.a.BEACON_ID", String), EXTRA_DISTANCE
// ("com.b.a.DISTANCE", double metres, -1 if absent) and EXTRA_MESSAGE ("com.b.a.MESSAGE", the
// beacon's hex message, may be absent); it hands them to the notifiers registered on g.
// An intent without a beacon id (e.g. from BeaconBootReceiver) does nothing.
package com.b.a;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class e extends Service {

    public static final String EXTRA_BEACON_ID = "com.b.a.BEACON_ID";
    public static final String EXTRA_DISTANCE = "com.b.a.DISTANCE";
    public static final String EXTRA_MESSAGE = "com.b.a.MESSAGE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra(EXTRA_BEACON_ID) != null) {
            g.sighted(intent.getStringExtra(EXTRA_BEACON_ID),
                    intent.getDoubleExtra(EXTRA_DISTANCE, -1),
                    intent.getStringExtra(EXTRA_MESSAGE));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
