package com.tordatra.etisalat.shopping;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.FormPath;

import ir.prirator.monies.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        ShoppingCart cart = FormPath.open(SelectMerchant.class, 0, ShoppingCart.class);
        AbsListView list = cart.getListView();
        assertEquals(3, list.getAdapter().getCount());
        View milk = list.getAdapter().getView(0, null, list);
        assertEquals("Milk", text(milk, R.id.txtname));
        assertEquals("2", text(milk, R.id.txtquantity));
        View total = list.getAdapter().getView(2, null, list);
        assertEquals("3", text(total, R.id.txtquantity));
        assertEquals("۹", text(total, R.id.txtamount));

        cart.findViewById(R.id.button2).performClick();
        CheckOutActivity checkOut = FormPath.next(cart, CheckOutActivity.class);
        assertEquals(FormPath.EXPIRED, FormPath.submit(checkOut));

        assertEquals("MRCH SCGMERCHANT 9 <password/> 111|2|222|1|3 E", BaseActivity.titleBuffer.toString());
        assertEquals(0, AppDatabase.getCartCount(app, "CARREFOUR"));
    }

    @Test
    public void savingAProductLeavesTheSameBarcodeInAnotherMerchantsCart() {
        Application app = TestDevice.registered();
        AppDatabase.saveCartItemByBarcode(app, "Milk", "<p>Milk</p>", "111", "5", "2.50", "2", "CARREFOUR");
        Intent product = new Intent(app, ProductDetailsGallery.class).putExtra("name", "Milk").putExtra("description", "Milk")
                .putExtra("id", "111").putExtra("stock", "5").putExtra("price", "3").putExtra("quantity", "").putExtra("merchant", "TROLLEY");
        FormPath.submit(FormPath.start(product, ProductDetailsGallery.class), R.id.editText1, "1");

        assertEquals(1, AppDatabase.getCartCount(app, "CARREFOUR"));
        assertEquals("2", AppDatabase.getCartItem(app, "111", "CARREFOUR")[5]);
        assertEquals("1", AppDatabase.getCartItem(app, "111", "TROLLEY")[5]);
    }
}
