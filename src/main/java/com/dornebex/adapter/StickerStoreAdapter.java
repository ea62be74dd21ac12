/*
 * Backs a list-style view with the given list of sticker entries: count, item and id all come from
 * that list. Each row is a sticker_item layout that is inflated once, tagged with an empty holder
 * and reused after that.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradera.util.Log;

import java.util.List;
import com.dornebex.R;

public class StickerStoreAdapter extends BaseAdapter {
	private static final String TAG = "StickerStoreAdapter";
	private Context mContext;
	/**
	 * Holds the caller's list reference as given, so the count and items always reflect its
	 * current contents.
	 */
	private List mSticker;

	public StickerStoreAdapter(Context context, List sticker) {
		mContext = context;
		mSticker = sticker;
		Log.d(TAG, "StickerStoreAdapter:" + mSticker.size());
	}
	
	@Override
	public int getCount() {
		return mSticker.size();
	}

	@Override
	public Object getItem(int pos) {
		return mSticker.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is the index of the first element equal to the item at pos. For distinct items
		// this equals pos, while a repeated item takes the id of its first occurrence.
		return mSticker.indexOf(getItem(pos));
	}

	@Override
	public View getView(int pos, View sticker, ViewGroup parrent) {
		Log.d(TAG, "pos:" + pos);
		// A null convertView means there is no row to recycle, so one is inflated without a parent
		// and tagged. Otherwise the row passed in is returned unchanged.
		if (sticker == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			sticker = vi.inflate(R.layout.sticker_item, null);
			sticker.setTag(new ViewHolder());
		} else {
			ViewHolder holder = (ViewHolder) sticker.getTag();
		}
		return sticker;
	}
	
	
	class ViewHolder {
	}
}
