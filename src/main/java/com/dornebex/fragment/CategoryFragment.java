/*
 * Shows the users of one category, whose id comes from the host intent's "id" extra, in a list
 * backed by FriendsAdapter. Users are fetched through Bradera when it reports started or when
 * updateData is called while it runs. FetchUserCatagoryCb then refills the list the adapter
 * shares, rebuilds the id and name JSON arrays exposed by the getters, and shows the empty view
 * when no users came back. Search works on a snapshot taken by enterSearchMode that limitListView
 * filters and restores from.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornebex.adapter.FriendsAdapter;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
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
import java.util.Locale;

import org.json.JSONArray;
import com.dornebex.R;

public class CategoryFragment extends ListFragment implements IBradera {

	static final String TAG = CategoryFragment.class.getSimpleName();
	
	private LinearLayout mLlDfView = null;
	FriendsAdapter mAdapter = null;
	private Bradera mBradera = null;
	
	/**
	 * Same list object the adapter holds, so it is changed in place (clear and addAll) and never
	 * reassigned while the view lives; it is nulled in onDestroy, which late callbacks check.
	 */
	List mFriends = null;
	/**
	 * Snapshot of the full list taken by enterSearchMode; null outside search mode.
	 */
	private List mFriendsSearchHelper = null;
	private UserPhotoLoader mUserPhotoLoader = null;
	
	private int mCategoryId = 0;
	/**
	 * Ids and names of the last fetched users, index-aligned; both are replaced on each fetch, so
	 * callers of the getters should not keep the old references.
	 */
	JSONArray mFriendInCategory = new JSONArray();
	JSONArray mFriendInCategoryName = new JSONArray();
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment
	 * @return A new instance of fragment CategoryFragment.
	 */
	public static CategoryFragment newInstance() {
		return new CategoryFragment();
	}
	
	/**
	 * Mandatory empty constructor
	 */
	public CategoryFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, ">>>>>>>> onCreate:" + TAG);
		
		mBradera = new Bradera(getActivity(), this);
		
		ImageCacheParams params = new ImageCacheParams("");
        params.memCacheSize = Utils.getMaxMemory()/8;//1/8 of max memory
        
        // With the disk cache off, photos are cached only in memory.
        params.diskCacheEnabled = false;
        mUserPhotoLoader = new UserPhotoLoader(getActivity(), params);
        
        Intent intent = getActivity().getIntent();
		// Defaults to 0 when the intent has no "id" extra.
		mCategoryId = intent.getIntExtra("id", 0);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewList = inflater.inflate(R.layout.fragment_list_with_dfview_removed_friend_scheme, container, false);
		if (Utils.hasKitKat()) { 
		     viewList.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE); 
		} 
		   
		else if (Utils.hasJellyBeanMR1()) { 
        	viewList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR); 
		}
		
		mLlDfView = (LinearLayout) viewList.findViewById(R.id.ll_df_messages);
		
		mFriends = new ArrayList();
		mAdapter = new FriendsAdapter(getActivity(), mFriends, AlbusModelObject.PAGE_CATEGORY);
		mAdapter.setUserPhotoLoader(mUserPhotoLoader);
		setListAdapter(mAdapter);
		return viewList;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
		mFriendsSearchHelper = null;
		mFriends = null;
		mBradera.destroy();
	}
	
	public void enterSearchMode(){
		Log.d(TAG, ">>> onEnterSearchMode");
		// Copies the current list so filtering can later restore from it.
		mFriendsSearchHelper = new ArrayList();
		mFriendsSearchHelper.addAll(mFriends);
	}
	
	public void leaveSearchMode(){
		Log.d(TAG, ">>> onLeaveSearchMode");
		mFriendsSearchHelper = null;
		// Leaving search reloads from Bradera instead of restoring the snapshot.
		getAllData();
	}
	
	@Override
	 public void onResume() {
		super.onResume();
		Log.d(TAG, ">>>>>>>> onResume:" + TAG);
		mBradera.start();
		
		//start loading user photos
        if (mUserPhotoLoader != null) {
        	mUserPhotoLoader.start();
        }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		Log.d(TAG, ">>>>>>>> onStop:" + TAG);
		mBradera.finish();
		
		//stop loading user photos
        if (mUserPhotoLoader != null) {
        	mUserPhotoLoader.stop();
        }
	}
	
	/**
	 * Keeps users whose name contains the query, ignoring case. With isReset true, the list is
	 * first restored from the snapshot, so enterSearchMode must have run; with false, it narrows
	 * the list already shown. Example: Anna, Bob, Dan with "an" keeps Anna and Dan. An empty query
	 * reloads all data.
	 */
	public void limitListView(String name, boolean isReset){
		
		if (name.length() > 0) {	 
			if (isReset) {
				mFriends.clear();
				mFriends.addAll(mFriendsSearchHelper);
			}
			List friendsTemp = new ArrayList();
						
			for (Object object : mFriends) {
				// Null entries and users with no name are dropped from the filtered result.
				if (object == null)
					continue;
				User user = (User) object;
				String userName = user.getName();
				if ((userName != null && !userName.isEmpty()) && userName.toLowerCase().contains((name.toLowerCase(Locale.US)))) {
					friendsTemp.add(user);
				}
			}
			
			mFriends.clear();
			mFriends.addAll(friendsTemp);
			mAdapter.notifyDataSetChanged();
		}else{
			getAllData();
		}		
	}
	
	/**
	 * Fetches only once Bradera is running; otherwise onBraderaStarted performs the load.
	 */
	public void updateData(){
		if(mBradera.isBraderaStarted()){
			getAllData();
		}
	}
	

	public void setDfView(boolean isShow){
		int visible;
		if (isShow){
			visible = View.VISIBLE;
		}else{
			visible = View.GONE;
		}
		
		mLlDfView.setVisibility(visible);		
	}
	
	public void getAllData() {
		Log.d(TAG, ">>> Category ID:" + mCategoryId);
		mBradera.FetchUserOnCategory(mCategoryId, new FetchUserCatagoryCb(this));
	}
	
	public JSONArray getmFriendInCategory() {
		return mFriendInCategory;
	}
	
	public JSONArray getmFriendInCategoryName() {
		return mFriendInCategoryName;
	}

	
	@Override
	public boolean onSignalEvent(Signal signal) {			
		return false;
	}
	
	@Override
	public void onBraderaStarted() {
		getAllData();
	}

	@Override
	public void onBraderaStopped() {
		}

	@Override
	public void onRegisterProgress() {
	}

	/**
	 * Static, holding the fragment only weakly, so a pending fetch does not keep a closed fragment
	 * alive.
	 */
	public static class FetchUserCatagoryCb implements Callback.FetchUserCategoryCallback {

		private WeakReference mThisFragmentRef = null;
		
		public FetchUserCatagoryCb(ListFragment fragment) {
			mThisFragmentRef = new WeakReference(fragment);
		}

		@Override
		public void onData(List data) {
			CategoryFragment fragment = (CategoryFragment) mThisFragmentRef.get();
			if (fragment == null) {
				Log.d(CategoryFragment.TAG, "FetchUserCatagoryCb weak Ref is null");
				return;
			}
			
			// After onDestroy mFriends is null, so late data is ignored.
			if (fragment.mFriends == null) {
				return;
			}
			
			Log.d(CategoryFragment.TAG, "sum category friend = "+data.size());
			int mSumberCatagoryFriends = data.size();

			fragment.mFriends.clear();			
			fragment.mFriends.addAll(data);
			fragment.mAdapter.notifyDataSetChanged();

			// New arrays rather than appends, so repeated fetches do not duplicate entries.
			fragment.mFriendInCategory = new JSONArray();
			fragment.mFriendInCategoryName = new JSONArray();

			for(int i=0; i< data.size(); i++){
				User tempUser = (User)data.get(i);
				// Null users are skipped in the JSON arrays but still counted in data.size(),
				// which decides the empty view.
				if (tempUser == null)
					continue;
				String tempCategoryId = tempUser.getId().toString();
				String tempCategoryName = tempUser.getName();
				fragment.mFriendInCategory.put(tempCategoryId);
				fragment.mFriendInCategoryName.put(tempCategoryName);
			}
			
			if (mSumberCatagoryFriends > 0) {
				fragment.setDfView(false);
			}else{
				fragment.setDfView(true);
			}
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
		}
	}
}
