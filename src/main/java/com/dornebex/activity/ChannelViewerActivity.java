/*
 * Shows one channel's messages either as a swipeable pager or, when the "details" extra selects
 * tag mode, inside a tag list fragment, and plays their audio or video through the shared
 * FizzPlayer. onCreate reads the intent extras and builds the image and long-message loaders and
 * the pinned audio bar. onResume starts Bradera; its onBraderaStarted callback fetches up to
 * mMaxCurrentList messages, and setViewerItems fills mMessages and opens the view at the message
 * the intent named. Upload and download progress signals go to the pager page registered under the
 * message's sequence, or else to the fragment interface. mFizzPlayerIface is attached to the
 * player in onResume and detached in onStop, and its callbacks keep the pin bar and the playing
 * message's voice view in step.
 */
package com.dornebex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dornebex.adapter.ChannelPagerStateAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.ChannelProfileDialog;
import com.dornebex.fragment.ChannelTagListFragment;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.media.ImageCache;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.mediaplayer.MediaPlayerBcastReceiver;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.share.ShareExternal;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageCache;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.util.UIIface;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.PinAudioPlayerView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.FizzCall;
import com.bradera.base.FizzPlayer;
import com.bradera.base.IBradera;
import com.bradera.model.Channel;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.model.Song;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderGeneral;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.dornebex.R;

/**
 * Receives the Bradera connection, signal-progress and phone-call callbacks declared by these
 * interfaces; onCreate passes this instance to the Bradera constructor.
 */
public class ChannelViewerActivity extends BaseThemeActivity implements IBradera, IBradera.IBraderaEventPhoneCall, IBradera.IBraderaUpdateProgress, IBradera.IBraderaUploadDownloadProgress {
    static final String TAG = ChannelViewerActivity.class.getSimpleName();

    /**
     * Values of the "details" intent extra. onCreate picks the layout from it, and only
     * TYPE_VIEW_TAG creates the tag list fragment and hides the info menu item.
     */
    public final static int TYPE_VIEWER = 0;
    public final static int TYPE_VIEW_TAG = 1;

    private Toolbar toolbar;
    private CircleImageView mCivProfile;
    private int mType = TYPE_VIEWER;

    private ChatGroupConvActivity.LocalImageLoader mLocalImageLoader = null;
    private ThumbnailLoader mThumbnailLoader = null;
    private UserPhotoLoader mUserPhotoLoader = null;

    Bradera mBradera = null;
    User mUser = null;
    /**
     * Created empty in onCreate and refilled in place by setViewerItems; this is the list handed
     * to the pager adapter and the tag fragment. getIdxMessage's binary search expects it in
     * ascending sequence order.
     */
    List mMessages = null;
    /**
     * Passed as the limit argument of both fetch calls in getAllData; onCreate sets it to 100.
     */
    private int mMaxCurrentList = 0;

    private ChannelPagerStateAdapter mAdapter;
    private ViewPager mViewPager;

    private Fragment mFrgmnt;
    private String mTag = null;
    /**
     * Starts as a placeholder built from the intent's sequence, timestamp and type. setViewerItems
     * replaces it with the matching list entry, the pager listener updates it on each swipe, and
     * the info menu shares whichever message it holds.
     */
    Message mActiveMessage = null;

    private UIIface.MediaPlayerInterface mMPListener;
    UIIface.VoiceMediaPlayerInterface mVoiceIface;
    /**
     * Voice view interfaces keyed by the boxed Long sequence; getVoiceIfaces passes a long, which
     * autoboxes to the same Long key type.
     */
    private Map mVoiceMPIfaces = new HashMap<>();

    private LongMessageWorker mLongMessageWorker = null;

    /**
     * Keyed by the message sequence as a String. This is why cancelFizzlink and the thumbnail
     * callback build their keys with "" + sequence, since a Long key would never match.
     */
    @SuppressLint("UseSparseArrays")
	Map mPagerIfaces = new HashMap<>();
    /**
     * Fallback receiver for progress updates whose sequence has no registered pager page; set by
     * setFragementIface.
     */
    private UIIface.ChannelViewerIface mFragmentIfaces = null;

    PinAudioPlayerView mPinPlayerLayout = null;
    /**
     * At most one receiver is registered at a time. setFizzPlayerPlayAudio unregisters the
     * previous one before registering a new one, and onDestroy unregisters the last.
     */
    private MediaPlayerBcastReceiver mNotifReceiver;

