/*
 * Shows one media file in a zoomable TouchImageView. setImageUri must be called before
 * onCreateView, which reads mImageUri directly. If the file exists, AsyncLoadScaledBitmap loads a
 * scaled bitmap with a target width of half the display's longer side. A file with type code 1 and
 * a ".gif" extension is also animated 300 ms later through playGif, which puts a GifDrawable in
 * the view. Taps go to the host SlideImageViewerActivity's picClickHandle, and getImageBitmap
 * returns the bitmap on display, if any.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dornebex.activity.SlideImageViewerActivity;
import com.dornebex.media.TouchImageView;
import com.bradera.R;
import com.bradera.gif.GifDrawable;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;

public class SlideImageViewerFragment extends Fragment
{
	/**
	 * Package-private so AsyncLoadScaledBitmap logs under the same tag.
	 */
	static final String TAG = SlideImageViewerFragment.class.getSimpleName();
	private TouchImageView mImgDisplay;
	private Uri mImageUri;
	
	public SlideImageViewerFragment()
	{
		
	}
	
	public static SlideImageViewerFragment newInstance()
	{
		SlideImageViewerFragment fragment = new SlideImageViewerFragment();
		return fragment;
	}
	
	final void playGif(String file)
	{
		animateGif(mImgDisplay, file);
	}
	
	/**
	 * Returns true when it started or stopped an animation. It returns false for a non-ImageView,
	 * an empty path, a non-GIF file or a read failure. Repeated calls toggle: a running GIF is
	 * stopped, and the next call builds and starts a fresh drawable.
	 */
	public boolean animateGif(View childAt, String mediaPath)
	{
		if(!(childAt instanceof ImageView))
			return false;
		
		Log.d(TAG, "Lol get images");
		
		if (mediaPath == null || mediaPath.isEmpty())
			return false;
		
		if (Utils.getFileTypeFromPath(mediaPath) != 1)
			return false;
		
		String extension = Utils.getExtension(mediaPath);
			
		// equals is case-sensitive and expects the leading dot.
		if (!extension.equals(".gif"))
			return false;
		
		try
		{
			if (((ImageView) childAt).getDrawable() != null
					&& ((ImageView) childAt).getDrawable() instanceof GifDrawable)
			{
				GifDrawable gifDrawable = (GifDrawable) ((ImageView) childAt).getDrawable();
				
				// A running GIF is toggled off; a stopped one is replaced by a fresh drawable
				if (gifDrawable.isRunning())
				{
					gifDrawable.stop();
					return true;
				}
				gifDrawable.recycle();
			}
			
			GifDrawable gifDrawable = new GifDrawable(mediaPath);
			((ImageView) childAt).setImageDrawable(gifDrawable);
			
			gifDrawable.reset();
			gifDrawable.start();
			return true;
		}
		catch (IOException e)
		{
			// A failure to read the file ends in false.
			e.printStackTrace();
		}
		return false;
	}
	
	public Bitmap getImageBitmap()
	{
		// Null while the view has no bitmap drawable, for example before the async load has
		// delivered or while a GIF plays.
		if (!(mImgDisplay.getDrawable() instanceof BitmapDrawable))
			return null;
		BitmapDrawable db = (BitmapDrawable)mImgDisplay.getDrawable();
		
		if (db != null) {
			Bitmap bitmap = db.getBitmap();
			return bitmap;
		}
		return null;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "****PagerFragment onCreate()");
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
	    View v = inflater.inflate(R.layout.frag_slide_image_zm, container, false);
	    mImgDisplay	= (TouchImageView) v.findViewById(R.id.imgDisplay);
	    int min;
	    final int width;
	    
	    WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Taking the longer side makes the target independent of orientation. On a 1080x1920
		// screen, width is 1920 and min is 960.
		if (display.getWidth() < display.getHeight())
			width = display.getHeight() ; 
		else
			width = display.getWidth();
		
		min = width/2;
		
	    mImgDisplay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				((SlideImageViewerActivity)getActivity()).picClickHandle();
			}
		});
	    
	    File myFile = new File(mImageUri.toString());
	    
		if(myFile.exists())
		{
			Uri uri = Uri.parse("file://" + Uri.parse(myFile.getAbsolutePath()));

	        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
	        // several pages decode at once.
	        if (Utils.hasHoneycomb()) {
	            new AsyncLoadScaledBitmap(getActivity(), mImgDisplay,min ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
	        } else {
	            new AsyncLoadScaledBitmap(getActivity(), mImgDisplay,min ).execute(uri);
	        }
			
			final String videoPath = mImageUri.toString();
	        
	    	// The static bitmap load above is queued first for GIFs too; only type code 1 with
	    	// ".gif" also schedules animation.
	    	if(Utils.getFileTypeFromPath(videoPath) == 1)
			{
				String extension = Utils.getExtension(videoPath);
				if( extension != null)
				{
					if (extension.equals(".gif"))
					{
						Handler handler = new Handler();
				        // The Handler is bound to the thread running onCreateView, so playGif runs
				        // there after 300 ms.
				        handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								playGif(videoPath);
							}
				        }, 300);
					}
				}
			}
		}
		else
		{
			Toast.makeText(getActivity(), "Image does not exist", Toast.LENGTH_SHORT).show();
		}
        return v;
    }
	
	public void setImageUri(String mediaUri)
	{
		mImageUri = Uri.parse(mediaUri);
	}
}
