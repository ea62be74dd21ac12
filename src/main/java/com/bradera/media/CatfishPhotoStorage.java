/*
 * Keeps the app's photo, thumbnail, cache and wallpaper files on external storage under
 * mParentPath, hands out File handles for them and decodes them into Bitmaps, falling back to
 * bundled drawables when a file is missing. Most methods that touch files first call
 * isPhotoStorageMounted, which reads two static flags that updatePhotoStorageState sets from
 * Environment's storage state; startWatchingPhotoStorage sets them once and registers a receiver
 * that refreshes them on mount and unmount. Photos are replaced in two steps: a ...Temp method
 * makes an empty .temp file to write into, then a setTempTo... method deletes the permanent file
 * and renames the temp file over it.
 */
package com.bradera.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.bradera.pool.PoolDataStorage;
import com.bradera.pool.PoolLimitedDownloadExecutor;
import com.bradera.service.CatfishService;
import com.bradera.util.ExifRotateUtils;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * All members are static, so the class holds one shared storage state for the process; the
 * directory getters take a Context but build their paths only from mParentPath.
 */
public class CatfishPhotoStorage extends StorageDir {
	private static final String TAG = "CatfishPhotoStorage";
	
	/**
	 * These absolute paths are computed once, when the class is initialised, from the external
	 * storage root at that moment.
	 */
	public static final String mPoolParentPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.bradera/pool/";
	public static final String mPoolThumbnailPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.bradera/pool/thumbs/";
	public static final String mPoolProfilePicPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.bradera/pool/profile_pic/";
	public static final String mPoolThumbnailProfilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.bradera/pool/profile/";
	
	/**
	 * Root for every directory getter below: for example, getPhotoStorageDir appends "/files" and
	 * getThumbnailStorageDir appends "/thumbs".
	 */
	public static final String mParentPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.bradera";
	
	/**
	 * Non-null exactly while a receiver registered by startWatchingPhotoStorage is active; it lets
	 * start and stop each run only once.
	 */
	private static BroadcastReceiver mExternalStorageReceiver = null;
	/**
	 * Both flags start false, so until updatePhotoStorageState has run, isPhotoStorageMounted
	 * fails and every method that checks it returns null.
	 */
	public static boolean mExternalStorageAvailable = false;
    public static boolean mExternalStorageWriteable = false;
    /**
     * Last value handed out by UniqueThumbId.generate; it is static, so every UniqueThumbId
     * instance compares against the same value.
     */
    static long unique_thumb_id = 0;
	
	public static final float DEFAULT_PROFILEPHOTO_SIZE= 75; // 75 pixel
	public static final float DEFAULT_BIGTHUMBNAIL_SIZE= 75; // 75 pixel
	public static final float DEFAULT_THUMBNAIL_SIZE= 48; // 48 pixel
	public static final float DEFAULT_SMALLTHUMBNAIL_SIZE = 24; // 24 pixel
	
	/**
	 * Unlike the 75 and 48 sizes used for profile photos, these larger sizes feed the sticker
	 * getters and, as DEFAULT_EXTRALARGE_SIZE, the density-scaled bound in
	 * getDownloadThumbBitmapOnly.
	 */
	public static final float DEFAULT_LARGE_SIZE = 100;
	public static final float DEFAULT_SMALL_2_THUMBNAIL_SIZE = 32;
    public static final float DEFAULT_EXTRALARGE_SIZE = 120;
    public static final float DEFAULT_SUPER_EXTRALARGE_SIZE = 125;
    		
	
	public CatfishPhotoStorage() {
		
	}
	
	// Generates thumbnail ids from the current time, never returning the same value twice in a row
	public static class UniqueThumbId {

		public UniqueThumbId() {
		}
		
		/**
		 * Reads the clock and, if the reading equals the last stored id, waits 1 ms and reads
		 * again. For example, if the last id was 1000 and the clock still reads 1000, it waits
		 * until the clock reads 1001 and returns that.
		 */
		public long generate() {
			synchronized (this) {
	            long time;
	            do {
	            	time = System.currentTimeMillis();
	            	// Any reading that differs from the stored id ends the loop, including one
	            	// that is lower than the stored id.
	            	if (time != CatfishPhotoStorage.unique_thumb_id) break;
	            	// wait(1) works only because the lock on this object is held; an interrupt is
	            	// swallowed and the loop simply reads the clock again.
	            	try { wait(1); } catch (InterruptedException e) { }
	            } while (true);
	            // Storing the id before returning it is what makes the next call wait if the clock
	            // has not moved on.
	            CatfishPhotoStorage.unique_thumb_id = time;
	            return CatfishPhotoStorage.unique_thumb_id;
	        }
		}
		
	}
	
	//=============== GLOBAL ===============
	public static File getFriendPhotoFileForPoolPromote(Context context, String friendID){
		// Returns the friend's existing pff<id>.jpg from the photo directory, or null when storage
		// is not mounted or no such file exists.
		File file = null;
		
		File fileSRC = getFriendProfilePhotoFile(context, friendID);
		if(fileSRC == null) return null;
		file = fileSRC;
		
		return file;
	}
	
	/**
	 * Removes pff<id>.thumb.jpg and pff<id>.jpg. It returns false when storage is not mounted or
	 * no photo file exists, and true otherwise, whatever File.delete reports.
	 */
	public static boolean delFriendFoto(Context context, String friendID)
	{
		File photoFile = getFriendProfilePhotoFile(context, friendID);
		File thumbFile = getFriendProfileThumbFile(context, friendID);
		
		// The thumbnail is deleted before the photo check, so it is removed even when the call
		// goes on to return false.
		if(thumbFile != null) thumbFile.delete();
		
		if(photoFile == null) return false;
		
		if (!photoFile.exists()) {
            return true;
		} else {
			photoFile.delete();
			return true;
		}
		
	}
	
