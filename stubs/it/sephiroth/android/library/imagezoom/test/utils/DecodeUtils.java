// Stand-in for the ImageViewTouch demo's decode helper, which no imagezoom artifact ships.
package it.sephiroth.android.library.imagezoom.test.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class DecodeUtils {

    /**
     * Decodes the image at uri, sampled down by a power of two until it fits in maxW x maxH.
     * Returns null on any failure.
     */
    public static Bitmap decode(Context context, Uri uri, int maxW, int maxH) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }

            int sampleSize = 1;
            while (options.outWidth / sampleSize > maxW || options.outHeight / sampleSize > maxH) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
