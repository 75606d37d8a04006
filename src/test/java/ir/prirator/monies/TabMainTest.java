package ir.prirator.monies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import com.tordatra.common.DrawerListFragment;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.FormPath;
import com.tordatra.etisalat.menu.BankingActivity;
import com.tordatra.etisalat.menu.ChangeLanguageActivity;
import com.tordatra.etisalat.menu.MyAccountActivity2;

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
        MyAccountActivity2 account = (MyAccountActivity2) tab.getSupportFragmentManager().getFragments().get(1);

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

    private static int getItems(TabMainActivity tab, int array) {
        return tab.getResources().getStringArray(array).length;
    }
}