	/**
	 * Deletes img<id>.jpg from the image directory; getPromoteFriendProfilePhotoFile returns null
	 * when that file is absent, which yields false.
	 */
	public static boolean delPromotedFriendPhoto(Context context, String friendID)
	{
		File photoFile = getPromoteFriendProfilePhotoFile(context, friendID);
		
		if(photoFile != null) {
			photoFile.delete();
			return true;
		} else return false;
	}
	
	/**
	 * Always starts from an empty file: an existing file with the same name in the cache directory
	 * is deleted and recreated, so its old contents are lost. On IOException the error is logged
	 * and the File reference is still returned.
	 */
	public static File getCacheFile(Context context, String fileName) {
		File file = null;
		if(!isPhotoStorageMounted()) return null;
		
		try {
			File dir = new File(getCacheStorageDir(context));
		    dir.mkdirs();
		    
		    // A .nomedia file makes the Android media scanner skip the directory, so cached images
		    // stay out of the gallery.
		    File noMedia = new File(getCacheStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
              noMedia.createNewFile();
		    
		    file = new File(getCacheStorageDir(context), fileName);
		    if (file.exists()) {
		    	file.delete();
		    }
		    file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "Error:" + e.toString());
        }
		
		return file;
	}
	
	/**
	 * The Context is not used; the result is always mParentPath plus "/cache".
	 */
	public static String getCacheStorageDir(Context context){
		return mParentPath+"/cache";
	}
	
	/**
	 * Falls back to the df_pict drawable, rescaled to DEFAULT_THUMBNAIL_SIZE, whenever the file
	 * cannot be decoded or storage is not mounted.
	 */
	public static Bitmap getDownloadThumbBitmap(Context context, String fullPathedFileName) {
		Bitmap bm = null;
		
		bm = getDownloadThumbBitmapOnly(context, fullPathedFileName);
		
		if(bm == null) {
			// getIdentifier looks the drawable up by name in a fixed package name rather than in
			// context.getPackageName().
			int resId = context.getResources().getIdentifier("df_pict", "drawable", "com.bradera");
			bm = ImageReScaler.rescaleFromResources(context.getResources(), resId, DEFAULT_THUMBNAIL_SIZE);
		}
		
		return bm;
	}
	
	/**
	 * Same as getDownloadThumbBitmap, but the fallback is the df_pictgroup drawable, decoded at
	 * full size with no rescaling.
	 */
	public static Bitmap getDownloadThumbBitmapInPool(Context context, String fullPathedFileName) {
		Bitmap bm = getDownloadThumbBitmapOnly(context, fullPathedFileName);
		if(bm == null) {
			int resId = context.getResources().getIdentifier("df_pictgroup", "drawable", "com.bradera");
			bm = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		return bm;
	}
	
	/**
	 * Lets a caller supply the fallback from another package's Resources: the nopic_pool drawable
	 * is looked up in otherPackageName and decoded at full size.
	 */
	public static Bitmap getDownloadThumbBitmapInPool(Context context, String fullPathedFileName,
			Resources otherResources, String otherPackageName) {
		Bitmap bm = getDownloadThumbBitmapOnly(context, fullPathedFileName);
		if(bm == null) {
			int resId = otherResources.getIdentifier("nopic_pool", "drawable", otherPackageName);
			bm = BitmapFactory.decodeResource(otherResources, resId);
		}
		return bm;
	}
	
	/**
	 * Decodes the file named by a file: URI string, downsampled towards a density-scaled bound and
	 * turned upright using its EXIF rotation. Null or empty input, unmounted storage, a missing
	 * file, a malformed URI and out-of-memory all give null.
	 */
	public static Bitmap getDownloadThumbBitmapOnly(Context context, String fullPathedFileName) {
		Bitmap bitmap = null;
		
		if(fullPathedFileName == null || fullPathedFileName.isEmpty()) return null;
		if (!isPhotoStorageMounted()) {
			return null;
        }
		
		try {
			fullPathedFileName = fullPathedFileName.replace(" ", "%20");
			// new File(URI) accepts only an absolute, hierarchical file: URI; a bare path or
			// another scheme throws IllegalArgumentException, which the outer catch turns into
			// null.
			URI uri = new URI(fullPathedFileName);
			File file = new File(uri);
			if (!file.exists()) {
	            return null;
			}
			FileInputStream fileInputStream = null;
		    try {
		    	fileInputStream = new FileInputStream(file);
		    	BitmapFactory.Options options = new BitmapFactory.Options();
		    	// The first pass reads only outWidth and outHeight, without allocating pixels, so
		    	// the sample size can be chosen before the real decode.
		    	options.inJustDecodeBounds = true;
		    	BitmapFactory.decodeStream(fileInputStream, null, options);
		    	Resources r = context.getResources();
		        // The 120 bound is scaled by screen density and rounded: at density 2.0,
		        // 120*2.0+0.5 = 240.5, which truncates to 240 px; at density 1.5 it is 180.
		        int bm_size = (int) (DEFAULT_EXTRALARGE_SIZE*r.getDisplayMetrics().density + 0.5f);
		    	int sampleSize = ImageReScaler.calculateSampleSize(options.outWidth, options.outHeight, bm_size);
			    try {
			    	fileInputStream.close();
			    } catch (IOException e) {
			    	// do nothing
			    }
			    // The bounds pass has consumed the first stream, so the file is opened again for
			    // the pixel decode with fresh options.
			    fileInputStream = new FileInputStream(file);
			    options = new BitmapFactory.Options();
			    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			    options.inSampleSize = sampleSize;
			    options.inDither = false;
				bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
				
				// Read exif for rotation and update bitmap given the rotation
				int rotation = 0;
				// The EXIF rotation is read from the file itself; a nonzero angle, such as 90,
				// produces a rotated copy whose width and height are swapped.
				rotation = ExifRotateUtils.getExifRotation(file);
				if(rotation != 0) {
					Log.d(TAG, "ROTATE: "+rotation);
					// If decodeStream returned null and the rotation is nonzero, bitmap.getWidth
					// throws NullPointerException, which the outer catch turns into a null result.
					Matrix matrix = new Matrix();
					matrix.setRotate(rotation);
					// new bitmap
					Bitmap rotBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 
							matrix, true);
					// recycle old bitmap
					bitmap.recycle();
					bitmap = rotBitmap;
					
				}
				
		    } catch (FileNotFoundException e) {
		    	Log.e(TAG, "Error:" + e.toString());
		    } catch (OutOfMemoryError outOfM) {
		    	// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it is
		    	// logged and the method returns null rather than crashing.
		    	Log.e(TAG, "Encounter problem when decode bitmap");
		    	bitmap = null;
	        } finally {
		    	if (fileInputStream != null) {
		    		try {
		    			fileInputStream.close();
		    		} catch (IOException e) {
		    			// do nothing
		    		}
		    	}
		    }
		} catch (URISyntaxException e) {
			// These three failures (bad URI syntax, a URI that is not a usable file URI, and
			// null-related errors) all end in a null bitmap with nothing logged.
			bitmap = null;
		} catch (IllegalArgumentException e) {
			bitmap = null;
		} catch (NullPointerException e) {
			bitmap = null;
		}

		return bitmap;
		
	}
	
