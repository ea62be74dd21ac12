/*
 * Shows one conversation, with a friend, a broadcast list or an official channel as the launching
 * intent's extras select, as a list whose rows live in mMessages and are drawn by
 * NewChatConvListAdapter. mBradera is built in onCreate, started in onResume, finished in onStop
 * and destroyed in onDestroy, and does the fetching and sending; its start callback and its
 * new-message and progress signals reload rows through getAllData and getChatData. onCreateView
 * must run before onActivityCreated, because the adapter built there reads the mUser and mMessages
 * that onCreateView creates. Attachments leave through startActivityForResult and come back in
 * onActivityResult by request code, while search, quote jumps and highlights work on row indexes
 * of mMessages. The nested dialog classes fill the long-click, share and file-link dialogs and
 * call back into the fragment.
 */
package com.dornebex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.adapter.NewChatConvListAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.gallery.FullScreenPictureActivity;
import com.dornebex.gallery.GalleryPlayVideoActivity;
import com.dornebex.gallery.PathUtils;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.ManageFileFromPicker;
import com.dornebex.util.PendingStateUtils;
import com.dornebex.util.UIIface;
import com.dornebex.util.WriteMsgToExternalStorage;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.RingtonePlayer;
import com.bradera.media.StorageDir;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.model.FriendList;
import com.bradera.model.GalleryItem;
import com.bradera.model.Message;
import com.bradera.model.PictureSend;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.intents.BroadcastIntents;
import com.bradera.service.CatfishService;
import com.bradera.service.LongMessageExecutor;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderGeneralNonCall;
import com.bradera.util.FileUtils;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import com.dornebex.dialog.AlbusDialogInterface;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import android.widget.Button;
import com.dornebex.activity.FizzlinkActivity;

/**
 * As a MultiChoiceModeListener it runs the long-press selection mode that createCustomAdapter
 * enables. As the IBradera listener handed to mBradera in onCreate it receives blacklist,
 * new-message and progress callbacks, and each of those shown here returns false after acting.
 */