    /**
     * onResume calls this, so the status bar styling is applied again each time the activity
     * returns to the foreground.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        applyStatusBar();
    }

    /**
     * Runs once the Bradera connection is up. Because onResume calls start(), the message list is
     * fetched again each time the activity returns to the foreground.
     */
    @Override
    public void onBraderaStarted() {
        Log.d(TAG, ">>> onBraderaStarted");
        getAllData();
        mBradera.chatFetchSingleOfficials(mUser.getId(), new FetchOfficial(this));
    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public boolean onUpdateProgressDownloadNUpload(String sequence, int data, int type) {
        return false;
    }

    @Override
    public boolean onHasProgressUploadDownNUpload(Map mmap, Map smap) {
        Log.d(TAG, "... onHasProgressUploadDownNUpload");
        return false;
    }

    /**
     * A ringing call or an answered call pauses the voice view and the shared player, and marks
     * the pin bar as not playing; the idle state and any other value change nothing. The method
     * always returns true.
     */
    @Override
    public boolean onPhoneCallStateChanged(int state, String incomingNumber) {
        Log.d(TAG, "@@@ onPhoneCallStateChanged:" + state + " " + incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // The voice view is paused even when no player instance exists, so its button
                // state cannot stay on play.
                if (mVoiceIface != null) mVoiceIface.voicePause();
                if (FizzPlayer.hasInst()) {
                    FizzPlayer.getInst().pausePlayer();
                    mPinPlayerLayout.setPinPlayingState(false);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onSignalEvent(Signal sgnl) {
        return false;
    }

    /**
     * Routes one progress update. The pager page registered under this sequence gets it, and the
     * fragment interface gets it only when no such page exists. The method always returns false.
     */
    @Override
    public boolean onSignalUpdateProgress(Signal sgnl, String sequence, int data, int type) {
        Log.d(TAG, "... onSignalUpdateProgress:" + data + ", upload state:" + type + " " + sequence + " " + sgnl);
        boolean cont = false;
        if (mPagerIfaces.size() > 0 && mPagerIfaces.containsKey(sequence)) {
            cont = true;
            UIIface.ChannelViewerIface iface = (UIIface.ChannelViewerIface)mPagerIfaces.get(sequence);
            iface.updateProgress(sequence, data, type);
        }
        if (!cont && mFragmentIfaces != null) {
            mFragmentIfaces.updateProgress(sequence, data, type);
        }
        return false;
    }

    /**
     * Bulk form of the progress update: mmap holds the data value and smap the type for each
     * sequence key, and each key is routed like the single-sequence overload. The method always
     * returns false.
     */
    @Override
    public boolean onSignalUpdateProgress(Signal sgnl, Map mmap, Map smap) {
        Log.d(TAG, "... onSignalUpdateProgress:" + sgnl + " " + mmap.size() + " " + smap.size());
        boolean cont = false;
        String key;
        int data, type;
        // The loop walks the larger key set, or smap's when both are the same size. For example,
        // with mmap keys {a,b,c} and smap keys {a,b} it walks mmap, and key c is then dropped by
        // the null check.
        if (mmap.size() > smap.size()) {
            Iterator it = mmap.keySet().iterator();
            while (it.hasNext()) {
                key = (String)it.next();
                Log.d(TAG, "... onSignalUpdateProgress, progress key : " + key);
                // A key missing from either map is skipped, so the (int) casts below never unbox a
                // null.
                if (mmap.get(key) == null || smap.get(key) == null) continue;
                data = (int)mmap.get(key);
                type = (int)smap.get(key);
                // cont is reset for each key, so one key's page match does not keep the next key
                // away from the fragment interface.
                cont = false;
                if (mPagerIfaces.containsKey(key)) {
                    UIIface.ChannelViewerIface iface = (UIIface.ChannelViewerIface)mPagerIfaces.get(key);
                    iface.updateProgress(key, data, type);
                    cont = true;
                }
                if (!cont && mFragmentIfaces != null) {
                    mFragmentIfaces.updateProgress(key, data, type);
                }
            }
        }else {
            Iterator it = smap.keySet().iterator();
            while (it.hasNext()) {
                key = (String)it.next();
                Log.d(TAG, "... onSignalUpdateProgress, state key : " + key);
                if (mmap.get(key) == null || smap.get(key) == null) continue;
                data = (int)mmap.get(key);
                type = (int)smap.get(key);
                cont = false;
                if (mPagerIfaces.containsKey(key)) {
                    UIIface.ChannelViewerIface iface = (UIIface.ChannelViewerIface)mPagerIfaces.get(key);
                    iface.updateProgress(key, data, type);
                    cont = true;
                }
                if (!cont && mFragmentIfaces != null) {
                    mFragmentIfaces.updateProgress(key, data, type);
                }
            }
        }
        return false;
    }

    /**
     * Holds the activity through a WeakReference, so a reply that arrives after the activity is
     * gone does not keep it in memory. Only onData acts: it replaces mUser with the fetched user.
     */
    static class FetchOfficial implements Callback.FetchSingleSuggestionCallback {
        private WeakReference mThisActvRef;
        public FetchOfficial(ChannelViewerActivity act) {
            mThisActvRef = new WeakReference(act);
        }

        @Override
        public void onData(User user) {
            ChannelViewerActivity act = (ChannelViewerActivity) mThisActvRef.get();
            if (act == null) return;
            // Later reads of mUser (title click, profile dialog, the share dialog's nickname
            // check, the room id for playback) see this fetched user rather than the one built
            // from the intent.
            act.mUser = user;
        }

        @Override
        public void onError() {

        }

        @Override
        public void onSuccess() {

        }
    }

    /**
     * Delivers the fetched message page to setViewerItems through a weak activity reference and
     * drops it if the activity is already collected; rows is only logged.
     */
    public static class FetchChannelDataWithLimitCB implements Callback.PrivateFetchMessagesCallback {
        private WeakReference mThisActivityRef;
        public FetchChannelDataWithLimitCB(ChannelViewerActivity act) {
            mThisActivityRef = new WeakReference(act);
        }

        @Override
        public void onData(List items, int rows) {
            ChannelViewerActivity act = (ChannelViewerActivity) mThisActivityRef.get();
            if (act == null) {
                Log.d(TAG, "FetchChannelDataWithLimitCB weak Ref is null");
                return;
            }
            Log.d(TAG, ">>>> FetchChannelDataWithLimitCB size:" + items.size() + " " + rows);
            act.setViewerItems(items);
        }

        @Override
        public void onError() {

        }

        @Override
        public void onSuccess() {

        }
    }

    /**
     * Requests messages from offset 0 up to mMaxCurrentList for this channel. When the intent
     * carried a tag, only messages with that tag are requested. Either reply lands in
     * setViewerItems.
     */
    private void getAllData() {
        if (mTag != null) {
            mBradera.chatFetchMessagesWithLimitTags(mUser.getId(), 0, mMaxCurrentList, mTag, new FetchChannelDataWithLimitCB(this));
        }else {
            mBradera.chatFetchMessagesWithLimit(mUser.getId(), 0, mMaxCurrentList, false, new FetchChannelDataWithLimitCB(this));
        }
    }

    /**
     * On first creation a new tag list fragment is put into the container. After a recreation the
     * fragment manager has already restored it, so it is only looked up by the same container id,
     * which avoids adding a second copy.
     */
    private void prepareTagFragment(Bundle savedInstanceState) {
        if (mType == TYPE_VIEW_TAG) {
            if (savedInstanceState == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                mFrgmnt = ChannelTagListFragment.newInstance();
                ft.replace(2131296584, mFrgmnt);
                ft.commit();
            }else {
                mFrgmnt = (ChannelTagListFragment) getSupportFragmentManager().findFragmentById(2131296584);
            }
        }
    }

    /**
     * Replaces the list contents and positions the view on mActiveMessage. For example, with
     * sequences [10,20,30] and active sequence 20 the view opens at index 1. With active sequence
     * 25 there is no match, so it opens at index 2 and the active message becomes the one with
     * sequence 30.
     */
    final void setViewerItems(List messageless) {
        mMessages.clear();
        mMessages.addAll(messageless);
        // The binary search depends on ascending sequence order; a negative result falls through
        // to the linear scan below, which also covers an unsorted list.
        int indxof = getIdxMessage(mActiveMessage);
        Log.d(TAG, "... Ketemu IDX:" + indxof);
        if (indxof < 0) {
            Log.d(TAG, "COBA PAKE LINIER :D");
            for (int x = 0; x < messageless.size(); x++) {
                Message msg = (Message)messageless.get(x);
                if (msg.getSequence() == mActiveMessage.getSequence()) {
                    indxof = x;
                    break;
                }
            }
        }
        if (indxof < 0) {
            Log.e(TAG, ">>>> setViewerItems: mActiveMessage sequence TIDAK ADA di list !!!");
            indxof = messageless.size() - 1;
            // An empty result leaves the views untouched and keeps the placeholder active message.
            if (indxof < 0) return;
            mActiveMessage = (Message)messageless.get(indxof);
        }
        // Tag mode sets the position before handing over the data; the same mMessages instance is
        // passed each time.
        if (mType == TYPE_VIEW_TAG) {
            ChannelTagListFragment viewer = (ChannelTagListFragment)mFrgmnt;
            viewer.setCurrentPosition(indxof);
            viewer.setData(mMessages);
        }else {
            // Pager mode builds a new adapter on every call, so the refetch on each resume
            // rebuilds the pages. A listener is also added on each call.
            mViewPager = (ViewPager) findViewById(R.id.chat_viewer_pager);
            mAdapter = new ChannelPagerStateAdapter(getSupportFragmentManager(), mMessages, mUser.getName());
            mViewPager.setAdapter(mAdapter);

            // Keeps mActiveMessage as the list's own entry rather than the placeholder, so later
            // shares use full message data.
            mActiveMessage = (Message)messageless.get(indxof);
            mViewPager.setCurrentItem(indxof);
            Log.d(TAG, ">>>> setPager at pos:" + indxof);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "... onPageSelected:" + position);
                    // Keeps the active message in step with the visible page, so the info menu
                    // shares what the user is looking at.
                    mActiveMessage = (Message)mMessages.get(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Opens the channel profile dialog for the current mUser id. mUser is read at click time, so
     * an update from FetchOfficial is picked up. It is attached to the toolbar title and to the
     * toolbar avatar.
     */
    public class onClickToProfile implements View.OnClickListener {
        final ChannelViewerActivity activity;

        public onClickToProfile(ChannelViewerActivity a) {
            activity = a;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("ch_nic", activity.mUser.getId());
            bundle.putBoolean("room", true);
            ChannelProfileDialog.newInstance(bundle).show(activity.getSupportFragmentManager(), "CHANNEL");
        }
    }

    /**
     * setContentView must run before the findViewById calls below. The Bradera client is only
     * created here; onResume starts it, and that start triggers the first data fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Expects the launching intent to carry extras, since bundle is dereferenced here without
        // a check; a missing "details" value selects TYPE_VIEWER.
        mType = bundle.getInt("details", TYPE_VIEWER);
        if (mType == TYPE_VIEWER) {
            setContentView(R.layout.channel_view_activity);
        }else {
            setContentView(R.layout.channel_view_tag_activity);
            prepareTagFragment(savedInstanceState);
        }
        mBradera = new Bradera(this, this, new SignalBinderGeneral());
        // When Utils.hasKitKat is true, the layout direction follows the configured locale;
        // otherwise, when Utils.hasJellyBeanMR1 is true, it is set from Locale.ENGLISH.
        if (Utils.hasKitKat()) {
            getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        }else if (Utils.hasJellyBeanMR1()) {
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
        final int memClass = Utils.getMemoryClass(this);
        // Gives the memory cache one eighth of the memory class in bytes. For example, a memory
        // class of 64 gives 1024*1024*64/8 = 8,388,608 bytes. The disk cache is turned off.
        final int cacheSize = 1024 * 1024 * memClass / 8;
        cacheParams.memCacheSize = cacheSize;
        cacheParams.diskCacheEnabled = false;
        mThumbnailLoader = new ThumbnailLoader(this);
        // The thumbnail loader and the local image loader both call findOrCreateCache with the
        // same params object.
        mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

        mLocalImageLoader = new ChatGroupConvActivity.LocalImageLoader(this);
        mLocalImageLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

        mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);
        mUserPhotoLoader.setLoadingImage(R.drawable.default_avatar);

        LongMessageCache.LongMessageCacheParams cacheParams1 = new LongMessageCache.LongMessageCacheParams("");
        final int memClass1 = Utils.getMemoryClass(this);
        // The long-message cache uses the same one-eighth sizing as the image cache, also without
        // a disk cache.
        final int cacheSize1 = 1024 * 1024 * memClass1 / 8;
        cacheParams1.memCacheSize = cacheSize1;
        cacheParams1.diskCacheEnabled = false;
        mLongMessageWorker = new LongMessageWorker(this);
        mLongMessageWorker.setLongMessageCache(LongMessageCache.findOrCreateCache(this, cacheParams1));
        mLongMessageWorker.setLoadingMessage(getString(R.string.long_message_text));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        final Configuration conf = getResources().getConfiguration();
        // A forward arrow is used for right-to-left layouts when Utils.hasKitKat is true; every
        // other case gets the back arrow.
        actionBar.setHomeAsUpIndicator(Utils.hasKitKat() && conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.drawable.ic_arrow_forward_black_24dp : R.drawable.ic_arrow_back_black_24dp);
        View custom = getLayoutInflater().inflate(R.layout.action_bar_view, null);
        TextView textView = (TextView)custom.findViewById(R.id.action_bar_title);
        textView.setTextColor(getResources().getColor(R.color.white_1000));
        actionBar.setCustomView(custom);

        String id = bundle.getString("id", null);
        String name = bundle.getString("name", null);
        mTag = bundle.getString("tag", null);
        Log.d(TAG, ">>> onCreate : " + id + " " + mType + " " + mTag);
        // Fixed fetch limit used by getAllData on every resume.
        mMaxCurrentList = 100;
        mUser = new User(id, name);

        // Placeholder identified only by sequence (plus timestamp and type) from the extras.
        // setViewerItems matches it against fetched messages by sequence alone.
        mActiveMessage = new Message(id);
        mActiveMessage.setSequence(bundle.getLong("sequence"));
        mActiveMessage.setTimeStamp(bundle.getLong("timestamp"));
        mActiveMessage.setDataType(bundle.getInt("type"));

        mMessages = new ArrayList();

        // Without a tag the title shows the channel name and opens the profile; with a tag it
        // shows the tag and is not clickable.
        if (mTag == null) {
            textView.setText(mUser.getName());
            textView.setOnClickListener(new onClickToProfile(this));
        }else {
            textView.setText(mTag);
        }

        mPinPlayerLayout = (PinAudioPlayerView)findViewById(R.id.pin_audio_player);
        // The pin bar starts closed; onFizzPlayerSongInfo later fills it and onFizzPlayerDestroy
        // closes it again.
        mPinPlayerLayout.setPinPlayerClose();
        mPinPlayerLayout.setPinPlayerIface(new UIIface.PinPlayerIface() {
            @Override
            public void onPrev() {
                Log.d(TAG, "... onPrev():");
                if (FizzPlayer.hasInst()) FizzPlayer.getInst().playPrevious();
            }

            @Override
            public void onPlay() {
                Log.d(TAG, "... onPlay():");
                // Play resumes by replaying the player's current index rather than calling a
                // separate resume.
                if (FizzPlayer.hasInst()) FizzPlayer.getInst().playSong(FizzPlayer.getInst().getCurrentPlayingIndex());
            }

            @Override
            public void onPause() {
                Log.d(TAG, "... onPause():");
                // Pausing also pauses the voice view of the playing message, so the page's own
                // controls match the pin bar.
                if (mVoiceIface != null) {
                    mVoiceIface.voicePause();
                }
                if (FizzPlayer.hasInst()) {
                    FizzPlayer.getInst().pausePlayer();
                }
            }

            @Override
            public void onNext() {
                Log.d(TAG, "... onNext():");
                if (FizzPlayer.hasInst()) FizzPlayer.getInst().playNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "... onClose():");
                // Pauses before stopping and destroying the player instance.
                if (FizzPlayer.hasInst()) {
                    FizzPlayer.getInst().pausePlayer();
                    FizzPlayer.getInst().stopNDestroyPlayer();
                }
            }

            @Override
            public void onClickInfo() {
                Log.d(TAG, "... onClickInfo():");
                showPlayerActivity();
            }
        });

        // Handed to each page through getMPListener. Pages identify themselves by message
        // sequence, and each method below compares that sequence with the player's current one.
        mMPListener = new UIIface.MediaPlayerInterface() {
            @Override
            public void onPlayerCreated(UIIface.VoiceMediaPlayerInterface iface, long sequence) {
                Log.d(TAG, "... onPlayerCreated:" + sequence);
                if (FizzPlayer.hasInst()) {
                    if (sequence == FizzPlayer.getInst().getCurrentPlayingSeq()) {
                        mVoiceIface = iface;
                    }
                }
            }

            @Override
            public void mediaPlay(String filePath, boolean network, long sequence, boolean video) {
                Log.d(TAG, "... mediaPlay:" + filePath + " " + network + " " + sequence + " " + video);
                ((BraderaMainApp) getApplication()).TrackEvent(9, 6, 47, mUser.getId());
                setFizzPlayerPlayAudio(sequence, video);
                mPinPlayerLayout.setPinPlayingState(false);
            }

            // Returns 0 when no player instance exists; the sequence is only logged.
            @Override
            public int getMpCurrentPosition(long sequence) {
                int time = 0;
                if (FizzPlayer.hasInst()) {
                    time = FizzPlayer.getInst().getPlayerCurrentPosition();
                }
                Log.d(TAG, "... getMpCurrentPosition:" + time + " " + sequence);
                return time;
            }

            @Override
            public int getMpDuration(long sequence) {
                int time = 0;
                if (FizzPlayer.hasInst()) {
                    time = FizzPlayer.getInst().getPlayerDuration();
                }
                Log.d(TAG, "... getMpDuration:" + time + " " + sequence);
                return time;
            }

            @Override
            public void onStopSeekbarTracking(int seekPos, long sequence) {
                Log.d(TAG, "... onStopSeekbarTracking:" + seekPos + " " + sequence);
                if (FizzPlayer.hasInst()) {
                    // A seek from a page whose message is not the one playing is ignored.
                    if (FizzPlayer.getInst().getCurrentPlayingSeq() != sequence) return;
                }
                if (FizzPlayer.hasInst()) FizzPlayer.getInst().updateSeekPosition(seekPos);
            }

            @Override
            public void mediaPause(long sequence) {
                Log.d(TAG, "... mediaPause:" + sequence);
                // A pause request from a page whose message is not playing returns before touching
                // the player or the pin bar.
                if (FizzPlayer.hasInst()) {
                    if (FizzPlayer.getInst().getCurrentPlayingSeq() != sequence) return;
                }
                if (FizzPlayer.hasInst()) FizzPlayer.getInst().pausePlayer();
                mPinPlayerLayout.setPinPlayingState(false);
            }

            @Override
            public boolean isMediaActive(long sequence) {
                // True only when a player instance exists and its current sequence equals this
                // one.
                boolean isPla = false;
                if (FizzPlayer.hasInst()) isPla = FizzPlayer.getInst().getCurrentPlayingSeq() == sequence;
                return isPla;
            }
        };
        ((BraderaMainApp) getApplication()).trackScreen(9);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.channel_view_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs each time the menu is prepared, so the avatar view is looked up again, the channel
     * photo reloaded, and a new click listener attached.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem profile = menu.findItem(R.id.action_bar_profile_view);
        MenuItem item = menu.findItem(R.id.action_info);
        View view = MenuItemCompat.getActionView(profile);
        mCivProfile = (CircleImageView)view.findViewById(R.id.profile_image);
        if (mType == TYPE_VIEW_TAG) {
            item.setVisible(false);
        }

        if (mUserPhotoLoader != null) mUserPhotoLoader.loadFriendPhoto(mUser.getId(), mCivProfile);
        mCivProfile.setOnClickListener(new onClickToProfile(this));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            // Opens the share chooser for mActiveMessage; the dialog keeps that message reference
            // from this moment.
            case R.id.action_info:
                Bundle bundle = new Bundle();
                bundle.putInt("dialog", 100);
                AlbusDialog.showDialog(300, new ChannelViewDialog(this, mActiveMessage), this, bundle, getSupportFragmentManager());
                break;
        }

        return true;
    }

    /**
     * Builds the share chooser for one message. Both options need a channel nickname: they use
     * mUser's nickname when it is set, and otherwise fetch the channel profile and use its user
     * name.
     */
    class ChannelViewDialog implements AlbusDialogInterface {
        final ChannelViewerActivity activity;
        Message mMsg;
        public ChannelViewDialog(ChannelViewerActivity a, Message m) {
            activity = a;
            mMsg = m;
        }

        /**
         * Reads the type of the dialog's own message, mMsg, as an ordinal index into MessageType.
         */
        private boolean isFizzlinkType(Message msg) {
            CatfishRESTAPI.MessageType mt = CatfishRESTAPI.MessageType.values()[mMsg.getType()];
            if (mt == CatfishRESTAPI.MessageType.SHARE_SLINK) {
                return true;
            }
            return false;
        }

        @Override
        public void onCreateDialog(int dialog, final DialogFragment fragment, View view, Bundle bundle, final Context context) {
            // Only dialog id 300 is configured; any other id leaves the view as inflated.
            if (dialog == 300) {
                TextView title = (TextView) view.findViewById(R.id.dialog_title);
                TextView share_internal = (TextView) view.findViewById(R.id.dialog_internal);
                TextView share_external = (TextView) view.findViewById(R.id.dialog_external);
                title.setVisibility(View.VISIBLE);
                share_internal.setVisibility(View.VISIBLE);
                share_external.setVisibility(View.VISIBLE);
                // The chooser's title and its two rows, which other cases fill, stay out of this dialog.
                view.findViewById(R.id.tv_name_058e).setVisibility(View.GONE);
                view.findViewById(R.id.tv_chooser1).setVisibility(View.GONE);
                view.findViewById(R.id.tv_chooser2).setVisibility(View.GONE);

                if (isFizzlinkType(mMsg)) {
                    share_external.setVisibility(View.VISIBLE);
                }

                title.setText(R.string.share);
                share_internal.setText(activity.getResources().getString(R.string.chat_internal));
                share_external.setText(activity.getResources().getString(R.string.chat_external));

                share_internal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.dismiss();
                        Log.d(ChannelViewerActivity.TAG, "share_internal channel:" + activity.mUser.getNicName());
                        // A null or empty nickname triggers a profile fetch, and the share starts
                        // only from its onData; an error leaves nothing shared after the dialog is
                        // dismissed.
                        if (activity.mUser.getNicName() == null || activity.mUser.getNicName().isEmpty()) {
                            activity.mBradera.getChannelProfile(activity.mUser.getId(), new Callback.FetchProfileChannelCallback() {
                                @Override
                                public void onData(Channel channel) {
                                    Log.d(ChannelViewerActivity.TAG, "******* onData getChannelProfile:" + channel.getUserNameProfile());
                                    // Opens the in-app send screen with the message's sequence,
                                    // link URI and sender id, plus text built with false as the
                                    // last argument, unlike the external share which passes true.
                                    Intent intent = new Intent(activity, SendsToActivity.class);
                                    intent.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
                                    intent.putExtra("identity", 73);
                                    intent.putExtra("isofficial", true);
                                    intent.putExtra("sequence", mMsg.getSequence());
                                    intent.putExtra("slink_uri", mMsg.getSlink());
                                    intent.putExtra("id", mMsg.getSender().getId());
                                    intent.putExtra(Intent.EXTRA_TEXT, ShareExternal.buildChannelMessageShareExternal(context, mMsg, channel.getUserNameProfile(), false));
                                    activity.startActivity(intent);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.d(ChannelViewerActivity.TAG, "******* onSuccess");
                                }

                                @Override
                                public void onError() {
                                    Log.d(ChannelViewerActivity.TAG, "******* onError");
                                }
                            });
                        }else {
                            Intent intent = new Intent(activity, SendsToActivity.class);
                            intent.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
                            intent.putExtra("identity", 73);
                            intent.putExtra("isofficial", true);
                            intent.putExtra("sequence", mMsg.getSequence());
                            intent.putExtra("slink_uri", mMsg.getSlink());
                            intent.putExtra("id", mMsg.getSender().getId());
                            intent.putExtra(Intent.EXTRA_TEXT, ShareExternal.buildChannelMessageShareExternal(context, mMsg, activity.mUser.getNicName(), false));
                            activity.startActivity(intent);
                        }
                    }
                });

                share_external.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.dismiss();
                        Log.d(ChannelViewerActivity.TAG, "share_external Channel:" + activity.mUser.getNicName());
                        if (activity.mUser.getNicName() == null || activity.mUser.getNicName().isEmpty()) {
                            activity.mBradera.getChannelProfile(activity.mUser.getId(), new Callback.FetchProfileChannelCallback() {
                                @Override
                                public void onData(Channel channel) {
                                    Log.d(ChannelViewerActivity.TAG, "******* onData getChannelProfile:" + channel.getUserNameProfile());
                                    // Builds the text with true as the last argument and hands it
                                    // to the plain-text external share.
                                    String share = ShareExternal.buildChannelMessageShareExternal(context, mMsg, channel.getUserNameProfile(), true);
                                    ShareExternal.shareExternalPlainText(share, activity);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.d(ChannelViewerActivity.TAG, "******* onSuccess");
                                }

                                @Override
                                public void onError() {
                                    Log.d(ChannelViewerActivity.TAG, "******* onError");
                                }
                            });
                        }else {
                            String share = ShareExternal.buildChannelMessageShareExternal(context, mMsg, activity.mUser.getNicName(), true);
                            ShareExternal.shareExternalPlainText(share, activity);
                        }
                    }
                });
            }
        }

        @Override
        public void onDismissDialog(int dialog, DialogFragment fragment, View view, Bundle bundle) {

        }

        @Override
        public void onShowDialog(int dialog, DialogFragment fragment, View view, Bundle bundle) {

        }

        @Override
        public void onCancelDialog(int dialog, DialogInterface dialogInterface, Context context) {

        }
    }

