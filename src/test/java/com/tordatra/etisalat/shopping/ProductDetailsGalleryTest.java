package com.tordatra.etisalat.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Adapter;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.forms.FormPath;

import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsGalleryTest {
    private static final String BARCODE = "6281006479487";
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.registered();
    }

    /** Opens the product as the scan result does, enters a quantity and saves it. */
    private ProductDetailsGallery submit(String quantity) {
        Intent intent = new Intent(app, ProductDetailsGallery.class).putExtra("id", BARCODE)
                .putExtra("format", "EAN_13").putExtra("merchant", "CARREFOUR");
        ProductDetailsGallery gallery = Robolectric.buildActivity(ProductDetailsGallery.class, intent).setup().get();
        FormPath.submit(gallery, R.id.editText1, quantity);
        return gallery;
    }

    @Test
    public void quantityIsSavedToTheCartAndZeroRemovesIt() {
        assertTrue(submit("2").isFinishing());
        String[] row = AppDatabase.getCartItem(app, BARCODE, "CARREFOUR");
        assertEquals("لازانیا مانا - ۳۰۰ گرمی", row[1]);
        assertEquals("۳۵۰۰۰", row[4]);
        assertEquals("2", row[5]);

        assertTrue(submit("0").isFinishing());
        assertEquals(0, AppDatabase.getCartCount(app, "CARREFOUR"));
    }

    @Test
    public void aQuantityThatIsNoNumberIsRefused() {
        assertFalse(submit("two").isFinishing());
        assertEquals(app.getString(R.string.quantityrequired), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppDatabase.getCartCount(app, "CARREFOUR"));
    }

    @Test
    public void aVideoWithNoThumbnailIsListedWithThePlayIcon() {
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/scg");
        video.put(MediaStore.Video.Media.DISPLAY_NAME, BARCODE + "_1.mp4");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        Intent intent = new Intent(app, ProductDetailsGallery.class).putExtra("id", BARCODE).putExtra("merchant", "CARREFOUR");
        ProductDetailsGallery gallery = Robolectric.buildActivity(ProductDetailsGallery.class, intent).setup().get();
        Adapter thumbnails = gallery.imageGallery.getAdapter(); // videos follow the images
        assertEquals(1, ((Thumbnail) thumbnails.getItem(thumbnails.getCount() - 1)).getKind());
    }
}
