package com.dornebex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bradera.media.ImageReScaler;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Scales an image in the background and shows it in an ImageView held only weakly.
 */
class ChatsBottomBarView$AsyncLoadScaledBitmap
  extends ImageReScaler
{
  private WeakReference<ImageView> mImageView;
  
  public ChatsBottomBarView$AsyncLoadScaledBitmap(Context context, ImageView imageView, int size)
  {
    super(context, size);
    this.mImageView = new WeakReference<>(imageView);
  }
  
  public ChatsBottomBarView$AsyncLoadScaledBitmap(Context context, int size)
  {
    super(context, size);
  }
  
  protected void onPostExecute(Bitmap bitmap)
  {
    if ((bitmap == null) || (bitmap.isRecycled())) {
      return;
    }
    // A cancelled result is recycled because it will never be displayed.
    if (isCancelled())
    {
      bitmap.recycle();
      return;
    }
    ImageView imageView = (ImageView)this.mImageView.get();
    Log.d(ChatsBottomBarView.TAG, "bitmap=" + bitmap);
    if (imageView != null)
    {
      imageView.setImageBitmap(bitmap);
      return;
    }
    // The ImageView was collected, so the bitmap is freed rather than kept alive.
    bitmap.recycle();
  }
}
