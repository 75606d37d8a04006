package ir.prirator.monies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatra.common.DrawerListFragment;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.FormPath;
import com.tordatra.etisalat.menu.BankingActivity;
import com.tordatra.etisalat.menu.ChangeLanguageActivity;
import com.tordatra.etisalat.menu.MyAccountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabMainTest {
    private static String click(TabMainActivity tab, DrawerListFragment page, int pos) {
        FormPath.tap(page.getListView(), pos);
        android.content.Intent next = shadowOf(tab).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchPagesAndItemsOpenTheirScreens() {
        TestDevice.registered();
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = tab.findViewById(R.id.container);
        TabLayout tabs = tab.findViewById(R.id.tabs);
        MenuFragment menu = (MenuFragment) tab.getSupportFragmentManager().getFragments().get(0);
        MyAccountFragment account = (MyAccountFragment) tab.getSupportFragmentManager().getFragments().get(1);

        assertEquals(getItems(tab, R.array.ecash_array), menu.getListView().getAdapter().getCount());
        assertEquals(getItems(tab, R.array.my_account_array), account.getListView().getAdapter().getCount());

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(null, click(tab, menu, 6));
        assertEquals(1, pager.getCurrentItem());

        assertEquals(BankingActivity.class.getName(), click(tab, menu, 0));
        assertEquals(ChangeLanguageActivity.class.getName(), click(tab, account, 4));
        DrawerLayout drawer = tab.findViewById(R.id.drawer_layout); // the drawer that its pages' menu button opens
        assertEquals(0, ((NavigationView) drawer.getChildAt(1)).getMenu().size()); // this screen handles no drawer item
    }

    /** From the home, More shows the tabs: each page's first row sits right under them, and the screen's own drawer button is the only one. */
    @Test
    public void pagesSitUnderTheTabsAndOnlyTheScreensButtonOpensItsDrawer() {
        TestDevice.registered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class, FormPath.click(main, 6)).setup().get();
        FormPath.idle();
        View tabs = tab.findViewById(R.id.tabs);
        for (Fragment page : tab.getSupportFragmentManager().getFragments())
            assertEquals(top(tabs) + tabs.getHeight(), top(((DrawerListFragment) page).getListView().getChildAt(0)));

        assertEquals(1, shownButtons(tab.getWindow().getDecorView()));
        assertTrue(FormPath.opensDrawer(tab)); // the first button in the tree: the one beside the tabs
    }

    /** A page whose view the pager lets go and makes anew shows its list again. */
    @Test
    public void pageMadeAnewShowsItsListAgain() {
        TestDevice.registered();
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        MenuFragment menu = (MenuFragment) tab.getSupportFragmentManager().getFragments().get(0);
        tab.getSupportFragmentManager().beginTransaction().detach(menu).commitNow();
        tab.getSupportFragmentManager().beginTransaction().attach(menu).commitNow();
        assertTrue(menu.getListView().isShown());
        assertEquals(getItems(tab, R.array.ecash_array), menu.getListView().getAdapter().getCount());
    }

    /** With the grid layout chosen in the settings, both pages show their items, the account page's as labels. */
    @Test
    public void gridLayoutShowsBothPages() {
        PreferenceManager.getDefaultSharedPreferences(TestDevice.registered()).edit().putString("layout", "GridView").commit();
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        FormPath.idle();
        MyAccountFragment account = (MyAccountFragment) tab.getSupportFragmentManager().getFragments().get(1);
        TextView first = account.getListView().getChildAt(0).findViewById(R.id.label);
        assertEquals(tab.getResources().getStringArray(R.array.my_account_array)[0], first.getText().toString());
    }

    private static int top(View view) {
        int[] place = new int[2];
        view.getLocationInWindow(place);
        return place[1];
    }

    private static int shownButtons(View view) {
        int count = view.getId() == R.id.menuslider && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            count += shownButtons(((ViewGroup) view).getChildAt(i));
        return count;
    }

    private static int getItems(TabMainActivity tab, int array) {
        return tab.getResources().getStringArray(array).length;
    }
}
