/*
 * Shows the signed-in user's friends as a list, with a header that summarises pending friend
 * requests and group invitations. onCreate builds the Bradera client and a memory-only photo
 * loader, and onCreateView creates the shared lists. onActivityCreated attaches the header and an
 * adapter over mFriends. onResume starts Bradera, whose onBraderaStarted runs getAllData, and the
 * three static callbacks then fill mFriends, mIncomingNotices and the counters through weak
 * references to the fragment. Search works on a snapshot: enterSearchMode copies the list,
 * limitListView filters it in place, and leaveSearchMode drops the copy and refetches.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.FriendsActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.adapter.FriendsAdapter;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.AlbusModelObject;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.Constant;
import com.bradera.base.IBradera;
import com.bradera.model.Group;
import com.bradera.model.Notification;
import com.bradera.model.User;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FriendsFragment extends ListFragment  implements IBradera {
    /**
     * Also read by the static callback classes, which log under the fragment's tag.
     */
    static final String TAG = "FriendsFragment";

    private LinearLayout mLlDfView = null;
    private LinearLayout mLlNotif = null;
    private LinearLayout mLlNoResults = null;
    private LinearLayout mLlBgContainer = null;

    private TextView mTvNotices = null;
    TextView mTvSumFriend = null;
    TextView mTvAll = null;

    private View mViewSeperator = null;
    private View header = null;

    private ListView mListView = null;

    /**
     * Built over the same list object as mFriends, so every update mutates that list in place
     * (clear then addAll) and then calls notifyDataSetChanged; assigning a new list to mFriends
     * would leave the adapter showing the old one.
     */
    FriendsAdapter mAdapter = null;

    private Bradera mBradera = null;

    /**
     * Created in onCreateView and set to null in onDestroy, so it is only usable while the
     * fragment has a view.
     */
    List mFriends = null;
    /**
     * Copy of the full friend list taken by enterSearchMode; it stays null outside search mode.
     */
    private List mFriendsSearchHelper = null;
    /**
     * Holds friend-request and group-invitation notices together; fetchNotificationData clears it
     * before both requests so each callback only appends.
     */
    List mIncomingNotices = null;
    String mNotices = null;

    private UserPhotoLoader mUserPhotoLoader = null;

    /**
     * Each counter is reset to zero by its own callback before counting, so one callback's result
     * does not change the other's count.
     */
    int mSumNewFriend = 0;
    int mSumNewGroup = 0;

    /**
     * The args bundle is ignored; the fragment is returned with no arguments set.
     */
    public static FriendsFragment newInstance(Bundle args){
        FriendsFragment f = new FriendsFragment();

        return f;
    }

    /**
     * Exactly one of the no-results layout and the list is visible after this call.
     */
    private void setNoResultsView(Boolean status){
        if(status){
            mLlNoResults.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        }else{
            mLlNoResults.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the plural title only for counts above one; for example 2 friends and 1 group give "2"
     * + " " + title_friends + " " + and_notif + " 1" + " " + title_group. When both counts are
     * zero, mNotices keeps its previous value.
     */
    final void setNotificationStatus() {

        String friendsTitle;
        if(mSumNewFriend > 1){
            friendsTitle = " " + getActivity().getString(R.string.title_friends);
        }else{
            friendsTitle = " " + getActivity().getString(R.string.title_friend);
        }
        String groupsTitle;
        if(mSumNewGroup > 1){
            groupsTitle = " " + getActivity().getString(R.string.title_groups);
        }else{
            groupsTitle = " " + getActivity().getString(R.string.title_group);
        }

        if(mSumNewFriend >= 1 && mSumNewGroup >= 1){
            mNotices = ""+mSumNewFriend
                            + friendsTitle
                            + " "
                            + getActivity().getString(R.string.and_notif)
                            + " "
                            + mSumNewGroup
                            + groupsTitle;

        }else if(mSumNewFriend >= 1){
            mNotices = mSumNewFriend + friendsTitle;
        }else if(mSumNewGroup >= 1){
            mNotices = mSumNewGroup + groupsTitle;
        }

        Log.d(TAG, "incoming notices on friends size : "+ mIncomingNotices.size());
        // The header row is shown based on the size of mIncomingNotices, not on the two counters.
        if(mIncomingNotices.size() > 0){
            mLlNotif.setVisibility(View.VISIBLE);
            mViewSeperator.setVisibility(View.VISIBLE);
            mTvNotices.setText(mNotices);
        }else{
            Log.d(TAG, "hide notif friend");
            mLlNotif.setVisibility(View.GONE);
            mViewSeperator.setVisibility(View.GONE);
        }
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any activity other than
     * FriendsActivity.
     */
    public void applyTheme() {
        ((FriendsActivity) getActivity()).applyListView(mListView);
    }

    public void enterSearchMode() {
        Log.d(TAG, ">>> onEnterSearchMode");
        mFriendsSearchHelper = new ArrayList();
        // limitListView restores from this copy when a new query starts, so later filtering never
        // loses users.
        mFriendsSearchHelper.addAll(mFriends);
    }

    public void fetchFriendsData() {
        // Puts the header back in case a search removed it and hides any no-results view; the
        // reply arrives in FetchFriendCb.
        setHeaderView(true);
        setNoResultsView(false);

        Log.d(TAG, ">>> onFetchFriendsData");

        mBradera.userFetchFriends(new FetchFriendCb(this));
    }

    public void fetchNotificationData() {
        // Both requests below append into this list, and each of their callbacks refreshes the
        // header on its own.
        mIncomingNotices.clear();
        mBradera.userFetchFriendsRequest(new FetchFriendRequestCb(this));
        mBradera.userFetchPendingGroups(new FetchGroupInvitationCb(this));
    }

    public void getAllData() {
        Log.d(TAG, "getAllData friends");
        fetchNotificationData();
        fetchFriendsData();
    }

    public void leaveSearchMode() {
        Log.d(TAG, ">>> onLeaveSearchMode");
        mFriendsSearchHelper = null;
        // Leaving search reloads everything from the server instead of restoring the snapshot.
        getAllData();
    }

    /**
     * With create true, the list is first reset from the search snapshot, so each new query
     * filters the full list; this needs enterSearchMode to have run first. With create false, the
     * current, already filtered list is narrowed further. For example, limit "an" over "Anna" and
     * "Bob" keeps only "Anna".
     */
    public void limitListView(String limit, boolean create){
        if (limit.length() > 0) {
            if(create){
                mFriends.clear();
                mFriends.addAll(mFriendsSearchHelper);
            }

            List limitedList = new ArrayList();
            String name;

            for (Object item : mFriends) {
                User user = (User) item;
                if(user == null){
                    continue;
                }

                name = user.getName();
                // The match ignores case: the name is lowercased with the default locale and the
                // query with Locale.US. Null users and empty names never match.
                if ((name != null) && (!name.isEmpty()) && name.toLowerCase().contains
                        (limit.toLowerCase(Locale.US))) {
                    limitedList.add(item);
                }
            }

            setNoResultsView(limitedList.size() > 0 ? false : true);
            // The list is replaced in place so that the adapter, which holds this list, sees the
            // result.
            mFriends.clear();
            mFriends.addAll(limitedList);

            mAdapter.notifyDataSetChanged();
        } else {
            // An empty query reloads the full list from the server and also clears the no-results
            // view.
            fetchFriendsData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onActivityCreated:" + TAG);

        // The header is built here because the list view exists only after onCreateView.
        header = getActivity().getLayoutInflater().inflate(R.layout.view_header_notif_friends, null, false);
        // From KitKat on, the header follows the locale's direction; from JellyBean MR1 up to
        // KitKat it is forced left-to-right; on older versions it is left unchanged.
        if(Utils.hasKitKat()){
            header.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }else if (Utils.hasJellyBeanMR1()) {
            header.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        mTvNotices = (TextView)header.findViewById(R.id.tv_notices);
        mTvSumFriend = (TextView)header.findViewById(R.id.tv_num_summary);

        mLlNotif = (LinearLayout)header.findViewById(R.id.ll_notice_friend);
        mViewSeperator = header.findViewById(R.id.view_seperator_friend_notice);
        mLlBgContainer = (LinearLayout) header.findViewById(R.id.container_user_notice);
        mTvAll = (TextView)header.findViewById(R.id.tv_all);

        mLlNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theForm)
            {
                // Request code 17 comes back to the host activity's onActivityResult, because the
                // call goes through getActivity().
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                intent.putExtra("page", AlbusModelObject.PAGE_NOTIFICATION);
                getActivity().startActivityForResult(intent, 17);
            }
        });

        mListView = getListView();
        // Added before setListAdapter, because older ListView versions reject header views added
        // after an adapter is set. The header is not selectable.
        mListView.addHeaderView(header, null, false);

        mAdapter = new FriendsAdapter(getActivity(), mFriends, AlbusModelObject.PAGE_FRIENDS);
        mAdapter.setUserPhotoLoader(mUserPhotoLoader);
        setListAdapter(mAdapter);

    }

    @Override
    public void onBraderaStarted() {
        Log.d(TAG, ">>> onBraderaStarted");

        getAllData();

        // After the data load starts, incomplete data is refetched only when the network is up;
        // both callback bodies are empty, so the outcome is ignored.
        if(AlbusUtils.isNetworkAvailable(getActivity())){
            mBradera.tryRefetchAllUncompleteData(new Callback() {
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
    public void onBraderaStopped() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onCreate:" + TAG);

        // Created here, started in onResume, finished in onStop and destroyed in onDestroy. Its
        // start triggers onBraderaStarted, which loads the data.
        mBradera = new Bradera(getActivity(), this);

        ImageCacheParams cacheParams = new ImageCacheParams("");

        // The photo memory cache gets one eighth of the app's maximum memory, and the disk cache
        // is turned off.
        cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
        cacheParams.diskCacheEnabled = false;

        mUserPhotoLoader = new UserPhotoLoader(getActivity(), cacheParams);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
        // Inflate the layout for this fragment
        View theView = inflater.inflate(R.layout.default_contact_list, container, false);
        if(Utils.hasKitKat()){
            theView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }else if (Utils.hasJellyBeanMR1()) {
            theView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mLlDfView = (LinearLayout)theView.findViewById(R.id.contact_df_no_friends);
        mLlNoResults = (LinearLayout)theView.findViewById(R.id.contact_df_no_resullt);

        // Fresh lists are made every time the view is created; callbacks and the adapter set up
        // later depend on them being non-null.
        mIncomingNotices = new ArrayList();
        mFriends = new ArrayList();

        return theView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);

        // Releases the shared lists and then tears down the Bradera instance that onCreate built.
        mFriendsSearchHelper = null;
        mIncomingNotices = null;
        mFriends = null;

        mBradera.destroy();
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>>>>>>> onResume:" + TAG);

        // Paired with finish in onStop, so each visible period starts Bradera again and so
        // triggers a new data load.
        mBradera.start();

        if(mUserPhotoLoader != null){
            // The photo loader is started and stopped together with Bradera.
            mUserPhotoLoader.start();
        }
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:" + TAG);

        mBradera.finish();

        if(mUserPhotoLoader != null){
            mUserPhotoLoader.stop();
        }
    }
    public void removeListUnfriend(String strDeletedId){

        // Removes users through the iterator, which avoids ConcurrentModificationException and
        // removes every entry with the matching id. The search snapshot is not changed.
        for(Iterator it = mFriends.iterator(); it.hasNext();){
            User user = (User) it.next();
            if(user.getId().equals(strDeletedId)){
                it.remove();
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    public void setDfView(boolean visible){

        // Toggles the layout shown when there is nothing to list.
        mLlDfView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public void setHeaderView(Boolean ret){
        if(ret){
            // The count check stops the header from being added twice, since fetchFriendsData
            // calls this on every fetch.
            if(getListView().getHeaderViewsCount() == 0){
                getListView().addHeaderView(header, null, false);
            }
        }else{
            getListView().removeHeaderView(header);
        }
    }

    public void updateData() {

        // When not started, onBraderaStarted will fetch anyway.
        if (mBradera.isBraderaStarted()) {
            Log.d(TAG, "onUpdateData");
            getAllData();
        }
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive; replies that arrive
     * after it is collected are dropped.
     */
    public static class FetchFriendCb implements Callback.UserFetchFriendsCallback {
        private WeakReference fragmentRef;

        public FetchFriendCb(ListFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onData(List friends) {
            Log.d(FriendsFragment.TAG, "user size:"+ friends.size());
            FriendsFragment thisFragment = (FriendsFragment)this.fragmentRef.get();
            if(thisFragment == null){
                Log.d(FriendsFragment.TAG, "FetchFriendCb weak Ref is null");
                return ;
            }

            // update list
            thisFragment.mFriends.clear();
            // The list is refilled in place because the adapter keeps a reference to it.
            thisFragment.mFriends.addAll(friends);

            thisFragment.mAdapter.notifyDataSetChanged();

            Log.d(FriendsFragment.TAG, "value mFriends = "+thisFragment.mFriends.size());

            // The empty-state view appears only when there are neither friends nor notices; the
            // check uses whatever notices have been added by this point.
            if(thisFragment.mIncomingNotices.size() > 0 || friends.size() > 0){
                thisFragment.setDfView(false);

                // When notices exist but there are no friends, the count and "all" views keep
                // their previous visibility.
                if (friends.size() > 0) {
                    thisFragment.mTvSumFriend.setVisibility(View.VISIBLE);
                    thisFragment.mTvSumFriend.setText(""+friends.size());
                    thisFragment.mTvAll.setVisibility(View.VISIBLE);
                }
            }else{
                thisFragment.mTvSumFriend.setVisibility(View.GONE);
                thisFragment.mTvAll.setVisibility(View.GONE);
                thisFragment.setDfView(true);
            }


        }

        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
        }
    }

    /**
     * Turns each friend request into a FRIEND notice, counts them, and then rebuilds the header
     * text.
     */
    public static class FetchFriendRequestCb implements Callback.UserFetchFriendsRequestCallback {
        private WeakReference fragmentRef;

        public FetchFriendRequestCb(ListFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onData(List friendRequests) {
            FriendsFragment thisFragment = (FriendsFragment)this.fragmentRef.get();
            if(thisFragment == null){
                Log.d(FriendsFragment.TAG, "FetchFriendRequestCb weak Ref is null");
            }else{
                String userID;
                String userName;
                // Counting starts again from zero; the notice list was already cleared in
                // fetchNotificationData.
                thisFragment.mSumNewFriend = 0;

                for(Object item : friendRequests){
                    userID = ((User)item).getId();
                    userName = ((User)item).getName();

                    Notification obj = new Notification(userID, userName, Constant.FriendsType.FRIEND);
                    thisFragment.mIncomingNotices.add(obj);

                    thisFragment.mSumNewFriend ++;

                    // Called once for every request, inside the loop.
                    thisFragment.mAdapter.notifyDataSetChanged();
                }

                // Runs even for an empty reply, so the header is hidden when no notices remain.
                thisFragment.setNotificationStatus();


                Log.d(FriendsFragment.TAG, "value mSumNewFriend(FriendReq) = " + thisFragment.mSumNewFriend);
                Log.d(FriendsFragment.TAG, "value notice = " + thisFragment.mNotices);
            }


        }

        @Override
        public void onError() {

        }

        @Override
        public void onSuccess() {

        }
    }

    /**
     * Same flow as FetchFriendRequestCb, but for group invitations, which become GROUP notices
     * keyed by group id and name.
     */
    public static class FetchGroupInvitationCb implements Callback.UserFetchGroupsCallback {
        private WeakReference fragmentRef;

        public FetchGroupInvitationCb(ListFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onData(List groupInvitations) {
            FriendsFragment thisFragment = (FriendsFragment) this.fragmentRef.get();
            if(thisFragment == null){
                Log.d(FriendsFragment.TAG, "FetchGroupInvitationCb weak Ref is null");
            }else {
                String groupID;
                String groupName;
                thisFragment.mSumNewGroup = 0;

                for (Object item : groupInvitations) {
                    groupID = ((Group) item).getGroupID();
                    groupName = ((Group) item).getName();

                    Notification obj = new Notification(groupID, groupName, Constant.FriendsType.GROUP);
                    thisFragment.mIncomingNotices.add(obj);

                    thisFragment.mSumNewGroup++;

                    thisFragment.mAdapter.notifyDataSetChanged();
                }

                // Whichever of the two notice callbacks finishes last sets the final header text
                // and visibility, using both counters.
                thisFragment.setNotificationStatus();

                Log.d(FriendsFragment.TAG, "value mSumNewGroup(GroupInvite) = " + thisFragment.mSumNewGroup);
            }

        }

        @Override
        public void onError() {

        }

        @Override
        public void onSuccess() {

        }
    }
}