	/**
	 * Creates a fresh, empty thumbnail file named "ft" + uniqueID + "." + a UniqueThumbId value +
	 * ".jpg"; for uniqueID "7" and an id of 1234 that is ft7.1234.jpg.
	 */
	public static File getDownloadThumbFile(Context context, String uniqueID){
		File file = null;
		if(!isPhotoStorageMounted()) return null;
		
		// Adding the time-based id gives each download for the same uniqueID its own file, as long
		// as generate returns a new value.
		String fileName = "ft"+uniqueID+"."+new UniqueThumbId().generate()+".jpg";
		
		try {
			File dir = new File(getThumbnailStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getThumbnailStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
              noMedia.createNewFile();
		    
		    file = new File(getThumbnailStorageDir(context), fileName);
		    if (file.exists()) {
		    	file.delete();
		    }
		    file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "Error:" + e.toString());
        }
		
		return file;
	}
	
	/**
	 * Appends ".png" to the given name and truncates any existing file in the thumbnail directory,
	 * so the caller always writes into an empty file.
	 */
	public static File getDownloadThumbStream(Context context, String fileName){
		File file = null;
		if(!isPhotoStorageMounted()) return null;
		
		fileName = fileName + ".png";
		
		try {
			File dir = new File(getThumbnailStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getThumbnailStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
              noMedia.createNewFile();
		    
		    file = new File(getThumbnailStorageDir(context), fileName);
		    if (file.exists()) {
		    	file.delete();
		    }
		    file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "Error:" + e.toString());
        }
		
		return file;
	}
	
	/**
	 * Unlike the other directory getters, this points to a "download" folder directly under the
	 * external storage root, not under mParentPath.
	 */
	public static String getExternalDownloadDir(Context context){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/download";
	}
	
	public static String getImageStorageDir(Context context){
		return mParentPath+"/image";
	}
	
	/**
	 * Takes a plain file path, not a URI, and hands an existing file to ImageReScaler at
	 * DEFAULT_THUMBNAIL_SIZE; a missing file or any Exception gives null.
	 */
	public static Bitmap getPhotoThumbSized(Context context, String fullOffsettedPhotoPath)
	{
		Bitmap bmp = null;
		
	    if(!isPhotoStorageMounted()) return null;
	    
        try {
              File file = new File(fullOffsettedPhotoPath);
              if (file.exists()) {
            	  try {
            		  bmp = ImageReScaler.rescaleFromFilePath(context, file.getAbsolutePath(), DEFAULT_THUMBNAIL_SIZE);
            	  } finally {
            		  
            	  }
              }
        } catch (Exception e) {
              Log.e(TAG, "Error: " + e.toString());
        }
		
		return bmp;
	}
	
	/**
	 * Looks up a topic row by groupUuid and decodes the thumbnail whose file: URI is stored in its
	 * imagethumburi column. It returns null when no row matches; when a row matches, the
	 * df_pictgroup fallback applies.
	 */
	public static Bitmap getPoolPhotoInDBThread(Context context, String groupUuid) {
		PoolDataStorage poolDB = new PoolDataStorage(context);
		// Check if such id exist
		Cursor topicCursor = poolDB.getTopic(groupUuid);
		
		try {
			if(topicCursor.moveToFirst()) {
				// Only the first row is read, so if several rows match groupUuid, the first one
				// returned wins.
				return getDownloadThumbBitmapInPool(context, topicCursor.getString(topicCursor.getColumnIndex("imagethumburi")));
			} else {
				return null;
			} 
		} finally {
			topicCursor.close();
		}
	}
	
	/**
	 * Returns null without rescaling when the path does not exist; otherwise the photo is rescaled
	 * to DEFAULT_SMALLTHUMBNAIL_SIZE, and any Exception is logged and gives null.
	 */
	public static Bitmap getPoolProfilePhotoImage(Context context, String fullOffsetPhotoPath) {
		Bitmap bitmap = null;
		
		if (!isPhotoStorageMounted()) {
			return null;
        }
        
        try {
              File file = new File(fullOffsetPhotoPath);
              if (!file.exists()) return null;
              bitmap = ImageReScaler.rescaleFromFilePath(context, fullOffsetPhotoPath, DEFAULT_SMALLTHUMBNAIL_SIZE);
        } catch (Exception e) {
        	  Log.e(TAG, "Error: " + e.toString());
        }

        return bitmap;
	}
	
