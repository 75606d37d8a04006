package com.tordatra.etisalat.shopping.menu;

import static com.tordatra.etisalat.forms.FormPath.click;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.trolley.ProductSelectionActivity;

import ir.prirator.monies.R;

import menuservice.MenuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductSelectionTest {
    private Application app;
    private HttpServer menuService;

    @Before
    public void setUp() throws Exception {
        app = TestDevice.registered();
        AppDatabase.setProperty(app, 106, "CARREFOUR");
        AppDatabase.setProperty(app, 107, "Carrefour");
        menuService = MenuService.start(9099);
    }

    @After
    public void tearDown() {
        menuService.stop(0);
    }

    @Test
    public void rootListsTheDownloadedCategoriesAndBrowsesToAProduct() {
        ProductSelection root = Robolectric.buildActivity(ProductSelection.class).setup().get();
        AbsListView categories = root.getListView();
        assertEquals(2, categories.getAdapter().getCount());
        View groceries = categories.getAdapter().getView(0, null, categories);
        assertEquals("CARREFOUR Groceries", ((TextView) groceries.findViewById(R.id.label)).getText().toString());

        ProductSelection category = open(root, 0, ProductSelection.class);
        AbsListView sections = category.getListView();
        assertEquals("CARREFOUR Fresh", ((TextView) sections.getAdapter().getView(0, null, sections)).getText().toString());
        GridView products = sections.getAdapter().getView(1, null, sections).findViewById(R.id.grid_view);
        tap(products, 0);

        Intent product = shadowOf(category).getNextStartedActivity();
        assertEquals("111", product.getStringExtra("id")); // this screen keys the product by its menu id
        ProductDetailsGallery gallery = Robolectric.buildActivity(ProductDetailsGallery.class, product).setup().get();
        assertEquals("CARREFOUR Milk 1L", gallery.titleView4.getText().toString());
    }

    @Test
    public void trolleyBrowsesTheDownloadedMenuFromItsRoot() {
        AppDatabase.downloadMenu(app, "CARREFOUR");

        ProductSelectionActivity root = Robolectric.buildActivity(ProductSelectionActivity.class).setup().get();
        assertEquals(2, root.getListView().getAdapter().getCount());
        ProductSelectionActivity category = open(root, 0, ProductSelectionActivity.class);
        ProductSelectionActivity section = open(category, 0, ProductSelectionActivity.class);
        Intent product = click(section, 0);

        assertEquals("6290000000111", product.getStringExtra("id"));
        assertEquals("CARREFOUR Milk 1L", product.getStringExtra("name"));
    }
}
