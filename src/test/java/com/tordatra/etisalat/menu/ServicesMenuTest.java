package com.tordatra.etisalat.menu;

import static com.tordatra.etisalat.forms.FormPath.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tordatra.common.DrawerListActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.prirator.monies.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ServicesMenuTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    /** Opens home item homePos, then each item of that menu, and checks the screen each opens. */
    @SuppressWarnings("unchecked")
    private void walk(int homePos, Class<?>... screens) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerListActivity menu = open(home, homePos, (Class<? extends DrawerListActivity>) screens[0]);
        assertEquals(screens.length - 1, menu.getListView().getAdapter().getCount());
        for (int pos = 1; pos < screens.length; pos++) {
            open(menu, pos - 1, (Class<? extends Activity>) screens[pos]);
        }
    }

    @Test
    public void sendMoneyMenuOpensEachForm() {
        walk(1, SendMoneyActivity.class, ToPhoneNumberActivity.class, ToNicknameActivity.class,
                CashOutActivity.class, AtmWithdrawActivity.class, AtmCardlessActivity.class,
                SummaryOnEmailActivity.class, Bank2WalletActivity.class, Wallet2BankActivity.class,
                RemittanceActivity.class);
    }

    @Test
    public void airtimeAndServicesMenuOpensEachScreen() {
        walk(3, PriraTorActivity.class, AirtopupMenu.class, AirtimePackagesActivity.class,
                AirtimePostpaidActivity.class, TopupActivity.class, PayBillsEnocMenuActivity.class,
                ParkingActivity.class, MasterCardActivity.class, PaypalActivity.class);
    }

    @Test
    public void payBillsMenuOpensTheBillFormForEachBiller() {
        Class<?> form = com.tordatra.etisalat.forms.PayBillsActivity.class;
        walk(2, PayBillsActivity.class, form, form, form);
    }
}
