/*
 * Connects to the beacon service, watches one fixed region and keeps
 * BeaconListActivity.beaconItems up to date as beacons are ranged and messages arrive. init must
 * run first: it stores the context, callback and index counter in static fields that every later
 * step reads, then starts the service only if the Bluetooth checks pass. The service callback
 * starts monitoring; entering the region starts ranging, which adds placeholder entries or updates
 * distances, while received messages are hex-decoded into title, description and url and parsed
 * into entries. Each change ends with notifyChanged, and messages also raise a notification whose
 * id is the entry index plus one.
 */
package com.tordatra.etisalat.beacon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

import com.b.a.a;
import com.b.a.g;
import com.b.a.j;
import com.tordatra.common.BeaconLog;

import ir.prirator.monies.R;

import java.util.Collection;

public class BeaconManager {

    /**
     * Set by init; every other method calls through it, so init must come first.
     */
    public static g beaconManager;
    private static final String regionUuid = "74278bda-b644-4520-8f0c-720eaf059935";
    private static final boolean debugEnabled = false;
    private static final boolean verboseLogging = debugEnabled & false;
    private static final int enableRequestCode = 1234;
    private static final int disableRequestCode = 4321;
    private static Context context;
    private static BeaconCallback listener;
    /**
     * Shared by both add paths: each new entry takes the current value, then it is incremented.
     * init resets it to 0.
     */
    private static int nextIndex;

    public static void init(Context context, BeaconCallback listener) {
        try {
            BeaconManager.context = context;
            BeaconManager.nextIndex = 0;
            BeaconManager.listener = listener;
            // If this throws InstantiationException, the trace is printed and init returns before
            // starting the service, leaving beaconManager unchanged.
            BeaconManager.beaconManager = g.a(context.getApplicationContext());
        } catch (InstantiationException e) {
            e.printStackTrace();
            return;
        }
        startBeaconService();
    }

