package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.activity.MenuActivity;
import com.dornebex.adapter.WhoIsLikeAdapter;
import com.dornebex.media.ImageCache;
import com.dornebex.media.UserPhotoLoader;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.User;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

/**
 * Lists users who liked a status or group message, with pending-request and blacklist flags
 * overlaid on the loaded users.
 */
public class WhoIsLikeFragment extends ListFragment implements IBradera {
	protected static final String TAG = "WhoIsLikeFragment";
	private Bradera mBradera = null;
	
	List mData = null;
	WhoIsLikeAdapter mAdapter = null;

	private long mStatusSeq = 0;
	private String mUserId = "";
	private UserPhotoLoader mUserPhotoLoader = null;
	
	/**
	 * The bundle must be non-null. A missing "status_seq" reads as 0 and a missing "id" as null.
	 */
	public static WhoIsLikeFragment newInstance(final Bundle bundle) {
		final WhoIsLikeFragment f = new WhoIsLikeFragment();
		f.mStatusSeq = bundle.getLong("status_seq");
		f.mUserId = bundle.getString("id");

		return f;
	}

	/**
	 * Every user whose id equals nic gets both flags, not just the first match.
	 */
	public void UpdateAdapterById(String nic, boolean isPending,
			boolean isBlackList) {
		for (int i = 0; i < mData.size(); i++) {
			if (TextUtils.equals(((User) mData.get(i)).getId(), nic)) {
				((User) mData.get(i)).setSelected(isPending);
				((User) mData.get(i)).setBlacklist(isBlackList);
				mAdapter.notifyDataSetChanged();
				setListAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void getAllData() {
		// The hosting activity must be a MenuActivity.
		final int identity = ((MenuActivity) getActivity()).getIdentity();
		// 206 identifies a group conversation
		if (identity == 206) {
			mBradera.groupFetchLikeConference(mUserId, mStatusSeq, new FetchGroupConvLikeCb(this));
		} else {
			String targetId;
			if (identity == 1) {
				targetId = "scl:";
			} else {
				targetId = "sl:";
			}
			// These are independent requests. Each callback updates mData and the adapter on its
			// own.
			mBradera.requestUserLikeList(targetId, mStatusSeq, mUserId, new FetchStatusLikeCb(this));
			mBradera.userFetchPendingRequest(new FetchPendingFriendCb(this));
			mBradera.userFetchBlackList(new FetchBlacklistCb(this));
			mBradera.setRecentUpdateOpenLike(mUserId, new Callback() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onError() {

				}
			});
		}
	}
	
	@Override
	public void onBraderaStarted() {
		// Loading starts here rather than in onCreate, so it runs once Bradera has started, which
		// onResume triggers.
		getAllData();
	}

	@Override
	public void onBraderaStopped() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBradera = new Bradera(getActivity(), this);

		ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams("");
		// The memory cache gets one eighth of Utils.getMaxMemory(); for example, 65536 gives 8192.
		// Disk caching is off.
		imageCacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		imageCacheParams.diskCacheEnabled = false;
		mUserPhotoLoader = new UserPhotoLoader(getActivity(), imageCacheParams);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_who_like, container, false);

		// The adapter and all fetch callbacks share this one list.
		mData = new ArrayList();
		mAdapter = new WhoIsLikeAdapter(getActivity(), mData, mUserPhotoLoader);
		setListAdapter(mAdapter);

		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		com.bradera.util.Log.d(TAG, "onDestroy");
		mBradera.destroy();
	}

	@Override
	public void onRegisterProgress() {}

	@Override
	public void onResume() {
		super.onResume();
		mBradera.start();
		if (null != mUserPhotoLoader) mUserPhotoLoader.start();
	}

	@Override
	public boolean onSignalEvent(Signal data) {
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
		
		// The loader is started in onResume and stopped here, so it runs only while the fragment
		// is visible.
		if (null != mUserPhotoLoader) {
			mUserPhotoLoader.stop();
		}
	}

	/**
	 * The fragment is held weakly so a pending request does not keep a destroyed fragment alive. A
	 * cleared reference drops the result.
	 */
	static class FetchBlacklistCb implements Callback.UserFetchBlackListCallback {
		private WeakReference<ListFragment> mThisFragmentRef;

		public FetchBlacklistCb(ListFragment fragment) {
			mThisFragmentRef = new WeakReference<ListFragment>(fragment);
		}