public class ChatConvListFragment extends ListFragment
    implements AbsListView.MultiChoiceModeListener, IBradera.IBraderaBlacklist,
    IBaseThemeFragment,
    IBradera.IBraderaNewMessage,
    IBradera.IBraderaUpdateProgress,
    IBradera.IBraderaUploadDownloadProgress {
  static final String TAG = "ChatConvListFragment";
  //internal flag
  private ActionMode mMode = null;
  private ActionMode mAMode = null;

  //GUI
  public ChatsBottomBarView mBottomBar = null;
  private LinearLayout mLlAttachImage = null;
  private View mRootView = null;
  LinearLayout mLlDialog;
  View mViewShadow;
  LinearLayout mLlNotifNewMsg;
  TextView mTvNotifMsgCount; //jumlah new message
  LinearLayout mLlSticker; //new sticker notif
  //Ini ini milik fragment
  Bradera mBradera = null;
  NewChatConvListAdapter mAdapter = null;
  /**
   * Rows of the chat, shared by reference with the adapter made in createCustomAdapter, so adding
   * or removing here and then calling notifyDataSetChanged updates the list. Fetching older
   * history reads index 1 and delivery refreshes read index 0, so several paths need at least two
   * rows. The binary searches assume the order that mCompareMessageSeq defines. onDestroy clears
   * the list and sets the field to null.
   */
  List mMessages = null;
  Message mMsgHelper = null;
  ListView mChatListView = null;
  SharedPreferences mPref;
  User mUser = null;
  List mInstalledStickers;
  String mAudioPath;
  boolean mFirstMessageHasSent = true;
  //Kondisi variabel
  boolean mIsStickerFirstPreview;
  /**
   * Taken from the "unread_count" extra. While it is above zero, each getAllData call tells the
   * server the chat was read.
   */
  int mUnreadCount = 0; //informasi unreadcount saat masuk
  String mFilePathToSend = ""; //parameter yang terkait dengan attachment
  Uri mFileUriHelper = null; //help untuk file attachments
  private int mCountSelected = 0; //jumlah yang dipilih dengan longclick
  private int mLastFirstVisible = 0; //cek untuk scroll posisi
  /**
   * Row limit for the first fetch-with-limit. It starts at 100 in onCreateView, may be replaced by
   * a saved count in getChatData, doubles on every show-more call and grows again in onScroll.
   * Example for a plain chat: 100 doubles to 200 inside getChatData, then onScroll adds 100,
   * giving 300. The show-more fetch itself always asks for 100 rows.
   */
  private int mMaxCurrentList; //penunjuk sampai mana /top
  boolean mIsOfficial; //ini untuk official Channel
  /**
   * 1 is the plain-text state, and setAttachedData only shows the link preview for 1.
   * onActivityResult stores 3 for a picked video, 8 for request 210 and 4 for the other file picks
   * that reach its end.
   */
  int mCurrentMessageType = 1;
  //Flag tambahan
  public boolean mHasNewMessage = false;
  String mFriendIDS;//milik broadcast
  int mHeightDiffHelper = 0;
  int mAllMsgCount = 0;
  /**
   * Count of new messages waiting below the visible rows. When it is nonzero, scrolling down turns
   * the go-down button into the count badge; reaching the top or bottom resets it to 0.
   */
  int mNewMsgNotif = 0; //jumlah notif new message

  boolean mIsNotFriend = false;
  /**
   * Checked by onScroll: while true, scrolling changes neither the badge nor history loading.
   */
  boolean mIsOnWaitingAcceptance = false;
  /**
   * While true, onResume only starts mBradera, and getAllData also asks whether a not-friend chat
   * awaits acceptance. Once false, each resume of a non-official chat reloads rows, refetches the
   * friend and refreshes stickers.
   */
  boolean mbFirstEnter = true;
  /**
   * False until the first fetch-with-limit in getChatData. From then on, getChatData without
   * show-more fetches only rows newer than a timestamp taken from the loaded list.
   */
  private boolean mIsFetchLatest = false;
  /**
   * Set before reloads caused by delivery updates, finished uploads and new messages. getChatData
   * then starts the latest fetch from the timestamp at index 0, passes the flag along, and clears
   * it once such a fetch is sent.
   */
  boolean mIsDeliveryStatusUpdateChat = false;
  int mCurrentFirstVisibleItem;
  /**
   * Sequence at index 1 when broadcast or channel history was last requested. onScroll asks again
   * only when index 1 has a different sequence or the first visible row is exactly 2.
   */
  long mTopSequenceHelper = 0; //helper 1xan untuk channel
  long mTopChannelLock = 0;
  private boolean mIsCancelLoadImg = false; //indikator bahwa loadimage di cancel
  boolean mCancelAttach = false; //indikator bahwa user telah cancel attach file
  private boolean mIsBroadcast = false;//broadcast inentity
  /**
   * Row index of the last search hit. onPrepareSearch sets it to the row count, so a first forward
   * search starts from the last row.
   */
  int mSearchPointer = 0; //limit dari search yang sudah sampai
  LinkPreviewLayout mLinkPreview = null; //cek untuk linkpreview yang dibuat

  /**
   * onDestroy removes this runnable from the decor view's queue.
   */
  Runnable mLinkPreviewRunnable = new ChatConvListFragment$GetLinkPreview(this);

  /**
   * Orders rows by ascending sequence.
   */
  MessageSequenceComparator mSequenceComparator = new MessageSequenceComparator();
  /**
   * Comparator behind the binary searches in getIdxMessage and checkForDuplicateAddMessage.
   */
  private CompareMessageSeq mCompareMessageSeq = new CompareMessageSeq();

  /**
   * Built in onCreateView and handed to the adapter in createCustomAdapter, so the adapter's row
   * actions can call back into this fragment.
   */
  private ChatAdapterInterface mChatAdapterInterface = null;

  /**
   * ini mekanisme untuk update ui main thread
   */
  static Handler mHandler = new Handler();

  public static ChatConvListFragment newInstance() {
    ChatConvListFragment f = new ChatConvListFragment();
    return f;
  }

  /**
   * The factory without the flag leaves mIsNotFriend false. True makes the chat text-only, skips
   * the sticker preview and loads rows through the not-friend path in getAllData.
   */
  public static ChatConvListFragment newInstance(boolean isNotFriend) {
    ChatConvListFragment f = new ChatConvListFragment();
    f.mIsNotFriend = isNotFriend;
    return f;
  }

  /**
   * createCustomAdapter must run before setMPInterface, because setMPInterface only forwards to
   * mAdapter. Both rely on onCreateView having built mUser and mMessages. The host activity must
   * be a ChatGroupConvActivity, or the casts here fail.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    createCustomAdapter();
    //register interface for media player
    this.setMPInterface(
        ((ChatGroupConvActivity) getActivity()).getMPListener());
    //set list onscroll
    getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("OPTION_ITEM", "change:" + scrollState);
      }

      // Index 0 is the top of the list. Reaching it, or the last row (where the new messages are),
      // clears the new-message count and shows the plain go-down button. Moving down shows the count
      // badge while new messages are pending. Moving up may load older history.
      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        if (!mIsOnWaitingAcceptance) {
          if (firstVisibleItem == 0 || firstVisibleItem + visibleItemCount >= totalItemCount) {
            //jika pertama
            mNewMsgNotif = 0;
            activateGoDownBtn();
            mHasNewMessage = false;
          } else if (firstVisibleItem > mLastFirstVisible) {
            //sedang turun
            if (mNewMsgNotif > 0) activateMsgNotif();
          } else if (firstVisibleItem < mLastFirstVisible) {
            //naik
            if ((mIsBroadcast || mIsOfficial) && mMessages.size() > 1
                && (mTopSequenceHelper != ((Message) mMessages.get(1)).getSequence()
                || firstVisibleItem == 2)) {
              //simpan sequence teratas guna fetch chat berikutnya
              mTopSequenceHelper = ((Message) mMessages.get(1)).getSequence();//position index ke 1
              // Broadcast or channel: stores the top sequence so the same top is not requested
              // twice, then loads older history. Example: with mMaxCurrentList at 100, getChatData
              // doubles it to 200 and this adds 50, giving 250.
              mCurrentFirstVisibleItem = firstVisibleItem;
              getChatData(true, false, true);
              mMaxCurrentList = mMaxCurrentList + 50;
            } else if (!mIsBroadcast && !mIsOfficial) {
              // Plain chat: acts only when the first visible row changed since the last request.
              if (mCurrentFirstVisibleItem != firstVisibleItem) {
                mCurrentFirstVisibleItem = firstVisibleItem;
                if (mCurrentFirstVisibleItem == 0) {
                  getChatData(true, false, true);
                  mMaxCurrentList = mMaxCurrentList + 100;
                }
              }
            }
          }
        }
        // Stored after every callback so the next one can tell scrolling up from scrolling down.
        mLastFirstVisible = firstVisibleItem;
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d(TAG, "onCreateView " + TAG);
    mRootView = inflater.inflate(2131427557, container, false);
    final View v = mRootView;
    mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    // A not-friend chat never shows the sticker preview. Otherwise the "sticker_new" preference
    // decides, defaulting to true.
    if (mIsNotFriend) mIsStickerFirstPreview = false;
    else mIsStickerFirstPreview = mPref.getBoolean("sticker_new", true);

    // The intent must carry "friendid": getStringExtra returns null when the extra is absent, and
    // toUpperCase would then throw. Locale.US makes the upper-casing the same on every device
    // locale, so IDs compare equal later.
    String friendId = getActivity().getIntent().getStringExtra("friendid").toUpperCase(Locale.US);
    String friendName = getActivity().getIntent()
        .getStringExtra("name");
    String status = getActivity().getIntent()
        .getStringExtra("status");

    String friendUserName = getActivity().getIntent()
        .getStringExtra("username");

    // setLayoutDirection exists from API 17. Where Utils.hasKitKat holds, the direction follows
    // the locale; where only hasJellyBeanMR1 holds, it is forced left-to-right; older devices
    // leave it alone.
    if (Utils.hasKitKat()) {
      mRootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    } else if (Utils.hasJellyBeanMR1()) {
      mRootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
    mIsOfficial = getActivity().getIntent().getBooleanExtra("isofficial", false);
    mIsBroadcast = getActivity().getIntent().getBooleanExtra("isBroadcast", false);
    // A broadcast chat also needs the "friend_ids" extra, upper-cased the same way.
    if (mIsBroadcast) {
      mFriendIDS = getActivity().getIntent()
          .getStringExtra("friend_ids").toUpperCase(Locale.US);
    }
    mUnreadCount = getActivity().getIntent().getIntExtra("unread_count",
        0);

    mBottomBar = (ChatsBottomBarView) v.findViewById(2131296479);
    // Static field shared by every bottom bar, reset to 0 before the bar reads its previous emoji
    // state.
    ChatsBottomBarView.currentPanelAndKeyboard = 0;
    mBottomBar.changeEmojiIconBasedOnPrev();//set drawable
    Log.d(TAG, ">>> friend id : " + friendId + " " + friendName + " " + friendUserName + " " + status
        + ", mIsOfficial:" + mIsOfficial + " " + mIsNotFriend + " " + mIsBroadcast);
    //building link preview
    mLinkPreview = (LinkPreviewLayout) v.findViewById(2131297321);
    // The preview is marked as showing but kept hidden; setAttachedData decides later whether it
    // appears.
    mLinkPreview.setShowing(true);
    mLinkPreview.showPreview(false);
    mLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) getActivity()).getThumbnailLoader());
    mLinkPreview.setOpaqueBackgroud();
    // Typing in the bar reaches the link preview through this listener.
    mBottomBar.setTextChangedIface(new ChatConvListFragment$LinkPreviewOnTextChanged(this));

    // The tracked screen value is chosen by chat kind: broadcast first, then official channel,
    // otherwise a plain chat.
    BraderaMainApp app = (BraderaMainApp)getActivity().getApplication();
    if(mIsBroadcast){
      app.trackScreen(7);
    }else if(mIsOfficial){
      app.trackScreen(8);
    }else{
      app.trackScreen(5);
    }

    if (mIsBroadcast) mBottomBar.setIsUsingSticker(false);
    if (mIsNotFriend) mBottomBar.setTextOnlyMode();
    //sticker new
    if (!mIsBroadcast) {
      // Only non-broadcast chats look up the sticker notice, so mLlSticker stays null for
      // broadcasts. hideNewStickerNotif checks for that.
      mLlSticker = (LinearLayout) v.findViewById(2131297066);
      mLlSticker.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          ((ChatGroupConvActivity) getActivity()).emojiClickAction();
        }
      });
    }
    mLlDialog = (LinearLayout) v.findViewById(2131296947);
    mViewShadow = v.findViewById(2131297851);
    // The conversation partner is built from the extras alone. For a broadcast, the same ID also
    // serves as the broadcast ID.
    mUser = new User(friendId);
    mUser.setName(friendName);
    mUser.setStatus(status);
    mUser.setNicName(friendUserName);
    if (mIsBroadcast) mUser.setBroadcastID(friendId);
    mChatAdapterInterface = new ChatConvListFragment$ChatAdapterActions(this);
    // An official channel hides the bottom bar. A broadcast gets voice and emoji listeners but no
    // attachment listener. A plain chat gets emoji and attachment listeners.
    if (mIsOfficial) {
      mBottomBar.setVisibility(View.GONE);
    } else if (mIsBroadcast) {
      boolean isRecordPermissionGranted =
          MPermsManager.isPermGranted(getActivity(), Manifest.permission.RECORD_AUDIO);

      Log.d(TAG, "@@ The permission: " + Manifest.permission.RECORD_AUDIO + ": "
          + isRecordPermissionGranted);
      mBottomBar.setRecordAudioPermission(isRecordPermissionGranted);
      mBottomBar.setBroadcast(true, CatfishService.getUserPIN());
      mBottomBar.setOnVoiceAttachBroadcast(new ChatConvListFragment$VoiceBroadcastAttach(this));
      mBottomBar.setOnEmojiPanelAnimation(new ChatConvListFragment$BroadcastEmojiPanelAnimation(this));
      mBottomBar.setOnEmojiPanelComponentListener(new ChatConvListFragment$BroadcastEmojiPanelComponent(this));
    } else {
      mBottomBar.setOnEmojiPanelAnimation(new ChatConvListFragment$ChatEmojiPanelAnimation(this));
      mBottomBar.setOnEmojiPanelComponentListener(new ChatConvListFragment$ChatEmojiPanelComponent(this));
      mBottomBar.setOnAttachmentClickListener(new ChatConvListFragment$AttachmentClickListener(this));
    }

    // Created here, before onActivityCreated builds the adapter around this same list.
    mMessages = new ArrayList();
    mBottomBar.setParams(0, mUser.getId());
    //per 100
    mMaxCurrentList = 100;
    //keyboard height estimation from root view layout changes
    v.getViewTreeObserver().addOnGlobalLayoutListener(new ChatConvListFragment$KeyboardHeightLayoutListener(this, v));
    mBottomBar.setFragmentManager(getChildFragmentManager());
    ((ChatGroupConvActivity) getActivity()).setChatFragmentEvent(
        new ChatGroupConvActivity.ChatFragmentEvent() {
          @Override public void onStickerSelected(String stickerJson) {
            // sendNewStickerMessage parses mFilePathToSend rather than its argument, so the JSON
            // must be stored here first.
            mFilePathToSend = stickerJson;
            sendNewStickerMessage(stickerJson);
          }
        });
    ((ChatGroupConvActivity) getActivity()).setFragmentEvent(new ChatConvListFragment$FragmentEventHandler(this));

    // Both permissions are read for every chat kind, so the broadcast branch's earlier
    // record-audio setting is applied again with the same value.
    boolean isCameraPermissionGranted =
        MPermsManager.isPermGranted(getActivity(), Manifest.permission.CAMERA);
    boolean isRecordPermissionGranted =
        MPermsManager.isPermGranted(getActivity(), Manifest.permission.RECORD_AUDIO);
    Log.d(TAG, "@@ The permission: " + Manifest.permission.CAMERA + ": " + isCameraPermissionGranted
        + ", " + Manifest.permission.RECORD_AUDIO + ": " + isRecordPermissionGranted);
    mBottomBar.setRecordAudioPermission(isRecordPermissionGranted);
    mBottomBar.setCameraPermission(isCameraPermissionGranted);

    //notifnewmsg
    mLlNotifNewMsg = (LinearLayout) v.findViewById(2131297006);
    mTvNotifMsgCount = (TextView) v.findViewById(2131297685);
    activateGoDownBtn();
    // With the bottom bar gone in a channel, the go-down button is pinned to the parent's bottom.
    if (mIsOfficial) {
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) mLlNotifNewMsg.getLayoutParams();
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      mLlNotifNewMsg.setLayoutParams(layoutParams);
    }

    mLlNotifNewMsg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Log.d(TAG, "gotobottom");
        // Jumps to the position held in mAllMsgCount.
        ChatConvListFragment.this.getListView().setSelection(mAllMsgCount);
      }
    });

    // Read again with -1 as the default, only for the log.
    int unread_count = getActivity().getIntent().getIntExtra("unread_count", -1);
    Log.d(TAG, "unread count:" + unread_count);
    Log.d(TAG, "end of onCreateView " + TAG);
    return v;
  }

  /**
   * Media of this chat stored by its downloader or uploader (the service's CHAT_MEDIA broadcast): its transfer is
   * finished (progress 101, state 2, as ChatMediaDLUpdateDB reports one), so the rows are reloaded.
   */
  BroadcastReceiver mChatMediaReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The key is "<own PIN>:<friend id>", so media for other chats is ignored. The sequence is
      // passed as the progress tag, and a missing extra becomes "0". State 2 also makes
      // onSignalUpdateProgress reload the rows.
      if ((CatfishService.getUserPIN() + ":" + mUser.getId()).equals(intent.getStringExtra("conversation_key"))) {
        onSignalUpdateProgress(Signal.CHAT_PROGRESS_UPDATE, String.valueOf(intent.getLongExtra("sequence", 0)), 101, 2);
      }
    }
  };

  @Override
  public void onPause() {
    super.onPause();
    Log.d(TAG, "onPause");
    // Pairs with the registration in onResume, so media broadcasts arrive only while the fragment
    // is resumed.
    getActivity().unregisterReceiver(mChatMediaReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.d(TAG, "onResume");
    getActivity().registerReceiver(mChatMediaReceiver, new IntentFilter(BroadcastIntents.ACTION_CHAT_MEDIA));
    // A channel starts mBradera only on its first resume; every other chat starts it on each
    // resume.
    if (!mIsOfficial || mbFirstEnter) mBradera.start();
    // Later resumes of non-official chats reload with the delivery flag set, so the latest fetch
    // starts at index 0's timestamp. They also refetch the friend to check unread rows.
    if (!mbFirstEnter && !mIsOfficial) {
      Log.d(TAG, "!mbFirstEnter");
      mIsDeliveryStatusUpdateChat = true;
      getAllData(false, false);
      mBradera.chatFetchFriend(mUser.getId(), new CheckChatUnreadCb(this));
      refreshInstalledSticker();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Log.d(TAG, "onStart");
  }

  @Override
  public void onStop() {
    super.onStop();
    Log.d(TAG, "onStop");
    // resetUnread uses mBradera, so it must run before finish.
    resetUnread();
    mBradera.finish();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "onDestroy");
    // Comes after finish in onStop; the rows are dropped below.
    mBradera.destroy();

    // Stops a pending link preview poll before the view references are dropped. The preview's
    // view is detached by now, so it goes through the window's view, whose handler holds it.
    getActivity().getWindow().getDecorView().removeCallbacks(mLinkPreviewRunnable);
    // The highlight runnables treat a null mMessages as a destroyed fragment, so nulling it here
    // stops a pending highlight from touching the list.
    if (mMessages != null) {
      mMessages.clear();
      mMessages = null;
    }
    if (mInstalledStickers != null) {
      mInstalledStickers.clear();
      mInstalledStickers = null;
    }
    //destroy
    mUser = null;
    mRootView = null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Landscape only logs. Portrait re-enables sensor rotation through a post, which runs on a
    // later turn of mHandler's looper, after this callback returns.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      Log.d(TAG, "~~~~~~~~~~~~~~~~~ Landscape");
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      Log.d(TAG, "~~~~~~~~~~~~~~~~~ Portrait");
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          getActivity().setRequestedOrientation(
              ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
      });
    }
  }

  public View getAttachView() {
    return mLlAttachImage;
  }

  public Uri getUriHelperData() {
    return mFileUriHelper;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate " + TAG);
    // mBradera exists from here on; onCreateView, onResume and onStop all use it, and this
    // fragment is its listener.
    mBradera = new Bradera(getActivity(), this, new SignalBinderGeneralNonCall());
  }

  public void callNotifyDataChange() {
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Activate New Message Notif
   */
  final void activateMsgNotif() {
    // Badge mode, with the count visible. activateGoDownBtn is the plain mode, with the count
    // hidden.
    mLlNotifNewMsg.setBackgroundResource(2131231076);
    mTvNotifMsgCount.setVisibility(View.VISIBLE);
  }

  final void activateGoDownBtn() {
    mLlNotifNewMsg.setBackgroundResource(2131231078);
    mTvNotifMsgCount.setVisibility(View.GONE);
  }

  /**
   * The argument is replaced by rebuilt JSON: mFilePathToSend is parsed and its "message" set to
   * the bar's text stripped of HTML tags. If parsing fails, the argument is sent as given.
   * Example: a stored {"a":1} with typed text hi becomes {"a":1,"message":"hi"}. Too long a result
   * only shows a toast and keeps the draft. Otherwise panels close, the text, link and attachment
   * are cleared, and mMsgHelper is dropped.
   */
  protected void sendNewStickerMessage(String filename) {

    try {
      JSONObject json = new JSONObject(mFilePathToSend);
      json.put("message",
          AlbusUtils.removeUnecessaryHtmlTag(mBottomBar.getmEtMessage().getText().toString()));
      filename = json.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Log.d(TAG, "Sticker json:" + filename);
    //filename is json
    if (AlbusUtils.isLongText(filename)) {
      AlbusUtils.setToastView(getActivity(), getString(2131625152));
    } else {
      mBottomBar.closeAttachAndEmoPanel();
      mBottomBar.getmEtMessage().setText("");
      Log.d(TAG, "budi pesan2 sticker-msg=" + filename);
      mBradera.sendStickerMsg(mUser, filename, new ChatConvListFragment$NewStickerSent(this));
      mLinkPreview.setLink("");
      setAttachedData(1, "");//clearing reference
      mMsgHelper = null;
    }
  }

  /**
   * Stores the attachment type and path, then sets the link preview. The preview is shown only for
   * type 1 with a non-empty link and non-empty bar text, and hidden for any other type. Type 1
   * with a link but empty text leaves the preview as it was.
   */
  final void setAttachedData(int type, String path) {
    Log.d(TAG, "... setAttachedData:" + type + " " + mLinkPreview.getLink());
    mCurrentMessageType = type;
    mFilePathToSend = path;

    if(mCurrentMessageType == 1 && mLinkPreview.getLink() != null && !mLinkPreview.getLink().isEmpty()){
      String msg = mBottomBar.getChatMessage();
      if(msg!=null && !msg.isEmpty()) {
        mLinkPreview.showPreview(true);
      }
    }else{
      mLinkPreview.showPreview(false);
    }
  }

  /**
   * The lock key names this user and friend, and the keyword is its value, so the same keyword is
   * not searched again while locked. The database search starts from the timestamp at index 1, so
   * at least two rows must be loaded.
   */
  final void searchOnDB(final String keyword) {
    final String LOCK_KEY = "searchByKeyword_" + CatfishService.getUserPIN()
        + ":"
        + mUser.getId();
    if (ObjectLockManager.checkLockKeyString(LOCK_KEY, keyword)) {
      Log.d(TAG, "Already lock=" + LOCK_KEY + " " + keyword);
    } else {
      ObjectLockManager.acquireLockKey(LOCK_KEY, keyword);
      long ts = ((Message) mMessages.get(1)).getTimeStamp();
      mBradera.chatFetchChatConvSearch(mUser.getId(), ts, keyword,
          new FetchMessagesSearchResult(this, keyword));
    }
  }

  /**
   * Entry option ini apabila memilih gallery image
   */
  public void selectAttachedPhotoByFile() {
    // The result arrives as request 5. With no app to pick images, a toast is shown instead.
    Intent ie = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    try {
      startActivityForResult(ie, 5);
    } catch (ActivityNotFoundException e) {
      AlbusUtils.setToastView(getActivity(), getString(2131624459));
    }
  }

  /**
   * The camera writes to mFileUriHelper and returns as request 4, which reads that same URI, so
   * the field must stay set until then.
   */
  public void selectAttachedPhotoByCamera() {
    Intent ii = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    ii.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriHelper);
    startActivityForResult(ii, 4);
  }

  /**
   * Null and empty captions both become empty text. The picture goes as a "data" attachment of
   * type 4, and a too-long caption only shows a toast. After sending, the bar returns to plain
   * text and the pending state, including mFileUriHelper, is reset.
   */
  private void photoSend(PictureSend pic, User user) {
    final String filePath = pic.getDirectory();
    String caption = pic.getCaption();
    Log.d(TAG, ">>> photoSend:" + user.getId() + " " + user.getName());
    Message msg = null;
    if (caption != null) {
      if (caption.length() > 0) {
        msg =
            new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
      } else {
        msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
      }
    } else {
      msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
    }
    msg.setAttacType(4);
    msg.setDataFilePath(filePath);
    if (AlbusUtils.isLongText(msg.getText())) {
      AlbusUtils.setToastView(getActivity(), getString(2131625152));
    } else {
      mBradera.chatSendAttachedMessage(user, msg, "data", getActivity(),
          new ChatConvListFragment$PhotoSent(this, filePath));
      setAttachedData(1, "");
      resetPendingState();
    }
  }

  /**
   * Three paths. Show-more fetches 100 rows older than index 1's timestamp, so it needs two rows.
   * After the first load, mIsFetchLatest makes later calls fetch rows newer than a loaded
   * timestamp. Before that, a fetch-with-limit from the start loads up to mMaxCurrentList rows and
   * may restore a saved scroll position.
   */
  final void getChatData(boolean fetched, boolean scrolldown, boolean isShowMore) {
    if (isShowMore) {
      Log.d(TAG, "000 0) getChatData WITH SHOW MORE:" + mMaxCurrentList);
      mMaxCurrentList = mMaxCurrentList + mMaxCurrentList;
      long ts = ((Message) mMessages.get(1)).getTimeStamp();
      mBradera.chatFetchMessagesWithLimit(mUser.getId(), ts,
          100, mIsBroadcast,
          new FetchMessagesWithLimitCB(this, fetched, scrolldown, isShowMore, -1));
    } else {
      Log.d(TAG, "000 1) getChatData NO SHOW MORE!:" + mIsFetchLatest + " "
          + mIsDeliveryStatusUpdateChat);
      // Needs at least two entries; the timestamp is read from index 0 or from the last entry.
      if (mIsFetchLatest && mMessages.size() > 1) {
        long lTimeStamp = 0;
        // With the delivery-status flag set, the fetch starts from the timestamp at index 0
        // instead of the newest one.
        if (mIsDeliveryStatusUpdateChat) {
          Log.d(TAG, "--- get 0 timestamp:" + ((Message) mMessages.get(0)).getTimeStamp());
          lTimeStamp = ((Message) mMessages.get(0)).getTimeStamp();
        } else {
          // A typing placeholder at the end has no usable timestamp, so lTimeStamp stays 0 and no
          // fetch is sent.
          int last = mMessages.size() - 1;
          if (((Message) mMessages.get(last)).getType()
              == CatfishRESTAPI.MessageType.WRITING.ordinal()) {
            Log.d(TAG, "!!!!!!!!! WRITING DULU");
          } else {
            Log.d(TAG,
                "--- get last timestamp:" + ((Message) mMessages.get(last)).getTimeStamp());
            lTimeStamp = ((Message) mMessages.get(last)).getTimeStamp();
          }
        }
        Log.d(TAG, "000 11) getChatData NO SHOW MORE! (Fetch Latest):" + lTimeStamp);
        if (lTimeStamp > 0) {
          mBradera.chatFetchMessagesLatest(mUser.getId(), lTimeStamp, mIsDeliveryStatusUpdateChat,
              mIsBroadcast, new FetchMessagesLatestCB(this, fetched, mIsDeliveryStatusUpdateChat));
          // Cleared only once a latest fetch is actually sent.
          mIsDeliveryStatusUpdateChat = false;
        }
      } else {
        // Saved scroll state, kept per friend. Example: last_count_message 240 with reach_last
        // false makes the limit 240 and passes the saved position. Otherwise position -1 goes to
        // the callback with the current limit.
        SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String LAST_SCROLL_TEMP = "last_scroll:" + mUser.getId();
        final String LAST_SCROLL_TEMP_VALUE = "last_count_message:" + mUser.getId();
        final String IS_REACH_LAST_VALUE = "reach_last:" + mUser.getId();
        int position = pref.getInt(LAST_SCROLL_TEMP, 0); //bisa dari list 0
        int temp = pref.getInt(LAST_SCROLL_TEMP_VALUE, 0);
        boolean isReachLast = pref.getBoolean(IS_REACH_LAST_VALUE, false);
        if (temp > 0 && !isReachLast) {
          Log.d(TAG, "000 12) getChatData NO SHOW MORE! (Fetch With Limit) USING LAST POST");
          mMaxCurrentList = temp;
        } else {
          position = -1;
        }
        Log.d(TAG, "000 12) getChatData NO SHOW MORE! (Fetch With Limit):"
            + position + " " + temp + " " + mMaxCurrentList);
        mBradera.chatFetchMessagesWithLimit(mUser.getId(), 0, mMaxCurrentList, mIsBroadcast,
            new FetchMessagesWithLimitCB(this, fetched, scrolldown, isShowMore, position));
        // From now on, getChatData takes the latest path whenever at least two rows are loaded.
        mIsFetchLatest = true;
      }
    }
  }

  /**
   * Returns false past the end. The searched text comes from the long-message store; otherwise it
   * is the "message" field when the text is JSON, or else the raw text. Text, title and source are
   * matched case-insensitively as substrings, and a hit stores cursor in mSearchPointer.
   */
  final boolean messageMatching(int cursor, String keyword) {
    if (cursor >= mMessages.size()) return false;
    String str;
    String tag = ((Message) mMessages.get(cursor)).getTitle().trim();
    String source = ((Message) mMessages.get(cursor)).getSource().trim();
    if (((Message) mMessages.get(cursor)).isContainLongMessage()) {
      Log.d(TAG, "Search on Contain Long Message");
      str = LongMessageExecutor.getLongMessage(((Message) mMessages.get(cursor)).getSequence());
    } else {
      try {
        JSONObject tMsg = new JSONObject(((Message) mMessages.get(cursor)).getText());
        str = tMsg.getString("message");
      } catch (Exception e) {
        str = ((Message) mMessages.get(cursor)).getText();
      }
    }
    String safestring = str;
    if (safestring == null) safestring = "";
    String safetag = tag;
    if(safetag==null) safetag = "";
    String safesource = source;
    if(safesource == null) safesource = "";

    Log.d(TAG, "text matching DOWN : " + safestring + " " + cursor);
    if (safestring.toLowerCase().contains(keyword.toLowerCase())
        || safetag.toLowerCase().contains(keyword.toLowerCase())
        || safesource.toLowerCase().contains(keyword.toLowerCase())) {
      Log.d(TAG, "text match DOWN: " + safestring + " " + mSearchPointer);

      mSearchPointer = cursor;
      return true;
    }
    return false;
  }

  /**
   * The name becoming ready reloads the rows.
   */
  @Override public boolean onSignalNameReady() {
    getAllData(false, false);
    return false;
  }

  //handler untuk mengcek quoted message apabila tidak berada dalam window
  //satu-satunya jalan adalah melalui database
  final void doJumpToQuoted(Message msg) {
    Log.d(TAG, "... jumpToQuoted :" + msg.getText());
    Quote quote =
        QuoteUtils.quoteJSONStringDecoder(msg.getText(), getActivity());
    // A missing quote or a sequence of 0 or less does nothing. A loaded row is scrolled to.
    // Otherwise the database is asked from index 1's timestamp, with a lock keyed on friend and
    // sequence so the same quote is not requested twice while locked.
    if (quote != null) {
      long quoteSequence = quote.getSequence();
      if (quoteSequence <= 0) {
        return;
      }
      boolean found = jumpToQuotedAndScroll(mMessages, quoteSequence);
      if (!found) {
        //search from database
        Log.d(TAG, "... Tidak Ketemu :" + quoteSequence);
        final String LOCK_KEY = "jumpToQuoted_" + CatfishService.getUserPIN()
            + ":"
            + mUser.getId();
        if (ObjectLockManager.checkLockKeyLong(LOCK_KEY, quoteSequence)) {
          Log.d(TAG, "Already lock=" + LOCK_KEY + " " + quoteSequence);
        } else {
          ObjectLockManager.acquireLockKey(LOCK_KEY, quoteSequence);
          long timeStamp = ((Message) mMessages.get(1)).getTimeStamp();
          mBradera.chatFetchQuotedMessages(mUser.getId(), timeStamp, quoteSequence,
              new FetchMessagesQuoted(this, quoteSequence));
        }
      }
    } else {
      Log.d(TAG, "... jumpToQuoted QUOTE OBJECT GAGAL DIBUAT");
    }
  }

  /**
   * The binary search in getIdxMessage runs on the field mMessages, while the fallback loop scans
   * the list passed in, which shadows that field. A row outside the visible range is scrolled
   * toward 5 past it and then selected. Either way, it is highlighted 50 ms later. Example: target
   * 12 while rows 30 to 45 show, so the list jumps to 12.
   */
  final boolean jumpToQuotedAndScroll(final List mMessages, final long quoteSequence) {
    int actuallyID = 0;
    boolean found = false;
    //lakukan pencarian dengan cara binary search to fetch the actually id
    Message temp = new Message();
    temp.setSequence(quoteSequence);
    actuallyID = getIdxMessage(temp);
    Log.d(TAG, "... Ketemu IDX:" + actuallyID);
    if(actuallyID < 0){
      Log.d(TAG, "COBA PAKE LINIER :D");
      for(int i = 0; i < mMessages.size(); i++){
        long seq = ((Message)mMessages.get(i)).getSequence();
        if(seq==quoteSequence){
          actuallyID = i;
          break;
        }
      }
    }
    if (actuallyID >= 0) {
      found = true;
      //get current scrolling index
      int first = ChatConvListFragment.this.getListView().getFirstVisiblePosition();
      int last = ChatConvListFragment.this.getListView().getLastVisiblePosition();
      Log.d(TAG, "... Ketemu " + actuallyID + " " + first + " " + last);
      if (actuallyID < first || actuallyID > last) {
        getListView().smoothScrollToPosition(actuallyID+5);
        getListView().setSelection(actuallyID);
      }
      //higlight item
      mHandler.postDelayed(
          new HighlightedScrolledRunnable(ChatConvListFragment.this, actuallyID, ChatConvListFragment.this), 50);
    }
    return found;
  }

  /**
   * Only RESULT_OK is handled. Cases that break (5, a known file type in 102, and 210) end in
   * setAttachedData with types 4, 4 and 8; every other case returns on its own. Each failed size
   * check shows the limit dialog and attaches nothing.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(TAG, "onActivityResult(chat): " + requestCode + " " + resultCode);
    if (resultCode == Activity.RESULT_OK) {
      int type = 4;
      String path;
      switch (requestCode) {
        case 4: {
          // The captured file becomes a single gallery item for this friend, shown full screen.
          // That screen is started by the activity with request 31, the code handled by case 31
          // below.
          Uri ui = getRealPathFromContentUri(getActivity(), mFileUriHelper);
          String file_source = ui.getPath();//uri ori name
          String file_name = file_source.substring(file_source.lastIndexOf('/') + 1);
          ArrayList<GalleryItem> tList = new ArrayList<GalleryItem>();
          tList.add(new GalleryItem(file_name, ui.toString()));

          ArrayList<FriendList> tlist2 = new ArrayList<FriendList>();
          tlist2.add(new FriendList(mUser.getId(), mUser.getName(), null, false, 0, false));

          Intent send = new Intent(getActivity(), FullScreenPictureActivity.class);
          send.putExtra("gallery_pageid", AlbusModelObject.PAGE_CHAT_WRESULT);
          send.putParcelableArrayListExtra("gallery_users_selected", tlist2);
          send.putParcelableArrayListExtra("gallery_items", tList);
          send.putExtra("gallery_chosen_identity", 1);
          getActivity().startActivityForResult(send, 31);
          return;
        }

        case 5:
          path = MediaFilePath.getPath(getActivity(), data.getData());
          if (!AlbusUtils.fileSizeExceedCheck(path, 512000L)) {
            showExceedLimitFileSizeDialog();
            return;
          }
          mBottomBar.setAttachFile(path);
          break;

        case 6: {
          // A picked video is stored in mFileUriHelper and opened in the video screen, which the
          // activity starts with request 32.
          Uri ui = data.getData();
          mFileUriHelper = ui;
          String file_source = MediaFilePath.getPath(getActivity(), ui);
          if (!AlbusUtils.fileSizeExceedCheck(file_source, 512000L)) {
            showExceedLimitFileSizeDialog();
            return;
          }
          ArrayList<GalleryItem> tList_video = new ArrayList<GalleryItem>();
          Uri videoUri = Uri.parse(PathUtils.getPath(getActivity(), ui));
          String file_name = videoUri.getPath().substring(file_source.lastIndexOf('/') + 1);
          tList_video.add(new GalleryItem(file_name, videoUri.toString()));

          ArrayList<FriendList> tlist2_video = new ArrayList<FriendList>();
          tlist2_video.add(new FriendList(mUser.getId(), mUser.getName(), mUser.getStatus(),
              mUser.isOfficial(), mUser.getUnreadCount(), mUser.isSuggestion()));

          Intent send_video = new Intent(getActivity(), GalleryPlayVideoActivity.class);
          send_video.putParcelableArrayListExtra("gallery_users_selected", tlist2_video);
          send_video.putExtra("gallery_pageid", AlbusModelObject.PAGE_SHARE_FROM_ROOM);
          send_video.putParcelableArrayListExtra("gallery_items", tList_video);
          send_video.putExtra("gallery_chosen_identity", 3);
          getActivity().startActivityForResult(send_video, 32);
          return;
        }

        case 31: {
          Log.d(TAG, "RC_CHATVIEW_SEND_PICTURE");
          // Each picture is sent separately with its own caption.
          List<PictureSend> list = data.getParcelableArrayListExtra("GalleryPhoto_Uri and Caption");
          for (PictureSend pic : list) {
            photoSend(pic, mUser);
          }
          return;
        }

        case 32: {
          Log.d(TAG, "RC_CHATVIEW_SEND_VIDEO");
          // A video comes back as a "flpath" URI. An empty or missing "message" leaves the text
          // unset, and too long a text only shows a toast.
          Message msg = new Message();
          msg.setAttacType(3);
          String videoPath = Uri.parse(data.getStringExtra("flpath")).getPath();
          msg.setDataFilePath(videoPath);

          Log.d(TAG, "RC_CHATVIEW_SEND_VIDEO --- filepath:" + videoPath);
          String text = data.getStringExtra("message");
          if (text != null && !text.equals("")) {
            msg.setText(AlbusUtils.removeUnecessaryHtmlTag(text));
          }
          if (AlbusUtils.isLongText(msg.getText())) {
            AlbusUtils.setToastView(getActivity(), getString(2131625152));
            return;
          }
          mBottomBar.getmEtMessage().setText("");
          mBradera.chatSendAttachedMessage(mUser, msg, "video",
              getActivity(),
              new ChatConvListFragment$VideoResultSent(this, videoPath));
          mBottomBar.closeAttachAndEmoPanel();
          setAttachedData(1, "");//clearing
          resetPendingState();
          return;
        }

        case 102: {
          path = MediaFilePath.getPath(getActivity(), data.getData()); // Get real path
          Log.d(TAG, "FILE______ ori path:" + path);
          // A recognised file type is attached directly. Otherwise ManageFileFromPicker handles
          // the URI in the background and calls back through PickedFileManaged.
          int type_file = Utils.getFileTypeFromPath(path);
          Log.d(TAG, "FILE______ type:" + type_file);

          if (type_file > 0) {
            if (!AlbusUtils.fileSizeExceedCheck(path, 512000L)) {
              showExceedLimitFileSizeDialog();
              return;
            }
            mBottomBar.setAttachFile(path);
            break;
          }

          Log.d(TAG, "FILE______ ori path:" + MediaFilePath.getPath(getActivity(),
              data.getData()));

          ManageFileFromPicker manageFile = new ManageFileFromPicker(getActivity());
          manageFile.setManageFileListener(new ChatConvListFragment$PickedFileManaged(this));
          manageFile.execute(new Uri[]{data.getData()});
          return;
        }

        case 204: {
          String videoPath = MediaFilePath.getPath(getActivity(), data.getData());
          if (!AlbusUtils.fileSizeExceedCheck(videoPath, 512000L)) {
            showExceedLimitFileSizeDialog();
            return;
          }
          // The bar gets the content URI, while the attachment state keeps the file path as type
          // 3.
          mBottomBar.setAttachVideo(data.getData());
          setAttachedData(3, videoPath);
          return;
        }

        // 207 shows a toast and then falls into 205; both save the conversation on a later turn of
        // mHandler.
        case 207:
          AlbusUtils.setToastView(getActivity(), getString(2131624494));
          // fall through
        case 205:
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              saveChatConv(data);
            }
          });
          return;

        case 210:
          path = MediaFilePath.getPath(getActivity(), data.getData());
          if (!AlbusUtils.fileSizeExceedCheck(path, 512000L)) {
            showExceedLimitFileSizeDialog();
            return;
          }
          mBottomBar.setAttachFile(path);
          type = 8;
          break;

        default:
          return;
      }
      setAttachedData(type, path);
    }
  }

  /**
   * Resolves the content URI through PathUtils and wraps the resulting path back into a Uri.
   */
  private static Uri getRealPathFromContentUri(Context ct, Uri contenturi) {

    String returnpath = PathUtils.getPath(ct, contenturi);
    Log.e("EndPath", "" + returnpath);

    Uri ui = Uri.parse(returnpath);

    return ui;
  }

  @Override public void applyTheme() {

  }

  /**
   * Returning true lets the selection mode start; the mode is kept in mAMode.
   */
  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    MenuInflater inflater = getActivity().getMenuInflater();
    inflater.inflate(2131492886, menu);
    menu.setGroupVisible(2131297122, true);
    mAMode = mode;
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // false means the menu needs no update.
    return false;
  }

  /**
   * A detached fragment returns at once. Unread chats are marked read first. Not-friend chats load
   * through nicMessageFetchConv and never reach getChatData, and their acceptance check runs only
   * on the first entry. A chat opened from a message notification is marked read and the
   * missed-call notification is removed. isFirstRun becomes getChatData's scroll-down flag.
   */
  public void getAllData(boolean isFetch, boolean isFirstRun) {
    // A send's reply can come after the chat has closed; a detached fragment reloads nothing.
    if (getActivity() == null) return;
    if (mUnreadCount > 0) {
      //clear unread
      mBradera.chatNotifyMessageRead(mUser.getId(), null);
    }
    if (mIsNotFriend) {
      if (mbFirstEnter) {
        Log.d(TAG, "FIRST ENTER Check awaiting acceptance: " + mUser.getId());
        mBradera.userCheckIsOnAwaitingAcceptance(mUser.getId(),
            new ChatConvListFragment$AwaitingAcceptanceCheck(this));
      }
      //get NIC Message to preparing adapter
      mBradera.nicMessageFetchConv(mUser, new FetchNicMessages(this));
      return;
    }
    String action = getActivity().getIntent().getAction();
    if (action != null &&
        action.equals(CatfishService.BraderaCallNotifActionState.MESSAGE.toString())) {
      mBradera.chatNotifyMessageRead(mUser.getId(), null);
      CatfishService.getServiceInstance().getNM().getNotifCall().removeNotifMissedCall();
    }
    getChatData(isFetch, isFirstRun, false);
  }

  /**
   * Skipped when mBradera is null; the fetched preview returns through LinkPreviewFetched.
   */
  final void getLinkPreview() {
    Log.d(TAG,"getLinkPreview:"+ mLinkPreview.getLink());
    if(mBradera!=null) {
      mBradera.getAndCachingLocalLinkPreview(mLinkPreview.getLink(), new ChatConvListFragment$LinkPreviewFetched(this));
    }
  }

  /**
   * The selection runs after ms milliseconds on mHandler. setListSelection(int) passes 0, which
   * still defers the selection to a later turn.
   */
  public void setListSelection(final int position, int ms) {
    Log.d(TAG, "... setListSelection :" + position);
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        getListView().setSelection(position);
      }
    }, ms);
  }

  /**
   * Returns the index, or a negative value when the row is absent or the list is null or empty.
   * Collections.binarySearch gives a correct answer only if mMessages is sorted by
   * mCompareMessageSeq.
   */
  private int getIdxMessage(final Message msg) {
    if (mMessages!=null && mMessages.size() > 0)
      return Collections.binarySearch(mMessages, msg, mCompareMessageSeq);
    else
      return -1;
  }

  /**
   * CHOICE_MODE_MULTIPLE_MODAL with this fragment as listener makes a long press start the
   * selection action mode. The adapter holds mMessages itself, so rows added to that list show
   * after notifyDataSetChanged.
   */
  private void createCustomAdapter() {
    mAdapter = null;
    setListAdapter(null);
    mAdapter = new NewChatConvListAdapter(getActivity(), mMessages, mIsOfficial, mUser.getName(),
        mChatAdapterInterface//from adapter to here
    );
    getListView().setVerticalFadingEdgeEnabled(false);
    //agar dpt tercall onCreateAction mode
    getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
    getListView().setMultiChoiceModeListener(this);
    setListAdapter(mAdapter);

    mAdapter.notifyDataSetChanged();
  }

  /**
   * Hands the download and upload progress maps to the adapter and redraws.
   */
  @Override
  public boolean onSignalUpdateProgress(Signal s, Map m, Map b) {
    Log.d(TAG, "signal:" + s.ordinal());
    mAdapter.setProgress(m, b);
    mAdapter.notifyDataSetChanged();
    return false;
  }

  /**
   * The first switch runs before the sender checks, so those signals reload for any sender.
   * Signals without a sender or from another friend then stop. For this friend, the read-marking
   * types set the delivery flag and fall through to the broadcast types, so all of them reload and
   * play the ringtone. type must be a valid MessageType ordinal, or values()[type] throws.
   */
  @Override
  public boolean onSignalEventNewMessage(Signal signal, User fl, int type,
      String text) {
    Log.d(TAG, "onSignalEventNewMessage: " + signal + ", " + type + ", " + text);
    if (mUser.getId() == null) return false;
    signal = Signal.values()[signal.ordinal()];
    switch (signal) {
      case NIC_MESSAGE:
        RingtonePlayer.play(getActivity().getApplicationContext());
        getAllData(false, false);
        break;
      case CHAT_BLITZ:
        getAllData(false, false);
        break;
      case CHAT_BROADCAST:

        Log.d(TAG, "CHAT_BROADCAST");
        mIsDeliveryStatusUpdateChat = true;
        getAllData(false, false);
        mBottomBar.closeAttachAndEmoPanel();
        setAttachedData(1, "");
        break;
      case CHAT_DELIVERY_UPDATE:
        mIsDeliveryStatusUpdateChat = true;
        getAllData(false, false);
        break;
      case CHAT_TYPING:
        checkIsTyping();
        break;
      default:
        break;
    }


    if (fl.getId() == null || fl.getId().isEmpty()) {
      Log.e(TAG, "onSignalEventNewMessage: Invalid sender ???");
      return false;
    }
    if (mUser.getId().compareTo(fl.getId()) != 0) {
      Log.d(TAG, "onSignalEventNewMessage: Not on this friend");
      return false;
    }

    switch (CatfishRESTAPI.MessageType.values()[type]) {
      case MESSAGE:
      case SHARE_SLINK:
      case DATASEND_WCOMMENT:
      case PHOTOSEND_WCOMMENT:
      case SVG_EMOTICONS:
      case STIKER_MESSAGE:
      case VIDEO_STREAMING:
      case QUOTE:
      case PERSONCONTACT:
        Log.d(TAG, "get msg and send signal read");
        mBradera.chatNotifyMessageRead(mUser.getId(), null);//read update
        mIsDeliveryStatusUpdateChat = true;
      case BCASTMESSAGE:
      case BCASTVOICE:
        getAllData(false, false);
        RingtonePlayer.play(getActivity().getApplicationContext());
        break;
      default:
        break;
    }

    return false;
  }

  @Override
  public boolean onSignalEvent(Signal s) {
    return false;
  }

  @Override public boolean onUpdateProgressDownloadNUpload(String msgtags, int value, int uploading) {
    Log.d(TAG, "progress fizzlink :" + value + " " + msgtags + " " + uploading);
    return false;
  }

  @Override
  public boolean onHasProgressUploadDownNUpload(Map mDown, Map mUp) {
    Log.d(TAG, "... onHasProgressUploadDownNUpload:");
    return false;
  }

  @Override public void onRegisterProgress() {

  }

  /**
   * Also called by mChatMediaReceiver with value 101.
   */
  @Override
  public boolean onSignalUpdateProgress(Signal s, String msgtags, int value, int uploading) {
    Log.d(TAG, "progress:" + value + ", upload state:" + uploading + " " + msgtags);
    mAdapter.setUpdateProgress(msgtags, value, uploading);
    mAdapter.notifyDataSetChanged();
    if (uploading == 2) {
      //selesai status
      mIsDeliveryStatusUpdateChat = true;
      getAllData(false, false);
    }
    return false;
  }

  public void playStream(long sequence, String shortUrlToken, String ogtype) {
  }

  /**
   * Each handled item shows either a toast or the delete dialog with the selected count. The mode
   * is stored in mMode for deleteSelected.
   */
  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    this.mMode = mode;
    switch (item.getItemId()) {
      case 2131297116:
        AlbusUtils.setToastView(getActivity(), getString(2131624635));
        break;
      case 2131297117:
        Bundle b = new Bundle();
        b.putInt("dialog", 4);
        b.putInt("value", mCountSelected);
        AlbusDialog.showDialog(4,
            new DialogUI().getDialogInterface(), getActivity(), b,
            getActivity().getSupportFragmentManager());
        Log.d(TAG, "show action delete");
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
  }

  @Override
  public void onItemCheckedStateChanged(ActionMode mode, int position,
      long id, boolean checked) {
    // The mode title shows the number of checked rows.
    mCountSelected = getListView().getCheckedItemCount();
    mode.setTitle("" + mCountSelected);
  }

  /**
   * Returns at once when detached or when mUser or mBradera is null. Otherwise the friend's rows
   * are marked read in the database.
   */
  final void resetUnread(){
    if(getActivity()==null) return;
    if(mUser!=null && mBradera!=null) {
      mBradera.setMessagesDBAsRead(mUser.getId(), null);
    }
  }

  /**
   * forward true scans indexes downward from mSearchPointer - 1 to 1, so index 0 is never checked;
   * false scans upward to the end. Example: pointer 80 going forward checks 79 down to 1. A miss
   * going forward asks the database. A miss going backward re-checks the current pointer,
   * highlights it if it still matches, and shows a toast.
   */
  public void search(String p1, boolean forward) {
    boolean found = false;
    if (forward) {
      for (int i = mSearchPointer - 1; i > 0; i--) {
        if (messageMatching(i, p1)) {
          found = true;
          break;
        }
      }
    } else {
      for (int i = mSearchPointer + 1; i < mMessages.size(); i++) {
        if (messageMatching(i, p1)) {
          found = true;
          break;
        }
      }
    }
    if (found) setFlagMatching();
    else if (!found && forward) {
      searchOnDB(p1);
    } else {
      if (messageMatching(mSearchPointer, p1)) setFlagMatching();
      AlbusUtils.setToastView(getContext(),
          getResources().getString(2131624704));
    }
  }

  /**
   * Selects the hit and highlights it 50 ms later.
   */
  final void setFlagMatching() {
    ChatConvListFragment.this.getListView().setSelection(mSearchPointer);
    mHandler.postDelayed(new HighlightedScrolledRunnable(ChatConvListFragment.this, mSearchPointer, this), 50);
  }

  public ActionMode getAcionModeActive() {
    return mAMode;
  }

  public void finishMultiSelect() {
    if (getAcionModeActive() != null) getAcionModeActive().finish();
  }

  /**
   * The attachment download result returns through FileAttachDownloaded.
   */
  public void downloadChatFile(Message m) {
    Log.e(TAG, "userpin:" + CatfishService.getUserPIN()
        + " senderpin:" + m.getSender().getId() + " seq:" + m.getSequence());
    mBradera.chatDownloadFileAttach(m, new ChatConvListFragment$FileAttachDownloaded(this));
  }

  /**
   * The note is named from the friend's name and ID, and the returned path is shown in a toast.
   */
  public void saveConversation() {

    Log.d(TAG, "message:" + mMessages.size());
    String filename = "Message_" + mUser.getName() + "_" + mUser.getId();
    String path = WriteMsgToExternalStorage.generateNote(getActivity(), filename,
        mMessages, mUser.getName(), false);
    AlbusUtils.setToastView(getActivity(), path);
  }

  public void refreshData() {
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Dialog 39 is filled by ChatViewDialog's case 39 for this message.
   */
  public void showItemLongClickDialog(Message m) {
    Bundle data = new Bundle();
    data.putString("message", m.getText());
    data.putString("friendid", mUser.getId());
    data.putLong("sequence", m.getSequence());
    data.putInt("dialog", 39);
    AlbusDialog.showDialog(39,
        new ChatViewDialog(this, m),
        getActivity(), data,
        getActivity().getSupportFragmentManager());
  }

  /**
   * Only the last row is examined. A WRITING placeholder is appended while the friend types,
   * unless the last row already is one. It is removed when they stop and the last row is one. An
   * empty list is left alone.
   */
  final void checkIsTyping() {
    if (mMessages.size() > 0) {
      int last = mMessages.size() - 1;
      if (mBradera.isFriendOnTyping(mUser.getId())) {
        Log.d(TAG, "CHAT_TYPING write");
        if (((Message) mMessages.get(last)).getType() == CatfishRESTAPI.MessageType.WRITING
            .ordinal()) {
          //do nothing
        } else {
          mMessages.add(generateTypingMessage(true));
          mAdapter.notifyDataSetChanged();
        }
      } else {
        Log.d(TAG, "CHAT_TYPING not write");
        if (((Message) mMessages.get(last)).getType() == CatfishRESTAPI.MessageType.WRITING
            .ordinal()) {
          mMessages.remove(last);
          mAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Ini untuk share fizzlink
   *
   * @param sequence
   */
  public void shareFizzlink(long sequence, String sl) {
    Message msgFiz = null;
    // Linear scan by sequence. The first match copies its slink into the Fizzlink and opens dialog
    // 47, which FizzlinkDialog fills. No match does nothing.
    for (int i = 0; i < mMessages.size(); i++) {
      msgFiz = (Message) mMessages.get(i);
      if (msgFiz.getSequence() == sequence) {
        msgFiz.getFizzlink().setLink(msgFiz.getSlink());
        Bundle b = new Bundle();
        b.putInt("dialog", 47);
        AlbusDialog.showDialog(47,
            new FizzlinkDialog(this, msgFiz), getActivity(), b,
            ((ChatGroupConvActivity) getActivity()).getSupportFragmentManager());
        break;
      }
    }
  }

  /**
   * Finds the row by sequence. In a channel, the row is marked as a channel message so the
   * overload below takes the channel path.
   */
  public void downloadFizzlink(final long mSequence, final String filtertag) {
    Message t = null;
    for (int i = 0; i < mMessages.size(); i++) {
      t = (Message) mMessages.get(i);
      if (t.getSequence() == mSequence) {
        if (mIsOfficial) t.setIsChannelMessage(true);
        downloadFizzlink(t);
        break;
      }
    }
  }

  /**
   * Asks the downloader through a local broadcast to stop the given sequence, and marks that
   * sequence cancelled in the adapter by its string form.
   */
  public void cancelFizzlink(long sequence, String filters) {
    Intent iCancelDownload =
        new Intent("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD");
    iCancelDownload.putExtra("sequence", sequence);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(iCancelDownload);
    mAdapter.setCancelFizlink(sequence + "");
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Channel messages keep their file path, but a local file whose length differs from the expected
   * size is deleted first. Other messages get a path in the private chat directory. The type comes
   * from the file name, or else from the pool data type: 2 uses the audio directory, 6 the video
   * directory, and any other type keeps the bare name. Both paths then start the download.
   */
  public void downloadFizzlink(Message onFirstFromNONListing) {
    if (onFirstFromNONListing.isChannelMessage()) {
      Log.d(TAG, "... downloadFizzlink :" + onFirstFromNONListing.getText());
      Fizzlink fz = onFirstFromNONListing.getFizzlink();
      if (fz != null) {
        //cek
        long mFileSize = fz.getDataSize();
        String mFileTags = fz.getFilePath();
        Log.d(TAG, "... downloadFizzlink fizz:" + mFileSize + " " + mFileTags);
        if (mFileTags != null && !mFileTags.isEmpty()) {
          File f = new File(mFileTags);
          if (f.exists()) {
            if (f.length() != mFileSize) {
              Log.d(TAG, "File size berbeda:" + f.length() + " " + mFileSize);
              f.delete();
            }
          }
        }
      }
      //fizzlink didn't change!
      BraderaMainApp bradera = (BraderaMainApp) getActivity().getApplication();
      bradera.TrackEvent(8, 6, 49,
          onFirstFromNONListing.getSender().getId());
      Log.d(TAG, "... downloadFizzlink Channel Message dont change the data");
    } else {
      Log.d(TAG, "... downloadFizzlink Non-Channel Message");
      String mFileTags = onFirstFromNONListing.getFizzlink().getFileName();
      Log.d(TAG, "... downloadFizzlinkFizz old FileName:" + mFileTags);
      int type = Utils.getFileTypeFromPath(mFileTags);
      if (type <= 0) {
        type = onFirstFromNONListing.getPoolDataType();
      }
      Log.d(TAG, "... downloadFizzlinkFizz type:" + type);
      switch (type) {
        case 2:
          mFileTags = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_AUDIO) + mFileTags;
          break;
        case 6:
          mFileTags = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VIDEO) + mFileTags;
          break;
        default:
          break;
      }
      Log.d(TAG, "... downloadFizzlinkFizz new FileName:" + mFileTags);
      onFirstFromNONListing.getFizzlink().setFilePath(mFileTags);
    }
    mBradera.fizzlinkDownload(onFirstFromNONListing, null, CatfishService.NotifDownload.ON_CHAT);
  }

  /**
   * The placeholder's sender is the friend, with empty text and delivery status 0.
   */
  private Message generateTypingMessage(boolean fromOpponent) {
    Message msg = new Message();
    msg.setText("");
    msg.setSender(new User(mUser.getId()));
    msg.setType(CatfishRESTAPI.MessageType.WRITING.ordinal());
    msg.setDeliveryStatus(0);
    return msg;
  }

  /**
   * Resets the count and ends the mode stored by onActionItemClicked.
   */
  public void deleteSelected() {
    mCountSelected = 0;
    mMode.finish();
  }

  @Override
  public boolean onSignalEventNewMessageOfficial(Signal s, User fl, int mType, String body) {
    Log.d(TAG, "onSignalEventNewMessageOfficial: " + s + ", " + mType + ", " + body);
    // Unlike onSignalEventNewMessage, the sender checks come first here. So only a NIC_MESSAGE
    // from this friend plays the ringtone and reloads.
    if (mUser.getId() == null) return false;
    if (fl.getId() == null || fl.getId().isEmpty()) {
      Log.e(TAG, "onSignalEventNewMessageOfficial : Invalid sender ???");
      return false;
    }
    if (mUser.getId().compareTo(fl.getId()) != 0) {
      Log.d(TAG, "onSignalEventNewMessageOfficial : Not on this friend");
      return false;
    }


    switch (Signal.values()[s.ordinal()]) {
      case NIC_MESSAGE:
        RingtonePlayer.play(getActivity().getApplicationContext());
        mIsDeliveryStatusUpdateChat = true;
        getAllData(false, false);
        break;
      default:
        break;
    }
    return false;
  }


  public void saveChatConv(final Intent intent) {

    try {
      String friend = getActivity().getIntent().getStringExtra("name");
      // The save target path comes from the picked URI. Any exception is caught and logged, and a
      // failed save is only logged.
      String path = FileUtils.getPath(getActivity(), intent.getData());
      //title converstaion
      mBradera.chatSaveConferenceMessages(mUser.getId(), friend, path,
          new Callback() {
            @Override public void onSuccess() {

            }

            @Override public void onError() {
              Log.d(TAG, "save conversation failed");
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(TAG, "FAIL TO SAVE CONV");
    }
  }

  public void retryUploadMessage(final Message msg) {
    Log.d(TAG, "Should retry send chat message");
    // The file path is the first non-empty of the image, voice and data paths. Text that is file
    // meta info is cut down to its caption. The type follows Utils.getFileTypeFromPath: 1 is
    // image, 2 audio, 6 video, and anything else data.
    String path = msg.getImageFilePath();
    if (path.isEmpty()) path = msg.getVoiceFilePath();
    if (path.isEmpty()) path = msg.getDataFilePath();
    String type = "data";
    if(FileMetaInfo.isFileMetaInfoValid(msg.getText())){
      msg.setText(FileMetaInfo.metaInfoBuilder(msg.getText()).getCaption());
    }
    switch (Utils.getFileTypeFromPath(path)) {
      case 1:
        type = "image_JPEG";
        break;
      case 2:
        type = "audio";
        break;
      case 6:
        type = "video";
        break;
      default:
        break;
    }
    Log.d(TAG, "Resend:" + type + " " + path);
    mBradera.chatReSendAttachedMessage(mUser, msg, path, type, getActivity(),
        new ChatConvListFragment$AttachedMessageResent(this));
  }

  final void showExceedLimitFileSizeDialog(){
    Bundle b = new Bundle();
    b.putInt("dialog", 70);
    // Dialog 70 is shown with a FizzlinkDialog that carries no message.
    AlbusDialog.showDialog(70,
        new FizzlinkDialog(this),
        getActivity(), b,
        ((ChatGroupConvActivity) getActivity()).getSupportFragmentManager());
  }

  public void streamThumbnailDownload(String gphid) {
    mBradera.getStreamThumbnailDownload(gphid, new ChatConvListFragment$StreamThumbnailDownloaded(this));
    Log.d(TAG, "download thumbnail");
  }

  public void getThumbnailPicture(String ggljson) {
    Log.d(TAG, "get thumbnail:" + ggljson);
    mBradera.getThumbPicture(ggljson, new ChatConvListFragment$ThumbPictureFetched(this));
  }

  /**
   * Stores the seek position on the first row with this sequence, then refreshes the list even
   * when no row matched.
   */
  public void setSeekVideo(long sequence, final int seek) {
    Message t = null;
    for (int i = 0; i < mMessages.size(); i++) {
      t = (Message) mMessages.get(i);
      if (t.getSequence() == sequence) {
        t.setSeek(seek);
        break;
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  public void setListSelection(int i) {
    setListSelection(i, 0);
  }

  /**
   * Drops the camera or video URI and the stored pending state.
   */
  final void resetPendingState() {
    Log.d(TAG, "RESET PENDING STATE");
    mFileUriHelper = null;
    PendingStateUtils.resetPendingState(getActivity());
  }

  /**
   * True when a row with this sequence is already loaded. This relies on mMessages being sorted by
   * mCompareMessageSeq. An empty or null list never holds a duplicate.
   */
  final boolean checkForDuplicateAddMessage(long sequence) {
    Message temp = new Message();
    temp.setSequence(sequence);
    boolean isDuplicate = mMessages != null && mMessages.size() > 0
        && Collections.binarySearch(mMessages, temp, mCompareMessageSeq) >= 0;
    Log.d(TAG, "... checkForDuplicateAddMessage seq:" + sequence + " " + isDuplicate);
    return isDuplicate;
  }

  /**
   * Needs two rows. A channel checks the sequence at index 1, or at index 2 when that is 0. A
   * plain chat checks index 1's timestamp. The key is "<own PIN>:<friend id>".
   */
  final void checkTopList() {
    if (mMessages != null && mMessages.size() > 1) {
      String key = CatfishService.getUserPIN() + ":" + mUser.getId();
      long sequence;
      Callback.FetchLongObjectCallback callback;
      if (mIsOfficial) {
        sequence = ((Message) mMessages.get(1)).getSequence();
        if (mMessages.size() > 2 && sequence == 0) {
          sequence = ((Message) mMessages.get(2)).getSequence();
        }
        Log.d(TAG, ">> checkTopList Channel Check:" + sequence);
        callback = new ChatConvListFragment$ChannelTopListCheck(this);
      } else {
        sequence = ((Message) mMessages.get(1)).getTimeStamp();
        Log.d(TAG, ">> checkTopList User Check:" + sequence);
        callback = new ChatConvListFragment$UserTopListCheck(this);
      }
      mBradera.checkMessageAtTop(key, sequence, callback);
    }
  }

  /**
   * Creates the private chat image directory when it is missing, and returns null if that fails.
   * The name is IMG_ plus the current time to the second and .jpg, so two captures within one
   * second share a name.
   */
  final Uri getOutputMediaFileUri() {
    String capturedDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bradera/Captured/";
    String privateChatDir = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_IMAGE);
    File mediaStorageDir = new File(privateChatDir);
    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
      Log.d(TAG, "failed to create directory");
      return null;
    }
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    return Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"));
  }

  /**
   * The extras are rewritten so the restarted screen opens as a plain friend chat. Where
   * Utils.hasHoneycomb holds the activity is recreated; otherwise it finishes and starts again
   * with the same intent.
   */
  final void restartActivityAfterAcceptFriend() {
    if (Utils.hasHoneycomb()) {
      getActivity().getIntent().putExtra("isofficial", false);
      getActivity().getIntent().putExtra("notfriend", false);
      getActivity().getIntent().putExtra("sub_type", 0);
      getActivity().recreate();
    } else {
      Intent intent = getActivity().getIntent();
      intent.putExtra("isofficial", false);
      intent.putExtra("notfriend", false);
      intent.putExtra("sub_type", 0);
      getActivity().finish();
      getActivity().startActivity(intent);
    }
  }

  final void scrollToBottomHandler() {
    Log.d(TAG, "... scrollToBottomHandler");
    // Posted, so the selection uses the adapter count at the time it runs.
    if (mMessages != null && mMessages.size() > 0) {
      mHandler.post(new Runnable() {
        @Override public void run() {
          getListView().setSelection(mAdapter.getCount() - 1);
        }
      });
    }
  }

  /**
   * The count returns through MessagesCountFetched.
   */
  final void unreadMsgSetting() {
    mBradera.chatFetchMessagesCount(mUser.getId(), new ChatConvListFragment$MessagesCountFetched(this));
  }

  /**
   * Type 1 sends each picture. Type 2 with one video opens dialog 54 when
   * videoPropertyCheckBeforeSend returns 1 to 3, and sends otherwise. With several videos, each
   * passing one is sent and each flagged one is remembered; after the loop, one dialog is shown
   * for the last flagged path only. A size failure returns at once, so later videos are not sent,
   * while a too-long caption skips only that item.
   */
  public void attachToBarChat(int type, ArrayList list) {
    if (mUser == null) {
      Log.d(TAG, ">>> attachToBarChat USER NULL, return wae!!!!");
      return;
    }
    Log.d(TAG, ">>> attachToBarChat:" + type + " " + mUser.getId() + mUser.getName());
    switch (type) {
      case 1:
        Log.d(TAG, "-- Sending picture(s) started");
        mBottomBar.getmEtMessage().setText("");
        for (PictureSend pic : (ArrayList<PictureSend>) list) {
          photoSend(pic, mUser);
        }
        break;
      case 2: {
        Log.d(TAG, "-- Sending video(s) started");
        if (list.size() == 1) {
          final String filePath = ((PictureSend) list.get(0)).getDirectory();
          String caption = ((PictureSend) list.get(0)).getCaption();
          mBottomBar.getmEtMessage().setText("");
          Message msg;
          if (caption != null && caption.length() > 0) {
            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
          } else {
            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
          }
          msg.setAttacType(3);
          msg.setDataFilePath(filePath);
          if (!AlbusUtils.fileSizeExceedCheck(filePath, 512000L)) {
            showExceedLimitFileSizeDialog();
            return;
          }
          if (AlbusUtils.isLongText(msg.getText())) {
            AlbusUtils.setToastView(getActivity(), getString(2131625152));
            break;
          }
          int videoCheck = AlbusUtils.videoPropertyCheckBeforeSend(filePath);
          switch (videoCheck) {
            case 1:
            case 2:
            case 3: {
              Bundle b = new Bundle();
              b.putInt("value", 3);
              b.putInt("dialog", 54);
              AlbusDialog.showDialog(54,
                  new shareViaDialog(this, filePath, videoCheck, mUser.getId(), mUser.getName()),
                  getActivity(), b, getActivity().getSupportFragmentManager());
              break;
            }
            case 4:
            default:
              mBradera.chatSendAttachedMessage(mUser, msg, "video", getActivity(),
                  new ChatConvListFragment$SingleVideoSent(this, filePath));
              break;
          }
          // After a single video, the bar returns to plain text even when the dialog was shown.
          setAttachedData(1, "");
          resetPendingState();
          break;
        }
        int dialogCheck = -1;
        String dialogPath = null;
        boolean hasDialog = false;
        for (PictureSend pic : (ArrayList<PictureSend>) list) {
          final String filePath = pic.getDirectory();
          String caption = pic.getCaption();
          Message msg;
          if (caption != null && caption.length() > 0) {
            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
          } else {
            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
          }
          msg.setAttacType(3);
          msg.setDataFilePath(filePath);
          if (!AlbusUtils.fileSizeExceedCheck(filePath, 512000L)) {
            showExceedLimitFileSizeDialog();
            return;
          }
          if (AlbusUtils.isLongText(msg.getText())) {
            AlbusUtils.setToastView(getActivity(), getString(2131625152));
            continue;
          }
          int videoCheck = AlbusUtils.videoPropertyCheckBeforeSend(filePath);
          switch (videoCheck) {
            case 1:
            case 2:
            case 3:
              //remember for the dialog after the loop
              dialogCheck = videoCheck;
              dialogPath = filePath;
              hasDialog = true;
              break;
            case 4:
            default:
              mBradera.chatSendAttachedMessage(mUser, msg, "video", getActivity(),
                  new ChatConvListFragment$VideoListItemSent(this, filePath));
              break;
          }
          setAttachedData(1, "");
          resetPendingState();
        }
        // Both are set together, so this leaves when no video was flagged.
        if (dialogPath == null && !hasDialog) {
          break;
        }
        Bundle b = new Bundle();
        b.putInt("value", 3);
        b.putInt("dialog", 54);
        AlbusDialog.showDialog(54,
            new shareViaDialog(this, dialogPath, dialogCheck, mUser.getId(), mUser.getName()),
            getActivity(), b, getActivity().getSupportFragmentManager());
        break;
      }
      default:
        break;
    }
  }

  public void hideNewStickerNotif() {
    Log.d(TAG, "hide sticker");
    if (mLlSticker != null) {
      mLlSticker.setVisibility(View.GONE);
    }
  }

  public boolean ismIsNotFriend() {
    return mIsNotFriend;
  }

  /**
   * Runs once mBradera has started. It loads rows as a first run with scroll-down, fetches the
   * draft, marks rows read, refreshes stickers and removes the friend-request notification. A chat
   * opened from a subscription also fetches channel messages, and a "Gallery_Sent" extra refetches
   * the friend with that value.
   */
  @Override
  public void onBraderaStarted() {
    boolean fromSubscription = getActivity().getIntent().getBooleanExtra("from_subscription", false);
    Log.d(TAG, "... onBraderaStarted:" + fromSubscription);
    getAllData(true, true);
    mBradera.getChatDraft(mUser.getId(), new CheckDraftCb(this));
    resetUnread();
    refreshInstalledSticker();
    CatfishService.getServiceInstance().getNM().removeFriendReqList(mUser.getId());
    if (fromSubscription) {
      mBradera.channelGetMessageAfterSubscribe(mUser.getId(), new ChatConvListFragment$ChannelMessagesAfterSubscribe(this));
    }
    mBradera.requestProgressUploadDownload(new ChatConvListFragment$UploadDownloadProgress(this));
    String gallerySent = getActivity().getIntent().getStringExtra("Gallery_Sent");
    if (gallerySent != null) {
      mBradera.chatFetchFriend(mUser.getId(),
          new FetchEmptyUserAfterGallerySent(this, getActivity().getIntent(), gallerySent));
    }
  }

  @Override
  public void onBraderaStopped() {
  }

  /**
   * Setting the pointer to the row count makes a forward search start at the last row. A backward
   * search finds nothing until the pointer moves.
   */
  public void onPrepareSearch() {
    if (mMessages != null) {
      mSearchPointer = mMessages.size();
    }
  }

  public void refreshInstalledSticker() {
    mBradera.fetchInstalledSticker(new ChatConvListFragment$InstalledStickersFetched(this));
  }

  /**
   * Forwards to the adapter, so createCustomAdapter must already have run.
   */
  public void setMPInterface(UIIface.MediaPlayerInterface mpi) {
    mAdapter.setMPInterface(mpi);
  }

/**
 * Implemented by ChatAdapterActions. The adapter uses it for friend-request buttons, show-more and
 * quote jumps.
 */
public interface ChatAdapterInterface {
        public abstract void acceptFriendRequest();

        public abstract void addFriend();

        public abstract void blockFriend();

        public abstract void declineFriend();

        public abstract User getFriend();

        public abstract int getFriendSubType();

        public abstract boolean isNotFriend();

        public abstract boolean isOfficial();

        public abstract boolean isOnAwaitingAcceptance();

        public abstract void showMore();

        public abstract void jumpToQuoted(Message message);
    }

/**
 * Fills dialogs 37, 52, 79, 300 and 39 for one message; convFragment and fragment hold the same
 * fragment.
 */
static class ChatViewDialog
  implements AlbusDialogInterface
{
  final ChatConvListFragment convFragment;
  final ChatConvListFragment fragment;
  Message mMsg;

  public ChatViewDialog(ChatConvListFragment fragment, Message mMsg)
  {
    this.convFragment = fragment;
    this.fragment = fragment;
    this.mMsg = mMsg;
  }

  /**
   * Reads from mMsg rather than its argument. Returns an empty string when the text has no slink
   * or the slink is "0". Otherwise the text's fields are copied into new JSON under a constant
   * link prefix.
   */
  private String getJSONText(Message message)
  {
    String slink = Utils.getSlinkFromJson(this.mMsg.getText(), "slink");
    Log.d(ChatConvListFragment.TAG, "slink:" + slink);
    if ((slink != null) && (!slink.isEmpty()) && (slink.compareTo("0") != 0))
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("slink", "chatapp://links.example/" + slink);
        json.put("message", Utils.getSlinkFromJson(this.mMsg.getText(), "message"));
        json.put("filename", Utils.getSlinkFromJson(this.mMsg.getText(), "filename"));
        json.put("filesize", Utils.getSlinkFromJson(this.mMsg.getText(), "filesize"));
        json.put("filepath", Utils.getSlinkFromJson(this.mMsg.getText(), "fiepath"));
        json.put("timestamp", Utils.getSlinkFromJson(this.mMsg.getText(), "timestamp"));
        json.put("simplelink", Utils.getSlinkFromJson(this.mMsg.getText(), "simplelink"));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return json.toString();
    }
    return "";
  }

  final boolean isFizzlinkType(Message message)
  {
    return CatfishRESTAPI.MessageType.values()[this.mMsg.getType()] == CatfishRESTAPI.MessageType.SHARE_SLINK;
  }

  public void onCancelDialog(int id, DialogInterface dialogInterface, Context context)
  {
  }

  /**
   * Ids 37 and 52 only register click callbacks on AlbusDialog, 79 offers photo or video, 300
   * offers sharing inside or outside the app, and 39 builds the long-click menu. The literals 8
   * and 0 are View.GONE and View.VISIBLE.
   */
  public void onCreateDialog(int id, DialogFragment dialogFragment, View view, Bundle bundle, Context context)
  {
    switch (id)
    {
    case 37:
      AlbusDialog.setOnAttachItemClicked(new ChatConvListFragment$ChatViewDialog$VideoAttachItem(this));
      return;
    case 52:
      AlbusDialog.setOnChooserVideoResolutionClicked(new ChatConvListFragment$ChatViewDialog$VideoResolutionChooser(this));
      return;
    case 79:
    {
      TextView titleView = (TextView)view.findViewById(2131297678);
      TextView positiveView = (TextView)view.findViewById(2131297585);
      TextView negativeView = (TextView)view.findViewById(2131297587);
      titleView.setVisibility(8);
      positiveView.setText(this.convFragment.getResources().getString(2131624124));
      negativeView.setText(this.convFragment.getResources().getString(2131624125));
      positiveView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$TakePhotoClick(this, dialogFragment));
      negativeView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$RecordVideoClick(this, dialogFragment));
      return;
    }
    case 300:
    {
      TextView titleView = (TextView)view.findViewById(2131297678);
      TextView positiveView = (TextView)view.findViewById(2131297585);
      TextView negativeView = (TextView)view.findViewById(2131297587);
      titleView.setVisibility(0);
      positiveView.setVisibility(0);
      negativeView.setVisibility(0);
      if (isFizzlinkType(this.mMsg))
        negativeView.setVisibility(0);
      titleView.setText(2131624495);
      positiveView.setText(this.convFragment.getResources().getString(2131624962));
      negativeView.setText(this.convFragment.getResources().getString(2131624959));
      positiveView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$ShareInternalClick(this, dialogFragment, context));
      negativeView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$ShareExternalClick(this, dialogFragment, context));
      return;
    }
    case 39:
    {
      TextView titleView = (TextView)view.findViewById(2131297678);
      TextView topView = (TextView)view.findViewById(2131297585);
      TextView quoteView = (TextView)view.findViewById(2131297587);
      TextView copyView = (TextView)view.findViewById(2131297588);
      TextView deleteView = (TextView)view.findViewById(2131297589);
      TextView hiddenView = (TextView)view.findViewById(2131297590);
      TextView extraView = (TextView)view.findViewById(2131297591);
      TextView shareView = (TextView)view.findViewById(2131297592);
      TextView resendView = (TextView)view.findViewById(2131297594);
      // Starts with copy, quote and delete shown and the title, top, hidden and resend items
      // hidden; share and extra keep the layout's state.
      titleView.setVisibility(8);
      topView.setVisibility(8);
      hiddenView.setVisibility(8);
      resendView.setVisibility(8);
      copyView.setVisibility(0);
      quoteView.setVisibility(0);
      deleteView.setVisibility(0);
      String text = this.mMsg.getText();
      int type = this.mMsg.getType();
      // Empty text hides copy, quote and resend further down, unless a case resets the flag.
      boolean hideCopy = text.isEmpty();
      Log.d(ChatConvListFragment.TAG, "Long clicked=" + type + " " + this.mMsg.getSequence() + " " + this.mMsg.getText());
      // leaving this block early skips the dropped-message check at its end
      typeHandled:
      {
        // Each case that breaks out of typeHandled skips the DROP check at the end. Broadcast rows
        // only lose quote, while contact and ping rows lose quote and copy. Media rows show share
        // and extra; quote returns when a local file exists, checked in voice, image, data order;
        // and an empty meta caption hides copy. Link rows show share once. A sticker with message
        // text keeps the flag; without it, it falls into the general case, which hides copy, quote
        // and resend.
        switch (CatfishRESTAPI.MessageType.values()[type])
        {
        case BCASTMESSAGE:
        case BCASTVOICE:
          quoteView.setVisibility(8);
          break;
        case PERSONCONTACT:
        case PING:
          quoteView.setVisibility(8);
          copyView.setVisibility(8);
          break typeHandled;
        case PHOTOSEND_WCOMMENT:
        case DATASEND_WCOMMENT:
        case VIDEO_STREAMING:
        {
          shareView.setVisibility(0);
          shareView.setText(this.convFragment.getResources().getString(2131624495));
          extraView.setVisibility(0);
          extraView.setText(this.convFragment.getResources().getText(2131624921));
          if ((!hideCopy) && (FileMetaInfo.isFileMetaInfoValid(text)) && (FileMetaInfo.metaInfoBuilder(text).getCaption().isEmpty()))
            hideCopy = true;
          boolean checkFiles;
          boolean hasLocalFile;
          String voiceFilePath = this.mMsg.getVoiceFilePath();
          if ((voiceFilePath != null) && (!voiceFilePath.isEmpty()) && (Utils.isFileExist(voiceFilePath)))
          {
            checkFiles = false;
            hasLocalFile = true;
          }
          else
          {
            checkFiles = true;
            hasLocalFile = false;
          }
          String imageFilePath = this.mMsg.getImageFilePath();
          if ((checkFiles) && (imageFilePath != null) && (!imageFilePath.isEmpty()) && (Utils.isFileExist(imageFilePath)))
          {
            checkFiles = false;
            hasLocalFile = true;
          }
          String dataFilePath = this.mMsg.getDataFilePath();
          if ((checkFiles) && (dataFilePath != null) && (!dataFilePath.isEmpty()) && (Utils.isFileExist(dataFilePath)))
            hasLocalFile = true;
          if (hideCopy)
          {
            copyView.setVisibility(8);
            quoteView.setVisibility(8);
          }
          else
          {
            copyView.setVisibility(0);
            quoteView.setVisibility(0);
          }
          if (hasLocalFile)
            quoteView.setVisibility(0);
          // Reset so the hideCopy block after the switch does not hide the quote item set here.
          hideCopy = false;
          break typeHandled;
        }
        case SHARE_SLINK:
        {
          if (shareView.getVisibility() == 8)
          {
            shareView.setVisibility(0);
            shareView.setText(this.convFragment.getResources().getString(2131624495));
            extraView.setVisibility(0);
            extraView.setText(this.convFragment.getResources().getText(2131624921));
          }
          String slinkMessage = "";
          if (Utils.getSlinkFromJson(text, "slink") != null)
            slinkMessage = Utils.getSlinkFromJson(text, "message");
          if ((slinkMessage == null) || (slinkMessage.isEmpty()))
            copyView.setVisibility(8);
          // Reset so the visibility chosen here for copy stands.
          hideCopy = false;
          break typeHandled;
        }
        case STIKER_MESSAGE:
        {
          String stickerMessage = Utils.getSlinkFromJson(text, "message");
          if ((stickerMessage != null) && (!stickerMessage.isEmpty()))
            break typeHandled;
        }
        // a sticker without message text falls through and is handled like a general purpose message
        case GENERAL_PURPOSE_MESSAGE:
          hideCopy = true;
          break typeHandled;
        case LONG_MESSAGE:
          if (CatfishRESTAPI.MessageDeliveryStatus.values()[this.mMsg.getDeliveryStatus()] == CatfishRESTAPI.MessageDeliveryStatus.DROP)
            resendView.setVisibility(0);
          hideCopy = false;
          break typeHandled;
        default:
          break;
        }
        // Other types show resend for a dropped message.
        if (CatfishRESTAPI.MessageDeliveryStatus.values()[this.mMsg.getDeliveryStatus()] == CatfishRESTAPI.MessageDeliveryStatus.DROP)
          resendView.setVisibility(0);
      }
      copyView.setText(2131624268);
      deleteView.setText(2131624302);
      quoteView.setText(2131624846);
      // Lower-cases the label, then upper-cases its first letter. The string must not be empty, or
      // substring throws.
      String resendLabel = this.convFragment.getString(2131624104).toLowerCase();
      String capitalizedLabel = resendLabel.substring(0, 1).toUpperCase() + resendLabel.substring(1);
      resendView.setText(capitalizedLabel + " " + this.convFragment.getString(2131623944));
      // Official channels override the choices above: share only, with no quote, resend, delete or
      // extra.
      if (this.convFragment.mIsOfficial)
      {
        shareView.setVisibility(0);
        shareView.setText(this.convFragment.getResources().getString(2131624495));
        quoteView.setVisibility(8);
        resendView.setVisibility(8);
        deleteView.setVisibility(8);
        extraView.setVisibility(8);
      }
      if (hideCopy)
      {
        copyView.setVisibility(8);
        quoteView.setVisibility(8);
        resendView.setVisibility(8);
      }
      // Not-friend chats never offer quoting.
      if (this.convFragment.mIsNotFriend)
        quoteView.setVisibility(8);
      copyView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$CopyClick(this, dialogFragment, type, text));
      deleteView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$DeleteClick(this, dialogFragment));
      resendView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$ResendClick(this, dialogFragment, text));
      quoteView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$QuoteClick(this, dialogFragment, type, text));
      shareView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$ShareClick(this, dialogFragment));
      extraView.setOnClickListener(new ChatConvListFragment$ChatViewDialog$SaveFizzlinkClick(this, dialogFragment));
      return;
    }
    default:
      return;
    }
  }

  public void onDismissDialog(int id, DialogFragment dialogFragment, View view, Bundle bundle)
  {
  }

  public void onShowDialog(int id, DialogFragment dialogFragment, View view, Bundle bundle)
  {
  }
}

