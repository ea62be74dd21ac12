/*
 * Shows recent updates in a RecyclerView, loaded through a Bradera object in windows of 15 entries
 * that grow as the user asks for more. Every fetch goes through getAllDataWithLimit or
 * getAllDataUpToId, which send a request only while mHasNewUpdate is true and clear it at once, so
 * each caller sets the flag right before calling. Results arrive in UserFetchRecentNewsCb.onData,
 * which refreshes the new-update timestamp in shared preferences, refills mUpdatesData in place
 * and redraws the adapter. The host activity drives reloads, searches and jumps to a user's status
 * through listeners registered in onCreateView and initView. Bradera is created in onCreate,
 * started in onResume, finished in onPause and onStop, and destroyed in onDestroy.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.adapter.RecyclerUpdatesAdapter;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.swipe.refresh.SwipeRefreshLayoutBottom;
import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.UIIface;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Update;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.UpdateRecent;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderUpdate;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdatesFragment
extends BraderaListFragment
        implements SwipeRefreshLayoutBottom.OnRefreshListener, IBradera, IBradera.IBraderaUpdates
{
    /**
     * Preference key for the update time of the newest entry seen, stored as a decimal string.
     * onData compares fetched data with it, and onSignalEventNewUpdates measures the reload
     * interval from it.
     */
    private static final String LAST_UPDATES = "last_update_time";
    /**
     * Preference key for the minimum time, as a decimal string, that must pass since LAST_UPDATES
     * before a new-update signal reloads the list; "0" or a missing value means every signal
     * reloads.
     */
    private static final String RECEIVE_TIME = "status_receive_time";
    private static final int CIRCLE_DIAMETER = 40;
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;

    private SwipeRefreshLayoutBottom mSwipeRefreshLayout=null;
    private LinearLayout mLlDfUpdates = null;
    private LinearLayout mLlNoResults = null;

    private Bradera mBradera = null;
    /**
     * Backing list shared with the adapter by reference. It is cleared and refilled in place
     * rather than reassigned, so the adapter built in initView keeps seeing the current content
     * after notifyDataSetChanged.
     */
    List mUpdatesData = null;
    /**
     * Copy of mUpdatesData taken when a search starts and dropped again in leaveSearch.
     */
    List mUpdatesSearchHelper = null;

    private int mPage = 0;
    private boolean mFirstUp = true;
    private boolean mFirstDown = true;
    /**
     * Fetch gate. The fetch methods send a request only while this is true and reset it to false
     * first, so a call made without setting it again does nothing.
     */
    boolean mHasNewUpdate = false;

    private UserPhotoLoader mUserPhotoLoader = null;
    RecyclerView mRecyclerView = null;
    RecyclerUpdatesAdapter mAdapter = null;

    static final String TAG = UpdatesFragment.class.getSimpleName();

    /**
     * Set when the scroll listener starts loadMore and cleared when results arrive or in
     * onRefreshComplete, so repeated scroll events at the end of the list start only one load.
     */
    boolean isLoadingRefresh = false;

    /**
     * Current window size. It starts at 15 and grows by UPDATES_DATA_LIMIT on each refresh,
     * load-more or missed jump (15, 30, 45 ...). Reloads after a like, a signal or onResume fetch
     * this whole window again.
     */
    int mNextLimit = 15;
    private static final int UPDATES_DATA_LIMIT = 15;

    /**
     * True between prepareSearch and leaveSearch, and reset in onPause. While it is true, window
     * fetches are skipped and scrolling does not load more.
     */
    boolean mBeginSearching = false;

    /**
     * Entry count of the previous fetch result. A jump retry compares the new count with it to
     * decide whether the bigger window brought anything new.
     */
    int mLastFetchCount = 0;

    public static UpdatesFragment newInstance()
    {
        return new UpdatesFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onActivityCreated:"+TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        super.onActivityResult(requestCode, responseCode, data);
        Log.d(TAG, ">>>>>>>> onActivityResult:"+TAG+" :"+responseCode+" :"+requestCode);
        if (responseCode == Activity.RESULT_OK)
        {
            getAllDataWithLimit(mNextLimit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onCreate:"+TAG);
        // The fragment passes itself, which implements the IBradera callbacks further down,
        // together with a SignalBinderUpdate. Nothing loads until Bradera is started in onResume.
        mBradera = new Bradera(this.getActivity(), this, new SignalBinderUpdate());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, ">>>>>>>> onCreateView:"+TAG);
        View view = layoutInflater.inflate(R.layout.fragment_updatesv2, container, false);

        // The layout direction follows the locale when Utils.hasKitKat() reports true, is forced
        // left-to-right when only Utils.hasJellyBeanMR1() does, and is otherwise left at the
        // default.
        if (Utils.hasKitKat())
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        else if (Utils.hasJellyBeanMR1())
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        mLlDfUpdates = (LinearLayout)view.findViewById(R.id.ll_updates_dfv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.updates_recycler_view);
        mLlNoResults = (LinearLayout) view.findViewById(R.id.no_results_layout);
        // The list must exist before initView, which hands this same instance to the adapter.
        mUpdatesData = new ArrayList();
        setContainerView(container);
        initView();
        AlbusMainActivity mainActivity = (AlbusMainActivity)getActivity();
        // reloadUpdate fetches only the first 15 entries. refreshFriendPhotoLoader evicts that
        // user's cached photo through refreshPP and then redraws the list.
        mainActivity.setOnUpdateReload(new UIIface.OnReloadUpdate()
        {
            @Override
            public void reloadUpdate()
            {
                mHasNewUpdate = true;
                getAllData();
            }

            @Override
            public void refreshFriendPhotoLoader(String userID)
            {
                refreshPP(userID);
                mAdapter.refresh();
            }
        });
        return view;
    }

    private void initView()
    {
        mUserPhotoLoader = ((AlbusMainActivity)getActivity()).getUserPhotoLoader();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecyclerUpdatesAdapter(getActivity(),
                mUpdatesData, mUserPhotoLoader);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll events are passed on to the home fragment's scroll handle. Without a home
                // fragment the method returns, so load-more is not triggered either.
                HomeFragment hf = ((AlbusMainActivity) getActivity()).getHomeFragment();
                if (hf == null) return;

                int firstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                hf.getScrollHandle().onScrolled(dx, dy, firstVisibleItemPosition);

                int itemCount = ((LinearLayoutManager)recyclerView.getLayoutManager()).getItemCount();

                // load more once the last item becomes visible
                if ((!mBeginSearching) && (mUpdatesData.size()) != 0) {
                    // For example, with 30 items the load starts when position 29 becomes visible.
                    // isLoadingRefresh then blocks further triggers until the result arrives.
                    if (lastVisibleItemPosition == itemCount-1)
                    {
                        if (!isLoadingRefresh)
                        {
                            isLoadingRefresh = true;
                            loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                HomeFragment hf = ((AlbusMainActivity) getActivity()).getHomeFragment();
                if (hf == null) return;
                hf.getScrollHandle().onScrollStateChanged(newState);
            }
        });

        final AlbusMainActivity albusMainActivity = (AlbusMainActivity) getActivity();
        // prepareSearch copies the current list. searchByKeyword replaces the shown list with the
        // server's matches for the keyword. leaveSearch reloads the current window and drops the
        // copy.
        albusMainActivity.setOnSearchEvent(0, new UIIface.OnSearchEvent() {
            @Override
            public void prepareSearch(GlobalSearchInterface gsi) {
                gsi.prepareUpdateData(mUpdatesData);
            }

            @Override
            public void prepareSearch() {
                mBeginSearching = true;
                mUpdatesSearchHelper = new ArrayList();
                mUpdatesSearchHelper.addAll(mUpdatesData);
            }

            @Override
            public void searchByKeyword(boolean searching, String keyword) {
                limitListView(keyword, searching);
            }

            @Override
            public void leaveSearch() {
                // The flag must be cleared before limitListView; otherwise getAllDataWithLimit
                // would skip the reload and the search results would stay on screen.
                mBeginSearching = false;
                limitListView("", false);
                mUpdatesSearchHelper.clear();
                mUpdatesSearchHelper = null;
            }
        });

        // refreshData fetches only the first 15 entries. jumpToUserStatus scrolls to a user's
        // status entry and fetches more if it is not loaded yet.
        albusMainActivity.setOnFragmentEvent(0, new UIIface.OnMainFragmentEvent()
        {
            @Override
            public void refreshData() {
                mHasNewUpdate = true;
                getAllData();
            }

            @Override
            public void jumpToUserStatus(String userId) {
                scrollToUserStatus(userId);
            }
        });
    }

    /**
     * Grows the window and then fetches it whole. For example, mNextLimit goes from 15 to 30 and
     * 30 entries are requested, which replace the list in onData. Pull-to-refresh and load-more
     * both use this.
     */
    final void initiateRefresh()
    {
        Log.i(TAG, "initiateRefresh");
        mNextLimit += UPDATES_DATA_LIMIT;
        mHasNewUpdate = true;
        getAllDataWithLimit(mNextLimit);
    }

    /**
     * A non-empty keyword fetches the matching updates and replaces the list with them, showing
     * the no-results layout when there are none. An empty keyword reloads the current window,
     * which getAllDataWithLimit skips while mBeginSearching is still true. onError and onSuccess
     * do nothing, so a failed search leaves the list as it was.
     */
    final void limitListView(String keyword, boolean isSearching) {
        Log.d(TAG, " --- limitListView : "+keyword+"_"+isSearching);
        if (keyword.length() > 0) {
            final ArrayList updateLimit = new ArrayList();
            mBradera.fetchSearchUpdatesRecent(new Callback.UpdatesFetchRecentNews() {
                @Override
                public void onData(List updates) {
                    Log.d(TAG, "limitListView - update count:" + updates.size());
                    updateLimit.addAll(updates);
                    setNoResultsView(updateLimit.size() > 0 ? false : true);
                    mUpdatesData.clear();
                    mUpdatesData.addAll(updateLimit);
                    mAdapter.refresh();
                }

                @Override
                public void onError() {

                }

                @Override
                public void onSuccess() {

                }
            }, keyword);

        } else {
            mHasNewUpdate = true;
            getAllDataWithLimit(mNextLimit);
        }
    }

    /**
     * Called from DummyBackgroundTask.onPostExecute. It clears the adapter's refreshing state and
     * lets the scroll listener start the next load.
     */
    final void onRefreshComplete(Integer result)
    {
        Log.i(TAG, "onRefreshComplete");
        mAdapter.setIsListRefreshing(false);
        mAdapter.notifyDataSetChanged();
        isLoadingRefresh = false;
    }

    /**
     * Puts the adapter into its refreshing state and redraws before the fetch starts;
     * UserFetchRecentNewsCb.onData switches that state off again.
     */
    final void loadMore() {
        mAdapter.setIsListRefreshing(true);
        mAdapter.notifyDataSetChanged();

        initiateRefresh();
    }

    /**
     * Adds a placeholder Update flagged as the verified view. Because onData calls this right
     * after clearing the list, the placeholder always comes before the fetched entries.
     */
    final void checkAndAddVerifiedView() {
        if (mBradera.isUserNeedRegisteringEmail()) {
            Log.d(TAG, "Verified view");
            Update update = new Update();
            update.setVerfiedView(true);
            mUpdatesData.add(update);
        }
    }

    /**
     * Scans the loaded entries in order and picks the first status update (STATUSUPDT) whose
     * target user matches id. The target is the recipient ID, or the user ID when the recipient is
     * empty or the literal "null". For example, an entry with recipient "" and user "u1" matches
     * id "u1". The index i counts every entry, including the verified placeholder.
     */
    final void scrollToUserStatus(String id) {
        Log.d(TAG, "ANDRA : ada Id nya updates "+id);
        int i=0;
        boolean isFound = false;
        for (Iterator it = mUpdatesData.iterator(); it.hasNext();) {
            Update update = (Update)it.next();
            // A null recipient is replaced by "" on the stored Update itself, so the isEmpty check
            // below cannot throw.
            if (update.getRecipientID() == null)
                update.setRecipientId("");
            String recipientId = update.getRecipientID().isEmpty() ||
                    update.getRecipientID().equals("null") ?
                    update.getUserID() : update.getRecipientID();
            Log.d(TAG, "ANDRA : ada Id nya updates "+
                    id + " " +
                    recipientId + " "+
                    update.getUpdateAction() + " "+
                    i);
            if (recipientId.equals(id) && update.getUpdateAction() == UpdateRecent.STATUSUPDT.ordinal()) {
                isFound = true;
                Log.d(TAG, "scroll to position and stop looping "+id);
                mAdapter.notifyDataSetChanged();
                LinearLayoutManager layoutManager
                        = ((LinearLayoutManager)mRecyclerView.getLayoutManager());
                layoutManager.scrollToPositionWithOffset(i, -52);
                // Once the status is found, its unread-comment mark for this user is cleared.
                mBradera.setUnreadStatusComment(id, null);
                break;
            }
            i++;

        }

        if (!isFound) { // not loaded yet: fetch more and look again
            Log.d(TAG, "user tidak ditemukan:"+isFound);
            mNextLimit += UPDATES_DATA_LIMIT;
            mHasNewUpdate = true;
            // The callback is built with the jump flag, and once loaded it calls
            // scrollToUserStatus again if the fetch brought more entries than the previous one.
            // Each miss widens the window by 15 and fetches the whole
            // window again. The retry is skipped while searching or when mHasNewUpdate is already
            // cleared.
            getAllDataWithLimit(mNextLimit, id);
        }
    }

    final void setNoResultsView(boolean isNone) {
        if (isNone) {
            mRecyclerView.setVisibility(View.GONE);
            mLlNoResults.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlNoResults.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBraderaStarted() {
        Log.d(TAG, ">>>>>>>> onBraderaStarted:"+TAG);
        mHasNewUpdate = true;
        getAllData();
    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(TAG, ">>>>>>>> onPause:"+TAG);

        // Dropping the search state on pause lets fetches run again when the fragment returns;
        // mUpdatesSearchHelper is kept as it is.
        mBeginSearching = false;

        // Bradera is finished both here and in onStop; onResume starts it again.
        mBradera.finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, ">>>>>>>> onResume:"+TAG);

        // The reload runs here only if Bradera is already started. Otherwise onBraderaStarted loads
        // 15 items, while mNextLimit keeps its larger value for later reloads.
        mBradera.start();
        if (mBradera.isBraderaStarted()) {
            mHasNewUpdate = true;
            getAllDataWithLimit(mNextLimit);
        }
        applyTheme();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:"+TAG);

        mBradera.finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:"+TAG);
        // The view and the list references are dropped before Bradera is destroyed; callbacks that
        // arrive later find their weak reference cleared or see these fields as null.
        mRecyclerView = null;
        mUpdatesData = null;
        mBradera.destroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Log.d(TAG, ">>>>>>>> onDestroyView:"+TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, ">>>>>>>> onViewCreated:"+TAG);
        applyTheme();
        final AlbusMainActivity albusMainActivity = (AlbusMainActivity)getActivity();

        // Without a home fragment, no tab-switch handler is registered.
        if (albusMainActivity.getHomeFragment() == null) return;

        albusMainActivity.getHomeFragment().setOnTabSwitch(0, new HomeFragment.OnTabSwitch()
        {
            @Override
            public void onClickPageTab()
            {
                HomeFragment hf = ((AlbusMainActivity) getActivity()).getHomeFragment();
                hf.getScrollHandle().forceShowToolbar();

                // jump close to the top first so the smooth scroll stays short
                if(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 5)
                {
                    mRecyclerView.scrollToPosition(5);
                }
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void realignToolbar() {
                // The toolbar is forced visible only when the first visible position is 0, or -1
                // when the list is empty.
                if (((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 0)
                {
                    Log.d(TAG, "~~~~~~~~~ DO DO DO:"+TAG);

                    HomeFragment hf = ((AlbusMainActivity) getActivity()).getHomeFragment();

                    hf.getScrollHandle().forceShowToolbar();
                }
            }
        });
    }

    public void getAllData()
    {
        getAllDataWithLimit(UPDATES_DATA_LIMIT);
    }

    /**
     * Fetches up to the entry with the given id, using a callback that jumps to that entry
     * afterwards. Unlike the window fetches, it does not check mBeginSearching.
     */
    private void getAllDataUpToId(String id) {
        setNoResultsView(false);
        if (mHasNewUpdate) {
            mHasNewUpdate = false;
            mBradera.updatesFetchRecentNewsUpToId(new UserFetchRecentNewsCb(this, true, id), id);
        }
    }

    final void getAllDataWithLimit(int limmit) {
        // While searching, nothing happens and mHasNewUpdate is not cleared, so a request flagged
        // during the search is sent on the next call after the search ends.
        if (!mBeginSearching) {
            setNoResultsView(false);
            if (mHasNewUpdate) {
                mHasNewUpdate = false;
                mBradera.updatesFetchRecentNewsWithLimmit(new UserFetchRecentNewsCb(this), limmit);
            }
        }

    }

    private void getAllDataWithLimit(int limmit, String id) {
        // Same as the method above, but the callback is built to jump to id once the data is
        // loaded.
        if (!mBeginSearching) {
            setNoResultsView(false);
            if (mHasNewUpdate) {
                mHasNewUpdate = false;
                mBradera.updatesFetchRecentNewsWithLimmit(new UserFetchRecentNewsCb(this, true, id), limmit);
            }
        }

    }

    /**
     * Holds the fragment through a weak reference, so a pending fetch does not keep a destroyed
     * fragment alive; onData then returns without doing anything. isScrollToPos and id make onData
     * look again for a user's status.
     */
    public static class UserFetchRecentNewsCb implements Callback.UpdatesFetchRecentNews
    {
        private WeakReference mThisFragmentRef = null;
        private boolean isScrollToPos = false;
        private String id = "";

        public UserFetchRecentNewsCb(ListFragment thisFragment)
        {
            mThisFragmentRef = new WeakReference(thisFragment);
        }

        public UserFetchRecentNewsCb (ListFragment thisFragment, boolean isScrollToPos, String id) {
            mThisFragmentRef = new WeakReference(thisFragment);
            this.isScrollToPos = isScrollToPos;
            this.id = id;
        }

        @Override public void onData(List updates)
        {
            // the fragment may already be gone
            UpdatesFragment uf = (UpdatesFragment) mThisFragmentRef.get();
            if (uf == null) return;

            if (updates.size() > 0) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(uf.getActivity());
                // The stored time is a decimal string; "0" is used when nothing is stored yet, so
                // the first non-empty fetch always counts as newer.
                long notf_time = Long.parseLong(pref.getString(LAST_UPDATES, "0"));
                long last_update = ((Update)updates.get(0)).getUpdateTime();
                Log.d(TAG, "last:"+notf_time
                        +" last-u:"+((Update)updates.get(0)).getUpdateTime());
                Log.d(TAG, "start to update notif");
                // Index 0 is taken as the newest entry. For example, with 1000 stored and 1500
                // fetched, 1500 is stored, the activity's update notification is refreshed and the
                // shown flag is set in the service preferences.
                if (last_update > notf_time) {
                    pref.edit().putString(LAST_UPDATES, ""+((Update)updates.get(0)).getUpdateTime()).commit();
                    ((AlbusMainActivity)uf.getActivity()).updateNotifUpdate();
                    CatfishService.getCatfishPreferences().edit().putBoolean("is_notif_update_shown", true).commit();
                }
            }

            // A jump looks again only when this fetch brought more entries than the one before.
            boolean retryJump = isScrollToPos && updates.size() > uf.mLastFetchCount;
            uf.mLastFetchCount = updates.size();
            uf.mUpdatesData.clear();
            // The list is cleared and rebuilt from scratch on every result, so each fetch replaces
            // the previous window rather than adding to it.
            uf.checkAndAddVerifiedView();
            if (updates.size() > 0)
            {
                Log.d(TAG, "update with isi:" + updates.size());
                for (int position = 0; position < updates.size(); position++)
                {
                    int updateAction = ((Update) updates.get(position)).getUpdateAction();
                    // name changes are only shown once the user has changed the name
                    if ((updateAction == UpdateRecent.USERNAMEUPDT.ordinal() ||
                            updateAction == UpdateRecent.SELFUSERNAMEUPDT.ordinal()) &&
                            (!CatfishService.getCatfishPreferences().getBoolean("changed_name", false)))
                        continue;
                    if (updateAction == UpdateRecent.POOLPHOTOUPDT.ordinal()
                            && updateAction == UpdateRecent.POOLTITLEUPDT.ordinal()
                            && updateAction == UpdateRecent.POOLDESCUPDT.ordinal())
                        continue;
                    uf.mUpdatesData.add(updates.get(position));
                }

            }
            // The verified placeholder counts as an entry, so the empty view appears only when no
            // placeholder was added and every fetched entry was filtered out.
            if (uf.mUpdatesData.size() == 0) {
                uf.setDfView(true);
            }
            else {
                uf.setDfView(false);
            }

            // When a jump looks again, scrollToUserStatus notifies the adapter itself on a hit, so
            // the refresh is skipped here.
            if (uf.mAdapter != null && !retryJump)
            {
                Log.d(TAG , "updates data = "+updates.size());
                uf.mAdapter.setIsListRefreshing(false);
                uf.mAdapter.notifyDataSetChanged();
            }
            // Load-more is allowed again after every result, including a jump retry.
            uf.isLoadingRefresh = false;
            // For example, a window of 15 misses the user, so 30 entries are fetched; 30 is more
            // than 15, so the search runs again and may widen the window to 45. If a fetch brings
            // no more entries than the last one, the search stops there.
            if (retryJump) {
                uf.scrollToUserStatus(id);
            }
        }

        @Override public void  onError() { }

        @Override
        public void onSuccess() {

        }
    }

    /**
     * Multi-delete runs on the chats and groups pages; meanwhile the updates list takes no taps.
     */
    public void setMultipleEditDeleteMode()
    {
        mRecyclerView.setEnabled(false);
    }

    public void setCancelDeleteMode()
    {
        mRecyclerView.setEnabled(true);
    }

    public boolean isRefreshing()
    {
        return mSwipeRefreshLayout.isRefreshing();
    }

    public void setRefreshing(boolean on)
    {
        mSwipeRefreshLayout.setRefreshing(on);
    }

    public void setColorScheme(int color1, int color2, int color3, int color4)
    {
        mSwipeRefreshLayout.setColorScheme(color1, color2, color3, color4);
    }

    @Override
    public void onRefresh()
    {
        mSwipeRefreshLayout.setRefreshing(true);
        initiateRefresh();
    }

    /**
     * Only runs once Bradera is started, otherwise it just logs. The user's own PIN clears the
     * whole photo cache, while a friend's ID evicts only that friend's entry.
     */
    public void refreshPP(String userID)
    {
        if (mBradera != null && mBradera.isBraderaStarted())
        {
            Log.d(TAG, "refreshPP = " + userID);
            File photoFile;
            if (userID.equals(CatfishService.getUserPIN()))
            {
                mUserPhotoLoader.clearCache();
                photoFile = CatfishPhotoStorage.getUserProfilePhotoFile(getActivity());
            }
            else
            {
                mUserPhotoLoader.removeCacheFriendPhoto(userID);
                photoFile = CatfishPhotoStorage.getFriendProfilePhotoFile(getActivity(), userID);
            }
            if (photoFile != null)
            {
                String uri = "file://" + photoFile.getAbsolutePath();
                ((AlbusMainActivity)getActivity()).getThumbnailLoader().removeCache(uri);
            }
            mAdapter.refresh();
            return;
        }
        Log.e(TAG, "[BUG] broadcast (mPPFReceier) too early. please check");
    }

    /**
     * Sends a like or unlike for the given update; OnSendLikeCb reloads the window once the server
     * confirms it.
     */
    public void sendLike(int isLike, long updateTime, String userId, int position)
    {
        mBradera.userFriendLikeUpdate(userId, isLike, updateTime, new OnSendLikeCb(this, userId, isLike));
    }

    /**
     * On success, reloads the current window if the fragment still exists. When the liked status
     * is the user's own, it also stores isLike under "is_like_my_status"; that step runs even
     * after the fragment is gone.
     */
    public static class OnSendLikeCb implements Callback.OnSendLikeCallback
    {
        private WeakReference mThisFragmentRef = null;
        private String id = null;
        private int isLike = 0;

        public OnSendLikeCb(ListFragment thisFragment, String id, int isLike)
        {
            mThisFragmentRef = new WeakReference(thisFragment);
            this.id = id;
            this.isLike = isLike;
        }

        @Override
        public void onData(int error) { }

        @Override
        public void onError() { }

        @Override
        public void onSuccess() {
            UpdatesFragment uf = (UpdatesFragment) mThisFragmentRef.get();
            if (uf != null) {
                uf.mHasNewUpdate = true; uf.getAllDataWithLimit(uf.mNextLimit);
            }
            if (id.equals(CatfishService.getUserPIN())) {
                CatfishService.getCatfishPreferences().edit().putInt("is_like_my_status", isLike).commit();
            }
        }
    }

    public void setDfView(final boolean visible)
    {
        mLlDfUpdates.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void applyTheme()
    {
        // Returns early when the host is not AlbusMainActivity, which also covers a null activity
        // after detach.
        if (!(getActivity() instanceof AlbusMainActivity)) return;
        AlbusMainActivity mainActivity = (AlbusMainActivity)getActivity();
        mainActivity.applyRecyclerView(mRecyclerView);
    }


    @Override public boolean onSignalEvent(final Signal SIGNALS)
    {
        Log.d(TAG, "onSignalEvent : "+Signal.values()[SIGNALS.ordinal()]);
        return false;
    }


    @Override public boolean onSignalEventNewUpdates(final int updateAction, final String key)
    {
        Log.d(TAG, "onSignalEventNewUpdates: "+UpdateRecent.values()[updateAction]+", key: "+key);
        switch(UpdateRecent.values()[updateAction])
        {
            case PHOTOUPDT:
            case SELFPHOTOUPDT:
                mUserPhotoLoader.clearCache();
                ((AlbusMainActivity)getActivity()).getThumbnailLoader().clearCache();
                break;
            default:
                break;
        }

        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String receive = mPref.getString(RECEIVE_TIME,"0");
        String last = mPref.getString(LAST_UPDATES, "0");
        Log.d(TAG, "last:"+last+" receive:"+receive);

        // When no interval is stored, every signal reloads. Otherwise, if no last time is stored
        // yet, the current time is stored and this signal does not reload.
        if (receive.equals("0")) {
            Log.d(TAG, "update data");
        } else {
            long curr = System.currentTimeMillis();
            long l = Long.parseLong(last);
            long r = Long.parseLong(receive);
            if (l == 0) {
                mPref.edit().putString(LAST_UPDATES, ""+curr).commit();
                return true;
            }
            // skip reloading while still inside the receive interval
            if (curr-l < r) {
                return true;
            }
        }

        mHasNewUpdate = true;
        getAllDataWithLimit(mNextLimit);
        return true;
    }

    @Override
    public void onRegisterProgress() {

    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    }
    /**
     * A SwipeRefreshLayout whose pull gesture widens and reloads the window through
     * initiateRefresh.
     */
    static class SwipeToRefressClass extends SwipeRefreshLayout
    {
        final UpdatesFragment fragment;

        public SwipeToRefressClass(final UpdatesFragment fragment, final Context context)
        {
            super(context);
            this.fragment = fragment;
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    Log.i(TAG, "onRefresh called from SwipeRefreshLayout");

                    fragment.initiateRefresh();
                }
            });
        }

        @Override
        public boolean canChildScrollUp()
        {
            final ListView l = fragment.getListView();
            if (l.getVisibility() == View.VISIBLE)
            {
                return canListViewScrollUp(l);
            }
            return false;
        }
    }

    /**
     * With Utils.hasIceCreamSandwich() true, the view itself is asked whether it can scroll up.
     * Otherwise the list counts as scrolled when its first visible position is above 0 or the
     * first child's top lies above the top padding. For example, position 0 with a child top of 4
     * and a padding of 8 gives true.
     */
    static boolean canListViewScrollUp(ListView listView)
    {
        if (Utils.hasIceCreamSandwich())
        {
            return ViewCompat.canScrollVertically(listView, -1);
        }
        else
        {
            return listView.getChildCount() > 0 &&
                    (listView.getFirstVisiblePosition() > 0
                            || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
    }

    /**
     * Waits TASK_DURATION off the main thread and then reports 1 to onRefreshComplete on the main
     * thread. It holds the fragment through a strong reference.
     */
    static class DummyBackgroundTask extends AsyncTask<Void, Void, Integer>
    {
        static final int TASK_DURATION = 3 * 1000; // 3 seconds
        final UpdatesFragment fragment;

        private DummyBackgroundTask(UpdatesFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override protected Integer doInBackground(Void... params)
        {
            // Sleep for a small amount of time to simulate a background-task
            try
            {
                Thread.sleep(TASK_DURATION);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer i)
        {
            super.onPostExecute(i);
            fragment.onRefreshComplete(i);
        }
    }
}
