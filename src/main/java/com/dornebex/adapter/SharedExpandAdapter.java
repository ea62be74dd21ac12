/*
 * Backs a grid of images given as drawable resource ids and tracks the selected positions in a map
 * keyed by position. getView inflates or reuses a cell, sets its image, tags its container with
 * the position, and gives it a border or a plain background depending on the map. clearSelection,
 * setNewSelection and removeSelection change the map, then call notifyDataSetChanged so the
 * visible cells redraw.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradera.util.Log;

import java.util.HashMap;
import com.dornebex.R;

/**
 * Adapter to show gallery of images, and make multiple selection
 */
public class SharedExpandAdapter extends BaseAdapter {
	private static final String TAG = "GalleryExpandAdapter";
	private Context mContext = null;							//for setting context
	private int[] mGallery = null;
	/**
	 * Raw map from boxed Integer positions to Boolean flags; isPositionChecked casts its values to
	 * Boolean, so only Boolean values may be stored.
	 */
	private HashMap mSelection = null;
	
	public SharedExpandAdapter(int[] gallery, Context context) {
		this.mContext = context;
		this.mGallery = gallery;
		
		mSelection = new HashMap();
	}

	/* clear selection list */
	public void clearSelection() {
		mSelection.clear();
		notifyDataSetChanged();
	}
	
	/* total number of image gallery */
	@Override
	public int getCount() {
		return mGallery.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//for showing an inflated layout view image item
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			// Inflated without a parent, so the root's own layout parameters are dropped and the
			// grid applies its defaults.
			convertView = inflater.inflate(
					R.layout.shared_gallery_grid_layout, null);
			
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.ivGalleryImage);
			holder.flImgContainer = (FrameLayout) convertView
					.findViewById(R.id.flImgContainer);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Log.d(TAG, "mGallery - 0= " + mGallery[0]);
		holder.ivImage.setImageResource(mGallery[position]);
		holder.flImgContainer.setTag(position);
		
		// Only the presence of an entry is checked here, so a position stored with false still
		// gets the border, while isPositionChecked reports it as unchecked.
		if (mSelection.get(position) != null) {
			holder.flImgContainer.setBackgroundResource(R.drawable.photo_border);
		} else {
			// The background must be reset because a recycled cell may still carry the border from
			// the position it showed before.
			holder.flImgContainer.setBackgroundColor(mContext.getResources().getColor(
					2131099794));
		}
		return convertView;
	}

	/* show if selected then return true, and false vice versa */
	public boolean isPositionChecked(int position) {
		Boolean result = (Boolean) mSelection.get(position);
		Log.v("checked", position + " result = " + result);
		return result == null ? false : result;
	}

	/* remove item position from selection */
	public void removeSelection(int position) {
		// The int is boxed, so HashMap.remove drops the entry for that key; a position with no
		// entry leaves the map unchanged.
		mSelection.remove(position);
		notifyDataSetChanged();
	}
	
	/* put item position with its selection value */
	public void setNewSelection(int position, boolean value) {
		mSelection.put(position, value);
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView ivImage;
		FrameLayout flImgContainer;
	}

}