// Fizzlink dialog

static class FizzlinkDialog
    implements AlbusDialogInterface
{

    /**
     * Each constructor sets the fragment and at most one of mMessage and mFizz; the others stay
     * null.
     */
    final ChatConvListFragment chatFragment;
    private Fizzlink mFizz;
    Message mMessage;

    public FizzlinkDialog(ChatConvListFragment fragment)
    {
        chatFragment = fragment;
    }

    public FizzlinkDialog(ChatConvListFragment fragment, Message msg)
    {
        chatFragment = fragment;
        mMessage = msg;
    }

    public FizzlinkDialog(ChatConvListFragment fragment, Fizzlink fizz)
    {
        chatFragment = fragment;
        mFizz = fizz;
    }

    /**
     * Builds the share JSON from the message's Fizzlink, with the current time in milliseconds as
     * the timestamp. Returns an empty string when slink is null or "0".
     */
    final String getJSONText(Message message)
    {
        String slink = message.getSlink();
        Log.d(ChatConvListFragment.TAG, (new StringBuilder()).append("slink:").append(slink).toString());
        if (slink == null || slink.compareTo("0") == 0)
            return "";
        Fizzlink fizz = message.getFizzlink();
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("slink", (new StringBuilder()).append("applink://fl.share.example/").append(slink).toString());
            jsonObj.put("message", fizz.getMessage());
            jsonObj.put("filename", fizz.getFileName());
            jsonObj.put("filesize", fizz.getDataSize());
            jsonObj.put("filepath", fizz.getFilePath());
            jsonObj.put("timestamp", (new StringBuilder()).append("").append(System.currentTimeMillis()).toString());
            jsonObj.put("simplelink", message.getSlink());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        slink = jsonObj.toString();
        Log.d(ChatConvListFragment.TAG, (new StringBuilder()).append("result generate json text from message : ").append(slink).toString());
        return slink;
    }

    public void onCancelDialog(int i, DialogInterface dialoginterface, Context context)
    {
    }

    /**
     * 48 registers the file-type chooser. 47 leaves the switch to register the share button. Any
     * other id returns.
     */
    public void onCreateDialog(int i, final DialogFragment fragment, View v, Bundle b, Context context)
    {
        switch(i)
        {
        default:
            return;

        case 48:
            AlbusDialog.setChooserTypeFile(new ChatConvListFragment$FizzlinkDialog$FileTypeChooser(this));
            return;

        case 47:
            break;
        }
        AlbusDialog.setOnShareButtonClicked(new ChatConvListFragment$FizzlinkDialog$ShareButtonListener(this, fragment));
    }

    public void onDismissDialog(int i, DialogFragment dialogfragment, View view, Bundle bundle)
    {
    }

    public void onShowDialog(int i, DialogFragment dialogfragment, View view, Bundle bundle)
    {
    }
}

