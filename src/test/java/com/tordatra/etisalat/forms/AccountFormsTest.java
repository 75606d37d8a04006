package com.tordatra.etisalat.forms;

import static com.tordatra.etisalat.forms.FormPath.EXPIRED;
import static com.tordatra.etisalat.forms.FormPath.check;
import static com.tordatra.etisalat.forms.FormPath.next;
import static com.tordatra.etisalat.forms.FormPath.open;
import static com.tordatra.etisalat.forms.FormPath.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.NavigationView;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.TestDevice;
import com.tordatra.etisalat.menu.MyAccountActivity;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 10-13 and 27: the My account forms and the charity form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountFormsTest {
    @Before
    public void setUp() {
        TestDevice.registered();
    }

    @Test
    public void changePasswordChecksTheVerifiedPinThenSendsPass() {
        ChangePasswordOldActivity old = open(MyAccountActivity.class, 0, ChangePasswordOldActivity.class);
        PinPadTest.press(old, "1", "2", "3", "4", "OK");
        ChangePasswordNewActivity fresh = next(old, ChangePasswordNewActivity.class);
        PinPadTest.press(fresh, "5", "6", "7", "8", "OK");
        ChangePasswordVerifyActivity verify = next(fresh, ChangePasswordVerifyActivity.class);

        PinPadTest.press(verify, "5", "6", "7", "9", "OK");
        assertEquals(verify.getString(R.string.passwordmatch), ShadowToast.getTextOfLatestToast());

        PinPadTest.press(verify, "Del", "8", "OK");
        assertEquals("PASS 1234 <password/> E", BaseActivity.titleBuffer.toString());
        assertEquals("5678", BaseActivity.messageBuffer.toString());
        assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeNicknameSendsAlis() {
        check(open(MyAccountActivity.class, 1, ChangeNicknameActivity.class), R.string.nicknamerequired,
                "ALIS MY_NAME", R.id.editText1, "my name");
    }

    /** Picks a one-colour image from the gallery on a photo form, saves it and opens home. */
    static MainActivity pickAndSave(Activity form, int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri image = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (Cursor row = form.getContentResolver().query(image, null, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        form.findViewById(R.id.textViewChange).performClick();
        ((ViewGroup) form.findViewById(R.id.layoutchoices)).getChildAt(0).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals("Saved", submit(form));
        assertTrue(form.isFinishing());
        return next(form, MainActivity.class);
    }

    static int pixel(View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void pickedPhotoIsSavedAndShownInTheDrawer() throws Exception {
        ChangePhotoActivity change = open(MyAccountActivity.class, 2, ChangePhotoActivity.class);
        MainActivity home = pickAndSave(change, Color.RED);
        File dir = change.getDir("imageDir", 0);
        assertTrue(new File(dir, "profile.jpg").isFile());
        assertEquals(dir.getAbsolutePath(), AppDatabase.getProperty(home, 112, ""));
        NavigationView nav = home.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0).findViewById(R.id.imageViewProfilePic);
        assertEquals(Color.RED, pixel(header));

        header.performClick();
        change = next(home, ChangePhotoActivity.class);
        ((ViewGroup) change.findViewById(R.id.layoutchoices)).getChildAt(2).performClick();
        ViewPhotoActivity view = next(change, ViewPhotoActivity.class);
        assertEquals(Color.RED, pixel(view.findViewById(R.id.imageViewProfile)));
        home = pickAndSave(view, Color.BLUE);
        nav = home.findViewById(R.id.nav_view);
        assertEquals(Color.BLUE, pixel(nav.getHeaderView(0).findViewById(R.id.imageViewProfilePic)));
    }

    /** The device's media scanner: a scanned file gets a content: address whose path is the file's path. */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(arg).build());
            return out;
        }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** With a camera app installed, taps Take photo on a photo form and returns the capture it starts. */
    static Intent takePhoto(Activity form) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packages = shadowOf(form.getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        form.findViewById(R.id.textViewChange).performClick();
        ((ViewGroup) form.findViewById(R.id.layoutchoices)).getChildAt(1).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        return started;
    }

    /** The camera's part: writes a JPEG into the file of the capture's output address, tagged with the EXIF orientation. */
    static void shoot(Intent capture, int orientation) throws Exception {
        String file = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    @Test
    public void changePhotoKeepsItsFormWhenTheCameraIsCancelledAndTakesAShotAfterRecreation() throws Exception {
        ActivityController<ChangePhotoActivity> controller = Robolectric.buildActivity(ChangePhotoActivity.class).setup();
        ChangePhotoActivity change = controller.get();
        shadowOf(change).receiveResult(takePhoto(change), Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, change.findViewById(R.id.button1).getVisibility());

        Intent capture = takePhoto(change);
        shoot(capture, ExifInterface.ORIENTATION_NORMAL);
        change = controller.recreate().get();
        shadowOf(change).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, change.findViewById(R.id.button1).getVisibility());
    }

    /** A shot taken while the screen was recreated is shown, read with its EXIF orientation. */
    @Test
    public void viewPhotoTakesAShotAfterRecreationWithItsOrientation() throws Exception {
        ActivityController<ViewPhotoActivity> controller = Robolectric.buildActivity(ViewPhotoActivity.class).setup();
        Intent capture = takePhoto(controller.get());
        shoot(capture, ExifInterface.ORIENTATION_ROTATE_90);
        ViewPhotoActivity view = controller.recreate().get();
        shadowOf(view).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.button1).getVisibility());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, view.orientation);
    }

    @Test
    public void registerSendsRegiWithThePaddedBirthDate() {
        check(open(MyAccountActivity.class, 3, RegisterActivity.class), R.string.idnumberrequired,
                "REGI 784123 05031980", R.id.editText1, "784123", R.id.editText2, "5",
                R.id.editText3, "3", R.id.editText4, "1980");
    }

    @Test
    public void charityFromHomeSendsChrt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        CharityActivity form = open(home, 5, CharityActivity.class);
        assertTrue(form.getIntent().getBooleanExtra("key", false));
        check(form, R.string.amountrequired, "CHRT ERC 50", R.id.editText1, "50");
    }
}
