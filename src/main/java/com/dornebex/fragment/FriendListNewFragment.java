/*
 * Shows the user's friends in a RecyclerView, with header rows for incoming invitations and friend
 * recommendations, a name search, an options menu and a swipe-back gesture. A full reload runs as
 * a chain of asynchronous Bradera requests: each static callback class stores its result in the
 * fragment's shared lists and then starts the next request, going through invitations,
 * recommendations, friends, phone contacts, pending requests and finally categories. Several error
 * handlers pass empty data so that the chain keeps going. Signals, activity results, adapter
 * actions and the contact sync all lead back to that reload, but while the list is scrolling the
 * reload is deferred by a flag and run once scrolling goes idle. Search copies the loaded friends
 * into a backup list and filters the shown list from it, and a handler-posted runnable cycles
 * which recommendation and invitation the headers show.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.adapter.RecyclerFriendListNewAdapter;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.dialog.FragmentMenu;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.dialog.FragmentMenu.FragmentMenuIface;
import com.dornebex.fragment.NotificationFragment.NotificationTimestampComparator;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.UIIface.FriendActivityEvent;
import com.dornebex.util.UIIface.OnAdapterActionDoneInterface;
import com.dornebex.util.UIIface.OnInterruptBackPressed;
import com.dornebex.util.UIIface.OnSwipeCallback;
import com.dornebex.view.SwipeBackLayout;
import com.dornebex.view.SwipeBackListFragment;
import com.bradera.base.Callback;
import com.bradera.base.Callback.FetchCategoryCallback;
import com.bradera.base.Callback.FetchNotificationCallback;
import com.bradera.base.Callback.FetchObjectDoubleCallback;
import com.bradera.base.Callback.UserFetchFriendsCallback;
import com.bradera.base.Callback.UserFetchGroupsCallback;
import com.bradera.base.Callback.UserFetchPendingRequestCallback;
import com.bradera.base.Bradera;
import com.bradera.base.Constant;
import com.bradera.base.Constant.FriendsType;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaHasStatusComment;
import com.bradera.base.IBradera.IBraderaNotification;
import com.bradera.model.Group;
import com.bradera.model.Notification;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderFriendList;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

public class FriendListNewFragment extends SwipeBackListFragment implements IBradera, IBraderaHasStatusComment, IBraderaNotification
{
    public static final String TAG = FriendListNewFragment.class.getSimpleName();
    /**
     * Delay in milliseconds between posting mRecommUpdate and its run, used by tickFlickTimer.
     */
    public static final int FLICK_DURATION = 3000;
    private static final int CHECK_CHANGES_RECOMENDATION = 10;

    private LinearLayout mLlDfFriend = null;
    private LinearLayout mLlNoResults = null;

    Bradera mBradera = null;
    /**
     * Friends as the adapter shows them. A full reload replaces them: friends first, then phone
     * contacts and pending requests are appended, and the whole list is sorted by name. While
     * searching, the list holds only the filtered matches. Elements are read as User.
     */
    List mFriendData = null;
    /**
     * Copy of mFriendData taken when search mode starts and dropped when it ends; filtering reads
     * from it, so the full list can be narrowed again on each keystroke.
     */
    private List mFriendSearchHelper = null;
    List mGroupData = null;
    private List mGroupSearchHelper = null;
    List mCategories = null;
    /**
     * Incoming invitations sorted by mComparator; the invitation header shows the entry at
     * mInvitFlickCount.
     */
    ArrayList mIncomingNotices = null;
    private UserPhotoLoader mUserPhotoLoader = null;

    private FriendActivityEvent mActvEvent = null;

    RecyclerView mRecyclerView = null;
    RecyclerFriendListNewAdapter mAdapter = null;

    private FragmentMenu mRlMenu = null;

    /**
     * searchMode sets both search flags together; mInSearchMode is the one the text watcher checks
     * before filtering.
     */
    private boolean mIsSearchMode = false;
    boolean mInSearchMode = false;
    EditText mEtSearch = null;
    TextView mTvAbTitle = null;
    private RelativeLayout mTopbarMenu;
    private RelativeLayout mTopbarSearch;

    /**
     * Indexes into mRecommNic and mIncomingNotices of the entry each header shows; mRecommUpdate
     * advances them and wraps them to 0 at the end.
     */
    int mRecommFlickCount = 0;
    int mInvitFlickCount = 0;
    /**
     * Joined names shown in the recommendation and invitation headers, without the trailing
     * separator.
     */
    String mRecommName = null;
    String mInvitName = null;
    /**
     * Entries from splitting the recommendation string on commas, or null when no recommendation
     * came back.
     */
    String[] mRecommNic = null;
    private Handler mFlickHandler = null;
    /**
     * The scroll listener sets this for any non-idle state. While it is set, status-comment
     * signals and finished contact syncs only raise mIsNewStatusComment or mbPlanToFetchData, and
     * the idle transition then runs one deferred reload.
     */
    boolean mIsRecyclerViewScrolling = false;
    boolean mIsNewStatusComment = false;
    /**
     * True until the first category load finishes; that load then starts one contact-change check.
     */
    boolean mbFirstEnter = true;
    boolean mbPlanToFetchData = false;

    /**
     * Orders mIncomingNotices after each invitation fetch; it is created in onCreate.
     */
    NotificationTimestampComparator mComparator = null;
    CompareUserName mCompareUserName = new CompareUserName();

    /**
     * Applies only when the host is AlbusMainActivity, and it needs mRecyclerView, so it runs from
     * onViewCreated after onCreateView has found that view.
     */
    public void applyTheme() {
        Object lActivity = getActivity();
        if(lActivity instanceof AlbusMainActivity) {
            AlbusMainActivity lActivityMain = (AlbusMainActivity)lActivity;
            lActivityMain.applyRecyclerView(mRecyclerView);
        }
    }

    /**
     * Full reload. The chain is invitations, recommendations, then friends, external contacts, pending requests
     * and categories, each callback starting the next.
     */
    public void getAllData()
    {
        // Hides any no-results view a search left behind, so the list is visible again while the
        // chain reloads it.
        setNoResultsView(false);
        getPendingNotice();  // get notification
    }

    /**
     * Runs when the friend part of the chain ends. It removes the splash that initView turned on
     * when the activity's page extra is 3; both methods check the same extra.
     */
    void additionalLoadDataDoneOperation()
    {
        Intent intent = getActivity().getIntent();
        int page = intent.getIntExtra("page", -1);
        if(page == 3)
        {
            // remove splash
            ((AlbusMainActivity)getActivity()).setSplash(false);
        }
    }

    /** The name a friend or a recommended user has in the lists loaded here, or "". */
    final String friendName(String id) {
        // Linear search over mFriendData by id. In search mode that list holds only the current
        // matches, so a name outside them comes back as an empty string.
        for (Object o : mFriendData) {
            if (id.equals(((User) o).getId())) return ((User) o).getName();
        }
        return "";
    }

    /**
     * Null until onCreateView has built the event object.
     */
    public FriendActivityEvent getNewFriendIface() {
        return mActvEvent;
    }

    /**
     * The received invitations, the first step of the chain; FetchNotificationRequestCb goes on to
     * the recommendations.
     */
    public void getPendingNotice() {
        mBradera.userFetchNotificationRequest( new FetchNotificationRequestCb( this ) );
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onActivityCreated:" + TAG);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, ">>>>>>>> onActivityResult:" + TAG + " :" + resultCode + " :" + requestCode);

        Activity alb = getActivity();
        // Any OK result from a started activity triggers a full reload; other result codes leave
        // the list as it is.
        if(resultCode == alb.RESULT_OK)
        {
            getAllData();
        }
    }

    public void onBraderaStarted() {
        Log.d(TAG, ">>>>>>>> onBraderaStarted:" + TAG);
        // Each start reloads everything. The retry of incomplete data is attempted only when a
        // network is available, and both of its outcomes are ignored.
        getAllData();
        if(AlbusUtils.isNetworkAvailable(getActivity())) {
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

    public void onBraderaStopped() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onCreate:" + TAG);
        // The Bradera instance lives as long as the fragment. It is started in onResume, finished
        // in onPause and onStop, and destroyed in onDestroy.
        mBradera = new Bradera(getActivity(), this, new SignalBinderFriendList());
        // Created here so it exists before any invitation fetch sorts with it.
        mComparator = new NotificationTimestampComparator();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
        View v = inflater.inflate(R.layout.fragment_friend_list_new, container, false);

        // KitKat and later follow the locale's direction, and Jelly Bean MR1 up to KitKat is
        // forced to left-to-right. Older versions lack the layout direction API, so neither branch
        // runs there.
        if (Utils.hasKitKat()) { v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE); }
        else if (Utils.hasJellyBeanMR1()) { v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR); }

        ImageButton ib = (ImageButton)v.findViewById(R.id.ab_back);
        ib.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) { getActivity().onBackPressed(); }});

        // The button only asks the activity to switch to fragment 6, the same call that
        // onLoadFriendInvitations makes.
        ImageButton signout = (ImageButton)v.findViewById(R.id.ib_signout);
        signout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) { ((AlbusMainActivity)getActivity()).setFragment(6); }});

        ImageButton ibSearch = (ImageButton)v.findViewById(R.id.ab_search);
        ibSearch.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) { searchMode(true); }});

        ImageButton ibMenu = (ImageButton)v.findViewById(R.id.ab_menu);
        ibMenu.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) { showMenu(true); }});
        // The menu button has a listener but starts GONE, so the fragment menu cannot be opened
        // from it while it stays hidden.
        ibMenu.setVisibility(View.GONE);

        mTvAbTitle = (TextView)v.findViewById(R.id.ab_title);
        mTvAbTitle.setText(getActivity().getString(R.string.ab_title_friends));

        // ib back icon
        Configuration conf = getResources().getConfiguration();
        // Right-to-left layouts on KitKat and later get ic_back_grey; every other case, including
        // older versions, gets the mirrored icon.
        if (Utils.hasKitKat() && conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){ ib.setImageResource(R.drawable.ic_back_grey); }
        else{ ib.setImageResource(R.drawable.ic_back_grey_mirror); }
        // ib back icon

        mRlMenu = (FragmentMenu)v.findViewById(R.id.fragment_menu);

        // search
        mTopbarMenu = (RelativeLayout)v.findViewById(R.id.rl_topbar_menu);
        mTopbarSearch = (RelativeLayout)v.findViewById(R.id.rl_topbar_search);
        // initSearchMenu assigns mEtSearch, which the swipe callback and searchMode use later.
        initSearchMenu(v);
        // search

        mLlDfFriend = (LinearLayout) v.findViewById(R.id.ll_df_friend);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        mLlNoResults = (LinearLayout) v.findViewById(R.id.ll_no_results);

        // The lists must exist before initView runs, because initView hands them to the adapter it
        // builds.
        mFriendData = new ArrayList();
        mGroupData = new ArrayList();
        mCategories = new ArrayList();
        mIncomingNotices = new ArrayList();
        // Builds mAdapter, so it has to run before setIface and the other adapter calls below.
        initView();

        // start data and interface for adapter event
        mActvEvent = new FriendActivityEvent() {

            public void acceptFriend(String friendId) {
                Log.d(TAG, ":: acceptFriend:" + friendId);
            }

            public void acceptGroup(String groupId) {
                Log.d(TAG, ":: acceptGroup:" + groupId);
            }

            public void addAllRecomendation() {
                Log.d(TAG, ":: addAllRecomendation:");
            }

            // Sends a friend request by nick. If deletePrevChats is set, the old conversation with
            // that nick is deleted once the request succeeds. Without a network it only shows a
            // toast.
            public void addFriend(final String nick, final boolean deletePrevChats, int indexRecommendation) {
                Log.d(TAG, ":: addFriend:" + nick);
                if(AlbusUtils.isNetworkAvailable(getActivity())) {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.req_sending_friend_request));
                    mBradera.userRequestAddFriend(nick, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (deletePrevChats) {
                                Log.d(TAG, "addFriend deletePrevChats");
                                mBradera.chatDeleteConversation(nick, null);
                            }
                        }
                        @Override
                        public void onError() {
                            Log.d(TAG, "Error add friend");
                        }
                    });
                    // The contact-change check starts right after the request is sent and does not
                    // wait for its result.
                    checkChangesRecommendation();
                }
                else {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.no_internet_connection));
                }
            }

            // Blocking has no network check. On success it deletes the conversation and reloads
            // everything; on failure it only logs.
            public void blockFriend(final String nic, int indexRecommendation) {
                Log.d(TAG, ":: blockFriend:" + nic);
                mBradera.userBlockByNIC(nic, new Callback() {
                    @Override
                    public void onSuccess() {
                        mBradera.chatDeleteConversation(nic, null);
                        getAllData();
                    }
                    @Override
                    public void onError() {
                        Log.d(TAG, "error");
                    }
                });
            }
            public void checkChangesRecomendation() {
                Log.d(TAG, ":: checkChangesRecomendation:");
                checkChangesRecommendation();
            }

            public void declineFriend(String friendId) {
                Log.d(TAG, ":: declineFriend:" + friendId);
            }

            public void declineGroup(String groupId) {
                Log.d(TAG, ":: declineGroup:" + groupId);
            }

            // A successful deletion runs the contact-change check instead of a direct reload, and
            // that check reloads when it finishes or once scrolling stops.
            public void deletePendingReq(String nic) {
                Log.d(TAG, ":: deletePendingReq:" + nic);
                mBradera.userDeletePendingReq(nic, new Callback.UserDeletePendingRequestCallback() {
                    @Override
                    public void onData(List list) {}
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Deleted Pending Request Successfully");
                        checkChangesRecommendation();
                    }
                    @Override
                    public void onError() {
                        Log.d(TAG, "Deleted Pending Request Unsuccessfully");
                    }
                });
            }

            // Returns true for the request codes this fragment handles and false otherwise. Code
            // 112 comes from checkChangesRecommendation, so granting it resumes that check;
            // granting code 102 reloads everything.
            public boolean onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
                Log.d(TAG, ":: onRequestPermissionsResult() : " + requestCode + " " + permissions.length + " " + grantResults.length);

                if (requestCode == 102) {
                    if (MPermsManager.verifyPermissions(grantResults)) {
                        Log.d(TAG, "... Perms : SINGLE GRANTED");
                        getAllData();
                    } else {
                        Log.d(TAG, "... Perms : DENY");
                    }
                    return true;
                } else if (requestCode == 112) {
                    if (MPermsManager.verifyPermissions(grantResults)) {
                        Log.d(TAG, "... Perms : SINGLE GRANTED");
                        checkChangesRecommendation();
                    } else {
                        Log.d(TAG, "... Perms : DENY");
                    }
                    return true;
                }else if (requestCode == 101) {
                    Log.d(TAG, "... Perms : OPT PROCEED");
                    return true;
                }
                return false;
            }

            public void onLoadMediaFriendActivity(String friendId, String name, boolean isFriend, int identity) {
                Log.d(TAG, ":: onLoadMediaFriendActivity:" + friendId);
                // A user who is not a friend gets the profile dialog instead of the friend profile
                // activity.
                if (!isFriend) {
                    onLoadRecommendedFriendPP(friendId);
                    return;
                }
                Intent intent = new Intent(getActivity(), ProfileFriendActivity.class);
                intent.putExtra("id", friendId);
                // A null name falls back to a lookup in mFriendData, which gives an empty string
                // when the id is not there.
                intent.putExtra("name", name != null ? name : friendName(friendId));
                intent.putExtra("identity", identity);
                startActivity(intent);
            }

            // The dialog takes its name from friendName, so the name is empty for an id that is
            // not in mFriendData.
            public void onLoadRecommendedFriendPP(String friendId) {
                Log.d(TAG, ":: onLoadRecommendedFriendPP:" + friendId);
                Bundle args = new Bundle();
                args.putString("id", friendId);
                args.putString("name", friendName(friendId));
                NicProfileDialog.newInstance(args, getFragmentManager()).show(getFragmentManager(), "NIC_PROFILE");
            }

            public void onLoadFriendInvitations() {
                Log.d(TAG, ":: onLoadFriendInvitations");
                ((AlbusMainActivity) getActivity()).setFragment(6);
            }

            public void onLoadMediaGroupActivity(String groupId, String name) {
                Log.d(TAG, ":: onLoadMediaGroupActivity:" + groupId);
                Intent intent = new Intent(getActivity(), ProfileGroupActivity.class);
                intent.putExtra("id", groupId);
                intent.putExtra("name", name);
                startActivity(intent);
            }

            public void onShowChat(String id, String name, int type) {
                Log.d(TAG, ":: onShowChat:" + id + " " + type);
                // Group chats need a Group object with its name set; every other type is passed as
                // type, id and a bundle holding the name.
                if (type == Group.GROUP) {
                    Group group = new Group(id);
                    group.setName(name);
                    ((AlbusMainActivity) getActivity()).goToChat(group);
                } else {
                    Bundle args = new Bundle();
                    args.putString("name", name);
                    ((AlbusMainActivity) getActivity()).goToChat(type, id, args);
                }
            }

            public void readdFriend(String friendId) {
                Log.d(TAG, ":: readdFriend:" + friendId);
                // The pending toast appears before the resend is answered, and the success
                // callback does nothing.
                AlbusUtils.setToastView(getActivity(), getString(R.string.req_pending));
                mBradera.userResendingReq(friendId, new Callback() {
                    @Override public void onSuccess() { }
                    @Override
                    public void onError() {
                        Log.d(TAG, "error");
                    }
                });
            }
        }; // end of mActvEvent
        // From here on the adapter routes row actions to mActvEvent.
        mAdapter.setIface(mActvEvent); // end data and interface for adapter event

        // start fragment menu
        mRlMenu.setData(getActivity().getString(R.string.freq_menu));
        mRlMenu.setFragmentMenuIface(new FragmentMenuIface() {

            public void onDismiss() {
                Log.d(TAG, "... onDismiss");
                showMenu(false);
            }

            public void onOptionSelect(int index) {
                Log.d(TAG, "... onOptionSelect:" + index);
                showMenu(false);
                // Option 1 starts the contact-change check; every other index only closes the
                // menu.
                switch(index) {
                    case 1:
                        getNewFriendIface().checkChangesRecomendation();
                        break;
                    default:
                        break;
                }
            }
        });
        // end fragment menu

        // swipeBack
        OnSwipeCallback callback = new OnSwipeCallback() {
            // Dismisses the keyboard and removes the back interceptor before onBackPressed, so an
            // interceptor set by search or the menu is no longer registered when the back press
            // runs.
            @Override
            public void finish() {
                ((AlbusMainActivity)getActivity()).dismissKeyboard(mEtSearch);
                ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(null);
                getActivity().onBackPressed();
            }
            @Override
            public void onViewPositionChanged(boolean b, float v, float v1) { }
            @Override
            public void onAnimateCompletion(int i, int i1) { }
        };
        // The returned view wraps the inflated layout for a left-edge swipe and is what the
        // fragment displays.
        View swipeView = swipeViewInit(v, SwipeBackLayout.DragEdge.LEFT, callback, true);
        // swipeBack
        return swipeView;
    }

    /**
     * Clears the invitation, friend and group lists and sets them to null; mCategories is kept.
     */
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
        mIncomingNotices.clear();
        mIncomingNotices = null;
        mFriendData.clear();
        mFriendData = null;
        mGroupData.clear();
        mGroupData = null;
        mBradera.destroy();
    }

    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, ">>>>>>>> onDestroyView:" + TAG);
    }

    public void onPause() {
        super.onPause();
        Log.d(TAG, ">>>>>>>> onPause:" + TAG);
        // Bradera is finished both here and in onStop and started again in onResume.
        mBradera.finish();
    }

    public void onRegisterProgress() {
    }

    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>>>>>>> onResume:" + TAG);

        mBradera.start();
        // The activity may have returned no photo loader in initView, so this call and the one in
        // onStop check for null.
        if(mUserPhotoLoader!= null)
            mUserPhotoLoader.start();
    }

    public boolean onSignalEvent(Signal aSignal) {
        Log.d(TAG, "onSignalEvent : " + Signal.values()[aSignal.ordinal()]);
        boolean signalConsumed = false;
        // Only the three invitation signals are consumed. They rerun the chain from the
        // invitations and ask the activity to refresh fragment 1. Every other signal returns
        // false.
        switch (aSignal) {
            case USER_FRIEND_REQUEST:
            case INVITATION_DECLINE:
            case GROUP_NEW_INVITATION:
                Log.d(TAG, "onSignalEvent notification");
                signalConsumed = true;
                // getPendingNotice starts the same chain as getAllData but leaves the no-results
                // view as it is.
                getPendingNotice();
                ((AlbusMainActivity)getActivity()).refreshFragmentData(1);
                break;
        }
        return signalConsumed;
    }

    public boolean onSignalEventStatusComment(Signal aSignal, User aStatusComment, int aOperationId, String aMessage) {
        Log.d(TAG, "onSignalEventStatusComment : " + aSignal);

        // During a scroll the reload waits until the list goes idle. This signal is never reported
        // as consumed.
        if(mIsRecyclerViewScrolling)
            mIsNewStatusComment = true;
        else
            getAllData();

        return false;
    }

    public void onSignalNotification(Signal aSignal) {
        Log.d(TAG, "onSignalNotification : " + Signal.values()[aSignal.ordinal()]);
        // Signal.values()[aSignal.ordinal()] is the same constant as aSignal. Comment and response
        // signals only ask the activity to refresh its profile notification count.
        switch (Signal.values()[aSignal.ordinal()]) {
            case STATUS_COMMENT_RESPONSE:
            case STATUS_COMMENT_MESSAGE:
                Log.d(TAG, "onSignalEvent comment and like");
                ((AlbusMainActivity)getActivity()).getProfileNotifCount();
                break;
            default:
                break;
        }
    }

    public void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:" + TAG);

        // Ends any search filtering: an empty filter reloads everything, and the adapter leaves
        // search mode before Bradera is finished.
        limitListView("", false);
        mAdapter.setOnSearchMode(false);
        mAdapter.notifyDataSetChanged();

        mBradera.finish();
        if(mUserPhotoLoader!= null)
            mUserPhotoLoader.stop();
    }

    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Log.d(TAG, ">>>>>>>> onViewCreated:" + TAG);

        applyTheme();
    }

    /**
     * Shows the empty-state layout when isOn is true; 0 and 8 are the values of View.VISIBLE and
     * View.GONE.
     */
    public void setDfView(boolean isOn) {
        LinearLayout dfFriendLayout = mLlDfFriend;
        int i = 0;
        if (!isOn) {
            i = 8;
        }
        dfFriendLayout.setVisibility(i);
    }

    /**
     * Needs READ_CONTACTS. Without it, a permission request with code 112 is made, and the check
     * resumes in onRequestPermissionsResult only if that permission is granted.
     */
    final void checkChangesRecommendation() {
        if (!MPermsManager.isPermGranted(getActivity(), "android.permission.READ_CONTACTS")) {
            Log.e(TAG, "!! We don't have permission @checkChangesRecommendation");
            MPermsManager.requestPerm(getActivity(), "android.permission.READ_CONTACTS", 112);
        }else {
            Log.d(TAG, "@@ We have permission:" + "android.permission.READ_CONTACTS");
            executeCheckChangesRecommendation();
        }
    }

    private void executeCheckChangesRecommendation(){
        // Without a network the check ends silently and the title stays as it is.
        if(!AlbusUtils.isNetworkAvailable(getActivity())) return;
        // The title shows the update text while syncing and returns to the friends title on both
        // success and error.
        mTvAbTitle.setText(getActivity().getString(R.string.ab_update));
        mBradera.syncCheckForChanges(new Callback() {
            @Override
            public void onSuccess(){
                Log.d(TAG, "~~~ check changes onSuccess ~~~");
                mTvAbTitle.setText(getActivity().getString(R.string.ab_title_friends));

                // If the user is scrolling, the reload waits for the idle state in the scroll
                // listener.
                if(mIsRecyclerViewScrolling) {
                    mbPlanToFetchData = true;
                }
                else {
                    // Run the new data fetching
                    getAllData();
                }
            }
            @Override
            public void onError() {
                mTvAbTitle.setText(getActivity().getString(R.string.ab_title_friends));
            }
        });
    }

    /**
     * Drops every pending post of the old handler and replaces the handler, so no earlier tick
     * stays queued, then posts the first tick.
     */
    private void initPPFlicker()
    {
        if(mFlickHandler != null)
        {
            mFlickHandler.removeCallbacksAndMessages(null);
            mFlickHandler = null;
        }
        mFlickHandler = new Handler();
        tickFlickTimer();
    }

    /**
     * Moves each header to its next entry, but only when that header has data and the first
     * visible row position is 2 or less. It does not repost itself; each post from tickFlickTimer
     * runs it once.
     */
    private final Runnable mRecommUpdate = new Runnable() {
        public void run() {
            AlbusMainActivity lActivity = (AlbusMainActivity) getActivity();
            // getActivity returns null once the fragment is detached, so a late run does nothing.
            if (lActivity == null) return;

            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();

            // local var
            boolean dataRec = mRecommNic != null && mRecommNic.length > 0;
            boolean dataInv = mIncomingNotices != null && mIncomingNotices.size() > 0;
            boolean isFlickable = (dataRec || dataInv);
            if (isFlickable && firstVisible <= 2) {
                if (dataRec) {
                    mRecommFlickCount++;
                    // Wraps the index around. With 3 recommendations, a count of 2 becomes 3 and
                    // is reset to 0.
                    if (mRecommFlickCount >= mRecommNic.length) mRecommFlickCount = 0;
                    mAdapter.setRecommendationTitleString(mRecommNic[mRecommFlickCount], mRecommNic.length, mRecommName);
                }
                if (dataInv) {
                    mInvitFlickCount++;
                    if (mInvitFlickCount >= mIncomingNotices.size())
                        mInvitFlickCount = 0;

                    String aFirstIncNic = null;
                    FriendsType aFirstIncType = ((Notification) mIncomingNotices.get(mInvitFlickCount)).getType();
                    if (aFirstIncType == Constant.FriendsType.FRIEND) {
                        aFirstIncNic = ((Notification) mIncomingNotices.get(mInvitFlickCount)).getID();
                    } else {
                        aFirstIncNic = (String) ((Notification) mIncomingNotices.get(mInvitFlickCount)).getParams().get("imageThumbURI");
                        if (aFirstIncNic == null || aFirstIncNic.isEmpty())
                            aFirstIncNic = (String) ((Notification) mIncomingNotices.get(mInvitFlickCount)).getParams().get("imagePath");

                        if (aFirstIncNic != null && aFirstIncNic.startsWith("file://")) {
                            aFirstIncNic = aFirstIncNic.replace("file://", "");
                        }
                    }
                    mAdapter.setInvitationTitleString(aFirstIncNic, mIncomingNotices.size(), mInvitName, aFirstIncType);
                }
                // The header text is set either way, but the adapter is redrawn only when the list
                // is not scrolling.
                if (!mIsRecyclerViewScrolling)
                    mAdapter.refresh();
            }
        }
    };

    private void initView()
    {
        Intent intent = getActivity().getIntent();
        int page = intent.getIntExtra("page", -1);
        // additionalLoadDataDoneOperation removes this splash after the friend list has loaded.
        if(page == 3)
        {
            Log.d(TAG, ">>>>>>>> SET SPLASH ON:" + TAG);
            // set splash on
            ((AlbusMainActivity)getActivity()).setSplash(true);
        }

        // The activity's shared photo loader; onResume and onStop start and stop it only when it
        // is not null.
        mUserPhotoLoader = ((AlbusMainActivity)getActivity()).getUserPhotoLoader();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment passes its own list objects here. The fetch callbacks change those lists in
        // place and then call refresh.
        mAdapter = new RecyclerFriendListNewAdapter(getActivity(), mFriendData, mGroupData, mCategories, 3);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Idle ends scrolling and runs any reload deferred meanwhile. If both flags are
                // set, one reload runs.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIsRecyclerViewScrolling = false;

                    if(mIsNewStatusComment || mbPlanToFetchData)
                    {
                        mIsNewStatusComment = false;
                        mbPlanToFetchData = false;
                        getAllData();
                    }
                }
                else
                    mIsRecyclerViewScrolling = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Adapter actions: a finished action reloads everything, changeRefresh chooses between a
        // reload and a redraw, and an added recommendation goes through addFriend without deleting
        // chats.
        mAdapter.setAdapterActionDoneInterface(new OnAdapterActionDoneInterface() {
            @Override
            public void onActionDone() {
                getAllData();
            }

            @Override
            public void changeRefresh(boolean reload) {
                if (reload) getAllData(); else mAdapter.refresh();
            }

            @Override
            public void onRecommendationAdded(String friendId) {
                // mActvEvent is read when the action fires; onCreateView assigns it right after
                // initView returns.
                mActvEvent.addFriend(friendId, false, 0);
            }
        });

        mAdapter.setThumbnailLoader(((AlbusMainActivity)getActivity()).getThumbnailLoader());
    }

    private final void initSearchMenu(View v) {

        // One click handler serves both search buttons, told apart by view id. Back leaves search;
        // close empties the field and keeps the focus in it.
        View.OnClickListener object = new View.OnClickListener() {
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.ab_search_back:
                        searchMode(false); break;
                    case R.id.ab_search_close:
                        // Emptying the text fires onTextChanged, which reloads everything through
                        // limitListView while search mode is on.
                        mEtSearch.setText(""); mEtSearch.requestFocus(); break;
                    default:
                        break;
                }
            }
        };

        mEtSearch = (EditText) v.findViewById(R.id.ab_search_input);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            // Filters on the whole field text, not the changed range, and only in search mode, so
            // text set outside search does nothing.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = mEtSearch.getText().toString();
                // Counts as a deletion when nothing was inserted or more was removed than
                // inserted; for example, a backspace gives before 1 and count 0.
                boolean isDeleteRequest = (count == 0) || (before > count);
                // limit listView
                if (mInSearchMode) limitListView(inputText, isDeleteRequest);
            }
        }); // EditText listener

        ImageButton ibBack = (ImageButton) v.findViewById(R.id.ab_search_back);
        ibBack.setOnClickListener(object);

        ImageButton ibClose = (ImageButton) v.findViewById(R.id.ab_search_close);
        ibClose.setOnClickListener(object);

        // ib back icon
        Configuration conf = getResources().getConfiguration();
        if (Utils.hasKitKat() && conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){ ibBack.setImageResource(R.drawable.ic_back_grey); }
        else{ ibBack.setImageResource(R.drawable.ic_back_grey_mirror); }

        // ib back icon

    }

    /**
     * With text, it keeps the entries of mFriendSearchHelper whose name contains that text,
     * ignoring case, and shows them or the no-results view. With empty text it reloads everything,
     * which also restores the full list. Non-empty text needs mFriendSearchHelper, so only search
     * mode may pass text.
     */
    final void limitListView(String inputText, boolean isDeleteRequest) {
        Log.d(TAG, " --- limitListView : " + inputText + "_" + isDeleteRequest + "_");

        // listView handler
        if (inputText.length() > 0) {
            // list
            List listPass1 = new ArrayList();
            List listPass2 = new ArrayList();
            // list
            // data
            for (Object lEachData : mFriendSearchHelper) {
                // Null entries and users without a name never match.
                if (lEachData == null) continue;
                String lText = ((User) lEachData).getName();
                if (lText == null || lText.isEmpty()) continue;
                // Both sides are lowercased, so typing an matches Anna and Dan.
                if (lText.toLowerCase().contains(inputText.toLowerCase(Locale.US))) listPass1.add(lEachData);
            }
            // data
            // priority

            mFriendData.clear();
            // The shown list is replaced in place; the backup stays untouched for the next
            // keystroke.
            mFriendData.addAll(listPass1);

            // The no-results view appears when no name matched and stays until a later getAllData
            // hides it.
            boolean lResultNothing = (listPass1.size() <= 0 && listPass2.size() <= 0);
            setNoResultsView(lResultNothing);

            mAdapter.refresh();
        } else {
            Log.d(TAG, " --- limitListViewGetAllData : " + inputText + "_" + isDeleteRequest + "_");
            getAllData();
        }
        // listView handler
    }

    public static FriendListNewFragment newInstance() {
        return new FriendListNewFragment();
    }

    /**
     * Entering search swaps the top bar for the search field, copies mFriendData as the filter
     * source, shows the keyboard and makes Back leave search. Leaving reverses each step and
     * reloads the full list.
     */
    final void searchMode(boolean isSearch) {
        // flag
        mIsSearchMode = isSearch;

        if (mIsSearchMode) {
            if(mTopbarMenu.getVisibility()!= View.GONE) mTopbarMenu.setVisibility(View.GONE);
            if(mTopbarSearch.getVisibility()!= View.VISIBLE) mTopbarSearch.setVisibility(View.VISIBLE);
            mInSearchMode = true;
            Log.d(TAG, " --- prepareSearch:" + mFriendData.size());
            // backup
            mFriendSearchHelper = new ArrayList();
            mFriendSearchHelper.addAll(mFriendData);
            // backup
            // keyboard focus
            ((AlbusMainActivity)getActivity()).showKeyboard(mEtSearch);
            // keyboard focus

            // interrupt it
            ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(new OnInterruptBackPressed() {
                public void interrupt() {
                    Log.d(TAG, "... dismissMenu from Back");
                    searchMode(false);
                }
            });
            // interrupt it

            mEtSearch.requestFocus();
        } else {
            if(mTopbarMenu.getVisibility()!= View.VISIBLE) mTopbarMenu.setVisibility(View.VISIBLE);
            if(mTopbarSearch.getVisibility()!= View.GONE) mTopbarSearch.setVisibility(View.GONE);
            mInSearchMode = false;
            Log.d(TAG, " --- leaveSearch");
            // clean
            limitListView("", false);
            // clean
            // backup
            mFriendSearchHelper.clear();
            // Dropped after the reload has started; entering search again takes a fresh copy of
            // whatever mFriendData holds at that moment.
            mFriendSearchHelper = null;
            // backup

            // keyboard focus
            ((AlbusMainActivity)getActivity()).dismissKeyboard(mEtSearch);
            // keyboard focus
            // interrupt it
            ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(null);
            // interrupt it
        }
    }

    /**
     * Switches between the list and the no-results layout, so exactly one of the two is visible.
     */
    private void setNoResultsView(boolean lResultNothing) {
        if(lResultNothing){
            mRecyclerView.setVisibility(View.GONE);
            mLlNoResults.setVisibility(View.VISIBLE);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlNoResults.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the menu makes Back close it; hiding the menu removes the back interceptor.
     */
    final void showMenu(boolean isShow) {
        Log.d(TAG, "... showMenu:" + isShow);
        if (isShow) {
            mRlMenu.setVisibility(View.VISIBLE);
            // interrupt it
            ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(new OnInterruptBackPressed() {
                public void interrupt() {
                    Log.d(TAG, "... dismissMenu from Back");
                    showMenu(false);
                }
            });
            // interrupt it
        } else {
            mRlMenu.setVisibility(View.GONE);
            // interrupt it
            ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(null);
            // interrupt it
        }
    }

    /**
     * Posts mRecommUpdate once, FLICK_DURATION (3000 ms) later. mFlickHandler must already exist,
     * which initPPFlicker ensures.
     */
    private void tickFlickTimer() {
        mFlickHandler.postDelayed(mRecommUpdate, FLICK_DURATION);
    }

    static class CompareUserName implements Comparator<User>{
        @Override
        public int compare(User lhs, User rhs) {
            // Compares the names uppercased in the US locale, so Bob and alice sort as alice, Bob.
            return lhs.getName().toUpperCase(Locale.US).compareTo(rhs.getName().toUpperCase(Locale.US));
        }

    }

    /**
     * Last step of the chain. It replaces the categories and, on the first load only, starts the
     * contact-change check.
     */
    public static class FetchCategory implements FetchCategoryCallback {

        /**
         * Held weakly, so a pending request does not keep the fragment alive; once the fragment is
         * collected, get() returns null and the callback does nothing. The other callback classes
         * hold the fragment the same way.
         */
        private WeakReference mThisFragmentRef;

        public FetchCategory(FriendListNewFragment aThisFragment)
        {
            mThisFragmentRef = new WeakReference<FriendListNewFragment>( aThisFragment );
        }

        @Override
        public void onSuccess() { }

        @Override
        public void onError() { }

        @Override
        public void onData(List aData) {

            FriendListNewFragment lThisFrag = (FriendListNewFragment)mThisFragmentRef.get(); if(lThisFrag == null) return;

            // No refresh follows here, so the adapter shows the new categories at its next
            // refresh.
            lThisFrag.mCategories.clear();
            lThisFrag.mCategories.addAll(aData);

            Log.d(FriendListNewFragment.TAG, ">> CATOGORYLIST STEP 6, GET:" + aData.size());

            // The flag is cleared after the check starts, so later chains do not start it again,
            // even though a finished check reloads and reaches this callback once more.
            if(lThisFrag.mbFirstEnter)
            {
                lThisFrag.checkChangesRecommendation();
                lThisFrag.mbFirstEnter = false;
            }
        }

    }

    /**
     * Appends phone contacts to mFriendData after the friends and then starts the pending-request
     * fetch; an error continues the same way with no contacts.
     */
    static class FetchExternalContactData implements UserFetchFriendsCallback {
        private WeakReference mThisFragmentRef;

        public FetchExternalContactData(FriendListNewFragment aThisFragment) {
            this.mThisFragmentRef = new WeakReference(aThisFragment);
        }

        public void onData(List aData) {
            FriendListNewFragment lThisFrag = (FriendListNewFragment) this.mThisFragmentRef.get();
            if (lThisFrag == null) {
                Log.d(FriendListNewFragment.TAG, "FetchExternalContactData weak Ref is null");
                return;
            }
            Log.d(FriendListNewFragment.TAG, "STEP(4) FetchExternalContactData data:" + aData.size());
            // Appended without clearing, so the list depends on FetchFriendCb or
            // FetchFriendRecommendationsCb having cleared it earlier in this chain.
            lThisFrag.mFriendData.addAll(aData);
            lThisFrag.mBradera.userFetchPendingRequest(new FetchPendingFriendCb(lThisFrag));
        }

        public void onError() {
            // Without external contacts the chain still goes on to the pending requests.
            onData(new ArrayList());
        }

        public void onSuccess() {
        }
    }

    /**
     * Replaces mFriendData with the fetched friends. Both outcomes continue to the phone-contact
     * fetch.
     */
    public static class FetchFriendCb implements UserFetchFriendsCallback {

        private WeakReference mThisFragmentRef;

        public FetchFriendCb(FriendListNewFragment aThisFragment)
        {
            mThisFragmentRef = new WeakReference<FriendListNewFragment>(aThisFragment);
        }

        @Override
        public void onSuccess() { }

        @Override
        public void onError() {
            FriendListNewFragment lThisFrag = (FriendListNewFragment)mThisFragmentRef.get();
            if(lThisFrag == null) return;
            // Without friends the chain still goes on, so the list is shown and the splash removed.
            lThisFrag.mBradera.syncGetExternalPhoneContacData( 1, new FetchExternalContactData(lThisFrag) );
        }

        @Override
        public void onData(List aData) {

            FriendListNewFragment lThisFrag = (FriendListNewFragment)mThisFragmentRef.get();

            if(lThisFrag == null) return;

            lThisFrag.mFriendData.clear();
            lThisFrag.mFriendData.addAll(aData);

            Log.d(FriendListNewFragment.TAG, ">> FRIENDLIST STEP 4, GET:" + aData.size());

            // get contact number
            lThisFrag.mBradera.syncGetExternalPhoneContacData( 1, new FetchExternalContactData(lThisFrag) );

        }

    }

    /**
     * Second step. It stores the recommendation entries and names and sets the recommendation
     * header, then clears mFriendData and fetches the friends.
     */
    public static class FetchFriendRecommendationsCb implements FetchObjectDoubleCallback {

        private WeakReference mThisFragmentRef;

        public FetchFriendRecommendationsCb(FriendListNewFragment aThisFragment)
        {
            mThisFragmentRef = new WeakReference<FriendListNewFragment>(aThisFragment);
        }

        @Override
        public void onSuccess() { }

        @Override
        public void onError() {
            // Without recommendations the title is cleared and the chain goes on to the friends.
            onData(null, null);
        }

        @Override
        public void onData(Object aDataObject, Object aStringPerson) {

            FriendListNewFragment lThisFrag = (FriendListNewFragment)mThisFragmentRef.get(); if(lThisFrag == null) return;

            // If either string is missing or empty, the recommendation state and header are
            // cleared; both arguments are cast to String.
            if (aDataObject == null || ((String)aDataObject).isEmpty() || aStringPerson == null || ((String)aStringPerson).isEmpty()) {
                lThisFrag.mRecommNic = null;
                lThisFrag.mRecommName = null;
                lThisFrag.mAdapter.setRecommendationTitleString(null, 0, null);
                Log.d(FriendListNewFragment.TAG, ">> FRIENDLIST STEP 2, GET: DATA STRING KOSONG");
            } else {
                // For example, aDataObject a,b,c gives three entries, and aStringPerson Ann, Ben,
                // with its trailing separator gives Ann, Ben.
                lThisFrag.mRecommNic = ((String)aDataObject).split(",");
                lThisFrag.mRecommName = ((String)aStringPerson).substring(0, ((String)aStringPerson).length() - 2); // ends with ", "

                // A single entry is shown directly. A string of only commas splits to an empty
                // array and clears the header. With more entries, the current flick index is kept
                // if it is still in range.
                if (lThisFrag.mRecommNic.length == 1)
                    lThisFrag.mAdapter.setRecommendationTitleString(lThisFrag.mRecommNic[0], lThisFrag.mRecommNic.length, lThisFrag.mRecommName);
                else if (lThisFrag.mRecommNic.length <= 1)
                    lThisFrag.mAdapter.setRecommendationTitleString(null, 0, null);
                else {
                    if (lThisFrag.mRecommFlickCount >= lThisFrag.mRecommNic.length) lThisFrag.mRecommFlickCount = 0;
                    lThisFrag.mAdapter.setRecommendationTitleString(lThisFrag.mRecommNic[lThisFrag.mRecommFlickCount], lThisFrag.mRecommNic.length, lThisFrag.mRecommName);
                }

                Log.d(FriendListNewFragment.TAG, ">> FRIENDLIST STEP 2, GET:" + lThisFrag.mRecommNic.length);
            }

            // Cleared before the friend fetch, so the appending steps that follow start from an
            // empty list even when that fetch fails.
            lThisFrag.mFriendData.clear();
            lThisFrag.mBradera.userFetchFriends(new FetchFriendCb(lThisFrag));
        }

    }

    /**
     * Adds the fetched groups to mGroupData without clearing it, then fetches friends; an error
     * stops the chain at this point.
     */
    public static class FetchGroupCb implements UserFetchGroupsCallback {

        private WeakReference mThisFragmentRef;

        public FetchGroupCb(FriendListNewFragment aThisFragment)
        {
            mThisFragmentRef = new WeakReference<FriendListNewFragment>(aThisFragment);
        }

        @Override
        public void onSuccess() { }

        @Override
        public void onError() { }

        @Override
        public void onData(List aData) {

            FriendListNewFragment lThisFrag = (FriendListNewFragment) mThisFragmentRef.get();

            if (lThisFrag == null) return;

            lThisFrag.mGroupData.addAll(aData);

            Log.d(FriendListNewFragment.TAG, ">> FRIENDLIST STEP 3, GET:" + aData.size());

            lThisFrag.mBradera.userFetchFriends( new FetchFriendCb(lThisFrag) );

        }

    }

    /**
     * First step. It stores and sorts the invitations, sets the invitation header and updates the
     * friend badge, then starts the recommendation fetch in every case.
     */
    public static class FetchNotificationRequestCb implements FetchNotificationCallback {

        private WeakReference mThisFragmentRef;

        public FetchNotificationRequestCb(FriendListNewFragment aThisFragment)
        {
            mThisFragmentRef = new WeakReference<FriendListNewFragment>( aThisFragment );
        }

        @Override
        public void onSuccess() { }

        @Override
        public void onError() {
            // Without invitations the chain still goes on to the recommendations.
            onData(new ArrayList());
        }

        @Override
        public void onData(List aData) {

            FriendListNewFragment lThisFrag = (FriendListNewFragment)mThisFragmentRef.get(); if(lThisFrag == null) return;
            lThisFrag.mIncomingNotices.clear();
            lThisFrag.mIncomingNotices.addAll( aData );
            // Sorted before index 0 is read, so the header starts at the first entry in
            // mComparator's order.
            Collections.sort( lThisFrag.mIncomingNotices, lThisFrag.mComparator );
            if (lThisFrag.mIncomingNotices.size() > 0) {
                // Names are joined with a trailing comma and space, which is then cut off; Ann and
                // Ben give Ann, Ben.
                String aName = "";
                String aFirstIncNic = null;
                for (Notification lNotification : (ArrayList<Notification>)lThisFrag.mIncomingNotices) {
                    Log.d(FriendListNewFragment.TAG, "> TYPE:" + lNotification.getType() + " " + lNotification.getName());
                    aName += lNotification.getName() + ", ";
                }
                // Always true at this point, since each name adds at least the separator;
                // mInvitName is updated only when invitations exist.
                if (aName.length() > 0) {
                    aName = aName.substring(0, aName.length() - 2);
                    lThisFrag.mInvitName = aName;
                }

                FriendsType aFirstIncType = ((Notification) lThisFrag.mIncomingNotices.get(0)).getType();
                if (aFirstIncType == Constant.FriendsType.FRIEND) {
                    aFirstIncNic = ((Notification) lThisFrag.mIncomingNotices.get(0)).getID();
                } else {
                    aFirstIncNic = (String)((Notification) lThisFrag.mIncomingNotices.get(0)).getParams().get("imageThumbURI");
                    if (aFirstIncNic == null || aFirstIncNic.isEmpty())
                        aFirstIncNic = (String)((Notification) lThisFrag.mIncomingNotices.get(0)).getParams().get("imagePath");
                    if(aFirstIncNic != null && aFirstIncNic.startsWith("file://")) {
                        aFirstIncNic = aFirstIncNic.replace("file://", "");
                    }
                }
                lThisFrag.mAdapter.setInvitationTitleString(aFirstIncNic, aData.size(), aName, aFirstIncType);

                //check for sequential add to badge

                SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(lThisFrag.getActivity());

                // The badge count is updated when the service's has_new_inv flag is set, or when
                // there are more invitations than the count stored by the previous fetch.
                SharedPreferences pref = CatfishService.getCatfishPreferences();

                boolean isSet = pref.getBoolean( "has_new_inv", false);
                int inv_count = sh.getInt("inv_count",0);
                int sizeData = aData.size();
                // The new count is saved before the comparison uses the old one. If 2 was stored
                // and 3 arrive, the badge becomes 3; if 3 was stored and 2 arrive, nothing changes
                // unless the flag is set.
                sh.edit().putInt("inv_count",sizeData).commit();
                if( isSet ) {
                    ((AlbusMainActivity) lThisFrag.getActivity()).updateNotifFriend(sizeData);
                }
                else if(sizeData > inv_count){
                    ((AlbusMainActivity) lThisFrag.getActivity()).updateNotifFriend(sizeData);
                }

            } else {
                // With no invitations, the header is cleared and given a FRIEND type.
                lThisFrag.mAdapter.setInvitationTitleString(null, 0, null, Constant.FriendsType.FRIEND);

            }

            Log.d(FriendListNewFragment.TAG, ">> FRIENDLIST STEP 1, GET:" + aData.size());

            lThisFrag.mBradera.syncGetRecomendationNameList( new FetchFriendRecommendationsCb( lThisFrag ) );

        }

    }

    /**
     * Fifth step. It appends the pending requests, sorts the list, decides the empty state and
     * redraws, then starts the category fetch.
     */
    static class FetchPendingFriendCb implements UserFetchPendingRequestCallback {
        private WeakReference mThisFragmentRef;

        public FetchPendingFriendCb(FriendListNewFragment aThisFragment)
        {
            mThisFragmentRef = new WeakReference<FriendListNewFragment>( aThisFragment );
        }

        @Override
        public void onSuccess() { }

        @Override
        public void onError() {
            // Without pending requests the friends loaded so far are shown.
            onData(new ArrayList());
        }

        @Override
        public void onData(List aData) {
            FriendListNewFragment lThisFrag = (FriendListNewFragment)mThisFragmentRef.get();
            if(lThisFrag == null) {
                Log.d(FriendListNewFragment.TAG, "FetchPendingFriendCb weak Ref is null");
                return;
            }
            Log.d(FriendListNewFragment.TAG, "STEP(5) FetchPendingFriendCb data:" + aData.size());
            lThisFrag.mFriendData.addAll(aData);
            // CompareUserName sorts by name, so friends, contacts and pending requests end up
            // mixed in one alphabetical order.
            Collections.sort(lThisFrag.mFriendData, lThisFrag.mCompareUserName);

            // The empty-state layout shows only when friends, recommendations and invitations are
            // all empty.
            boolean lFriendEmpty = (lThisFrag.mFriendData.size() <= 0);
            boolean lRecommendationEmpty = (lThisFrag.mRecommNic == null || lThisFrag.mRecommNic.length <= 0);
            boolean lInviEmpty = (lThisFrag.mIncomingNotices.size() <= 0);
            lThisFrag.setDfView( lFriendEmpty && lRecommendationEmpty && lInviEmpty );
            // The lists were changed in place, so the adapter is refreshed even during a scroll.
            lThisFrag.mAdapter.refresh();
            // Removes the splash if initView turned it on, now that the friend list has been
            // drawn.
            lThisFrag.additionalLoadDataDoneOperation();
            // Categories come last, after the list is already visible.
            lThisFrag.mBradera.FetchCategory(new FetchCategory(lThisFrag));
        }
    }

} // end of class
