/*
 * Puts a bitmap decoded by the rescaling base task into a TouchImageView. The view is held only
 * through a weak reference, so a pending load does not keep it reachable.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.graphics.Bitmap;

import com.dornebex.media.TouchImageView;
import com.bradera.media.ImageReScaler;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

class AsyncLoadScaledBitmap extends ImageReScaler
{	
	private WeakReference mImageView;
	
	public AsyncLoadScaledBitmap(Context mContext, TouchImageView imgDisplay, int imageWidth)
	{
		super(mContext, imageWidth);
		mImageView = new WeakReference<TouchImageView>(imgDisplay);
	}
	
	@Override
	protected void onPostExecute(Bitmap image)
	{
		if(image == null)
			return;
		
		if (image.isRecycled())
            return;

        // A cancelled task's bitmap has no receiver, so it is recycled here. The same happens
        // below when the view has been collected.
        if (this.isCancelled())
        {
            image.recycle();
            return;
        }
        
        TouchImageView imageView = (TouchImageView)mImageView.get();
        
        Log.d(SlideImageViewerFragment.TAG, "bitmap=" + image);
        
        if (imageView != null)
            imageView.setImageBitmap(image);
        else
            image.recycle();
	}
}
