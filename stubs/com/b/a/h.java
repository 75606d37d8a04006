// Stand-in for the beacon SDK's second service (com.b.a.h); started by BeaconBootReceiver, does nothing.
package com.b.a;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class h extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
