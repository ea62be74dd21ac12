/*
 * Builds and shows the home screen's chat list and keeps it current as chat, call and profile
 * signals arrive. A refresh (getAllData) runs a chain of asynchronous fetches: officials, active
 * friends, suggestions, then broadcast rooms. Each result is merged into mJoinList, and
 * updateFriendsFromJoinList then copies the merged list into mFriends for the
 * RecyclerChatListAdapter to draw. mFriends is sorted newest first, with the partner of an ongoing
 * call pinned on top. A counter lets only one chain run at a time and folds requests that arrive
 * meanwhile into one more pass. The hosting activity must be AlbusMainActivity, which receives
 * this fragment's search, delete and tab listeners and the unread total.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CallActivity;
import com.dornebex.activity.UserChatActivity;
import com.dornebex.adapter.RecyclerChatListAdapter;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.FizzCall;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaEventCall;
import com.bradera.base.IBradera.IBraderaEventPhoneCall;
import com.bradera.base.IBradera.IBraderaNewMessage;
import com.bradera.eventdialog.EventDialogManager;
import com.bradera.media.RingtonePlayer;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService.BraderaCallState;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderChat;
import com.bradera.util.CatfishUtils;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;


/**
 * The mBradera lifecycle follows the fragment's. It is created in onCreate, started in onResume,
 * finished in onPause and destroyed in onDestroy. While it runs, the signal, call and message
 * callbacks below arrive through the listener interfaces this class implements.
 */
public class ChatListFragment extends BraderaListFragment implements IBradera, IBraderaEventCall, IBraderaEventPhoneCall, IBraderaNewMessage {
    final static String TAG = "ChatListFragment";

    /**
     * The empty-state panel and its chat and group sections, toggled by setDfView.
     */
    private LinearLayout mLlDfView = null;
    private LinearLayout mLlDfChat = null;
    private LinearLayout mLlDfGroup = null;
    /**
     * Shown in place of the RecyclerView by setNoResultsView when a search matches nothing.
     */
    private LinearLayout mLlNoResults = null;

    /**
     * Created in onCreate with this fragment as its listener, so the IBradera callbacks below come
     * from it.
     */
    Bradera mBradera = null;

    /**
     * Gathers one fetch pass's users. It is emptied at the start of doFetchAllData and sorted by
     * CompareUserId once published, and the binary searches in getIndexFromJoinList, checkIsTyping
     * and the profile-update handler depend on that order.
     */
    private List mJoinList = null;
    /**
     * The list the adapter draws: a copy of mJoinList sorted by activity, possibly with the call
     * partner inserted at index 0, or narrowed to matching names by limitListView.
     */
    List mFriends = null;
    /**
     * The full list that limitListView restores mFriends from before it filters, or when the
     * search text is empty.
     */
    List mSearchHelper = null;
    /**
     * The user whose call is ongoing. This user is kept out of mJoinList and pinned on top by
     * updateFriendsFromJoinList, and is reset at the start of each pass.
     */
    private User mUserOnCallHelper = null;
    boolean mInSearchMode = false;
    RecyclerView mRecyclerView = null;
    RecyclerChatListAdapter mAdapter = null;
    /**
     * Rows ticked in multi-delete mode, shared with the adapter. deleteChatMessages works through
     * it.
     */
    List mFriendsSelected = null;
    /**
     * Sum of unread counts over every user passed to addAllToJoinList in the current pass,
     * duplicates and the call partner included.
     */
    int mUnread = 0;
    /**
     * Counts the finished delete callbacks of one deleteChatMessages run.
     */
    int mDeleteCountHelper = 0;
    ChatListAdapterEvent mAdapterEvent = null;
    DialogFragment mPendingDialog = null;
    ThumbnailLoader mThumbnailLoader = null;
    /**
     * One instance of each comparator is reused for every sort and binary search.
     */
    private CompareUserActivity mCompareUserActivity = new CompareUserActivity();
    private CompareUserId mCompareUserId = new CompareUserId();

    /**
     * Request code checked in onActivityResult; a RESULT_OK for it reloads the list.
     */
    private static final int DELETE_FRIEND_ACTIVE = 100;

    private RelativeLayout mRlLoading;
    /**
     * Fetch counter: 0 means idle, 1 means a chain is running, and any higher value means
     * refreshes were requested while it ran.
     */
    private int mRequestgetAllData = 0;

    // only one fetch runs at a time; requests arriving meanwhile are counted and collapsed into one more fetch
    private boolean enqueueGetAllData() {
        // Only the caller that finds the counter at zero gets true and must run doFetchAllData;
        // every other caller just raises the count and returns.
        if (mRequestgetAllData > 0) {
            mRequestgetAllData++;
            return false;
        } else {
            mRequestgetAllData++;
            return true;
        }
    }
    /**
     * Called when a chain ends. Example: a chain starts (1) and two more requests arrive (3). Then
     * 3-1=2 is above zero, so the count drops to 1 and false tells the caller to fetch once more.
     * That pass ends at 1-1=0 and returns true.
     */
    final boolean dequeueGetAllData() {
        mRequestgetAllData--;
        if (mRequestgetAllData > 0) {
            Log.d(TAG,"Dequeue --");
            // allow one more
            mRequestgetAllData = 1;
            return false;
        } else {
            Log.d(TAG, "Dequeue .DONE.");
            return true;
        }
    }
    /**
     * Called from onCreate and onResume, so the next getAllData starts a fetch at once instead of
     * waiting on an old count.
     */
    private void clearQueue() {
        // clear everything
        mRequestgetAllData = 0;
    }

