/*
 * A front end over two ImageWorker loaders keyed by user id: loadFriendPhoto calls go to
 * mFriendPhotoLoader and loadUserPhoto calls to mMyPhotoLoader. Each load overload checks its
 * arguments and returns ImageWorker.IMAGELOAD_DONE without loading when the id or view is missing.
 * Cache, placeholder and start/stop calls are forwarded to one or both loaders as each method
 * shows.
 */
package com.dornebex.media;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bradera.model.User;
import com.bradera.util.Log;
import com.dornebex.R;

public class UserPhotoLoader {
	
	private static final String TAG = "UserPhotoLoader";

	private FriendPhotoLoader mFriendPhotoLoader = null;
	private MyPhotoLoader mMyPhotoLoader = null;

	public UserPhotoLoader(Context context,  ImageCache.ImageCacheParams cacheParams){
		mFriendPhotoLoader = new FriendPhotoLoader(context);
		mMyPhotoLoader = new MyPhotoLoader(context);

    	// Only the friend loader gets an ImageCache here, and only when the context is a
    	// FragmentActivity; the own-photo loader is not given one in this constructor.
    	if(context instanceof FragmentActivity){
    		mFriendPhotoLoader.setImageCache(ImageCache.findOrCreateCache((FragmentActivity)context, cacheParams));
    	}
		
		    	
		// Both loaders start with the same placeholder; setLoadingImage later changes both.
		mFriendPhotoLoader.setLoadingImage(R.drawable.default_user_avatar_big);
		mMyPhotoLoader.setLoadingImage(R.drawable.default_user_avatar_big);
		
	}
	
	
	public void clearCache() {
		Log.d(TAG, "clearCache");
		// The two loaders are cleared differently: the friend loader through its ImageCache, the
		// own-photo loader through clearLocalCache.
		mFriendPhotoLoader.getImageCache().clearCaches();
		mMyPhotoLoader.clearLocalCache();
	}
	  
	public int loadFriendPhoto(String userId, ImageView imageView){
		// Stays IMAGELOAD_DONE when a null id or view means nothing is loaded.
		int ret = ImageWorker.IMAGELOAD_DONE;
		if(userId != null && imageView != null){
			ret = mFriendPhotoLoader.loadImage(userId, imageView);
		}
		return ret;
	}
	
	public int loadFriendPhoto(String userId, ImageView imageView, boolean fadeInEnabled){
		int ret = ImageWorker.IMAGELOAD_DONE;
		if(userId != null && imageView != null){
			ret = mFriendPhotoLoader.loadImage(userId, imageView, fadeInEnabled);
		}
		return ret;
	}
	
	public int loadFriendPhoto(User user, ImageView imageView){
		int ret = ImageWorker.IMAGELOAD_DONE;
		// The User overloads also require a non-null id, since that id is the load key.
		if(user != null && user.getId() != null && imageView != null){
			ret = mFriendPhotoLoader.loadImage(user.getId(), imageView);
		}
		return ret;
	}
	
	public int loadFriendPhoto(User user, ImageView imageView, boolean fadeInEnabled){
		int ret = ImageWorker.IMAGELOAD_DONE;
		if(user != null && user.getId() != null&& imageView != null){
			ret = mFriendPhotoLoader.loadImage(user.getId(), imageView, fadeInEnabled);
		}
		return ret;
	}

	public int loadUserPhoto(String userId, ImageView imageView){
		int ret = ImageWorker.IMAGELOAD_DONE;
		// Each loadUserPhoto overload logs a distinct tag so the called variant shows up in logs.
		Log.d(TAG, "loadUserPhoto3");
		if(userId != null && imageView != null){
			ret = mMyPhotoLoader.loadImage(userId, imageView);
		}
		return ret;
	}
	
	public int loadUserPhoto(String userId, ImageView imageView, boolean fadeInEnabled){
		int ret = ImageWorker.IMAGELOAD_DONE;
		Log.d(TAG, "loadUserPhoto4");
		if(userId != null && imageView != null){
			ret = mMyPhotoLoader.loadImage(userId, imageView, fadeInEnabled);
		}
		return ret;
	}
	
	public int loadUserPhoto(User user, ImageView imageView){
		int ret = ImageWorker.IMAGELOAD_DONE;
		Log.d(TAG, "loadUserPhoto1");
		if(user != null && user.getId() != null && imageView != null){
			ret = mMyPhotoLoader.loadImage(user.getId(), imageView);
		}
		return ret;
	}
	
	public int loadUserPhoto(User user, ImageView imageView, boolean fadeInEnabled){
		int ret = ImageWorker.IMAGELOAD_DONE;
		Log.d(TAG, "loadUserPhoto2");
		if(user != null && user.getId() != null&& imageView != null){
			ret = mMyPhotoLoader.loadImage(user.getId(), imageView, fadeInEnabled);
		}
		return ret;
	}

	
	public void removeCache(String key) {
		// A null or empty key is ignored here, while removeCacheFriendPhoto passes its key on
		// unchecked.
		if (key != null && !key.isEmpty()) {
	     mFriendPhotoLoader.getImageCache().removeCache(key);
	     mMyPhotoLoader.getImageCache().removeCache(key);
		}
	}
	
	public void removeCacheFriendPhoto(String key) {
	     mFriendPhotoLoader.getImageCache().removeCache(key);
	}
	  
   public void setImageFadeIn(boolean fadeIn, int fadeDuration){
	   // Fade settings go only to the friend loader; the own-photo loader keeps its own.
	   mFriendPhotoLoader.setImageFadeIn(fadeIn, fadeDuration);
   }
	  
	  
	 
	 
	public void setLoadingImage(int resId){
		mFriendPhotoLoader.setLoadingImage(resId);
		mMyPhotoLoader.setLoadingImage(resId);
	}
	  
	
	  
	/**
	 * Sets the exit flag to false so that pending work can be completed.
	 */
	public void start() {
		// Both loaders get the same exit flag, so start and stop affect friend and own photos
		// together.
		mFriendPhotoLoader.setExitTasksEarly(false);
		mMyPhotoLoader.setExitTasksEarly(false);
	}
	
	/**
	 * Sets the exit flag to true so that pending work exits early.
	 */
	public void stop() {
		mFriendPhotoLoader.setExitTasksEarly(true);
		mMyPhotoLoader.setExitTasksEarly(true);
	    
	}


}