// Highlights the message at the given index, then schedules removing the highlight

static class HighlightedScrolledRunnable
    implements Runnable
{

    /**
     * Strong reference to the fragment, passed on to the next runnable; run checks the weak
     * reference instead.
     */
    final ChatConvListFragment chatFragment;
    private int mIndexToProceed;
    private WeakReference mThisFragmentRef;

    public HighlightedScrolledRunnable(ChatConvListFragment fragment, int index, ChatConvListFragment thisFragment)
    {
        chatFragment = fragment;
        mIndexToProceed = 0;
        mThisFragmentRef = new WeakReference(thisFragment);
        mIndexToProceed = index;
    }

    /**
     * First step of the chain: highlight, wait 500 ms, clear the highlight, wait 100 ms, refresh.
     * The index is the one given when posted and is used as is.
     */
    public void run()
    {
        ChatConvListFragment thisFragment = (ChatConvListFragment)mThisFragmentRef.get();
        if(thisFragment == null || thisFragment.mMessages == null)   // gone, or its view destroyed (onDestroy drops the messages)
        {
            Log.d(ChatConvListFragment.TAG, "HighlightedScrolledRunnable weak Ref is null");
        } else
        {
            ((Message)thisFragment.mMessages.get(mIndexToProceed)).setHighlighted(true);
            thisFragment.mAdapter.notifyDataSetChanged();
            ChatConvListFragment.mHandler.postDelayed(new ChatConvListFragment.NormalHighlightedScrolledRunnable(chatFragment, mIndexToProceed, thisFragment), 500L);
        }
    }
}

