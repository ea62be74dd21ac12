package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Patterns;

import com.bradera.media.CatfishPhotoStorage;

public class StickerResourceLoader extends ImageWorker {
    private static final String TAG = "StickerResourceLoader";

    public StickerResourceLoader(Context context) {
        super(context);

        setImageFadeIn(true, 500);

        // The placeholder is looked up by sticker icon name, not by a drawable id.
        Bitmap df_img_holder = CatfishPhotoStorage.getStickerIconThumbBitmap(mContext, "df_img_holder");

        setLoadingImage(df_img_holder);
        setDefaultBitmap(df_img_holder);
    }

    public StickerResourceLoader(Context context, int holder) {
        super(context);

        setImageFadeIn(true, 500);

        setLoadingImage(holder);
        setDefaultBitmap(holder);
    }

    public StickerResourceLoader(Context context, Bitmap holder) {
        super(context);

        setImageFadeIn(true, 500);

        setLoadingImage(holder);
        setDefaultBitmap(holder);
    }

    /**
     * @param data Sticker Thumb Resource Name 또는 URL
     */
    private Bitmap processBitmap(String data) {

        Bitmap bitmap = null;

        if (Patterns.WEB_URL.matcher(data).matches() || data.contains("file://")) {
            bitmap = CatfishPhotoStorage.getDownloadThumbBitmapOnly(mContext, data);
        } else {
            bitmap = CatfishPhotoStorage.getStickerThumbBitmap(mContext, data);
        }

        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object param) {
        return processBitmap(String.valueOf(param));
    }

    private Bitmap processGroupPPBitmap(String param) {
        if (Patterns.WEB_URL.matcher(param).matches() || param.contains("file://")) {
            // Same routing as the single-argument path, but URLs are loaded through the pool-based
            // variant; the boolean argument is ignored.
            return CatfishPhotoStorage.getDownloadThumbBitmapInPool(mContext, param);
        }
        return CatfishPhotoStorage.getStickerThumbBitmap(mContext, param);
    }

    @Override
    protected Bitmap processBitmap(Object param1, boolean param2) {
        return processGroupPPBitmap(String.valueOf(param1));
    }

    /**
     * Empties the image cache shared through the superclass.
     */
    public void clearCache() {
        super.getImageCache().clearCaches();
    }

    /**
     * Evicts one key, so the next request reloads it.
     */
    public void removeCache(String data) {
        super.getImageCache().removeCache(data);
    }


}
