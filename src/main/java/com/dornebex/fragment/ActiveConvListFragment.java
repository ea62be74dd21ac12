/*
 * Shows the list of active conversations: official chats, suggestions, groups and private chats,
 * fetched one kind at a time through a chain of callbacks and merged into one list. Each link
 * appends its results to mJoinList. The last link copies that list into mActiveConvs, which the
 * RecyclerView adapter shares, and sorts it newest first. A counter collapses getAllData calls
 * that arrive while a chain is running into at most one rerun. Signals from Bradera (new messages,
 * typing, profile and group changes) either trigger a reload or patch entries in mJoinList found
 * by binary search. The same lists also drive keyword filtering and a multi-select delete mode
 * that the host activity controls.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.adapter.RecyclerActiveConvListAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.DialogUI;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.media.ImageCache;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.UIIface;
import com.dornebex.util.WriteMsgToExternalStorage;
import com.bradera.R;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.RingtonePlayer;
import com.bradera.model.ActiveConv;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderActiveConv;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself with Bradera as the listener for general, group-delete, new-message and
 * upload-progress signals. It assumes its host is an AlbusMainActivity and casts getActivity() to
 * it in many places.
 */
public class ActiveConvListFragment extends BraderaListFragment implements IBradera, IBradera.IBraderaGroupDelete,
		IBradera.IBraderaNewMessage, IBradera.IBraderaNewMessageGroup, IBradera.IBraderaUpdateProgress {

	static final String TAG = "ActiveConvListFragment";

	/**
	 * Request code checked in onActivityResult. A RESULT_OK reply to it reloads the list.
	 */
	private static final int DELETE_FRIEND_ACTIVE = 100;
	private LinearLayout mLlDfView = null;
	private LinearLayout mLlDfChat = null;
	private LinearLayout mLlDfGroup = null;
	private LinearLayout mLlNoResults = null;

	/**
	 * Created in onCreate, started in onResume, finished in onPause and destroyed in onDestroy.
	 * Every fetch and every delete goes through it.
	 */
	Bradera mBradera = null;

	/**
	 * Every conversation from the last fetch chain. updateFriendsFromJoinList sorts it by id,
	 * descending, so that getIndexFromJoinList can binary-search it. Until that sort runs, lookups
	 * by id are not reliable.
	 */
	private List mJoinList = null;
	/**
	 * The rows on screen. Both adapters get this same list object, so clearing or refilling it
	 * changes what they show after a refresh. It can be a filtered subset of mJoinList.
	 */
	List mActiveConvs = null;

	RecyclerView mRecyclerView = null;
	RecyclerActiveConvListAdapter mAdapter = null;
	private GroupPhotoLoader mGroupPhotoLoader = null;

	private RelativeLayout mRlLoading;

	/**
	 * Conversations ticked in multi-delete mode. It is the same list object the adapter gets, and
	 * deleteChatMessages walks it.
	 */
	List mActiveConvsSelected = null;
	/**
	 * Counts delete callbacks that succeeded. The reload runs once this count reaches the number
	 * of selected conversations.
	 */
	int mDeleteCountHelper = 0;
	/**
	 * Running sum of unread counts across the conversations added to mJoinList. It is sent to the
	 * activity when the list is published.
	 */
	private int mUnread;
	/**
	 * One comparator puts the displayed list newest first; the other keeps mJoinList in id order
	 * for binary search.
	 */
	private CompareUserActivity mCompareUserActivity = new CompareUserActivity();
	private CompareUserId mCompareUserId = new CompareUserId();
	/**
	 * Static, so every instance shares it. The no-argument Handler binds to the looper of the
	 * thread that first initialises this class.
	 */
	static Handler mHandler = new Handler();

	/**
	 * Standard fragment factory. The arguments go through setArguments, so the system can restore
	 * them when it recreates the fragment.
	 */
	public static ActiveConvListFragment newInstance(Bundle args) {
		ActiveConvListFragment instance = new ActiveConvListFragment();
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Last link of the fetch chain, run after the private chats arrive. Only this step (or a failed
	 * link, through onFetchChainError) dequeues, so a whole chain counts as one request however
	 * many getAllData calls arrived meanwhile.
	 */
	public static class FetchPrivateChatCb implements
			Callback.PrivateFetchActiveConvFriendsCallback {
		// Declare a weak reference variable that refers to the fragment
		private WeakReference
				mThisFragmentRef;

		/**
		 * Holding the fragment weakly means a network reply that arrives late does not keep a
		 * destroyed fragment reachable. In that case the reply is simply dropped.
		 */
		public FetchPrivateChatCb(Fragment frag) {
			mThisFragmentRef = new WeakReference(frag);
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
			ActiveConvListFragment frag = (ActiveConvListFragment) mThisFragmentRef.get();
			if (frag != null)
				frag.onFetchChainError();
		}

		@Override
		public void onData(List data) {
			ActiveConvListFragment frag = (ActiveConvListFragment) mThisFragmentRef
					.get();

			// A collected fragment ends the chain here without dequeuing. onResume resets the
			// counter anyway with clearQueue.
			if (frag == null) {
				Log.d(TAG, "FetchPrivateChatCb weak Ref is null");
				return;
			}

			//
			// Check for any request while doing this routine
			//

			if (!frag.dequeueGetAllData()) {
				Log.d(TAG, "There is another job in queue: fetch again");
				// This pass is stale because more requests came in. Its private chats are dropped,
				// and doFetchAllData clears mJoinList and starts again from the officials link.
				data.clear();
				frag.doFetchAllData();
				return;
			}

			if (data.size() > 0) {
				Log.d(TAG, "(4). Add Private chats to Join List:" + data.size());
				frag.addAllToJoinList(data);
			}

			// Runs even when no private chats came back, so groups, officials and suggestions
			// collected earlier are still published.
			frag.updateFriendsFromJoinList();
		}

	}

	/**
	 * Third link of the chain. It adds active groups, then starts the private chat fetch, which is
	 * the final link.
	 */
	public static class FetchActiveGroupsCB implements
			Callback.UserFetchActiveGroupsCallback {
		// Declare a weak reference variable that refers to the fragment
		private WeakReference mThisFragmentRef;

		public FetchActiveGroupsCB(ActiveConvListFragment frag) {
			mThisFragmentRef = new WeakReference(frag);
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
			ActiveConvListFragment frag = (ActiveConvListFragment) mThisFragmentRef.get();
			if (frag != null)
				frag.onFetchChainError();
		}

		@Override
		public void onData(List data) {
			ActiveConvListFragment frag = (ActiveConvListFragment) mThisFragmentRef
					.get();

			if (frag == null) {
				Log.d(TAG, "FetchActiveGroupsCB weak Ref is null");
				return;
			}

			// An empty result adds nothing but still passes control to the next link, so one empty
			// category never stops the chain.
			if (data.size() > 0) {
				Log.d(TAG, "(3). Add Groups to Join List:" + data.size());
				frag.addAllToJoinList(data);
			}

			// Only the private chat fetch dequeues on success, so it must stay the last link.
			frag.mBradera
					.chatFetchActiveConvFriends(new FetchPrivateChatCb(frag));
		}

	}

	/**
	 * Second link of the chain. It adds suggested conversations, then starts the group fetch.
	 */
	public static class FetchSuggestionChatCb implements
			Callback.PrivateFetchActiveConvSuggestionsCallback {
		// Declare a weak reference variable that refers to the fragment
		private WeakReference mThisFragmentRef;

		public FetchSuggestionChatCb(ListFragment activity) {
			mThisFragmentRef = new WeakReference(activity);
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
			ActiveConvListFragment frag = (ActiveConvListFragment) mThisFragmentRef.get();
			if (frag != null)
				frag.onFetchChainError();
		}

		@Override
		public void onData(List data) {
			ActiveConvListFragment frag = (ActiveConvListFragment) mThisFragmentRef
					.get();

			if (frag == null) {

				Log.d(TAG, "FetchSuggestionChatCb weak Ref is null");

				return;
			}

			if (data.size() > 0) {
				Log.d(TAG, "(2). Add Suggestions to Join List:" + data.size());
				frag.addAllToJoinList(data);
			}

			frag.mBradera.userFetchActiveGroups(new FetchActiveGroupsCB(frag));
		}

	}

	/**
	 * First link of the chain, started by doFetchAllData. Each link's onError goes to
	 * onFetchChainError, so a failure at any step still settles the request counter.
	 */
	public static class FetchOfficialsCb implements
			Callback.UserFetchActiveOfficalsCallback {
		private WeakReference mThisFragmentRef;

		public FetchOfficialsCb(ListFragment activity) {
			mThisFragmentRef = new WeakReference(activity);
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
			ActiveConvListFragment frag = (ActiveConvListFragment) mThisFragmentRef.get();
			if (frag != null)
				frag.onFetchChainError();
		}

		@Override
		public void onData(List data) {
			ActiveConvListFragment frag = (ActiveConvListFragment) mThisFragmentRef
					.get();

			if (frag == null) {
				Log.d(TAG, "FetchOfficialsCb weak Ref is null");
				return;
			}

			if (data.size() > 0) {
				Log.d(TAG, "(1). Add Officials to Join List:" + data.size());
				frag.addAllToJoinList(data);
			}

			// Passes on to the suggestions link.
			frag.mBradera
					.fetchActiveConvSuggestions(new FetchSuggestionChatCb(frag));
		}

	}

	/**
	 * Appends a fetched batch to mJoinList, refreshing each entry's typing flag from Bradera and
	 * adding its unread count to mUnread. Any entry already marked deleted opens the delete-group
	 * dialog, once per such entry per fetch. The caller's list is emptied afterwards. It returns
	 * the running unread total.
	 */
	final int addAllToJoinList(List data) {
		
		// The first batch into an empty join list restarts the unread sum. Later batches add to
		// it. For example, with officials at 2 unread and groups at 3, mUnread ends at 5.
		if (mJoinList.size() == 0) {
			mUnread = 0;
		}
		for (Object o : data) {
			ActiveConv fa = (ActiveConv) o;
			fa.setIsTyping(mBradera.isFriendOnTyping(fa.getId()));
			mUnread += fa.getUnreadCount();
			mJoinList.add(fa);

			if (fa.isDeleted())
				showDeleteGroupDialog(fa);

		}
		// The batch now lives in mJoinList, so the callback's own list is cleared.
		data.clear();
		return mUnread;
	}

	/**
	 * Zeroes the pending-request count, so the next getAllData starts a chain at once instead of
	 * counting itself behind a chain started before a pause.
	 */
	private void clearQueue() {
		mRequestgetAllData = 0;
	}

	/**
	 * Zero means no chain is running. While a chain runs, every extra getAllData call adds one.
	 */
	private int mRequestgetAllData = 0;

	/**
	 * Called when a chain ends. It returns true when nothing else was requested, and false when
	 * the chain must run once more. Example: one call starts a chain (count 1), two more arrive
	 * (count 3), and the chain ends (count 2 after the decrement, which is above 0). The count is
	 * reset to 1 and a single rerun follows. When that rerun ends, the count drops to 0 and this
	 * returns true.
	 */
	final boolean dequeueGetAllData() {
		//
		// reducing num of request getAllData
		//
		mRequestgetAllData--;
		if (mRequestgetAllData > 0) {
			Log.d(TAG, "Dequeue --");
			// However many calls piled up, they collapse into one rerun, because one fresh fetch
			// covers all of them.
			mRequestgetAllData = 1; // do over again
			return false;
		} else {
			Log.d(TAG, "Dequeue .DONE.");
			return true; // finished
		}
	}

	/**
	 * Starts a chain from an empty join list and a zero unread sum. It shows no loading indicator
	 * itself; getAllData does that on a fresh start.
	 */
	final void doFetchAllData() {
		mJoinList.clear();
		mUnread = 0;
		// collect data
		mBradera.chatFetchActiveOfficials(new FetchOfficialsCb(this));
	}

	/**
	 * A failed link is handled like the end of a chain. It reruns if more requests are pending,
	 * and otherwise hides the spinner. In that case the partial mJoinList is not published and the
	 * old rows stay.
	 */
	private void onFetchChainError() {
		if (!dequeueGetAllData()) {
			doFetchAllData();
			return;
		}
		mRlLoading.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when no chain is running, so the caller starts one. Otherwise it just
	 * bumps the count, and the running chain reruns when it finishes.
	 */
	private boolean enqueueGetAllData() {
		if (mRequestgetAllData > 0) {
			mRequestgetAllData++;
			return false;
		} else {
			mRequestgetAllData++;
			return true;
		}
	}

	/**
	 * Builds the photo loader and the first adapter, then registers this fragment's handlers with
	 * the host activity and the home fragment for scrolling, tab clicks, search, multi-delete and
	 * refresh. It runs from onCreateView after the three lists exist, because the adapter is built
	 * from them.
	 */
	private void initView() {

		ImageCache.ImageCacheParams imgparam = new ImageCache.ImageCacheParams(
				"");
		// Group photos are cached in memory only, using an eighth of the maximum memory that Utils
		// reports.
		imgparam.memCacheSize = Utils.getMaxMemory() / 8;
		imgparam.diskCacheEnabled = false;

		mGroupPhotoLoader = new GroupPhotoLoader(getActivity());
		mGroupPhotoLoader.setImageCache(ImageCache.findOrCreateCache(
				getActivity(), imgparam));

		setAdapterForSingleChoice();

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Passes scroll state and the first visible row to the home fragment's scroll handle,
		// which shows or hides the toolbar.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				 super.onScrollStateChanged(recyclerView, newState);
				 AlbusMainActivity activity = (AlbusMainActivity)getActivity();
				 HomeFragment f = activity.getHomeFragment();
				 f.getScrollHandle().onScrollStateChanged(newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				 super.onScrolled(recyclerView, dx, dy);
			        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
			        int pos = layoutManager.findFirstVisibleItemPosition();
					AlbusMainActivity activity = (AlbusMainActivity)getActivity();
					HomeFragment f = activity.getHomeFragment();
					f.getScrollHandle().onScrolled(dx, dy,pos);
			}
		});

		AlbusMainActivity activity = (AlbusMainActivity) getActivity();
		// When the tab is clicked while deep in the list, the list first jumps to row 5, so the
		// smooth scroll to the top only animates a few rows. For example, from row 80 it jumps to
		// 5 and then glides to 0.
		activity.getHomeFragment().setOnTabSwitch(
				-1, new HomeFragment.OnTabSwitch() {
					
					@Override
					public void onClickPageTab() {

						AlbusMainActivity activity = (AlbusMainActivity)getActivity();
						HomeFragment f = activity.getHomeFragment();
						f.getScrollHandle().forceShowToolbar(); // make sure always show toolbar when tab clicked.
						LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
						int pos = layoutManager.findFirstVisibleItemPosition();
						if (pos>5)
							mRecyclerView.scrollToPosition(5);
						
						mRecyclerView.smoothScrollToPosition(0);
					}

					@Override
					public void realignToolbar() {
						int pos = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
						// The condition also holds when findFirstVisibleItemPosition reports -1
						// for an empty list, so the toolbar is forced visible then as well.
						if (pos<=0) {// realign toolbar when scroll on top
							Log.d(TAG, "~~~~~~~~~~ DO DO DO:"+TAG);
							AlbusMainActivity activity = (AlbusMainActivity)getActivity();
							HomeFragment f = activity.getHomeFragment();
							f.getScrollHandle().forceShowToolbar(); 
						}
					}
				});
		//
		// OnSearchEvent
		//
		activity.setOnSearchEvent(-1,
				new UIIface.OnSearchEvent() {

					@Override
					public void prepareSearch(GlobalSearchInterface i) {
					}

					@Override
					public void prepareSearch() {
					}

					// Leaving search calls limitListView with an empty keyword, which reloads the
					// full list through getAllData.
					@Override
					public void leaveSearch() {
						limitListView("", false);
					}

					@Override
					public void searchByKeyword(boolean showSoftkeyboard,
							String newText) {
						limitListView(newText, showSoftkeyboard);
					}
				});

		// Multi-delete is driven by the activity. Entering swaps in the multi-choice adapter,
		// leaving swaps back and reloads, and confirming shows a dialog whose action ends in
		// deleteChatMessages.
		activity.setOnMultipleDeleteChatEvent(new UIIface.OnMultipleDeleteChatEvent() {
			
			@Override
			public void onSelectItem(int position, int todo) {
				if (mActiveConvsSelected.size() == 0) { // nothing selected, so exit delete mode
					AlbusMainActivity a = (AlbusMainActivity ) getActivity();
					a.exitMultipleDelete();
				}
				if (todo == 1) {
					if (position>=4)
						mRecyclerView.scrollToPosition(position-3);
					else
						mRecyclerView.scrollToPosition(-1);

				}
			}

			@Override
			public void onSelectAllChat() {
				// Works as a toggle. If every row is already selected, it leaves delete mode
				// instead of selecting again.
				if (mActiveConvs.size() == mActiveConvsSelected.size())
					((AlbusMainActivity )getActivity()).exitMultipleDelete();
				else
					mAdapter.setAllSelected();
			}

			@Override
			public void onEnterMultipleDelete() {
				setAdapterForMultiChoice();
			}

			@Override
			public void onExitMultipleDelete() {
				// Leaving the mode resets the selection, the adapter and the delete counter before
				// the reload is scheduled.
				mActiveConvsSelected.clear();
				setAdapterForSingleChoice();
				mAdapter.removeAllSelected();
				mDeleteCountHelper = 0;
				
				// reload the data after a short delay
				 mHandler.postDelayed(new Runnable() {
				 public void run() {
					 AlbusMainActivity activity = (AlbusMainActivity) getActivity();
					 // The reload runs 100 ms later on the shared handler and is skipped if the
					 // fragment has lost its activity by then. getAllData does nothing while the
					 // activity still reports multi-delete mode.
					 if (activity == null){
					 return;
				 } 

			  		getAllData();

				 }
				 }, 100);
				 
			}
			
			@Override
			public void onDeleteChat() {
					// Dialog 1 is given the number of selected conversations to show.
					Bundle bundle = new Bundle();
					bundle.putInt("dialog", 1);
					bundle.putInt("value", mActiveConvsSelected.size());
					AlbusDialog.showDialog(1,
							new DialogUI().getDialogInterface(), getActivity(),
							bundle, getActivity().getSupportFragmentManager());
			}


		});
		
		// Runs when the activity carries out the confirmed delete.
		activity.setOnExecuteDeleteChat(new UIIface.OnExecuteDeleteChat() {
			
			@Override
			public void deleteChats() {
				deleteChatMessages();
			}
		});

		// Lets the activity request a reload from outside.
		activity.setOnFragmentEvent(1,
				new UIIface.OnMainFragmentEvent() {

					@Override
					public void refreshData() {
						getAllData();
					}

					@Override
					public void jumpToUserStatus(String userId) {

					}
				});
	}
	
	/**
	 * Filters the displayed rows by a case-insensitive substring match on the name and leaves
	 * mJoinList untouched. When showSoftKeyboard is true, the filter starts again from the full
	 * join list. Otherwise it narrows whatever is shown now, so typing more letters filters the
	 * previous result further.
	 */
	final void limitListView(String keyword, boolean showSoftKeyboard) {
		Log.d(TAG, " --- limitListView : " + keyword + "_" + showSoftKeyboard);

		if (keyword.length() > 0) {

			if (showSoftKeyboard) {
				mActiveConvs.clear();
				mActiveConvs.addAll(mJoinList);
			}

			List res = new ArrayList();

			for (Object o : mActiveConvs) {

				ActiveConv fa = (ActiveConv) o;

				if (fa == null)
					continue;

				// Rows with a null or empty name never match a keyword.
				String uName = fa.getName();
				if (uName != null && !uName.isEmpty()) {
					if (uName.toLowerCase().contains(
							keyword.toLowerCase(Locale.US))) {
						res.add(fa);
					}
				}

			}

			// An empty match swaps the list for the no-results layout. getAllData swaps it back.
			if (res.size() > 0) {
				setNoResultsView(false);
			} else {
				setNoResultsView(true);
			}

			mActiveConvs.clear();
			mActiveConvs.addAll(res);
			mAdapter.refresh();
		} else {
			// An empty keyword means the search was cleared, so it fetches and republishes
			// everything rather than restoring from mJoinList.
			getAllData();

		}
	}

	/**
	 * Replaces the adapter with one built on the same three shared lists. The two builders differ
	 * only in the last constructor argument, 36 here and -1 in the single-choice builder. Because
	 * the lists are shared, switching modes keeps the current rows and selection.
	 */
	final void setAdapterForMultiChoice() {
		mAdapter = null;
		mAdapter = new RecyclerActiveConvListAdapter(getActivity(),
				mActiveConvs, mActiveConvsSelected,
				mGroupPhotoLoader, 36);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.refresh();
		
	}

	final void setAdapterForSingleChoice() {
		mAdapter = null;
		mAdapter = new RecyclerActiveConvListAdapter(getActivity(),
				mActiveConvs, mActiveConvsSelected,
				mGroupPhotoLoader,	-1);
		mRecyclerView.setAdapter(mAdapter);		
		mAdapter.refresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, ">>>>>>>> onActivityCreated:" + TAG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, ">>>>>>>> onActivityResult:" + TAG + ":" + requestCode
				+ " " + resultCode + "--");

		// Only a successful return for DELETE_FRIEND_ACTIVE reloads. The theme is reapplied after
		// any result.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

			case DELETE_FRIEND_ACTIVE:
				getAllData();
				break;

			default:
				break;
			}
		}
		applyTheme();

	}

	@Override
	public void onBraderaStarted() {
		getAllData();
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, ">>>>>>>> onCreate:" + TAG);
		// Bradera reports back to this fragment through the IBradera interfaces it implements. It
		// is constructed here, before onCreateView registers any of the activity handlers.
		mBradera = new Bradera(getActivity(), this,
				new SignalBinderActiveConv());
		clearQueue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
		View view = inflater.inflate(R.layout.cmn_group_list, container, false);
		// KitKat and later follow the locale's layout direction. JellyBean MR1 is forced to
		// left-to-right, and older versions are left unchanged.
		if (Utils.hasKitKat()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		mLlDfView = (LinearLayout) view.findViewById(R.id.df_page);
		mLlDfChat = (LinearLayout) view.findViewById(R.id.df_active_chat);
		mLlDfGroup = (LinearLayout) view.findViewById(R.id.df_group_chat);
		mLlNoResults = (LinearLayout) view.findViewById(R.id.no_results_layout);
		mRlLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

		setDfView(false);

		// Created before initView, which passes them to the adapter. Each view creation replaces
		// them, and onDestroy nulls them.
		mJoinList = new ArrayList();
		mActiveConvs = new ArrayList();
		mActiveConvsSelected = new ArrayList();

		setContainerView(container);
		initView();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
		setNoResultsView(false);
		mRecyclerView = null;
		mJoinList = null;
		mActiveConvsSelected = null;
		mActiveConvs = null;
		mBradera.destroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, ">>>>>>>> onPause:" + TAG);
		// Tells the photo loader to abandon work early while paused. onResume turns this off
		// again.
		if (mGroupPhotoLoader != null) {
			mGroupPhotoLoader.setExitTasksEarly(true);
		}
		mBradera.finish();
	}

	@Override
	public void onRegisterProgress() {
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, ">>>>>>>> onResume:" + TAG);

		// Any request count left over from before the pause is dropped, so the fetch below is not
		// queued behind a chain that may never report back.
		clearQueue();
		mBradera.start(); // starting till catfish clients ready

		if (mGroupPhotoLoader != null) {
			mGroupPhotoLoader.setExitTasksEarly(false);
		}

		// do fetch only if all catfish clients are ready
		if (mBradera.isBraderaStarted()) {
			// The fetch runs here only if Bradera is already started. Otherwise onBraderaStarted
			// triggers it later.
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			if (settings.getBoolean("reload_group_photoloader", false)) {
				// Each preference flag is reset before its cache is cleared, so a cache is cleared
				// once per time the flag is set.
				settings.edit().putBoolean("reload_group_photoloader", false)
						.commit();
				mGroupPhotoLoader.getImageCache().clearCaches();

			}
			if (settings.getBoolean("reload_user_photoloader",false)){
				settings.edit().putBoolean("reload_user_photoloader", false)
				.commit();
				AlbusMainActivity activity = (AlbusMainActivity) getActivity();
				activity.getUserPhotoLoader().clearCache();
				
			}
			getAllData();
		}

	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		Log.d(TAG, "onSignalEvent : " + Signal.values()[signal.ordinal()]);
		// The switch is on the signal itself. Only GROUP_MESSAGE is handled, and it reloads only
		// while Bradera is running.
		switch (Signal.values()[signal.ordinal()]) {
		case GROUP_MESSAGE:
			if (mBradera.isBraderaStarted()) {
				getAllData();
			}
			return true;
		default:
			return false;
		}

	}

	@Override
	public boolean onSignalEventGroupDelete(Signal signal, Group group) {
		// Requires a non-empty displayed list. The group is then looked up in mJoinList by id.
		if (mBradera.isBraderaStarted() && mActiveConvs != null && mActiveConvs.size() > 0) {

			int index = getIndexFromJoinList(group.getGroupID());

			if (index < 0)
				return false;

			ActiveConv af = (ActiveConv) mJoinList.get(index);
			// The entry object is shared with mActiveConvs, so the row shows as deleted as well.
			// The dialog lets the user remove the group with or without saving its messages first.
			af.setDeleted(true);

			showDeleteGroupDialog(af);

			return true;
		}
		return false;
	}

	@Override
	public boolean onSignalEventNewMessage(Signal signal, User sender,
			int iMessageType, String message) {
		Log.d(TAG, "onSignalEventNewMessage: " + signal + ", " + iMessageType
				+ ", " + message);

		// The first switch maps the numeric message type to CatfishRESTAPI.MessageType. Content
		// messages reload and play the ringtone, but only while Bradera is started. The second
		// switch then acts on the signal kind.
		switch (CatfishRESTAPI.MessageType.values()[iMessageType]) {
		case BCASTMESSAGE:
		case BCASTVOICE:
		case NIC_MESSAGE:
		case PERSONCONTACT:
		case MESSAGE:
		case QUOTE:
		case DATASEND_WCOMMENT:
		case PHOTOSEND_WCOMMENT:
		case SHARE_SLINK:
		case SVG_EMOTICONS:
		case STIKER_MESSAGE:
			if (mBradera.isBraderaStarted()) {
				getAllData();
				RingtonePlayer.play(getActivity().getApplicationContext());
			}
			break;
		default:
			break;
		}

		switch (Signal.values()[signal.ordinal()]) {
		case CHAT_MESSAGE:
		case CHAT_BLITZ: {
			// Chat and delivery signals reload without the started check. When a chat message also
			// matched the first switch, this second getAllData only bumps the request counter,
			// which leads to one rerun of the chain rather than two parallel chains.
			getAllData();
		}
			break;
		case CHAT_DELIVERY_UPDATE:
			getAllData();
			break;
		case CHAT_TYPING: {
			// A probe entry carries only the sender's id and typing flag into checkIsTyping.
			ActiveConv afTypingState = new ActiveConv(sender.getId());
			afTypingState.setIsTyping(sender.isTyping());
			checkIsTyping(afTypingState);
		}
			break;
		case FRIEND_PROFILE_UPDATE:
			// Skipped while a filter has narrowed the displayed rows, because
			// updateFriendsFromJoinList would replace them with the full list.
			if (mActiveConvs.size() != mJoinList.size()) {
				return false;
			}
			if (sender != null && mJoinList.size() > 0) {
				int index = getIndexFromJoinList(sender.getId());

				if (index < 0) {
					Log.d(TAG, "sender: " + sender.getId()
							+ ": NOT FOUND IN JOIN LIST");
					return false;
				}

				ActiveConv onGoingSelectedConv = (ActiveConv) mJoinList
						.get(index);
				int changes = 0;

				// Only non-empty fields overwrite the stored ones. If neither the name nor the
				// status is non-empty, the list is not republished.
				if (!sender.getName().isEmpty()) {
					onGoingSelectedConv.setName(sender.getName());
					changes++;
				}
				if (!sender.getStatus().isEmpty()) {
					onGoingSelectedConv.setStatus(sender.getStatus());
					changes++;
				}

				if (changes > 0) {

					Log.d(TAG, "user: " + onGoingSelectedConv.getId()
							+ ", name: " + onGoingSelectedConv.getName()
							+ ": UPDATE");
					updateFriendsFromJoinList();

				}
			}
			break;
		default:
			break;
		}
		// Always returns false, even when the signal was acted on.
		return false;
	}

	@Override
	public boolean onSignalEventNewMessageGroup(Signal signal, String message) {
		Log.d(TAG, "onSignalEventNewMessageGroup: " + signal + " " + message);
		switch (Signal.values()[signal.ordinal()]) {
		case GROUP_MESSAGE: {
			getAllData();
		}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onSignalEventNewMessageOfficial(Signal signal, User sender,
			int iMessageType, String message) {
		Log.d(TAG, "onSignalEventNewMessageOfficial: " + signal + ", "
				+ iMessageType + ", " + message);
		// Only NIC_MESSAGE reloads and rings for official senders, and only while Bradera is
		// started.
		switch (CatfishRESTAPI.MessageType.values()[iMessageType]) {
		case NIC_MESSAGE:
			if (mBradera.isBraderaStarted()) {
				getAllData();
				RingtonePlayer.play(getActivity().getApplicationContext());
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onSignalUpdateProgress(Signal signal, String strProgress,
			int lenOfFile, int total) {
		Log.d(TAG, "--- onSignalUpdateProgress-2 ---");
		// Upload progress has no row data of its own here. It redraws all rows so the adapter can
		// show the current progress.
		mAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public boolean onSignalUpdateProgress(Signal signal, Map progress,
			Map pathfile) {
		Log.d(TAG, "--- onSignalUpdateProgress-1 ---");
		mAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, ">>>>>>>> onStop:" + TAG);
	}

	/**
	 * True shows the empty-state page with the chat placeholder and hides the group placeholder.
	 * False hides the whole page.
	 */
	public void setDfView(boolean set) {
		if (set) {
			mLlDfView.setVisibility(View.VISIBLE);
			mLlDfChat.setVisibility(View.VISIBLE);
			mLlDfGroup.setVisibility(View.GONE);
		} else {
			mLlDfView.setVisibility(View.GONE);
		}
	}

	/**
	 * The list and the no-results layout are shown one at a time.
	 */
	public void setNoResultsView(boolean isVisible) {
		if (isVisible) {
			mRecyclerView.setVisibility(View.GONE);
			mLlNoResults.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.VISIBLE);
			mLlNoResults.setVisibility(View.GONE);
		}
	}

	/**
	 * Publishes mJoinList. It copies the entries into the displayed list, reports the unread total
	 * to the activity, sorts both lists, refreshes the adapter and hides the spinner. An empty
	 * join list reports zero unread and shows the empty-state page. It is also called after
	 * in-place edits from typing and profile signals.
	 */
	public void updateFriendsFromJoinList() {

		Log.d(TAG, "(FINAL). Update Friend List from JoinList:"
				+ mJoinList.size());

		if (mJoinList.size() > 0) {

			mActiveConvs.clear();
			mActiveConvs.addAll(mJoinList);
			AlbusMainActivity activity = (AlbusMainActivity) getActivity();
			// The unread total is sent before sorting. Sorting does not change the sum.
			activity.updateNotifActiveConv(mUnread);

			// The two lists end up in different orders, so an index from getIndexFromJoinList must
			// never be used on mActiveConvs. The lists hold the same entry objects, so an edit
			// through either list shows in both.
			Collections.sort(mActiveConvs, mCompareUserActivity);
			Collections.sort(mJoinList, mCompareUserId);

			mAdapter.assignRowItems(mActiveConvs);
			mAdapter.refresh();

			mRlLoading.setVisibility(View.GONE);

			setDfView(false);

		} else {

			AlbusMainActivity activity = (AlbusMainActivity) getActivity();
			activity.updateNotifActiveConv(0);

			mActiveConvs.clear();
			mAdapter.refresh();
			mRlLoading.setVisibility(View.GONE);

			setDfView(true);
		}

	}

	/**
	 * Orders by last chat activity, newest first, because b is compared against a. For example,
	 * times 200 and 100 sort as 200 then 100. equals counts only the same instance as equal.
	 */
	static class CompareUserActivity implements Comparator<ActiveConv> {
		public int compare(ActiveConv a, ActiveConv b) {
			long x = b.getLastChatActivity();
			long y = a.getLastChatActivity();

			return (x > y ? 1 : (x < y ? -1 : 0));
		}

		@Override
		public boolean equals(Object object2) {
			return this == object2;
		}
	}

	/**
	 * Orders ids in descending string order. getIndexFromJoinList searches with this same
	 * comparator, so the join list must be sorted with it.
	 */
	static class CompareUserId implements Comparator<ActiveConv> {
		public int compare(ActiveConv a, ActiveConv b) {
			return b.getId().compareTo(a.getId());
		}

		@Override
		public boolean equals(Object object2) {
			return this == object2;
		}
	}

	/**
	 * Deletes every selected conversation. Conversation type 4 clears group conference messages
	 * and marks the discussion read; any other type deletes the chat and marks it read. Each
	 * success removes its row at once. The last success posts a full reload to the handler.
	 * Multi-delete mode is left immediately after the requests are issued, not after they finish.
	 */
	public void deleteChatMessages() {

 
		mDeleteCountHelper = 0;

		for (Object oc : mActiveConvsSelected) {
			final ActiveConv c = (ActiveConv) oc;
			Log.d(TAG, "~~~ deleteConversation:"+c.getName()+" "+c.getConvType());
			// Each callback captures its own final c, so it removes exactly the conversation it
			// deleted, whatever order the replies come back in.
			if (c.getConvType() == 4) {
				mBradera.groupClearConferenceMessages(c.getId(), new Callback() {

					@Override
					public void onSuccess() {
						
						mBradera.groupSetDiscussAsRead(c.getId(), null); // set discuss as read.

						mActiveConvs.remove(c);
						mAdapter.notifyDataSetChanged();

						mDeleteCountHelper++;
						// For example, with three selected, the reload is posted by the third
						// successful reply. onError does not count, so an error means this path
						// never reloads.
						if (mDeleteCountHelper >= mActiveConvsSelected.size()) {

							mHandler.post(new Runnable() {
								public void run() {
									getAllData();
								}
							});

						}

					}

					@Override
					public void onError() {
					}
				});
			} else {
				Log.d(TAG , ">>>>>>>>>>>> delete chat");
				mBradera.chatDeleteConversation(c.getId(), new Callback() {

					@Override
					public void onSuccess() {
						
						mActiveConvs.remove(c);
						mBradera.chatNotifyMessageRead(c.getId(), null);
						mAdapter.notifyDataSetChanged();

						mDeleteCountHelper++;
						if (mDeleteCountHelper >= mActiveConvsSelected.size()) {

							mHandler.post(new Runnable() {
								public void run() {
									getAllData();
								}
							});

						}
					}

					@Override
					public void onError() {
					}
				});
			}

		}
		AlbusMainActivity activity = (AlbusMainActivity ) getActivity();
		activity.exitMultipleDelete();
	}

	/**
	 * Returns the index in mJoinList of the entry with this id, or a negative number when it is
	 * absent or the list is null. It depends on mJoinList being in CompareUserId order, which
	 * holds after updateFriendsFromJoinList.
	 */
	public int getIndexFromJoinList(String userId) {

		if (mJoinList == null)
			return -1;

		ActiveConv fa = new ActiveConv(userId);
		// The probe entry holds only the id, which is all CompareUserId compares.
		return Collections.binarySearch(mJoinList, fa, mCompareUserId);
	}

	/**
	 * Copies a typing flag onto the matching join-list entry and republishes. Unknown ids and
	 * empty lists are ignored.
	 */
	public void checkIsTyping(ActiveConv afTypingState) {

		// Skipped while a filter has narrowed the displayed list, so that republishing does not
		// undo the search.
		if (mActiveConvs.size() != mJoinList.size()) {
			return;
		}
		if (afTypingState != null && mJoinList.size() > 0) {
			int index = getIndexFromJoinList(afTypingState.getId());

			if (index < 0)
				return;

			((ActiveConv) mJoinList.get(index)).setIsTyping(afTypingState
					.isTyping());

			// The full republish also re-sorts the rows and resends the unread count.
			updateFriendsFromJoinList();
		}
	}

	/**
	 * Entry point for every reload. It ignores calls during multi-delete mode, queues calls that
	 * arrive while a fetch chain is running, and otherwise shows the spinner and starts the chain.
	 * The spinner is hidden when the chain publishes or fails.
	 */
	public void getAllData() {

		// Any previous no-results state is cleared first, because the reload shows the full list
		// again.
		setNoResultsView(false);

		AlbusMainActivity activity = (AlbusMainActivity) getActivity();
		if (activity.isMultiDeleteMode())
			return;


		if (!enqueueGetAllData()) {
			Log.d(TAG, "Enqueue ++");
			return;
		}
		Log.d(TAG, "has new update and fetch data");

		mRlLoading.setVisibility(View.VISIBLE);
		doFetchAllData();
	}

	/**
	 * Only an AlbusMainActivity host restyles the list.
	 */
	public void applyTheme() {
		if (getActivity() instanceof AlbusMainActivity) {
			AlbusMainActivity activity = (AlbusMainActivity) getActivity();
			activity.applyRecyclerView(mRecyclerView);
		}
	}

	/**
	 * Callbacks for dialog 40, which asks what to do with a group that has been marked deleted.
	 * Yes deletes the group at once. No first saves its messages as a note and then deletes it.
	 * Either path shows a toast and reloads.
	 */
	static class GroupListDialog implements AlbusDialogInterface {

		String mGroupId;
		String mGroupName;
		String mInfo;
		/**
		 * A strong reference held for as long as the dialog keeps this object.
		 */
		final ActiveConvListFragment fragment;

		GroupListDialog(ActiveConvListFragment fragment) {
			this.fragment = fragment;
			this.mGroupId = null;
			this.mGroupName = null;
			this.mInfo = null;
		}

		@Override
		public void onCreateDialog(final int id, DialogFragment myDialog,
				View view, Bundle bundle, Context context) {
			// Read from the bundle built in showDeleteGroupDialog. The listeners below read these
			// fields later, when a button is pressed.
			mGroupId = bundle.getString("id");
			mGroupName = bundle.getString("group");
			AlbusDialog.setOnActionClickListener(id,
					new AlbusDialog.OnActionClickListener() {
						@Override
						public void onActionYesListener() {
							// Yes: deletes the group directly. Only the no-argument onSuccess
							// shows the toast and reloads.
							fragment.mBradera.deleteEmptyGroup(mGroupId,
									new Callback.OnGroupDeleted() {

										@Override
										public void onSuccess(String grpId) {
										}

										@Override
										public void onSuccess() {
											AlbusUtils.setToastView(fragment.getActivity(), fragment
													.getString(R.string.conv_group_deleted));
											fragment.getAllData();
										}

										@Override
										public void onError() {
										}
									});
						}

						@Override
						public void onActionNoListener() {
							// No: fetches the group's messages, then writes them out and deletes
							// the group inside the data callback.
							fragment.mBradera.groupFetchMessages(mGroupId,
									new Callback.FetchGroupMessagesCallback() {
										@Override
										public void onSuccess() {
										}

										@Override
										public void onError() {
										}

										@Override
										public void onData(
												List groupMsgData) {
											// The note is written first; the group is deleted
											// after it, and the toast names the note.
											mInfo = WriteMsgToExternalStorage
													.generateNote(
															fragment.getActivity(),
															"Message_Group_"
																	+ mGroupName,
															groupMsgData,
															mGroupName, true);

											// The group is deleted only after generateNote
											// returns, so the note is written before the group is
											// removed.
											fragment.mBradera.deleteEmptyGroup(mGroupId, new Callback.OnGroupDeleted() {

												@Override
												public void onSuccess(String grpId) {
												}

												@Override
												public void onSuccess() {
													// The toast starts with the value generateNote
													// returned, followed by the deleted-group text.
													AlbusUtils.setToastView(fragment.getActivity(), mInfo +" "+
															fragment.getString(R.string.conv_group_deleted));

													fragment.getAllData();
												}

												@Override
												public void onError() {
												}
											});
										}
									},true);

						}
					});
		}

		@Override
		public void onCancelDialog(final int id, DialogInterface myDialog,
				Context context) {

		}

		@Override
		public void onDismissDialog(final int id, DialogFragment myDialog,
				View view, Bundle bundle) {

		}

		@Override
		public void onShowDialog(final int id, DialogFragment myDialog,
				View view, Bundle bundle) {

		}

	}

	/**
	 * Opens dialog 40 for one conversation. It passes the name and id under the keys
	 * GroupListDialog reads. It is called for each deleted entry during a fetch and on a
	 * group-delete signal.
	 */
	private void showDeleteGroupDialog(final ActiveConv fa) {

			Bundle bundle = new Bundle();
			bundle.putString("group", fa.getName());
			bundle.putString("id", fa.getId());
			bundle.putInt("dialog", 40);
			AlbusDialog.showDialog(40,
					new GroupListDialog(this), getActivity(), bundle,
					((AlbusMainActivity) getActivity())
							.getSupportFragmentManager());
	}
}
