/*
 * Shows the members of the group named by the activity's "id" intent extra as a searchable list.
 * onCreateView reads that id, marks the user as owner when the part before ':' equals their PIN,
 * and binds an adapter to mGroupMember. Whenever the Bradera client starts, getAllData checks
 * admin rights and refetches members. It puts the owner first, refills mGroupMember in place and
 * updates the adapter's admin count. Search works by snapshotting the full list in enterSearchMode
 * and filtering mGroupMember by name in limitListView.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornebex.adapter.GroupMemberAdapter;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.UserPhotoLoader;
import com.bradera.base.Callback;
import com.bradera.base.Callback.UserFetchGroupMembersCallback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

public class GroupMemberFragment extends ListFragment implements IBradera {

	final static String TAG = GroupMemberFragment.class.getSimpleName();
	private String mGroupId = "";
	private Bradera mBradera = null;
	private LinearLayout mLlNoResults = null;

	/**
	 * Always changed through clear and addAll, keeping the same list object that onCreateView
	 * handed to the adapter.
	 */
	List mGroupMember = null;
	/**
	 * Full member list saved by enterSearchMode so repeated searches can start from every member;
	 * null outside search mode.
	 */
	private List mGroupMemberHelper = null;

	GroupMemberAdapter mAdapter = null;

	private UserPhotoLoader mUserPhotoLoader = null;
	/**
	 * Set in onCreateView; true when the group id's prefix before ':' equals the current user's
	 * PIN.
	 */
	private boolean mAmIOwner = false; 

	/**
	 * Only non-owners ask the service about their PIN; the callback sets the adapter's admin flag
	 * true on success and false on error.
	 */
	private void checkAmIAdmin() { 
		if (mAmIOwner == false) { 

			mBradera.isMemberAdministrator(mGroupId, false, CatfishService.getUserPIN(), new Callback() {
				@Override
				public void onSuccess() {
					Log.d(TAG, "MIMIN Detected");
					mAdapter.setAdminHelper(true);  
				}

				@Override
				public void onError() {
					Log.d(TAG, "BUKAN MIMIN AI"); 
					mAdapter.setAdminHelper(false);
				}
			}); 

		}  
	}

	public static GroupMemberFragment newInstance() {
		GroupMemberFragment f = new GroupMemberFragment();
		return f;
	}

	/**
	 * For example, five members with two flagged as administrators pass 2 to the adapter.
	 */
	final void setAdminCountState(List list) { 
		int count = 0; 
		for (User user : (List<User>) list) {
			if (user.isAdministrator()) {
				count++;
			}
		}
		mAdapter.setAdminCountStateHelper(count); 
	}

	public void enterSearchMode() {
		Log.d(TAG, ">>> onEnterSearchMode");
		// Must run before limitListView is called with isFromSearchMode true, which copies back
		// from this snapshot.
		mGroupMemberHelper = new ArrayList();
		mGroupMemberHelper.addAll(mGroupMember);
	}

	public void getAllData() {

		checkAmIAdmin();

		// onError and onSuccess do nothing; only onData changes the list.
		mBradera.groupFetchConferenceMember(mGroupId, new UserFetchGroupMembersCallback() {

			@Override
			public void onError() {
			}

			@Override
			public void onSuccess() {
			}

			@Override
			public void onData(List list) {
				Log.d(TAG, "size = " + list.size());

				moveOwnerToTop(list);

				mGroupMember.clear();
				mGroupMember.addAll(list);
				setAdminCountState(list); 
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	public void leaveSearchMode() {
		Log.d(TAG, ">>> onLeaveSearchMode");
		mGroupMemberHelper = null;
		// Leaving search closes the hosting activity instead of restoring the full list.
		getActivity().finish();
	}

	public void limitListView(String search, boolean isFromSearchMode) {
		Log.d(TAG, "onlimitListView:" + search);
		if (search.length() > 0) {
			// Restoring the snapshot first makes each query filter all members. Without it, typing
			// "an" then "ann" would filter only the "an" matches.
			if (isFromSearchMode) {
				mGroupMember.clear();
				mGroupMember.addAll(mGroupMemberHelper);
			}

			List temp = new ArrayList();

			for (User group : (List<User>) mGroupMember) {
				if (group == null)
					continue;

				String gName = group.getName();

				if (gName == null)
					continue;

				if (gName.isEmpty())
					continue;

				// Case-insensitive substring match, so "jo" matches "John". Null users and null or
				// empty names never match.
				if (gName.toLowerCase().contains(search.toLowerCase(Locale.US)))
					temp.add(group);
			}

			if (temp.size() > 0)
				setNoResultsView(false);
			else
				setNoResultsView(true);

			mGroupMember.clear();
			mGroupMember.addAll(temp);
			
			mAdapter.notifyDataSetChanged();
		} else { 
			setNoResultsView(false);
			// An empty query refetches from the service rather than using the snapshot.
			getAllData();
		}
	}

	// The owner's PIN is the part of the group id before the first ':'
	public void moveOwnerToTop(List list) {
		User owner = null;
		for (User user : (List<User>) list) {
			// The prefix is recomputed for each member. If no id matches, the list is left
			// unchanged; otherwise the owner is removed and reinserted at index 0.
			if (user.getId().equals(mGroupId.split(":")[0])) {
				owner = user;
				break;
			}
		}

		if (owner != null) {
			list.remove(owner);
			list.add(0, owner);
		}
	}

	@Override
	public void onBraderaStarted() {
		// Members are refetched every time Bradera starts, which happens on each onResume.
		getAllData();
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, ">>>>>>>> onCreate:" + TAG);

		mBradera = new Bradera(getActivity(), this);

		ImageCacheParams cacheParams = new ImageCacheParams("");
		// The memory cache gets an eighth of Utils.getMaxMemory(), and photos are never cached on
		// disk.
		cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		cacheParams.diskCacheEnabled = false;
		mUserPhotoLoader = new UserPhotoLoader(getActivity(), cacheParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_group_member, container, false);

		// setLayoutDirection exists from API 17. KitKat and later follow the locale, API 17–18 is
		// forced left-to-right, and older versions skip the call.
		if (Utils.hasKitKat()) {
			v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		mLlNoResults = (LinearLayout) v.findViewById(R.id.ll_no_results);

		// The "id" extra must be present, since split is called on it; type defaults to 0.
		mGroupId = getActivity().getIntent().getStringExtra("id");
		int type = getActivity().getIntent().getIntExtra("type", 0);

		mAmIOwner = mGroupId.split(":")[0].equals(CatfishService.getUserPIN()) ? true
				: false;

		mGroupMember = new ArrayList();
		mAdapter = new GroupMemberAdapter(getActivity(), mGroupMember, mUserPhotoLoader, mGroupId, type);

		setListAdapter(mAdapter);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);

		mGroupMember = null; 
		mGroupMemberHelper = null;

		mBradera.destroy();
	}

	@Override
	public void onRegisterProgress() {
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, ">>>>>>>> onResume:" + TAG);

		mBradera.start();

		if (mUserPhotoLoader != null)
			mUserPhotoLoader.start();
	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, ">>>>>>>> onStop:" + TAG);

		// The client and photo loader are stopped here and restarted in onResume, which triggers a
		// fresh fetch.
		mBradera.finish();

		if (mUserPhotoLoader != null)
			mUserPhotoLoader.stop();
	}

	/**
	 * Reorders the caller's list in place before copying it into the shared list.
	 */
	public void reloadData(List contacts) {
		moveOwnerToTop(contacts);
		mGroupMember.clear();
		mGroupMember.addAll(contacts);
		mAdapter.notifyDataSetChanged(); 
		setAdminCountState(contacts); 
	}

	/**
	 * Needs the view from onCreateView, since it uses mLlNoResults and the list view.
	 */
	public void setNoResultsView(Boolean isShown) {
		if (isShown) {
			mLlNoResults.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		} else {
			mLlNoResults.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
		}
	}

}
