/*
 * Shows one page of emoticons as a grid, where each list entry is a drawable resource ID stored as
 * an Integer. Tapping an icon reports its position within this page together with the page number
 * to the KeyClickListener, so the caller can work out which emoticon was chosen.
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

public class EmoticonsGridAdapter extends BaseAdapter {
	private Context mContext;
	private List mEmot;
	int mPageNumber;
	KeyClickListener mListener;
	
	public EmoticonsGridAdapter(Context context, List emotList, int pageNumber, KeyClickListener listener){
		mContext = context;
		mEmot = emotList;
		mPageNumber = pageNumber;
		mListener = listener;	
	}

	public int getCount() {
		return mEmot.size();
	}
 
	/**
	 * Gives the resource ID as a decimal string, not the drawable.
	 */
	public String getItem(int position) {
		return ((Integer) mEmot.get(position)).toString();
	}
 
	public long getItemId(int position) {
		return position;
	}
	
	public int getPageNumber() {
		return mPageNumber;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent){
		View grid; 
		// Recycled grid cells are reused as they are; only the image and listener are set again
		// below.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			grid = inflater.inflate(2131427529, null);
		}else{
			grid = convertView;
		}
		ImageView icon = (ImageView)grid.findViewById(R.id.imgIconKeys);

		icon.setImageResource((Integer)mEmot.get(position));
		
		// Rebuilt on every bind so the listener captures this cell's current position.
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.keyClickedIndex(position, getPageNumber());
			}
		});
		
		return grid;
	}
	
	public interface KeyClickListener {
		public void keyClickedIndex (int index, int page);
	}
}
