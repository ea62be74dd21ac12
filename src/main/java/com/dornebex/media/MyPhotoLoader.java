/*
 * Loads the current user's profile photo from CatfishPhotoStorage at a pixel size converted from
 * dp; the key passed in is never used to choose the photo. Each bitmap put into the cache is also
 * held through a weak reference. getBitmapFromLocalCache returns that bitmap only while
 * isInLocalCache accepts the key; otherwise it drops the reference. setBitmapSize only affects
 * loads that happen after it is called.
 */
package com.dornebex.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import com.dornebex.R;

public class MyPhotoLoader extends ImageWorker {
    private static final String TAG = "MyPhotoLoader";


    public static final float DEFAULT_PROFILEPHOTO_SIZE = 75;

    public static final float DEFAULT_THUMBNAIL_SIZE = 48;

    /**
     * Pixel size requested from storage; init and setBitmapSize set it.
     */
    private int mBitmapSize = 0;

    /**
     * Holds the last cached bitmap weakly, so the garbage collector can still reclaim it.
     */
    private WeakReference mLocalCache = null;

    public MyPhotoLoader(Context context) {
        super(context);

        setLoadingImage(R.drawable.df_img_holder);
        setDefaultBitmap(R.drawable.df_img_holder);

        init();
    }

    private void init() {
        Resources resources = mContext.getResources();
        // Converts dp to px, where the added 0.5 rounds when cast; 48 dp at density 2.0 gives
        // 96.5, which becomes 96.
        float thumbnail_size = DEFAULT_THUMBNAIL_SIZE * resources.getDisplayMetrics().density +
                0.5f;

        mBitmapSize = (int) thumbnail_size;
    }

    /**
     * The parameter is ignored, so every key yields the same user photo.
     */
    private Bitmap processBitmap(String param) {

        Bitmap bitmap = null;

        try {
            bitmap = CatfishPhotoStorage.getUserProfilePhotoBitmapOnly(mContext, mBitmapSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            Log.e(TAG, "fail to get My Photo Profile");
            return null;
        }
        return bitmap;
    }

    public void clearLocalCache() {
        mLocalCache = null;
    }

    @Override
    protected Bitmap getBitmapFromLocalCache(Object param) {
        String url = String.valueOf(param);
        // A key that the cache no longer reports also clears the weak reference, so a stale bitmap
        // is not returned later.
        if (!isInLocalCache(url)) {
            clearLocalCache();
            return null;
        }

        if (mLocalCache == null) {
            return null;
        }

        // Returns null once the bitmap has been collected.
        return (Bitmap)mLocalCache.get();
    }


    /**
     * 내 프로필 사진 비트맵을 가져온다.
     *
     * @param data 사용되지 않음
     * @return 내 프로필 사진 비트맵, 없으면 null
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        return processBitmap(String.valueOf(data));
    }

    @Override
    protected Bitmap processBitmap(Object data, boolean isGroupMember) {
        // The group-member variant never produces a bitmap.
        return null;
    }

    @Override
    protected void putBitmapInLocalCache(Object param, Bitmap bitmap) {
        super.putBitmapInLocalCache(param, bitmap);

        // Replaces any earlier reference, so only the latest bitmap is tracked.
        mLocalCache = new WeakReference<Bitmap>(bitmap);
    }

    public void setBitmapSize(float size) {
        Resources resources = mContext.getResources();
        // For example, 75 dp at density 3.0 gives 225.5, which becomes 225 px.
        float bitmap_size = size * resources.getDisplayMetrics().density + 0.5f;

        mBitmapSize = (int) bitmap_size;
    }
}
