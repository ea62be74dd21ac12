/*
 * Loads sticker thumbnails from a file path through CatfishPhotoStorage.getPhotoThumbSized,
 * printing any exception and returning null on failure.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradera.media.CatfishPhotoStorage;

public class StickerPathLoader extends ImageWorker {
    private static final String TAG = "StickerPathLoader";

    public StickerPathLoader(Context context) {
        super(context);
    }

    /**
     * @param data 스티커 이미지 경로
     */
    private Bitmap processBitmap(String data) {

        Bitmap bitmap = null;

        try {
            bitmap = CatfishPhotoStorage.getPhotoThumbSized(mContext, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object param) {
        // String.valueOf turns a null key into "null" rather than throwing.
        return processBitmap(String.valueOf(param));
    }

    @Override
    protected Bitmap processBitmap(Object param1, boolean param2) {
        // The two-argument variant never produces a bitmap.
        return null;
    }


}
