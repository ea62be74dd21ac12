/*
 * Shows one row per sticker header from a list the adapter copies from its caller, each row
 * holding an icon. The icon's click listener is attached once, when a row is inflated, and getView
 * stores the row's current position as the icon's tag on every call, so a recycled row reports the
 * position it now shows. A click marks that index active and passes it to the listener given at
 * construction. updateStickerResource swaps the contents and refreshes.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradera.sticker.StickerMessageObject;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

public class StickerHeaderListAdapter extends BaseAdapter {

	private static final String TAG = StickerHeaderListAdapter.class.getSimpleName();
	
	public interface StickerHeadClickListener {
		public void headClickedIndex(int index);
	}
	
	// context to access shared preferences, resources etc.
	private Context mActivity = null;
	
	// list contain sticker header information from model
	private List mStickerHeaders = null;
	
	// Layout inflater for header rows
	private LayoutInflater inflater = null;
	
	StickerHeadClickListener mListener = null;
	
	// variable for holding the index of active header
	private int mActive = 0;
	
	/**
	 * StickerHeaderListAdapter constructor
	 * 
	 * @param activity
	 *            Context
	 * @param stickerHeader
	 *            List
	 * @param listener
	 *            StickerHeadClickListener
	 */
	public StickerHeaderListAdapter(Context activity,
			List stickerHeader, StickerHeadClickListener listener) {
		// The adapter keeps its own list, so later changes to the caller's list have no effect
		// until updateStickerResource is called.
		mStickerHeaders = new ArrayList();
		mStickerHeaders.addAll(stickerHeader);
		mActivity = activity;
		
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mStickerHeaders.size();
	}

	@Override
	public Object getItem(int position) {
		return mStickerHeaders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		Log.d(TAG, "position:" + position);
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sticker_head_list_row,
					null);

			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivStickerHeadIcon);
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// getView always sets the tag before the row can be clicked, so unboxing it
					// here yields the row's current position.
					int index = (Integer) v.getTag();
					setHeaderActive(index);
					// The listener is not checked, so a null one given to the constructor throws
					// on the first click.
					mListener.headClickedIndex(index);
				}
			});
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// store position for the click listener
		holder.ivIcon.setTag(position);

		// dummy use
		StickerMessageObject temp = (StickerMessageObject) mStickerHeaders.get(position);
		// A null entry returns the row with only its tag updated.
		if(temp == null) return convertView;
		
		// Use StickerId
		String stickerId = temp.stickerPackageId;
		Log.d(TAG, "stickerId:" + stickerId);

		return convertView;

	}

	public void setHeaderActive(int index) {
		notifyDataSetChanged();
		mActive = index;
	};
	
	/**
	 * Update sticker header
	 * @param stickerGroupList
	 */
	public void updateStickerResource(List stickerGroupList) {
		// A null argument makes addAll throw; an empty one leaves the adapter with no rows.
		if(mStickerHeaders == null) {
			mStickerHeaders = new ArrayList();
		}else if(mStickerHeaders.size() > 0) {
			mStickerHeaders.clear();
		}
		
		mStickerHeaders.addAll(stickerGroupList);
		notifyDataSetChanged();
	}
	
	/**
	 * ViewHolder for recycling view
	 */
	private static class ViewHolder {
		ImageView ivIcon;
	}
	
}
