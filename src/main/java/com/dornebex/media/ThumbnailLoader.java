/*
 * Loads download thumbnails by URL through CatfishPhotoStorage, fading them in over 500 ms. The
 * single-argument path uses getDownloadThumbBitmapOnly and the two-argument path uses the pool
 * variant; a null key returns null before either is called. The default constructor shows nothing
 * while loading and falls back to the df_no_thumimg resource.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradera.media.CatfishPhotoStorage;
import com.dornebex.R;

public class ThumbnailLoader extends ImageWorker {
    private static final String TAG = "ThumbnailLoader";

    public ThumbnailLoader(Context context) {
        super(context);

        // No loading image, so the view shows nothing until the load finishes or falls back.
        setLoadingImage(null);

        setImageFadeIn(true, 500);

        // The fallback is decoded once here, when the loader is created.
        setDefaultBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.df_no_thumimg));
    }

    public ThumbnailLoader(Context context, int holder) {
        super(context);

        setImageFadeIn(true, 500);

        setLoadingImage(holder);
        setDefaultBitmap(holder);
    }

    public ThumbnailLoader(Context context, Bitmap holder) {
        super(context);

        setImageFadeIn(true, 500);

        setLoadingImage(holder);
        setDefaultBitmap(holder);
    }

    /**
     * @param data must be URL
     */
    private Bitmap processBitmap(String data) {

        Bitmap bitmap = null;


        bitmap = CatfishPhotoStorage.getDownloadThumbBitmapOnly(mContext, data);



        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // null일 수도 있으므로 여기서 미리 걸러줌
        if (data == null) return null;
        // Without the check above, String.valueOf would turn null into the string "null" and send
        // it on as a URL.
        return processBitmap(String.valueOf(data));
    }

    private Bitmap processGroupPPBitmap(String data) {
        Bitmap bitmap = null;

        // The pool-based variant is used for the two-argument request; the boolean argument is not
        // used.
        bitmap = CatfishPhotoStorage.getDownloadThumbBitmapInPool(mContext, data);


        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object param1, boolean param2) {
        if (param1 == null) return null;    // null일 수도 있으므로 여기서 미리 걸러줌

        return processGroupPPBitmap(String.valueOf(param1));
    }

    /**
     * Clears every cached thumbnail held by the superclass cache.
     */
    public void clearCache() {
        super.getImageCache().clearCaches();
    }

    public void removeCache(String data) {
        super.getImageCache().removeCache(data);
    }


}