    /**
     * Returns the same launching extras that onCreate read.
     */
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    public ChatGroupConvActivity.LocalImageLoader getLocalImageLoader() {
        return this.mLocalImageLoader;
    }

    public LongMessageWorker getLongMessageWorker() {
        return mLongMessageWorker;
    }

    public UIIface.MediaPlayerInterface getMPListener() {
        return mMPListener;
    }

    public ThumbnailLoader getThumbnailLoader() {
        return mThumbnailLoader;
    }

    /**
     * Returns the current mUser, which may already be the one replaced by FetchOfficial.
     */
    public User getUser_2() {
        return mUser;
    }

    public UserPhotoLoader getUserPhotoLoader() {
        return this.mUserPhotoLoader;
    }

    public Fragment getFragment() {
        return mFrgmnt;
    }

    /**
     * Before requesting the download, an existing local file whose length differs from the link's
     * data size is deleted. For example, a 524,288-byte file for a 1,048,576-byte link is removed,
     * while a file of matching size is kept.
     */
    public void downloadFizzlink(Message msg) {
        Log.d(TAG, "... downloadFizzlink :" + msg.getText());
        Fizzlink link = msg.getFizzlink();
        if (link != null) {
            long fizz = link.getDataSize();
            String file_path = link.getFilePath();
            Log.d(TAG, "... downloadFizzlink fizz:" + fizz + " " + file_path);
            if (file_path != null && (!file_path.isEmpty())) {
                File fp = new File(file_path);
                if (fp.exists()) {
                    if (fp.length() != fizz) {
                        Log.d(TAG, "File size berbeda:" + fp.length() + " " + fizz);
                        fp.delete();
                    }
                }
            }
        }

        ((BraderaMainApp) getApplication()).TrackEvent(9, 6, 49, msg.getSender().getId());
        mBradera.fizzlinkDownload(msg, null, CatfishService.NotifDownload.ON_CHAT);
    }

