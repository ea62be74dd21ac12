/*
 * Builds a JPEG thumbnail of one image or video on a background thread and returns a file Uri to
 * it, or null on failure. For video it takes a mini thumbnail of filepath from ThumbnailUtils. For
 * other media it reads the Uri's stream twice: once for the bounds, then to decode at a sample
 * size from ImageReScaler. The bitmap is then rotated, using the provider's orientation for
 * content Uris and EXIF data otherwise. It is written at JPEG quality 90 into the file
 * CatfishPhotoStorage gives for mPinCode, and mContext is set to null before each return of
 * doInBackground.
 */
package com.bradera.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bradera.util.ExifRotateUtils;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageThumbnailer extends AsyncTask<Uri, Void, Uri> {

	private static final String TAG = "ImageThumbnailer";

	/**
	 * Base target size handed to calculateSampleSize after scaling by mCoefSize.
	 */
	private static final int REQUIRED_SIZE = 240;

	private Context mContext = null;
	private String mPinCode = null;
	private String mImagePath = null;
	private Uri mImageUri = null;
	private int mByteStreamType = 0;

	/**
	 * Only the video constructors set these; filepath feeds the video thumbnail, while rotation is
	 * still read from the Uri given to execute.
	 */
	private boolean video=false;
	private String filepath = null;

	/**
	 * Stays 1.0 for the constructors without coefSize, so the target is plain REQUIRED_SIZE.
	 */
	private float mCoefSize = 1.0f;

	/**
	 * Constructor
	 */
	public ImageThumbnailer(Context context, String pincode, int bytestreamtype) {
		mContext = context;
		mPinCode = pincode;
		mByteStreamType = bytestreamtype;
	}

	/**
	 * Constructor
	 */
	public ImageThumbnailer(Context context, String pincode, int bytestreamtype, float coefSize) {
		mContext = context;
		mPinCode = pincode;
		mByteStreamType = bytestreamtype;
		mCoefSize = coefSize;
	}

	/**
	 * Constructor
	 */
	public ImageThumbnailer(Context context, String pincode, int bytestreamtype, boolean video, String filepath) {
		this.filepath=filepath;
		this.video=video;
		mContext = context;
		mPinCode = pincode;
		mByteStreamType = bytestreamtype;
	}

	/**
	 * Constructor
	 */
	public ImageThumbnailer(Context context, String pincode, int bytestreamtype, boolean video, String filepath, float coefSize) {
		this.filepath=filepath;
		this.video=video;
		mContext = context;
		mPinCode = pincode;
		mByteStreamType = bytestreamtype;
		mCoefSize = coefSize;
	}

	/**
	 * Get the required rotation
	 */
	public static int getExifRotation(File file) {
		return ExifRotateUtils.getExifRotation(file);
	}

	/**
	 * Get the rotation recorded by the content provider, or 0 when it has none
	 */
	private int getContentRotation(Uri uri) {
		// Queries the single ORIENTATION column and returns 0 when there is no row, the value is
		// null, or the query throws; the cursor is closed in finally on every path.
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if ( c != null && c.moveToFirst() && !c.isNull(0) ) {
				return c.getInt(0);
			}
		} catch (Exception e) {
			Log.d(TAG, "no orientation for " + uri);
		} finally {
			if ( c != null ) {
				c.close();
			}
		}
		return 0;
	}

	@Override
	protected Uri doInBackground(Uri... params) {
		// Exactly one Uri is accepted; any other count throws before the try, so mContext is not
		// cleared in that case.
		if ( params.length != 1 ) {
			throw new IllegalArgumentException("We expect to process only one Uri");
		}

		Uri imageUri = params[0];
		Log.d(TAG, "path="+imageUri.getPath());
		try {

			// get the required size
			Bitmap rescaledImage = null;
			// For example, a coefficient of 1.5 gives round(1.5 * 240) = 360.
			int required_size = Math.round(mCoefSize * REQUIRED_SIZE);

			if(video==true) {

				try {
					// If no thumbnail can be made, the call on a throws, the catch below sets
					// rescaledImage to null, and the task returns null.
					Bitmap a = ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Video.Thumbnails.MINI_KIND);
					int sampleSize = ImageReScaler.calculateSampleSize(a.getWidth(), a.getHeight(), required_size);

					// Integer division by the sample size: if it is 2, a 512x384 frame becomes
					// 256x192.
					Bitmap b = Bitmap.createScaledBitmap(a, a.getWidth() / sampleSize, a.getHeight() / sampleSize, false);

					a.recycle();

					rescaledImage = b;
				}
				catch (Exception e) {
					rescaledImage = null;
				}

			}
			else{

				// decode size
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only decode fills outWidth and outHeight without allocating pixels; a
				// fresh stream is opened for the real decode because this one has been read.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(imageUri), null, options);

				int sampleSize = ImageReScaler.calculateSampleSize(options.outWidth, options.outHeight, required_size);

				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				// The decoder applies this sample size itself, so no separate scaling pass is
				// needed for images.
				bmOptions.inSampleSize = sampleSize;

				bmOptions.inJustDecodeBounds = false;
				bmOptions.inDither = false;
				bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// Decode the Bitmap and scale it
				rescaledImage = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(imageUri), null, bmOptions);
			}

			// Check if successful
			if ( rescaledImage==null ) {
				mContext = null;
				return null;
			}

			// ROTATE IMAGE IF NEEDED
			File fileTmp = new File(imageUri.getPath());
			int rotationRequired = ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())
					? getContentRotation(imageUri) : getExifRotation(fileTmp);
			if ( rotationRequired != 0 ) {
				Log.d(TAG, "ROTATE: " + rotationRequired);
				// Rotate image
				Matrix matrix = new Matrix();
				matrix.setRotate(rotationRequired);

				Bitmap oldImage = rescaledImage;
				// Rotating with a matrix swaps width and height at 90 or 270 degrees; the
				// unrotated bitmap is then recycled.
				rescaledImage = Bitmap.createBitmap(oldImage, 0, 0, oldImage.getWidth(), oldImage.getHeight(), matrix, true);
				oldImage.recycle();
			}

			// Generate the file to be stored
			File f = CatfishPhotoStorage.getDownloadThumbFile(mContext, mPinCode);
			FileOutputStream stream = new FileOutputStream(f);
			// The bitmap is recycled right after compression, so it must not be touched after this
			// point.
			rescaledImage.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			rescaledImage.recycle();
			try {
				stream.flush();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			mContext = null;
			return Uri.fromFile(f);

		} catch (FileNotFoundException e) {
			Log.e(TAG, "FAIL TO SAVE THE THUMBNAIL");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "FATAL ERROR WHEN CREATE THE THUMBNAIL");
			e.printStackTrace();
		}
		mContext = null;
		return null;
	}

}
