/*
 * Lets the user replace a profile photo from the gallery or the camera, and keeps it for later
 * launches. onCreate shows the image saved in the directory held in AppDatabase property 112, and
 * it restores photoUri so that a pending camera result can still be read. takephoto and btnClick
 * start the camera or the picker. onActivityResult decodes the returned image, scales it to 600 by
 * 600, corrects a capture's EXIF orientation, shows it and reveals button1. Pressing button1
 * writes photoBitmap to app-private storage, records its directory under property 112 and returns
 * to MainActivity.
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
import android.view.View.OnClickListener;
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

public class ViewPhotoActivity extends BaseActivity implements OnClickListener
{

	private EditText nameInput;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * camera capture (2) from a gallery pick (1).
	 */
	static final int REQUEST_CAPTURE = 2;
	private static final int REQUEST_PICK = 1;
	private String photoUri;
	ImageView profileView;
	byte[] imageBytes;

    /**
     * Creates an empty, uniquely named .jpg in the shared Pictures directory for the camera to
     * fill, and sets photoUri as a side effect. An IOException from createTempFile propagates to
     * takephoto, which then skips the capture.
     */
    private File createImageFile() throws IOException {

        String imageName = "JPEG_";

        //Gets the external storage directory
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        //Creates a temporary file that the camera writes the picture to
        File tempImageFile = File.createTempFile(imageName, ".jpg", storageDir);

        // Kept as a "file:" URI string because onActivityResult parses it back with Uri.parse to
        // read the captured image. It is saved with the instance state, so a screen recreated
        // while the camera is open still has it when the camera returns.
        photoUri = "file:" + tempImageFile.getAbsolutePath();

        return tempImageFile;
    }
    
    /**
     * Builds one Matrix per EXIF orientation code. Normal and unknown codes, including the 0 that
     * readOrientation returns for an unreadable file, give back the same bitmap. Every
     * transforming case recycles the input, so callers must use only the returned bitmap, which is
     * null when the copy runs out of memory.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int orientation)
    {
          // Apply the correct orientation (recover mirroring, etc.)
          switch ( orientation )
          {
             case ExifInterface.ORIENTATION_NORMAL:
                  return bitmap;

             case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                  Matrix flipHorizontal = new Matrix();
                  flipHorizontal.setScale( -1, 1 );
                  return flipBitmap( bitmap, flipHorizontal );

             case ExifInterface.ORIENTATION_ROTATE_180:
                  Matrix rotate180 = new Matrix();
                  rotate180.setRotate( 180 );
                  return transformBitmap( bitmap, rotate180 );

             case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                  Matrix flipVertical = new Matrix();
                  // Rotating by 180 degrees maps (x, y) to (-x, -y), and the mirror then gives (x,
                  // -y): an upside-down flip.
                  flipVertical.setRotate( 180 );
                  flipVertical.postScale( -1, 1 );
                  return transformBitmap( bitmap, flipVertical );

             case ExifInterface.ORIENTATION_TRANSPOSE:
                  Matrix transpose = new Matrix();
                  // Rotating by 90 degrees maps (x, y) to (-y, x), and the mirror then gives (y,
                  // x), swapping rows and columns.
                  transpose.setRotate( 90 );
                  transpose.postScale( -1, 1 );
                  return transformBitmap( bitmap, transpose );

             case ExifInterface.ORIENTATION_ROTATE_90:
                  Matrix rotate90 = new Matrix();
                  rotate90.setRotate(  90 );
                  return transformBitmap( bitmap, rotate90 );

             case ExifInterface.ORIENTATION_TRANSVERSE:
                  Matrix transverse = new Matrix();
                  // Rotating by -90 degrees maps (x, y) to (y, -x), and the mirror then gives (-y,
                  // -x), reflecting across the other diagonal.
                  transverse.setRotate( -90 );
                  transverse.postScale( -1, 1 );
                  return transformBitmap( bitmap, transverse );

             case ExifInterface.ORIENTATION_ROTATE_270:
                  Matrix rotate270 = new Matrix();
                  rotate270.setRotate( -90 );
                  return transformBitmap( bitmap, rotate270 );

             default:
                  return bitmap;
          }
    }
    
    /**
     * Copies the bitmap through the matrix with filtering, then recycles the source. On
     * OutOfMemoryError the source is not recycled and null is returned.
     */
    private static Bitmap transformBitmap( Bitmap bitmap, Matrix matrix )
    {
       try
       {
          Bitmap transformedBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
          bitmap.recycle();
          return transformedBitmap;
       }
       catch( OutOfMemoryError e )
       {
          e.printStackTrace();
          return null;
       }
    }
    
    private static Bitmap flipBitmap( Bitmap bitmap, Matrix matrix )
    {
       try
       {
          Bitmap transformedBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
          bitmap.recycle();
          return transformedBitmap;
       }
       catch( OutOfMemoryError e )
       {
          e.printStackTrace();
          return null;
       }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the camera target saved by onSaveInstanceState; on a fresh start there is no
		// pending capture, so it is null.
		photoUri = savedInstanceState == null ? null : savedInstanceState.getString("photoUri");
		setContentView(R.layout.viewphotolayout);
		setupDrawer();
		setupMenuSlider();

		Button button = (Button)findViewById(R.id.button1);
		button.setOnClickListener(this);

		nameInput = (EditText)findViewById(R.id.editText1);

		TextView textView = (TextView)findViewById(R.id.titlebar);
		textView.setText(R.string.profile);
		FontApplier.applyFont(this, textView);

		photoView = (ImageView)findViewById(R.id.imageViewProfile);
		TextView tv = (TextView)findViewById(R.id.textViewChange);
		tv.setText(getResources().getString(R.string.changelabel));

		// photoView and profileView both refer to imageViewProfile: new results are drawn through
		// photoView, and the stored photo through profileView.
		profileView = (ImageView)findViewById(R.id.imageViewProfile);
		// If no profile.jpg is found in this directory, loadProfilePhoto catches the error and the
		// view keeps its layout background.
		String path = AppDatabase.getProperty(ViewPhotoActivity.this, 112, "");
		loadProfilePhoto(path);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoUri", photoUri);
	}

	/**
	 * Shows the panel of photo sources. removeChoices and onBackPressed hide it with INVISIBLE, so
	 * it keeps its layout space.
	 */
	public void openChoices(View view) {

    	LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layoutchoices);
    	linearLayout.setVisibility(View.VISIBLE);
    }

	public void removeChoices(View view) {

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layoutchoices);
		linearLayout.setVisibility(View.INVISIBLE);
	}

    ImageView photoView;
    int orientation;
    /**
     * Latest picked or captured image, already scaled to 600 by 600; it is null until a result
     * arrives, and it is what button1 saves.
     */
    Bitmap photoBitmap;
    String photoDirectory;
    /**
     * Records photoDirectory under property 112 without writing any file, so it only stores a
     * directory once onClick has set photoDirectory.
     */
    public void saveImage(View view) {

    	AppDatabase.setProperty(ViewPhotoActivity.this, 112, photoDirectory);
		Toast.makeText(ViewPhotoActivity.this, "Saved", Toast.LENGTH_SHORT).show();
    }

    public void btnClick(View view) {

    	Intent intent = new Intent(Intent.ACTION_PICK,
        		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
        startActivityForResult(intent, REQUEST_PICK); 

        removeChoices(view);
    }

    public void takephoto(View view) {

        Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        removeChoices(view);

        // resolveActivity returns null when no installed app can take pictures; then the click
        // only hides the choices.
        if (captureImage.resolveActivity(getPackageManager()) != null)
        {
            File imageFile = null;

            try
            {
                imageFile = createImageFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (imageFile != null)
            {
                // EXTRA_OUTPUT makes the camera write the full image to the temp file rather than
                // return a thumbnail in data, which is why REQUEST_CAPTURE reads from photoUri.
                captureImage.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(captureImage, REQUEST_CAPTURE);
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
        { 
	        case REQUEST_PICK:
	            if (resultCode == RESULT_OK) 
	            { 
	                // The content Uri is resolved to a file path through the MediaStore DATA
	                // column so that BitmapFactory can decode the file directly.
	                Uri selectedImageUri = data.getData();
	                String[] filePathColumn = { MediaStore.Images.Media.DATA };
	                Cursor cursor = getContentResolver().query(selectedImageUri, 
	                        filePathColumn, null, null, null);
	                cursor.moveToFirst();

	                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                String filePath = cursor.getString(columnIndex);
	                cursor.close();

	                photoBitmap = BitmapFactory.decodeFile(filePath);
	                // Picked images get no EXIF correction. createScaledBitmap ignores aspect
	                // ratio, so a 4000 by 3000 image is stretched to 600 by 600.
	                photoBitmap = scaleBitmap(photoBitmap, 600, 600);

	                BitmapDrawable d = new BitmapDrawable(photoBitmap); 
					photoView.setBackground(d);

					Button button = (Button)findViewById(R.id.button1);
					button.setVisibility(View.VISIBLE);

	            } 
	            break; 
	        case REQUEST_CAPTURE:
	        	if (resultCode != RESULT_OK)
	        	{
	        		break;
	        	}
	        	
	        	try {

		            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(photoUri));

		            // ExifInterface takes a file path, so the path part of the file: URI is
		            // passed.
		            orientation = readOrientation(Uri.parse(photoUri).getPath());
		            // Scaling runs before rotation, so a 90-degree turn works on 600 by 600 pixels
		            // and the result stays 600 by 600.
		            photoBitmap = scaleBitmap(photoBitmap, 600, 600);
		            photoBitmap = applyExifOrientation(photoBitmap, orientation);
		            BitmapDrawable d = new BitmapDrawable(photoBitmap);

		            photoView.setBackground(d);
					Button button = (Button)findViewById(R.id.button1);
					button.setVisibility(View.VISIBLE);
		        }
	        	catch (IOException e)
		        {
		            e.printStackTrace();
		        }
	        	break;
        }
	}

    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight)
    {
	    return Bitmap.createScaledBitmap(bitmapToScale, newWidth, newHeight, true);
    }

    /**
     * Returns the EXIF orientation tag, or 0 when the file cannot be read or has no tag; it also
     * stores the value in the orientation field.
     */
    private int readOrientation(String filePath)
    {
    	ExifInterface exif = null;

		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        orientation = exif != null ? exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, 0 ) : 0;

        return orientation;
    }
	/**
	 * Back first closes an open choice panel, and it finishes the activity only when the panel is
	 * not visible.
	 */
	@Override
    public void onBackPressed()
	{
		LinearLayout choices = (LinearLayout)findViewById(R.id.layoutchoices);
        if (choices.getVisibility() == View.VISIBLE) {
        	choices.setVisibility(View.INVISIBLE);
        	return;
        }

		finish();
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button1:
		        // saveProfileImage returns the directory path or null; photoDirectory copies it
		        // either way, so a later saveImage records the same value.
		        savedDirectory = saveProfileImage(photoBitmap);
		        photoDirectory = savedDirectory;
		        
		        // Returns to MainActivity only when the photo was written and the property write
		        // reports success.
		        if (savedDirectory != null && AppDatabase.setProperty(this, 112, savedDirectory)) {
			        Toast.makeText(ViewPhotoActivity.this, "Saved", Toast.LENGTH_SHORT).show();
			        Intent intent = new Intent(ViewPhotoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
		        };

			    break;
		}
	}

	/**
	 * Result of the last save attempt; it starts empty and becomes null after a failed write.
	 */
	String savedDirectory = "";
	 
	/**
	 * Writes the bitmap to imageDir/profile.jpg in app-private storage, replacing any earlier
	 * photo, and returns the directory, or null when the photo could not be written. PNG output
	 * ignores the quality argument of 70.
	 */
	private String saveProfileImage(Bitmap bitmapImage) {

		ContextWrapper cw = new ContextWrapper(this.getApplicationContext());

		String mFileName = "profile";
		// app-private "imageDir" directory
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File photoFile = new File(directory, mFileName + ".jpg");
		 
		FileOutputStream fos = null;
		try 
		{           
      		fos = new FileOutputStream(photoFile);
      		// Use the compress method on the BitMap object to write image to the OutputStream
      		if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
      			return null;
      		}
     	} 
		catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
	        // Runs on each path, including the early returns, so the stream is closed whether or
	        // not compress succeeded.
	        try {
	            if (fos != null) fos.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

		return directory.getAbsolutePath();
	}

	/**
	 * Decodes profile.jpg from imgPath and shows it as the background of profileView. A missing
	 * file is caught and logged, and the view stays as laid out.
	 */
	private void loadProfilePhoto(String imgPath) {
		try {

			File f = new File(imgPath, "profile.jpg");
		    Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
		    BitmapDrawable d = new BitmapDrawable(getResources(), b);
		    profileView.setBackgroundDrawable(d);
		}
		catch (FileNotFoundException e) {
		    e.printStackTrace();
		}
	}
}
