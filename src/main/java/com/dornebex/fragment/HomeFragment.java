/*
 * Runs the home screen: a three-tab ViewPager with one floating action button per page, a main
 * toolbar that swaps with a multi-delete toolbar, a navigation drawer on the END side, and a
 * global search list that covers the pager. Page changes come from tab taps, swipes, the launching
 * intent and saved preferences, and each is passed to both the pager and the adapter's
 * current-page setter before the FAB and toolbar title are updated. Entering the chat, group or
 * extra page cancels the system notifications tied to it. Drawer taps only store a pending action,
 * which onDrawerClosed carries out and then resets. Search runs in stages: prepareSearch shows
 * recent entries, the prepare*Data callbacks append headed sections, onBeginSearch filters on each
 * change of the query, and leaveSearch clears the lists and brings back the pager.
 */
package com.dornebex.fragment;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.FizzlinkActivity;
import com.dornebex.activity.ScanQrCodeActivity;
import com.dornebex.adapter.GlobalSearchAdapter;
import com.dornebex.adapter.HomePagerAdapter;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.media.CroppedPhotoLoader;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.GlobalSearchUpdateUtil;
import com.dornebex.util.UIIface;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.CustomViewPager;
import com.dornebex.view.PinAudioPlayerView;
import com.bradera.base.FizzPlayer;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.GlobalSearch;
import com.bradera.model.Song;
import com.bradera.model.Group;
import com.bradera.model.Update;
import com.bradera.model.User;
import com.bradera.notification.NotifChannel;
import com.bradera.service.CatfishService;
import com.bradera.service.FrequentContactManager;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements DrawerLayout.DrawerListener,
        View.OnClickListener, GlobalSearchInterface, GlobalSearchInterface.OnClick {
    public static final String TAG = HomeFragment.class.getSimpleName();

    // Drawer action in and out
    private static final int DL_NONE = 0;
    /**
     * Pending drawer actions. Menu taps store one of these in mDrawerLayoutAction and
     * onDrawerClosed acts on it; the values only need to be distinct. Within this class only
     * onDrawerClosed refers to DL_HEADER.
     */
    private static final int DL_HEADER = 1;
    private static final int DL_ADD_FRIENDS = 4;
    private static final int DL_SAVED_MEDIA = 5;
    private static final int DL_QR_SCANNER = 2;
    private static final int DL_FRIENDS = 3;
    private static final int DL_PAY = 6;
    private static final int DL_CALL = 7;
    private static final int DL_SETTINGS = 8;
    private static final int DL_ABOUT = 9;

    /**
     * Key in CatfishPreferences that the header drawer action resets to 0 when it opens the user's
     * own profile.
     */
    private static final String PREVIOUS_NOTIF_COUNT = "previous_notif_count";

    /**
     * Inflated in onCreateView. Every view lookup in this class goes through it, and onDestroy
     * sets it back to null.
     */
    private View mRoot = null;
    CustomViewPager mViewPager = null;
    private HomePagerAdapter mAdapter = null;
    private SharedPreferences mPref = null;
    /**
     * Stays false until the first onResume, which takes the page from the launching intent. Later
     * resumes read "page_home" from the default preferences, which setCurrentPagePref writes.
     */
    private boolean mbAfterResume = false;

    /**
     * Badge inside the custom view of the updates tab; changeUpdateNotif sets it to "N".
     */
    TextView mTvNotifUpdate = null;
    private TextView mTvNotifChat = null;
    private TextView mTvNotifGroup = null;

    // ++ notif
    private int mPreviousPage;
    /**
     * These three views form the comment/like indicator that eventIncomingCommentLike switches
     * between the like icon, the comment count and hidden.
     */
    private ImageView mIvNotifLike = null;
    private LinearLayout mLlNotifComment = null;
    private TextView mTvNotifComment = null;
    // notif --

    private TextView mTvTitle = null;
    private RelativeLayout mRlHome = null;
    /**
     * Avatar view that setABData gives a gendered background and updateUserPic loads a photo into.
     */
    private CircleImageView mRivPp = null;

    private TextView mTvTitleWhiteTb = null;

    /**
     * Only one of the red (main) and white (multi-delete) containers is visible at a time;
     * setMainToolbar and setMultipleDeleteToolbar swap them. mToolbarContainer is the view that
     * moveToolbar, showToolbar and hideToolbar slide vertically.
     */
    private LinearLayout mRedToolbarContainer = null;
    private LinearLayout mWhiteToolbarContainer = null;
    private LinearLayout mToolbarContainer = null;
    private Toolbar mRedToolbar = null;
    private Toolbar mWhiteToolbar = null;
    /**
     * Action bars cached the first time each toolbar is installed as the support action bar, so
     * their display flags and custom views are set up only once.
     */
    private ActionBar mRedAB = null;
    private ActionBar mWhiteAB = null;
    /**
     * Height in pixels, read on the first setMainToolbar call; hideToolbar slides the container up
     * by this amount, and it stays 0 until then.
     */
    private int mToolbarHeight = 0;
    TabLayout mTabLayout = null;
    private TabLayout.Tab mTabUpdate = null;
    private TabLayout.Tab mTabChat = null;
    private TabLayout.Tab mTabGroup = null;
    private ImageView mIvTabUpdate = null;
    private ImageView mIvTabChat = null;
    private ImageView mIvTabGroup = null;
    /**
     * One FAB per page: updates (0), chats (1), groups (2); changeFAB shows the one for the
     * current page and hides the others.
     */
    private FloatingActionButton mFabUpdates = null;
    private FloatingActionButton mFabChats = null;
    private FloatingActionButton mFabGroups = null;

    DrawerLayout mDrawerLayout = null;
    private NavigationView mNavigationView = null;

    private ScrollHandle mScrollHandle = null;
    private NicProfileDialog mDialog;

    /**
     * Three slots indexed by tab position, created in onCreate and filled by child pages through
     * setOnTabSwitch. Tab reselection and the home finish event call into it. onDestroy sets it to
     * null.
     */
    HomeFragment.OnTabSwitch[] mOnTabSwitch = null;

    /**
     * Title string resources indexed by page position, so every position passed to setPageActive
     * or onPageSelected must be 0, 1 or 2.
     */
    int[] mTMainToolbarStringsId = {2131625093, 2131625018, 2131625019};

    /**
     * List given to the search adapter. The search methods refill it in place and then call
     * notifyDataSetChanged.
     */
    private List mGlobalSearchList = new ArrayList<>();
    /**
     * Collects the headed sections appended by the prepare*Data callbacks; onBeginSearch copies it
     * back into the displayed list before each filtering pass when it is non-empty.
     */
    private List mTempSearchList = new ArrayList<>();
    /**
     * Unfiltered copy of mTempSearchList, taken at the end of prepareUpdateData. onBeginSearch
     * restores it on backspace, and an empty query copies it back into mTempSearchList.
     */
    private List mGlobalSearchListHelper = new ArrayList<>();
    /**
     * Recent entries captured by prepareSearch and shown again whenever the query becomes empty.
     */
    private List mRecentSearchHelper = new ArrayList<>();
    /**
     * Per-section match counts for the current onBeginSearch pass, reset on every non-empty query.
     * countaddfriend counts the add-friend rows that setAddFriendItem has inserted, so at most one
     * is added per pass.
     */
    int countchat, countfriend, countgroup, countupdate, countaddfriend;
    /**
     * Positions in the result list where each section header was added, or -1 when that section
     * has no header. Used to remove headers whose section matched nothing.
     */
    int hdchatix , hdfriendix, hdgroupix, hdupdateix, hdaddfriendix;
    private GlobalSearchAdapter mSearchAdapter;
    private RecyclerView mRvSearchPage;

    /**
     * Pinned audio bar. It is closed on creation, when onResume finds no player, and when search
     * opens; leaveSearch shows it again if playback is running.
     */
    PinAudioPlayerView mPinPlayerLayout = null;
    /**
     * Registered with FizzPlayer in onResume and removed in onStop, so the player reports to this
     * fragment only while it is started.
     */
    private FizzPlayer.MediaPlayerInterface mFizzPlayerIface = new FizzPlayer.MediaPlayerInterface() {
        @Override
        public void onFizzPlayerStop(boolean wasPlayingStream) {

        }

        @Override
        public void onFizzPlayerDestroy() {

        }

        @Override
        public void onFizzPlayerError(FizzPlayer.MediaPlayerError type) {

        }

        @Override
        public void onFizzPlayerPlay() {

        }

        @Override
        public void onFizzPlayerPause() {

        }

        @Override
        public void onFizzPlayerPrepared() {

        }

        @Override
        public void onFizzPlayerSongComplete() {

        }

        @Override
        public void onFizzPlayerListIteration(FizzPlayer.PlaylistState state) {

        }

        @Override
        public void onFizzPlayerSongInfo(Song song, boolean isPlaying) {

        }

        @Override
        public void onFizzPlayerBufferingUpdate(int scondBufferPosition) {

        }

        @Override
        public void onFizzPlayerSongDuration(int duration, String sduration, int position) {

        }

        @Override
        public void onFizzPlayerRunning(String sCurrentPos, int nCurrentPos) {

        }
    };

    /**
     * Leaves mPreviousPage at 0.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Copies the "identity" int into a field rather than into the fragment arguments;
     * Bundle.getInt gives 0 when the key is missing, and args must not be null.
     */
    public static HomeFragment newInstance(Bundle args) {
        HomeFragment fragment = new HomeFragment();
        fragment.mPreviousPage = args.getInt("identity");
        return fragment;
    }

    /**
     * Creates the tab-switch slots before any child page can register, then reports screen 1 to
     * the application's tracking.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">>>>>>>> onCreate:" + TAG);

        // The null check keeps existing registrations if onCreate runs again on an instance whose
        // array still exists.
        if (mOnTabSwitch == null) {
            mOnTabSwitch = new HomeFragment.OnTabSwitch[3];
        }

        ((BraderaMainApp) getActivity().getApplication()).trackScreen(1);
    }

    /**
     * Order matters here. The FABs and the main toolbar must exist before changeFAB and the title
     * updates use them. The adapter must be set before setupWithViewPager builds the tabs, and the
     * custom tab views can be attached only after the tabs exist. The saved page is applied last,
     * so it overrides the intent's page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, ">>>>>>>> onCreateView:" + TAG);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRoot = inflater.inflate(2131427373, container, false);

        // The default SharedPreferences hold "page_home" for onResume. This store is separate from
        // the CatfishPreferences that hold "page" and the notification flags.
        mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mViewPager = (CustomViewPager) mRoot.findViewById(2131297822);
        mRvSearchPage = (RecyclerView) mRoot.findViewById(2131297200);
        // This fragment is the adapter's click callback, which is why it implements
        // GlobalSearchInterface.OnClick.
        mSearchAdapter = new GlobalSearchAdapter(getActivity(), mGlobalSearchList, this);
        mRvSearchPage.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSearchPage.setAdapter(mSearchAdapter);
        mDrawerLayout = (DrawerLayout) mRoot.findViewById(2131296509);

        // Drawer events come back to this fragment; onDrawerClosed is where pending menu actions
        // run.
        mDrawerLayout.addDrawerListener(this);
        mNavigationView = (NavigationView) mRoot.findViewById(2131297136);
        // Must run after mNavigationView is found, because it attaches listeners to that view's
        // children right away.
        initNavMenuClick();

        mPinPlayerLayout = (PinAudioPlayerView) mRoot.findViewById(2131297022);
        // The pin player starts closed; nothing in onCreateView opens it.
        mPinPlayerLayout.setPinPlayerClose();
        mPinPlayerLayout.setPinPlayerIface(new UIIface.PinPlayerIface() {
            @Override
            public void onClose() {

            }

            @Override
            public void onClickInfo() {

            }

            @Override
            public void onNext() {

            }

            @Override
            public void onPlay() {

            }

            @Override
            public void onPrev() {

            }

            @Override
            public void onPause() {

            }
        });

        // Must come before changeFAB below, which calls isShown, show and hide on all three FABs.
        initFABS();

        // Installs the red toolbar as the support action bar. The title updates in setPageActive
        // and onPageSelected fetch that bar through getSupportActionBar.
        setMainToolbar();

        ((AlbusMainActivity) getActivity()).setOnGlobalSearchEvent(this);

        // create a tab scheme
        mAdapter = new HomePagerAdapter(getChildFragmentManager(),getContext());

        mViewPager.setAdapter(mAdapter);

        // get current page the user wants to see
        int cpage = getActivity().getIntent().getIntExtra("page", 1);
        Log.d(TAG, "current page=" + cpage);
        // First page choice: the intent's "page" extra, defaulting to 1. The saved-page restore
        // below and onResume set the page again. The offscreen limit of 2 that follows keeps both
        // neighbours of any page alive, which covers all three pages.
        mViewPager.setCurrentItem(cpage);
        mAdapter.setCurrentPage(cpage);
        changeFAB(cpage);
        // number pages to be loaded off-screen
        mViewPager.setOffscreenPageLimit(2);

        // assign page change listener so that we may update the toolbar title and the FABs
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Opens the music player only when the scroll reports page 1 fully in place (offset
            // below 1e-05) while getCurrentItem still returns 0, and FizzPlayer exists and is
            // playing.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.d(TAG,"Viewpager onPageScrolled pos: " +position);

                if(  position == 1 && positionOffset < 1e-05 &&
                        mViewPager.getCurrentItem() == 0 &&
                        FizzPlayer.hasInst() && FizzPlayer.getInst().isPlayerPlaying()) {
                    showPlayerActivity();
                }
            }

            // Page 0 runs moveTabsEvent after a 70 ms delay, page 1 resumes the player if one
            // exists, and every page sets the toolbar title and the FAB. moveTabsEvent is reached
            // from here only for page 0.
            @Override
            public void onPageSelected(final int position) {
                Log.d(TAG, "==> VIEWPAGER SELECTED UPDATE");
                Log.d(TAG, "==> position " + position);

                if (position == 0) {
                    // new Handler() binds to the looper of the thread running onPageSelected. The
                    // runnable reads mTabLayout only when it fires, so the tab view lookup uses
                    // whatever layout exists then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveTabsEvent(mTabLayout.getTabAt(position).getCustomView(), position);
                        }
                    },70);
                } else if (position == 1) {
                    if(FizzPlayer.hasInst()) {
                        FizzPlayer.getInst().resumePlayer();
                    }
                }

                ActionBar ab = ((AlbusMainActivity) getActivity()).getSupportActionBar();
                // setTitle(int) loads the string resource for this page. In multi-delete mode the
                // support action bar is the white toolbar's, so the title goes there.
                ab.setTitle(mTMainToolbarStringsId[position]);
                changeFAB(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // make sure the scroll handle for the scrollable toolbar exists
        mScrollHandle = getScrollHandle();

        mTabLayout = (TabLayout) mRoot.findViewById(2131297508);

        // setupWithViewPager builds one tab per adapter page, so getTabAt below returns tabs only
        // after this call.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Reselecting a tab reapplies its FAB and, if that page registered an OnTabSwitch,
            // forwards the tap to onClickPageTab. Selecting a tab moves the pager to it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                changeFAB(tab.getPosition());
                if (mOnTabSwitch[tab.getPosition()] != null) {
                    mOnTabSwitch[tab.getPosition()].onClickPageTab();
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Log.d(TAG, "select:" + tab.getPosition());
                changeFAB(tab.getPosition());
                mViewPager.setCurrentItem(tab.getPosition());
            }
        });

        // Each tab gets a custom view from the adapter. The three views share child ids, so
        // findViewById on each tab's view finds that tab's own icon and badge.
        mTabUpdate = mTabLayout.getTabAt(0);
        mTabUpdate.setCustomView(mAdapter.getTabView(0, 0));
        mTabChat = mTabLayout.getTabAt(1);
        mTabChat.setCustomView(mAdapter.getTabView(1, 0));
        mTabGroup = mTabLayout.getTabAt(2);
        mTabGroup.setCustomView(mAdapter.getTabView(2, 0));

        View tabUpdate = mTabUpdate.getCustomView();
        mIvTabUpdate = (ImageView) tabUpdate.findViewById(2131296843);
        mTvNotifUpdate = (TextView) tabUpdate.findViewById(2131297796);
        // A click listener on the custom view handles the tap directly: it smooth-scrolls the
        // pager, tells the adapter the page, and sets the FAB from the pager's resulting current
        // item.
        tabUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0, true);
                mAdapter.setCurrentPage(0);
                changeFAB(mViewPager.getCurrentItem());
            }
        });

        View tabChat = mTabChat.getCustomView();
        mIvTabChat = (ImageView) tabChat.findViewById(2131296843);
        mTvNotifChat = (TextView) tabChat.findViewById(2131297796);
        tabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1, true);
                mAdapter.setCurrentPage(1);
                changeFAB(mViewPager.getCurrentItem());
            }
        });

        View tabGroup = mTabGroup.getCustomView();
        mIvTabGroup = (ImageView) tabGroup.findViewById(2131296843);
        mTvNotifGroup = (TextView) tabGroup.findViewById(2131297796);
        tabGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2, true);
                mAdapter.setCurrentPage(2);
                changeFAB(mViewPager.getCurrentItem());
            }
        });

        ((AlbusMainActivity) getActivity()).setOnMultipleDeleteHomeViewEvent(new AlbusMainActivity.OnMultipleDeleteHomeViewEvent() {
            // Multi-delete mode installs the white toolbar and puts the update, chat and group
            // lists into edit mode. Cancelling reinstalls the red toolbar, which fades in because
            // it is no longer the first call, and returns each list to normal. The toolbar text is
            // set only after the white toolbar's title view exists.
            @Override
            public void setMultiDeleteMode() {
                setMultipleDeleteToolbar();
                mAdapter.getFragmentUpdate().setMultipleEditDeleteMode();
                mAdapter.getFragmentChat().setMultipleEditDeleteMode();
                mAdapter.getFragmentGroup().setMultipleEditDeleteMode();
            }

            @Override
            public void setCancelDeleteMode() {
                setMainToolbar();
                mAdapter.getFragmentUpdate().setCancelDeleteMode();
                mAdapter.getFragmentChat().setCancelDeleteMode();
                mAdapter.getFragmentGroup().setCancelDeleteMode();
            }

            @Override
            public void setSelectedToolbarText(String text) {
                setWhiteToolbarText(text);
            }
        });


        // Restore the last active page
        CatfishPreferences pref = CatfishService.getCatfishPreferences();

        // Falls back to page 1 when CatfishPreferences is unavailable. Any stored "page" must be 0
        // to 2, or the title array lookup and getTabAt(page) below fail.
        int page = 1;
        if (pref != null) {
            page = pref.getInt("page", 1);
        }

        Log.d(TAG,"~~~ PAGE ~~~ " +page);

        // Applied after the intent's page, so a saved "page" value wins when the view is created.
        // The tab's custom view is then marked selected so its state matches.
        setPageActive(page);
        mTabLayout.getTabAt(page).getCustomView().setSelected(true);

        boolean isUpdateShown = false;
        if (pref != null) {
            isUpdateShown = pref.getBoolean("is_notif_update_shown", false);
        }
        // A stored "is_notif_update_shown" flag brings the "N" badge back. changeUpdateNotif skips
        // it if the pager is already on page 0.
        if (isUpdateShown) {
            changeUpdateNotif();
        }
        ((AlbusMainActivity) getActivity()).setOnHomeEvent(new AlbusMainActivity.OnHomeEvent() {
            // Asks the page-0 callback what to do. Only HOME_IS_GO_CHILD has an effect, and it
            // moves to page 1. The default finish returns HOME_IS_INDIFFERENT and leaves the page
            // as is. Slot 0 must be registered before this event fires.
            @Override
            public void finish() {
                switch (mOnTabSwitch[0].finish()) {
                    case OnTabSwitch.HOME_IS_GO_CHILD:
                        mViewPager.setCurrentItem(1, true);
                        mAdapter.setCurrentPage(1);
                        break;
                }
            }
        });

        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, ">>>>>>>> onStart:" + TAG);
    }

    /**
     * The first resume takes the page from the intent and only moves the pager. Later resumes read
     * "page_home" and also update the adapter. The chosen page then decides which notifications to
     * cancel, and the player callbacks are attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>>>>>>> onResume:" + TAG + " :" + mbAfterResume);

        // If a later resume finds mPref null, cpage stays 0, so the pager goes to page 0 and no
        // branch below cancels anything.
        int cpage = 0;
        if(mbAfterResume) {
            if(mPref != null)
                cpage = mPref.getInt("page_home", 1);

            Log.d(TAG, "resume current page="+cpage);
            //set current page
            mViewPager.setCurrentItem(cpage);
            mAdapter.setCurrentPage(cpage);
        }else {
            cpage = getActivity().getIntent().getIntExtra("page", 1);

            Log.d(TAG, "resume current page="+cpage);
            mbAfterResume = true;
            // set current page
            mViewPager.setCurrentItem(cpage);
        }
        NotificationManager nm = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Page 1 cancels the message notifications and each official notification listed in the
        // channel's helper map. Page 2 cancels the topic and pool-message ones, and page 3 the
        // pool-invitation and friend ones.
        if(cpage == 1) {
            nm.cancel(AlbusModelObject.NEWMESSAGE_NOTIFICATION_ID);

            nm.cancel(AlbusModelObject.NEWOFFICIAL_MESSAGE_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.HAS_NEW_NIC_MESSAGE_ID);
            if(CatfishService.getServiceInstance() != null) {
                NotifChannel nc = CatfishService.getServiceInstance().getNM().getNotifChannel();

                Map<String, String> modtsStringMap = nc.getOfficialNotifHelper();
                Set<String> mIds = modtsStringMap.keySet();
                // Each map value is a JSON string whose "id" field is the notification id to
                // cancel. Without the field, id 0 is cancelled. A value that fails to parse is
                // logged and skipped.
                for (String id: mIds) {
                    String jsonMsg = modtsStringMap.get(id);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(jsonMsg);
                        int notif_id = 0;
                        if(json.has("id")) {
                            notif_id = json.getInt("id");
                        }
                        Log.d(TAG, "Trying dismiss:"+notif_id);
                        nm.cancel(notif_id);
                    } catch (JSONException e) {
                        Log.d(TAG, "Error notif ini!!!!");
                    }
                }
                // The map is cleared only after the loop; removing entries while iterating over
                // its keySet would throw ConcurrentModificationException.
                NotifChannel nc1 = CatfishService.getServiceInstance().getNM().getNotifChannel();
                nc1.getOfficialNotifHelper().clear();
            }
        }
        else if(cpage == 3) {
            nm.cancel(AlbusModelObject.POOL_INVITATION_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.FRIENDREQUEST_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.NEWFRIEND_NOTIFICATION_ID);
        }
        else if(cpage == 2) {
            nm.cancel(AlbusModelObject.HAS_TOPIC_NEED_TO_NOTIF_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.HAS_TOPIC_DELETED_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.POOL_NEWMESSAGE_NOTIFICATION_ID);
        }

        Log.d(TAG, "... FizzPlayer.hasInst():" + FizzPlayer.hasInst());
        // Attaches the callbacks only when a player instance exists; otherwise the pin bar is
        // closed so no stale player UI remains.
        if (FizzPlayer.hasInst() ) {

            boolean mIsRoomPlaying = FizzPlayer.getInst().isPlayerPlaying();

            Log.d(TAG, "... FizzPlayer.hasInst() YES, Playing:" + mIsRoomPlaying);
            FizzPlayer.getInst().setMediaPlayerInterface(mFizzPlayerIface);

        } else {
            mPinPlayerLayout.setPinPlayerClose();
        }
    }

    /**
     * Drops view and toolbar references and empties the search lists before setting them to null.
     * After this, mOnTabSwitch and the search lists are null, so methods that use them must not
     * run on this instance again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);

        mFabChats = null;
        mFabGroups = null;
        mFabUpdates = null;
        mRoot = null;
        mRedToolbar = null;
        mWhiteToolbar = null;
        mRedAB = null;
        mWhiteAB = null;
        mOnTabSwitch = null;

        if(mGlobalSearchList != null)
            mGlobalSearchList.clear();
        mGlobalSearchList = null;
        if(mTempSearchList != null)
            mTempSearchList.clear();
        mTempSearchList = null;
        if(mGlobalSearchListHelper != null)
            mGlobalSearchListHelper.clear();
        mGlobalSearchListHelper = null;

        if(mRecentSearchHelper != null)
            mRecentSearchHelper.clear();
        mRecentSearchHelper = null;
    }

    /**
     * Pairs with the registration in onResume, so the player holds this fragment's callbacks only
     * between resume and stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:" + TAG);

        Log.d(TAG, "... FizzPlayer.hasInst():" + FizzPlayer.hasInst());
        if (FizzPlayer.hasInst() ) {

            FizzPlayer.getInst().removeMediaPlayerInterface(mFizzPlayerIface);
        }
    }

    /**
     * Leaving the screen with the search list visible closes search first, so the tabs and pager
     * are shown when the user comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, ">>>>>>>> onPause:" + TAG);
        if(mRvSearchPage.getVisibility() == View.VISIBLE)
            leaveSearch();
    }

    /**
     * All three FABs share this fragment as click listener, and onClick tells them apart by view
     * id. The nulls passed to applyFloatingActionButton fill slots that have no FAB on this
     * screen.
     */
    private void initFABS() {
        mFabUpdates = (FloatingActionButton) mRoot.findViewById(2131296571);
        mFabChats = (FloatingActionButton) mRoot.findViewById(2131296568);
        mFabGroups = (FloatingActionButton) mRoot.findViewById(2131296570);
        mFabUpdates.setOnClickListener(this);
        mFabChats.setOnClickListener(this);
        mFabGroups.setOnClickListener(this);

        ((AlbusMainActivity) getActivity()).applyFloatingActionButton(mFabUpdates, null, mFabChats, mFabGroups, null);

    }

    /**
     * Installs the white toolbar as the support action bar, without the one-time action bar setup
     * that setMultipleDeleteToolbar does.
     */
    private void changeActionBar() {
        if (mWhiteToolbar == null) {
            mWhiteToolbar = (Toolbar) mRoot.findViewById(2131297515);
        }
        ((AlbusMainActivity) getActivity()).setSupportActionBar(mWhiteToolbar);
    }

    /**
     * Shows the name through SmiledText and chooses the avatar background by gender: the exact
     * string "Female" gets one drawable and any other non-empty value the other. A null or empty
     * gender leaves the background unchanged.
     */
    public void setABData(User selectedFriend) {
        String gender = "";
        gender = selectedFriend.getGender();
        String uname = selectedFriend.getName();

        mTvTitle.setText(SmiledText.getSmiledText(getActivity(), uname, mTvTitle));
        if (gender != null && !gender.equals("")) {
            if (selectedFriend.getGender().equals("Female")) {
                mRivPp.setBackgroundResource(2131231111);
            } else {
                mRivPp.setBackgroundResource(2131231109);
            }
        }
    }

    /**
     * Moves the pager with smooth scrolling, tells the adapter the page, and sets the title from
     * mTMainToolbarStringsId, so toolbarPage must be 0 to 2.
     */
    public void setPageActive(int toolbarPage) {
        // set page to show for bradera
        mViewPager.setCurrentItem(toolbarPage, true);
        mAdapter.setCurrentPage(toolbarPage);
        // set toolbar title
        ActionBar actionbar = ((AlbusMainActivity) getActivity()).getSupportActionBar();
        actionbar.setTitle(mTMainToolbarStringsId[toolbarPage]);
    }

    /**
     * The first call finds the red toolbar, reads its height and shows it without animation. Later
     * calls, such as leaving multi-delete mode, fade the red container in from alpha 0 to 1 over
     * 300 ms.
     */
    public void setMainToolbar() {
        boolean isFirstCtreate = false;
        if (mRedToolbar == null) {
            mRedToolbar = (Toolbar) mRoot.findViewById(2131297514);
            // getDimension returns pixels as a float; the cast drops the fraction, so 144.9 px
            // becomes 144.
            mToolbarHeight = (int) getActivity().getResources().getDimension(2131165258);
            isFirstCtreate = true;
        }
        ((AlbusMainActivity) getActivity()).setSupportActionBar(mRedToolbar);

        // The action bar flags and container lookups run only once, on the first install. Every
        // later call relies on the containers found here.
        if (mRedAB == null) {


            mRedAB = ((AlbusMainActivity) getActivity()).getSupportActionBar();
            mRedAB.setDisplayShowTitleEnabled(true);
            mRedAB.setDisplayShowCustomEnabled(true);
            mRedAB.setDisplayShowHomeEnabled(false);

            mRedToolbarContainer = (LinearLayout) mRoot.findViewById(2131297074);
            mWhiteToolbarContainer = (LinearLayout) mRoot.findViewById(2131297075);
            mToolbarContainer = (LinearLayout) mRoot.findViewById(2131297073);
            // bringToFront raises the container to the top of its parent's drawing order, so it
            // draws over the pager it is meant to slide above.
            mToolbarContainer.bringToFront();
        }

        mWhiteToolbarContainer.setVisibility(View.GONE);
        mRedToolbarContainer.setVisibility(View.VISIBLE);

        if (!isFirstCtreate) {
            Animation anim = new AlphaAnimation(0.00f, 1.00f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(300);
            mRedToolbarContainer.setAnimation(anim);
        }


    }

    /**
     * The first call configures the white action bar: an up indicator, no built-in title, and a
     * custom view whose text view setWhiteToolbarText writes to. Each call then hides the red
     * container, shows the white one, and sets a 100 ms fade-out on the red container.
     */
    public void setMultipleDeleteToolbar() {
        if (mWhiteToolbar == null) {
            mWhiteToolbar = (Toolbar) mRoot.findViewById(2131297515);
        }
        ((AlbusMainActivity) getActivity()).setSupportActionBar(mWhiteToolbar);

        if (mWhiteAB == null) {
            mWhiteAB = ((AlbusMainActivity) getActivity()).getSupportActionBar();
            mWhiteAB.setDisplayHomeAsUpEnabled(true);
            mWhiteAB.setDisplayShowTitleEnabled(false);
            mWhiteAB.setDisplayShowCustomEnabled(true);

            View view = ((AlbusMainActivity) getActivity()).getLayoutInflater().inflate(2131427462, null);
            mWhiteAB.setCustomView(view);
            mTvTitleWhiteTb = (TextView) view.findViewById(2131297791);

            Configuration config = getActivity().getResources().getConfiguration();

            // Configuration.getLayoutDirection exists only from API 17, so older devices always
            // get the left-to-right indicator, and right-to-left layouts on newer ones get the
            // mirrored drawable.
            if (Utils.hasJellyBeanMR1()) {
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    mWhiteAB.setHomeAsUpIndicator(2131232059);
                }
                else {
                    mWhiteAB.setHomeAsUpIndicator(2131232058);
                }
            }
            else {
                mWhiteAB.setHomeAsUpIndicator(2131232058);
            }
        }

        mRedToolbarContainer.setVisibility(View.GONE);
        mWhiteToolbarContainer.setVisibility(View.VISIBLE);

        Animation anim = new AlphaAnimation(1.00f, 0.00f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(100);
        mRedToolbarContainer.setAnimation(anim);
    }

    /**
     * Works only after setMultipleDeleteToolbar has run once, since that is where mTvTitleWhiteTb
     * is assigned.
     */
    public void setWhiteToolbarText(String text) {
        mTvTitleWhiteTb.setText(text);
    }

    /** Set tab select for on tab switch. */
    public void setOnTabSwitch(int tabIndex, HomeFragment.OnTabSwitch ts) {
        // Indices of 3 or more are ignored; a negative index would throw
        // ArrayIndexOutOfBoundsException.
        if (tabIndex >= 3) {
            return;
        }

        mOnTabSwitch[tabIndex] = ts;
    }

    /**
     * Records the page in the adapter and cancels the friend-request and new-friend notifications
     * on every call. It then cancels the notifications for the page, the same way onResume does,
     * and tells the activity which page was selected.
     */
    final void moveTabsEvent(View v, int position) {
        Log.d(TAG, "move tab: " + position);

        mAdapter.setCurrentPage(position);

        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(AlbusModelObject.FRIENDREQUEST_NOTIFICATION_ID);
        nm.cancel(AlbusModelObject.NEWFRIEND_NOTIFICATION_ID);

        if(position == 1) {
            nm.cancel(AlbusModelObject.NEWMESSAGE_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.NEWOFFICIAL_MESSAGE_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.HAS_NEW_NIC_MESSAGE_ID);
            if(CatfishService.getServiceInstance() != null) {
                NotifChannel nc = CatfishService.getServiceInstance().getNM().getNotifChannel();

                Map<String, String> modtsStringMap = nc.getOfficialNotifHelper();
                Set<String> mIds = modtsStringMap.keySet();
                // Each JSON value's "id" is cancelled, or 0 when the field is absent. Entries that
                // fail to parse are logged and skipped, and the map is cleared only after the
                // loop.
                for (String id: mIds) {
                    String jsonMsg = modtsStringMap.get(id);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(jsonMsg);
                        int notif_id = 0;
                        if(json.has("id")) {
                            notif_id = json.getInt("id");
                        }

                        Log.d(TAG, "Trying dismiss:"+notif_id);
                        nm.cancel(notif_id);
                    } catch (JSONException e) {
                        Log.d(TAG, "Error notif ini!!!!");
                    }
                }
                NotifChannel nc1 = CatfishService.getServiceInstance().getNM().getNotifChannel();
                nc1.getOfficialNotifHelper().clear();
            }
        }else if(position == 3 ) {
            nm.cancel(AlbusModelObject.POOL_INVITATION_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.FRIENDREQUEST_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.NEWFRIEND_NOTIFICATION_ID);
        }
        else if(position == 2) {
            nm.cancel(AlbusModelObject.HAS_TOPIC_NEED_TO_NOTIF_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.HAS_TOPIC_DELETED_NOTIFICATION_ID);
            nm.cancel(AlbusModelObject.POOL_NEWMESSAGE_NOTIFICATION_ID);
        }

        ((AlbusMainActivity) getActivity()).onPageSelected(position);
    }

    public void changeFriendNotif(int nCount) {
        if (nCount > 0) {
            Log.d(TAG, "setvisible");
        } else {
            Log.d(TAG, "setgone");
        }
    }

    /**
     * Positive counts show the badge, capped as text: 42 shows "42" and 1000 shows "999+". Zero or
     * negative counts hide it.
     */
    public void changeGroupNotif(int nCount) {
        if (nCount > 0) {
            mTvNotifGroup.setVisibility(View.VISIBLE);

            String sNumber = "";
            if(nCount > 999)
                sNumber = "999+";
            else
                sNumber = nCount+"";

            mTvNotifGroup.setText(sNumber);
        }
        else {
            mTvNotifGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the chat badge: 7 shows "7", 1500 shows "999+", and counts of 0 or less hide
     * it.
     */
    public void changeChatNotif(int nCount) {
        if (nCount > 0) {
            mTvNotifChat.setVisibility(View.VISIBLE);

            String sNumber = "";
            if(nCount > 999)
                sNumber = "999+";
            else
                sNumber = nCount+"";

            mTvNotifChat.setText(sNumber);
        }
        else {
            mTvNotifChat.setVisibility(View.GONE);
        }
    }

    public void changeActiveConvNotif(int nCount) {

    }

    /**
     * Shows "N" only when the pager is not on page 0. On page 0 the badge is left as it was, not
     * hidden.
     */
    public void changeUpdateNotif() {
        int cpage = mViewPager.getCurrentItem();
        if(cpage != 0) {
            mTvNotifUpdate.setVisibility(View.VISIBLE);
            mTvNotifUpdate.setText("N");
        }
    }

    /**
     * Compares the incoming comment count with the stored "prev_notif_comment" and alternates the
     * like icon and comment count through "like_first". For example, with stored 3, a call with 5
     * comments, 2 likes and like_first true shows the like icon and clears the flag. A second
     * identical call then shows "5", stores 5, and sets the flag again. CatfishPreferences must
     * not be null here.
     */
    public void eventIncomingCommentLike(int receivedComment, int receivedLike) {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        int notifCount         = pref.getInt("prev_notif_comment", 0);
        int prevNotifLikeCount = pref.getInt("prev_notif_like", 0);
        int notifLikeCount     = pref.getInt("likestatus", 0);
        boolean likeFirst      = pref.getBoolean("like_first", false);
        // More comments than last shown. Each edit is committed synchronously before the views
        // change, and "likestatus" is copied into "prev_notif_like".
        if(receivedComment > notifCount) {
            Log.d(TAG, "unread new comment : " + receivedComment + "unread like : " + receivedLike);
            mLlNotifComment.setVisibility(View.VISIBLE);
            Log.d(TAG, "unread prev like : " + prevNotifLikeCount);
            if(receivedLike > 0 && likeFirst) {
                Log.d(TAG, "show like view notif");

                mIvNotifLike.setVisibility(View.VISIBLE);
                mTvNotifComment.setVisibility(View.GONE);
                pref.edit().putBoolean("like_first", false).commit();
            } else {
                Log.d(TAG, "show comment view notif");
                pref.edit().putInt("prev_notif_comment", receivedComment).commit();
                pref.edit().putInt("prev_notif_like", notifLikeCount).commit();
                pref.edit().putBoolean("like_first", true).commit();
                mIvNotifLike.setVisibility(View.GONE);
                mTvNotifComment.setVisibility(View.VISIBLE);
                mTvNotifComment.setText(""+receivedComment);
            }
        }
        else if(receivedComment == notifCount) {
            Log.d(TAG, "unread comment : " + receivedComment );
            Log.d(TAG, "unread like : " + receivedLike );
            mLlNotifComment.setVisibility(View.VISIBLE);
            if(receivedLike > 0) {
                Log.d(TAG, "show like view notif");

                pref.edit().putBoolean("like_first", true).commit();
                mIvNotifLike.setVisibility(View.VISIBLE);
                mTvNotifComment.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "show comment view notif");
                if(receivedComment > 0) {
                    pref.edit().putInt("prev_notif_like", notifLikeCount).commit();
                    mIvNotifLike.setVisibility(View.GONE);
                    mTvNotifComment.setVisibility(View.VISIBLE);
                    mTvNotifComment.setText(""+receivedComment);
                } else {
                    mLlNotifComment.setVisibility(View.GONE);
                }
            }
        }  else {
            mLlNotifComment.setVisibility(View.GONE);

        }
    }

    /**
     * A temporary photo is read from the photo storage directory as "<dir>/<PIN>_temp". The
     * loader's local cache is cleared first so a new temp file is not masked by a cached bitmap.
     * Otherwise the user's normal photo is loaded.
     */
    public void updateUserPic(User friend, boolean isTemp) {
        if (isTemp) {
            CroppedPhotoLoader cpl = ((AlbusMainActivity) getActivity()).getCroppedPhotoLoader();
            cpl.clearLocalCache();
            cpl.loadImage(CatfishPhotoStorage.getPhotoStorageDir(getActivity()) + "/" + CatfishService.getUserPIN() + "_temp", mRivPp);
        } else {
            ((AlbusMainActivity) getActivity()).getUserPhotoLoader().loadUserPhoto(friend, mRivPp);
        }
    }

    /**
     * Saves the current page under "page_home" for the next onResume; commit writes synchronously.
     */
    public void setCurrentPagePref() {
        if (mPref != null) {
            mPref.edit().putInt("page_home", mViewPager.getCurrentItem()).commit();
        }
    }

    /**
     * Fills the drawer header: avatar, name, a count badge capped at "99+" (150 shows "99+", 0
     * hides it), and an indicator shown when isNotifModts is positive. Then it makes the header
     * open this user's profile dialog.
     */
    public void initNavHeaderProfile(User user, int NotifCount, int isNotifModts) {

        View header = mNavigationView.findViewById(2131297131);
        if (header != null) {
            ImageView avatar = (ImageView) header.findViewById(2131296443);
            AlbusMainActivity amActivity = (AlbusMainActivity) getActivity();
            if (amActivity != null)
                amActivity.updateUserPic(user, !amActivity.isFirst(), avatar);

            TextView tvName = (TextView) header.findViewById(2131297647);
            tvName.setText(SmiledText.getSmiledText(getContext(), user.getName(), tvName));

            TextView tvCount = (TextView) header.findViewById(2131297700);
            ImageView ivNotif = (ImageView) header.findViewById(2131296795);
            if (NotifCount > 0) {
                String sCount = "";
                if(NotifCount > 99)
                    sCount = "99+";
                else
                    sCount = String.valueOf(NotifCount);

                tvCount.setText(sCount);
                if(tvCount.getVisibility() == View.GONE)
                    tvCount.setVisibility(View.VISIBLE);
            } else {
                tvCount.setVisibility(View.GONE);
            }

            if(isNotifModts > 0) {
                if(ivNotif.getVisibility() == View.GONE)
                    ivNotif.setVisibility(View.VISIBLE);
            } else {
                ivNotif.setVisibility(View.GONE);
            }
        }

        // If header is null, or the clickable view is not found, the NullPointerException is
        // caught and the header simply gets no click handler.
        try {
            header.findViewById(2131296971).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle args = new Bundle();
                            args.putString("id", CatfishService.getUserPIN());
                            args.putString("name", user.getName());
                            mDialog = NicProfileDialog.newInstance(args, getFragmentManager());
                            mDialog.show(getFragmentManager(), "NIC_PROFILE");
                        }
                    }
            );
        } catch (NullPointerException e) {
        }
    }

    /**
     * Each item closes the drawer and records a pending action. The work runs in onDrawerClosed,
     * so the next screen starts only after the drawer has finished closing.
     */
    public void initNavMenuClick() {
        mNavigationView.findViewById(2131297033).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayoutAction = DL_QR_SCANNER;
            }
        });
        mNavigationView.findViewById(2131296965).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayoutAction = DL_ADD_FRIENDS;
            }
        });
        mNavigationView.findViewById(2131296718).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayoutAction = DL_FRIENDS;
            }
        });
        View payItem = mNavigationView.findViewById(2131297014);
        payItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayoutAction = DL_PAY;
            }
        });
        // The pay item gets a listener but is hidden right away, so DL_PAY is not reachable from
        // the menu while it stays hidden.
        payItem.setVisibility(View.GONE);
        mNavigationView.findViewById(2131297045).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayoutAction = DL_SAVED_MEDIA;
            }
        });
        mNavigationView.findViewById(2131296917).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayoutAction = DL_SETTINGS;
            }
        });
        mNavigationView.findViewById(2131297050).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayoutAction = DL_CALL;
            }
        });
        mNavigationView.findViewById(2131296878).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.END);
                mDrawerLayoutAction = DL_ABOUT;
            }
        });
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * Pending action for onDrawerClosed. Every branch resets it to DL_NONE, so closing the drawer
     * any other way afterwards does nothing.
     */
    int mDrawerLayoutAction = DL_NONE;
    @Override
    public void onDrawerClosed(View drawerView) {
        switch (mDrawerLayoutAction) {
            // Opens the user's own profile and resets PREVIOUS_NOTIF_COUNT to 0 in
            // CatfishPreferences, which must not be null here.
            case DL_HEADER:
                ((AlbusMainActivity) getActivity()).launchMyProfile();

                CatfishPreferences pref = CatfishService.getCatfishPreferences();
                pref.edit().putInt(PREVIOUS_NOTIF_COUNT, 0).commit();

                mDrawerLayoutAction = DL_NONE;
                break;
            case DL_QR_SCANNER:
                Intent i = new Intent(getActivity(), ScanQrCodeActivity.class);
                getActivity().startActivity(i);

                mDrawerLayoutAction = DL_NONE;
                break;
            case DL_FRIENDS:
                ((AlbusMainActivity) getActivity()).setFragment(5);
                mDrawerLayoutAction = DL_NONE;
                break;
            case DL_ADD_FRIENDS:
                ((AlbusMainActivity) getActivity()).setFragment(6);
                mDrawerLayoutAction = DL_NONE;
                break;
            case DL_SAVED_MEDIA: {
                Intent fizzlink = new Intent(getActivity(), FizzlinkActivity.class);
                getActivity().startActivity(fizzlink);
                mDrawerLayoutAction = DL_NONE;
                break;
            }
            case DL_PAY:
                ((AlbusMainActivity) getActivity()).setFragment(18);
                mDrawerLayoutAction = DL_NONE;
                break;
            case DL_CALL:
                ((AlbusMainActivity) getActivity()).setFragment(7);
                mDrawerLayoutAction = DL_NONE;
                break;
            case DL_SETTINGS:
                ((AlbusMainActivity) getActivity()).setFragment(8);
                mDrawerLayoutAction = DL_NONE;
                break;
            case DL_ABOUT:
                ((AlbusMainActivity) getActivity()).setFragment(1);
                mDrawerLayoutAction = DL_NONE;
                break;
            case DL_NONE:
            default:
                mDrawerLayoutAction = DL_NONE;
                break;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Dispatches by view id. The earlier cases open the same screens that the drawer actions open.
     * The last three ids are the FABs registered in initFABS: the updates FAB opens fragment 2,
     * and the chat and group FABs share the final case, which opens fragment 3.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        AlbusMainActivity amActivity = (AlbusMainActivity) getActivity();
        switch (v.getId()) {
            case 2131297033: {
                i = new Intent(getActivity(), ScanQrCodeActivity.class);
                getActivity().startActivity(i);
                break;
            }
            case 2131297128: {
                amActivity.setFragment(1);
                break;
            }
            case 2131297129: {
                amActivity.setFragment(7);
                break;
            }
            case 2131297134:
                i = new Intent(getActivity(), FizzlinkActivity.class);
                getActivity().startActivity(i);
                break;
            case 2131297130: {
                amActivity.setFragment(5);
                break;
            }
            case 2131297132:
                amActivity.setFragment(18);
                break;
            case 2131297135:
                amActivity.setFragment(8);
                break;
            // FABS
            case 2131296571:
                amActivity.setFragment(2);
                break;
            case 2131296568:
            case 2131296570:
                amActivity.setFragment(3);
        }
    }

    /**
     * -1 and 3 hide all FABs. Pages 0 to 2 show their own FAB, hide the other two, and reset its
     * vertical offset. Page 0 also reports screen 2 to tracking. Any other value changes nothing.
     * The isShown checks avoid restarting show or hide animations on FABs already in that state.
     */
    final void changeFAB(int pos) {
        Log.d(TAG, "position:" + pos);

        switch (pos) {
            case -1:
                if (mFabChats.isShown()) {
                    mFabChats.hide();
                }
                if (mFabGroups.isShown()) {
                    mFabGroups.hide();
                }
                if (mFabUpdates.isShown()) {
                    mFabUpdates.hide();
                }

                break;
            case 0:
                if (!mFabUpdates.isShown()) {
                    mFabUpdates.show();
                }
                if (mFabChats.isShown()) {
                    mFabChats.hide();

                }
                if (mFabGroups.isShown()) {
                    mFabGroups.hide();
                }

                ((BraderaMainApp) getActivity().getApplication()).trackScreen(2);
                forceFabToBeShown(mFabUpdates);
                break;
            case 1:
                if (!mFabChats.isShown()) {
                    mFabChats.show();
                }

                if (mFabUpdates.isShown()) {
                    mFabUpdates.hide();
                }
                if (mFabGroups.isShown()) {
                    mFabGroups.hide();
                }
                forceFabToBeShown(mFabChats);
                break;
            case 2:
                if (!mFabGroups.isShown()) {
                    mFabGroups.show();
                }
                if (mFabUpdates.isShown()) {
                    mFabUpdates.hide();
                }
                if (mFabChats.isShown()) {
                    mFabChats.hide();
                }
                forceFabToBeShown(mFabGroups);
                break;
            case 3:
                if (mFabChats.isShown()) {
                    mFabChats.hide();
                }
                if (mFabGroups.isShown()) {
                    mFabGroups.hide();
                }
                if (mFabUpdates.isShown()) {
                    mFabUpdates.hide();
                }
                break;
        }
    }

    /**
     * The FAB's parent must be a CoordinatorLayout, or the layout params cast throws
     * ClassCastException. The distance is multiplied by 0, so the target is always zero: with
     * height 168 and margin 48, distance 216 gives -0.0. The FAB therefore animates back to its
     * laid-out position over 200 ms.
     */
    private void forceFabToBeShown(FloatingActionButton fab) {
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;
        int distanceToScroll = fab.getHeight() + bottomMargin;

        float fltAnimVal = -distanceToScroll * 0.0f;

        Log.d(TAG, "distanceToScroll:" + distanceToScroll + " animValues:" + fltAnimVal);

        ObjectAnimator transAnim = ObjectAnimator.ofFloat(fab, "translationY", fltAnimVal);
        AccelerateDecelerateInterpolator airInterpolator = new AccelerateDecelerateInterpolator();
        transAnim.setInterpolator(airInterpolator);
        transAnim.setDuration(200L);
        transAnim.start();
    }

    /**
     * Needs an existing FizzPlayer instance. A video track is suspended before the player screen
     * opens, and the room name is passed as the "name" extra.
     */
    final void showPlayerActivity() {

        // a video track is suspended before opening the player
        if (FizzPlayer.getInst().hasVideoTrack()) {
            FizzPlayer.getInst().suspendPlayer();
        }

        Intent playerIntent = new Intent(getActivity(), MusicPlayerActivity.class);
        playerIntent.putExtra("name", FizzPlayer.getInst().getRoomName());

        startActivity(playerIntent);
    }

    @Override
    public void onPendingGroupClicked(Group g) {
        mAdapter.getFragmentGroup().showPendingGroupDialog(g);
    }

    /**
     * Non-positive numbers are ignored. Otherwise the chat badge drops by the clicked chat's
     * unread count: 10 unread minus 3 shows "7", and a result of 0 or less hides the badge.
     */
    @Override
    public void onChatMsgClicked(int chatNumber) {
        if(chatNumber <= 0)
            return;

        changeChatNotif(mAdapter.getFragmentChat().getUnReadCount() - chatNumber);
    }

    /**
     * Same as for chats, using the group list's unread count: 5 unread minus 5 hides the group
     * badge.
     */
    @Override
    public void onChatGroupClicked(int groupNumber) {
        if(groupNumber <= 0)
            return;

        changeGroupNotif(mAdapter.getFragmentGroup().getUnreadCount() - groupNumber);
    }

    /**
     * Each non-empty query is filtered from the full sectioned data, not from the previous
     * results. Headers are kept and recorded, rows are matched by name, and an add-friend row for
     * the query is inserted. Headers left with no matches are then dropped. An empty query shows
     * the recent entries instead. The result replaces the displayed list, followed by one
     * notifyDataSetChanged.
     */
    @Override
    public void onBeginSearch(String query, boolean isBackspace) {

        GlobalSearch sItem;
        Log.d(TAG," --- limitListView : "+query+"_"+isBackspace);
        // When the prepared sections exist, the displayed list is reset to them first, so typing a
        // longer query filters the whole data set again.
        if(mTempSearchList != null && mTempSearchList.size() > 0) {
            mGlobalSearchList.clear();
            mGlobalSearchList.addAll(mTempSearchList);
        }

        if (query.length() > 0) {
            // A backspace replaces the displayed list with the unfiltered copy from
            // prepareUpdateData.
            if(isBackspace) {
                mGlobalSearchList.clear();
                mGlobalSearchList.addAll(mGlobalSearchListHelper);
            }
            List finallist = new ArrayList();

            countchat = 0;
            countfriend = 0;
            countgroup = 0;
            countupdate = 0;
            countaddfriend =0;

            hdfriendix = -1;
            hdchatix = -1;
            hdgroupix = -1;
            hdupdateix = -1;
            hdaddfriendix = -1;

            // With nothing to filter, the result is a single add-friend row carrying the query.
            if(mGlobalSearchList.size() <= 0) {
                sItem = new GlobalSearch(GlobalSearch.SearchItemType.ADDFRIEND.ordinal());
                sItem.setAddFriend(query);
                finallist.add(sItem);
            } else  {
                for (int i = 0; i < mGlobalSearchList.size(); i++) {

                    Log.d(TAG, "-- itemloop : " + i + " " +
                            ((GlobalSearch) mGlobalSearchList.get(i)).getItemType());

                    // Item types are stored as ordinals and mapped back through values(), so every
                    // stored type must be a valid ordinal of SearchItemType.
                    switch (GlobalSearch.SearchItemType.values()[((GlobalSearch) mGlobalSearchList.get(i))
                            .getItemType()]) {
                        // A header is always kept, and its position is recorded by comparing its
                        // text with the string resources that prepareChatData, prepareGroupData
                        // and prepareFriendData use. Any other header, such as the one from
                        // prepareUpdateData, is recorded as the update header.
                        case HEADER:
                            ((GlobalSearch) mGlobalSearchList.get(i)).setHeaderVisibility(true);
                            finallist.add((GlobalSearch) mGlobalSearchList.get(i));

                            Log.d(TAG , "header: " + ((GlobalSearch) mGlobalSearchList.get(i)).getHeader());
                            if (((GlobalSearch) mGlobalSearchList.get(i)).getHeader().equals(getString(2131623938)))
                            {
                                hdchatix = finallist.size()-1;
                                Log.d(TAG, "hdchatix : " + hdchatix);
                            }
                            else if (((GlobalSearch) mGlobalSearchList.get(i)).getHeader().equals(getString(2131623943)))
                            {
                                hdgroupix = finallist.size()-1;
                                Log.d(TAG, "hdgroupix : " + hdgroupix);
                            }

                            else if (((GlobalSearch) mGlobalSearchList.get(i)).getHeader().equals(getString(2131623941)))
                            {
                                hdfriendix = finallist.size()-1;
                                Log.d(TAG,"hdfriendix : " + hdfriendix);
                            }
                            else  {
                                hdupdateix = finallist.size()-1;
                                Log.d(TAG,"hdupdateix : " + hdupdateix);
                            }
                            break;
                        // Chat and friend rows are matched by a case-insensitive substring: the
                        // name is lowercased in the default locale and the query in Locale.US. For
                        // example, query "An" matches "Diana". Before the first friend row is
                        // checked, an add-friend row is inserted if none exists yet.
                        case CHAT:
                        case FRIEND:
                            Log.d(TAG, "-- friendchat -- searchlistidx : "+i);
                            String name = ((GlobalSearch) mGlobalSearchList.get(i)).getFriend().getName();

                            if (GlobalSearch.SearchItemType.values()[((GlobalSearch) mGlobalSearchList.get(i))
                                    .getItemType()] == GlobalSearch.SearchItemType.FRIEND) {

                                if (countaddfriend  == 0)
                                    setAddFriendItem(query ,finallist);
                           }
                            if (name != null && !name.isEmpty()) {
                                if(name.toLowerCase().contains(query.toLowerCase(Locale.US))) {
                                    if (GlobalSearch.SearchItemType.values()[((GlobalSearch) mGlobalSearchList.get(i))
                                            .getItemType()] == GlobalSearch.SearchItemType.FRIEND) {
                                        countfriend++;

                                    } else {
                                        countchat++;

                                    }
                                    finallist.add(mGlobalSearchList.get(i));
                                }
                            }
                            break;
                        // Groups use the same substring rule on the group name; rows with a null
                        // or empty name never match.
                        case GROUP:
                            String namegroup = ((GlobalSearch) mGlobalSearchList.get(i)).getGroup().getName();
                            if(namegroup != null && !namegroup.isEmpty()) {
                                if(namegroup.toLowerCase().contains(query.toLowerCase(Locale.US))) {
                                    countgroup++;
                                    finallist.add(mGlobalSearchList.get(i));
                                }
                            }

                            break;
                        // An add-friend row is inserted before the update rows when none exists
                        // yet and no friend has matched. Update names come from
                        // GlobalSearchUpdateUtil and use the same substring rule.
                        case UPDATE:

                            if (countaddfriend == 0 && countfriend == 0)
                                setAddFriendItem(query ,finallist);

                            String nameupdate = GlobalSearchUpdateUtil.getName(((GlobalSearch) mGlobalSearchList
                                    .get(i)).getUpdate(), getActivity());
                            if (nameupdate != null && !nameupdate.isEmpty()) {
                                if(nameupdate.toLowerCase().contains(query.toLowerCase(Locale.US))) {
                                    countupdate++;
                                    finallist.add(mGlobalSearchList.get(i));
                                }
                            }
                            break;
                        // An existing add-friend entry is not copied; a new one carrying the
                        // current query is added only if this pass has none yet.
                        case ADDFRIEND:
                            Log.d(TAG, "ADDFRIEND");
                            Log.d(TAG, "ADDFRIEND - input list");
                            if (countaddfriend == 0) {
                                setAddFriendItem(query ,finallist);
                            }


                            break;
                    }


                }

                // Ensures an add-friend row whenever no update and no friend matched, for example
                // a query that matches only a chat.
                if(countupdate == 0 && countaddfriend == 0 && countfriend == 0) {
                    setAddFriendItem(query ,finallist);
                }

                Log.d(TAG, "-- removeheader chat: "+ countchat + " group:"+ countgroup +" friend:"+
                        countfriend + " update:"+ countupdate );

                // Headers of empty sections are removed in this order: updates, friends, groups,
                // chats. Each uses the position recorded when it was added, and List.remove(int)
                // shifts every later element down by one.
                if(countupdate == 0 && hdupdateix >= 0) {
                    Log.d(TAG, "-- removeheader:"+finallist.size() +", hdupdateix: + "+hdupdateix);
                    finallist.remove(hdupdateix);

                }

                if(countfriend == 0 && hdfriendix >= 0) {
                    Log.d(TAG, "-- removeheader:"+finallist.size() +", hdfriendix: + "+hdfriendix);
                    finallist.remove(hdfriendix);

                }

                if(countgroup == 0 && hdgroupix >= 0) {
                    Log.d(TAG, "-- removeheader:"+finallist.size() +", hdgroupix: + "+hdgroupix);
                    finallist.remove(hdgroupix);
                }

                if(countchat == 0 && hdchatix >= 0) {
                    Log.d(TAG, "-- removeheader:"+finallist.size() +", hdchatix: + "+hdchatix);
                    finallist.remove(hdchatix);
                }
            }

            mGlobalSearchList.clear();
            mGlobalSearchList.addAll(finallist);
        } else {
            // An empty query refreshes mTempSearchList from the unfiltered copy, so the next typed
            // query starts from full data, and then shows the recent entries. If either list is
            // null, as after leaveSearch, it returns without refreshing the adapter.
            if (mTempSearchList != null && mGlobalSearchListHelper != null) {
                mTempSearchList.clear();
                mTempSearchList.addAll(mGlobalSearchListHelper);
            }

            if(mGlobalSearchList == null || mRecentSearchHelper == null) {
                return;
            }
            mGlobalSearchList.clear();
            mGlobalSearchList.addAll(mRecentSearchHelper);
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the pin bar again if playback is running, empties the displayed list, and sets the
     * other three lists to null. prepareSearch must therefore run before the next search to
     * recreate them. The tabs and pager come back and the FAB follows the activity's current page.
     */
    @Override
    public void leaveSearch() {

        Log.d(TAG, "leaveSearch:"+mGlobalSearchList.size());
        if (FizzPlayer.hasInst() ) {
            if (FizzPlayer.getInst().isPlayerPlaying()) {
                mPinPlayerLayout.setPinPlayerVisible();
            }
        }

        if (mGlobalSearchList != null) {
            mGlobalSearchList.clear();
            mSearchAdapter.notifyDataSetChanged();
        }

        if (mTempSearchList != null) {
            mTempSearchList.clear();
            mTempSearchList = null;
        }

        if (mGlobalSearchListHelper != null) {
            mGlobalSearchListHelper.clear();
            mGlobalSearchListHelper = null;
        }

        if (mRecentSearchHelper != null) {
            mRecentSearchHelper.clear();
            mRecentSearchHelper = null;
        }

        mRvSearchPage.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        changeFAB(((AlbusMainActivity) getActivity()).getCurrentPage());
    }

    /**
     * Appends one add-friend row carrying the query, raises countaddfriend so the pass adds no
     * more, and records the row's position.
     */
    private void setAddFriendItem(String query, List template) {
        GlobalSearch addfrnd = new GlobalSearch(GlobalSearch.SearchItemType.ADDFRIEND.ordinal());
        addfrnd.setAddFriend(query);
        template.add(addfrnd);

        countaddfriend++;
        hdaddfriendix = template.size()-1;
    }

    /**
     * Hides the pin bar while playing, shows the recent searches, and creates fresh helper lists
     * for the prepare*Data callbacks. The pager, tabs and FABs are hidden with setVisibility so
     * only the search list shows.
     */
    @Override
    public void prepareSearch() {

        if (FizzPlayer.hasInst() ) {
            if (FizzPlayer.getInst().isPlayerPlaying()) {
                mPinPlayerLayout.setPinPlayerClose();
            }
        }

        mGlobalSearchList.clear();
        FrequentContactManager fcm = new FrequentContactManager(getActivity());
        fcm.setRecentSearchTitle(getActivity().getString(2131624867));
        List<GlobalSearch> listfrequent = fcm.getFrequentSearchs();
        Log.d(TAG, "listfrequent size: "+listfrequent.size());

        mGlobalSearchList.addAll(listfrequent);
        mSearchAdapter.notifyDataSetChanged();
        // addAll has already copied the entries into mGlobalSearchList, so clearing the source
        // list does not empty the display.
        listfrequent.clear();


        mTempSearchList = new ArrayList();
        mGlobalSearchListHelper = new ArrayList();
        mRecentSearchHelper = new ArrayList();
        // Copies the recent entries just shown, so an empty query can bring them back later.
        mRecentSearchHelper.addAll(mGlobalSearchList);

        mRvSearchPage.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mFabChats.setVisibility(View.GONE);
        mFabGroups.setVisibility(View.GONE);
        mFabUpdates.setVisibility(View.GONE);
    }

    /**
     * Appends an updates header and one UPDATE row per Update when the list is non-empty, then
     * snapshots mTempSearchList into mGlobalSearchListHelper. Only sections appended before this
     * call end up in the backspace copy.
     */
    @Override
    public void prepareUpdateData(List listupt) {
        Log.d(TAG,"prepareUpdateData size:" + listupt.size());

        GlobalSearch globalsearch;

        if(listupt.size() > 0) {
            globalsearch = new GlobalSearch(GlobalSearch.SearchItemType.HEADER.ordinal());
            globalsearch.setHeader(getString(2131623947));
            mTempSearchList.add(globalsearch);

            for(int i = 0; i < listupt.size(); i++) {
                Update up = (Update)listupt.get(i);
                GlobalSearch item = new GlobalSearch(GlobalSearch.SearchItemType.UPDATE.ordinal());
                item.setUpdate(up);
                mTempSearchList.add(item);
            }
        }

        Log.d(TAG, "mTempSearchList:" + mTempSearchList.size());

        mGlobalSearchListHelper = new ArrayList();
        mGlobalSearchListHelper.addAll(mTempSearchList);
    }

    /**
     * Appends a friends header and one FRIEND row per User. The header text is the same string
     * onBeginSearch compares against to find hdfriendix. An empty list adds nothing.
     */
    @Override
    public void prepareFriendData(List listcontact) {
        Log.d(TAG, "prepareFriendData size:" + listcontact.size());
        GlobalSearch globalsearch;
        if(listcontact.size() > 0) {
            globalsearch = new GlobalSearch(GlobalSearch.SearchItemType.HEADER.ordinal());
            globalsearch.setHeader(getString(2131623941));
            mTempSearchList.add(globalsearch);
            for(int i = 0; i < listcontact.size(); i++) {
                User usr = (User)listcontact.get(i);
                GlobalSearch item = new GlobalSearch(GlobalSearch.SearchItemType.FRIEND.ordinal());
                item.setFriend(usr);
                mTempSearchList.add(item);
            }
        }

        Log.d(TAG, "mTempSearchList:" + mTempSearchList.size());
    }

    /**
     * Appends a chats header and one CHAT row per User. Chat rows carry a User through setFriend,
     * which is why onBeginSearch reads their names with getFriend.
     */
    @Override
    public void prepareChatData(List data) {
        Log.d(TAG, "prepareChatData size:" + data.size());
        GlobalSearch globalsearch;
        if(data.size() > 0) {
            globalsearch = new GlobalSearch(GlobalSearch.SearchItemType.HEADER.ordinal());
            globalsearch.setHeader(getString(2131623938));
            mTempSearchList.add(globalsearch);
            for(int i = 0; i < data.size(); i++) {
                User user = (User)data.get(i);
                GlobalSearch item = new GlobalSearch(GlobalSearch.SearchItemType.CHAT.ordinal());
                item.setFriend(user);
                mTempSearchList.add(item);
            }
        }

        Log.d(TAG, "mTempSearchList:" + mTempSearchList.size());
    }

    /**
     * Appends a groups header and one GROUP row per Group, using the string that onBeginSearch
     * matches for hdgroupix; an empty list adds nothing.
     */
    @Override
    public void prepareGroupData(List data) {
        Log.d(TAG, "prepareGroupData size:" + data.size());
        GlobalSearch gs;
        if(data.size() > 0) {
            gs = new GlobalSearch(GlobalSearch.SearchItemType.HEADER.ordinal());
            gs.setHeader(getString(2131623943));
            mTempSearchList.add(gs);
            for(int i = 0; i < data.size(); i++) {
                Group group = (Group)data.get(i);
                GlobalSearch item = new GlobalSearch(GlobalSearch.SearchItemType.GROUP.ordinal());
                item.setGroup(group);
                mTempSearchList.add(item);
            }
        }

        Log.d(TAG,"mTempSearchList:" + mTempSearchList.size());
    }

    /**
     * Moves the container up by ty pixels without animation: 0 shows it fully, and mToolbarHeight
     * hides it.
     */
    public void moveToolbar(int ty) {
        mToolbarContainer.setTranslationY(-ty);
    }

    /** If you want to switch tab at child fragment, call this to change current tab. */
    public interface OnTabSwitch {
        /**
         * Result codes returned by switchTab and finish. In this class only the home finish
         * handler acts on them, and only on HOME_IS_GO_CHILD.
         */
        int OK = 1;
        int HOME_IS_GO_CHILD = 2;
        int HOME_IS_INDIFFERENT = 3;
        /** The tab of this page was tapped again. */
        void onClickPageTab();

        /** The toolbar may need to show again for this page's scroll position. */
        void realignToolbar();

        /**
         * @param changeIndex current index
         * @return value that tell to child fragment for act
         */
        default int switchTab(int changeIndex) {
            return HOME_IS_INDIFFERENT;
        }

        /** Current tab is go back to chats. */
        default int finish() {
            return HOME_IS_INDIFFERENT;
        }
    }

    /**
     * Animates the container back to offset 0, decelerating with factor 2.
     */
    public void showToolbar() {
        mToolbarContainer.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Slides the container up by mToolbarHeight, accelerating with factor 2; the height is 0 until
     * setMainToolbar has run once.
     */
    public void hideToolbar() {
        mToolbarContainer.animate().translationY(-mToolbarHeight)
                .setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Created once and then reused: the tabs' scrolling moves, hides and shows the toolbar through
     * it (HomeFragment$ToolbarScrollHandle).
     */
    public ScrollHandle getScrollHandle() {
        // The handle is given this fragment and the current activity when it is created.
        if (mScrollHandle == null) {
            mScrollHandle = new HomeFragment$ToolbarScrollHandle(this, getActivity());
        }
        return mScrollHandle;
    }

    /**
     * In normal mode this themes the main toolbar, tabs, badges, tab icons and FABs; in
     * multi-delete mode it themes only the white toolbar. The pager is themed in both modes, and
     * the three child pages are themed 1500 ms later.
     */
    public void applyTheme() {
        AlbusMainActivity amActivity = (AlbusMainActivity) getActivity();
        if (!amActivity.isMultiDeleteMode()) {
            amActivity.applyToolbar(mRedToolbar);
            amActivity.applyTabLayout(mTabLayout);
            amActivity.applyTabNotificationsLayout(mTvNotifUpdate, null, mTvNotifChat, mTvNotifGroup, null);
            amActivity.applyTabItemsLayout(mIvTabUpdate, null, mIvTabChat, mIvTabGroup, null);
            amActivity.applyFloatingActionButton(mFabUpdates, null, mFabChats, mFabGroups, null);
        }
        else {
            amActivity.applyToolbarAlternative(mWhiteToolbar);
        }
        amActivity.applyViewPager(mViewPager);


        // Apply the theme on the child fragments a bit later.
        new Handler().postDelayed(new Runnable() {
            // The posted runnable keeps a reference to this fragment until it runs.
            @Override
            public void run() {
                applyUpdates();
                applyChats();
                applyGroups();
            }
        }, 1500);
    }

    /**
     * Does nothing when the adapter has no updates fragment; applyChats and applyGroups follow the
     * same rule.
     */
    public void applyUpdates() {
        UpdatesFragment uf = mAdapter.getFragmentUpdate();
        if (uf == null) {
            return;
        }
        Log.d("onResume", "HomeFragment: applyUpdates() applied");
        uf.applyTheme();
    }

    public void applyChats() {
        ChatListFragment cf = mAdapter.getFragmentChat();
        if (cf == null) {
            return;
        }
        Log.d("onResume", "HomeFragment: applyChats() applied");
        cf.applyTheme();
    }

    public void applyGroups() {
        GroupListFragment gf = mAdapter.getFragmentGroup();
        if (gf == null) {
            return;
        }
        Log.d("onResume", "HomeFragment: applyGroups() applied");
        gf.applyTheme();
    }

    public void applyActiveConv() {

    }

    /**
     * Uses the system display metrics and truncates: at density 2.75, 10 dp gives 27 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Forwards the like to the updates page; does nothing before the adapter or that page exists.
     */
    public void sendLike(int commentId, long topicId, String commentCreatedDate, int pos) {
        if (mAdapter == null) {
            return;
        }
        UpdatesFragment uf = mAdapter.getFragmentUpdate();
        if (uf == null) {
            return;
        }
        uf.sendLike(commentId, topicId, commentCreatedDate, pos);
    }

    /**
     * The drawer opens from the END edge; before the view is created the call is ignored.
     */
    public void openDrawer() {
        if (mDrawerLayout != null)
            mDrawerLayout.openDrawer(Gravity.END);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * Returns false until mDrawerLayout has been found in onCreateView.
     */
    public boolean isDrawerOpened() {
        if (mDrawerLayout != null)
            return mDrawerLayout.isDrawerOpen(Gravity.END);
        else return false;
    }
}
