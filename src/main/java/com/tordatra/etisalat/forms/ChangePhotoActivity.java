/*
 * Lets the user pick a profile picture from the gallery or the camera, preview it, and store it as
 * profile.jpg in the private imageDir of the app. The directory of the stored photo is kept in
 * property 112, which onCreate uses to show the current picture. A camera shot is written to a
 * public Pictures file whose URI survives recreation in photoUri; it is scaled to 600×600 and
 * turned upright from its EXIF orientation, while gallery images are halved in size. A choices
 * panel is shown by openChoices and hidden by each action or by Back; button1 appears once a new
 * picture is ready and saves it.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.AppDatabase;
import com.tordatra.common.BaseActivity;
import com.tordatra.common.FontApplier;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChangePhotoActivity extends BaseActivity implements View.OnClickListener {
	private EditText nicknameField;
	private static final int REQUEST_GALLERY = 1;
	/**
	 * Directory of the last save made by button1, or null when that save failed; saveImage stores
	 * this value.
	 */
	String photoDirectory;
	ImageView photoView;
	private String photoUri;
	/**
	 * The picture that button1 will save, filled by a gallery pick, a camera shot or deletePhoto.
	 */
	Bitmap bitmap;
	byte[] imageBytes;
	/**
	 * EXIF orientation of the last camera photo: 1 to 8, or 0 when the tag is absent.
	 */
	int orientation;
	ImageView photoBackground;
	static final int REQUEST_CAMERA = 2;
	String savedDirectory = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored so that a camera result arriving after the activity was recreated still finds
		// its output file.
		photoUri = savedInstanceState == null ? null : savedInstanceState.getString("photoUri");
		setContentView(R.layout.changephotolayout);
		setupDrawer();
		setupMenuSlider();
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);
		nicknameField = (EditText) findViewById(R.id.editText1);
		TextView titlebar = ((TextView) findViewById(R.id.titlebar));
		titlebar.setText(R.string.profile);
		FontApplier.applyFont(this, titlebar);
		photoView = (ImageView) findViewById(R.id.imageViewProfile);
		TextView change = (TextView) findViewById(R.id.textViewChange);
		change.setText(getResources().getString(R.string.changelabel));
		// Same view as photoView, so the stored photo, the avatar and new picks all go to one
		// background.
		photoBackground = (ImageView) findViewById(R.id.imageViewProfile);
		// property 112 holds the directory of the saved profile picture
		String propertyVal = AppDatabase.getProperty(this, 112, "");
		// If no profile.jpg is found in that directory, the exception is logged and the view keeps
		// its current look.
		loadProfilePhoto(propertyVal);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoUri", photoUri);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			// When bitmap is null, compress throws inside the try of saveBitmap, which then
			// returns null, so nothing is stored.
			this.savedDirectory = saveBitmap(bitmap);
			photoDirectory = savedDirectory;
			// The return to MainActivity happens only if the photo was written and the property
			// was stored.
			if (savedDirectory != null && AppDatabase.setProperty(this, 112, savedDirectory)) {
				Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Shows the choices panel; each action handler below hides it again.
	 */
	public void openChoices(View view) {

		((LinearLayout) findViewById(R.id.layoutchoices))
				.setVisibility(View.VISIBLE);
	}

	public void removeChoices(View view) {

		((LinearLayout) findViewById(R.id.layoutchoices))
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * Creates a uniquely named "JPEG_*.jpg" file in the public Pictures directory for the camera
	 * to write into, and keeps it in photoUri as a "file:" URI for onActivityResult; photoUri is
	 * saved with the instance state, in case the screen is recreated while the camera is open.
	 */
	private File createImageFile() throws IOException {

		String imageFileName = "JPEG_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		File imageFile = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);
		photoUri = "file:" + imageFile.getAbsolutePath();
		return imageFile;
	}

	/**
	 * Scales to exactly widthBoundary by heightBoundary with filtering; the aspect ratio is kept
	 * only when the bounds share it.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int widthBoundary,
			int heightBoundary) {
		return Bitmap.createScaledBitmap(bitmap, widthBoundary, heightBoundary,
				true);
	}

	/**
	 * Maps an EXIF orientation value to a flip and/or rotation; 1, 0 and any other unknown value
	 * return src unchanged. Otherwise src is recycled and a new bitmap is returned, or null if
	 * creating it runs out of memory, in which case src is left as is.
	 */
	public static Bitmap rotateBitmap(Bitmap src, int orientation) {
	    Bitmap out = null;
	    
	    Matrix matrix = new Matrix();
	    switch (orientation) {
	        case 1:
	            return src;
	        case 2:
	            matrix.setScale(-1, 1);
	            break;
	        case 3:
	            matrix.setRotate(180);
	            break;
	        case 4:
	            matrix.setRotate(180);
	            // A 180° rotation followed by a horizontal mirror amounts to a vertical flip.
	            matrix.postScale(-1, 1);
	            break;
	        case 5:
	            matrix.setRotate(90);
	            matrix.postScale(-1, 1);
	            break;
	        case 6:
	            matrix.setRotate(90);
	            break;
	        case 7:
	            matrix.setRotate(-90);
	            matrix.postScale(-1, 1);
	            break;
	        case 8:
	            matrix.setRotate(-90);
	            break;
	        default:
	            return src;
	    }
	    
	    try {
	        // Filtering smooths the transformed pixels; a 90° rotation swaps width and height in
	        // the result.
	        out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	        src.recycle();
	    } catch (OutOfMemoryError e) {
	        e.printStackTrace();
	    }
	    
	    return out;
	} 

	public void btnClick(View v) {
		// The picked image comes back in onActivityResult under REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		this.startActivityForResult(intent, REQUEST_GALLERY);
		removeChoices(v);
	}

	public void deletePhoto(View view) {
		removeChoices(view);
		// The avatar becomes the picture to save, so pressing button1 stores the default image as
		// profile.jpg.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.avatar);
		photoBackground.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.avatar));
		((Button) findViewById(R.id.button1)).setVisibility(View.VISIBLE);

	}

	/**
	 * Records photoDirectory, the directory of the photo last saved by button1, in property 112;
	 * it writes no file itself.
	 */
	public void saveImage(View view) {
		AppDatabase.setProperty(this, 112, photoDirectory);
		Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
	}

	public void takephoto(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		removeChoices(view);
		// Without a camera app nothing happens; if the output file cannot be created, the error is
		// logged and the camera is not opened.
		if (intent.resolveActivity(getPackageManager()) != null) {
			File imageFile = null;
			try {
				imageFile = createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (imageFile != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(imageFile));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_GALLERY:
			if (resultCode == RESULT_OK) {
				// Resolves the picked content URI to a file path through the DATA column, then
				// decodes that file.
				String[] projection = { MediaStore.Images.Media.DATA };
				Uri selectedImages = data.getData();
				Cursor cursor = getContentResolver().query(selectedImages,
						projection, null, null, null);
				cursor.moveToFirst();
				int index = cursor.getColumnIndex(projection[0]);
				String imagePath = cursor.getString(index);
				cursor.close();
				bitmap = BitmapFactory.decodeFile(imagePath);

				// Halves each side, so 3000×2000 becomes 1500×1000; no EXIF rotation is applied on
				// this path.
				bitmap = scaleBitmap(bitmap, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
				BitmapDrawable backgroundImg = new BitmapDrawable(bitmap);
				photoView.setBackground(backgroundImg);
				((Button) findViewById(R.id.button1))
						.setVisibility(View.VISIBLE);

			}
			break;
		case REQUEST_CAMERA:
			// A cancelled camera leaves the output file empty, so nothing is shown.
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), Uri.parse(photoUri));
				// EXIF data is read from the plain file path, without the "file:" scheme
				orientation = readOrientation(Uri.parse(photoUri).getPath());
				// Scaling comes first, so the rotation works on the smaller 600×600 bitmap.
				bitmap = scaleBitmap(bitmap, 600, 600);
				bitmap = rotateBitmap(bitmap, orientation);
				BitmapDrawable backgroundImg = new BitmapDrawable(bitmap);
				photoView.setBackground(backgroundImg);
				((Button) findViewById(R.id.button1))
						.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			break;
		}

	}

	/**
	 * Returns the EXIF orientation tag, or 0 when it is absent, and also stores it in the
	 * orientation field.
	 */
	private int readOrientation(String filePath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		return orientation;
	}

	@Override
	public void onBackPressed() {
		LinearLayout view = (LinearLayout) findViewById(R.id.layoutchoices);
		// Back first hides an open choices panel; only the next press closes the screen.
		if (view.getVisibility() == View.VISIBLE)
			view.setVisibility(View.INVISIBLE);
		else
			finish();
	}

	private void loadProfilePhoto(String path) {
		try {
			// Looks for the same file name that saveBitmap writes into the directory it returns.
			File f = new File(path, "profile.jpg");
			Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
			BitmapDrawable background = new BitmapDrawable(getResources(), b);
			photoBackground.setBackgroundDrawable(background);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites imageDir/profile.jpg in private storage and returns the directory path, or null
	 * when the photo could not be written. The data is written as PNG, which ignores the quality
	 * value of 70.
	 */
	private String saveBitmap(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File photoFile = new File(directory, "profile.jpg");

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(photoFile);
			// A false result from compress counts as failure; the stream is still closed in
			// finally.
			if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns the directory, not the file, which is why loadProfilePhoto appends "profile.jpg"
		// itself.
		return directory.getAbsolutePath();
	}

	public void viewPhoto(View view) {
		removeChoices(view);
		// ViewPhotoActivity is started with no extras.
		Intent intent = new Intent(this, ViewPhotoActivity.class);
		startActivity(intent);
	}
}
