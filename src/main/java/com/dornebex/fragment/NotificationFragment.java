/*
 * Shows the user's incoming notifications in a list, newest first. onCreate opens a Bradera
 * session, onResume starts it and onStop finishes it. Each refresh goes through getAllData, which
 * asks Bradera for notifications. FetchNotificationRequestCb then copies the reply into the list
 * shared with the adapter, sorts it with NotificationTimestampComparator and redraws. An empty
 * reply closes the host activity with RESULT_OK instead.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.R;
import com.dornebex.adapter.NotificationAdapter;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.media.ImageCache;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Notification;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderNotification;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.Fragment;
import com.bradera.base.Callback;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;

/**
 * List screen of incoming notifications, newest first. The list is rebuilt whenever the Bradera
 * session starts, when the screen resumes with a session already running, or when a friend or
 * invitation signal arrives.
 */
public class NotificationFragment extends ListFragment implements
		IBradera {
	/*
	 * CONSTANTS
	 */
	static final String TAG = NotificationFragment.class.getSimpleName();

	/**
	 * List shared with mAdapter. It is created in onCreateView and then only cleared and refilled
	 * in place, so the adapter's reference stays valid.
	 */
	List<Notification> mIncomingNotices = null;

	/**
	 * Created in onCreate, started in onResume, finished in onStop and destroyed in onDestroy.
	 */
	private Bradera mBradera = null;
	NotificationAdapter mAdapter = null;
	private GroupPhotoLoader mGroupPhotoLoader = null;
	/**
	 * Built in onCreateView and read by FetchNotificationRequestCb when sorting a reply.
	 */
	NotificationFragment.NotificationTimestampComparator mComparator = null;
	private NotificationFragment.NotificationAdapterEvent mAdapterEvent = null;

	/*
	 * Static Methods
	 */
	public static NotificationFragment newInstance() {
		NotificationFragment instance = new NotificationFragment();

		return instance;
	}

	/**
	 * Needs onCreateView to have run, because the list and adapter are created there. The list is
	 * emptied and the adapter notified at once, so the old items disappear until the callback
	 * delivers the new ones.
	 */
	public void getAllData() {
		mIncomingNotices.clear();
		mBradera.userFetchNotificationRequest(new NotificationFragment.FetchNotificationRequestCb(
				this));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBraderaStarted() {
		this.getAllData();
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is passed as the IBradera listener, so this session calls onBraderaStarted
		// and onSignalEvent here.
		mBradera = new Bradera(this.getActivity(), this,
				new SignalBinderNotification());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_fragment_notification,
				container, false);
		
		// KitKat and later follow the locale's direction; JELLY_BEAN_MR1 up to KitKat is forced
		// left-to-right; older versions are left unchanged.
		if (Utils.hasKitKat()) {
			v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
		// The memory cache gets one eighth of Utils.getMaxMemory(); for example, a value of 64
		// gives 8. The disk cache is turned off, so photos are held in memory only.
		cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		cacheParams.diskCacheEnabled = false;
		mGroupPhotoLoader = new GroupPhotoLoader(getActivity());
		mGroupPhotoLoader.setImageCache(ImageCache.findOrCreateCache(
				getActivity(), cacheParams));

		// Each adapter action is only logged here.
		mAdapterEvent = new NotificationFragment.NotificationAdapterEvent() {
			@Override
			public void acceptFriend(String userId) {
				Log.d(TAG, ":: acceptFriend:" + userId);
			}

			@Override
			public void acceptGroup(String groupId) {
				Log.d(TAG, ":: acceptGroup:" + groupId);
			}

			@Override
			public void rejectGroup(String groupId) {
				Log.d(TAG, ":: rejectGroup:" + groupId);
			}

			@Override
			public void blockFriend(String userId) {
				Log.d(TAG, ":: blockFriend:" + userId);
			}

			@Override
			public void declineFriend(String userId) {
				Log.d(TAG, ":: declineFriend:" + userId);
			}
		};
		mIncomingNotices = new ArrayList<Notification>();
		mAdapter = new NotificationAdapter(getActivity(), mIncomingNotices,
				mGroupPhotoLoader, mAdapterEvent);
		setListAdapter(mAdapter);
		mComparator = new NotificationFragment.NotificationTimestampComparator();

		return v;
	}

	@Override
	public void onDestroy() {
		// Reports RESULT_OK to the caller whenever the screen is torn down, the same result the
		// empty-fetch path sets.
		getActivity().setResult(Activity.RESULT_OK);
		super.onDestroy();
		mBradera.destroy();
	}

	@Override
	public void onRegisterProgress() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the session is not yet running, onBraderaStarted does the fetch once it starts.
		mBradera.start();
		// Refreshes at once only if the session is already running; otherwise onBraderaStarted does
		// the fetch.
		updateData();
	}

	@Override
	public boolean onSignalEvent(Signal aSignal) {
		Log.d(TAG, ">>> onSignalEvent:" + aSignal);
		// FRIEND_ADDED and INVITATION_DECLINE both trigger a full refetch; every other signal is
		// ignored. True is returned for every signal.
		switch (aSignal) {
		case FRIEND_ADDED:
		case INVITATION_DECLINE: {
			getAllData();
		}
		default:
			break;
		}

		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}

	/**
	 * Refetches only while the session runs.
	 */
	public void updateData() {
		if (mBradera.isBraderaStarted()) {
			getAllData();
		}
	}

/**
 * Holds the fragment through a WeakReference, so a pending fetch does not keep the fragment
 * reachable. A reply that arrives after the fragment is collected is dropped.
 */
public static class FetchNotificationRequestCb implements
		Callback.FetchNotificationCallback {
	private WeakReference<Fragment> mThisFragmentRef = null;

	public FetchNotificationRequestCb(Fragment aFragment) {
		mThisFragmentRef = new WeakReference<Fragment>(aFragment);
	}

	@Override
	public void onData(List<Notification> notifications) {
		NotificationFragment nf = (NotificationFragment) mThisFragmentRef.get();
		if (nf == null) {
			return;
		}
		// An empty reply means there is nothing to show, so the host activity is finished with
		// RESULT_OK instead of showing an empty list.
		if (notifications.size() <= 0) {
			nf.getActivity().setResult(Activity.RESULT_OK);
			nf.getActivity().finish();
			return;
		}
		nf.mIncomingNotices.clear();
		nf.mIncomingNotices.addAll(notifications);
		// Sorting after addAll puts the newest notification first whatever order the reply came
		// in.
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

/**
 * Actions the adapter reports for a notification row, keyed by user id or group id.
 */
public interface NotificationAdapterEvent {
	public void acceptFriend(String userId);
	public void acceptGroup(String groupId);
	public void rejectGroup(String groupId);
	public void blockFriend(String userId);
	public void declineFriend(String userId);
}

/**
 * Orders by timestamp in descending order by comparing rhs against lhs. For lhs=100 and rhs=200:
 * a=200, b=100, so the result is 1 and lhs sorts after rhs, putting the newer item first.
 */
public static class NotificationTimestampComparator implements
		Comparator<Notification> {
	@Override
	public int compare(Notification lhs, Notification rhs) {
		long a = rhs.getTimestamp();
		long b = lhs.getTimestamp();
		return a < b ? -1 : a == b ? 0 : 1;
	}
}}
