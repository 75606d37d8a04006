package ir.prirator.monies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tordatra.common.IconEntry;
import com.tordatra.common.SettingsActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.FormPath;
import com.tordatra.etisalat.menu.BankingActivity;
import com.tordatra.etisalat.menu.MyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static Application device() {
        Application app = TestDevice.registered();
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        return app;
    }

    private static MainActivity home(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<CharSequence> shownAlerts() {
        List<CharSequence> messages = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing())
                messages.add(shadowOf((AlertDialog) d).getMessage());
        return messages;
    }

    @Test
    public void profileSyncLeavesHomeUsable() {
        device();
        MainActivity main = home(new Intent("android.intent.action.SECOND"));

        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(String.valueOf(d), d.isShowing());
        assertEquals(BankingActivity.class.getName(), FormPath.click(main, 0).getComponent().getClassName());
    }

    @Test
    public void foreignNetworkAndChangedSimAreRefused() {
        Application app = device();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("31026");
        home(new Intent("android.intent.action.SECOND"));
        assertEquals(List.of(app.getString(R.string.invalidSim)), shownAlerts());

        shadowOf(tm).setNetworkOperator("43211");
        shadowOf(tm).setSimSerialNumber("8998100000000000002");
        ShadowDialog.reset();
        home(new Intent("android.intent.action.SECOND"));
        assertEquals(List.of(app.getString(R.string.differentsim)), shownAlerts());
    }

    @Test
    public void drawerOpensProfileSettingsLogoutAndHome() {
        device();
        MainActivity main = home(new Intent("android.intent.action.SECOND"));
        NavigationView nav = main.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(MyAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Intent logout = shadowOf(main).getNextStartedActivity();
        assertTrue(home(logout).isFinishing());

        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** NFC is on and its sharing off, on a device with no settings screen for sharing: the home opens and resumes. */
    @Test
    public void homeResumesWhereNfcSharingHasNoSettings() {
        Application app = device();
        shadowOf(app).checkActivities(true); // as on a device: a start that no screen takes throws
        Robolectric.buildActivity(MainActivity.class, new Intent("android.intent.action.SECOND")).setup().pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** NFC is on and its sharing off: the sharing settings open once, not on every resume. */
    @Test
    public void nfcSharingSettingsOpenOnce() {
        Application app = device();
        ResolveInfo sharingSettings = new ResolveInfo();
        sharingSettings.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", "com.android.settings.NfcSharing"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_NFCSHARING_SETTINGS), sharingSettings);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent("android.intent.action.SECOND")).setup();
        home.pause().resume();
        FormPath.open(home.get(), 0);
        int opened = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
            opened += Settings.ACTION_NFCSHARING_SETTINGS.equals(started.getAction()) ? 1 : 0;
        assertEquals(1, opened);
    }

    /** A home row the list reuses for another item shows that item's icon. */
    @Test
    public void reusedRowShowsTheIconOfItsNewItem() {
        device();
        MainActivity main = home(new Intent("android.intent.action.SECOND"));
        AbsListView list = main.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        TextView row = (TextView) adapter.getView(1, adapter.getView(0, null, list), list);
        assertTrue(Arrays.asList(row.getCompoundDrawables()).contains(((IconEntry) adapter.getItem(1)).getIconDrawable()));
    }
}
