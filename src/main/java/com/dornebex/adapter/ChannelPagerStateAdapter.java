/*
 * Pages through a list of Message objects, building a ChannelViewerFragment for each position with
 * the room name given at construction. With the one-argument constructor the list stays null, and
 * the pager shows zero pages.
 */
package com.dornebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dornebex.fragment.ChannelViewerFragment;
import com.bradera.model.Message;
import com.bradera.util.Log;

import java.util.List;

public class ChannelPagerStateAdapter extends FragmentStatePagerAdapter {
	
	protected List mData;
	private String mRoomName = null;

	private static final String TAG = ChannelPagerStateAdapter.class.getSimpleName();

	public ChannelPagerStateAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ChannelPagerStateAdapter(FragmentManager fm, List data, String roomName) {
		super(fm);
		
		mData = data;
		mRoomName = roomName;
	}

	@Override
	public int getCount() {
		if (mData != null)
			return mData.size();
		else
			return 0;
	}

	@Override
	public Fragment getItem(int position) {
		Log.d(TAG, ">>> getItem : " + position);
		// Each call builds a new fragment, and the cast requires every list element to be a
		// Message.
		Fragment fragment = ChannelViewerFragment.newInstance((Message)mData.get(position), mRoomName);
		return fragment;
	}

}