    /**
     * Sends a local broadcast carrying the sequence, then refreshes the page registered under that
     * sequence as a String key.
     */
    public void cancelFizzlink(long sequence, String message) {
        Intent intent = new Intent("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD");
        intent.putExtra("sequence", sequence);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (mPagerIfaces.size() > 0) {
            ((UIIface.ChannelViewerIface)mPagerIfaces.get(""+sequence)).refreshView();
        }
    }

    public List getMessagesList() {
        return this.mMessages;
    }

    /**
     * Returns the binary-search result: an index when found, or a negative value when the list is
     * null, empty or has no matching sequence. Callers treat any negative value as not found.
     */
    private int getIdxMessage(Message msg) {
        int indxof = -1;
        if (mMessages != null && mMessages.size() > 0) {
            indxof = Collections.binarySearch(mMessages, msg, mCompareMessageSeq);
        }
        return indxof;
    }

    /**
     * Orders messages by sequence using the sign of the comparison rather than a subtraction,
     * because casting a difference of two longs to int can flip its sign for far-apart values.
     */
    static class CompareMessageSeq implements Comparator<Message> {
        @Override
        public int compare(Message o1, Message o2) {
            long x1 = o1.getSequence();
            long x2 = o2.getSequence();
            int sgn = x1 > x2 ? 1 : (x1 < x2 ? -1 : 0);
            return sgn;
        }