// Orders messages by ascending sequence number

static class MessageSequenceComparator
    implements Comparator
{

    /**
     * Compares rather than subtracts, so large sequence gaps cannot overflow an int result.
     */
    public int compare(Message first, Message second)
    {
        long firstSequence = first.getSequence();
        long secondSequence = second.getSequence();
        if(firstSequence > secondSequence)
            return 1;
        return firstSequence >= secondSequence ? 0 : -1;
    }

    public int compare(Object first, Object second)
    {
        return compare((Message)first, (Message)second);
    }

    /**
     * Equal only to itself.
     */
    public boolean equals(Object obj)
    {
        return this == obj;
    }
}

// Removes the highlight from the message at the given index, then schedules a final refresh

static class NormalHighlightedScrolledRunnable
    implements Runnable
{

    final ChatConvListFragment chatFragment;
    private int mIndexToProceed;
    private WeakReference mThisFragmentRef;

    public NormalHighlightedScrolledRunnable(ChatConvListFragment fragment, int index, ChatConvListFragment thisFragment)
    {
        chatFragment = fragment;
        mIndexToProceed = 0;
        mThisFragmentRef = new WeakReference(thisFragment);
        mIndexToProceed = index;
    }

    /**
     * Clears the highlight and schedules the final refresh after 100 ms. Skipped when the fragment
     * or its rows are gone.
     */
    public void run()
    {
        ChatConvListFragment thisFragment = (ChatConvListFragment)mThisFragmentRef.get();
        if(thisFragment == null || thisFragment.mMessages == null)   // gone, or its view destroyed (onDestroy drops the messages)
        {
            Log.d(ChatConvListFragment.TAG, "NormalHighlightedScrolledRunnable weak Ref is null");
        } else
        {
            ((Message)thisFragment.mMessages.get(mIndexToProceed)).setHighlighted(false);
            thisFragment.mAdapter.notifyDataSetChanged();
            ChatConvListFragment.mHandler.postDelayed(new ChatConvListFragment.NormalizeRunnable(chatFragment, thisFragment), 100L);
        }
    }
}

