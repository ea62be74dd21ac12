/*
 * Shows a strip of emoticon category icons in which one index is active at a time. The active
 * position takes its image from the on list and every other position from the off list; both are
 * parallel lists of drawable resource IDs stored as Integers. Clicking an icon makes it active,
 * requests a redraw and reports the index to the headClickListener. The count comes from the off
 * list, so the on list must be at least as long.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import com.dornebex.R;

public class EmoticonHeaderListAdapter extends BaseAdapter {

	private static final String TAG = "EmoticonHeaderListAdapter";
	
	private Context	mActivity = null;
	private List mIconOff = null;
	private List mIconOn = null;
	private LayoutInflater inflater = null;
	headClickListener mListener;
	/**
	 * Index of the highlighted icon; it starts at 0, so the first icon is shown as on.
	 */
	private int mActive = 0;
	
	public EmoticonHeaderListAdapter(Context context, List imgOff, List imgOn, headClickListener listener){
		mActivity = context;
		mIconOff = imgOff;
		mIconOn = imgOn;
		mListener = listener;
	}
	
	@Override
	public int getCount() {
		return mIconOff.size();
	}

	@Override
	public Object getItem(int position) {
		return mIconOff.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder{
		ImageView ivIcon;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This new holder is replaced by the stored one when a view is recycled.
		ViewHolder	holder = new ViewHolder();
		if(convertView == null){

			inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(2131427676,null);
			
		 	holder.ivIcon = (ImageView)convertView.findViewById(R.id.ivEmotIcon);
		 	
		 	convertView.setTag(holder);
		 	
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index comes from the tag set on each bind, so a recycled view reports its
				// current position.
				int idx =(Integer)v.getTag(); 
				setHeaderActive(idx);
				mListener.headClickedIndex(idx);
			}
		};
		holder.ivIcon.setOnClickListener(ocl);
		holder.ivIcon.setTag(position);
		
		if (position == mActive) {
			holder.ivIcon.setImageResource((Integer)mIconOn.get(position));
		} else {
			holder.ivIcon.setImageResource((Integer)mIconOff.get(position));
		}
		
		return convertView;
	}
	
	/**
	 * Requests a redraw and stores the new active index, so the icons switch between their on and
	 * off images.
	 */
	public void setHeaderActive (int index) {
		notifyDataSetChanged();
		mActive = index;
	}
	
	public interface headClickListener {
		public void headClickedIndex(int index);
	}
}