	/**
	 * Despite its name, this reads the friend photo pff<PIN>.jpg, not the promoted img<PIN>.jpg,
	 * with df_img_holder as the fallback drawable.
	 */
	public static Bitmap getPromoteBitmap(Context context, String friendPIN)
	{
		Bitmap bm = null;
		
		bm = getFriendProfilePhotoBitmap(context, friendPIN, context.getResources().getIdentifier("df_img_holder", "drawable", "com.bradera"));
		
		return bm;
	}
	
	/**
	 * Returns the existing img<PIN>.jpg in the image directory, after making sure the directory
	 * and its .nomedia exist; it returns null when the file is absent or on IOException.
	 */
	public static File getPromoteFriendProfilePhotoFile(Context context, String friendPIN){
		if (!isPhotoStorageMounted()) {
			return null;
        }
		
		String fileName = "img"+friendPIN+".jpg";
		try {
			File dir = new File(getImageStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getImageStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    File file = new File(getImageStorageDir(context), fileName);
		    
		    // A missing file gives null rather than creating one, so callers can treat null as
		    // meaning there is no promoted photo.
		    if (!file.exists()) {
                return null;
			} else {
                return file;
			}
			
	    } catch (IOException e) {
              
        }

        return null;
	}
	
	// Temporary Promote User Profile Photo before saving
	public static File getPromoteFriendProfilePhotoFileTemp(Context context, String friendPIN){
		// Any leftover .temp file is deleted and an empty one is created for the caller to write
		// into; setTempToPromoteFriendPhotoProfile later moves it into place. On IOException the
		// File reference is still returned.
		File file = null;
		if(!isPhotoStorageMounted()) return null;
		
		String fileName = "img"+friendPIN+".jpg"+".temp";
		try {
			File dir = new File(getImageStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getImageStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    file = new File(getImageStorageDir(context), fileName);
		    if (file.exists()) {
		    	Log.d(TAG, "Temporary File ("+fileName+") exists. Delete.");
		    	file.delete();
		    }
	    	
	    	if (!file.exists()) {
	            Log.d(TAG, "Create New Promote Friend Temporary Profile Photo: "+fileName);
	            file.createNewFile();
	        }
       
        } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }

        return file;
	}

	/**
	 * Tries three sources in order: the pool download directory, then the friend photo through
	 * getPromoteBitmap, then the df_img_holder drawable rescaled to DEFAULT_THUMBNAIL_SIZE.
	 */
	public static Bitmap getPromotedFriendProfilePhotoBitmapInPool(Context context, String friendPIN)
	{
		Bitmap bm = null;
		
		if (isPhotoStorageMounted()) {
			String fileName = "pff"+friendPIN+".jpg";
			// When the PIN is the current user's own, the user's file pf<PIN>.jpg is read instead
			// of pff<PIN>.jpg; for example, PIN "A1" gives pfA1.jpg for the user and pffA1.jpg for
			// anyone else.
			if(friendPIN != null && friendPIN.compareTo(CatfishService.getUserPIN()) == 0) {
				fileName = "pf"+CatfishService.getUserPIN()+".jpg";
			}
			
			// The file is looked up in PoolLimitedDownloadExecutor.mParentFilePath, not in this
			// class's photo directory.
			bm = ImageReScaler.rescaleFromFilePath(context, (new File(PoolLimitedDownloadExecutor.mParentFilePath, fileName).getAbsolutePath()), DEFAULT_THUMBNAIL_SIZE);
			if (bm == null) {	
				bm = getPromoteBitmap(context, friendPIN);
			}
		}
		
		// This last fallback also covers unmounted storage, since the first block is skipped
		// entirely in that case.
		if(bm == null) {
			int resId = context.getResources().getIdentifier("df_img_holder", "drawable", "com.bradera");
			bm = ImageReScaler.rescaleFromResources(context.getResources(), resId, DEFAULT_THUMBNAIL_SIZE);
		}
		
		return bm;
	}
	
	public static Bitmap getPromotedProfilePhotoBitmap(Context context, String friendPIN)
	{
		Bitmap bm = null;
		
		bm = getPromotedProfilePhotoBitmap(context, friendPIN, 
				context.getResources().getIdentifier("df_pict", "drawable", "com.bradera"));
		
		return bm;
	}
	
	/**
	 * Rescales img<PIN>.jpg to DEFAULT_PROFILEPHOTO_SIZE; if that fails and defaultDrawableId is
	 * not null, the drawable is rescaled to the same size, and otherwise the result is null.
	 */
	public static Bitmap getPromotedProfilePhotoBitmap(Context context, String friendPIN, Integer defaultDrawableId)
	{
		Bitmap bm = null;
		
		bm = getPromotedProfilePhotoBitmapOnly(context, friendPIN, DEFAULT_PROFILEPHOTO_SIZE);
		
		if(bm == null) {
			if(defaultDrawableId != null) bm = ImageReScaler.rescaleFromResources(context.getResources(), 
					defaultDrawableId.intValue(), DEFAULT_PROFILEPHOTO_SIZE); 
		}
		
		return bm;
	}
	
	/**
	 * The float and int overloads differ only in which rescaleFromFilePath overload receives
	 * pixelSize; the float DEFAULT_* constants select this float version.
	 */
	public static Bitmap getPromotedProfilePhotoBitmapOnly(Context context, String friendPIN, float pixelSize)
	{
		File profileFile = getPromoteFriendProfilePhotoFile(context, friendPIN);
		if (profileFile != null) {
			return ImageReScaler.rescaleFromFilePath(context, profileFile.getAbsolutePath(), pixelSize);
		} else return null;
	}
	
	public static Bitmap getPromotedProfilePhotoBitmapOnly(Context context, String friendPIN, int pixelSize)
	{
		File profileFile = getPromoteFriendProfilePhotoFile(context, friendPIN);
		if (profileFile != null) {
			return ImageReScaler.rescaleFromFilePath(context, profileFile.getAbsolutePath(), pixelSize);
		} else return null;
	}
	
	/**
	 * Resolves the sticker drawable by name in the caller's own package and rescales it with
	 * rescaleFromResourcesMini at DEFAULT_LARGE_SIZE.
	 */
	public static Bitmap getStickerIconThumbBitmap(Context context, String fileName) {
		Bitmap bm = null;
		int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
		bm = ImageReScaler.rescaleFromResourcesMini(context.getResources(), resId, DEFAULT_LARGE_SIZE);
		return bm;
	}
	
	public static String getStickerStorageDir(Context context){
		return mParentPath+"/filest";
	}
	
	/**
	 * Same lookup as getStickerIconThumbBitmap, but rescaled with rescaleFromResources at
	 * DEFAULT_SUPER_EXTRALARGE_SIZE.
	 */
	public static Bitmap getStickerThumbBitmap(Context context, String fileName) {
		Bitmap bm = null;
		
		int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
		bm = ImageReScaler.rescaleFromResources(context.getResources(), resId, DEFAULT_SUPER_EXTRALARGE_SIZE);
		
		return bm;
	}
	
	/**
	 * Read-only counterpart of getDownloadThumbStream: it returns name + ".png" only if that file
	 * already exists, and null otherwise, without creating or truncating it.
	 */
	public static File getThumbStream(Context context, String fileName){
		if (!isPhotoStorageMounted()) {
			return null;
        }
		
		fileName = fileName + ".png";
		try {
			File dir = new File(getThumbnailStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getThumbnailStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    File file = new File(getThumbnailStorageDir(context), fileName);
		    
		    if (file.exists()) {
                return file;
			}
			
	    } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }

        return null;
	}
	
	public static String getThumbnailStorageDir(Context context){
		return mParentPath+"/thumbs";
	}
	
	/**
	 * Uses the df_pict drawable as the fallback when the friend has no decodable pff<PIN>.jpg.
	 */
	public static Bitmap getFriendProfilePhotoBitmap(Context context, String friendPIN)
	{
		Bitmap bm = null;
		
		bm = getFriendProfilePhotoBitmap(context, friendPIN, 
				context.getResources().getIdentifier("df_pict", "drawable", "com.bradera"));
		
		return bm;
	}
	
	/**
	 * Rescales the friend photo to DEFAULT_THUMBNAIL_SIZE; only when that yields null, and
	 * defaultDrawableId is not null, does it rescale the drawable instead.
	 */
	public static Bitmap getFriendProfilePhotoBitmap(Context context, String friendPIN, Integer defaultDrawableId)
	{
		Bitmap bm = null;
		
		bm = getFriendProfilePhotoBitmapOnly(context, friendPIN, DEFAULT_THUMBNAIL_SIZE);
		
		if(bm == null) {
			if(defaultDrawableId != null) bm = ImageReScaler.rescaleFromResources(context.getResources(), 
					defaultDrawableId.intValue(), DEFAULT_THUMBNAIL_SIZE); 
		}
		
		return bm;
	}
	
	/**
	 * Logs the resolved path, then rescales it; a missing file or unmounted storage short-circuits
	 * to null before ImageReScaler is called.
	 */
	public static Bitmap getFriendProfilePhotoBitmapOnly(Context context, String friendPIN, float pixelSize)
	{
		File profileFile = getFriendProfilePhotoFile(context, friendPIN);
		if (profileFile != null) {
			Log.d(TAG, "getFriendProfilePhotoBitmap PATH="+profileFile.getAbsolutePath());
			return ImageReScaler.rescaleFromFilePath(context, profileFile.getAbsolutePath(), pixelSize);
		} else return null;
	}
	
	public static Bitmap getFriendProfilePhotoBitmapOnly(Context context, String friendPIN, int pixelSize)
	{
		File profileFile = getFriendProfilePhotoFile(context, friendPIN);
		if (profileFile != null) {
			Log.d(TAG, "getFriendProfilePhotoBitmap PATH="+profileFile.getAbsolutePath());
			return ImageReScaler.rescaleFromFilePath(context, profileFile.getAbsolutePath(), pixelSize);
		} else return null;
	}
	
	/**
	 * Lookup-only: it ensures the photo directory and its .nomedia exist, then returns pff<id>.jpg
	 * only if that file exists.
	 */
	public static File getFriendProfilePhotoFile(Context context, String friendID){
		if (!isPhotoStorageMounted()) {
			// SDCard File Storage is not mounted
			return null;
        }
		
		// For friendID "42" this is pff42.jpg; the thumbnail and temp variants elsewhere are
		// pff42.thumb.jpg and pff42.jpg.temp in the same directory.
		String fileName = "pff"+friendID+".jpg";
		try {
			File dir = new File(getPhotoStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getPhotoStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    File file = new File(getPhotoStorageDir(context), fileName);
		    
		    if (!file.exists()) {
                return null;
			} else {
                return file;
			}
			
	    } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }

        return null;
	}
	
	/**
	 * Unlike getFriendProfilePhotoFile, this creates an empty pff<id>.jpg when none exists and
	 * keeps an existing file as it is. On IOException the File reference is still returned.
	 */
	public static File createFriendProfilePhotoFile(Context context, String friendID){
		if (!isPhotoStorageMounted()) {
			return null;
        }
		
		String fileName = "pff"+friendID+".jpg";
		File file = null;
		try {
			File dir = new File(getPhotoStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getPhotoStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    file = new File(getPhotoStorageDir(context), fileName);
		    
		    if (!file.exists()) {
			    Log.d(TAG, "Create New Friend Profile Photo: "+fileName);
                file.createNewFile();
			} 
			
	    } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }

        return file;
	}
	
	// Create Thumbnail for downloaded Friend
	public static File createFriendProfileThumbFile(Context context, String friendID){
		// Returns pff<id>.thumb.jpg, creating it empty if absent; saveFriendProfileThumbBitmap
		// then writes the JPEG into it.
		if (!isPhotoStorageMounted()) {
			// SDCard File Storage is not mounted
			return null;
        }
		
		String fileName = "pff"+friendID+".thumb.jpg";
		File file = null;
		try {
			File dir = new File(getPhotoStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getPhotoStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    file = new File(getPhotoStorageDir(context), fileName);
		    
		    if (!file.exists()) {
			    Log.d(TAG, "Create New Friend Profile Photo: "+fileName);
                file.createNewFile();
			} 
			
	    } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }

        return file;
	}
	
	// Temporary Save Friends Profile Photo before saving
	public static File getFriendProfilePhotoFileTemp(Context context, String friendID){
		// Deletes any leftover pff<id>.jpg.temp and creates an empty one;
		// setTempToFriendPhotoProfile later moves it over pff<id>.jpg. On IOException this variant
		// returns null.
		if (!isPhotoStorageMounted()) {
			return null;
        }
		
		String fileName = "pff"+friendID+".jpg"+".temp";
		try {
			File dir = new File(getPhotoStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getPhotoStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    File file = new File(getPhotoStorageDir(context), fileName);
		    
             // The delete comes first so that createNewFile, which does nothing when the file
             // already exists, always produces a new empty file.
             if (file.exists()) {
            	Log.d(TAG, "Temporary File ("+fileName+") exists. Delete.");
  		    	file.delete();
  		    }
      	    	
			if (!file.exists()) {
			    Log.d(TAG, "Create New Friend Temporary Profile Photo: "+fileName);
                file.createNewFile();
			}
			
            return file;
			
	    } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }

        return null;
	}
	
	/**
	 * Decodes pff<id>.thumb.jpg at full resolution, with no sampling; a missing file, unmounted
	 * storage or OutOfMemoryError gives null.
	 */
	public static Bitmap getFriendProfileThumbBitmap(Context context, String friendID)
	{
		File thumbProfileFile = getFriendProfileThumbFile(context, friendID);
		
		if (thumbProfileFile == null) return null;
		
		Bitmap bmp = null;
		
        if (thumbProfileFile.exists()) {
		    FileInputStream fileInputStream = null;
		    try {
			    fileInputStream = new FileInputStream(thumbProfileFile);
			    // ARGB_8888 with dithering off keeps the stored pixels unchanged, at four bytes
			    // per pixel.
			    BitmapFactory.Options options = new BitmapFactory.Options();
			    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			    options.inDither = false;
				bmp = BitmapFactory.decodeStream(fileInputStream, null, options);
				
		    } catch (FileNotFoundException e) {
		    	Log.e(TAG, "Error:" + e.toString());
		    } catch (OutOfMemoryError outOfM) {
		    	Log.e(TAG, "Encounter problem when decode bitmap");
	        } finally {
		    	if (fileInputStream != null) {
		    		try {
		    			fileInputStream.close();
		    		} catch (IOException e) {
		    			// do nothing
		    		}
		    	}
		    }
			        	
        }

		return bmp;
	}
	
	/**
	 * Lookup-only twin of createFriendProfileThumbFile: it returns the thumbnail only if it
	 * exists, and null otherwise.
	 */
	public static File getFriendProfileThumbFile(Context context, String friendID){
		if (!isPhotoStorageMounted()) {
			return null;
        }
		
		String fileName = "pff"+friendID+".thumb.jpg";
		try {
			File dir = new File(getPhotoStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getPhotoStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    File file = new File(getPhotoStorageDir(context), fileName);
		    
		    if (!file.exists()) {
                return null;
			} else {
                return file;
			}
			
	    } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }

        return null;
	}
	
	/**
	 * The Context is ignored; user photos (pf), friend photos and thumbnails (pff) and their .temp
	 * files all live here.
	 */
	public static String getPhotoStorageDir(Context context){
		return mParentPath+"/files";
	}
	
	public static String getThemesStorageDir(Context context){
		return mParentPath+"/themes";
	}
	
	/**
	 * Uses the df_pict drawable as the fallback for the user's own photo.
	 */
	public static Bitmap getUserProfilePhotoBitmap(Context context)
	{
		Bitmap bm = null;
		
		bm = getUserProfilePhotoBitmap(context, context.getResources().getIdentifier("df_pict", "drawable", "com.bradera"));
		
		return bm;
	}
	
	/**
	 * Rescales pf<userPIN>.jpg to DEFAULT_THUMBNAIL_SIZE, falling back to the given drawable at
	 * the same size when that yields null and the id is not null.
	 */
	public static Bitmap getUserProfilePhotoBitmap(Context context, Integer defaultDrawableId)
	{
		Bitmap bm = null;
		
		bm = getUserProfilePhotoBitmapOnly(context, DEFAULT_THUMBNAIL_SIZE);
		
		if(bm == null) {
			if(defaultDrawableId != null) bm = ImageReScaler.rescaleFromResources(context.getResources(), 
					defaultDrawableId.intValue(), DEFAULT_THUMBNAIL_SIZE); 
		}
		
		return bm;
	}
	
	/**
	 * Builds the path directly without checking that the file exists, so a missing file is left to
	 * rescaleFromFilePath to handle.
	 */
	public static Bitmap getUserProfilePhotoBitmapOnly(Context context, float pixelSize)
	{
		Bitmap bitmap = null;
		
		if(!isPhotoStorageMounted()) return null;
		// Without a PIN there is no file name to build, so null is returned before any path is
		// formed.
		if (CatfishService.getUserPIN() == null) {
			return null;
		}
		
		String fileName = "pf"+CatfishService.getUserPIN()+".jpg";
		File file = new File(getPhotoStorageDir(context), fileName);
		bitmap = ImageReScaler.rescaleFromFilePath(context, file.getAbsolutePath(), pixelSize);

		return bitmap;
	}
	
	/**
	 * Creates an empty pf<userPIN>.jpg when absent, so a non-null result does not mean a photo has
	 * been saved yet. On IOException the File reference is still returned.
	 */
	public static File getUserProfilePhotoFile(Context context){
		File file = null;
		if(!isPhotoStorageMounted()) {
			Log.e(TAG, "Error: SDCard is NOT MOUNTED");
			return null;
		}
		
		String fileName = "pf"+CatfishService.getUserPIN()+".jpg";
	    try {
              File dir = new File(getPhotoStorageDir(context));
              dir.mkdirs();
              File noMedia = new File(getPhotoStorageDir(context), ".nomedia");
              if(!noMedia.exists())
                    noMedia.createNewFile();
              file = new File(getPhotoStorageDir(context), fileName);
              if (!file.exists()) {
            	  Log.d(TAG, "Create New User Profile Photo: "+fileName);
                  file.createNewFile();
              } 
        } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }
		
		return file;
	}
	