		@Override
		public void onError() {}

		@Override
		public void onSuccess() {}

		@Override
		public void onData(List data) {

			// Because of this cast, only a WhoIsLikeFragment may be passed to the constructor.
			WhoIsLikeFragment fragment = (WhoIsLikeFragment) mThisFragmentRef
					.get();
			if (fragment == null) {
				return;
			}

			// Only users already in mData are marked, matched by User.equals. Users added by a
			// later like response stay unmarked, and empty data changes nothing.
			if (data.size() > 0) {
				for (Object source : fragment.mData) {
					for (Object target : data) {
						if (source.equals(target)) {
							Log.d(WhoIsLikeFragment.TAG, "~~~nemu~~~");
							((User) source).setBlacklist(true);
						}
					}
				}
				fragment.mAdapter.notifyDataSetChanged();
			}
		}

	}

	public static class FetchGroupConvLikeCb implements Callback.FetchGroupMessageLikesCallback {
		private WeakReference<WhoIsLikeFragment> mThisFragmentRef;
		
	    public FetchGroupConvLikeCb(final WhoIsLikeFragment fragment) {
			mThisFragmentRef = new WeakReference<WhoIsLikeFragment>(fragment);
		}
	    
		@Override
		public void onError() {}

		@Override
		public void onSuccess() {}
		
		@Override
		public void onData(List data) {
			WhoIsLikeFragment fragment = mThisFragmentRef.get();
			if(fragment == null)
			{
				Log.d(WhoIsLikeFragment.TAG,"FetchGroupConvLikeCb weak Ref is null");
				return;
			}
			Log.d(WhoIsLikeFragment.TAG,"Wholike count:" + data.size());
			// Group likes replace the list, so a reload on resume does not list them twice.
			fragment.mData.clear();
			fragment.mData.addAll(data);
			fragment.mAdapter.notifyDataSetChanged();
		}
	}

	public static class FetchPendingFriendCb implements Callback.UserFetchPendingRequestCallback {
		private WeakReference<ListFragment> mThisFragmentRef;

		public FetchPendingFriendCb(ListFragment fragment) {
			mThisFragmentRef = new WeakReference<ListFragment>(fragment);
		}

		@Override
		public void onError() {}

		@Override
		public void onSuccess() {}

		@Override
		public void onData(List data) {

			// Because of this cast, only a WhoIsLikeFragment may be passed to the constructor.
			WhoIsLikeFragment fragment = (WhoIsLikeFragment) mThisFragmentRef
					.get();
			if(fragment == null)
			{
				Log.d(WhoIsLikeFragment.TAG,"FetchPendingFriendCb weak Ref is null");
				return;
			}
			// setSelected(true) marks a pending request. As with the blacklist, only users already
			// loaded can be matched.
			if (data.size() > 0) {
				for (Object source : fragment.mData) {
					for (Object target : data) {
						if (source.equals(target)) {
							((User) source).setSelected(true);
						}
					}
				}
				fragment.mAdapter.notifyDataSetChanged();
			}
		}

	}

	public static class FetchStatusLikeCb implements Callback.UserFetchStatusLike {
		private WeakReference<ListFragment> mThisFragmentRef;
		
	    public FetchStatusLikeCb(final ListFragment fragment) {
			mThisFragmentRef = new WeakReference<ListFragment>(fragment);
		}

		@Override
		public void onError() {
			
		}

		@Override
		public void onSuccess() {
			
		}

		@Override
		public void onData(List data) {
			WhoIsLikeFragment fragment = (WhoIsLikeFragment) mThisFragmentRef.get();
			if(fragment == null){
				Log.d(WhoIsLikeFragment.TAG,"FetchStatusLikeCb weak Ref is null");
				return;
			}
			Log.d(WhoIsLikeFragment.TAG,"Wholike"+"a count:" + data.size());
			// Status likes replace the list; blacklist and pending flags are applied to whatever mData
			// holds when those responses arrive, so they are requested again once the likes are in.
			fragment.mData.clear();
			fragment.mData.addAll(data);
			fragment.mAdapter.notifyDataSetChanged();
			fragment.mBradera.userFetchPendingRequest(new FetchPendingFriendCb(fragment));
			fragment.mBradera.userFetchBlackList(new FetchBlacklistCb(fragment));
		}
	}
}
