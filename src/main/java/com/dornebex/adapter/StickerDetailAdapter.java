/*
 * Fills a grid with a fixed set of 22 thumbnails, all the same drawable, each shown as an
 * ImageView built in code rather than inflated from a layout.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.dornebex.R;

public class StickerDetailAdapter extends BaseAdapter {
	private static final String TAG = "StickerDetailAdapter"; // for class name
	private Context mContext;

	private Integer[] mThumbIds = { R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120, R.drawable.stz_120x120,
			R.drawable.stz_120x120 };

	public StickerDetailAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return mThumbIds.length;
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
		ImageView imageView;

		if (convertView == null) {
			imageView = new ImageView(mContext);
			// AbsListView.LayoutParams takes pixels, so every cell is 85 by 85 pixels at any
			// screen density, with 8 pixels of bottom padding.
			imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(0, 0, 0, 8);
		} else {
			// Reuse assumes every recycled view came from this method and is an ImageView.
			imageView = (ImageView) convertView;
		}

		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}

	private class ViewHolder {

	}
}
