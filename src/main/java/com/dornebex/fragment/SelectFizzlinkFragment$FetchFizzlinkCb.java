package com.dornebex.fragment;

import android.view.View;

import com.bradera.base.Callback$FizzlinkUploadedList;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds the fragment weakly so a pending fetch does not keep it alive.
 */
public class SelectFizzlinkFragment$FetchFizzlinkCb implements Callback$FizzlinkUploadedList{
	private WeakReference mThisFragmentRef;
	
	public SelectFizzlinkFragment$FetchFizzlinkCb(SelectFizzlinkFragment fragment) {
		mThisFragmentRef = new WeakReference(fragment);
	}

	@Override
	public void onSuccess() {
		
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onData(List panjut) {
		SelectFizzlinkFragment fragment = (SelectFizzlinkFragment) (mThisFragmentRef.get());
		// The fragment is gone, so the data is dropped.
		if (fragment == null) return;
		
		
		fragment.mFizzlink.clear();
		fragment.mFizzlink.addAll(panjut);
		
		// The search backup gets the same full result so deleting query text can restore it.
		fragment.mFizzlinkSearchHelper.clear();
		fragment.mFizzlinkSearchHelper.addAll(panjut);
		
		
		if(panjut.size() > 0){
			fragment.setDfView(false);
		}else{
			fragment.setDfView(true);
		}
		
		fragment.mAdapter.notifyDataSetChanged();
		
		SelectFizzlinkFragment.mLlProgress.setVisibility(View.GONE);
		
		SelectFizzlinkFragment.mPref.edit().putBoolean("fizzlink_new", false).commit();
	}
}
