/*
 * Pages a fixed set of six emoticon grids. Each page builds an EmoticonsGridAdapter over the
 * matching inner list of mEmoticons (a list of lists) and passes the shared KeyClickListener along
 * with its page number. Because getCount is fixed at 6, mEmoticons must hold at least six inner
 * lists. Pages are tagged with their position so that getItemPosition can pick out page 0 for
 * rebuilding after notifyDataSetChanged.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.List;
import com.dornebex.R;

public class EmoticonsPagerAdapter extends PagerAdapter {

	private static final String TAG = "EmoticonsPagerAdapter";

	/**
	 * Refers only to the adapter of the page created most recently; each instantiateItem
	 * overwrites it.
	 */
	private EmoticonsGridAdapter 	mAdapter = null;
	private Context 				mActivity = null;
	private EmoticonsGridAdapter.KeyClickListener mListener = null;
	private List mEmoticons = null;
	
	public EmoticonsPagerAdapter(Context context, List emot, EmoticonsGridAdapter.KeyClickListener listener){
		mEmoticons = emot;
		mActivity = context;
		mListener = listener;
	}
	
	/**
	 * Inserting shifts every later inner list up by one page. Callers must notify the pager for
	 * the change to show.
	 */
	public void addListEmot (int index, List listEmot) {
		mEmoticons.add(index, listEmot);
	}
	
	public int getListEmotSize () {
		return mEmoticons.size();
	}
	
	/**
	 * Replaces a page's list; ViewPager rebuilds only page 0 on a data change.
	 */
	public void setListEmot (int index, List listEmot) {
		mEmoticons.set(index, listEmot);
	}

	@Override
	public int getCount() {
		return 6;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page key is the inflated View itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View v = LayoutInflater.from(mActivity).inflate(2131427681, null);
		GridView pagerGrid = (GridView) v.findViewById(R.id.pagerGrid);
		// Pages 0 and 1 use the given context; pages 2 to 5 use the application context.
		switch (position) {
		case 0:
			mAdapter = new EmoticonsGridAdapter(mActivity, (List)mEmoticons.get(0), position, mListener);
			break;
		case 1:
			mAdapter = new EmoticonsGridAdapter(mActivity, (List)mEmoticons.get(1), position, mListener);
			break;
		case 2:
			mAdapter = new EmoticonsGridAdapter(mActivity.getApplicationContext(), (List)mEmoticons.get(2), position, mListener);
			break;
		case 3:
			mAdapter = new EmoticonsGridAdapter(mActivity.getApplicationContext(), (List)mEmoticons.get(3), position, mListener);
			break;
		case 4:
			mAdapter = new EmoticonsGridAdapter(mActivity.getApplicationContext(), (List)mEmoticons.get(4), position, mListener);
			break;
		case 5:
			mAdapter = new EmoticonsGridAdapter(mActivity.getApplicationContext(), (List)mEmoticons.get(5), position, mListener);
			break;

		}
		pagerGrid.setAdapter(mAdapter);
		((ViewPager) collection).addView(v);
		// getItemPosition reads this tag back to know which page a view holds.
		v.setTag(position);
		return v;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public int getItemPosition(Object object){
		// Returning POSITION_NONE makes ViewPager destroy page 0 and call instantiateItem again,
		// so it picks up a list replaced at index 0.
		View view = (View) object;
	    int tag = (Integer) view.getTag();
	    // only the first page is recreated on data change
	    if (tag != 0)
	        return POSITION_UNCHANGED;
	    else
	        return POSITION_NONE;
	}
	
}
