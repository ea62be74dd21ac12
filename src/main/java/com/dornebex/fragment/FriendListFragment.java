/*
 * Shows the friend list page (page index 3) in a RecyclerView and loads its data through a chain
 * of asynchronous Bradera requests: pending notifications, then recommendation names, then
 * friends, then categories. Each callback holds the fragment weakly, fills the shared lists the
 * adapter was built with, and starts the next request from its onData, except FetchCategory, which
 * ends the chain. A Handler reruns mRecommUpdate every FLICK_DURATION ms to cycle the
 * recommendation and invitation headers while the top of the list is on screen. Search events from
 * the main activity filter mFriendData against a snapshot in mFriendSearchHelper. Reloads
 * triggered by status-comment signals wait until scrolling stops.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.adapter.RecyclerFriendListAdapter;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.UIIface;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.base.Constant;
import com.bradera.model.Notification;
import com.bradera.model.User;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderFriendList;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;
import java.lang.ref.WeakReference;
import android.support.v4.app.ListFragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.bradera.service.CatfishService;
import java.util.Collections;
import java.util.Iterator;

public class FriendListFragment extends BraderaListFragment implements IBradera, IBradera.IBraderaHasStatusComment, IBradera.IBraderaNotification {

	/**
	 * Delay in milliseconds between steps of the header cycling; each run of mRecommUpdate that
	 * has something to show reposts itself with this delay.
	 */
	public static final int FLICK_DURATION = 3000;
	static final String TAG = "FriendListFragment";
	private LinearLayout mLlDfFriend = null;
	private LinearLayout mLlNoResults = null;
	
	Bradera mBradera = null;
	/**
	 * After onCreateView this instance is only cleared and refilled, never reassigned until
	 * onDestroy, and it is the instance passed to the adapter in initView.
	 */
	List mFriendData = null;
	/**
	 * Snapshot of the full friend list taken in prepareSearch; limitListView filters from it, so
	 * it must be non-null whenever a non-empty constraint arrives, and leaveSearch sets it back to
	 * null.
	 */
	List mFriendSearchHelper = null;
	List mGroupData = null;
	private List mGroupSearchHelper = null;
	List mCategories = null;
	/**
	 * Pending notifications, sorted with mComparator in FetchNotificationRequestCb;
	 * mInvitFlickCount indexes into this list.
	 */
	ArrayList mIncomingNotices = null;
	private UserPhotoLoader mUserPhotoLoader = null;
	
	RecyclerView mRecyclerView = null;
	RecyclerFriendListAdapter mAdapter = null;
	
	/**
	 * Index of the header entry currently shown; mRecommUpdate advances it and wraps it to 0 at
	 * the end of its list.
	 */
	int mRecommFlickCount = 0;
	int mInvitFlickCount = 0;
	String mRecommName = null;
	String mInvitName = null;
	/**
	 * Recommendation nicknames split on commas; null when the last fetch returned no
	 * recommendations.
	 */
	String[] mRecommNic = null;
	private Handler mFlickHandler = null;
	
	/**
	 * True while the list is not idle; adapter refreshes are skipped while it is set.
	 */
	boolean mIsRecyclerViewScrolling = false;
	/**
	 * Set when a status-comment signal arrives during a scroll, so the reload runs once the list
	 * goes idle.
	 */
	boolean mIsNewStatusComment = false;
	
	NotificationFragment.NotificationTimestampComparator mComparator = null;
	
	// cycles the recommendation and invitation headers while the top of the list is visible
	private final Runnable mRecommUpdate = new Runnable() {
		
		@Override
		public void run() {
			
			AlbusMainActivity activity = (AlbusMainActivity) getActivity();
			
			// A detached fragment has no activity; returning here also skips tickFlickTimer, so
			// the cycle stops.
			if ( activity == null ) return;
			
			int firstItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
			int currentPage = activity.getCurrentPage();
			
			boolean doFlick = ( mRecommNic != null && mRecommNic.length > 0 ) || ( mIncomingNotices != null && mIncomingNotices.size() > 0 );
			
			if ( doFlick ) {
				
				// Entries advance only while one of the first three items is the first visible one
				// and the activity is on page 3; otherwise the indices stay put and the timer is
				// only rescheduled.
				if ( firstItem <= 2 && currentPage == 3 ) {
					if ( ( mRecommNic != null && mRecommNic.length > 0 ) ) {
						mRecommFlickCount++;
						// Advance, then wrap: with three nicknames a count of 2 becomes 3, which
						// resets to 0.
						if ( mRecommFlickCount >= mRecommNic.length ) mRecommFlickCount = 0;
						mAdapter.setRecommendationTitleString(mRecommNic[mRecommFlickCount], mRecommNic.length, mRecommName);
					}
					if ( mIncomingNotices != null && mIncomingNotices.size() > 0 ) {
						mInvitFlickCount++;
						if ( mInvitFlickCount >= mIncomingNotices.size() ) mInvitFlickCount = 0;
						String photoURI = null;
						Constant.FriendsType type = ((Notification)mIncomingNotices.get(mInvitFlickCount)).getType();
						if ( type == Constant.FriendsType.FRIEND )  photoURI = ((Notification) mIncomingNotices.get(mInvitFlickCount)).getID();
						else {
							photoURI = (String) ((Notification) mIncomingNotices.get(mInvitFlickCount)).getParams().get("imageThumbURI");
							if (photoURI == null || photoURI.isEmpty())
								photoURI = (String) (((Notification) mIncomingNotices.get(mInvitFlickCount)).getParams().get("imagePath"));
							if ( photoURI != null && photoURI.startsWith("file://") ) photoURI = photoURI.replace("file://", "");
						}
						
						mAdapter.setInvitationTitleString(photoURI, mIncomingNotices.size(), mInvitName, type);
					}
					// Refreshing mid-scroll is skipped; the next tick or a later load shows the
					// change.
					if ( !mIsRecyclerViewScrolling ) mAdapter.refresh();
				}
				
				
				// The timer is reposted only when there is something to cycle, so with no
				// recommendations and no notices the cycle ends until initPPFlicker starts it
				// again.
				tickFlickTimer();
			}
		}
	};
	
	final void additionalLoadDataDoneOperation() {
		
		// Turns off the splash that initView turned on when the activity was launched onto page 3;
		// called once friends have arrived.
		if ( getActivity().getIntent().getIntExtra("page", -1) == 3 ) ((AlbusMainActivity) getActivity()).setSplash(false);
	}

	/**
	 * Drops any pending runnables of the old handler before making a new one, so only one cycle
	 * runs; called after every recommendations fetch.
	 */
	final void initPPFlicker() {
		
		if ( mFlickHandler != null ) {
			
			mFlickHandler.removeCallbacksAndMessages(null);
			mFlickHandler = null;
		}
		
		mFlickHandler = new Handler();
		tickFlickTimer();
	}
	
	private void initView() {
		
		// A launch straight onto page 3 shows the splash until additionalLoadDataDoneOperation
		// clears it.
		if ( getActivity().getIntent().getIntExtra("page", -1) == 3 ) {
			Log.d(TAG, ">>>>>>>> SET SPLASH ON:" + TAG);
			((AlbusMainActivity) getActivity()).setSplash(true);
		}
		
		mUserPhotoLoader = ((AlbusMainActivity) getActivity()).getUserPhotoLoader();
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mAdapter = new RecyclerFriendListAdapter(getActivity(), mFriendData, mGroupData, mCategories, 3);
		mRecyclerView.setAdapter(mAdapter);
		// Forwards scroll state and position to the home fragment's scroll handle and keeps
		// mIsRecyclerViewScrolling current; if the home fragment is missing, both methods return
		// before doing either.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				HomeFragment homeFragment = ((AlbusMainActivity) getActivity()).getHomeFragment();
				
				if ( homeFragment == null ) return;
				
				homeFragment.getScrollHandle().onScrollStateChanged(newState);
				
				if ( newState == RecyclerView.SCROLL_STATE_IDLE ) {
					mIsRecyclerViewScrolling = false;
					// Runs the reload that onSignalEventStatusComment postponed while the list was
					// moving.
					if ( mIsNewStatusComment ) {
						
						mIsNewStatusComment = false;
						getAllData();
					}
				} else mIsRecyclerViewScrolling = true;
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				HomeFragment homeFragment = ((AlbusMainActivity) getActivity()).getHomeFragment();
				
				if ( homeFragment == null ) return;
				
				int currentView = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				homeFragment.getScrollHandle().onScrolled(dx, dy, currentView);
			}
		});
		
		AlbusMainActivity activity = ((AlbusMainActivity) getActivity());
		activity.setOnSearchEvent(3, new UIIface.OnSearchEvent() {

			@Override
			public void leaveSearch() {
				
				// An empty constraint makes limitListView reload everything through getAllData,
				// and this runs before the snapshot is dropped.
				limitListView("", false);
				mFriendSearchHelper.clear();
				mFriendSearchHelper = null;
				
				mAdapter.setOnSearchMode(false);
				mAdapter.notifyDataSetChanged();
				
				Log.d(TAG, "FAJAR leave search");
			}

			@Override
			public void prepareSearch() {
				// Copies the current friends so filtering can shrink mFriendData and still match
				// against the full set.
				mFriendSearchHelper = new ArrayList ();
				mFriendSearchHelper.addAll(mFriendData);
				
				mAdapter.setOnSearchMode(true);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void prepareSearch(GlobalSearchInterface gsi) {
				
				gsi.prepareFriendData(mFriendData);
			}

			@Override
			public void searchByKeyword(boolean finalSearch, String constraint) {
				
				limitListView(constraint, finalSearch);
			}
			
		});
		
		activity.setOnFragmentEvent(3, new UIIface.OnMainFragmentEvent() {
			
			@Override
			public void refreshData() {
				
				getAllData();
			}
			
			@Override
			public void jumpToUserStatus(String userName) {
				
			}
		});
	}
	
	/**
	 * With a non-empty constraint, keeps users whose name contains it, ignoring case, so "an"
	 * keeps "Dana"; null users and users with empty names are skipped. An empty constraint reloads
	 * the whole chain instead.
	 */
	final void limitListView (final String constraint, final boolean finalSearch) {
		Log.d(TAG, " --- limitListView : " + constraint + "_" + finalSearch + "_");
		if ( constraint.length() > 0 ) {
			
			final List friend = new ArrayList();
			final List group = new ArrayList();
			
			User user;
			
			for ( int i=0; i < mFriendSearchHelper.size(); i++ ) {
				
				user = (User) mFriendSearchHelper.get(i);
				
				if ( user == null ) continue;
				
				String name = user.getName();
				
				if ( name == null || name.isEmpty() ) continue;
				if ( name.toLowerCase().contains(constraint.toLowerCase(Locale.US)) ) friend.add(user);
			}

			// Refills the shared list in place with the matches.
			mFriendData.clear();
			mFriendData.addAll(friend);
			
			// Nothing is ever added to group, so the no-results view depends only on the friend
			// matches.
			setNoResultsView(friend.size() <= 0 && group.size() <= 0);
			mAdapter.refresh();
		} else {
			Log.d(TAG, " --- limitListViewGetAllData : " + constraint + "_" + finalSearch + "_");
			getAllData();
		}
	}
	
	public static FriendListFragment newInstance() {
		return new FriendListFragment ();
	}
	
	private void setNoResultsView (boolean noResults) {
		
		if ( noResults ) {
			
			mRecyclerView.setVisibility(View.GONE);
			mLlNoResults.setVisibility(View.VISIBLE);
		} else {
			
			mRecyclerView.setVisibility(View.VISIBLE);
			mLlNoResults.setVisibility(View.GONE);
		}
	}

	final void tickFlickTimer() {
		
		// mFlickHandler must already exist, which initPPFlicker guarantees.
		mFlickHandler.postDelayed(mRecommUpdate, FLICK_DURATION);
	}

	public void applyTheme() {
		
		if ( getActivity() instanceof AlbusMainActivity )
			((AlbusMainActivity) getActivity()).applyRecyclerView(mRecyclerView);
	}
	
	/**
	 * Starts the async chain: invitations, then recommendations, friends and categories.
	 */
	public void getAllData () {
		
		// Hides the no-results view left by a search before the reload fills the list again.
		setNoResultsView(false);
		getPendingNotice();
	}
	
	public void getPendingNotice() {
		
		// Step 1 of the load chain; FetchNotificationRequestCb starts the remaining steps.
		mBradera.userFetchNotificationRequest(new FriendListFragment.FetchNotificationRequestCb (FriendListFragment.this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, ">>>>>>>> onActivityCreated:" + TAG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, ">>>>>>>> onActivityResult:" + TAG +" :"+ resultCode +" :"+ requestCode );
		getActivity();
		
		// Only a successful result from a started activity reloads the list.
		if ( resultCode == Activity.RESULT_OK ) getAllData();
	}

	@Override
	public void onBraderaStarted() {
		
		Log.d(TAG, ">>>>>>>> onBraderaStarted:" + TAG);
		// First load once Bradera reports it has started; onResume loads directly only when it is
		// already started.
		getAllData();
		
		// Retries incomplete data only with a network; the outcome is not acted on.
		if ( AlbusUtils.isNetworkAvailable(getActivity()) )
			mBradera.tryRefetchAllUncompleteData(new Callback() {
				
				@Override
				public void onSuccess() {
					
				}
				
				@Override
				public void onError() {
					
				}
			});
	}

	@Override
	public void onBraderaStopped() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, ">>>>>>>> onCreate:" + TAG);
		
		// The Bradera instance reports to this fragment through its listener interfaces; it is
		// started in onResume, finished in onPause and onStop, and destroyed in onDestroy.
		mBradera = new Bradera(getActivity(), this, new SignalBinderFriendList ());
		mComparator = new NotificationFragment.NotificationTimestampComparator ();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
		
		View view = inflater.inflate(R.layout.fragment_friend_list, container, false);
		
		// KitKat and later follow the locale's direction; Jelly Bean MR1 to KitKat are forced
		// left-to-right.
		if ( Utils.hasKitKat() ) view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		else if ( Utils.hasJellyBeanMR1() ) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		
		mLlDfFriend = (LinearLayout) view.findViewById(R.id.ll_df_friend);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.rv);
		mLlNoResults = (LinearLayout) view.findViewById(R.id.ll_no_results);
		
		// Fresh lists are made for each new view, before initView hands them to a new adapter.
		mFriendData = new ArrayList();
		mGroupData = new ArrayList();
		mCategories = new ArrayList();
		mIncomingNotices = new ArrayList();
		
		setContainerView(container);
		// initView needs mRecyclerView and the lists just created, so it runs last.
		initView();
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
		
		// Releases the lists and the Bradera instance when the fragment is destroyed.
		mIncomingNotices.clear();
		mIncomingNotices = null;
		mFriendData.clear();
		mFriendData = null;
		mGroupData.clear();
		mGroupData = null;
		
		mBradera.destroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, ">>>>>>>> onDestroyView:" + TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, ">>>>>>>> onPause:" + TAG);
		
		mBradera.finish();
	}

	@Override
	public void onRegisterProgress() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, ">>>>>>>> onResume:" + TAG);
		
		mBradera.start();
		if ( mUserPhotoLoader != null )
			mUserPhotoLoader.start();
		// If Bradera is not started yet, onBraderaStarted performs this load instead.
		if ( mBradera.isBraderaStarted() ) getAllData();
	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		// Looks the enum constant up by its ordinal only to log its name.
		Log.d(TAG, "onSignalEvent : " + Signal.values()[signal.ordinal()]);
		switch(signal) {
		// Friend requests, declined invitations and group invitations reload the notices, which
		// reruns the whole chain, and refresh page 1; true marks the signal as handled.
		case USER_FRIEND_REQUEST:
		case INVITATION_DECLINE:
		case GROUP_NEW_INVITATION:
			Log.d(TAG, "onSignalEvent " + "notification");
			getPendingNotice();
			((AlbusMainActivity) getActivity()).refreshFragmentData(1);
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onSignalEventStatusComment(Signal signal, User user, int avaRes, final String info) {
		
		Log.d(TAG, "onSignalEventStatusComment : " + signal);
		// A reload during a scroll is postponed to the idle state handled in the scroll listener.
		if ( mIsRecyclerViewScrolling ) mIsNewStatusComment = true;
		else getAllData();
		return false;
	}

	@Override
	public void onSignalNotification(Signal signal) {
		Log.d(TAG, "onSignalNotification : " + Signal.values()[signal.ordinal()]);
		
		switch(Signal.values()[signal.ordinal()]) {
		// Comment responses and messages only update the profile notification count.
		case STATUS_COMMENT_RESPONSE:
		case STATUS_COMMENT_MESSAGE:
			Log.d(TAG, "onSignalEvent " + "comment and like");
			((AlbusMainActivity) getActivity()).getProfileNotifCount();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, ">>>>>>>> onStop:" + TAG);

		// Leaving the screen ends any search: the empty constraint reloads all data, then the
		// adapter leaves search mode.
		limitListView("", false);
		mAdapter.setOnSearchMode(false);
		mAdapter.notifyDataSetChanged();
		
		mBradera.finish();
		if ( mUserPhotoLoader != null) mUserPhotoLoader.stop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(TAG, ">>>>>>>> onViewCreated:" + TAG);
		
		applyTheme();
		
		AlbusMainActivity am = (AlbusMainActivity) getActivity();
		// Without a home fragment no tab-switch handler is registered.
		if ( am.getHomeFragment() == null ) return;
		am.getHomeFragment().setOnTabSwitch(3, new HomeFragment.OnTabSwitch() {

			@Override
			public void onClickPageTab() {
				
				((AlbusMainActivity) getActivity()).getHomeFragment().getScrollHandle().forceShowToolbar();
				
				// have to first position to around 5 then smooth scroll to top
				if ( ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 5 ) mRecyclerView.scrollToPosition(5);
				mRecyclerView.smoothScrollToPosition(0);
			}

			@Override
			public void realignToolbar() {
				// The toolbar is forced visible only when the list is at its top.
				if ( ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 0 ) {
					Log.d(TAG, "~~~~~~~~~ DO DO DO:" + TAG);
					((AlbusMainActivity) getActivity()).getHomeFragment().getScrollHandle().forceShowToolbar();
				}
			}
		});
	}



	public void setDfView(boolean isEmpty) {

		// Shows the empty-state layout when true, hides it otherwise.
		mLlDfFriend.setVisibility(isEmpty?View.VISIBLE:View.GONE);
		
	}


/**
 * Step 5, the last in the chain: replaces the categories and starts no further request.
 */
public static class FetchCategory implements Callback.FetchCategoryCallback
{
  /**
   * A weak reference keeps a pending request from holding the fragment; onData returns at once if
   * it has been collected.
   */
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FetchCategory(FriendListFragment fragment)
  {
    this.mThisFragmentRef = new WeakReference(fragment);
  }

  public void onData(List list)
  {
    FriendListFragment fragment = this.mThisFragmentRef.get();
    if (fragment == null)
      return;
    fragment.mCategories.clear();
    fragment.mCategories.addAll(list);
    Log.d(FriendListFragment.TAG, ">> CATOGORYLIST STEP 5, GET:" + list.size());
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}

/**
 * Step 4: replaces the friends, decides the empty state, refreshes, and requests categories.
 */
public static class FetchFriendCb implements Callback.UserFetchFriendsCallback
{
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FetchFriendCb(ListFragment listFragment)
  {
    this.mThisFragmentRef = new WeakReference(listFragment);
  }

  public void onData(List list)
  {
    FriendListFragment fragment = this.mThisFragmentRef.get();
    if (fragment == null)
      return;
    fragment.mFriendData.clear();
    fragment.mFriendData.addAll(list);
    Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 4, GET:" + list.size());
    // The empty-state layout is shown only with no friends, no recommendations and no pending
    // notices.
    boolean dfView = true;
    if ( fragment.mFriendData.size() > 0 ) dfView = false;
    if ( fragment.mRecommNic != null && fragment.mRecommNic.length > 0 ) dfView = false;
    if ( fragment.mIncomingNotices.size() > 0 ) dfView = false;
    fragment.setDfView ( dfView );

    if ( !fragment.mIsRecyclerViewScrolling ) fragment.mAdapter.refresh();
    // Ends the splash for page-3 launches now that friends have loaded.
    fragment.additionalLoadDataDoneOperation();
    
    fragment.mBradera.FetchCategory(new FriendListFragment.FetchCategory(fragment));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}

/**
 * Step 2: receives comma-separated nicknames and a names string, sets the recommendation header,
 * restarts the cycle timer and requests friends.
 */
public static class FetchFriendRecommendationsCb implements Callback.FetchObjectDoubleCallback
{
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FetchFriendRecommendationsCb(FriendListFragment fragment)
  {
    this.mThisFragmentRef = new WeakReference(fragment);
  }

  public void onData(Object nicknameData, Object nameData)
  {
    FriendListFragment fragment = this.mThisFragmentRef.get();
    if (fragment == null)
      return;
    String nicknames = (String)nicknameData;
    String names = (String)nameData;
    // If either string is null or empty, recommendations are cleared and the header is reset.
    if ((nicknames == null) || (nicknames.isEmpty()) || (names == null) || (names.isEmpty()))
    {
      fragment.mRecommNic = null;
      fragment.mRecommName = null;
      fragment.mAdapter.setRecommendationTitleString(null, 0, null);
      Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 2, GET: DATA STRING KOSONG");
    }
    else {
      fragment.mRecommNic = nicknames.split(",");
      // Drops the last two characters of names, so "Ann, Bob, " becomes "Ann, Bob".
      fragment.mRecommName = names.substring(0, -2 + names.length());

      if ( fragment.mRecommNic.length == 1 ) {
        fragment.mAdapter.setRecommendationTitleString(fragment.mRecommNic[0], fragment.mRecommNic.length, fragment.mRecommName);
      }
      else if ( fragment.mRecommNic.length <= 1 ) {
        fragment.mAdapter.setRecommendationTitleString(null, 0, null);
      } else {
        // Keeps the cycle position across reloads unless the new list is too short for it.
        if ( fragment.mRecommFlickCount >= fragment.mRecommNic.length )
          fragment.mRecommFlickCount = 0;

        fragment.mAdapter.setRecommendationTitleString(fragment.mRecommNic[fragment.mRecommFlickCount], fragment.mRecommNic.length, fragment.mRecommName);
      }

      Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 2, GET:" + fragment.mRecommNic.length);
    }

    fragment.initPPFlicker();

    // The friend list is emptied before the request so step 4 starts from nothing.
    fragment.mFriendData.clear();
    fragment.mBradera.userFetchFriends(new FriendListFragment.FetchFriendCb(fragment));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}

/**
 * Appends groups without clearing first, then requests friends with FetchFriendCb.
 */
public static class FetchGroupCb implements Callback.UserFetchGroupsCallback
{
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FetchGroupCb(ListFragment listFragment)
  {
    this.mThisFragmentRef = new WeakReference(listFragment);
  }

  public void onData(List list)
  {
    FriendListFragment fragment = this.mThisFragmentRef.get();
    if (fragment == null)
      return;
    fragment.mGroupData.addAll(list);
    Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 3, GET:" + list.size());
    fragment.mBradera.userFetchFriends(new FriendListFragment.FetchFriendCb(fragment));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}

/**
 * Step 1: stores and sorts pending notices, sets the invitation header and badge, then requests
 * recommendations.
 */
public static class FetchNotificationRequestCb implements
  Callback.FetchNotificationCallback
{
  private WeakReference<FriendListFragment> mThisFragmentRef;

  public FetchNotificationRequestCb(FriendListFragment fragment)
  {
    this.mThisFragmentRef = new WeakReference(fragment);
  }

  public void onData(List list)
  {
    FriendListFragment fragment = this.mThisFragmentRef.get();
    if (fragment == null) return;

    fragment.mIncomingNotices.clear();
    fragment.mIncomingNotices.addAll(list);
    Collections.sort(fragment.mIncomingNotices, fragment.mComparator);

    if (fragment.mIncomingNotices.size() > 0)
    {
      String names = "";
      Iterator iterator = fragment.mIncomingNotices.iterator();
      
      while(iterator.hasNext()) {
        
        Notification notification = (Notification)iterator.next();
        Log.d(FriendListFragment.TAG, "> TYPE:" + notification.getType() + " " + notification.getName());
        // Builds "A, B, " from the names, then the trailing separator is removed to give "A, B".
        names = names + notification.getName() + ", ";
      }
      if (names.length() > 0)
      {
        names = names.substring(0, -2 + names.length());
        fragment.mInvitName = names;
      }
      // The header shows the first notice after sorting.
      Constant.FriendsType type =((Notification) fragment.mIncomingNotices.get(0)).getType();
      String photoURI = null;
      if ( type ==Constant.FriendsType.FRIEND ) photoURI = ((Notification) fragment.mIncomingNotices.get(0)).getID();
      else {
        photoURI = (String) ((Notification) fragment.mIncomingNotices.get(0)).getParams().get("imageThumbURI");
        if (photoURI == null || photoURI.isEmpty()) photoURI = (String) ((Notification) fragment.mIncomingNotices.get(0)).getParams().get("imagePath");
        if (photoURI != null && photoURI.startsWith("file://")) photoURI = photoURI.replace("file://", "");
      }
      fragment.mAdapter.setInvitationTitleString(photoURI, list.size(), names, type);
      
      SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
      boolean hasNewInv = CatfishService.getCatfishPreferences().getBoolean("has_new_inv", false);
      int invCount = preference.getInt("inv_count", 0);
      int listSize = list.size();
      // Stores the current count; the badge is updated when the service flag says there is a new
      // invitation or the count grew, so stored 2 and now 3 updates, stored 3 and now 3 with the
      // flag false does not.
      preference.edit().putInt("inv_count", listSize).commit();
      if ( hasNewInv || listSize > invCount )
        ((AlbusMainActivity) fragment.getActivity()).updateNotifFriend(listSize);
    } else {
      // No notices: the invitation header is reset.
      fragment.mAdapter.setInvitationTitleString(null, 0, null, Constant.FriendsType.FRIEND);
    }

    Log.d(FriendListFragment.TAG, ">> FRIENDLIST STEP 1, GET:" + list.size());
    // Moves on to step 2 whether or not any notices were found.
    fragment.mBradera.syncGetRecomendationNameList(new FriendListFragment.FetchFriendRecommendationsCb(fragment));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
  }
}}
