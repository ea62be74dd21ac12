/*
 * Loads thumbnail-sized photos from CatfishPhotoStorage by the string form of the key. It keeps
 * the last delivered bitmap weakly as a one-entry local cache, paired with the base class's stored
 * key. Load errors give null, and the grouped overload always returns null; in both cases the
 * worker shows its default bitmap.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradera.media.CatfishPhotoStorage;

import java.lang.ref.WeakReference;
import com.dornebex.R;

public class CroppedPhotoLoader extends ImageWorker {


    /**
     * Held weakly, so a matching key can still miss once the bitmap has been garbage collected.
     */
    private WeakReference mLocalCache = null;

    public CroppedPhotoLoader(Context context) {
        super(context);

        setLoadingImage(R.drawable.catfish_ic_photo_loading);
        setDefaultBitmap(R.drawable.catfish_ic_photo_loading);
    }

    private Bitmap processBitmap(String key) {
        Bitmap bitmap = null;


        try {

            bitmap = CatfishPhotoStorage.getPhotoThumbSized(mContext, key);


        } catch(Exception e) {
            e.printStackTrace();
            bitmap = null;
        }


        if(bitmap == null) {

            return null;

        } else {

            return bitmap;
        }
    }



    @Override
    protected Bitmap processBitmap(Object datakey) {
        return processBitmap(String.valueOf(datakey));
    }

    @Override
    protected Bitmap processBitmap(Object datakey, boolean group) {
        return null;
    }


    public void clearLocalCache() {
        mLocalCache = null;
    }

    @Override
    protected Bitmap getBitmapFromLocalCache(Object datakey) {
        // Asking for any key other than the stored one drops the held bitmap before reporting a
        // miss.
        if(!this.isInLocalCache(String.valueOf(datakey))) {
            clearLocalCache();
            return null;
        }

        if(mLocalCache == null) {
            return null;
        }

        return (Bitmap) mLocalCache.get();
    }


    @Override
    protected void putBitmapInLocalCache(Object datakey, Bitmap bitmap) {
        super.putBitmapInLocalCache(datakey, bitmap);
        mLocalCache = new WeakReference(bitmap);
    }
}