	// Temporary Save User Profile Photo(pf) before saving
	public static File getUserProfilePhotoFileTemp(Context context){
		// Gives the caller a fresh empty pf<userPIN>.jpg.temp to write into;
		// setTempToUserPhotoProfile promotes it.
		File file = null;
		if(!isPhotoStorageMounted()) {
			Log.e(TAG, "Error: SDCard is NOT MOUNTED");
			return null;
		}
		
		String fileName = "pf"+CatfishService.getUserPIN()+".jpg"+".temp";
		try {
			File dir = new File(getPhotoStorageDir(context));
		    dir.mkdirs();
		    
		    File noMedia = new File(getPhotoStorageDir(context), ".nomedia");
		    
		    if(!noMedia.exists())
                noMedia.createNewFile();
		    
		    file = new File(getPhotoStorageDir(context), fileName);
		    if (file.exists()) {
		    	Log.d(TAG, "Temporary File ("+fileName+")exists. Delete.");
		    	file.delete();
		    }
	    	
	    	if (!file.exists()) {
	            Log.d(TAG, "Create New User Temporary Profile Photo:"+fileName);
	            file.createNewFile();
	        }
       
        } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
              // Unlike the promote temp getter, an IOException here yields null, so callers never
              // get a file that was not created.
              return null;
        }

