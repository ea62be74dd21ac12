package com.dornebex.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.dornebex.media.SingleFriendPhotoLoader;

/**
 * Photo loader that always draws into the profile ImageView given at construction. The view
 * argument is ignored.
 */
class ProfileFriendActivity$SingleLocalImageLoader
  extends SingleFriendPhotoLoader
{
  private ImageView mIvProfilePict;
  
  public ProfileFriendActivity$SingleLocalImageLoader(Context context, ImageView ivProfilePict)
  {
    super(context);
    this.mIvProfilePict = ivProfilePict;
  }
  
  protected void setImageBitmap(ImageView view, Bitmap bitmap)
  {
    // A null bitmap leaves the current image unchanged.
    if (bitmap != null) {
      if (this.mFadeInBitmap)
      {
        // fade from transparent into the loaded photo
        ColorDrawable startDrawable = new ColorDrawable(android.R.color.transparent);
        BitmapDrawable endDrawable = new BitmapDrawable(this.mContext.getResources(), bitmap);
        Drawable[] layers = new Drawable[2];
        layers[0] = startDrawable;
        layers[1] = endDrawable;
        // Layer 0 is the start and layer 1 the end. The cross-fade runs over getFadeInTime()
        // milliseconds.
        TransitionDrawable drawable = new TransitionDrawable(layers);
        this.mIvProfilePict.setImageDrawable(drawable);
        drawable.startTransition(getFadeInTime());
      }
      else
      {
        BitmapDrawable drawable = new BitmapDrawable(this.mContext.getResources(), bitmap);
        this.mIvProfilePict.setImageDrawable(drawable);
      }
    }
  }
}
