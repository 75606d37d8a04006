package com.tordatra.etisalat.shopping.menu;

import static com.tordatra.etisalat.forms.FormPath.click;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.start;
import static com.tordatra.etisalat.forms.FormPath.submit;
import static com.tordatra.etisalat.forms.FormPath.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.SelectMerchant;
import com.tordatra.etisalat.shopping.trolley.ProductSelectionActivity;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import menuservice.MenuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/** Job 36: home -> Shopping -> a catalogue merchant, its menu from the menu service's sample file, a product to the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductSelectionTest {
    private Application app;
    private HttpServer menuService;

    @Before
    public void setUp() throws Exception {
        app = TestDevice.registered();
        menuService = MenuService.start(9099, Paths.get("stubs/menuservice/menus.tsv"));
    }

    @After
    public void tearDown() {
        menuService.stop(0);
    }

    private static <T extends Activity> T shop(int merchant, Class<T> catalogue) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return open(open(main, 4, SelectMerchant.class), merchant, catalogue);
    }

    /** Opens the product as its catalogue does and saves a quantity of 2. */
    private static void addToCart(Intent product) {
        submit(start(product, ProductDetailsGallery.class), R.id.editText1, "2");
    }

    @Test
    public void pizzaHutShowsItsDownloadedMenuAndAProductLandsInTheCart() {
        ProductSelection root = shop(2, ProductSelection.class);
        AbsListView categories = root.getListView();
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals("Sides and drinks", ((TextView) categories.getAdapter().getView(1, null, categories).findViewById(R.id.label)).getText().toString());

        ProductSelection pizzas = open(root, 0, ProductSelection.class);
        AbsListView sections = pizzas.getListView();
        assertEquals("Classic", ((TextView) sections.getAdapter().getView(0, null, sections)).getText().toString());
        GridView products = sections.getAdapter().getView(1, null, sections).findViewById(R.id.grid_view);
        tap(products, 1);
        addToCart(shadowOf(pizzas).getNextStartedActivity());

        String[] row = AppDatabase.getCartItem(app, "112", "PIZZAHUT"); // this catalogue keys the product by its menu id
        assertEquals("Pepperoni", row[1]);
        assertEquals("38.00", row[4]);
        assertEquals("2", row[5]);
    }

    @Test
    public void trolleyShowsItsDownloadedMenuAndAProductLandsInTheCart() {
        ProductSelectionActivity root = shop(3, ProductSelectionActivity.class);
        assertEquals(2, root.getListView().getAdapter().getCount());
        ProductSelectionActivity household = open(root, 1, ProductSelectionActivity.class);
        ProductSelectionActivity cleaning = open(household, 0, ProductSelectionActivity.class);
        addToCart(click(cleaning, 1));

        String[] row = AppDatabase.getCartItem(app, "6290200000212", "TROLLEY");
        assertEquals("Tissues", row[1]);
        assertEquals("7.00", row[4]);
    }
}
