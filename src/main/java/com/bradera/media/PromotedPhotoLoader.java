/*
 * An ImageWorker that turns each request object into a photo ID string and loads that promoted
 * profile photo from CatfishPhotoStorage at mBitmapSize, returning null if loading throws.
 */
package com.bradera.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradera.util.ImageWorker;

public class PromotedPhotoLoader extends ImageWorker {

	public final static float DEFAULT_PROFILEPHOTO_SIZE = 75;
	public final static float DEFAULT_THUMBNAIL_SIZE = 48;
	/**
	 * Starts at 75, equal to DEFAULT_PROFILEPHOTO_SIZE; setBitmapSize changes it for later loads.
	 */
	private float mBitmapSize = 75;

	public PromotedPhotoLoader(Context context) {
		super(context);
	}

	private Bitmap processBitmap(String photoID) {
		Bitmap bitmap = null;
		try {
			bitmap = CatfishPhotoStorage.getPromotedProfilePhotoBitmapOnly(mContext, photoID, mBitmapSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		return processBitmap(String.valueOf(data));
	}

	/**
	 * @param bitmapSize the bitmapSize to set
	 */
	public void setBitmapSize(float bitmapSize) {
		mBitmapSize = bitmapSize;
	}
}