    /**
     * Runs the chain officials, then friends, then history summary, then broadcast rooms. Each step appends to
     * mJoinList, which is emptied here so that the first batch resets mUnread in addAllToJoinList.
     * Only the last step publishes the result and releases the queue.
     */
    final void doFetchAllData() {
        mJoinList.clear();
        // The call partner is found afresh in each pass by addAllToJoinList, and
        // updateFriendsFromJoinList rebuilds it from the call if no list holds it.
        mUserOnCallHelper = null;
        mBradera.chatFetchOfficials(new Callback.UserFetchOfficalsCallback() {
            @Override
            public void onError() {
                onData(null);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onData(final List list) {
                // If the service stopped meanwhile, the pass ends here without publishing. The
                // queue is still released, and a request that arrived during the pass starts one
                // more pass.
                if (!mBradera.isBraderaStarted()) {
                    if (!dequeueGetAllData()) {
                        doFetchAllData();
                    }
                    return;
                }
                final int size = (list != null) ? (list.size()) : (0);
                // Both branches then run the same friends, suggestions and broadcast steps; they
                // differ only in whether the officials are added first.
                if (list == null || size == 0) {
                    mBradera.chatFetchActiveFriends(new Callback.PrivateFetchActiveFriendsCallback() {
                        @Override
                        public void onError() {
                            onData(null);
                        }

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onData(List list) {
                            if (list != null && list.size() > 0) {
                                addAllToJoinList(list);
                                list.clear();
                            }
                            // Suggestions are fetched next whether or not any active friends came
                            // back.
                            mBradera.fetchSuggestions(new Callback.PrivateFetchSuggestionsCallback() {
                                @Override
                                public void onError() {
                                    onData(null);
                                }

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onData(List list) {
                                    if (list != null && list.size() > 0) {
                                        addAllToJoinList(list);
                                        list.clear();
                                    }
                                    // The chain moves on to the broadcast rooms, which publishes
                                    // the pass.
                                    fetchBroadcastChats();
                                }
                            });
                        }
                    });
                } else {
                    // The officials go in first, so that with mJoinList empty this call resets
                    // mUnread for the pass.
                    addAllToJoinList(list);
                    mBradera.chatFetchActiveFriends(new Callback.PrivateFetchActiveFriendsCallback() {
                        @Override
                        public void onError() {
                            onData(null);
                        }

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onData(List list) {
                            if (list != null && list.size() > 0) {
                                addAllToJoinList(list);
                                list.clear();
                            }
                            // Same suggestions step as in the branch without officials.
                            mBradera.fetchSuggestions(new Callback.PrivateFetchSuggestionsCallback() {
                                @Override
                                public void onError() {
                                    onData(null);
                                }

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onData(List list) {
                                    if (list != null && list.size() > 0) {
                                        addAllToJoinList(list);
                                        list.clear();
                                    }
                                    fetchBroadcastChats();
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * The last step of the chain: the broadcast rooms the user sent to join the list, which is then published and
     * the queue released.
     */
    final void fetchBroadcastChats() {
        mBradera.chatFetchBroadcastChat(new Callback.UserFetchBroadcastChatCallback() {
            @Override
            public void onError() {
                // An error publishes what earlier steps gathered, so the list still updates and
                // the queue is released.
                onData(null);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onData(List list) {
                if (list != null && list.size() > 0) {
                    addAllToJoinList(list);
                    list.clear();
                }
                // The list is published before the queue is released, so a follow-up pass starts
                // only after this result is on screen.
                updateFriendsFromJoinList();
                if (!dequeueGetAllData()) {
                    doFetchAllData();
                }
            }
        });
    }

    /*
    LIFE CYCLE ******************************************************************************************************************
     */

    public static ChatListFragment newInstance(Bundle bundle) {
        // The bundle becomes the fragment's arguments; nothing else is read from it here.
        ChatListFragment fragmentFrist = new ChatListFragment();
        fragmentFrist.setArguments(bundle);
        return fragmentFrist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onCreate:" + TAG);
        // The chat signal binder decides which signals reach this fragment's callbacks.
        mBradera = new Bradera(getActivity(), this, new SignalBinderChat());
        clearQueue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, ">>>>>>>> onViewCreated:" + TAG);
        applyTheme();
        AlbusMainActivity activity = (AlbusMainActivity) getActivity();
        // Without a home fragment no tab-switch listener is registered.
        if(activity.getHomeFragment()==null){
            return;
        }
        // Index 1 is the same slot this fragment uses for its search and fragment events in
        // initView.
        activity.getHomeFragment().setOnTabSwitch(1, new ChatListFragment$TabSwitch(this));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
        final View view = inflater.inflate(2131427556, container, false);
        // From KitKat the view follows the locale's direction. On Jelly Bean MR1 up to KitKat it
        // is forced to left-to-right. Older releases lack the call and are left alone.
        if (Utils.hasKitKat()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else {
            if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        mLlDfView = (LinearLayout) view.findViewById(R.id.ll_df_view_panel);
        mLlDfChat = (LinearLayout) view.findViewById(R.id.ll_df_chat);
        mLlDfGroup = (LinearLayout) view.findViewById(R.id.ll_df_group);
        mLlNoResults = (LinearLayout) view.findViewById(R.id.ll_no_results);
        mRlLoading = (RelativeLayout) view.findViewById(R.id.rl_chat_loading);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_friends);

        // The empty-state panel stays hidden until a pass finds no rows.
        setDfView(false);

        // The lists are made before initView, because the adapter built there keeps references to
        // mFriends and mFriendsSelected.
        mJoinList = new ArrayList();
        mFriends = new ArrayList();
        mFriendsSelected = new ArrayList();

        setContainerView(container);
        initView();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onActivityCreated:" + TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:" + TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, ">>>>>>>> onPause:" + TAG);
        // Stops mBradera while paused; onResume starts it again and resets the fetch queue.
        mBradera.finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>>>>>>> onResume:" + TAG);

        // Rows from an earlier visit are redrawn at once, before the new fetch replaces them.
        if (mAdapter != null && mFriends != null && mFriends.size() > 0) {
            mAdapter.refresh();
        }
        // The counter is reset because onPause finished mBradera. Callbacks of a fetch cut short
        // there may never dequeue, and a stale count would block every fetch from now on.
        clearQueue();
        mBradera.start();

        // If the service is already up, navigation and loading start now; otherwise
        // onBraderaStarted calls initOnStarted once it is up.
        if (mBradera.isBraderaStarted()) {
            Log.d(TAG, "**** ChatListFragment Catfish Started");
            initOnStarted();
        } else {
            Log.d(TAG, "**** ChatListFragment Catfish Started false condition");
        }
        applyTheme();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);

        // setNoResultsView touches mRecyclerView, so it must run before the field is nulled.
        setNoResultsView(false);
        mRecyclerView = null;
        if (mJoinList != null) {
            mJoinList.clear();
        }
        mJoinList = null;
        mUserOnCallHelper = null;
        if (mFriendsSelected != null) {
            mFriendsSelected.clear();
        }
        mFriendsSelected = null;
        if (mSearchHelper != null) {
            mSearchHelper.clear();
        }
        mSearchHelper = null;
        if (mFriends != null) {
            mFriends.clear();
        }
        mFriends = null;
        // Lists are emptied and dropped before mBradera is destroyed.
        mBradera.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, ">>>>>>>> onActivityResult:" + TAG + ":" + requestCode + " " + resultCode + "--");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Returning from the delete screen with RESULT_OK reloads the list; other codes
                // and results are ignored.
                case DELETE_FRIEND_ACTIVE:
                    getAllData();
                    break;
            }
        }
    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public void onBraderaStarted() {
        Log.d(TAG, ">>>>>>>>> onBraderaStarted");
        initOnStarted();
    }

    @Override
    public void onRegisterProgress() {

    }
    // IBradera EVENT ********************************************************************************************************************************************

    @Override
    public boolean onSignalEvent(Signal signal) {
        // General signals are only logged, and false is returned for every one of them.
        Log.d(TAG, "onSignalEvent : " + Signal.values()[signal.ordinal()]);
        return false;
    }


    @Override
    public boolean onSignalEventNewMessageOfficial(Signal signal, final User userSender,
                                                   final int messageType, final String message) {
        Log.d(TAG, "onSignalEventNewMessageOfficial: " + signal + ", " + messageType + ", " + message);
        // messageType must be a valid MessageType ordinal, or values()[...] throws
        // ArrayIndexOutOfBoundsException.
        switch (MessageType.values()[messageType]) {
            case NIC_MESSAGE:
                // The reload and ringtone happen only while the service is started, so a message
                // during shutdown makes no sound.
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
    public boolean onSignalEventNewMessage(
            Signal signal, final User userSender, final int messageType, final String message) {
        Log.d(TAG, "onSignalEventNewMessage: " + signal + ", " + messageType + ", " + message);
        // Each listed content type reloads the list and plays the ringtone; all other types fall
        // through with no effect.
        switch (MessageType.values()[messageType]) {
            case NIC_MESSAGE:
            case BCASTMESSAGE:
            case BCASTVOICE:
            case PERSONCONTACT:
            case PHOTOSEND_WCOMMENT:
            case DATASEND_WCOMMENT:
            case SHARE_SLINK:
            case SVG_EMOTICONS:
            case STIKER_MESSAGE:
            case QUOTE:
            case MESSAGE:
                if (mBradera.isBraderaStarted()) {
                    getAllData();
                    RingtonePlayer.play(getActivity().getApplicationContext());
                }
                break;
            default:
                break;
        }
        // This second switch runs after the first, so a chat message may call getAllData twice. A
        // call made while the first pass runs is folded into one extra pass.
        switch (Signal.values()[signal.ordinal()]) {
            case CHAT_BLITZ:
            case CHAT_MESSAGE:
            case CHAT_DELIVERY_UPDATE:
                getAllData();
                break;
            case CHAT_TYPING:
                // Typing updates change one row's flag without a fetch.
                checkIsTyping(userSender);
                break;
            case FRIEND_PROFILE_UPDATE:

                // The event is ignored whenever mFriends and mJoinList differ in size, as when a
                // search has narrowed mFriends or a call row is pinned on top.
                if (mFriends.size() != mJoinList.size()) {
                    return false;
                }
                if (userSender != null && mJoinList.size() > 0) {
                    // Binary search requires mJoinList in CompareUserId order, which
                    // updateFriendsFromJoinList leaves it in.
                    final int idx = Collections.binarySearch(mJoinList, userSender, mCompareUserId);
                    if (idx < 0) {
                        Log.d(TAG, "sender: " + userSender.getId() + ": NOT FOUND IN JOIN LIST");
                        return false;
                    }

                    // A new name or status, or a new photo (which comes with neither): the rows are fetched again, and the
                    // friend's row loads the photo anew (the main screen has dropped the old one from its cache on PPFDONE).
                    getAllData();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onVoiceIncomingCall(final String friendId, final String name,
                                       final String sessionuri) {
        Log.d(TAG, "@@@ onVoiceIncomingCall:" + friendId + " " + name + " " + sessionuri);
        // The call screen opens from this callback, and true is returned whether or not it was
        // started.
        launchCallActivity(sessionuri, name, friendId);
        return true;
    }

    @Override
    public boolean onPhoneCallStateChanged(int phoneCallState, String number) {
        Log.d(TAG, "@@@ onPhoneCallStateChanged:" + phoneCallState + " " + number);
        // Phone state changes are only logged here.
        return true;
    }

    @Override
    public boolean onUpdateCallState(final String callerID, final int callState) {
        Log.d(TAG, "@@@ onUpdateCallState:" + callerID + " " + callState);
        // callState is an ordinal into BraderaCallState. A busy line ends the current call only
        // when the busy signal is for that same caller.
        switch (BraderaCallState.values()[callState]) {
            // callerID is compared with equals, so it must not be null when a call instance
            // exists.
            case LINE_IS_BUSY:
                if (FizzCall.hasInstance()) {
                    if (callerID.equals(FizzCall.getInstance().getCallerID())) {
                        Log.d(TAG, "@@@ onUpdateCallState LANGSUNG HANG DONE!!!");
                        FizzCall.getInstance().hangDoneCall();
                    } else {
                        Log.d(TAG, "@@@ onUpdateCallState TIDAK DENGAN DO'I jangan proses!!!");
                    }
                }
                break;
            default:
                break;
        }
        // The reload is posted to the main activity's handler instead of running inside this
        // callback, and it follows every call state, not only busy.
        AlbusMainActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                getAllData();
            }
        });
        return true;
    }


    // PRIVATE START ******************************************************************************************************************************************************
    private void initOnStarted() {
        final String action = getActivity().getIntent().getAction();
        final String direct_chat = getActivity().getIntent().getStringExtra("chat_id");
        final String direct_name = getActivity().getIntent().getStringExtra("invite_friend_id");
        // Missing extras become empty strings, so bYesHaveIntentInfo is true only when at least
        // one extra has text.
        final String intent_chat = ((direct_chat != null) ? (direct_chat) : (""));
        final String intent_name = ((direct_name != null) ? (direct_name) : (""));
        final boolean bYesHaveIntentInfo = (intent_chat.length() > 0 || intent_name.length() > 0);
        boolean bYesHasNew = false;
        // Navigation happens only for a notification action with a chat or invitation extra, and
        // only when the event dialog version is not locked.
        if (action != null
                && (action.equals("com.bradera.action.HASNEWMESSAGE") || action.equals("com.bradera.action.HASNEWNICMESSAGE") ||
                action.startsWith("com.bradera.action.HASNEWOFFICIALMESSAGE") || action.equals("com.bradera.action.FILEDOWNLOADED") ||
                action.equals("com.bradera.action.HASFRIENDREQUEST"))
                && bYesHaveIntentInfo && !EventDialogManager.getVersionLocked()) {
            bYesHasNew = true;
        }

        Log.d(TAG, ">>>>>>>> onBraderaStarted:" + TAG + ", WITH:" + action + " " + bYesHasNew + " " + intent_chat + " " + intent_name);
        if (bYesHasNew) {
            // The prefix picks the fetch and the text after the first colon is the id, so
            // "chat:42" fetches friend "42". A prefix with nothing after it makes split return one
            // element, and index 1 then throws.
            if (intent_chat.startsWith("chat:")) {
                mBradera.chatFetchFriend(intent_chat.split(":")[1], new GotoUserChatCb(this));
            } else if (intent_chat.startsWith("nic_chat:")) {
                mBradera.chatFetchSuggestion(intent_chat.split(":")[1], new GotoSuggestChatCb(this));
            } else if (intent_chat.startsWith("official_chat:")) {
                mBradera.chatFetchSingleOfficials(intent_chat.split(":")[1], new GotoOfficialChatCb(this));
            } else {
                // The invitation extra is checked only when chat_id matched none of the three
                // prefixes.
                if (intent_name.startsWith("friend_invitation:")) {
                    mBradera.chatFetchSuggestion(intent_name.split(":")[1], new GotoSuggestChatCb(this));
                } else {
                    // Any other extra form falls back to a plain reload.
                    getAllData();
                }
            }
        } else {
            Log.d(TAG, "!!! NO NAVIGATE");
            getAllData();
        }
    }

    private void initView() {
        // Page 1 turns the splash on here; updateFriendsFromJoinList turns it off after the first
        // publish.
        int page = getActivity().getIntent().getIntExtra("page", -1);
        if (page == 1) {
            Log.d(TAG, ">>>>>>>> SET SPLASH ON:" + TAG);
            ((AlbusMainActivity) getActivity()).setSplash(true);
        }

        // Made before setAdapterForSingleChoice, which hands it to the adapter; AddDialog also
        // calls through it.
        mAdapterEvent = new ChatListFragment$AdapterEvents(this);

        setAdapterForSingleChoice();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnScrollListener(new ChatListFragment$ListScrollListener(this));

        AlbusMainActivity activity = (AlbusMainActivity) getActivity();
        // Search, multi-delete, delete execution and fragment events from the activity are routed
        // to this fragment's listener objects.
        activity.setOnSearchEvent(1, new ChatListFragment$SearchEvents(this));
        activity.setOnMultipleDeleteChatEvent(new ChatListFragment$MultipleDeleteChatEvents(this));
        activity.setOnExecuteDeleteChat(new ChatListFragment$ExecuteDeleteChat(this));
        activity.setOnFragmentEvent(1, new ChatListFragment$MainFragmentEvents(this));

        mThumbnailLoader = ((AlbusMainActivity) getActivity()).getThumbnailLoader();
    }

    private void launchCallActivity(String sessionId, String name, String phoneParam) {

        // While a call with someone else is running, a toast is shown and no second call screen
        // opens.
        if (FizzCall.hasInstance() && !FizzCall.isUserOnGoingCall(phoneParam)) {
            Log.v(TAG, "**** Bukan Instance nya");
            final String s = getActivity().getString(2131624029);
            AlbusUtils.setToastView(getActivity(), s);
        } else if (sessionId != null && !sessionId.isEmpty()) {
            Intent callIntent = new Intent(getActivity(), CallActivity.class);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.putExtra("sessuri", sessionId);
            callIntent.putExtra("call_type", 1);
            callIntent.putExtra("name", name);
            callIntent.putExtra("friendid", phoneParam);

            startActivity(callIntent);
        } else {
            Log.d(TAG, "!!!! EMPTY CALL URI");
        }
    }
    // PRIVATE END **********************************************************************************************************************************************


    // PUBLIC START **********************************************************************************************************************************************************

    public void applyTheme() {
        // Theming is applied only when the host is AlbusMainActivity, so another host skips it.
        if (getActivity() instanceof AlbusMainActivity) {
            ((AlbusMainActivity) getActivity()).applyRecyclerView(mRecyclerView);
        }
    }

    /** The home page's multi-delete mode: the rows become selectable. */
    public void setMultipleEditDeleteMode() {
        setAdapterForMultiChoice();
    }

    /** Multi-delete ends: the selection is dropped and a tap opens a chat again. */
    public void setCancelDeleteMode() {
        if (mFriendsSelected != null) {
            mFriendsSelected.clear();
        }
        setAdapterForSingleChoice();
    }

    /**
     * Between passes this is the last published total; during a pass it holds a partial sum.
     */
    public int getUnReadCount() {
        return mUnread;
    }


    /**
     * The live mFriends list is returned, so changes the caller makes to it show in the adapter.
     */
    public List prepareChatForSearch() {
        return mFriends;
    }

    /**
     * Showing opens the panel with its chat section and hides the group section; hiding closes the
     * whole panel only.
     */
    public void setDfView(boolean visible) {
        if (visible) {
            mLlDfView.setVisibility(View.VISIBLE);
            mLlDfChat.setVisibility(View.VISIBLE);
            mLlDfGroup.setVisibility(View.GONE);
        } else {
            mLlDfView.setVisibility(View.GONE);
        }
    }

    public void setNoResultsView(boolean visible) {
        if (visible) {
            mRecyclerView.setVisibility(View.GONE);
            mLlNoResults.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlNoResults.setVisibility(View.GONE);
        }
    }

    final int addAllToJoinList(List list) {
        // The first batch of a pass finds mJoinList empty, since doFetchAllData cleared it, and
        // restarts the unread sum.
        if (mJoinList.size() == 0)
            mUnread = 0;
        final ListIterator iterNew = list.listIterator();
        while (iterNew.hasNext()) {
            final User user = (User) iterNew.next();
            // Ids containing a comma skip both the typing lookup and the ongoing-call check, so
            // they always go to the duplicate test.
            if (user.getId().split(",").length <= 1)
                user.setIsTyping(mBradera.isFriendOnTyping(user.getId()));
            // Unread counts are added before the duplicate test, so a user returned by two steps
            // is counted twice.
            mUnread = mUnread + user.getUnreadCount();
            // A single-id user in an ongoing call is held apart and not added to mJoinList; a
            // later match in the same pass replaces the earlier one.
            if (user.getId().split(",").length <= 1 &&
                    FizzCall.hasInstance() &&
                    FizzCall.isUserOnGoingCall(user.getId())) {
                Log.d(TAG, ">> AT top:" + user.getName());
                mUserOnCallHelper = user;
                Log.d(TAG, "!!!!!!!! LIST DOUBLE:" + user.getName());
            } else {
                // Duplicates are found with contains, so User.equals decides which entries count
                // as the same.
                if (!mJoinList.contains(user)) {
                    mJoinList.add(user);
                } else {
                    Log.d(TAG, "!!!!!!!! LIST DOUBLE:" + user.getName());
                }
            }
        }
        // The caller's list is emptied as well, so the fetch callbacks should not reuse it after
        // this call.
        list.clear();
        return mUnread;
    }

    public void updateFriendsFromJoinList() {
        Log.d(TAG, "(FINAL). Update Friend List from JoinList:" + mJoinList.size());
        boolean bYes_call = false;

        // A call is counted only when its caller id is non-empty.
        if (FizzCall.hasInstance()) {
            final String phone = FizzCall.getInstance().getCallerID();
            if (phone != null && !phone.isEmpty()) {
                final String name = FizzCall.getInstance().getCallerName();
                Log.d(TAG, "(FINAL). Yang telepon:" + phone + " " + name);
                // If no fetched list held the call partner, a placeholder user is built from the
                // call's id and name so a pinned row still appears.
                if (mUserOnCallHelper==null)
                {
                    mUserOnCallHelper = new User(phone);
                    mUserOnCallHelper.setName(name);
                }
                bYes_call = true;
            }
        }
        if (mJoinList.size() > 0) {
            mFriends.clear();
            mFriends.addAll(mJoinList);
            ((AlbusMainActivity)getActivity()).updateNotifChat(mUnread);
            // Newest first: timestamps 300, 100 and 200 end up ordered 300, 200, 100.
            Collections.sort(mFriends, mCompareUserActivity);
            if (bYes_call) {
                User friend = (User) mFriends.get(0);
                // The partner is inserted on top only if the first row is not already that id,
                // which avoids pinning the same user twice.
                if (!friend.getId().equals(mUserOnCallHelper.getId())) {
                    Log.d(TAG, "(FINAL). Add Call Pin Top Header:" + mUserOnCallHelper.getName());
                    mFriends.add(0, mUserOnCallHelper);
                } else {
                    Log.d(TAG, "(FINAL). Sudah di Pin Top:" + mUserOnCallHelper.getName());
                }
            }
            mAdapter.refresh();
            mRlLoading.setVisibility(View.GONE);
            // The sort by id comes after the copy into mFriends, so the displayed order is
            // unaffected while later binary searches get the order they need.
            Collections.sort(mJoinList, mCompareUserId);
            setDfView(false);
        } else {
            // No rows and no call: the list is emptied, the badge set to 0 and the empty-state
            // panel shown.
            if (!bYes_call) {
                mFriends.clear();
                mAdapter.refresh();
                mRlLoading.setVisibility(View.GONE);
                ((AlbusMainActivity)getActivity()).updateNotifChat(0);
                setDfView(true);
            } else {
                // With a call and no rows, mFriends keeps its earlier rows and the partner is
                // pinned above them unless already first.
                if (mFriends.size() > 0) {
                    User friend = (User) mFriends.get(0);
                    if (friend.getId().equals(mUserOnCallHelper.getId())) {
                        Log.d(TAG, "(FINAL). No List Sudah di Pin Top:" + mUserOnCallHelper.getName());
                    } else {
                        Log.d(TAG, "(FINAL). No List Add Call Pin Top Header:" + mUserOnCallHelper.getName());
                        mFriends.add(0, mUserOnCallHelper);
                    }
                } else {
                    Log.d(TAG, "(FINAL). No List Add Call Pin Top Header:" + mUserOnCallHelper.getName());
                    mFriends.add(0, mUserOnCallHelper);
                }
                mAdapter.refresh();
                mRlLoading.setVisibility(View.GONE);
                setDfView(false);
            }
        }
        // Page 1 set the splash on in initView; each publish turns it off.
        int page = getActivity().getIntent().getIntExtra("page", -1);
        if (page == 1) {
            ((AlbusMainActivity) getActivity()).setSplash(false);
        }
    }

    /**
     * The adapter is rebuilt over the same mFriends and mFriendsSelected with mode value 36
     * instead of 1, so the rows become selectable.
     */
    final void setAdapterForMultiChoice() {
        mAdapter = null;
        mAdapter = new RecyclerChatListAdapter(getActivity(), mFriends, mFriendsSelected, mAdapterEvent,
                36);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refresh();
    }

    /**
     * Mode value 1 gives the normal list in which a tap opens a chat.
     */
    final void setAdapterForSingleChoice() {
        mAdapter = null;
        mAdapter = new RecyclerChatListAdapter(getActivity(), mFriends, mFriendsSelected, mAdapterEvent,
                1);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refresh();
    }
    // PUBLIC END ************************************************************************************************************************************************************

    public void getAllData() {
        // Any no-results view from a search is hidden first, even when no fetch follows.
        setNoResultsView(false);
        // In multi-delete mode the request is not queued either, so it is dropped rather than
        // deferred.
        if (((AlbusMainActivity) getActivity()).isMultiDeleteMode())
            return;

        // A refresh asked for during a running pass only raises the counter; the running chain
        // starts one more pass when it ends.
        if (!enqueueGetAllData()) {
            Log.d(TAG, "Enqueue ++");
            return;
        }
        Log.d(TAG, "has new update and fetch data");
        mRlLoading.setVisibility(View.VISIBLE);
        doFetchAllData();
    }

    /**
     * With bYesConstraint true, mFriends is first restored from mSearchHelper, so the text filters
     * the full list; with false it narrows the current mFriends further. An empty constraint
     * restores mSearchHelper whole.
     */
    final void limitListView(String constraint, boolean bYesConstraint) {

        Log.d(TAG, " --- limitListView : " + constraint + "_" + bYesConstraint);
        List<User> users = new ArrayList<>();
        if (constraint.length() > 0) {

            if (bYesConstraint) {
                mFriends.clear();
                mFriends.addAll(mSearchHelper);
            }

            for (User user : (List<User>) mFriends) {
                if (user == null)
                    continue;

                final String name = user.getName();

                if (name == null || name.isEmpty()) {
                    continue;
                } else {
                    // Example: with rows "Ana", "Bob" and "anabel", the text "AN" keeps "Ana" and
                    // "anabel"; rows with a null or empty name never match.
                    if (name.toLowerCase().contains(constraint.toLowerCase(Locale.US))) {
                        users.add(user);
                    }
                }

            }
            // The no-results view follows whether any row matched.
            if (users.size() > 0)
                setNoResultsView(false);
            else
                setNoResultsView(true);
            mFriends.clear();
            mFriends.addAll(users);
        } else {
            // An empty mSearchHelper leaves the list empty and shows the no-results view.
            if (mSearchHelper.size() > 0) {
                setNoResultsView(false);
            } else {
                setNoResultsView(true);
            }
            mFriends.clear();
            mFriends.addAll(mSearchHelper); // tetap di clear kalau 0
        }
        mAdapter.refresh();
    }

    /**
     * Returns the index in mJoinList's id order, or a negative value when the id is absent. It
     * returns -1 once onDestroy has nulled the list, which is the same value binarySearch gives
     * for a missing id that would go first.
     */
    public int getIndexFromJoinList(final String id) {
        if (mJoinList == null) {
            return -1;
        }
        final User tmp = new User(id);
        final int idx = Collections.binarySearch(mJoinList, tmp, mCompareUserId);
        return idx;

    }

    public void deleteChatMessages() {
        // The counter restarts per run, so callbacks from each run are counted on their own.
        mDeleteCountHelper = 0; // starts from 0
        final ListIterator iterNew = mFriendsSelected.listIterator();
        while (iterNew.hasNext()) {
            final User friend = (User) iterNew.next();
            Log.d(TAG, "~~~ deleteChatMessages:" + friend.getName());
            mBradera.chatDeleteConversation(friend.getId(), friend.getBroadcastID(), new Callback() {
                @Override
                public void onError() {
                    // A failed delete counts as done, so one error cannot stop the reload.
                    onSuccess();
                }

                @Override
                public void onSuccess() {
                    if (mBradera.isBraderaStarted()) {
                        mDeleteCountHelper++;
                        // The reload runs once the count reaches the size of mFriendsSelected at
                        // callback time. Callbacks that arrive after the service stops are not
                        // counted.
                        if (mFriendsSelected != null && mDeleteCountHelper >= mFriendsSelected.size()) {
                            getAllData();
                        }
                    }
                }
            });
        }
        ((AlbusMainActivity) getActivity()).exitMultipleDelete();
    }


    // LISTENER *********************************************************************************************************************************************
    public interface ChatListAdapterEvent {
        void acceptFriendRequest(String friendId);

        void addFriend(String friendId, int mode);

        void blockFriend(String friendId);

        void declineFriend(String friendId);

        void onEnterChat(int readCount);

        void onGotoCall(User user);

        void showNotFriendDialog(User user);
    }

    /**
     * A weak reference, so a pending fetch does not keep the fragment alive. On a result the list
     * is reloaded, then navigation goes to the fetched user's chat, and the intent's chat id is
     * cleared so it is not followed again.
     */
    private static class GotoOfficialChatCb implements Callback.FetchSingleSuggestionCallback {
        private WeakReference<ChatListFragment> woeak = null;

        GotoOfficialChatCb(ChatListFragment obj) {
            this.woeak = new WeakReference(obj);
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onData(User objRet) {
            ChatListFragment obj = this.woeak.get();
            if (obj == null) {
                return;
            }
            obj.getAllData();
            obj.getActivity().getIntent().putExtra("chat_id", "");
            if (objRet != null) {
                ((AlbusMainActivity) obj.getActivity()).goToChat(objRet);
            }
        }
    }

    /**
     * Same steps as GotoOfficialChatCb, for the friend fetched by chatFetchFriend; the
     * invite_friend_id passed to onData is not read.
     */
    private static class GotoUserChatCb implements Callback.FetchFriendCallback {
        private WeakReference<ChatListFragment> woeak = null;

        GotoUserChatCb(ChatListFragment obj) {
            this.woeak = new WeakReference(obj);
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onData(User objRet, String invite_friend_id) {
            ChatListFragment obj = this.woeak.get();
            if (obj == null) {
                return;
            }
            obj.getAllData();
            obj.getActivity().getIntent().putExtra("chat_id", "");
            if (objRet != null) {
                ((AlbusMainActivity) obj.getActivity()).goToChat(objRet);
            }
        }
    }

    /**
     * Navigation comes before the extras are cleared. Both chat_id and invite_friend_id are
     * emptied, so neither the chat prefixes nor the invitation prefix match again.
     */
    private static class GotoSuggestChatCb implements Callback.FetchSingleSuggestionCallback {
        private WeakReference<ChatListFragment> woeak = null;

        GotoSuggestChatCb(ChatListFragment obj) {
            this.woeak = new WeakReference(obj);
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onData(User objRet) {
            ChatListFragment obj = this.woeak.get();
            if (obj == null) {
                return;
            }
            obj.getAllData();
            if (objRet != null) {
                ((AlbusMainActivity) obj.getActivity()).goToChat(objRet);
            }
            obj.getActivity().getIntent().putExtra("chat_id", "");
            obj.getActivity().getIntent().putExtra("invite_friend_id", "");
        }
    }

    /**
     * Dialog 9 (a chat partner who is not a friend yet: type 1 asks, type 2 asks again) and dialog
     * 10 (a partner who asked to be a friend). The buttons hand the choice to the adapter events
     * (ChatListFragment$AdapterEvents).
     */
    public static class AddDialog implements AlbusDialogInterface {
        final ChatListFragment fragment;

        AddDialog(ChatListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCreateDialog(final int which, final DialogFragment dialog, View view, final Bundle args, final Context context) {
            // The args bundle must carry id, name and username; the type extra is read only for
            // dialog 9.
            final String id = args.getString("id");
            final String name = args.getString("name");
            Button positBtn = (Button) view.findViewById(2131296341);
            Button negativBtn = (Button) view.findViewById(2131296352);
            Button cancelBtn = (Button) view.findViewById(2131296355);
            ((TextView) view.findViewById(R.id.tv_name)).setText(name);
            ((TextView) view.findViewById(2131297803)).setText(args.getString("username"));
            // In both dialogs the third button blocks the user named by id.
            cancelBtn.setText(context.getString(R.string.btn_block));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    fragment.mAdapterEvent.blockFriend(id);
                }
            });
            switch (which) {
                case 9: {
                    // A missing type defaults to 1 and is passed unchanged to addFriend.
                    final int type = args.getInt("type", 1);
                    positBtn.setText(context.getString(R.string.btn_add));
                    negativBtn.setText(context.getString(R.string.btn_chat));
                    positBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            fragment.mAdapterEvent.addFriend(id, type);
                        }
                    });
                    negativBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The chat opens with the notfriend flag and the name, so the chat
                            // screen knows the partner is not a friend.
                            Bundle chat = new Bundle();
                            chat.putBoolean("notfriend", true);
                            chat.putString("name", name);
                            ((AlbusMainActivity) context).goToChat(-1, id, chat);
                        }
                    });
                    break;
                }
                case 10: {
                    positBtn.setText(context.getString(R.string.btn_accept));
                    negativBtn.setText(context.getString(R.string.btn_decline));
                    positBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            fragment.mAdapterEvent.acceptFriendRequest(id);
                        }
                    });
                    negativBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            fragment.mAdapterEvent.declineFriend(id);
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onDismissDialog(int which, DialogFragment dialog, View view, Bundle args) {
        }

        @Override
        public void onCancelDialog(int which, DialogInterface dialog, Context context) {
        }

        @Override
        public void onShowDialog(int which, DialogFragment dialog, View view, Bundle args) {
        }
    }

    /**
     * Orders by the integer before the first comma, then by the whole id as a string; identical ids
     * compare equal. For example, "12,5" sorts after "7" because 12 > 7, and "12,5" after "12". The
     * leading segment must parse as an int, or parseInt throws NumberFormatException.
     */
    private static class CompareUserId implements Comparator<User> {

        @Override
        public int compare(User user, User user2) {

            int cmp = 0;

            if ((user.getId().equals(user2.getId()))) {
                cmp = 0;
            } else if (Integer.parseInt(user.getId().split(",")[0]) < Integer.parseInt(user2.getId().split(",")[0]))
                cmp = -1;
            else if (Integer.parseInt(user.getId().split(",")[0]) > Integer.parseInt(user2.getId().split(",")[0]))
                cmp = 1;
            else
                cmp = user.getId().compareTo(user2.getId());

            return cmp;
        }
    }

    /**
     * Sorts by timestamp, newest first. Equal timestamps compare as 0, and since Collections.sort
     * is stable, such users keep their merge order.
     */
    private static class CompareUserActivity implements Comparator<User> {

        @Override
        public int compare(User user, User user2) {
            int cmp = 0;
            if (user.getTimestamp() < user2.getTimestamp()) {
                cmp = 1;
            } else if (user.getTimestamp() > user2.getTimestamp()) {
                cmp = -1;
            }
            return cmp;
        }
    }

    /**
     * A typing signal updates the flag on the matching mJoinList entry, and the stored list is
     * republished without a new fetch.
     */
    public void checkIsTyping(User incomingUser) {

        // Skipped while search or a pinned call makes mFriends differ in size from mJoinList, as
        // in the profile-update handler.
        if (mFriends.size() != mJoinList.size()) {
            return;
        }
        if (incomingUser != null && mJoinList.size() > 0) {
            // The match is by id through CompareUserId, so incomingUser needs an id whose part
            // before any comma parses as an int.
            int idx = Collections.binarySearch(mJoinList, incomingUser, mCompareUserId);
            if (idx < 0) {
                return;
            }
            ((User) mJoinList.get(idx)).setIsTyping(incomingUser.isTyping());
            // Republishing re-sorts and redraws from mJoinList, so the typing flag shows at once.
            updateFriendsFromJoinList();
        }
    }

}
