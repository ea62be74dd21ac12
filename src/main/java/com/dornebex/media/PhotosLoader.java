/*
 * A background task that loads one URL's bitmap through UrlImageLoader, stores it in the shared
 * memory cache, and hands it to a BitmapDisplayer on the UI thread.
 */
package com.dornebex.media;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bradera.util.Log;

class PhotosLoader implements Runnable {
	final UrlImageLoader loader;
    PhotoToLoad photoToLoad;
    PhotosLoader(UrlImageLoader loader,PhotoToLoad photoToLoad){this.loader=loader;this.photoToLoad=photoToLoad;}
   
    @Override
    public void run()
    {
    
    	Log.d(UrlImageLoader.TAG,"masuk photoloader");
        // Bails out before the slow fetch if the view was already rebound.
        if(loader.imageViewReused(photoToLoad))
            return;
        Bitmap bmp = loader.getBitmap(photoToLoad.url);
        loader.mMemoryCache.put(photoToLoad.url, bmp);
        // Checked again because the view may have been rebound during the fetch; the bitmap stays
        // cached either way.
        if(loader.imageViewReused(photoToLoad))
            return;
        BitmapDisplayer bd = new BitmapDisplayer(loader,bmp, photoToLoad);
        // Requires the view's context to be an Activity; any other context makes this cast throw.
        Activity a=(Activity)photoToLoad.imageView.getContext();
        a.runOnUiThread(bd);
    }
}