        @Override
        public boolean equals(Object object) {
            // Two comparators are equal only when they are the same instance.
            return this == object;
        }
    }
    private CompareMessageSeq mCompareMessageSeq = new CompareMessageSeq();

    /**
     * Sorts the room playlist by the message sequence of each song, so the play order follows
     * message order.
     */
    static class CompareSong implements Comparator<Song> {
        @Override
        public int compare(Song o1, Song o2) {
            long x1 = o1.getMsgSequence();
            long x2 = o2.getMsgSequence();
            int sgn = x1 > x2 ? 1 : (x1 < x2 ? -1 : 0);
            return sgn;
        }

        @Override
        public boolean equals(Object object) {
            return this == object;
        }
    }
    CompareSong mCompareSong = new CompareSong();

    /**
     * Does nothing unless the sequence is positive, the link string is non-null and the list
     * exists. It then finds the message by sequence (binary search, then a linear scan) and starts
     * its download.
     */
    private void optVideoPendingProcess(long sequence, String fizzlink) {
        if (sequence > 0 && fizzlink != null && mMessages != null) {
            Message msg = new Message();
            msg.setSequence(sequence);
            int indxof = getIdxMessage(msg);
            Message message = null;
            Log.d(TAG, "... Ketemu IDX:" + indxof);
            if (indxof < 0) {
                Log.d(TAG, "COBA PAKE LINIER :D");
                for (int y = 0; y < mMessages.size(); y++) {
                    Message sss = (Message)mMessages.get(y);
                    if (sss.getSequence() == msg.getSequence()) {
                        message = sss;
                        break;
                    }
                }
            }else {
                message = (Message)mMessages.get(indxof);
            }
            if (message != null) {
                Log.d(TAG, "... message download:" + message.getText() + " " + message.getSequence());
                downloadFizzlink(message);
            }else {
                Log.d(TAG, "... message download NOT FOUND!!!! :(");
            }
        }
    }

