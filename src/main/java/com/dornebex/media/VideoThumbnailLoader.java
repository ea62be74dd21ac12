/*
 * An ImageWorker that makes a thumbnail from a video URI string and rotates it by the file's Exif
 * rotation. Each constructor enables a 500 ms fade-in. Both processBitmap overrides turn their
 * data into a string and route it to the private method, so the forceStretched flag has no effect.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.bradera.util.ExifRotateUtils;
import com.bradera.util.Log;

import java.io.File;

public class VideoThumbnailLoader extends ImageWorker {

	private static final String TAG = "VideoThumbnailLoader";
	
	
	public VideoThumbnailLoader(Context context) {
		super(context);
        setImageFadeIn(true, 500);
    }
	
	public VideoThumbnailLoader(Context context, int resId){
		super(context);
        setImageFadeIn(true, 500);
        // The same resource serves as the loading image and the default bitmap.
        setLoadingImage(resId);
        setDefaultBitmap(resId);
	}
	
	public VideoThumbnailLoader(Context context, Bitmap bmp){
		super(context);
        setImageFadeIn(true, 500);
        // The same bitmap serves as the loading image and the default bitmap.
        setLoadingImage(bmp);
        setDefaultBitmap(bmp);
	}
	
	  /**
  	 *  Creates a thumbnail of a video, rotated by its Exif rotation
  	 * @param data has to be an Uri of a video file
  	 * @return the thumbnail, or null on error
  	 */
  	private Bitmap processBitmap(String data) {
  		
  		Log.d(TAG, "Video path: " + data);
  		
  		Bitmap video_thumbnail = null;
  		Uri data_uri = Uri.parse(data);
  		Matrix mat = new Matrix();
		File f = new File(data_uri.getPath());
		
		int rotate = ExifRotateUtils.getExifRotation(f);
		try{
			video_thumbnail = 
					ThumbnailUtils.createVideoThumbnail(data_uri.getPath(), 
												3); 
			
			// Rotates only when a rotation is present; with no rotation the thumbnail is returned
			// as created.
			if (rotate != 0) {
				
				mat.setRotate(rotate);
				
				// A filtered, rotated copy; the original is recycled right after to free its
				// pixels.
				Bitmap bmp = 
						Bitmap.createBitmap(video_thumbnail, 0, 0, video_thumbnail.getWidth(), 
								video_thumbnail.getHeight(), mat, true);
				
				video_thumbnail.recycle();
				video_thumbnail = bmp;
			}
		}catch (Exception e) {
			// Any exception yields null; for example, a null thumbnail with a nonzero rotation
			// fails at getWidth and ends up here.
			Log.e(TAG, "Error: " + e.toString());
			video_thumbnail = null;
		}
		
		return video_thumbnail;
		
	}
	
	public void clearCache(){
		getImageCache().clearCaches();
	}
	
	public void removeCache(String path){
		getImageCache().removeCache(path);
	}
	 
	@Override
	protected Bitmap processBitmap(Object data) {
		
		// String.valueOf turns a null argument into the string "null" rather than throwing.
		return processBitmap(String.valueOf(data));
	}
	@Override
	protected Bitmap processBitmap(Object data, boolean forceStretched) {
		
		return processBitmap(String.valueOf(data));
	}
	
}
