/*
 * Shows one gallery picture full screen as a single pager page, with a check button that toggles
 * whether that picture is selected. The adapter sets the item, positions, image count and callback
 * interface through setters before the view is created, and onCreateView relies on all of them.
 * onCreateView starts a background load of a bitmap sized to half the longer screen side, then
 * paints the check button from GallerySelectState. Taps go to the callback first, then the check
 * is redrawn. For GIF paths, animation is handed to the hosting FullScreenPictureActivity after a
 * short delay.
 */
package com.dornebex.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.bradera.media.ImageReScaler;
import com.bradera.model.GalleryItem;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import com.dornebex.R;
import com.dornebex.media.TouchImageView;

public class FullScreenPictureFragment extends Fragment {
    /**
     * mName and mDirectory are copied from the gallery item in onCreateView, and mDirectory is the
     * path used for GIF detection.
     */
    private String mName;
    private  String mDirectory;
    /**
     * Must be set before onCreateView, because loadPhoto dereferences it without a null check.
     */
    private  GalleryItem mGalleryItem;
    private int mPosition;
    private int mFolderPosition ;
    /**
     * Size of the list this page belongs to; it decides whether the check button is shown and
     * whether tapping the image toggles selection.
     */
    int mImageCount ;
    private int MODE = MODE_NORMAL;
    private int mStateGallery =1;
    /**
     * Must be set before onCreateView, which calls onFragmentFirstLoad on it without a null check.
     */
    FullScreenPictureActivity.FullScreenInterface mFullScreenInterface;


    TouchImageView mImgDisplay;
    private ImageButton mSelectionButton;

    private static final int MODE_NORMAL = 1;
    private static final int MODE_SHARE = 2;


    private static final String TAG  = FullScreenPictureFragment.class.getSimpleName();
    public FullScreenPictureFragment() {
        // Required empty public constructor
    }

    /**
     * The argument is the folder index; together with mPosition it forms the key for selection
     * lookups in GallerySelectState.
     */
    public void setFolderPosition(int imagePosition){
        mFolderPosition = imagePosition;
    }


    public void setImagePosition(int pos)
    {
        mPosition = pos;
    }

    public void setFullScreenInterface(FullScreenPictureActivity.FullScreenInterface fullScreenInterface){
        mFullScreenInterface = fullScreenInterface;
    }


    public void setGalleryItem(GalleryItem galleryItem)
    {
        mGalleryItem = galleryItem;
    }

    /**
     * Selection is looked up by folder index and image position, not by the gallery item itself.
     */
    private boolean checkSelection(){
        return GallerySelectState.checkSelection(mFolderPosition ,mPosition);
    }

    public void setImageCount(int count )
    {
        mImageCount = count;
    }


    public static FullScreenPictureFragment newInstance(){
       return new FullScreenPictureFragment();
    }


