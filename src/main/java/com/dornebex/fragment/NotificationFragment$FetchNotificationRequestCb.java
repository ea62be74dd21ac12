package com.dornebex.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bradera.base.Callback$FetchNotificationCallback;
import com.bradera.model.Notification;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Delivers fetched notifications into the fragment. It holds the fragment only weakly, so a
 * pending fetch does not keep it alive.
 */
public class NotificationFragment$FetchNotificationRequestCb implements
		Callback$FetchNotificationCallback {
	private WeakReference<Fragment> mThisFragmentRef = null;

	public NotificationFragment$FetchNotificationRequestCb(Fragment aFragment) {
		mThisFragmentRef = new WeakReference<Fragment>(aFragment);
	}

	@Override
	public void onData(List<Notification> notifications) {
		NotificationFragment nf = (NotificationFragment) mThisFragmentRef.get();
		// The fragment has been collected, so the result is dropped.
		if (nf == null) {
			return;
		}
		// With no notifications left the hosting activity closes with RESULT_OK instead of showing
		// an empty list.
		if (notifications.size() <= 0) {
			nf.getActivity().setResult(Activity.RESULT_OK);
			nf.getActivity().finish();
			return;
		}
		nf.mIncomingNotices.clear();
		nf.mIncomingNotices.addAll(notifications);
		// Sorted newest first by NotificationTimestampComparator.
		Collections.sort(nf.mIncomingNotices, nf.mComparator);
		nf.mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError() {
	}

	@Override
	public void onSuccess() {
	}
}
