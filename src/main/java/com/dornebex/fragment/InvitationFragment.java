/*
 * Shows a swipe-back screen with three lists: incoming invitations and notifications, friend
 * suggestions drawn from phone contacts, and the user's own friend requests still awaiting
 * acceptance. Loading is a chain in which each fetch callback starts the next one: getAllData
 * fetches notifications, whose callback calls getRecommendation to fetch suggestions, whose
 * callback calls getAwaitingAcceptance. Each callback empties and refills a list that its adapter
 * also holds, then calls checkDfView to show only the non-empty sections, or a default view when
 * all three are empty. The Bradera client is created in onCreate and started in onResume, and it
 * triggers reloads through onBraderaStarted and onSignalEvent. Row actions from the adapters go
 * through the FriendActivityEvent built in onCreateView.
 */
package com.dornebex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.NewFriendActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.activity.ScanQrCodeActivity;
import com.dornebex.adapter.NewFriendAdapter;
import com.dornebex.adapter.NotificationAdapterV3;
import com.dornebex.adapter.SyncContactAdapter;
import com.dornebex.dialog.FragmentMenu;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Group;
import com.bradera.model.Notification;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderNotification;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.dornebex.R;

/**
 * The fragment passes itself as the IBradera argument when it creates its own Bradera in onCreate,
 * and that is how onSignalEvent and onBraderaStarted get their calls.
 */
public class InvitationFragment extends SwipeBackFragmentSupportLib implements View.OnClickListener, IBradera {

    public static final String TAG = "InvitationFragment";

    private View header = null;
    Bradera mBradera = null;
    private String mNotices = null;
    /**
     * These three lists are null until onCreateView creates them. The fetch callbacks and
     * checkDfView read them, so neither may run before the view exists.
     */
    List mAwaitingAcceptance = null;
    List mSyncContactUser = null;
    List mIncomingNotices = null;
    /**
     * Cleared by the first suggestion result, so that the automatic contact-change check runs only
     * once for each fragment instance.
     */
    boolean mFirstEnter = true;
    private boolean mAllowNotify = true;
    private int mSumNewFriend = 0;
    private int mSumNewGroup = 0;
    private RecyclerView mRvInvitations;
    private RecyclerView mRvFriendSuggestions;
    private RecyclerView mRvAwaitingAcceptances;
    /**
     * Built in onCreateView and shared by the notification and suggestion adapters. The overlay
     * menu reaches it through getNewFriendIface.
     */
    private UIIface.FriendActivityEvent mActvEvent = null;
    /**
     * An overlay with two options, add-all and force contact check. setAddAllMenu turns the first
     * option off when there are no suggestions.
     */
    private FragmentMenu mRlMenu = null;
    private static final int CHECK_CHANGES_RECOMENDATION = 10;

    // ui
    private NewFriendAdapter mAwaitingAcceptanceAdapter;
    /**
     * Each adapter is constructed with the same list object that the callbacks refill. A mutation
     * followed by notifyDataSetChanged is therefore all it takes to redraw a section.
     */
    private SyncContactAdapter mSyncContactAdapter;
    private NotificationAdapterV3 mInvitationAdapter;

    private LinearLayout mLlQrCode, mLlPhoneNumber, mLlInvite, mLlInvitations, mLlFriendSuggestions, mLlAwaitingAcceptances, mLlFooterSuggestion;
    private RelativeLayout mRlDfView;
    private ImageView mIvRefresh;
    TextView mTvFooterSuggestion, mTvInvite;
    ProgressBar mPbRefresh, mPbProgress, mPbRefreshFooter;

    public InvitationFragment() {
        // Required empty public constructor
    }

    public static InvitationFragment newInstance() {
        InvitationFragment fragment = new InvitationFragment();
        return fragment;
    }

