package com.tordatra.etisalat.shopping.menu;

import static com.tordatra.etisalat.forms.FormPath.click;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.start;
import static com.tordatra.etisalat.forms.FormPath.submit;
import static com.tordatra.etisalat.forms.FormPath.tap;
import static com.tordatra.etisalat.forms.FormPath.tapRecycledRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 36: home -> Shopping -> a catalogue merchant, its menu from the menu service's sample file, a product to the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductSelectionTest {
    private Application app;
    private HttpServer menuService;
    private final ProxySelector proxies = ProxySelector.getDefault();
    /** For each connection to the menu service: whether it was made on the main thread. */
    private final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestDevice.registered();
        menuService = MenuService.start(9099, Paths.get("stubs/menuservice/menus.tsv"));
        ProxySelector.setDefault(new ProxySelector() { // asked by each HTTP connection as it is made
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getPort() == 9099)
                    onMainThread.add(Looper.getMainLooper().isCurrentThread());
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        menuService.stop(0);
        ProxySelector.setDefault(proxies);
    }

    /** Opens the merchant and waits for its catalogue, which opens once the menu is fetched off the main thread. */
    private <T extends Activity> T shop(int merchant, Class<T> catalogue) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectMerchant merchants = open(main, 4, SelectMerchant.class);
        Intent opened = click(merchants, merchant);
        for (int i = 0; opened == null && i < 600; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(merchants).getNextStartedActivity();
        }
        assertEquals(Arrays.asList(false), onMainThread);
        return start(opened, catalogue);
    }

    /** Opens the product as its catalogue does and saves a quantity of 2. */
    private static void addToCart(Intent product) {
        submit(start(product, ProductDetailsGallery.class), R.id.editText1, "2");
    }

    @Test
    public void pizzaHutShowsItsDownloadedMenuAndAProductLandsInTheCart() throws InterruptedException {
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
    public void trolleyShowsItsDownloadedMenuAndAProductLandsInTheCart() throws InterruptedException {
        ProductSelectionActivity root = shop(3, ProductSelectionActivity.class);
        assertEquals(2, root.getListView().getAdapter().getCount());
        ProductSelectionActivity household = open(root, 1, ProductSelectionActivity.class);
        ProductSelectionActivity cleaning = open(household, 0, ProductSelectionActivity.class);
        addToCart(click(cleaning, 1));

        String[] row = AppDatabase.getCartItem(app, "6290200000212", "TROLLEY");
        assertEquals("Tissues", row[1]);
        assertEquals("7.00", row[4]);
    }

    @Test
    public void aNewAppVersionDropsTheMenuVersionWithTheMenu() throws InterruptedException {
        shop(2, ProductSelection.class);
        AppDatabase.setProperty(app, 7, "54"); // the version code an older copy stored
        AppDatabase.initTables(Robolectric.buildActivity(Activity.class).get());

        assertEquals("0", AppDatabase.queryString(app, "SELECT VERSION FROM TBLSHOPPINGMENUVERSION WHERE MERCHANT = ?;", "0", new String[]{"PIZZAHUT"}));
    }

    @Test
    public void aRowScrolledIntoViewOpensTheEntryItShows() throws Exception {
        // The sample menus with a product of its own at Pizza Hut's root, after the two categories.
        Path menus = Files.createTempFile("menus", ".tsv");
        menus.toFile().deleteOnExit();
        Files.writeString(menus, Files.readString(Paths.get("stubs/menuservice/menus.tsv"))
                + "PIZZAHUT\t3\t0\tGift card\t6290100000003\tpizzahut_3.png\tA gift card\t50.00\tPizza Hut\t1\n");
        menuService.stop(0);
        menuService = MenuService.start(9099, menus);
        ProductSelection root = shop(2, ProductSelection.class);
        AbsListView list = root.getListView();
        assertEquals(3, list.getAdapter().getCount());

        // The gift card, shown in the view the first category had.
        tapRecycledRow(list, 2);
        Intent product = shadowOf(root).getNextStartedActivity();
        assertEquals(ProductDetailsGallery.class.getName(), product.getComponent().getClassName());
        assertEquals("Gift card", product.getStringExtra("name"));
    }
}
