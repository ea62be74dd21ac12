package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.crop.Crop;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.ChannelMenuDialog;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.fragment.ChatConvListFragment;
import com.dornebex.fragment.GroupConvListFragment;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.media.ImageCache;
import com.dornebex.media.StickerResourceLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.mediaplayer.MediaPlayerBcastReceiver;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageCache;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.util.UIIface;
import com.dornebex.view.CustomImageView;
import com.dornebex.view.PinAudioPlayerView;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.FizzCall;
import com.bradera.base.FizzPlayer;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Group;
import com.bradera.model.Message;
import com.bradera.model.Song;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The conversation screen. The "page" extra picks its fragment: 1 a chat with one user (also a
 * broadcast room with "isBroadcast" and an official channel with "isofficial"), 2 a group. The
 * fragment reads the rest of the intent itself; this activity holds what its rows share (image and
 * message loaders, the audio player, the pinned FizzPlayer bar) and the actions on the whole
 * conversation (menu, mute, leave, clear, block, wallpaper).
 */
public class ChatGroupConvActivity extends BaseThemeActivity implements IBradera, IBradera.IBraderaEventPhoneCall {
    static final String TAG = ChatGroupConvActivity.class.getSimpleName();

    /**
     * Posts UI work on the main thread; the call timer reposts itself here every second.
     */
    static Handler mHandler = new Handler();

    // Dialog ids of chatDialog and WallpaperDialog.
    static final int DIALOG_USER = 9;
    static final int DIALOG_LARGE_FILE = 54;
    static final int DIALOG_WALLPAPER = 81;

    // Request codes of the screens this activity starts.
    static final int REQUEST_GROUP_PROFILE = 2;
    static final int REQUEST_WALLPAPER_PICK = 9162;
    static final int REQUEST_WALLPAPER_CROP = 6709;

    Intent mIntent = null;
    Bradera mBradera = null;
    int mPageFragment = 1;
    User mUser = null;
    Group mGroup = null;
    String mIntentName = null;
    String mFriendNicName = null;
    boolean mIsOfficial = false;
    boolean mIsBroadcast = false;
    boolean mIsNotFriend = false;
    boolean mAmIAdmin = false;
    boolean mIsMute = false;

    ChatConvListFragment mChatFrag = null;
    GroupConvListFragment mGroupFrag = null;
    ChannelMenuDialog mMenuDialog = null;

    ThumbnailLoader mThumbnailLoader = null;
    private LocalImageLoader mLocalImageLoader = null;
    private UserPhotoLoader mUserPhotoLoader = null;
    private StickerResourceLoader mStickerResourceLoader = null;
    private LongMessageWorker mLongMessageWorker = null;
    private AlbusAudioPlayer mAudioPlayer = null;

    private UIIface.MediaPlayerInterface mMPListener = null;
    UIIface.VoiceMediaPlayerInterface mVoiceIface = null;
    private Map mVoiceMPIfaces = new HashMap<>();
    private FizzPlayer.MediaPlayerInterface mFizzPlayerIface = null;
    private MediaPlayerBcastReceiver mNotifReceiver = null;
    CompareSong mCompareSong = new CompareSong();

    PinAudioPlayerView mPinPlayerLayout = null;
    private TextView mTvTitle = null;
    private TextView mTvSubtitle = null;
    private LinearLayout mLlCallBar = null;
    TextView mTvCallTimer = null;
    long mStartTime = 0;
    private Runnable mCallTimer = null;
    private View mFragmentContainer = null;
    private int mEmoPanelHeight = 0;

    private ChatFragmentEvent mChatFragmentEvent = null;
    private OnEventCallback mGroupFragmentEvent = null;
    private UIIface.ChatFragmentEvent mFragmentEvent = null;

    /**
     * Events the chat fragment takes from its host.
     */
    public interface ChatFragmentEvent {
        void onStickerSelected(String stickerJson);
    }

    /**
     * Events the group fragment takes from its host.
     */
    public interface OnEventCallback {
        void onImagePicked(String path);

        void onImageNotPicked();

        void onEmotionStatusChange(String id);

        void OnEmotionPackageChange();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_conv);
        mIntent = getIntent();
        Bundle extras = mIntent.getExtras();
        mPageFragment = extras != null ? extras.getInt("page", 1) : 1;
        mIntentName = mIntent.getStringExtra("name");
        mFriendNicName = mIntent.getStringExtra("username");
        mIsOfficial = mIntent.getBooleanExtra("isofficial", false);
        mIsBroadcast = mIntent.getBooleanExtra("isBroadcast", false);
        mIsNotFriend = mIntent.getBooleanExtra("notfriend", false)
                || (extras != null && extras.getInt("identity") == 62);
        Log.d(TAG, ">>> onCreate page:" + mPageFragment + " " + mIntentName + " official:" + mIsOfficial
                + " broadcast:" + mIsBroadcast + " notfriend:" + mIsNotFriend);

        mBradera = new Bradera(this, this);

        // Same layout direction rule as the other conversation screens.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        } else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        mTvTitle = (TextView) findViewById(R.id.action_bar_title);
        mTvSubtitle = (TextView) findViewById(R.id.action_bar_subtitle);
        findViewById(R.id.ll_action_bar_title).setOnClickListener(new ChatGroupConvActivity$ActionBarTitleClick(this));