        return file;
	}
	
	/**
	 * Goes through getUserProfilePhotoFile, so the file is created empty if needed before being
	 * wrapped in a file: Uri.
	 */
	public static Uri getUserProfilePhotoFileUri(Context context){
		File file = getUserProfilePhotoFile(context);
		if(file == null) return null;
		else return Uri.fromFile(file);
	}
	
	/**
	 * Returns wp<userPIN>.jpg in the themes directory, creating it empty if absent; on IOException
	 * the File reference is still returned.
	 */
	public static File getWallpaperRoomFile(Context context){
		File file = null;
		if(!isPhotoStorageMounted()) {
			Log.e(TAG, "Error: SDCard is NOT MOUNTED");
			return null;
		}
		
		String fileName = "wp"+CatfishService.getUserPIN()+".jpg";
	    try {
              File dir = new File(getThemesStorageDir(context));
              dir.mkdirs();
              File noMedia = new File(getThemesStorageDir(context), ".nomedia");
              if(!noMedia.exists())
                    noMedia.createNewFile();
              file = new File(getThemesStorageDir(context), fileName);
              if (!file.exists()) {
            	  Log.d(TAG, "Create New User Profile Photo: "+fileName);
                  file.createNewFile();
              } 
        } catch (IOException e) {
              Log.e(TAG, "Error:" + e.toString());
        }
		
		return file;
	}
	
	/**
	 * Requires both flags, so read-only media also counts as not mounted and makes even the
	 * read-only getters return null.
	 */
	public static boolean isPhotoStorageMounted(){
		if(!mExternalStorageAvailable) Log.e(TAG, "External Storage is not available");
		if(!mExternalStorageWriteable) Log.e(TAG, "External Storage is not writable");
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}
	
	//=============== PUBLIC ===============
	public static Bitmap makeFriendThumbProfile(Context context,
            String friendPIN) {
		// Rescales pff<PIN>.jpg to DEFAULT_SMALLTHUMBNAIL_SIZE, saves the result as
		// pff<PIN>.thumb.jpg and returns it; it returns null when rescaling fails and then writes
		// nothing.
		Bitmap bitmap = null;
		
		if (!isPhotoStorageMounted()) {
			return null;
        }
        
		String fileName = "pff"+friendPIN+".jpg";
        
        File file = new File(getPhotoStorageDir(context), fileName);
        
	    bitmap = ImageReScaler.rescaleFromFilePath(context, file.getAbsolutePath(), DEFAULT_SMALLTHUMBNAIL_SIZE);
	    
	    if (bitmap == null) return null;
	    
	    saveFriendProfileThumbBitmap(context, friendPIN, bitmap);
        
        return bitmap;
	}
	
	/**
	 * The fileName parameter is passed on as the friend id, so the target is
	 * pff<fileName>.thumb.jpg. The bitmap is written as JPEG at quality 100, and any write
	 * Exception is silently ignored.
	 */
	public static void saveFriendProfileThumbBitmap(Context context, String fileName, Bitmap bitmap) {
		File file = createFriendProfileThumbFile(context, fileName);
        if (file == null) return;
		FileOutputStream fileOutputStream = null;
        try {
        	fileOutputStream = new FileOutputStream(file);
        	// compress writes into the file that createFriendProfileThumbFile created or already
        	// had; a FileOutputStream opened this way truncates the old contents first.
        	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
        } finally {
        	if (fileOutputStream != null) {
        		try {
        			fileOutputStream.close();
        		} catch (IOException e) {
        		}
        	}
        }

	}
	
	/**
	 * Promotes pff<id>.jpg.temp to pff<id>.jpg and rebuilds the thumbnail from the new photo; it
	 * does nothing when there is no temp file.
	 */
	public static void setTempToFriendPhotoProfile(Context context, String friendID) {
		File fileTemp = new File(getPhotoStorageDir(context), "pff"+friendID+".jpg"+".temp");
		File fileParm = new File(getPhotoStorageDir(context), "pff"+friendID+".jpg");
		File fileThumb = new File(getPhotoStorageDir(context), "pff"+friendID+".thumb.jpg");
		
		if(!fileTemp.exists()) return;

		if(fileTemp.exists()) {
			// The old photo is deleted before renameTo, so the rename has no existing target to
			// overwrite; if the rename fails, the friend is left with no photo file.
			fileParm.delete();
			fileTemp.renameTo(new File(getPhotoStorageDir(context), "pff"+friendID+".jpg"));
			
			if(fileThumb.exists()) fileThumb.delete();
			
			// The stale thumbnail is removed first, so that when makeFriendThumbProfile cannot
			// decode the new photo, no outdated thumbnail remains.
			makeFriendThumbProfile(context, friendID);
		}
	}
	
	/**
	 * Same delete-then-rename promotion for img<id>.jpg.temp in the image directory, without any
	 * thumbnail step.
	 */
	public static void setTempToPromoteFriendPhotoProfile(Context context, String friendID) {
		File fileTemp = new File(getImageStorageDir(context), "img"+friendID+".jpg"+".temp");
		File fileParm = new File(getImageStorageDir(context), "img"+friendID+".jpg");
		
		if(!fileTemp.exists()) return;

		if(fileTemp.exists()) {
			fileParm.delete();
			fileTemp.renameTo(new File(getImageStorageDir(context), "img"+friendID+".jpg"));
			
		}
	}
	
	
	/** Save and Rename Temporary Profile pf&lt;PIN&gt;.jpg.temp to pf&lt;PIN&gt;.jpg for User's Profile Photo */
	public static void setTempToUserPhotoProfile(Context context) {
		// User Profile Photo
		File fileTemp = new File(getPhotoStorageDir(context), "pf"+CatfishService.getUserPIN()+".jpg"+".temp");
		// The user PIN is read again for each name, so the temp and target names match only if the
		// PIN does not change between these calls.
		File fileParm = new File(getPhotoStorageDir(context), "pf"+CatfishService.getUserPIN()+".jpg");
		
		if(!fileTemp.exists()) return;

		if(fileTemp.exists()) {
			fileParm.delete();
			fileTemp.renameTo(new File(getPhotoStorageDir(context), "pf"+CatfishService.getUserPIN()+".jpg"));
			
		}
	}
	
	/**
	 * Registers a single process-wide receiver for mount and unmount broadcasts and then reads the
	 * current state at once, since the receiver fires only on later changes.
	 */
	public static void startWatchingPhotoStorage(Context context) {
	    // If a BroadcastReceiver already exists, we're already watching the receiver, so
	    // just return.
	    if (mExternalStorageReceiver != null) {
	        return;
	    }
	    // The receiver ignores the intent's details apart from logging them, and simply re-reads
	    // the whole storage state.
	    mExternalStorageReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	 Log.d(TAG, "----Storage: "+intent.getData()+", ACTION: "+intent.getAction());
	        	 updatePhotoStorageState();
	        }
	    };
	
	    // Create a filter listening for mount and unmount messages.
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
	    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
	    // Media mount broadcasts carry a file: URI as their data, and an IntentFilter with actions
	    // but no data scheme does not match intents that carry data, so this line is needed for
	    // the receiver to fire.
	    filter.addDataScheme("file");
	    // The receiver stays registered on this Context until stopWatchingPhotoStorage is called.
	    context.registerReceiver(mExternalStorageReceiver, filter);
	
	    // Initialize initial state at first check
	    updatePhotoStorageState();
	}

	// Stop watching the storage mount/unmount broadcast intents.
	public static void stopWatchingPhotoStorage(Context context) {
	    // The receiver must be unregistered from the same Context that registered it; clearing the
	    // field afterwards allows a later startWatchingPhotoStorage to register again.
	    if (mExternalStorageReceiver == null) {
	        return;
	    }
	    context.unregisterReceiver(mExternalStorageReceiver);
	    mExternalStorageReceiver = null;
	}

	/**
	 * Maps Environment's state onto the two flags: MEDIA_MOUNTED sets both to true,
	 * MEDIA_MOUNTED_READ_ONLY sets only mExternalStorageAvailable, and any other state clears
	 * both.
	 */
	static void updatePhotoStorageState() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        mExternalStorageAvailable = false;
	        mExternalStorageWriteable = false;
	    }
	}
	
	
	
}
