/*
 * Decodes images from files, resources or content URIs into bitmaps scaled down toward a requested
 * pixel size, and rotates file and URI images by their stored orientation. Each decode reads the
 * bounds first, asks calculateSampleSize for a subsampling factor, then decodes at that factor in
 * ARGB_8888. Failures, including running out of memory, come back as null rather than being
 * thrown. The class is also an AsyncTask that runs rescaleFromUri for a single Uri on a background
 * thread, using the size given to its constructor.
 */
package com.bradera.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bradera.util.ExifRotateUtils;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageReScaler extends AsyncTask<Uri, Integer, Bitmap>{
	
	private static final String TAG="ImageReScaler";
	/**
	 * Target size in pixels that doReScaleUri passes to rescaleFromUri for the background task.
	 */
	private int mRequiredSize;
	private Context mContext=null;

	
	public ImageReScaler(Context context,int requiredSize) {
		mContext=context;
		mRequiredSize=requiredSize;
	}
	
	/**
	 * Picks the decode subsampling factor for a square target of reqsize by reqsize. It first
	 * takes the smaller of the rounded height and width ratios, then raises the factor by one
	 * until the decoded pixel count fits in twice the target area. Example: 4000x3000 with reqsize
	 * 1080 gives ratios 3 and 4, so 3; 12,000,000/9 is about 1.33 M, under 2,332,800, so 3 stands.
	 * For 8000x1000 with reqsize 1000 the ratios give 1, then 8 M/4 = 2 M fits, so the result is
	 * 2.
	 */
	public static int calculateSampleSize(int srcwidth,int srcheight,int reqsize) {
		
		// Raw height and width of image
	    final int height = srcheight;
	    final int width = srcwidth;
	    final int reqWidth=reqsize;
	    final int reqHeight=reqsize;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);

	        // Choose the smallest ratio as inSampleSize value
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    
	    // ini digunakan untuk membatasi bitmap menjadi lebih kecil jika diperlukan
	    // katakanlah, ukuran reqsize=1080 x 1080 dimana total pixel=1.1 M * 4 byte/pixel = 4.5 Mb / bitmap
	    // jumlah pixel hasil decode dibatasi maksimal 2 x reqsize x reqsize
	    float sourcePixels=width*height;
	    float reqPixels=reqWidth*reqHeight*2;
	    // The loop only raises the factor. It stops as soon as width*height divided by the factor
	    // squared is at most 2*reqsize squared.
	    while ((sourcePixels/(inSampleSize*inSampleSize))>reqPixels)
	    	inSampleSize=inSampleSize+1;

	    return inSampleSize;
	}
	
	public static int getExifRotation(File imageFile) {
		    return ExifRotateUtils.getExifRotation(imageFile);
	}

	/**
	 * Finds the rotation in degrees for a Uri. Non-content schemes are treated as file paths and
	 * read from EXIF, while content Uris are queried for the MediaStore orientation column. A
	 * missing row, a failed query or any exception gives 0, and the cursor is closed in every
	 * case.
	 */
	private static int getUriRotation(Context context, Uri uri) {
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return getExifRotation(new File(uri.getPath()));
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Orientation not available: " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public static Bitmap rescaleFromFilePath(Context context, String filePath, float percentDP) {
		Log.d(TAG, "rescaleFromFilePath");
		float density = context.getResources().getDisplayMetrics().density;    
		// Converts dp to pixels with rounding: 100 dp at density 2.75 gives 275.5, which truncates
		// to 275.
		int requiredSize = (int) (percentDP * density + 0.5f);
		
		Log.d(TAG, "rescaleFromFilePath:"+filePath+" pixels="+requiredSize);
		return rescaleFromFilePath(filePath, requiredSize);
	}

	public static Bitmap rescaleFromFilePath(String filePath, int requiredSize) {
		return rescaleFromFilePath(filePath, requiredSize, 0);
	}
	
	/**
	 * Decodes in two passes. The bounds pass reads only width and height; an unreadable file
	 * leaves them at 0, which returns null before any pixel memory is allocated.
	 */
	public static Bitmap rescaleFromFilePath(String filePath, int requiredSize, int suggestedRotation) {
		try {
			Log.d(TAG, "cek filepath");
			if (filePath==null) {
				return null;
			}
			Log.d(TAG, "filepath pass");
			// Decode image size
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath,options);
			Log.d(TAG, "cek sanity");
			if (options.outWidth==0 || options.outHeight==0) {
				return null;
			}
			Log.d(TAG, "sanity pass");
			int inSampleSize=calculateSampleSize(options.outWidth, options.outHeight, requiredSize);
			 
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize=inSampleSize;
			decodeOptions.inJustDecodeBounds = false;
		    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        decodeOptions.inDither = false;						// Just in case we set this
	        decodeOptions.inTargetDensity = 0;					// Just in case we set this
			Log.d(TAG,"Decoded File="+filePath+", scale="+inSampleSize);
			
			Bitmap bitmapSource= BitmapFactory.decodeFile(filePath, decodeOptions);
			File fileDecode=new File(filePath);
			// EXIF rotation wins; suggestedRotation is used only when the file reports 0.
			int degreeRotation=getExifRotation(fileDecode);
			if (degreeRotation==0) {
				degreeRotation=suggestedRotation;
			}
			if (degreeRotation!=0) {
				Log.d(TAG,"ROTATE: "+degreeRotation);
				Matrix matrix = new Matrix();
				matrix.setRotate(degreeRotation);
				// The rotated copy replaces the source, which is recycled at once to free its
				// pixels.
				Bitmap rotated=Bitmap.createBitmap(bitmapSource, 0, 0, bitmapSource.getWidth(), bitmapSource.getHeight(), matrix, true);
				bitmapSource.recycle();
				bitmapSource=rotated;
			}
			
			return bitmapSource;
			
		}
		catch (OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so this separate catch is what turns a
			// too-large decode into a null result.
			Log.e(TAG, "Encounter problem when decode bitmap");
			return null;			
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "Please see the log");
			return null;
		}
	}
	
	
	public static Bitmap rescaleFromResources(Context context,int resid,float percentDP) {
		return rescaleFromResources(context.getResources(),resid,percentDP);
	}
	
	/**
	 * Same two-pass decode for a drawable resource, with the size given in dp. No rotation is
	 * applied.
	 */
	public static Bitmap rescaleFromResources(Resources res,int resid,float percentDP) {

		float density = res.getDisplayMetrics().density;    
		int requiredSize = (int) (percentDP * density + 0.5f);

		try {
			
			// Decode image size
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resid,options);
			if (options.outWidth==0 || options.outHeight==0) {
				return null;
			}
			int inSampleSize=calculateSampleSize(options.outWidth, options.outHeight, requiredSize);
			 
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize=inSampleSize;
			decodeOptions.inJustDecodeBounds = false;
		    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        decodeOptions.inDither = false;						// Just in case we set this
	        decodeOptions.inTargetDensity = 0;					// Just in case we set this
		    
			Bitmap bmReScaled=BitmapFactory.decodeResource(res, resid, decodeOptions);
			return bmReScaled;
			
		}
		catch (OutOfMemoryError e) {
			Log.e(TAG, "Encounter problem when decode bitmap");
			return null;			
		}
		catch(Exception ex) {
			return null;
		}
	}

	
	/**
	 * Like rescaleFromResources, but the resource is never decoded at full size.
	 */
	public static Bitmap rescaleFromResourcesMini(Resources res,int resid,float percentDP) {

		float density = res.getDisplayMetrics().density;    
		int requiredSize = (int) (percentDP * density + 0.5f);

		try {
			
			// Decode image size
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resid,options);
			if (options.outWidth==0 || options.outHeight==0) {
				return null;
			}
			int inSampleSize=calculateSampleSize(options.outWidth, options.outHeight, requiredSize);
			 
			// A factor of 1 becomes 2, halving both dimensions; for example, a 100x100 resource
			// decodes to 50x50.
			if (inSampleSize==1) {
				// In this case, we try scale down bitmap dimension by at least 2
				inSampleSize=2;
			}
			
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize=inSampleSize;
			decodeOptions.inJustDecodeBounds = false;
		    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        decodeOptions.inDither = false;						// Just in case we set this
	        decodeOptions.inTargetDensity = 0;					// Just in case we set this
		    
			Bitmap bmReScaled=BitmapFactory.decodeResource(res, resid, decodeOptions);
			return bmReScaled;
			
		}
		catch (OutOfMemoryError e) {
			Log.e(TAG, "Encounter problem when decode bitmap");
			return null;			
		}
		catch(Exception ex) {
			return null;
		}
	}

	/**
	 * Same two-pass decode, reading from the content resolver so both file and content Uris work.
	 * Rotation comes from getUriRotation, not from a caller hint.
	 */
	public static Bitmap rescaleFromUri(Context context, Uri imageUri, int requiredSize) {

		if (imageUri==null) {
			return null;
		}

		try {

			// Decode image size
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageUri), null, options);

			if (options.outWidth == 0 || options.outHeight == 0) {
				return null;
			}
			int inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, requiredSize);

			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = inSampleSize;
			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			decodeOptions.inDither = false;                        // Just in case we set this
			decodeOptions.inTargetDensity = 0;                    // Just in case we set this

			// A new stream is opened for the second pass because the bounds pass has already read
			// through the first one.
			Bitmap bmReScaled = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageUri), null, decodeOptions);
			int degreeRotation = getUriRotation(context, imageUri);
			if (degreeRotation != 0) {
				Log.d(TAG, "ROTATE: " + degreeRotation);
				Matrix matrix = new Matrix();
				matrix.setRotate(degreeRotation);
				Bitmap rotated = Bitmap.createBitmap(bmReScaled, 0, 0, bmReScaled.getWidth(), bmReScaled.getHeight(), matrix, true);
				bmReScaled.recycle();
				bmReScaled = rotated;
			}
			Log.d(TAG,"rescale complete");
			return bmReScaled;

		} catch (OutOfMemoryError e) {
			Log.e(TAG, "Encounter problem when decode bitmap");
			return null;
		} catch (FileNotFoundException ex) {
			// openInputStream throws this when the Uri cannot be opened; the method returns null,
			// as it does for the other failures.
			Log.e(TAG, "File Not found: " + ex.toString());
			return null;
		} catch (Exception ex) {
			Log.e(TAG, "Exception: see stacktrace");
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	protected Bitmap doInBackground(Uri... params) {
		// Exactly one Uri is accepted; any other count throws.
		if (params.length!=1) {
			throw new IllegalArgumentException("We expect to process only one Uri");
		}
		
		Log.d(TAG,"Rescale: Uri="+params[0].toString());
		
		// Checking before the decode skips the work entirely. Checking after it means a cancelled
		// task recycles its finished bitmap and returns null instead of handing it on.
		if (isCancelled())
			return null;
		Bitmap bmReScaled=doReScaleUri(params[0]);
		if (isCancelled()) {
			if (bmReScaled!=null)
				bmReScaled.recycle();
			return null;
		}
		return bmReScaled;
	}
	
    /**
     * Protected so a subclass can change how the Uri is decoded. The default uses the
     * constructor's context and size.
     */
    protected Bitmap doReScaleUri(Uri uri) {
		return rescaleFromUri(mContext, uri, mRequiredSize);
    }
	
}
