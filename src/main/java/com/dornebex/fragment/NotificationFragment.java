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
import com.dornebex.media.ImageCache$ImageCacheParams;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Notification;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderNotification;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;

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
	 * Created in onCreateView and shared with the adapter. It is cleared and refilled in place,
	 * never replaced, so the adapter always sees the current contents.
	 */
	List<Notification> mIncomingNotices = null;

	private Bradera mBradera = null;
	NotificationAdapter mAdapter = null;
	private GroupPhotoLoader mGroupPhotoLoader = null;
	NotificationFragment$NotificationTimestampComparator mComparator = null;
	private NotificationFragment$NotificationAdapterEvent mAdapterEvent = null;

	/*
	 * Static Methods
	 */
	public static NotificationFragment newInstance() {
		NotificationFragment instance = new NotificationFragment();

		return instance;
	}

	/**
	 * Needs onCreateView to have run first, since the list and adapter are built there. The list
	 * is cleared and the adapter notified at once, so the screen shows empty until the
	 * asynchronous fetch delivers.
	 */
	public void getAllData() {
		mIncomingNotices.clear();
		mBradera.userFetchNotificationRequest(new NotificationFragment$FetchNotificationRequestCb(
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
		mBradera = new Bradera(this.getActivity(), this,
				new SignalBinderNotification());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_fragment_notification,
				container, false);
		
		// Layout direction can only be set from Jelly Bean MR1. From KitKat it follows the locale;
		// on the releases in between it is forced left to right.
		if (Utils.hasKitKat()) {
			v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		ImageCache$ImageCacheParams cacheParams = new ImageCache$ImageCacheParams("");
		// Memory-only cache sized at one eighth of what Utils.getMaxMemory reports, e.g. 64 MB
		// gives 8 MB.
		cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		cacheParams.diskCacheEnabled = false;
		mGroupPhotoLoader = new GroupPhotoLoader(getActivity());
		mGroupPhotoLoader.setImageCache(ImageCache.findOrCreateCache(
				getActivity(), cacheParams));

		// The adapter reports each notification action here; in this screen every action is only
		// logged.
		mAdapterEvent = new NotificationFragment$NotificationAdapterEvent() {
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
		mComparator = new NotificationFragment$NotificationTimestampComparator();

		return v;
	}

	@Override
	public void onDestroy() {
		// Reports RESULT_OK to the hosting activity whenever this fragment is destroyed.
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
		// The session is started here and finished in onStop, so it runs only while the screen is
		// in the foreground.
		mBradera.start();
		// Refreshes at once only if the session is already running; otherwise onBraderaStarted does
		// the fetch.
		updateData();
	}

	@Override
	public boolean onSignalEvent(Signal aSignal) {
		Log.d(TAG, ">>> onSignalEvent:" + aSignal);
		switch (aSignal) {
		case FRIEND_ADDED:
		// Both signals refetch the whole list and fall through to the default break.
		case INVITATION_DECLINE: {
			getAllData();
		}
		default:
			break;
		}

		// Every signal is reported as handled, including ones this switch ignores.
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}

	public void updateData() {
		if (mBradera.isBraderaStarted()) {
			getAllData();
		}
	}
}
