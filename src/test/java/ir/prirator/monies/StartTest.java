package ir.prirator.monies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.AbsListView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.PermissionChecker;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.beacon.BeaconListActivity;
import com.tordatra.etisalat.forms.FormPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    @Test
    public void launcherOpensHomeWithItsItems() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertEquals("fa", AppDatabase.getProperty(splash.get(), 10, ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AbsListView list = main.findViewById(R.id.listView);
        String[] items = main.getResources().getStringArray(R.array.ecash_array);
        assertEquals(items.length, list.getAdapter().getCount());
        assertEquals(TabMainActivity.class.getName(), FormPath.click(main, 6).getComponent().getClassName());
    }

    @Test
    public void permissionGrantAfterTheFadeRunsTheLaunchOnce() {
        AppDatabase.setProperty(RuntimeEnvironment.getApplication(), 2, "another-device");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        splash.pause();
        splash.get().onRequestPermissionsResult(1, PermissionChecker.PERMISSIONS, new int[PermissionChecker.PERMISSIONS.length]);
        splash.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        int prompts = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && splash.get().getString(R.string.differentsim).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                prompts++;
        assertEquals(1, prompts);
    }

    @Test
    public void launcherListsTheBeaconListBesideTheApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> entries = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0))
            entries.add(info.activityInfo.name);
        Collections.sort(entries);
        assertEquals(List.of(BeaconListActivity.class.getName(), SplashActivity.class.getName()), entries);
        assertEquals(25, RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
    }
}
