/*
 * Pages through images given as drawable resource ids, one zoomable image per page.
 * instantiateItem inflates a page, sets its image, wires a click that asks the hosting activity to
 * show or hide its action bar, and adds the page to the pager; destroyItem removes it. The page
 * view itself is the key object, which is why isViewFromObject compares the two by reference.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dornebex.activity.SharedViewerActivity;
import com.dornebex.media.TouchImageView;
import com.bradera.util.Log;
import com.dornebex.R;

public class SharedViewerAdapter extends PagerAdapter {

	// Use Log with activity category
	private static final String TAG = "SharedViewerAdapter";
	
	Activity mActivity;
	private LayoutInflater inflater;
	private int[] mImageResID;
		
	public SharedViewerAdapter(Activity activity, int[] imageResID) {
		this.mActivity = activity;
		this.mImageResID = imageResID;
		Log.d(TAG, "res length = " + imageResID.length);
	}
	
	@Override
    public int getCount() {
        return this.mImageResID.length;
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast expects the layout's root to be a RelativeLayout; any other key object throws
        // ClassCastException here and in destroyItem.
        return view == ((RelativeLayout) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	
    	Log.d(TAG, "instantiate item, position=" + position + " value=" + mImageResID[position]);
    	
    	inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
    	
    	// attachToRoot is false, so the page takes its layout parameters from the pager but is
    	// added only by the explicit addView below.
    	View view = inflater.inflate(R.layout.touch_image_layout, container, false);        
        
    	TouchImageView img = (TouchImageView) view.findViewById(R.id.iv_shared_viewer);    	       
	   	img.setImageResource(mImageResID[position]);
	   	// The listener casts the activity to SharedViewerActivity, so a click fails with
	   	// ClassCastException under any other host.
	   	img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	Log.d(TAG, "image clicked");
            	((SharedViewerActivity) mActivity).showHideActionbar();
            }
        }); 	 
		
		((ViewPager) container).addView(view);
		
		return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }	
}