    public GalleryItem getGalleryItem(){
        return mGalleryItem;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG , "****PagerFragment onAttach() ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG , "****PagerFragment onCreate()");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the pager adds the returned view to its container itself.
        View v = inflater.inflate(R.layout.fragment_pager, container, false);
        mImgDisplay = (TouchImageView) v.findViewById(R.id.image);
        mSelectionButton = (ImageButton) v.findViewById(R.id.check);

        // This guard does not cover loadPhoto, which reads the item again.
        if (mGalleryItem != null) {
            mName = mGalleryItem.getRealName();
            mDirectory = mGalleryItem.getDirectory();
        }

        // With a count of 1 the button is GONE, so a single picture shows no selection control.
        mSelectionButton.setVisibility(mImageCount > 1 ? View.VISIBLE : View.GONE);

        // The photo loads asynchronously, so the check state is painted right away and does not
        // wait for the bitmap.
        loadPhoto();
        updateUISelection();
        mSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs first so that the redraw reads whatever selection state it
                // leaves behind.
                mFullScreenInterface.onCheckBoxClicked();
                updateUISelection();
            }
        });
        mImgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageCount > 1) {
                    mFullScreenInterface.onCheckBoxClicked();
                    updateUISelection();
                }
            }
        });
        Log.d(TAG ,"****PagerFragment onCreateView()#"+mDirectory);
        // Runs every time the page's view is created, including when the pager recreates a page it
        // had dropped.
        mFullScreenInterface.onFragmentFirstLoad();
        final String filePath = mDirectory;
        int pathType = Utils.getFileTypeFromPath(filePath);
        // gifs are only looked for among files of type 1
        if(pathType == 1){
            String extension = Utils.getExtension(filePath);
            if(extension != null){
                if(extension.equals(".gif")){
                    Handler handler =new Handler();
                    // The 300 ms delay lets the view settle, and the null check skips the GIF if
                    // the fragment was detached in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null)
                                return;
                            playGif(mImgDisplay , filePath);
                        }
                    } , 300);
                }
            }
        }

        return v;
    }


    /**
     * Chooses the checked or the unchecked drawable, depending on the stored selection for this
     * folder and position.
     */
    final void updateUISelection() {
        boolean isSelected = MODE==MODE_NORMAL ? checkSelection() : checkSelection();
        if (isSelected)
            setSelectionBackground(R.drawable.btn_checked_holo_dark);
        else
            setSelectionBackground(R.drawable.btn_check_holo_dark);
    }

    private Drawable getDrawable(int res){

            // ContextCompat is used on Lollipop and above, and the older Resources.getDrawable
            // below it.
            if (Utils.hasLollipop()) {
                return ContextCompat.getDrawable(getContext(), res);
            } else {
                return getContext().getResources().getDrawable(res);
            }

    }

    private void setSelectionBackground(int res){
        // View.setBackground exists from API 16; older releases need setBackgroundDrawable.
        if (Utils.hasJellyBean())
            mSelectionButton.setBackground(getDrawable(res));
        else
            mSelectionButton.setBackgroundDrawable(getDrawable(res));
    }

    private void loadPhoto(){
        Log.d(TAG, ">> on LoadPhoto <<:"+mGalleryItem.getDirectory());

        File data  = new File(mGalleryItem.getDirectory());

        Uri uri= Uri.parse(data.getAbsolutePath());
        WindowManager w = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        // These are the display size in pixels; for 1080x1920 the target width below is 1920/2 =
        // 960.
        int width = d.getWidth();
        int height = d.getHeight();
        // half of the longer screen side
        int targetWidth = width < height ? height /2 : width/2;

        Uri uri2= Uri.parse("file://"+uri);

        // From Honeycomb on, AsyncTask.execute runs tasks one after another, so the thread pool
        // lets neighbouring pages decode in parallel.
        if(Utils.hasHoneycomb()) {
            // Passing the application context keeps the task from holding on to the activity.
            new AsyncLoadScaledBitmap(getActivity().getApplicationContext(), mImgDisplay ,targetWidth ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri2);
        }
        else
            new AsyncLoadScaledBitmap(getActivity().getApplicationContext(), mImgDisplay ,targetWidth ).execute(uri2);
    }

    /**
     * Assumes the hosting activity is a FullScreenPictureActivity; any other host fails the cast.
     */
    final void playGif(TouchImageView view , String file){
            ((FullScreenPictureActivity)getActivity()).animateGif(view , file);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Background loader that hands its bitmap to the image view, which it holds only weakly so a
     * destroyed page's view can still be collected.
     */
    static class AsyncLoadScaledBitmap extends ImageReScaler {
        private WeakReference<TouchImageView> mImageView;

        public AsyncLoadScaledBitmap(Context context, TouchImageView imageView, int targetWidth) {
            super(context,targetWidth);
            mImageView = new WeakReference<TouchImageView>(imageView);
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Null, already recycled or cancelled results are dropped without touching the view.
            if (bitmap == null)
                return;
            if (bitmap.isRecycled())
                return;
            if (isCancelled())
                return;
            TouchImageView imageView = mImageView.get();

            Log.d("FullScreenPictureActivity", "bitmap=" + bitmap);

            // If the view has been collected, the bitmap is recycled at once to free its memory.
            if (imageView != null)
                imageView.setImageBitmap(bitmap);
            else
                bitmap.recycle();
        }
    }
}
