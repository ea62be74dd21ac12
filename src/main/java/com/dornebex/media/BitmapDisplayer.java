/*
 * Runs on the UI thread to show a fetched bitmap, or the loader's stub drawable when the bitmap is
 * null.
 */
package com.dornebex.media;

import android.graphics.Bitmap;

class BitmapDisplayer implements Runnable
{
	 final UrlImageLoader loader;
    Bitmap bitmap;
    PhotoToLoad photoToLoad;
        public BitmapDisplayer(UrlImageLoader loader,Bitmap bmp, PhotoToLoad p){bitmap=bmp;photoToLoad=p;this.loader=loader;}
        public void run()
        {	
            // Skips the update if the view has since been bound to another URL.
            if(loader.imageViewReused(photoToLoad))
                return;
            if(bitmap!=null)
            	photoToLoad.imageView.setImageBitmap(bitmap);
            else
            	photoToLoad.imageView.setImageResource(loader.mStub_id);
        }
    }