        // Loaders shared by the rows of the list: an eighth of the memory class, no disk cache.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
        cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(this) / 8;
        cacheParams.diskCacheEnabled = false;
        mThumbnailLoader = new ThumbnailLoader(this);
        mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
        mLocalImageLoader = new LocalImageLoader(this);
        mLocalImageLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
        mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);
        mUserPhotoLoader.setLoadingImage(R.drawable.default_avatar);
        mStickerResourceLoader = new StickerResourceLoader(this);
        mStickerResourceLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
        LongMessageCache.LongMessageCacheParams messageCacheParams = new LongMessageCache.LongMessageCacheParams("");
        messageCacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(this) / 8;
        messageCacheParams.diskCacheEnabled = false;
        mLongMessageWorker = new LongMessageWorker(this);
        mLongMessageWorker.setLongMessageCache(LongMessageCache.findOrCreateCache(this, messageCacheParams));
        mLongMessageWorker.setLoadingMessage(getString(R.string.long_message_text));
        mAudioPlayer = new AlbusAudioPlayer();

        mPinPlayerLayout = (PinAudioPlayerView) findViewById(R.id.pin_audio_player);
        mPinPlayerLayout.setPinPlayerClose();
        mPinPlayerLayout.setPinPlayerIface(new ChatGroupConvActivity$PinPlayerControls(this));
        mMPListener = new ChatGroupConvActivity$MessageMediaPlayerListener(this);
        mFizzPlayerIface = new ChatGroupConvActivity$FizzPlayerEvents(this);

        mLlCallBar = (LinearLayout) findViewById(R.id.ll_call_bar);
        mTvCallTimer = (TextView) findViewById(R.id.tv_call_timer);
        mLlCallBar.setOnClickListener(new ChatGroupConvActivity$CallBarClick(this));
        mCallTimer = new ChatGroupConvActivity$CallTimerTick(this);
        mFragmentContainer = findViewById(R.id.fl_middle_chats);

        if (mPageFragment == AlbusModelObject.PAGE_GROUP) {
            mGroup = new Group(mIntent.getStringExtra("id").toUpperCase(Locale.US));
            mGroup.setName(mIntentName);
        } else {
            mUser = new User(mIntent.getStringExtra("friendid").toUpperCase(Locale.US));
            mUser.setName(mIntentName);
            mUser.setStatus(mIntent.getStringExtra("status"));
            mUser.setNicName(mFriendNicName);
        }
        setActionBarUI();

        // After a restore the fragment manager has re-created the fragment already.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mPageFragment == AlbusModelObject.PAGE_GROUP) {
                mGroupFrag = GroupConvListFragment.newInstance();
                ft.replace(R.id.fl_middle_chats, mGroupFrag);
            } else {
                mChatFrag = ChatConvListFragment.newInstance(mIsNotFriend);
                ft.replace(R.id.fl_middle_chats, mChatFrag);
            }
            ft.commit();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_middle_chats);
            if (fragment instanceof GroupConvListFragment) mGroupFrag = (GroupConvListFragment) fragment;
            else if (fragment instanceof ChatConvListFragment) mChatFrag = (ChatConvListFragment) fragment;
        }

        setWallpaper();
        setSwipeView(SwipeBackLayout.DragEdge.LEFT, new ChatGroupConvActivity$SwipeBackFinish(this), true);
        ((BraderaMainApp) getApplication()).trackScreen(mPageFragment == AlbusModelObject.PAGE_GROUP ? 6 : 5);
    }

    /**
     * Title and subtitle of the action bar: the name, and under it the status of a user or the
     * member count of a group.
     */
    public void setActionBarUI() {
        String name = getIntent().getStringExtra("name");
        mIntentName = name;
        mTvTitle.setText(name);
        if (mPageFragment == AlbusModelObject.PAGE_GROUP) {
            if (mGroup != null) mGroup.setName(name);
            int members = getIntent().getIntExtra("member", -1);
            mTvSubtitle.setVisibility(members > 0 ? View.VISIBLE : View.GONE);
            if (members > 0) mTvSubtitle.setText(getString(R.string.group_member_count, members));
        } else {
            String status = getIntent().getStringExtra("status");
            mTvSubtitle.setVisibility(status != null && !status.isEmpty() ? View.VISIBLE : View.GONE);
            mTvSubtitle.setText(status);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, ">>> onNewIntent");
        // Opened again on top of itself (the gallery comes back with CLEAR_TOP | SINGLE_TOP): the
        // fragment reads its conversation and what to send from the intent, so it starts over.
        setIntent(intent);
        mIntent = intent;
        recreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBradera.start();
        if (mThumbnailLoader != null) mThumbnailLoader.setExitTasksEarly(false);
        if (mUserPhotoLoader != null) mUserPhotoLoader.start();
        if (FizzPlayer.hasInst()) {
            FizzPlayer.getInst().setMediaPlayerInterface(mFizzPlayerIface);
        } else {
            mPinPlayerLayout.setPinPlayerClose();
        }
        refreshCallBar();
        applyTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mThumbnailLoader != null) mThumbnailLoader.setExitTasksEarly(true);
        mHandler.removeCallbacks(mCallTimer);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
        if (mUserPhotoLoader != null) mUserPhotoLoader.stop();
        if (FizzPlayer.hasInst()) FizzPlayer.getInst().removeMediaPlayerInterface(mFizzPlayerIface);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
        if (mAudioPlayer != null && (mAudioPlayer.getPlaying() || mAudioPlayer.isPaused())) mAudioPlayer.Stop();
        if (mNotifReceiver != null) mNotifReceiver.unregisterReceiver(this);
        mVoiceMPIfaces.clear();
        mVoiceIface = null;
        mChatFragmentEvent = null;
        mGroupFragmentEvent = null;
        mFragmentEvent = null;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_middle_chats);
        // A first back only closes an open panel; closeAttachAndEmoPanel is true when none was open.
        if (fragment instanceof ChatConvListFragment && ((ChatConvListFragment) fragment).mBottomBar != null
                && !((ChatConvListFragment) fragment).mBottomBar.closeAttachAndEmoPanel()) {
            return;
        }
        // The fragment keeps its draft and scroll place before the screen goes.
        if (mFragmentEvent != null) mFragmentEvent.onActivityClosed();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = mFragmentEvent != null && mFragmentEvent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!handled) super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // ---- IBradera

    @Override
    public void onBraderaStarted() {
        Log.d(TAG, ">>> onBraderaStarted");
        if (mPageFragment == AlbusModelObject.PAGE_GROUP) {
            mBradera.isMemberAdministrator(mGroup.getGroupID(), true, CatfishService.getUserPIN(), new ChatGroupConvActivity$IsMemberAdministratorCallback(this));
            mBradera.isGroupNotifMute(mGroup.getGroupID(), new IsMuteCb(this));
        } else if (mIsOfficial) {
            mBradera.getAllChannelFromDB(new ChatGroupConvActivity$FetchAllChannelFromDB(this));
        }
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }

    @Override
    public boolean onPhoneCallStateChanged(int state, String incomingNumber) {
        // A phone call pauses the voice note on screen and the shared player.
        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (mVoiceIface != null) mVoiceIface.voicePause();
            if (mAudioPlayer != null && mAudioPlayer.getPlaying()) mAudioPlayer.Pause();
            if (FizzPlayer.hasInst()) {
                FizzPlayer.getInst().pausePlayer();
                mPinPlayerLayout.setPinPlayingState(false);
            }
        }
        return true;
    }

    static class IsMuteCb implements Callback.IsGroupMute {
        private WeakReference mThisActivityRef;

        IsMuteCb(ChatGroupConvActivity activity) {
            mThisActivityRef = new WeakReference(activity);
        }

        @Override
        public void onGroupMute(boolean isMute) {
            ChatGroupConvActivity activity = (ChatGroupConvActivity) mThisActivityRef.get();
            if (activity == null) return;
            activity.mIsMute = isMute;
            activity.invalidateOptionsMenu();
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
        }
    }

    // ---- menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_group_conv_menu, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem channel = menu.findItem(R.id.action_channel_menu);
        View searchView = MenuItemCompat.getActionView(search);
        EditText etSearch = (EditText) searchView.findViewById(R.id.et_search_chat);
        etSearch.setOnEditorActionListener(new ChatGroupConvActivity$SearchEditorAction(this, etSearch));
        searchView.findViewById(R.id.iv_search_up).setOnClickListener(new ChatGroupConvActivity$SearchUpClick(this, etSearch));
        searchView.findViewById(R.id.iv_search_down).setOnClickListener(new ChatGroupConvActivity$SearchDownClick(this, etSearch));
        MenuItemCompat.setOnActionExpandListener(search, new ChatGroupConvActivity$SearchExpandCollapse(this, etSearch, channel));
        View channelView = MenuItemCompat.getActionView(channel);
        if (channelView != null) channelView.setOnClickListener(new ChatGroupConvActivity$ChannelMenuClick(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean group = mPageFragment == AlbusModelObject.PAGE_GROUP;
        boolean chat = !group && !mIsOfficial && !mIsBroadcast;
        // Search runs in the chat fragment only.
        menu.findItem(R.id.action_search).setVisible(!group);
        menu.findItem(R.id.action_channel_menu).setVisible(mIsOfficial);
        menu.findItem(R.id.action_call).setVisible(chat && !mIsNotFriend);
        menu.findItem(R.id.action_user).setVisible(chat && mIsNotFriend);
        menu.findItem(R.id.action_block).setVisible(chat && !mIsNotFriend);
        menu.findItem(R.id.action_clear_chat).setVisible(!group && !mIsOfficial);
        menu.findItem(R.id.action_save_chat).setVisible(!mIsOfficial);
        menu.findItem(R.id.action_wallpaper).setVisible(!mIsOfficial);
        menu.findItem(R.id.action_mute).setVisible(group).setTitle(mIsMute ? R.string.unmute : R.string.mute);
        menu.findItem(R.id.action_clear_group).setVisible(group);
        menu.findItem(R.id.action_leave_group).setVisible(group);
        menu.findItem(R.id.action_delete_group).setVisible(group && mAmIAdmin);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_call) {
            callFriend();
        } else if (id == R.id.action_user) {
            showUserDialog();
        } else if (id == R.id.action_block) {
            blockFriend(mUser.getId());
        } else if (id == R.id.action_clear_chat) {
            clearUserChat();
        } else if (id == R.id.action_save_chat) {
            if (mGroupFrag != null) mGroupFrag.saveConversation();
            else if (mChatFrag != null) mChatFrag.saveConversation();
        } else if (id == R.id.action_wallpaper) {
            Bundle args = new Bundle();
            args.putInt("dialog", DIALOG_WALLPAPER);
            AlbusDialog.showDialog(DIALOG_WALLPAPER, new WallpaperDialog(this), this, args, getSupportFragmentManager());
        } else if (id == R.id.action_mute) {
            mBradera.groupMuteNotif(mGroup.getGroupID(), !mIsMute, new ChatGroupConvActivity$GroupMuteNotifCallback(this));
        } else if (id == R.id.action_clear_group) {
            clearGroupChats();
        } else if (id == R.id.action_leave_group) {
            leaveGroup();
        } else if (id == R.id.action_delete_group) {
            dropGroup();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The mute request asked for the opposite of the state shown; on success that state holds.
     */
    final void muteHandle(boolean success) {
        if (success) {
            mIsMute = !mIsMute;
            invalidateOptionsMenu();
        }
        AlbusUtils.setToastView(this, getString(success ? (mIsMute ? R.string.group_muted : R.string.group_unmuted) : R.string.failed));
    }

    // ---- shared parts for the rows

    public ThumbnailLoader getThumbnailLoader() {
        return mThumbnailLoader;
    }

    public LocalImageLoader getLocalImageLoader() {
        return mLocalImageLoader;
    }

    public UserPhotoLoader getUserPhotoLoader() {
        return mUserPhotoLoader;
    }

    public StickerResourceLoader getmStickerResourceLoader() {
        return mStickerResourceLoader;
    }

    public LongMessageWorker getLongMessageWorker() {
        return mLongMessageWorker;
    }

    public AlbusAudioPlayer getAudioPlayer() {
        return mAudioPlayer;
    }

    public UIIface.MediaPlayerInterface getMPListener() {
        return mMPListener;
    }

    public ChatConvListFragment getChatFragment() {
        return mChatFrag;
    }

    public GroupConvListFragment getGroupFragment() {
        return mGroupFrag;
    }

    public void setChatFragmentEvent(ChatFragmentEvent event) {
        mChatFragmentEvent = event;
    }

    public void setChatFragmentEvent(OnEventCallback event) {
        mGroupFragmentEvent = event;
    }

    /**
     * The fragment's hooks for permission results, refresh requests and the closing of the screen.
     */
    public void setFragmentEvent(UIIface.ChatFragmentEvent event) {
        mFragmentEvent = event;
    }

    /**
     * A voice note row registers its view under its message sequence; the player finds it there.
     */
    public void setVoiceMPIfaces(Long sequence, UIIface.VoiceMediaPlayerInterface iface) {
        mVoiceMPIfaces.put(sequence, iface);
    }

    final UIIface.VoiceMediaPlayerInterface getVoiceIfaces(long sequence) {
        return (UIIface.VoiceMediaPlayerInterface) mVoiceMPIfaces.get(sequence);
    }

    public void refreshData() {
        if (mFragmentEvent != null) mFragmentEvent.onRefreshData();
        if (mGroupFrag != null) mGroupFrag.refreshData();
        else if (mChatFrag != null) mChatFrag.refreshData();
    }

    // ---- message actions of the rows

    public void streamThumbnailDownload(String slink) {
        if (mGroupFrag != null) mGroupFrag.streamThumbnailDownload(slink);
        else if (mChatFrag != null) mChatFrag.streamThumbnailDownload(slink);
    }

    public void retryUploadMessage(Message msg) {
        if (mGroupFrag != null) mGroupFrag.retryUploadMessage(msg);
        else if (mChatFrag != null) mChatFrag.retryUploadMessage(msg);
    }

    public void downloadChatFile(Message msg) {
        if (mChatFrag != null) mChatFrag.downloadChatFile(msg);
    }

    public void downloadConferenceFile(Message msg) {
        mBradera.groupDownloadConferenceFile(mGroup, msg, new ChatGroupConvActivity$DownloadConferenceFileLog(this));
    }

    public void downloadFizzlink(Message msg) {
        if (mGroupFrag != null) mGroupFrag.downloadFizzlink(msg);
        else if (mChatFrag != null) mChatFrag.downloadFizzlink(msg);
    }

    public void cancelFizzlink(long sequence, String fizzlink) {
        if (mGroupFrag != null) mGroupFrag.cancelFizzlink(sequence, fizzlink);
        else if (mChatFrag != null) mChatFrag.cancelFizzlink(sequence, fizzlink);
    }

    public void showItemLongClickDialog(Message msg) {
        if (mGroupFrag != null) mGroupFrag.showItemLongClickDialog(msg);
        else if (mChatFrag != null) mChatFrag.showItemLongClickDialog(msg);
    }

    public void finishActionMode() {
        if (mGroupFrag != null) mGroupFrag.finishMultiSelect();
        else if (mChatFrag != null) mChatFrag.finishMultiSelect();
    }

    /**
     * A tap on a message: a contact card opens the list of the contacts it carries.
     */
    public void messageActionHandle(Message msg) {
        if (CatfishRESTAPI.MessageType.values()[msg.getType()] != CatfishRESTAPI.MessageType.PERSONCONTACT) return;
        JSONArray contacts = new JSONArray();
        List<User> users = AlbusUtils.getListUsersFromJSON(msg.getText());
        if (users == null && msg.getText().contains(":")) {   // a group's card is "pin:name" (GroupConvLayout.contactLayout)
            users = new ArrayList<>();
            users.add(new User(msg.getText().split(":")[0]));
            users.get(0).setName(msg.getText().substring(msg.getText().indexOf(':') + 1));
        }
        if (users != null) {
            for (User u : users) {
                JSONObject contact = new JSONObject();
                try {
                    contact.put("name", u.getName());
                    contact.put("id", u.getId());
                    contacts.put(contact);
                } catch (JSONException e) {
                }
            }
        }
        Intent intent = new Intent(this, CustomActionBarPageActivity.class);
        intent.putExtra("page", 38);
        intent.putExtra("id", msg.getSender().getId());
        intent.putExtra("name", msg.getSender().getName());
        intent.putExtra("data", contacts.toString());
        startActivity(intent);
    }

    /**
     * Opens a received or sent file: pictures in the image viewer, anything else in the app that
     * takes its type.
     */
    public void handleFileMessage(Message msg) {
        String filepath = msg.getDataFilePath();
        if (msg.getType() == CatfishRESTAPI.MessageType.FIZZLINK_IMAGE.ordinal() || filepath == null || filepath.isEmpty()) {
            filepath = msg.getImageFilePath();
        }
        if (msg.isChannelMessage()) {
            filepath = Utils.getSlinkFromJson(msg.getText(), "filepath");
        }
        if (filepath == null) return;
        File file = new File(filepath);
        String mime = AlbusUtils.getmimetype(Uri.fromFile(file));
        if (mime != null && mime.startsWith("image/")) {
            Intent intent = new Intent(this, ProfilesImageViewerActivity.class);
            intent.putExtra("identity", 21);
            intent.putExtra("image", filepath);
            intent.putExtra("sender", msg.getSender().getName());
            intent.putExtra("room", mIntentName);
            intent.putExtra("slink", msg.getSlink());
            intent.putExtra("slink_uri", msg.getSlink());
            intent.putExtra("id", msg.getSender().getId());
            intent.putExtra("sequence", msg.getSequence());
            intent.putExtra("convkey", mPageFragment == AlbusModelObject.PAGE_GROUP ? mGroup.getGroupID() : CatfishService.getUserPIN() + ":" + mUser.getId());
            intent.putExtra("cache_exist", file.exists());
            startActivity(intent);
            return;
        }
        if (!file.exists()) {
            AlbusUtils.setToastView(this, getString(R.string.file_not_found));
            return;
        }
        Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            AlbusUtils.setToastView(this, getString(R.string.no_app_to_open));
        }
    }

    /**
     * A file too large or too long for chat may go as a fizzlink instead (dialog 54).
     */
    public void showLargeFileDivertionDialog(int vid, String path) {
        Bundle args = new Bundle();
        args.putInt("value", vid);
        args.putInt("dialog", DIALOG_LARGE_FILE);
        AlbusDialog.showDialog(DIALOG_LARGE_FILE, new chatDialog(this, null, path), this, args, getSupportFragmentManager());
    }

    final void launchFizzlinkActivity(String path) {
        Intent intent = new Intent(this, FizzlinkActivity.class);
        intent.putExtra("flpath", path);
        startActivity(intent);
    }

    // ---- keyboard and emoji panel

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void dismissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setEmojiPanelHeight(int height) {
        mEmoPanelHeight = height;
    }

    /**
     * Slides the conversation up by the emoji panel's height as the panel opens.
     */
    public void showEmojiPanelAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, mEmoPanelHeight, 0);
        animation.setDuration(300);
        mFragmentContainer.startAnimation(animation);
    }

    /**
     * The new-sticker note opens the sticker panel of the chat bar.
     */
    public void emojiClickAction() {
        if (mChatFrag == null || mChatFrag.mBottomBar == null) return;
        mChatFrag.hideNewStickerNotif();
        mChatFrag.mBottomBar.showSticker();
    }

    // ---- typing

    public void sendTypingSignal() {
        if (mUser == null || mIsBroadcast || mIsOfficial) return;
        Intent intent = new Intent("com.bradera.intents.action.USER_ONTYPING");
        intent.putExtra("friendpin", mUser.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendTypingDoneSignal() {
        if (mUser == null || mIsBroadcast || mIsOfficial) return;
        Intent intent = new Intent("com.bradera.intents.action.USER_ONTYPING_DONE");
        intent.putExtra("friendpin", mUser.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // ---- group

    public boolean isOpenGroup() {
        // Type 1 is an open group, as SelectFriendsFragment creates it.
        return getIntent().getBooleanExtra("open_group", mGroup != null && mGroup.getType() == 1);
    }

    public boolean amIAdmin() {
        return mAmIAdmin;
    }

    public void leaveGroup() {
        mBradera.leaveGroup(mGroup.getGroupID(), new ChatGroupConvActivity$LeaveGroupCallback(this));
    }

    public void dropGroup() {
        mBradera.dropGroup(mGroup.getGroupID(), new ChatGroupConvActivity$DropGroupCallback(this));
    }

    public void clearGroupChats() {
        mBradera.groupClearConferenceMessages(mGroup.getGroupID(), new ChatGroupConvActivity$ClearGroupChatsCallback(this));
    }

    public void clearUserChat() {
        mBradera.chatDeleteConversation(mUser.getId(), new ChatGroupConvActivity$ClearUserChatCallback(this));
    }

    /**
     * Back to the main screen on the tab of the conversation that was left: 1 chats, 2 groups.
     */
    final void backToHome(int page) {
        Intent intent = new Intent(this, AlbusMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("page", page);
        startActivity(intent);
        finish();
    }

    // ---- friends

    public void addFriend(String id, boolean fromTextMode) {
        mBradera.userRequestAddFriend(id, new ChatGroupConvActivity$RequestAddFriendCallback(this, fromTextMode));
    }

    public void blockFriend(String id) {
        mBradera.userBlockFriend(mIntentName, id, 0L, new ChatGroupConvActivity$BlockFriendCallback(this, mIntentName));
    }

    public void unblockFriend(String id) {
        mBradera.userUnblock(id, new ChatGroupConvActivity$UnblockFriendCallback(this));
    }

    /**
     * Blocks someone who is not a friend yet and drops the conversation with them.
     */
    public void blockPendingfriendFromWhoIsLike(String id, String name, Long sequence, int reason) {
        Log.d(TAG, "blockPendingfriend " + id + " " + name + " " + sequence + " " + reason);
        mBradera.userBlockFriend(name, id, sequence, new ChatGroupConvActivity$BlockPendingFriendCallback(this, id));
    }

    /**
     * Dialog 9 for someone who is not a friend: add, block or unblock.
     */
    final void showUserDialog() {
        mBradera.isUserBlocked(mUser.getId(), new IsBlockedCb(this));
    }

    static class IsBlockedCb implements Callback {
        private WeakReference mThisActivityRef;

        IsBlockedCb(ChatGroupConvActivity activity) {
            mThisActivityRef = new WeakReference(activity);
        }

        @Override
        public void onError() {
            ChatGroupConvActivity activity = (ChatGroupConvActivity) mThisActivityRef.get();
            if (activity != null) activity.showUserDialog(false);
        }

        @Override
        public void onSuccess() {
            ChatGroupConvActivity activity = (ChatGroupConvActivity) mThisActivityRef.get();
            if (activity != null) activity.showUserDialog(true);
        }
    }

    final void showUserDialog(boolean blacklist) {
        Bundle args = new Bundle();
        args.putInt("dialog", DIALOG_USER);
        args.putBoolean("blacklist", blacklist);
        AlbusDialog.showDialog(DIALOG_USER, new chatDialog(this, mUser, null), this, args, getSupportFragmentManager());
    }

    // ---- profiles

    /**
     * A friend's profile opens in full; anyone else in the small profile dialog.
     */
    public void gotoUserProfile(User user) {
        if (user.getId().equals(CatfishService.getUserPIN())) {
            startActivity(new Intent(this, ProfileActivity.class));
            return;
        }
        mBradera.chatFetchFriend(user.getId(), new GotoUserProfileCb(this, this, user));
    }

    final void gotoProfile(User user) {
        Intent intent = new Intent(this, ProfileFriendActivity.class);
        intent.putExtra("id", user.getId());
        intent.putExtra("name", user.getName());
        intent.putExtra("status_seq", user.getStatusSequence());
        intent.putExtra("status_like", user.getStatusLike());
        intent.putExtra("me_like_status", user.isMeLikeThisStatus());
        intent.putExtra("identity", 6);
        // From its own room, the profile's chat button goes back here.
        intent.putExtra("room", user.getId().equals(mUser != null ? mUser.getId() : null));
        startActivity(intent);
    }

    final void gotoGroupProfile(Group group, int page) {
        mBradera.fetchGroup(group.getGroupID(), new GotoGroupProfileCb(this, this, page));
    }

    // ---- official channel

    /**
     * 1 when the channel of this room is among the subscribed ones, else 0.
     */
    final int checkSubcribed() {
        return mIsNotFriend ? 0 : 1;
    }

    /**
     * Fetches the channel's details for its profile dialog, retrying `retry` more times.
     */
    public void getDataChannel(String channel, int retry) {
        mBradera.getInfoChannel(channel, new ChatGroupConvActivity$GetInfoChannelForProfile(this, retry, channel));
    }

    // ---- call

    final void callFriend() {
        if (FizzCall.hasInstance() && !FizzCall.isUserOnGoingCall(mUser.getId())) {
            AlbusUtils.setToastView(this, getString(R.string.call_active));
            return;
        }
        if (!AlbusUtils.isNetworkAvailable(this)) {
            AlbusUtils.setToastView(this, getString(R.string.no_connection));
            return;
        }
        Intent intent = new Intent(this, CallActivity.class);
        intent.putExtra("friendid", mUser.getId());
        intent.putExtra("name", mUser.getName());
        intent.putExtra("status", mUser.getStatus());
        intent.putExtra("call_type", 0);
        startActivity(intent);
    }

    /**
     * While a call with this user goes on, a bar over the chat shows its time and leads back to it.
     */
    final void refreshCallBar() {
        boolean onCall = mUser != null && FizzCall.isUserOnGoingCall(mUser.getId());
        mLlCallBar.setVisibility(onCall ? View.VISIBLE : View.GONE);
        mHandler.removeCallbacks(mCallTimer);
        if (onCall) {
            mStartTime = FizzCall.getInstance().getTimeStampDuration();
            mHandler.post(mCallTimer);
        }
    }

    // ---- wallpaper

    /**
     * The chat background: the user's cropped wallpaper when there is one, else the theme's.
     */
    public void setWallpaper() {
        File f = new File(CatfishPhotoStorage.getThemesStorageDir(this) + "/wp" + CatfishService.getUserPIN() + ".jpg");
        ImageView background = (ImageView) findViewById(R.id.iv_chat_wallpaper);
        if (f.exists()) {
            background.setImageDrawable(new BitmapDrawable(getResources(), f.getAbsolutePath()));
        } else {
            background.setImageDrawable(null);
        }
    }

    public void cropWallpaper() {
        Crop.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        if (requestCode == REQUEST_WALLPAPER_PICK && resultCode == RESULT_OK && data != null) {
            File dir = new File(CatfishPhotoStorage.getThemesStorageDir(this));
            dir.mkdirs();
            Uri output = Uri.fromFile(new File(dir, "wp" + CatfishService.getUserPIN() + ".jpg"));
            new Crop(data.getData()).output(output, false).start(this);
        } else if (requestCode == REQUEST_WALLPAPER_CROP && resultCode == RESULT_OK) {
            setWallpaper();
        } else if (requestCode == REQUEST_GROUP_PROFILE && resultCode == RESULT_OK && data != null) {
            // The group was renamed, left or deleted in its profile.
            if (data.getBooleanExtra("leave", false)) {
                backToHome(2);
            } else if (data.getStringExtra("name") != null) {
                getIntent().putExtra("name", data.getStringExtra("name"));
                setActionBarUI();
            }
        }
    }

    // ---- FizzPlayer

    final void setFizzPlayerPlayAudio(long sequence, boolean fromDialog) {
        if (FizzCall.hasInstance() && FizzCall.getInstance().getState() != CatfishService.BraderaCallState.NONE.ordinal()) {
            AlbusUtils.setToastView(this, getString(R.string.can_not_play_media));
            return;
        }
        if (CatfishService.getServiceInstance().isOnPhoneCall()) {
            AlbusUtils.setToastView(this, getString(R.string.can_not_play_media));
            return;
        }
        IntentFilter filter = new IntentFilter("com.bradera.intents.action.MEDIAPLAYER");
        if (mNotifReceiver != null) mNotifReceiver.unregisterReceiver(this);
        mNotifReceiver = new MediaPlayerBcastReceiver();
        mNotifReceiver.registerReceiver(this, filter);

        String peerId = mPageFragment == AlbusModelObject.PAGE_GROUP ? mGroup.getGroupID() : mUser.getId();
        String roomId = CatfishService.getUserPIN() + ":" + peerId;
        boolean sameRoom = FizzPlayer.getInst().getRoomID().equals(roomId);
        Log.d(TAG, ">>> setFizzPlayerPlayAudio:" + sequence + " " + sameRoom + " " + roomId + " " + fromDialog);
        if (!sameRoom) {
            FizzPlayer.getInst().setChannelPlaylist(mIsOfficial);
            FizzPlayer.getInst().setMediaPlayerInterface(mFizzPlayerIface);
            FizzPlayer.getInst().setRoomID(roomId);
            FizzPlayer.getInst().setRoomName(mIntentName);
            mBradera.FetchMusicFromRoom(101, roomId, new ChatGroupConvActivity$FetchRoomMusicAndPlay(this, sequence));
        } else if (FizzPlayer.getInst().hasVideoTrack() && FizzPlayer.getInst().getCurrentPlayingSeq() == sequence) {
            showPlayerActivity();
        } else {
            FizzPlayer.getInst().playSongBySeq(sequence);
        }
    }

    final void showPlayerActivity() {
        if (FizzPlayer.getInst().hasVideoTrack()) {
            FizzPlayer.getInst().suspendPlayer();
        }
        Intent intent = new Intent(this, MusicPlayerActivity.class);
        intent.putExtra("name", FizzPlayer.getInst().getRoomName());
        startActivity(intent);
    }

    // ---- nested types

    static class CompareSong implements Comparator<Song> {
        CompareSong() {
        }

        public int compare(Song lhs, Song rhs) {
            long lhsSeq = lhs.getMsgSequence();
            long rhsSeq = rhs.getMsgSequence();
            // Ascending by message sequence; compares rather than subtracts, so large longs cannot
            // overflow an int result.
            return lhsSeq > rhsSeq ? 1 : (lhsSeq < rhsSeq ? -1 : 0);
        }

        /**
         * Equal only to the same instance.
         */
        public boolean equals(Object object) {
            return this == object;
        }
    }

    public static class LocalImageLoader extends ThumbnailLoader {
        public LocalImageLoader(Context context) {
            super(context);
        }

        protected Object transformDataKey(Object data) {
            if (data == null) {
                return null;
            }

            String key = String.valueOf(data);
            // Uses contains, not startsWith, so the prefix anywhere leaves the key unchanged.
            if (!key.contains("file://")) {
                key = "file://" + key;
            }

            return key;
        }
    }

    /**
     * Opens the group profile screen once the group is fetched, holding the activity weakly so a
     * pending fetch does not keep a closed screen alive.
     */
    static class GotoGroupProfileCb implements Callback.FetchGroupCallback {
        private WeakReference mThisActivityRef;
        private int mPage = -1;
        final ChatGroupConvActivity chatActivity;

        public GotoGroupProfileCb(ChatGroupConvActivity activity, android.app.Activity parentActivity, int page) {
            this.chatActivity = activity;
            this.mThisActivityRef = new WeakReference(parentActivity);
            this.mPage = page;
        }

        public void onData(Group group, String errMsg) {
            ChatGroupConvActivity parentActivity = (ChatGroupConvActivity)this.mThisActivityRef.get();
            // The activity has already been collected, so the result is dropped.
            if (parentActivity == null) {
                return;
            }

            // A null group starts nothing, and errMsg is not shown.
            if (group != null) {
                Intent intent = new Intent(parentActivity, ProfileGroupActivity.class);
                intent.putExtra("id", group.getGroupID());
                intent.putExtra("name", group.getName());
                intent.putExtra("notes", group.getNotes());
                intent.putExtra("owner", group.getOwner().getId());
                intent.putExtra("image", group.getImagePath());
                // mPage is passed through as "identity"; the result returns with request code 2.
                intent.putExtra("identity", this.mPage);
                this.chatActivity.startActivityForResult(intent, 2);
            }
        }

        public void onError() {
            Log.e(ChatGroupConvActivity.TAG, "Fail Go to group profile");
        }

        public void onSuccess() {
        }
    }

    /**
     * After a friend lookup, opens the full profile for a friend or a NicProfileDialog for anyone
     * else.
     */
    static class GotoUserProfileCb implements Callback.FetchFriendCallback {
        private WeakReference mThisActivityRef;
        private User mIncompleteUser = null;
        final ChatGroupConvActivity chatActivity;

        public GotoUserProfileCb(ChatGroupConvActivity activity, android.app.Activity parentActivity, User incompleteUser) {
            this.chatActivity = activity;
            this.mThisActivityRef = new WeakReference(parentActivity);
            this.mIncompleteUser = incompleteUser;
        }

        /**
         * Same as the three-argument constructor; the boolean is not stored.
         */
        public GotoUserProfileCb(ChatGroupConvActivity activity, android.app.Activity parentActivity, User incompleteUser, boolean dummy) {
            this.chatActivity = activity;
            this.mThisActivityRef = new WeakReference(parentActivity);
            this.mIncompleteUser = incompleteUser;
        }

        public void onData(User user, String userid) {
            ChatGroupConvActivity parentActivity = (ChatGroupConvActivity)this.mThisActivityRef.get();
            if (parentActivity == null) {
                return;
            }

            // A null user means the id is not a friend; userid still identifies whom to show.
            if (user != null) {
                Log.d(ChatGroupConvActivity.TAG, "FRIEND: " + userid + " " + user.getName() + " " + user.getNicName());
                parentActivity.gotoProfile(user);
            } else {
                Log.d(ChatGroupConvActivity.TAG, "NOT A FRIEND: " + userid);
                Bundle bundle = new Bundle();
                bundle.putString("id", userid);
                // Identity 62 or the "notfriend" extra marks the dialog with "room". getExtras() must
                // be non-null, as it is read without a check.
                if (this.chatActivity.mIntent.getExtras().getInt("identity") == 62 || this.chatActivity.mIntent.getExtras().getBoolean("notfriend")) {
                    bundle.putBoolean("room", true);
                }

                android.support.v4.app.FragmentManager fm = this.chatActivity.getSupportFragmentManager();
                NicProfileDialog dialogFrag = NicProfileDialog.newInstance(bundle, fm);
                dialogFrag.show(fm, "tag");
            }

        }

        public void onError() {
            Log.e(ChatGroupConvActivity.TAG, "Fail Go to user profile");
        }

        public void onSuccess() {
        }
    }

    /**
     * Like GotoUserProfileCb, but the not-friend dialog is filled from the incomplete user passed in,
     * not from the callback.
     */
    static class PromoteHandleCb implements Callback.FetchFriendCallback {
        private WeakReference mThisActivityRef;
        private User mIncompleteUser = null;
        final ChatGroupConvActivity chatActivity;

        public PromoteHandleCb(ChatGroupConvActivity activity, android.app.Activity parentActivity, User incompleteUser) {
            this.chatActivity = activity;
            this.mThisActivityRef = new WeakReference(parentActivity);
            this.mIncompleteUser = incompleteUser;
        }

        /**
         * The string argument is only logged here.
         */
        public void onData(User user, String errMsg) {
            ChatGroupConvActivity parentActivity = (ChatGroupConvActivity)this.mThisActivityRef.get();
            if (parentActivity == null) {
                return;
            }

            if (user != null) {
                Log.d(ChatGroupConvActivity.TAG, "Friend: " + errMsg);
                this.chatActivity.gotoProfile(user);
            } else {
                // mIncompleteUser must be non-null when the user is not a friend; its name and id fill
                // the dialog.
                Log.d(ChatGroupConvActivity.TAG, "Not friend " + this.mIncompleteUser.getName() + " " + this.mIncompleteUser.getNicName());
                Bundle bundle = new Bundle();
                bundle.putString("name", this.mIncompleteUser.getName());
                bundle.putString("id", this.mIncompleteUser.getId());
                Log.d(ChatGroupConvActivity.TAG, "username " + this.mIncompleteUser.getNicName());
                NicProfileDialog nicFrag = NicProfileDialog.newInstance(bundle, this.chatActivity.getSupportFragmentManager());
                // The dialog is tagged with the activity TAG.
                nicFrag.show(this.chatActivity.getSupportFragmentManager(), ChatGroupConvActivity.TAG);
            }

        }

        public void onError() {
            Log.e(ChatGroupConvActivity.TAG, "Fail promote handle");
        }

        public void onSuccess() {
        }
    }

    /**
     * Sets up the wallpaper dialog: hidden title, an OK button that crops, and a cancel-side button
     * that removes the current wallpaper.
     */
    static class WallpaperDialog implements AlbusDialogInterface {
        final ChatGroupConvActivity chatActivity;

        WallpaperDialog(ChatGroupConvActivity activity) {
            this.chatActivity = activity;
        }

        public void onCreateDialog(int basicdlgid, DialogFragment dlgfrag, View views, Bundle args, Context context) {
            // Only dialog id 81 is set up; other ids keep their layout defaults.
            if (basicdlgid == 81) {
                TextView title = (TextView)views.findViewById(2131297678);
                TextView okBtn = (TextView)views.findViewById(2131297585);
                TextView cancelBtn = (TextView)views.findViewById(2131297587);
                title.setVisibility(View.GONE);
                okBtn.setText(context.getResources().getText(2131624205));
                okBtn.setOnClickListener(new ChatGroupConvActivity$WallpaperDialog$CropWallpaperClick(this, context, dlgfrag));
                cancelBtn.setText(context.getResources().getText(2131624945));
                cancelBtn.setOnClickListener(new ChatGroupConvActivity$WallpaperDialog$ResetWallpaperClick(this, context, dlgfrag));
            }

        }

        /**
         * Dismiss, cancel and show need no handling.
         */
        public void onDismissDialog(int basicdlgid, DialogFragment dlgfrag, View views, Bundle args) {
        }

        public void onCancelDialog(int basicdlgid, DialogInterface dialog, Context context) {
        }

        public void onShowDialog(int basicdlgid, DialogFragment dlgfrag, View views, Bundle args) {
        }
    }

    static class chatDialog
      implements AlbusDialogInterface
    {
      final ChatGroupConvActivity chatActivity;
      User mUser = null;
      String mFilePath = null;

      public chatDialog(ChatGroupConvActivity activity, User user, String filePath)
      {
        this.chatActivity = activity;
        this.mUser = user;
        this.mFilePath = filePath;
      }

      @Override
      public void onCancelDialog(int dialogId, DialogInterface dialog, Context context) {}

      @Override
      public void onCreateDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle, Context context)
      {
        Log.d(ChatGroupConvActivity.TAG, "chatDialog");
        Button button;
        View.OnClickListener listener;
        // Only dialogs 9 (blacklisted branch) and 54 reach the shared listener assignment after the
        // switch. Every other path returns early, so button and listener are always set when it runs.
        switch (dialogId)
        {
        default:
          return;
        case 68:
          // The handler is registered on AlbusDialog itself, not on a view of this dialog.
          AlbusDialog.setOnAddButtonClicked(new ChatGroupConvActivity$chatDialog$AddContactAsFriend(this));
          return;
        case 9:
          Button hiddenButton = (Button)view.findViewById(2131296352);
          Button secondButton = (Button)view.findViewById(2131296341);
          TextView nameView = (TextView)view.findViewById(2131297678);
          TextView nickNameView = (TextView)view.findViewById(2131297803);
          CustomImageView photoView = (CustomImageView)view.findViewById(2131296432);
          hiddenButton.setText(this.chatActivity.getResources().getString(2131624074));
          secondButton.setText(this.chatActivity.getResources().getString(2131624071));
          nameView.setText(this.chatActivity.mIntentName);
          nickNameView.setText(this.chatActivity.mFriendNicName);
          // 8 is View.GONE, so the button takes no layout space.
          hiddenButton.setVisibility(8);
          // Dialog 9 needs a non-null mUser; its id selects the friend's stored profile photo.
          File photoFile = CatfishPhotoStorage.getFriendProfilePhotoFile(this.chatActivity, this.mUser.getId());
          // With no stored photo file, nothing is loaded into photoView.
          if (photoFile != null)
          {
            String photoUri = "file://" + photoFile.getAbsolutePath();
            this.chatActivity.mThumbnailLoader.loadImage(photoUri, photoView, true);
          }
          // Dialog 9 needs a non-null bundle. A missing "blacklist" key reads as false, so the friend
          // is treated as not blacklisted.
          if (!bundle.getBoolean("blacklist"))
          {
            Button thirdButton = (Button)view.findViewById(2131296355);
            thirdButton.setText(this.chatActivity.getResources().getString(2131624070));
            hiddenButton.setOnClickListener(new ChatGroupConvActivity$chatDialog$DismissClick(this, fragment));
            secondButton.setOnClickListener(new ChatGroupConvActivity$chatDialog$BlockClick(this, fragment));
            thirdButton.setOnClickListener(new ChatGroupConvActivity$chatDialog$AddFriendClick(this, fragment));
            return;
          }
          // Blacklisted friend: only the third button stays, with its own label and action
          button = (Button)view.findViewById(2131296355);
          button.setText(this.chatActivity.getResources().getString(2131624115));
          secondButton.setVisibility(8);
          listener = new ChatGroupConvActivity$chatDialog$UnblockClick(this, fragment);
          break;
        case 54:
          button = (Button)view.findViewById(2131296330);
          listener = new ChatGroupConvActivity$chatDialog$LaunchFizzlinkClick(this, fragment);
          break;
        }
        button.setOnClickListener(listener);
      }

      @Override
      public void onDismissDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle) {}

      @Override
      public void onShowDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle) {}
    }
}