    /**
     * Only request code 40 with result code 1 is handled. The value read into timestamp comes from
     * the "idsequence" extra and is passed to optVideoPendingProcess as the sequence.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(ChannelViewerActivity): " + requestCode + " " + resultCode);
        switch (requestCode) {
            case 40:
                switch (resultCode) {
                    case 1:
                        long timestamp = data.getLongExtra("idsequence", 0);
                        String fizzlinks = data.getStringExtra("fizzlink");
                        Log.d(TAG, "onActivityResult AlbusModelObject.VIDEO_ACTION_DOWNLOAD: " + timestamp + " " + fizzlinks);
                        optVideoPendingProcess(timestamp, fizzlinks);
                        break;
                }
                break;
        }
    }

    /**
     * Starting Bradera here leads to onBraderaStarted and a fresh fetch. An existing player is
     * re-bound to this activity's callbacks; without one, the pin player stays closed.
     */
    @Override
    public void onResume() {
        Log.d(TAG, ">>> onResume");
        super.onResume();
        mBradera.start();
        if (mThumbnailLoader != null) mThumbnailLoader.setExitTasksEarly(false);
        if (mUserPhotoLoader != null) mUserPhotoLoader.start();

        Log.d(TAG, "... FizzPlayer.hasInst():" + FizzPlayer.hasInst());
        if (FizzPlayer.hasInst()) {
            boolean playing = FizzPlayer.getInst().isPlayerPlaying();
            Log.d(TAG, "... FizzPlayer.hasInst() YES, Playing:" + playing);
            FizzPlayer.getInst().setMediaPlayerInterface(mFizzPlayerIface);
        }else {
            mPinPlayerLayout.setPinPlayerClose();
        }

        applyTheme();
    }

