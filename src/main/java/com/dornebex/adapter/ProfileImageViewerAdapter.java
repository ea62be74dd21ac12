/*
 * Feeds a ViewPager with one zoomable page showing the image at the current URI. instantiateItem
 * inflates the page, bounds the load to half the longer screen side and starts an asynchronous
 * scaled load that fills the TouchImageView later. changeValueImg swaps the URI, and because
 * getItemPosition always returns POSITION_NONE, the pager rebuilds the page with the new image.
 * The last inflated image view is kept in a field so getImageBitmap and playGif can reach it,
 * which means both need instantiateItem to have run first. Taps on the image go to the hosting
 * activity, which must be a ProfilesImageViewerActivity.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dornebex.activity.ProfilesImageViewerActivity;
import com.dornebex.media.TouchImageView;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

public class ProfileImageViewerAdapter extends PagerAdapter {
    private static final String TAG = "ProfileImageViewerAdapter";
    Activity mActivity;
    private LayoutInflater inflater;
    private TouchImageView mImgDisplay;
    private Uri mImageUri;
    public ProfileImageViewerAdapter(Activity a, Uri imgUri) {
        this.mActivity = a;
        this.mImageUri = imgUri;
        Log.d(TAG, "image id set on viewer : " + mImageUri );
    }

    public void changeValueImg(Uri imageUri){
        Log.d(TAG, "changeValueImg: " + imageUri);
        mImageUri = imageUri;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 1 ;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create the page,
        // which is how a new URI gets loaded.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view,Object object) {
        // Pages are the RelativeLayout roots returned by instantiateItem, so an identity
        // comparison is enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.zoom_image, container, false);
        mImgDisplay = (TouchImageView) itemView.findViewById(R.id.image_view_photo_full_screen);
        int size = 0;
        Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Half the longer side becomes the scaling bound: a 1080x1920 display gives 1920 / 2 =
        // 960.
        if (display.getWidth() < display.getHeight())
            size = display.getHeight() / 2;
        else
            size = display.getWidth() / 2;
        // mImageUri is expected to hold a bare file path, which is prefixed with the file scheme
        // here.
        Uri uri = Uri.parse("file://" + mImageUri);
        // When Utils.hasHoneycomb holds, the task runs on the thread-pool executor so it can run
        // alongside other AsyncTasks instead of queueing on the default serial executor.
        if(Utils.hasHoneycomb()) {
            new AsyncLoadScaledBitmap(mActivity, mImgDisplay, size).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }else
            new AsyncLoadScaledBitmap(mActivity, mImgDisplay, size).execute(uri);

        ((ViewPager) container).addView(itemView);
        mImgDisplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ProfilesImageViewerActivity) mActivity).picClickHandle();
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

    public Bitmap getImageBitmap() {
        // Returns null until a bitmap drawable is set, for example while a GIF plays.
        if (!(mImgDisplay.getDrawable() instanceof BitmapDrawable)) return null;
        BitmapDrawable drawable = (BitmapDrawable) mImgDisplay.getDrawable();
        Bitmap bitmap = drawable != null ? drawable.getBitmap() : null;
        return bitmap;
    }

    /**
     * Uses the image view from the most recent instantiateItem and needs the activity to be a
     * ProfilesImageViewerActivity.
     */
    public void playGif(){
        ((ProfilesImageViewerActivity) mActivity).animateGif(mImgDisplay);
    }
}
