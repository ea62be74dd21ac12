/*
 * Keeps a list adapter's visibility flag in step with the fragment lifecycle, and passes anchor
 * requests on to the adapter of an enclosing ViewPager. setListAdapter records the adapter when it
 * is a BraderaBaseAdapter. The start and resume callbacks then set its visibility to true, and the
 * pause and stop callbacks set it to false. setContainerView must be given the pager before the
 * anchor methods can do anything; until then they do nothing.
 */
package com.dornebex.fragment;

import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dornebex.adapter.BraderaBaseAdapter;
import com.dornebex.adapter.IAnchorableAdapter;
import com.bradera.util.Log;

/**
 * A ListFragment that tells its BraderaBaseAdapter when it is visible and forwards anchor requests
 * to an anchorable ViewPager adapter.
 */
public class BraderaListFragment extends ListFragment {
	private static final String TAG = "BraderaListFragment"; 
	
	/**
	 * Set only through setListAdapter and null until a BraderaBaseAdapter is attached, so each
	 * lifecycle hook checks it first.
	 */
	private BraderaBaseAdapter mBraderaAdapter = null; 
	private IAnchorableAdapter mContainerAdapter = null;
	
    @Override
    public void onResume() {
    	Log.d(TAG, "--- ON RESUME ---");
    	if (mBraderaAdapter != null) {
    		mBraderaAdapter.setAdapterVisibility(true);
    	}
        super.onResume();
    }
    
    @Override
    public void onStart() {
    	Log.d(TAG, "--- ON START ---");  
    	if (mBraderaAdapter != null) {
    		mBraderaAdapter.setAdapterVisibility(true);
    	}
    	super.onStart();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	    
    	Log.d(TAG, "--- ON PAUSE ---");
        // Unlike onStop, pause also calls the adapter's on-pause data notification after hiding
        // it.
        if (mBraderaAdapter != null) {
        	mBraderaAdapter.setAdapterVisibility(false);
        	mBraderaAdapter.notifyDataSetChangedOnPause();
    	} 
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	Log.d(TAG, "--- ON STOP ---");
    	if (mBraderaAdapter != null) {
    		mBraderaAdapter.setAdapterVisibility(false);
    	} 
    }
    
    @Override
    public void setListAdapter(ListAdapter adapter) {
    	super.setListAdapter(adapter);
    	// Only a BraderaBaseAdapter is tracked. Any other adapter leaves the previous reference in
    	// place.
    	if (adapter instanceof BraderaBaseAdapter)
    		mBraderaAdapter = (BraderaBaseAdapter)adapter;
    }
    
	protected void setContainerView (ViewGroup v) {
		// A container that is not a ViewPager, or whose adapter is not anchorable, leaves any
		// earlier reference unchanged.
		if (v instanceof ViewPager) {
			ViewPager vp = (ViewPager)v;
			if (vp.getAdapter() instanceof IAnchorableAdapter)
				mContainerAdapter = (IAnchorableAdapter)(vp.getAdapter());
		}
	}
    
    protected void releaseAnchorAtCurrentPage() {
		if (mContainerAdapter != null) {
			Log.d(TAG, "--- releaseAnchorAtCurrentPage ---");
			mContainerAdapter.releaseAnchorAtCurrentPage();
		}	
    }
    
    protected void putAnchorAtCurrentPage() {
		if (mContainerAdapter != null) {
			Log.d(TAG, "--- putAnchorAtCurrentPage ---");
			mContainerAdapter.putAnchorAtCurrentPage();
		}	
    }
    
  
}
