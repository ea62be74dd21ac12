/*
 * Loads friend profile thumbnails for ImageWorker, sized from a density-scaled dp value. For any
 * key other than the stored user pin it tries a stored thumbnail, then builds one, then decodes
 * the full profile photo at mBitmapSize. The key equal to the pin loads the user's own profile
 * photo instead. Any exception yields null, which the worker replaces with its default bitmap.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradera.media.CatfishPhotoStorage;
import com.dornebex.R;

public class FriendPhotoLoader extends ImageWorker {

    private static final String TAG = FriendPhotoLoader.class.getSimpleName();

    protected int mBitmapSize = 0;

    /**
     * Static, so the pin given to the second constructor is shared by every instance and stays set
     * when later instances are built with the first constructor.
     */
    protected static String mUserPin = null;

    public static final float DEFAULT_THUMBNAIL_SIZE = 48f;
    public static final float DEFAULT_PROFILEPHOTO_SIZE = 75f;



    public FriendPhotoLoader(Context context) {
        super(context);

        setLoadingImage(R.drawable.catfish_ic_photo_loading);
        setDefaultBitmap(R.drawable.catfish_ic_photo_loading);

        init();
    }

    public FriendPhotoLoader(Context context, String userPin) {
        super(context);
        mUserPin = userPin;

        setLoadingImage(R.drawable.catfish_ic_photo_loading);
        setDefaultBitmap(R.drawable.catfish_ic_photo_loading);

        init();
    }


    private void init() {

        setBitmapSize(DEFAULT_THUMBNAIL_SIZE);

    }

    public void setBitmapSize(float dpi) {

        // Converts dp to pixels with rounding: 48 dp at density 2.0 gives 48 * 2.0 + 0.5 = 96.5,
        // which truncates to 96; at density 1.5 it gives 72.
        mBitmapSize = (int)(dpi * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }



    private Bitmap processBitmap(String key) {
        Bitmap bitmap = null;

        //
        // DETERMINE MY PROFILEPHOTO IMAGE
        //
        try {

            if(mUserPin == null || !mUserPin.equals(key)) {
                bitmap = CatfishPhotoStorage.getFriendProfileThumbBitmap(mContext, key);


                if(bitmap == null) {
                    bitmap = CatfishPhotoStorage.makeFriendThumbProfile(mContext, key);
                    if(bitmap == null) {
                        bitmap = CatfishPhotoStorage.getFriendProfilePhotoBitmapOnly(mContext, key, mBitmapSize);
                    }
                }

            } else {


                bitmap = CatfishPhotoStorage.getUserProfilePhotoBitmap(mContext, null);
            }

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