    /**
     * Shows progress in the header, on the refresh control and in the footer while contacts are
     * checked. onSuccess undoes all of this and lists what the check found.
     */
    final void executeCheckChangesRecommendation() {
        mPbProgress.setVisibility(View.VISIBLE);
        mIvRefresh.setVisibility(View.GONE);
        mPbRefresh.setVisibility(View.VISIBLE);
        mTvInvite.setVisibility(View.GONE);
        mTvFooterSuggestion.setVisibility(View.GONE);
        mPbRefreshFooter.setVisibility(View.VISIBLE);

        // onError restores the same controls as onSuccess but does not reload the lists, so the
        // sections keep their previous contents.
        mBradera.syncCheckForChanges(new Callback() {
            @Override
            public void onError() {
                Log.d(TAG, "~~~ check changes onError ~~~");
                mPbProgress.setVisibility(View.GONE);
                mPbRefresh.setVisibility(View.GONE);
                mIvRefresh.setVisibility(View.VISIBLE);
                mTvInvite.setVisibility(View.VISIBLE);
                mTvFooterSuggestion.setVisibility(View.VISIBLE);
                mPbRefreshFooter.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "~~~ check changes onSuccess ~~~");
                mPbProgress.setVisibility(View.GONE);
                mPbRefresh.setVisibility(View.GONE);
                mIvRefresh.setVisibility(View.VISIBLE);
                mTvInvite.setVisibility(View.VISIBLE);
                mTvFooterSuggestion.setVisibility(View.VISIBLE);
                mPbRefreshFooter.setVisibility(View.GONE);
                // the contacts just matched are listed, as the friends page does after its check
                getAllData();
            }
        });
    }

    private void removeUserFromList(int pos) {
        mSyncContactUser.remove(pos);
    }

    public UIIface.FriendActivityEvent getNewFriendIface() {
        return mActvEvent;
    }

    final void setNoNotifyOnRecommendation() {
        mAllowNotify = false;
    }

    /**
     * Step 3 and the last link of the chain. It is also called directly after a friend request is
     * added or deleted, so that only the pending section is refetched.
     */
    final void getAwaitingAcceptance() {
        mBradera.userFetchPendingRequest(new FetchPendingFriendCb(this));
    }

    /**
     * Step 1 of the chain. Its callback sorts the result and moves on to step 2.
     */
    private void getNotification() {
        mBradera.userFetchNotificationRequest(new FetchNotificationRequestCb(this));
    }

    private NewFriendAdapter getAwaitingAcceptanceAdapter() {
        return mAwaitingAcceptanceAdapter;
    }

    private NotificationAdapterV3 getNotifAdapter() {
        return mInvitationAdapter;
    }

    /**
     * checkDfView uses this adapter, and so do the FriendActivityEvent actions that remove a
     * suggestion row by position.
     */
    final SyncContactAdapter getSuggestAdapter() {
        return mSyncContactAdapter;
    }

    /**
     * Sets visibility for each section from the size of its list and redraws the adapter of every
     * non-empty list. The default view appears only when all three lists are empty. Example: with
     * 2 notices, 0 suggestions and 0 awaiting, the invitations section shows and the other two
     * hide, the menu loses its add-all option, and the default view stays hidden. With 0, 0 and 0,
     * every section hides and only the default view is visible.
     */
    final void checkDfView() {
        Log.d(TAG, "checkDfView:" + mIncomingNotices.size() + " " + mSyncContactUser.size() + " " + mAwaitingAcceptance.size());
        boolean isRequestAwaitingAccept = false;
        boolean isSuggestion = false;
        boolean isNotification = false;
        boolean isDfView = false;

        if (mIncomingNotices.size() > 0) {
            mLlInvitations.setVisibility(View.VISIBLE);
            getNotifAdapter().notifyDataSetChanged();
            isNotification = true;
        } else {
            mLlInvitations.setVisibility(View.GONE);
        }

        if (mSyncContactUser.size() > 0) {
            mLlFriendSuggestions.setVisibility(View.VISIBLE);
            // The add-all option is offered only while there is at least one suggestion to add.
            setAddAllMenu(true);
            getSuggestAdapter().notifyDataSetChanged();
            isSuggestion = true;
        } else {
            mLlFriendSuggestions.setVisibility(View.GONE);
            setAddAllMenu(false);
        }

        if (mAwaitingAcceptance.size() > 0) {
            mLlAwaitingAcceptances.setVisibility(View.VISIBLE);
            getAwaitingAcceptanceAdapter().notifyDataSetChanged();
            isRequestAwaitingAccept = true;
        } else {
            mLlAwaitingAcceptances.setVisibility(View.GONE);
        }

        // Both views are reset to hidden first, so the branches below only need to turn the
        // default view back on.
        mRlDfView.setVisibility(View.GONE);
        mLlFooterSuggestion.setVisibility(View.GONE);

        // A single non-empty section is enough to keep the default view hidden.
        if (isRequestAwaitingAccept || isSuggestion || isNotification) {
            isDfView = false;
        } else {
            isDfView = true;
            mRlDfView.setVisibility(View.VISIBLE);
        }

        if (!isDfView) {
            mRlDfView.setVisibility(View.GONE);
        }

        // The footer is already hidden by the reset above, so in every case this method leaves it
        // hidden.
        if (!isDfView && !isSuggestion) {
            mLlFooterSuggestion.setVisibility(View.GONE);
        }

    }

    /**
     * Without the contacts permission, this only sends request 112. The 112 branch of
     * mActvEvent.onRequestPermissionsResult starts the check once the permission is granted; on
     * denial nothing happens.
     */
    final void checkChangesRecommendation() {
        if (!MPermsManager.isPermGranted(getActivity(), Manifest.permission.READ_CONTACTS)) {
            Log.e(TAG, "!! We don't have permission @checkChangesRecommendation");
            MPermsManager.requestPerm(getActivity(), Manifest.permission.READ_CONTACTS, 112);
        } else {
            Log.d(TAG, "@@ We have permission:" + Manifest.permission.READ_CONTACTS);
            executeCheckChangesRecommendation();
        }
    }

    /**
     * Step 2. Without the permission it sends request 102 and still goes straight on to step 3, so
     * pending requests load either way. If the permission is granted later, the 102 branch fetches
     * suggestions, and that callback runs step 3 again.
     */
    final void getRecommendation() {
        if (!MPermsManager.isPermGranted(getActivity(), Manifest.permission.READ_CONTACTS)) {
            Log.e(TAG, "!! We don't have permission @getAllDAta");
            MPermsManager.requestPerm(getActivity(), Manifest.permission.READ_CONTACTS, 102);
            getAwaitingAcceptance();
        } else {
            Log.d(TAG, "@@ We have permission:" + Manifest.permission.READ_CONTACTS);
            mBradera.syncGetExternalPhoneContacData(1, new FetchExternalContactData(this));
        }
    }

    /**
     * Entry point of a three-step refresh: notifications (step 1), then contact suggestions (step
     * 2), then pending requests (step 3). Each fetch is started from the previous step's callback.
     * Nothing is fetched until Bradera has started; onBraderaStarted calls this again once it has.
     */
    final void getAllData() {
        // A call made before Bradera has started is dropped, not queued. The reload relies on
        // onBraderaStarted calling this method again.
        if (mBradera.isBraderaStarted()) {
            Log.d(TAG, "###### getAllData");
            getNotification();
        } else {
            Log.d(TAG, "!!!!!!!!! Bradera hasn't started");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onActivityCreated:" + TAG);

        // The header is inflated without a parent, so the XML root's layout params are not
        // applied. On KitKat and later its direction follows the locale, and on Jelly Bean MR1 it
        // is forced to left-to-right.
        header = getActivity().getLayoutInflater().inflate(R.layout.x_invitation, null, false);
        if (Utils.hasKitKat()) {
            header.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            header.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, ">>>>>>>>>> onActivityResult:" + requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. Code 2 is the share chooser from onClick and is only logged.
        // Code 208 is the QR scan, and it shares the reload branch with 19.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Log.d(TAG, ">>>>>>>>>> onActivityResult: INVITE");
                    break;
                case 19:
                case 208:
                    Log.d(TAG, ">>>>>>>>>> onActivityResult: getAllData()");
                    getAllData();
                    break;
            }
        }
    }

    /**
     * Step 3 callback. It holds the fragment weakly, so a pending fetch does not keep a closed
     * fragment alive; if the fragment has already been collected, the result is dropped.
     */
    static class FetchPendingFriendCb implements Callback.UserFetchPendingRequestCallback {

        private WeakReference mThisFragmentRef;

        public FetchPendingFriendCb(Fragment fragment) {
            mThisFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onData(List data) {
            InvitationFragment f = (InvitationFragment) mThisFragmentRef.get();
            if (f == null) {
                Log.d(TAG, "FetchPendingFriendCb weak Ref is null");
                return;
            }

            Log.d(TAG, "STEP(3) FetchPendingFriendCb data:" + (data == null ? 0 : data.size()));
            // The list is cleared before it is refilled, so null or empty data leaves the section
            // empty and hidden rather than stale.
            f.mAwaitingAcceptance.clear();
            if (data != null && data.size() > 0) {
                f.mAwaitingAcceptance.addAll(data);
            }

            f.checkDfView();
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Step 2 callback. It stores the suggestions, runs the one-time contact-change check on the
     * first entry, and then continues to step 3.
     */
    static class FetchExternalContactData implements Callback.UserFetchFriendsCallback {

        private WeakReference mThisFragmentRef;

        public FetchExternalContactData(Fragment fragment) {
            mThisFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onData(List data) {
            InvitationFragment f = (InvitationFragment) mThisFragmentRef.get();
            if (f == null) {
                Log.d(TAG, "FetchExternalContactData weak Ref is null");
                return;
            }

            Log.d(TAG, "STEP(2) FetchExternalContactData data:" + (data == null ? 0 : data.size()));
            f.mSyncContactUser.clear();
            if (data != null && data.size() > 0) {
                f.mSyncContactUser.addAll(data);
            }

            f.checkDfView();

            // The flag is cleared before the check starts. A successful check calls getAllData,
            // which ends back in this callback, and with the flag already false that pass does not
            // start the check again.
            if (f.mFirstEnter) {
                f.mFirstEnter = false;
                f.checkChangesRecommendation();
            }

            // Step 3 runs on every pass, including the first one, whether or not the
            // contact-change check has finished.
            f.getAwaitingAcceptance();
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Step 1 callback. It refills the notices newest first and then starts step 2.
     */
    static class FetchNotificationRequestCb implements Callback.FetchNotificationCallback {

        private WeakReference mThisFragmentRef;

        public FetchNotificationRequestCb(Fragment fragment) {
            mThisFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onData(List data) {
            InvitationFragment f = (InvitationFragment) mThisFragmentRef.get();
            if (f == null) {
                Log.d(TAG, "FetchNotificationRequestCb weak Ref is null");
                return;
            }

            Log.d(TAG, "STEP(1) FetchNotificationRequestCb data:" + (data == null ? 0 : data.size()));
            f.mIncomingNotices.clear();
            if (data != null && data.size() > 0) {
                f.mIncomingNotices.addAll(data);
                // The cast holds because mComparator is a NotificationTimestampComparator, which
                // implements Comparator<Notification>.
                Collections.sort(f.mIncomingNotices, (Comparator<Notification>) f.mComparator);
            }

            f.checkDfView();
            f.getRecommendation();
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }
    }

    // newest first
    public static class NotificationTimestampComparator implements Comparator<Notification> {
        /**
         * Returns -1 when the left timestamp is larger, so newer notifications sort first.
         * Example: left 200 and right 100 give -1, which puts left before right. Comparing the
         * values, rather than subtracting them, avoids narrowing a long difference to int.
         */
        public int compare(Notification left, Notification right) {
            long rightTimeStamp = right.getTimestamp();
            long leftTimeStamp = left.getTimestamp();

            if (rightTimeStamp < leftTimeStamp) {
                return -1;
            } else if (rightTimeStamp == leftTimeStamp) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * A single instance, reused for every sort in the notification callback.
     */
    NotificationTimestampComparator mComparator = new NotificationTimestampComparator();

    @Override
    public void onClick(View v) {
        // The QR scan and the share chooser are started for a result, and onActivityResult acts on
        // their request codes 208 and 2.
        switch (v.getId()) {
            case R.id.qrCode:
                startActivityForResult(new Intent(getActivity(), ScanQrCodeActivity.class), 208);
                break;
            case R.id.phone_number:
                // This takes effect only when the host is AlbusMainActivity; under any other host
                // the tap does nothing.
                if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).setFragment(4);
                break;
            case R.id.invite:
                // create the send intent
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                shareIntent.setType("text/plain");

                // The shared text ends with the PIN unless the nic_username preference is
                // non-empty. Example: with nic_username "anna" the text ends in "/anna", and with
                // an empty preference or a null preferences object it ends in the PIN.
                String userPIN = CatfishService.getUserPIN();
                CatfishPreferences pref = CatfishService.getCatfishPreferences();
                if (pref != null) {
                    String nicUsername = pref.getString("nic_username", "");
                    if (!nicUsername.isEmpty()) {
                        userPIN = nicUsername;
                    }
                }

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.invite_share_desc) + "\nuser.chatapp.example/" + userPIN);

                // create intent to show the chooser dialog
                Intent shareChooser = Intent.createChooser(shareIntent, getString(R.string.share));

                // Request code 2. A RESULT_OK from the chooser is only logged in onActivityResult.
                this.startActivityForResult(shareChooser, 2);

                ((BraderaMainApp) getActivity().getApplication()).TrackEvent(1, 5, 30, CatfishService.getUserPIN());
                break;
            case R.id.refresh:
                // The refresh icon runs the same permission-gated check as menu option 2.
                checkChangesRecommendation();
                break;
        }
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        // These five signals reload the whole chain and every other signal is ignored. The method
        // returns true in every case.
        switch (signal) {
            case SUGGESTION_CONTACT:
            case GROUP_NEW_INVITATION:
            case USER_FRIEND_REQUEST:
            case INVITATION_DECLINE:
            case FRIEND_ADDED:
                getAllData();
                break;
        }
        return true;
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public void onBraderaStarted() {
        // This is the only call of getAllData that is certain to run after the isBraderaStarted
        // guard passes, so it performs the initial load.
        getAllData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onCreate:" + TAG);

        Log.d(TAG, "... onCreate");

        // Created here but started only in onResume, which runs after onCreateView has made the
        // lists and views that the data callbacks fill.
        mBradera = new Bradera(getActivity(), this, new SignalBinderNotification());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);
        View v = inflater.inflate(R.layout.x_invitation_main, container, false);

        // The back arrow points forward when the configuration is right-to-left. That check runs
        // only on KitKat and later, so older versions always show the green back arrow.
        int resQuest = R.drawable.ic_arrow_back_green;

        ImageButton iBtnBack = (ImageButton) v.findViewById(R.id.ibtn_back);
        iBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ImageButton iBtnMenu = (ImageButton) v.findViewById(R.id.ibtn_menu);
        iBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(true);
            }
        });
        // Hidden at start. This button's listener is the only place that calls showMenu(true).
        iBtnMenu.setVisibility(View.GONE);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText(getActivity().getString(R.string.txt_invite_friends));

        Configuration config = getResources().getConfiguration();
        if (Utils.hasKitKat()) {
            int layoutDirection = config.getLayoutDirection();

            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                resQuest = R.drawable.ic_arrow_forward;
            }
        }

        iBtnBack.setImageResource(resQuest);


        mRlMenu = (FragmentMenu) v.findViewById(R.id.fragment_menu);

        mLlQrCode = (LinearLayout) v.findViewById(R.id.qrCode);
        mLlPhoneNumber = (LinearLayout) v.findViewById(R.id.phone_number);
        mLlInvite = (LinearLayout) v.findViewById(R.id.invite);
        mLlInvitations = (LinearLayout) v.findViewById(R.id.ll_invitations);
        mLlFriendSuggestions = (LinearLayout) v.findViewById(R.id.ll_friend_suggestions);
        mLlAwaitingAcceptances = (LinearLayout) v.findViewById(R.id.ll_awaiting_acceptances);
        mLlFooterSuggestion = (LinearLayout) v.findViewById(R.id.footer_suggestion);
        mRlDfView = (RelativeLayout) v.findViewById(R.id.default_view);
        mRvFriendSuggestions = (RecyclerView) v.findViewById(R.id.rv_friend_sugestion);
        mRvAwaitingAcceptances = (RecyclerView) v.findViewById(R.id.rv_awaiting_acceptance);
        mRvInvitations = (RecyclerView) v.findViewById(R.id.rv_invitations);
        mPbProgress = (ProgressBar) v.findViewById(R.id.pb_progress);
        mIvRefresh = (ImageView) v.findViewById(R.id.refresh);
        mPbRefresh = (ProgressBar) v.findViewById(R.id.pb_progress_refresh);
        mPbRefreshFooter = (ProgressBar) v.findViewById(R.id.pb_progress_refresh_footer);
        mTvFooterSuggestion = (TextView) v.findViewById(R.id.tv_footer_suggestion);
        mTvInvite = (TextView) v.findViewById(R.id.tv_invite);

        mLlQrCode.setOnClickListener(this);
        mLlPhoneNumber.setOnClickListener(this);
        mLlInvite.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);
        mTvFooterSuggestion.setOnClickListener(this);
        mTvInvite.setOnClickListener(this);

        if (Utils.hasKitKat()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // init UI list, adapter
        mAwaitingAcceptance = new ArrayList<>();
        mSyncContactUser = new ArrayList<>();
        mIncomingNotices = new ArrayList<>();

        mAwaitingAcceptanceAdapter = new NewFriendAdapter(getContext(), mAwaitingAcceptance);
        // The host activity must be AlbusMainActivity or NewFriendActivity; any other host fails
        // the cast in the else branch with a ClassCastException.
        mAwaitingAcceptanceAdapter.setUserPhotoLoader(getActivity() instanceof AlbusMainActivity ? ((AlbusMainActivity) getActivity()).getUserPhotoLoader() : ((NewFriendActivity) getActivity()).getUserPhotoLoader());
        // Actions from the pending-request adapter. Finished actions reload the whole chain, and
        // an added recommendation refetches only the pending list.
        mAwaitingAcceptanceAdapter.setAdapterActionDoneInterface(new UIIface.OnAdapterActionDoneInterface() {
            @Override
            public void onActionDone() {
                getAllData();
            }

            @Override
            public void changeRefresh(boolean reload) {
                // reload true restarts the full three-step chain; false only redraws the pending
                // list from its current contents.
                if (reload) getAllData(); else mAwaitingAcceptanceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRecommendationAdded(String friendId) {
                mBradera.userRequestAddFriend(friendId, new Callback() {
                    @Override
                    public void onSuccess() {
                        getAwaitingAcceptance();
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "Error add friend");
                    }
                });
            }
        });
        mSyncContactAdapter = new SyncContactAdapter(mSyncContactUser, getContext());
        mSyncContactAdapter.setUserPhotoLoader(getActivity() instanceof AlbusMainActivity ? ((AlbusMainActivity) getActivity()).getUserPhotoLoader() : ((NewFriendActivity) getActivity()).getUserPhotoLoader());
        mSyncContactAdapter.setThumbnailLoader(getActivity() instanceof AlbusMainActivity ? ((AlbusMainActivity) getActivity()).getThumbnailLoader() : ((NewFriendActivity) getActivity()).getThumbnailLoader());
        mInvitationAdapter = new NotificationAdapterV3(getContext(), mIncomingNotices);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager layoutManagerAwaitingAccept = new LinearLayoutManager(getContext());
        LinearLayoutManager layoutManagerNotif = new LinearLayoutManager(getContext());

        mRvFriendSuggestions.setNestedScrollingEnabled(false);
        mRvFriendSuggestions.setLayoutManager(layoutManager);
        mRvFriendSuggestions.setAdapter(mSyncContactAdapter);

        mRvAwaitingAcceptances.setNestedScrollingEnabled(false);
        mRvAwaitingAcceptances.setLayoutManager(layoutManagerAwaitingAccept);
        mRvAwaitingAcceptances.setAdapter(mAwaitingAcceptanceAdapter);

        mRvInvitations.setNestedScrollingEnabled(false);
        mRvInvitations.setLayoutManager(layoutManagerNotif);
        mRvInvitations.setAdapter(mInvitationAdapter);

        // init interface
        mActvEvent = new UIIface.FriendActivityEvent() {
            @Override
            public void blockFriend(final String userId, final int pos) {
                Log.d(TAG, ":: blockFriend:" + userId);
                mBradera.userBlockByNIC(userId, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The row is removed by the position captured when the block started, and
                        // only after the server reports success.
                        getSuggestAdapter().removeFriend(pos);
                        InvitationFragment.this.mBradera.chatDeleteConversation(userId, null);
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "error");
                    }
                });
            }

            @Override
            public void acceptFriend(final String userId) {
                Log.d(TAG, ":: acceptFriend:" + userId);
                // A successful accept reloads this screen and, when the host is AlbusMainActivity,
                // that activity's adapters. An error is silent.
                mBradera.userAcceptFriend(userId, 0L, new Callback.AcceptFriendCallback() {
                    @Override
                    public void onData(int nilai) {
                        Log.d(TAG, "accept friend success = " + userId);
                        getAllData();
                        if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).refreshAllAdapterData();
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void declineFriend(final String userId) {
                Log.d(TAG, ":: declineFriend:" + userId);
                // The conversation is deleted before the decline is sent, so it is gone even if
                // the decline fails.
                mBradera.chatDeleteConversation(userId, null);
                mBradera.userDeclineFriend(userId, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "decline friend success = " + userId);
                        getAllData();
                        if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).refreshAllAdapterData();
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "error");
                    }
                });
            }

            @Override
            public void deletePendingReq(final String userName) {
                Log.d(TAG, ":: deletePendingReq:" + userName);
                // Only the pending section is refetched on success, because deleting a request
                // changes nothing in the other two lists.
                mBradera.userDeletePendingReq(userName, new Callback.UserDeletePendingRequestCallback() {
                    @Override
                    public void onData(List pS) {

                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Deleted Pending Request Successfully");
                        getAwaitingAcceptance();

                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "Deleted Pending Request Unsuccessfully");
                    }
                });
            }

            @Override
            public void acceptGroup(final String groupId) {
                Log.d(TAG, ":: acceptGroup:" + groupId);
                // The Group is built from its id alone, which is all the accept call is given.
                Group group = new Group(groupId);
                mBradera.groupAcceptConference(group, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "accept group success = " + groupId);
                        getAllData();
                        if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).refreshAllAdapterData();
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "accept group failed");
                    }
                });
            }

            @Override
            public void declineGroup(final String groupId) {
                Log.d(TAG, ":: declineGroup:" + groupId);
                // Both success callbacks do the same work: a toast, a full reload and, under
                // AlbusMainActivity, an adapter refresh.
                mBradera.leaveGroup(groupId, new Callback.OnGroupDeleted() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "... declineGroup = " + groupId);
                        AlbusUtils.setToastView(getActivity(), getString(R.string.success_leave_group));
                        getAllData();
                        if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).refreshAllAdapterData();
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "reject group failed");
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        Log.d(TAG, "reject group success = " + groupId);
                        AlbusUtils.setToastView(getActivity(), getString(R.string.success_leave_group));
                        getAllData();
                        if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).refreshAllAdapterData();
                    }
                });
            }

            @Override
            public void addFriend(final String userId, final boolean deletePrevChats, final int pos) {
                Log.d(TAG, ":: addFriend:" + userId);

                // The suggestion row is removed and the toast shown right away, but only when the
                // network is up. The friend request is sent in either case.
                if (AlbusUtils.isNetworkAvailable(getActivity())) {
                    getSuggestAdapter().removeFriend(pos);
                    AlbusUtils.setToastView(getActivity(), getString(R.string.request_sent));
                } else {
                    AlbusUtils.setToastView(getActivity(), getString(R.string.no_network));
                }

                mBradera.userRequestAddFriend(userId, new Callback() {
                    @Override
                    public void onSuccess() {
                        // On success the pending list is refetched. The previous conversation is
                        // deleted only when the caller asked for that.
                        setNoNotifyOnRecommendation();
                        getAwaitingAcceptance();

                        if (deletePrevChats) {
                            Log.d(TAG, "addFriend deletePrevChats");
                            mBradera.chatDeleteConversation(userId, null);
                        }
                    }

                    @Override
                    public void onError() {
                        Log.d(TAG, "Error add friend");
                    }
                });
            }

            @Override
            public void readdFriend(String userId) {
                Log.d(TAG, ":: readdFriend:" + userId);
                // The resent toast appears before the server answers, and the outcome only reaches
                // the log.
                AlbusUtils.setToastView(getActivity(), getString(R.string.request_resent));
                mBradera.userResendingReq(userId, new Callback() {
                    @Override
                    public void onError() {
                        Log.d(TAG, "error");
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }

            @Override
            public void onLoadMediaFriendActivity(String friendId, String name, boolean isFriend, int identity) {
                // Friends open a profile, through goToProfile under AlbusMainActivity or through
                // ProfileFriendActivity otherwise. Non-friends get the NicProfileDialog instead.
                if (isFriend) {
                    if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).goToProfile(friendId);
                    else startActivity(new Intent(getActivity(), ProfileFriendActivity.class).putExtra("id", friendId).putExtra("name", name));
                } else {
                    onLoadRecommendedFriendPP(friendId);
                }
            }

            @Override
            public void onLoadRecommendedFriendPP(String friendId) {
                Bundle args = new Bundle();
                args.putString("id", friendId);
                args.putString("name", "");
                // The dialog is given only the id, with an empty name.
                NicProfileDialog.newInstance(args, getFragmentManager()).show(getFragmentManager(), "NIC_PROFILE");
            }

            @Override
            public void onLoadFriendInvitations() {
                getAllData();
            }

            @Override
            public void onLoadMediaGroupActivity(String groupId, String name) {
                Intent intent = new Intent(getActivity(), ProfileGroupActivity.class);
                intent.putExtra("id", groupId);
                intent.putExtra("name", name);
                startActivity(intent);
            }

            @Override
            public void onShowChat(String id, String name, int type) {
                // Outside AlbusMainActivity, a chat activity is started, and the id extra's key
                // depends on the type. Example: type == Group.GROUP sends "id" with PAGE_GROUP,
                // and any other type sends "friendid" with PAGE_CHAT.
                if (!(getActivity() instanceof AlbusMainActivity)) {
                    startActivity(new Intent(getActivity(), ChatGroupConvActivity.class).putExtra("page", type == Group.GROUP ? AlbusModelObject.PAGE_GROUP : AlbusModelObject.PAGE_CHAT).putExtra("identity", type)
                            .putExtra(type == Group.GROUP ? "id" : "friendid", id).putExtra("name", name));
                } else if (type == Group.GROUP) {
                    Group group = new Group(id);
                    group.setName(name);
                    ((AlbusMainActivity) getActivity()).goToChat(group);
                } else {
                    Bundle args = new Bundle();
                    args.putString("name", name);
                    ((AlbusMainActivity) getActivity()).goToChat(type, id, args);
                }
            }

            @Override
            public void addAllRecomendation() {
                Log.d(TAG, ":: addAllRecomendation:");
                // Sends one add request per suggestion and starts the contact-change check at the
                // last index. The list is cleared and redrawn after the loop. Example: with 3
                // suggestions, requests go out for indexes 0, 1 and 2, the check starts at i = 2,
                // and each successful request refetches the pending list. An empty list sends
                // nothing and starts no check.
                for (int i = 0; i < mSyncContactUser.size(); i++) {

                    // The list is not changed inside the loop, so SIZE has the same value on every
                    // pass.
                    final int SIZE = mSyncContactUser.size();
                    final String userId = ((User) mSyncContactUser.get(i)).getId();
                    mBradera.userRequestAddFriend(userId, new Callback() {
                        @Override
                        public void onSuccess() {
                            getAwaitingAcceptance();
                        }

                        @Override
                        public void onError() {
                            Log.d(TAG, "Error add friend");
                        }
                    });

                    if (i == SIZE - 1) { // last index
                        checkChangesRecommendation();
                    }
                }

                // The list is cleared right after the requests are started, without waiting for
                // their callbacks.
                mSyncContactUser.clear();
                getSuggestAdapter().notifyDataSetChanged();
            }

            @Override
            public void checkChangesRecomendation() {
                Log.d(TAG, ":: checkChangesRecomendation:");
                checkChangesRecommendation();
            }

            // Maps permission results back to their callers. 102 fetches suggestions when granted
            // and otherwise goes on to pending requests. 112 runs the contact check when granted
            // and otherwise does nothing. 101 is only acknowledged. false means the code was not
            // handled here.
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                                      int[] grantResults) {

                Log.d(TAG, ":: onRequestPermissionsResult() : " + requestCode + " " + permissions.length + " " + grantResults.length);
                if (requestCode == 102) {
                    if (MPermsManager.verifyPermissions(grantResults)) {
                        Log.d(TAG, "... Perms : SINGLE GRANTED");
                        mBradera.syncGetExternalPhoneContacData(1, new FetchExternalContactData(InvitationFragment.this));
                    } else {
                        Log.d(TAG, "... Perms : DENY");
                        getAwaitingAcceptance();
                    }

                    return true;
                }
                if (requestCode == 112) {
                    if (MPermsManager.verifyPermissions(grantResults)) {
                        Log.d(TAG, "... Perms : SINGLE GRANTED");
                        executeCheckChangesRecommendation();
                    } else {
                        Log.d(TAG, "... Perms : DENY");
                    }

                    return true;
                }
                if (requestCode == 101) {
                    Log.d(TAG, "... Perms : OPT PROCEED");
                    return true;
                }
                return false;
            }
        };

        // Only these two adapters get mActvEvent; the pending-request adapter uses the separate
        // interface set above.
        mInvitationAdapter.setIface(mActvEvent);
        mSyncContactAdapter.setIface(mActvEvent);

        // Both options are present at first; setAddAllMenu drops the first one once checkDfView
        // sees no suggestions.
        mRlMenu.setData(getActivity().getString(R.string.add_all), getActivity().getString(R.string.force_check_contact));
        mRlMenu.setFragmentMenuIface(new FragmentMenu.FragmentMenuIface() {
            @Override
            public void onOptionSelect(int optionId) {
                Log.d(TAG, "... onOptionSelect:" + optionId);
                // The menu closes before either option's action runs, and that also clears the
                // back-press interrupt.
                showMenu(false);
                switch (optionId) {
                    case 1:
                        getNewFriendIface().addAllRecomendation();
                        break;
                    case 2:
                        getNewFriendIface().checkChangesRecomendation();
                        break;
                }
            }

            @Override
            public void onDismiss() {
                Log.d(TAG, "... onDismiss");
                showMenu(false);
            }
        });

        // A completed swipe is treated as a back press, and the other swipe events are ignored.
        UIIface.OnSwipeCallback callback = new UIIface.OnSwipeCallback() {
            @Override
            public void onAnimateCompletion(int orientation, int index) {

            }

            @Override
            public void onViewPositionChanged(boolean isCompleteOpen, float percentage, float pixel) {

            }

            @Override
            public void finish() {
                getActivity().onBackPressed();
            }
        };

        // The fragment's view is what swipeViewInit builds around v, with dragging from the left
        // edge.
        return swipeViewInit(v, SwipeBackLayout.DragEdge.LEFT, callback, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
        // Pairs with the creation in onCreate; mBradera must not be used after this.
        mBradera.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>>>>>>> onResume:" + TAG);
        // Bradera is created in onCreate, started here, finished in onStop and destroyed in
        // onDestroy. When it reports that it has started, onBraderaStarted reloads the data.
        mBradera.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:" + TAG);
        mBradera.finish();
    }

    //================================================================================
    // Interruption
    //================================================================================

    final void showMenu(boolean isVisible) {
        // While the menu is open under AlbusMainActivity, a back press closes the menu rather than
        // the screen. Hiding the menu removes that interrupt again.
        Log.d(TAG, "... showMenu:" + isVisible);

        if (isVisible) {
            mRlMenu.setVisibility(View.VISIBLE);
            if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).setOnInterruptBackPressed(new UIIface.OnInterruptBackPressed() {
                @Override
                public void interrupt() {
                    Log.d(TAG, "... dismissMenu from Back");
                    showMenu(false);
                }
            });
        } else {
            mRlMenu.setVisibility(View.GONE);
            if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).setOnInterruptBackPressed(null);
        }
    }

    //================================================================================
    // Sync Contact
    //================================================================================

    public void setAddAllMenu(boolean isVisible) {
        // A null first option is how the menu is told to leave out add-all when there are no
        // suggestions.
        if (isVisible) {
            mRlMenu.setData(getActivity().getString(R.string.add_all), getActivity().getString(R.string.force_check_contact));
        } else {
            mRlMenu.setData(null, getActivity().getString(R.string.force_check_contact));
        }
    }

    public void applyTheme() {

    }
}