    /**
     * Lets the thumbnail loader stop work early while paused; onResume sets the flag back to
     * false.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (mThumbnailLoader != null) mThumbnailLoader.setExitTasksEarly(true);
    }

    /**
     * Finishes the Bradera client and stops the photo loader, then detaches mFizzPlayerIface,
     * which onResume attaches again.
     */
    @Override
    public void onStop() {
        Log.d(TAG, ">>> onStop");
        super.onStop();
        mBradera.finish();
        if (mUserPhotoLoader != null) mUserPhotoLoader.stop();

        Log.d(TAG, "... FizzPlayer.hasInst():" + FizzPlayer.hasInst());
        if (FizzPlayer.hasInst()) {
            FizzPlayer.getInst().removeMediaPlayerInterface(mFizzPlayerIface);
        }
    }

    /**
     * Clears the interface maps and the message list after shutting down Bradera.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, ">>> onDestroy");
        super.onDestroy();
        mBradera.destroy();
        if (mNotifReceiver != null) mNotifReceiver.unregisterReceiver(this);
        mThumbnailLoader = null;
        mFragmentIfaces = null;
        mPagerIfaces = null;
        mVoiceMPIfaces = null;
        mVoiceIface = null;
        if (mMessages != null) {
            mMessages.clear();
            mMessages = null;
        }
    }

    /**
     * Finishes directly instead of delegating to the default back handling.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "... onBackPressed:");
        finish();
    }

    /**
     * Returns the voice interface a page registered for this sequence, or null when none exists.
     */
    final UIIface.VoiceMediaPlayerInterface getVoiceIfaces(long sequence) {
        if (mVoiceMPIfaces.containsKey(sequence))
            return (UIIface.VoiceMediaPlayerInterface)mVoiceMPIfaces.get(sequence);
        return null;
    }

    /**
     * Replaces any earlier fragment interface; only one is kept.
     */
    public void setFragementIface(UIIface.ChannelViewerIface iface) {
        mFragmentIfaces = iface;
    }

    /**
     * A page registering the same sequence again replaces the earlier entry.
     */
    public void setPagerIface(String sequence, UIIface.ChannelViewerIface iface) {
        mPagerIfaces.put(sequence, iface);
    }

    /**
     * Keeps one interface per sequence; a later registration for the same sequence replaces the
     * earlier one.
     */
    public void setVoiceMPIfaces(Long sequence, UIIface.VoiceMediaPlayerInterface iface) {
        if (mVoiceMPIfaces.containsKey(sequence)) {
            mVoiceMPIfaces.remove(sequence);
        }
        mVoiceMPIfaces.put(sequence, iface);
    }

