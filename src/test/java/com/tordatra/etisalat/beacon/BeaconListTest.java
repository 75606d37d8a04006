package com.tordatra.etisalat.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

import com.b.a.e;
import com.b.a.h;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.BeaconItemActivity;
import com.tordatra.etisalat.forms.FormPath;

import ir.prirator.monies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** Job 40: beacon sightings through the SDK stand-in's service, the list, notifications and items. */
@RunWith(RobolectricTestRunner.class)
public class BeaconListTest {

    /** The beacon's hex message: a 20-byte title, a 100-byte body, then the url. */
    private static String hex(String title, String body) {
        StringBuilder out = new StringBuilder();
        for (char c : (pad(title, 20) + pad(body, 100) + "http://x").toCharArray()) {
            out.append(String.format("%02x", (int) c));
        }
        return out.toString();
    }

    private static String pad(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    @Test
    public void sightingsAreListedNotifiedAndOpen() {
        Application app = TestDevice.registered();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BeaconListActivity screen = Robolectric.buildActivity(BeaconListActivity.class).setup().get();
        AbsListView list = screen.findViewById(R.id.listView);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        String[][] sightings = {
                {"B1", "Carrefour", "MRCH:12:Shop:retail:50:X1:Two for one", "Two for one"},
                {"B2", "Clip", "VDEO:bank:5:V1:Watch this", "Watch this"},
                {"B3", "Photo", "IMG:7:I1:New arrivals", "New arrivals"},
                {"B4", "Hello", "Welcome to the mall", "Welcome to the mall"}};
        for (int i = 0; i < sightings.length; i++) {
            String[] s = sightings[i];
            sight(app, s[0], hex(s[1], s[2]));

            assertEquals(i + 1, list.getAdapter().getCount());
            Notification n = shadowOf(notifications).getNotification(i + 1);
            assertEquals(s[1], n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(s[3], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            BeaconItemActivity item = FormPath.open(screen, i, BeaconItemActivity.class);
            assertEquals(s[3], ((TextView) item.findViewById(R.id.textView2)).getText().toString());
        }
        // B1 sighted again: its own notification takes the new text, the others keep theirs.
        sight(app, "B1", hex("Carrefour", "Half price"));
        assertEquals("Half price", shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Welcome to the mall", shadowOf(notifications).getNotification(4).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aRowScrolledIntoViewOpensTheEntryItShows() {
        Application app = TestDevice.registered();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BeaconListActivity screen = Robolectric.buildActivity(BeaconListActivity.class).setup().get();
        AbsListView list = screen.findViewById(R.id.listView);
        sight(app, "B1", hex("Hello", "Welcome to the mall"));
        sight(app, "B2", hex("Open", "Open until ten"));
        sight(app, "B3", hex("Sale", "Half price today"));

        // The third entry, shown in the view the first entry had.
        FormPath.tapRecycledRow(list, 2);
        BeaconItemActivity item = FormPath.next(screen, BeaconItemActivity.class);
        assertEquals("Half price today", ((TextView) item.findViewById(R.id.textView2)).getText().toString());
    }

    private static void sight(Application app, String id, String message) {
        Intent sighting = new Intent(app, e.class).putExtra(e.EXTRA_BEACON_ID, id)
                .putExtra(e.EXTRA_DISTANCE, 1.5).putExtra(e.EXTRA_MESSAGE, message);
        Robolectric.buildService(e.class, sighting).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsBothBeaconServices() {
        Application app = TestDevice.reset();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication shadow = shadowOf(app);
        assertEquals(e.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(h.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }
}