    /**
     * Decodes pairs of hex digits into characters after removing spaces, and returns an empty
     * string rather than a partial result for null, an odd digit count or any non-hex character.
     * Example: "48 69" becomes "4869", then 0x48 and 0x69 give "Hi".
     */
    private static String hexToString(String original) {
        String ret = "";
        if(original == null) return ret;
        original = original.replaceAll(" ", "");
        if(original.length()%2 != 0) return ret;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < original.length(); i+=2){
            int high = Character.digit(original.charAt(i), 16);
            int low = Character.digit(original.charAt(i + 1), 16);
            if (high < 0 || low < 0) return ret;
            builder.append((char)((high << 4) | low));
        }
        return builder.toString();
    }

    private static void startBeaconService() {
        BeaconLog.log("startPhareController", "");
        // The && chain short-circuits, so when LE is unsupported the Bluetooth-on check and its
        // alert are skipped.
        if (!verboseLogging && isBluetoothLeSupported() && isBluetoothOn()) {
            // The callback's a() logs and then starts monitoring; its b() only logs.
            beaconManager.a(new g.b() {
                @Override
                public void a() {
                    BeaconLog.log("onPhareServiceConnected", "");
                    startMonitoring();
                }

                @Override
                public void b() {
                    BeaconLog.log("onPhareServiceDisconnected", "");
                }
            });
        }
    }

    /**
     * Returns false with an alert only when beaconManager.a() is false and a callback is set; with
     * no callback it returns true either way.
     */
    private static boolean isBluetoothLeSupported() {
        if (!beaconManager.a() && listener != null) {
            listener.showAlert(R.string.bluetoothle, R.string.bluetoothlenotsupported, null);
            return false;
        }
        return true;
    }

    private static boolean isBluetoothOn() {
        if (!beaconManager.b() && listener != null) {
            // The click handler reruns startBeaconService, so each press repeats both checks and
            // shows this alert again while the result is still false.
            listener.showAlert(R.string.bluetoothle, R.string.bluetoothleisoff, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startBeaconService();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * The region argument is used only for logging; the callback receives its own region, whose
     * a() value becomes the new entries' proximity id.
     */
    private static void rangeRegion(final j region) {
        BeaconLog.log("startRanging", region.toString());
        beaconManager.a(new g.c() {
            @Override
            public void a(Collection<a> beacons, j region) {
                BeaconLog.log("didRangeBeaconsInRegion",
                        region.toString());
                for (a beacon : beacons) {
                    // Beacons whose h() is null are skipped entirely, including the notifyChanged
                    // call.
                    if (beacon.h() != null) {
                        boolean exists = false;
                        if (BeaconListActivity.beaconItems != null) {
                            // Updates the distance on every entry with a matching id, not just the
                            // first.
                            for(BeaconEntry beaconMessage : BeaconListActivity.beaconItems) {
                                if (beaconMessage.getBeaconId().equals(beacon.h())) {
                                    BeaconLog.log("UPDATE", "distance");
                                    exists = true;
                                    beaconMessage.setDistance(String.valueOf(beacon.e()));
                                }
                            }
                        }
                        if (!exists) {
                            BeaconLog.log("ADD", "loading");
                            // Title, content and url start as the loading placeholder, so
                            // parseMessage marks the entry invalid until a message arrives for the
                            // same id.
                            BeaconEntry beaconMessage = new BeaconEntry(context,
                                    beacon.h(),
                                    context.getString(R.string.beaconloading),
                                    context.getString(R.string.beaconloading),
                                    context.getString(R.string.beaconloading),
                                    String.valueOf(beacon.e()),
                                    region.a(),
                                    listener,
                                    nextIndex++);
                            BeaconListActivity.beaconItems.add(beaconMessage);
                        }
                        // Called once per beacon with a non-null id, so a batch of n such beacons
                        // triggers n refreshes.
                        listener.notifyChanged();
                    }
                }
            }
        });
        try {
            // Uses the same region name and id as the call at the end of startMonitoring.
            beaconManager.c(new j("Region1", regionUuid, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static void startMonitoring() {
        BeaconLog.log("startMonitoring", "");
        beaconManager.a(new g.a() {
            @Override
            public void a(final String phareID, int status, String message) {
                BeaconLog.log("onReceivedPhareMessage", "");
                BeaconLog.log("phareID", phareID);
                BeaconLog.log("message", message);
                boolean exists = false;
                String title = null;
                String description = null;
                String url = null;
                if(message != null) {
                    int length = message.length();
                    // Fixed hex slices: characters 0–40 are the title, 40–240 the description, the
                    // rest the url. Math.min clamps each bound, so a short message gives empty
                    // later parts instead of throwing. Example: a 100-character message gives a
                    // 40-digit title (20 characters), a 60-digit description and an empty url.
                    title = hexToString(message.substring(0, Math.min(40, length)).trim()).trim();
                    description = hexToString(message.substring(Math.min(40, length), Math.min(240, length)).trim()).trim();
                    url = hexToString(message.substring(Math.min(240, length)).trim()).trim();
                } else {
                    // The empty placeholder makes the entry parse as invalid.
                    title = context.getString(R.string.beaconempty);
                    description = context.getString(R.string.beaconempty);
                    url = context.getString(R.string.beaconempty);
                }
                BeaconLog.log("title", title);
                BeaconLog.log("description", description);
                BeaconLog.log("url", url);
                if (BeaconListActivity.beaconItems != null) {
                    for(BeaconEntry beaconMessage : BeaconListActivity.beaconItems) {

                        if (beaconMessage.getBeaconId().equals(phareID)) {
                            BeaconLog.log("UPDATE", "");
                            exists = true;
                            beaconMessage.setTitle(title);
                            // parseMessage runs before content is read back, so for a tagged
                            // message the notification shows only the trailing content part.
                            beaconMessage.parseMessage(description);
                            beaconMessage.setUrl(url);
                            description = beaconMessage.getContent();
                            // The notification id is index + 1, the same id the add path gives a
                            // new entry.
                            listener.showNotification(beaconMessage.getIndex() + 1, url, title, description);
                        }
                    }

                }
                if (!exists) {
                    BeaconLog.log("ADD", "");
                    // Distance starts as the enter placeholder and the proximity id is empty, so
                    // the exit handler changes this entry only if region.a() equals an empty
                    // string.
                    BeaconEntry beaconMessage = new BeaconEntry(context,
                            phareID,
                            title,
                            description,
                            url,
                            context.getString(R.string.beaconenter),
                            "",
                            listener,
                            nextIndex++);

                    BeaconListActivity.beaconItems.add(beaconMessage);
                    String text = beaconMessage.getContent();
                    // After the post-increment, nextIndex equals the new entry's index + 1.
                    // Example: an entry created with index 3 leaves nextIndex at 4 and gets
                    // notification id 4, as the update path would give it.
                    listener.showNotification(nextIndex, url, title, text);
                }
                listener.notifyChanged();
            }

            @Override
            public void a(final j region) {
                BeaconLog.log("onEnteredRegion",
                        region.toString());
                // Each region entry calls rangeRegion again.
                rangeRegion(region);
            }

            @Override
            public void b(j region) {
                BeaconLog.log("onExitedRegion",
                        region.toString());
                if (BeaconListActivity.beaconItems != null) {
                    for (BeaconEntry beaconMessage : BeaconListActivity.beaconItems) {
                        // Entries whose stored proximity id equals the exited region's a() value
                        // stay in the list but show the exit placeholder as their distance.
                        if (beaconMessage.getProximityUuid().equals(
                                region.a())) {
                            beaconMessage.setDistance(context.getString(R.string.beaconexit));
                        }
                    }
                }
                listener.notifyChanged();
            }

        });

        try {
            // Shares its name and id with the ranging call; on RemoteException the trace is
            // printed and the started log line is skipped.
            beaconManager.a(new j("Region1", regionUuid,
                    null, null));
            BeaconLog.log("startedMonitoring", "");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
