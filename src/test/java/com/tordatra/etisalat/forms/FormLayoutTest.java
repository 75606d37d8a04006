package com.tordatra.etisalat.forms;

import static com.tordatra.etisalat.forms.FormPath.idle;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.AirtopupMenu;
import com.tordatra.etisalat.menu.BankingActivity;
import com.tordatra.etisalat.menu.MasterCardActivity;
import com.tordatra.etisalat.menu.MyAccountActivity;
import com.tordatra.etisalat.menu.ParkingActivity;
import com.tordatra.etisalat.menu.PayBillsEnocMenuActivity;
import com.tordatra.etisalat.menu.PaypalActivity;
import com.tordatra.etisalat.menu.PriraTorActivity;
import com.tordatra.etisalat.menu.RemittanceActivity;
import com.tordatra.etisalat.menu.SendMoneyActivity;
import com.tordatra.etisalat.shopping.SelectMerchant;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Layouts: the drawer button, the places of a form's views after a refused field, the airtime amount label. */
@RunWith(RobolectricTestRunner.class)
public class FormLayoutTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.registered();
    }

    private static Activity menu(Class<? extends Activity> menu) {
        return Robolectric.buildActivity(menu).setup().get();
    }

    /** Opens the given items of the menu. */
    private static void add(List<Activity> forms, Activity menu, int... items) {
        for (int item : items)
            forms.add(open(menu, item));
    }

    /** Each view of the screen's content with its place in the window. */
    private static Map<View, Rect> places(View view, Map<View, Rect> out) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        out.put(view, new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                places(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** Every form taps its button with the fields empty: the refused field, icons and buttons stay where they were. */
    @Test
    public void refusedFieldLeavesTheFormAsItWas() {
        // The remittance send forms check their fields only once a beneficiary is stored.
        AppDatabase.saveBeneficiary(app, "-1", "Sis", "Sara", "Karimi", "12345", "IR~", "Dubai", "MainSt", "ENBD", "Deira", "98765", "971501234567");
        List<Activity> forms = new ArrayList<>();
        add(forms, menu(SendMoneyActivity.class), 0, 1, 2, 3, 4, 5, 6, 7);
        add(forms, menu(BankingActivity.class), 0, 1, 2);
        add(forms, menu(MyAccountActivity.class), 1, 3);
        add(forms, menu(PaypalActivity.class), 0, 1, 2, 3);
        Activity masterCard = menu(MasterCardActivity.class);
        add(forms, masterCard, 0, 2, 3, 4);
        // Send money to a mobile number: its field sits in the row the Java holds as a LinearLayout.
        Activity toMobile = open(masterCard, 1);
        ((Spinner) toMobile.findViewById(R.id.spinner1)).setSelection(1);
        forms.add(toMobile);
        add(forms, menu(PriraTorActivity.class), 2, 3);
        add(forms, menu(AirtopupMenu.class), 0, 1);
        add(forms, menu(com.tordatra.etisalat.menu.PayBillsActivity.class), 0);
        add(forms, menu(PayBillsEnocMenuActivity.class), 0, 1);
        add(forms, menu(SelectMerchant.class), 1);
        Activity parking = menu(ParkingActivity.class);
        add(forms, open(parking, 0), 0, 1);
        add(forms, open(parking, 1), 0, 1);
        Activity remittance = menu(RemittanceActivity.class);
        add(forms, open(remittance, 0), 0);
        add(forms, open(remittance, 4), 0, 1);
        add(forms, open(remittance, 5), 0, 1);
        add(forms, open(remittance, 6), 1, 2);
        add(forms, open(remittance, 7), 2);
        forms.add(menu(CharityActivity.class));
        idle();
        for (Activity form : forms) {
            View content = form.findViewById(android.R.id.content);
            Map<View, Rect> before = places(content, new IdentityHashMap<>());
            ShadowToast.reset();
            assertNotNull(form.getLocalClassName(), submit(form));
            Map<View, Rect> after = places(content, new IdentityHashMap<>());
            for (View view : before.keySet())
                assertEquals(form.getLocalClassName() + " " + view, before.get(view), after.get(view));
        }
    }

    /** The drawer button shows on the home, a menu (beside its title) and a form, and a tap on it opens the drawer. */
    @Test
    public void drawerButtonShowsAndOpensTheDrawer() {
        Activity banking = menu(BankingActivity.class);
        assertTrue(banking.findViewById(R.id.titlebar).isShown());
        assertEquals(banking.getString(R.string.banking), ((TextView) banking.findViewById(R.id.titlebar)).getText().toString());
        for (Activity screen : new Activity[] {menu(MainActivity.class), banking, open(banking, 1)}) {
            View button = screen.findViewById(R.id.menuslider);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
            assertTrue(FormPath.opensDrawer(screen));
        }
    }

    /** The airtime top-up form reuses the bills layout: its second label and field are the amount's. */
    @Test
    public void airtimeTopUpAsksForTheAmount() {
        AirtimeTopupActivity form = open(AirtopupMenu.class, 0, AirtimeTopupActivity.class);
        assertEquals("Amount", ((TextView) form.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Amount", ((EditText) form.findViewById(R.id.editText2)).getHint().toString());
    }
}
