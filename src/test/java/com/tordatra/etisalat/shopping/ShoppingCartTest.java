package com.tordatra.etisalat.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;

import ir.prirator.monies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cartShowsRowsAndTotalAndCheckoutBuildsMrch() {
        Application app = TestDevice.registered();
        AppDatabase.saveCartItemByBarcode(app, "Milk", "<p>Milk</p>", "111", "5", "2.50", "2", "CARREFOUR");
        AppDatabase.saveCartItemByBarcode(app, "Bread", "<p>Bread</p>", "222", "5", "4", "1", "CARREFOUR");
        SelectMerchant merchants = Robolectric.buildActivity(SelectMerchant.class).setup().get();
        AbsListView choices = merchants.getListView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Intent cartIntent = shadowOf(merchants).getNextStartedActivity();
        assertEquals(ShoppingCart.class.getName(), cartIntent.getComponent().getClassName());

        ShoppingCart cart = Robolectric.buildActivity(ShoppingCart.class, cartIntent).setup().get();
        AbsListView list = cart.getListView();
        assertEquals(3, list.getAdapter().getCount());
        View milk = list.getAdapter().getView(0, null, list);
        assertEquals("Milk", text(milk, R.id.txtname));
        assertEquals("2", text(milk, R.id.txtquantity));
        View total = list.getAdapter().getView(2, null, list);
        assertEquals("3", text(total, R.id.txtquantity));
        assertEquals("۹", text(total, R.id.txtamount));

        cart.findViewById(R.id.button2).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        CheckOutActivity checkOut = Robolectric.buildActivity(CheckOutActivity.class, checkout).setup().get();
        checkOut.findViewById(R.id.button1).performClick();

        assertEquals("MRCH SCGMERCHANT 9 <password/> 111|2|222|1|3 E", BaseActivity.titleBuffer.toString());
        assertEquals(0, AppDatabase.getCartCount(app, "CARREFOUR"));
        assertEquals("Please update your copy.", ShadowToast.getTextOfLatestToast());
    }
}
