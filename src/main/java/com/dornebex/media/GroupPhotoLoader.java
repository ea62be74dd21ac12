/*
 * Loads pool profile images from CatfishPhotoStorage, using the group icon as both the loading and
 * the default image. Exceptions are printed and turn into null, so the worker shows the default
 * bitmap; the grouped overload always returns null.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradera.media.CatfishPhotoStorage;
import com.dornebex.R;

public class GroupPhotoLoader extends ImageWorker {

    public GroupPhotoLoader(Context context) {
        super(context);

        setLoadingImage(R.drawable.catfish_ic_group);
        setDefaultBitmap(R.drawable.catfish_ic_group);
    }

    private Bitmap processBitmap(String key) {
        Bitmap bitmap = null;


        try {

            bitmap = CatfishPhotoStorage.getPoolProfilePhotoImage(mContext, key);

        } catch(Exception e) {

            e.printStackTrace();
            bitmap = null;
        }


        return bitmap;

    }

    @Override
    protected Bitmap processBitmap(Object datakey) {
        return processBitmap(String.valueOf(datakey));
    }

    @Override
    protected Bitmap processBitmap(Object data, boolean group) {
        // not supported by this loader
        return null;
    }

}