    /**
     * Requests the stream's thumbnail; on status 1 the page registered under this sequence, as a
     * String key, is refreshed so it can show the thumbnail. Other statuses and the error callback
     * do nothing.
     */
    public void streamThumbnailDownload(String streamID, long sequence) {
        mBradera.getStreamThumbnailDownload(streamID, new Callback.StreamHasThumbnailCallback() {
            @Override
            public void onStreamHasThumbnail(String s, int status) {
                if (status == 1) {
                    Log.d(TAG, "... streamThumbnailDownloadd ready:" + s);
                    if (mPagerIfaces.size() > 0) {
                        ((UIIface.ChannelViewerIface)(mPagerIfaces.get("" + sequence))).refreshView();
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {

            }
        });
        Log.d(TAG, "... streamThumbnailDownloadd");
    }

    /**
     * Playback is refused with a toast while an in-app call is in any state other than NONE, or
     * while a phone call is active.
     */
    final void setFizzPlayerPlayAudio(long sequence, boolean channel) {
        if (FizzCall.hasInstance() && FizzCall.getInstance().getState() != CatfishService.BraderaCallState.NONE.ordinal()) {
            Log.v(TAG, "**** Lagi call");
            AlbusUtils.setToastView(this, getString(R.string.can_not_play_media));
            return;
        }
        if (CatfishService.getServiceInstance().isOnPhoneCall()) {
            Log.v(TAG, "**** Lagi phone call");
            AlbusUtils.setToastView(this, getString(R.string.can_not_play_media));
            return;
        }

        IntentFilter filter = new IntentFilter("com.bradera.intents.action.MEDIAPLAYER");
        // The previous receiver is unregistered first, so repeated plays do not leave several
        // receivers registered.
        if (mNotifReceiver != null) mNotifReceiver.unregisterReceiver(this);
        mNotifReceiver = new MediaPlayerBcastReceiver();
        mNotifReceiver.registerReceiver(this, filter);

        String pin = CatfishService.getUserPIN();
        // Room ids join the user PIN and the channel id with a colon; for example, PIN "abc" and
        // channel "42" give "abc:42".
        String roomId = pin + ":" + mUser.getId();
        String name = mUser.getName();

        boolean sameRoom = FizzPlayer.getInst().getRoomID().equals(roomId);
        Log.d(TAG, ">>> setFizzPlayerPlayAudio:" + sequence + " " + sameRoom + " " + roomId);

        // A different room replaces the player's playlist. The room's music is fetched, sorted,
        // and then playback starts from the tapped sequence once the list arrives.
        if (!sameRoom) {
            FizzPlayer.getInst().setChannelPlaylist(true);
            FizzPlayer.getInst().setMediaPlayerInterface(mFizzPlayerIface);
            FizzPlayer.getInst().setRoomID(roomId);
            FizzPlayer.getInst().setRoomName(name);
            Log.d(TAG, ">>> from room:" + sequence + " " + 101 + " " + roomId);
            mBradera.FetchMusicFromRoom(101, roomId, new Callback.PrivateFetchMusicCallback() {
                @Override
                public void onData(List list) {
                    Log.d(TAG, "... getMusicList:" + list.size());
                    // Sorting by message sequence must happen before setPlaylist, so next and
                    // previous follow message order.
                    Collections.sort(list, mCompareSong);
                    FizzPlayer.getInst().setPlaylist(list);
                    FizzPlayer.getInst().playSongBySeq(sequence);
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        }else {
            // In the same room, tapping the video already playing opens the full player instead of
            // restarting it; any other sequence simply plays.
            if (FizzPlayer.getInst().hasVideoTrack()) {
                if (FizzPlayer.getInst().getCurrentPlayingSeq() == sequence) {
                    Log.d(TAG, "... setFizzPlayerPlayAudio:" + sequence + " VIDEO, OPEN PLAYER.");
                    showPlayerActivity();
                }else {
                    FizzPlayer.getInst().playSongBySeq(sequence);
                }
            }else {
                FizzPlayer.getInst().playSongBySeq(sequence);
            }
        }
    }

    /**
     * Player callbacks for this screen, attached in onResume and in setFizzPlayerPlayAudio and
     * detached in onStop. Most of them forward to mVoiceIface, the voice view of the playing
     * message, and to the pin bar.
     */
    private FizzPlayer.MediaPlayerInterface mFizzPlayerIface = new FizzPlayer.MediaPlayerInterface() {
        // Last duration reported by onFizzPlayerSongDuration; used to derive the remaining time.
        private int _duration;
        @Override
        public void onFizzPlayerPlay() {
            Log.d(TAG, "... >> callback onFizzPlay Play");
            mPinPlayerLayout.setPinPlayerData(null);
        }

        @Override
        public void onFizzPlayerPause() {
            Log.d(TAG, "... >> callback onFizzPlay Pause");
            if (FizzPlayer.hasInst() && mVoiceIface != null) {
                mVoiceIface.voicePause();
            }
        }

        @Override
        public void onFizzPlayerRunning(String fileDataPath, int elapsedTime) {
            // Remaining time is duration minus elapsed; for example, 180000 and 45000 give 135000.
            if (mVoiceIface != null) mVoiceIface.timerAndProgress(elapsedTime, _duration - elapsedTime, null);
        }

        @Override
        public void onFizzPlayerBufferingUpdate(int percent) {
            Log.d(TAG, "... >> callback onFizzPlay Buffering Update:" + percent);
            if (mVoiceIface != null) mVoiceIface.bufferProgress(percent);
        }

        @Override
        public void onFizzPlayerPrepared() {
            Log.d(TAG, "... >> callback onFizzPlay Prepared");
            // A prepared video track goes straight to the full player screen.
            if (FizzPlayer.getInst().hasVideoTrack()) {
                showPlayerActivity();
            }
        }

        @Override
        public void onFizzPlayerSongComplete() {
            Log.d(TAG, "... >> callback onFizzPlay SongComplete");
        }

        @Override
        public void onFizzPlayerListIteration(FizzPlayer.PlaylistState state) {
            Log.d(TAG, "... >> callback onFizzPlay ListIteration:" + state);
            mPinPlayerLayout.setFizzPlayerListIteration(state);
        }

        // On each new song the old voice view is reset and the view for the new sequence is looked
        // up, which may be null. The pin bar text is built: a local song shows its title or "-"; a
        // remote one shows the download label, the separator, then the title.
        @Override
        public void onFizzPlayerSongInfo(Song song, boolean hasNotification) {
            Log.d(TAG, "... >> callback onFizzPlay SongInfo:" + song.getMsgSequence() + " " + hasNotification);
            if (mVoiceIface != null) mVoiceIface.resetView();
            mVoiceIface = null;
            mVoiceIface = getVoiceIfaces(song.getMsgSequence());
            final byte[] temp = {(byte) 0xE2, (byte) 0x80, (byte) 0xA2};
            String sparator = " " + Utils.getUnicodeString(temp) + " ";
            String info = null;
            if (FizzPlayer.isLocalSongExists(song)) {
                String title = FizzPlayer.getSongTitle(song);
                if (title == null) {
                    info = "-";
                }else {
                    info = title;
                }
            }else {
                String title = FizzPlayer.getSongTitle(song);
                if (title == null) {
                    title = "-";
                }

                // A remote title ending in ".flac", in any case (e.g. "Track.FLAC"), also gets the
                // quick-play label between the download label and the title.
                if (title.toLowerCase(Locale.US).endsWith(".flac")) {
                    info = getString(R.string.download) + sparator + getString(R.string.quick_play) + sparator + title;
                }else {
                    info = getString(R.string.download) + sparator + title;
                }
            }
            Log.d(TAG, "... >> callback onFizzPlay SongInfo[]:" + info + " " + hasNotification);
            mPinPlayerLayout.setPinPlayerData(info);
        }

        @Override
        public void onFizzPlayerError(FizzPlayer.MediaPlayerError error) {
            Log.d(TAG, "... >> callback onFizzPlay Error:" + error);
            // Only internal, phone-call and in-app-call errors clear the pin bar's info; other
            // errors are only logged.
            switch (FizzPlayer.MediaPlayerError.values()[error.ordinal()]) {
                case ERROR_INTERNAL:
                case ERROR_ON_PHONECALL:
                case ERROR_ON_FIZZCALL:
                    mPinPlayerLayout.setPinPlayerData(null);
                    break;
            }
        }

        @Override
        public void onFizzPlayerSongDuration(int duration, String songStack, int indxStack) {
            Log.d(TAG, "... >> callback onFizzPlay SongDuration:" + duration + " " + songStack + " " + indxStack);
            // The voice view is told the duration before _duration is stored for later
            // remaining-time calculations.
            if (mVoiceIface != null) mVoiceIface.voiceMPOnPrepared(duration);
            _duration = duration;
        }

        @Override
        public void onFizzPlayerStop(boolean hasNotification) {
            Log.d(TAG, "... >> callback onFizzPlay Stop");
        }

        @Override
        public void onFizzPlayerDestroy() {
            Log.d(TAG, "... >> callback onFizzPlay Destroy");
            // Closes the pin bar and resets and drops the voice view, so no later callback reaches
            // a page from the destroyed player.
            mPinPlayerLayout.setPinPlayerClose();
            if (mVoiceIface != null) mVoiceIface.resetView();
            mVoiceIface = null;
        }
    };

    /**
     * A video is suspended before the full player activity opens; the room name is passed along as
     * "name".
     */
    final void showPlayerActivity() {
        if (FizzPlayer.getInst().hasVideoTrack()) {
            FizzPlayer.getInst().suspendPlayer();
        }

        Intent intent = new Intent(this, MusicPlayerActivity.class);
        intent.putExtra("name", FizzPlayer.getInst().getRoomName());
        startActivity(intent);
    }
}
