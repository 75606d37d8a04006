// Stand-in for the beacon SDK (com.b.a, "Phare" BLE beacon scanner), which no registry serves.
// Only the members BeaconManager and BeaconListActivity call. There is no radio scan: a sighting
// is an intent to the scanning service e (see e for its extras), handed to the notifiers here.
package com.b.a;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class g {

    /** Monitor notifier: message received, region entered, region exited. */
    public interface a {
        void a(String beaconId, int status, String hexMessage);
        void a(j region);
        void b(j region);
    }

    /** Service consumer: connected, disconnected. */
    public interface b {
        void a();
        void b();
    }

    /** Range notifier: beacons ranged in a region. */
    public interface c {
        void a(Collection<com.b.a.a> beacons, j region);
    }

    private static g instance;
    private final Context context;
    private a monitorNotifier;
    private c rangeNotifier;
    private final Map<String, j> monitored = new LinkedHashMap<String, j>();
    private final Map<String, j> ranged = new LinkedHashMap<String, j>();
    private final Set<String> entered = new HashSet<String>();
    private boolean running;
    private boolean paused;

    private g(Context context) {
        this.context = context;
    }

    public static synchronized g a(Context context) throws InstantiationException {
        if (instance == null) {
            instance = new g(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void a(b consumer) {
        running = true;
        consumer.a();
    }

    public boolean a() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean b() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void a(c notifier) {
        rangeNotifier = notifier;
    }

    public void a(a notifier) {
        monitorNotifier = notifier;
    }

    public void a(j region) throws RemoteException {
        monitored.put(region.uniqueId, region);
    }

    public void c(j region) throws RemoteException {
        ranged.put(region.uniqueId, region);
    }

    public void shutdown() {
        running = false;
        paused = false;
        monitorNotifier = null;
        rangeNotifier = null;
        monitored.clear();
        ranged.clear();
        entered.clear();
    }

    public boolean isRunning() {
        return running;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** A sighting from the scanning service: enter each monitored region once, then message, then ranging. */
    static void sighted(String beaconId, double distance, String hexMessage) {
        g manager = instance;
        if (manager == null || !manager.running || manager.paused) return;
        for (j region : new ArrayList<j>(manager.monitored.values())) {
            if (manager.entered.add(region.uniqueId) && manager.monitorNotifier != null) manager.monitorNotifier.a(region);
        }
        if (manager.monitorNotifier != null) manager.monitorNotifier.a(beaconId, 0, hexMessage);
        for (j region : new ArrayList<j>(manager.ranged.values())) {
            if (manager.rangeNotifier != null) {
                manager.rangeNotifier.a(Collections.singletonList(new com.b.a.a(beaconId, distance)), region);
            }
        }
    }
}