// Refreshes the list once more after the highlight was removed

static class NormalizeRunnable
    implements Runnable
{

    final ChatConvListFragment chatFragment;
    private WeakReference mThisFragmentRef;

    public NormalizeRunnable(ChatConvListFragment fragment, ChatConvListFragment thisFragment)
    {
        chatFragment = fragment;
        mThisFragmentRef = new WeakReference(thisFragment);
    }

    /**
     * Checks only that the fragment is still referenced before refreshing.
     */
    public void run()
    {
        ChatConvListFragment thisFragment = (ChatConvListFragment)mThisFragmentRef.get();
        if(thisFragment == null)
            Log.d(ChatConvListFragment.TAG, "NormalizeRunnable weak Ref is null");
        else
            thisFragment.mAdapter.notifyDataSetChanged();
    }
}

// Dialog shown when a file can't be shared directly

static class shareViaDialog
    implements AlbusDialogInterface
{

    /**
     * mErrorCase is a value from videoPropertyCheckBeforeSend. The three-argument constructor
     * leaves mChatId and mChatName null.
     */
    final ChatConvListFragment chatFragment;
    String mFilePath;
    private int mErrorCase;
    private String mChatId;
    private String mChatName;

    public shareViaDialog(ChatConvListFragment fragment, String filePath, int errorCase)
    {
        chatFragment = fragment;
        mFilePath = filePath;
        mErrorCase = errorCase;
    }

    public shareViaDialog(ChatConvListFragment fragment, String filePath, int errorCase, String id, String name)
    {
        chatFragment = fragment;
        mFilePath = filePath;
        mErrorCase = errorCase;
        mChatId = id;
        mChatName = name;
    }

    /**
     * Opens FizzlinkActivity for the file with the chat's ID and name. These come from the
     * fragment's mUser unless the constructor supplied them.
     */
    final void launchFizzlinkActivity(String filePath)
    {
        Intent i = new Intent(chatFragment.getActivity(), FizzlinkActivity.class);
        i.putExtra("flpath", filePath);
        i.putExtra("From chat or group", true);
        i.putExtra("Identity", 1);
        String user_id = chatFragment.mUser.getId();
        String user_name = chatFragment.mUser.getName();
        if(mChatId != null)
            user_id = mChatId;
        if(mChatName != null)
            user_name = mChatName;
        i.putExtra("Id from chat", user_id);
        i.putExtra("Name from chat", user_name);
        chatFragment.startActivity(i);
    }

    public void onCancelDialog(int i, DialogInterface dialoginterface, Context context)
    {
    }

    /**
     * Only dialog 54 is handled. Cases 1 and 2 share a second paragraph in which "[types]" is
     * replaced by a lower-cased word plus s. Case 4 relabels the button OK and sets another text
     * view.
     */
    public void onCreateDialog(int i, final DialogFragment fragment, View v, Bundle b, Context context)
    {
        if(i == 54)
        {
            String msg = "";
            Button okBtn = (Button)v.findViewById(0x7f09004a);
            TextView msgTv = (TextView)v.findViewById(0x7f09054d);
            if(mErrorCase == 1)
            {
                String types = chatFragment.getString(0x7f0e04be).replace("[types]", (new StringBuilder()).append(chatFragment.getString(0x7f0e04aa).toLowerCase()).append("s").toString());
                msg = (new StringBuilder()).append(chatFragment.getString(0x7f0e04bd)).append("\n\n").append(types).toString();
            } else
            if(mErrorCase == 2)
            {
                String types = chatFragment.getString(0x7f0e04be).replace("[types]", (new StringBuilder()).append(chatFragment.getString(0x7f0e04aa).toLowerCase()).append("s").toString());
                msg = (new StringBuilder()).append(chatFragment.getString(0x7f0e04bf)).append("\n\n").append(types).toString();
            } else
            if(mErrorCase == 4)
            {
                String file = chatFragment.getString(0x7f0e0407);
                msg = (new StringBuilder()).append(chatFragment.getString(0x7f0e0406)).append("\n\n").toString();
                okBtn.setText("OK");
                ((TextView)v.findViewById(0x7f09052a)).setText(file);
            }
            msgTv.setText(msg);
            View.OnClickListener onClickListener;
            // Case 4 dismisses, opens the main screen's chats page and finishes the activity; every
            // other case opens FizzlinkActivity with mFilePath.
            if(mErrorCase == 4)
                onClickListener = new ChatConvListFragment$shareViaDialog$OpenChatsClick(this, fragment);
            else
                onClickListener = new ChatConvListFragment$shareViaDialog$LaunchFizzlinkClick(this, fragment);
            okBtn.setOnClickListener(onClickListener);
        }
    }

    public void onDismissDialog(int i, DialogFragment dialogfragment, View view, Bundle bundle)
    {
    }

    public void onShowDialog(int i, DialogFragment dialogfragment, View view, Bundle bundle)
    {
    }
}}
