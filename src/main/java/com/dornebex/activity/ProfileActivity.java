package com.dornebex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.R;
import com.dornebex.adapter.ProfileAdapter;
import com.dornebex.crop.Crop;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.DialogUI;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.ImageCache;
import com.dornebex.media.StickerResourceLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.share.SaveFizzlink;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageCache;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.ManageFileFromPicker;
import com.dornebex.util.PendingStateUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.LinkPreviewLayout;
import com.dornebex.view.SwipeBackLayout;
import com.dornebex.view.collapsing.CollapsingToolbarLayout;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageReScaler;
import com.bradera.media.StorageDir;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderComment;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's own profile: the status header and the comments friends left on it, with a
 * chat bar to comment back. mItems keeps the Profile header at index 0 and the comments after it.
 * The name, status and picture are edited from here (requests 200, 101, 203 and the crop).
 */
public class ProfileActivity extends BaseThemeActivity implements IBradera, IBradera.IBraderaUpdateProgress {
    static final String TAG = "ProfileActivity";

    static Handler mHandler = new Handler();

    Bradera mBradera;
    User mUser;
    User mUserInDialog;
    String mProfileName = "";

    CoordinatorLayout mRoot;
    LinearLayout mDummyView;
    View mRlDialogLoading;
    ChatsBottomBarView mChatBar;
    LinkPreviewLayout mLinkPreview;
    int mChatBarHeight;
    private int mDummyHeight = 0;
    private int mEmoPanelHeight = 0;
    private boolean mShow = false;
    /**
     * Set while the chat bar was opened by the comment button; ChatBottomBarBehavior then keeps it
     * up when the header expands again.
     */
    private boolean mIsBtnCmntClicked = false;

    private AppBarLayout mAppBarLayout;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    Toolbar mToolbar;
    ImageView mProfilePict;
    FloatingActionButton mFab;

    RecyclerView mRecyclerView;
    ProfileAdapter mAdapter;
    /**
     * Index 0 is the Profile header; comments follow.
     */
    List mItems;
    List mInstalledStickers;

    int mIsLike = 0;
    int mCurrentMessageType = 1;
    String mFilePathToSend = "";
    String mReceiverId;
    long mStatusSequence;
    Comment mCommentHelper;
    Uri mFileUriHelper;
    boolean mScrollLastComment = false;

    Runnable mLinkPreviewRunnable = new ProfileActivity$LinkPreviewRunnable(this);

    private ThumbnailLoader mThumbnailLoader;
    private UserPhotoLoader mUserPhotoLoader;
    private StickerResourceLoader mStickerResourceLoader;
    private LongMessageWorker mLongMessageWorker;
    private ChatGroupConvActivity.LocalImageLoader mLocalImageLoader;
    private CompareCommentSeq mCompareCommentSeq = new CompareCommentSeq();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_layout);

        mIsLike = getIntent().getIntExtra("me_like_status", 0);

        // The loaders are set up as on the friend's profile: one memory-only image cache of an
        // eighth of the heap, and a long-text cache of a third of the memory class.
        LongMessageCache.LongMessageCacheParams longTextMsgCacheParams = new LongMessageCache.LongMessageCacheParams("");
        longTextMsgCacheParams.memCacheSize = (Utils.getMemoryClass(this) * 1048576) / 3;
        longTextMsgCacheParams.diskCacheEnabled = false;
        mLongMessageWorker = new LongMessageWorker(this);
        mLongMessageWorker.setLongMessageCache(LongMessageCache.findOrCreateCache(this, longTextMsgCacheParams));
        mLongMessageWorker.setLoadingMessage(getString(R.string.fragment_title_longtext_msg_text_waiting));

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
        cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
        cacheParams.diskCacheEnabled = false;
        mThumbnailLoader = new ThumbnailLoader(this);
        mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
        mLocalImageLoader = new ChatGroupConvActivity.LocalImageLoader(this);
        mLocalImageLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
        mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);
        mStickerResourceLoader = new StickerResourceLoader(this);
        mStickerResourceLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

        initView();

        mItems = new ArrayList();
        mAdapter = new ProfileAdapter(this, mItems, mThumbnailLoader, mUserPhotoLoader, mLongMessageWorker, mStickerResourceLoader);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setChatBar(mChatBar);

        resetPendingState();
        setSwipeView(SwipeBackLayout.DragEdge.LEFT, new ProfileActivity$SwipeBackCallback(this), true);
    }

    private void initView() {
        mBradera = new Bradera(this, this, new SignalBinderComment());

        mRoot = (CoordinatorLayout) findViewById(R.id.coordinator);
        mDummyView = (LinearLayout) findViewById(R.id.dummy_view);
        mRlDialogLoading = findViewById(R.id.rl_dialog_loading);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.white));
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));

        mProfilePict = (ImageView) findViewById(R.id.image);
        mUserPhotoLoader.loadUserPhoto(CatfishService.getUserPIN(), mProfilePict);
        mProfilePict.setOnClickListener(new ProfilePictureOnclick(this, mProfilePict.getDrawable(),
                CatfishPhotoStorage.getUserProfilePhotoFile(this).getAbsolutePath()));

        mRecyclerView = (RecyclerView) findViewById(R.id.profile_recycler_view);
        mRecyclerView.setScrollContainer(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // On the own profile the button edits the status.
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setImageResource(R.drawable.icn_edit_status);
        mFab.setOnClickListener(new ProfileActivity$FabStatusClick(this));

        mChatBar = (ChatsBottomBarView) findViewById(R.id.chat_bar);
        mLinkPreview = (LinkPreviewLayout) findViewById(R.id.link_preview);
        mLinkPreview.setShowing(true);
        mLinkPreview.showPreview(false);
        mLinkPreview.setThumbnailLoader(mThumbnailLoader);
        mLinkPreview.setOpaqueBackgroud();

        mChatBar.setStatusComment();
        mChatBar.setTextChangedIface(new ProfileActivity$LinkCaptureTextChanged(this));
        mChatBar.setOnEmojiPanelAnimation(new ProfileActivity$EmojiPanelAnimation(this));
        mChatBar.setOnEmojiPanelComponentListener(new ProfileActivity$EmojiPanelComponentListener(this));
        mChatBar.setOnAttachmentClickListener(new ProfileActivity$AttachmentClickListener(this));
        mChatBar.setParams(ChatsBottomBarView.PROFILE_VIEW, CatfishService.getUserPIN());
        mChatBar.setFragmentManager(getSupportFragmentManager());
        mChatBar.setChatKey("status_comment:" + CatfishService.getUserPIN());
        mChatBar.setRecordAudioPermission(MPermsManager.isPermGranted(this, Manifest.permission.RECORD_AUDIO));
        mChatBar.setCameraPermission(MPermsManager.isPermGranted(this, Manifest.permission.CAMERA));
        setChatBarHeight();

        mAppBarLayout.addOnOffsetChangedListener(new ProfileActivity$AppBarOffsetChangedListener(this));
    }

    private void setChatBarHeight() {
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ProfileActivity$MeasureChatBarHeight(this));
    }

    final void chatBarHide() {
        // mShow keeps a second hide from starting while the bar is already going.
        if (mShow) {
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, mChatBarHeight);
            translate.setDuration(500);
            translate.setAnimationListener(new ProfileActivity$ChatBarHideAnimation(this));
            mChatBar.startAnimation(translate);
            mShow = false;
        }
    }

    final void chatBarShow() {
        if (!mShow) {
            TranslateAnimation translate = new TranslateAnimation(0, 0, mChatBarHeight, 0);
            translate.setDuration(500);
            translate.setFillAfter(true);
            translate.setAnimationListener(new ProfileActivity$ChatBarShowAnimation(this));
            mChatBar.startAnimation(translate);
            mShow = true;
        }
    }

    final void manageDummyView(boolean emoPanelShow) {
        // Both heights are read once; the dummy grows by the panel height while the panel is open.
        if (mDummyHeight == 0) {
            mDummyHeight = mDummyView.getHeight();
        }
        if (mEmoPanelHeight == 0) {
            mEmoPanelHeight = getResources().getDimensionPixelSize(R.dimen.emo_panel_height);
        }
        ViewGroup.LayoutParams lp = mDummyView.getLayoutParams();
        lp.height = emoPanelShow ? mDummyHeight + mEmoPanelHeight : mDummyHeight;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mDummyView.requestLayout();
    }

    final void fetchProfileDatas() {
        mBradera.userFetchProfile(new FetchProfileCb(this));
    }

    /**
     * The comments hang on the own status, keyed by the stored status sequence.
     */
    final void fetchStatusComment() {
        long sequence = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
        mBradera.requestStatusComment(sequence, CatfishService.getUserPIN(), new FetchStatusCommentCb(this));
    }

    final void clearCurrentComments() {
        // Only the header at index 0 is kept.
        if (mItems.size() > 1) {
            Object hold = mItems.get(0);
            mItems.clear();
            mItems.add(hold);
        }
    }

    final void fetchLinkPreviewData(User user) {
        String link = LinkViewUtils.getFirstLinkCapture(user.getStatus());
        if (!link.isEmpty()) {
            mBradera.getLinkPreviewData(user.getId(), link, new ProfileActivity$StatusLinkPreviewCallback(this));
        }
    }

    final void getLinkPreview() {
        if (mBradera != null) {
            mBradera.getAndCachingLocalLinkPreview(mLinkPreview.getLink(), new ProfileActivity$ChatBarLinkPreviewCallback(this));
        }
    }

    final Uri getOutputMediaFileUri() {
        File mediaStorageDir = new File(StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_IMAGE));
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "failed to create directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"));
    }

    final void setAttachedData(int t, String data) {
        mCurrentMessageType = t;
        mFilePathToSend = data;
    }

    final void resetPendingState() {
        mFileUriHelper = null;
        PendingStateUtils.resetPendingState(this);
    }

    final void launchFizzlinkActivity(String input) {
        Intent i = new Intent(this, FizzlinkActivity.class);
        i.putExtra("flpath", input);
        startActivity(i);
    }

    /**
     * Without the camera permission it is asked for first (112); once granted editProfPic runs
     * again and offers camera or file (dialog 3).
     */
    final void editProfPic() {
        if (MPermsManager.isPermGranted(this, Manifest.permission.CAMERA)) {
            Bundle bundle = new Bundle();
            bundle.putInt("dialog", 3);
            AlbusDialog.showDialog(3, new DialogUI().getDialogInterface(), this, bundle, getSupportFragmentManager());
        } else {
            MPermsManager.requestPerm(this, Manifest.permission.CAMERA, 112);
        }
    }

    public void capturePhotoCam() {
        mFileUriHelper = getOutputMediaFileUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriHelper);
        startActivityForResult(intent, 104);
    }

    public void choosePhotoByFile() {
        Crop.pickImage(this);
    }

    final void beginCrop(Uri source) {
        boolean transparent = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("photoprofile_transparency_v2", false);
        Uri output = Uri.fromFile(new File(getCacheDir(), "cropped_user"));
        new Crop(source).output(output, transparent).asSquare().start(this);
    }

    /**
     * A picked file that is not on the device (type 0) is fetched first; ProfileActivity$CloudFileManageListener then
     * crops it.
     */
    private void tryGetCloudFile(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = MediaFilePath.getPath(this, uri);
        if (Utils.getFileTypeFromPath(path) == 0) {
            ManageFileFromPicker cloudFiles = new ManageFileFromPicker(this);
            cloudFiles.setManageFileListener(new ProfileActivity$CloudFileManageListener(this));
            cloudFiles.execute(uri);
        } else {
            beginCrop(Uri.fromFile(new File(path)));
        }
    }

    /**
     * The cropped picture is scaled into the own photo file and uploaded as the profile photo.
     */
    private void uploadProfilePhoto(Uri cropped) {
        if (cropped == null) {
            return;
        }
        File destFile = CatfishPhotoStorage.getUserProfilePhotoFile(this);
        boolean transparent = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("photoprofile_transparency_v2", false);
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            if (transparent) {
                ImageReScaler.rescaleFromFilePath(MediaFilePath.getPath(this, cropped), 420).compress(Bitmap.CompressFormat.PNG, 90, out);
            } else {
                ImageReScaler.rescaleFromFilePath(MediaFilePath.getPath(this, cropped), 640).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.close();
        } catch (IOException e) {
            AlbusUtils.setToastView(this, getString(R.string.errSavePhotoProfile));
            return;
        }
        mUserPhotoLoader.loadUserPhoto(CatfishService.getUserPIN(), mProfilePict);
        mBradera.userUploadPhoto(CatfishService.getUserPIN(), destFile, new ProfileActivity$UploadPhotoCallback(this));
    }

    public void dismissKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public boolean isBtnCommentClicked() {
        return mIsBtnCmntClicked;
    }

    public void setBtnCommentClicked(boolean yes) {
        mIsBtnCmntClicked = yes;
    }

    public void showChatBarFromBtnComment() {
        mIsBtnCmntClicked = true;
        if (!mShow) {
            chatBarShow();
            mAppBarLayout.setExpanded(false);
        }
        showKeyboard(mChatBar.setFocusOnEdittext());
    }

    public void scrollToBottomHandler() {
        if (mItems != null && mItems.size() >= 1) {
            mHandler.post(new ProfileActivity$ScrollToBottom(this));
        }
    }

    public void scrollToBottomHandlerAndShowKeyboard() {
        if (mItems != null && mItems.size() >= 1) {
            mHandler.post(new ProfileActivity$ScrollToBottomAndShowChatBar(this));
        }
    }

    public ChatGroupConvActivity.LocalImageLoader getLocalImageLoader() {
        return mLocalImageLoader;
    }

    public void refreshInstalledSticker() {
        mBradera.fetchInstalledSticker(new ProfileActivity$FetchInstalledStickerCallback(this));
    }

    private void requestProgressUploadDownload() {
        mBradera.requestProgressUploadDownload(new ProfileActivity$ProgressUploadDownloadCallback(this));
    }

    public void sendLike(int mods) {
        // mIsLike is set before the reply; SendLikeCb stores it once the server took it.
        mIsLike = mods;
        mBradera.userProfileLikeUpdate(mUser, mods, new SendLikeCb(this));
    }

    protected void sendNewStickerMessage(String sticker) {
        try {
            JSONObject extData = new JSONObject(sticker);
            extData.put("message", AlbusUtils.removeUnecessaryHtmlTag(mChatBar.getmEtMessage().getText().toString()));
            sticker = extData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AlbusUtils.isLongText(sticker)) {
            AlbusUtils.setToastView(this, getString(R.string.input_too_long));
            return;
        }
        mChatBar.closeAttachAndEmoPanel();
        mChatBar.getmEtMessage().setText("");
        long sequence = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
        mBradera.sendStickerStatusComment(CatfishService.getUserPIN(), sticker, sequence, new ProfileActivity$SendNewStickerCallback(this));
        mLinkPreview.setLink("");
        setAttachedData(1, "");
        mCommentHelper = null;
    }

    public void blockPromoteFriendOnComment(String friendId, String name, Long seq) {
        mBradera.userBlockFriend(friendId, name, seq, new ProfileActivity$BlockFriendCallback(this, name));
    }

    public void commentClickEvent(Comment c, int pos, boolean isOn) {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        // Every comment here hangs on the own status, so its owner may delete any of them.
        b.putBoolean("owner", true);
        b.putLong("status_seq", CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0L));
        b.putBoolean("like_this", c.isLikeThisComment());
        b.putInt("like_count", c.getCountCommentLike());
        b.putInt("dialog", 42);
        AlbusDialog.showDialog(42, new CommentClickedDialog(this, c, isOn), this, b, getSupportFragmentManager());
    }

    public void commentClickLikeCheck(Comment c, int pos) {
        mBradera.requestUserLikeList("scl:", c.getSequence(), c.getSender().getId(), new ProfileActivity$CommentLikeCheckCallback(this, c, pos));
    }

    public void commentPromoteHandle(User u) {
        if (!u.getId().equals(CatfishService.getUserPIN())) {
            mBradera.chatFetchFriend(u.getId(), new PromoteHandleCb(this, this, u));
        }
    }

    /**
     * Clears every comment on the own status (DialogUI dialog 1); the emptied list comes back
     * through FetchStatusCommentCb.
     */
    public void deleteAllMessageOnConversation() {
        long sequence = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
        mBradera.clearAllStatusComment(CatfishService.getUserPIN(), sequence, new FetchStatusCommentCb(this));
    }

    public void downloadCommentAttachedFile(Comment c) {
        mBradera.downloadBroadcastAttachedComment(c, this, new ProfileActivity$DownloadAttachedFileCallback(this));
    }

    public void streamThumbnailDownload(String thumbnailVdoURL) {
        mBradera.getStreamThumbnailDownload(thumbnailVdoURL, new ProfileActivity$StreamThumbnailCallback(this));
    }

    public void handleFileComment(Comment c, String path) {
        File f = new File(path);
        String type = AlbusUtils.getmimetype(Uri.fromFile(f));
        try {
            // Images open in the in-app viewer; other files go to an ACTION_VIEW handler through
            // the FileProvider.
            if (type.startsWith("image/")) {
                Intent i = new Intent(this, ProfilesImageViewerActivity.class);
                i.putExtra("identity", 33);
                i.putExtra("image", path);
                i.putExtra("sender", c.getSender().getName());
                i.putExtra("slink", c.getSlink());
                i.putExtra("details", true);
                i.putExtra("room", getResources().getString(R.string.chat_subtitle_dialog));
                i.putExtra("id", c.getSender().getId());
                startActivity(i);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", f), type);
                intent.putExtra("sender", c.getSender().getName());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 105);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpToQuotedComment(Comment c) {
        Quote q = QuoteUtils.quoteJSONStringDecoder(c.getStatusComment(), this);
        // A sequence of 0 or less names no quoted comment.
        if (q == null || q.getSequence() <= 0) {
            return;
        }
        Profile key = new Profile();
        Comment keyComment = new Comment();
        keyComment.setSequence(q.getSequence());
        key.setComment(keyComment);
        int idx = mItems.size() > 1 ? Collections.binarySearch(mItems, key, mCompareCommentSeq) : -1;
        if (idx < 0) {
            for (int i = 0; i < mItems.size(); i++) {
                Profile p = (Profile) mItems.get(i);
                if (p.getListItemType() == 9 && p.getComment().getSequence() == q.getSequence()) {
                    idx = i;
                    break;
                }
            }
        }
        if (idx >= 0) {
            LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (idx < lm.findFirstVisibleItemPosition() || idx > lm.findLastVisibleItemPosition()) {
                mRecyclerView.scrollToPosition(idx);
            }
            mHandler.postDelayed(new HighlightedScrolledRunnable(this, idx, this), 50);
        }
    }

    public void showLargeFileDivertionDialog(int vid, String path) {
        Bundle b = new Bundle();
        b.putInt("value", vid);
        b.putInt("dialog", 54);
        AlbusDialog.showDialog(54, new profileDialog(this, path), this, b, getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:" + requestCode + " " + resultCode);
        if (resultCode != RESULT_OK) {
            return;
        }
        long sequence = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
        String pin = CatfishService.getUserPIN();
        String path;
        switch (requestCode) {
            case 104:
                tryGetCloudFile(mFileUriHelper);
                return;
            case 9162:
                tryGetCloudFile(data.getData());
                return;
            case 6709:
            case 203:
                // The viewer of the own picture (203) hands back its crop the same way.
                if (data != null) {
                    uploadProfilePhoto(Crop.getOutput(data));
                }
                return;
            case 4:
                // Photo from the camera of the chat bar: mFileUriHelper holds where it went.
                if (mFileUriHelper == null) {
                    return;
                }
                path = MediaFilePath.getPath(this, mFileUriHelper);
                mBradera.sendAttachedComment(pin, "", sequence, "photo", path, this, new ProfileActivity$SendCameraPhotoCallback(this, path));
                break;
            case 5:
                path = MediaFilePath.getPath(this, data.getData());
                mBradera.sendAttachedComment(pin, "", sequence, "photo", path, this, new ProfileActivity$SendGalleryPhotoCallback(this, path));
                break;
            case 6:
            case 8:
                path = MediaFilePath.getPath(this, data.getData());
                mBradera.sendAttachedComment(pin, "", sequence, "video", path, this, new ProfileActivity$SendVideoCallback(this, path));
                break;
            case 9:
                // A contact picked for promotion travels as the comment text of a "contact".
                path = data.getStringExtra("data");
                if (path != null) {
                    mBradera.sendAttachedComment(pin, path, sequence, "contact", "", this, new ProfileActivity$SendContactCallback(this, path));
                }
                break;
            case 211:
                refreshInstalledSticker();
                return;
            default:
                // Name (200), status (101), likes (108), fizzlink (207) and the rest: fetch again.
                mHandler.post(new ProfileActivity$FetchProfileDatasRunnable(this));
                return;
        }
        mChatBar.closeAttachAndEmoPanel();
        setAttachedData(1, "");
        resetPendingState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isHandled = false;
        switch (requestCode) {
            case 102:
                if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.RECORD_AUDIO)) {
                    runOnUiThread(new ProfileActivity$RecordAudioPermissionGranted(this));
                    isHandled = true;
                } else if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.CAMERA)) {
                    runOnUiThread(new ProfileActivity$CameraPermissionGranted(this));
                    isHandled = true;
                }
                break;
            case 112:
                if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.CAMERA)) {
                    mHandler.post(new ProfileActivity$EditProfPicRunnable(this));
                    isHandled = true;
                }
                break;
        }
        if (!isHandled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open panel of the chat bar.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mChatBar.closeAttachAndEmoPanel()) {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBradera.start();
        if (mThumbnailLoader != null) {
            mThumbnailLoader.setExitTasksEarly(false);
        }
        if (mUserPhotoLoader != null) {
            mUserPhotoLoader.start();
        }
        if (mBradera.isBraderaStarted()) {
            refreshInstalledSticker();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mThumbnailLoader != null) {
            mThumbnailLoader.setExitTasksEarly(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
        if (mUserPhotoLoader != null) {
            mUserPhotoLoader.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
        if (mLinkPreview.getHandler() != null) {
            mLinkPreview.getHandler().removeCallbacks(mLinkPreviewRunnable);
        }
    }

    @Override
    public void onBraderaStarted() {
        fetchProfileDatas();
        mBradera.setUnreadStatusComment(CatfishService.getUserPIN(), null);
        refreshInstalledSticker();
        requestProgressUploadDownload();
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {
    }

    /**
     * A new comment or response on the own status: the unread counts are read, then the comments
     * fetched again (ProfileActivity$UnreadCommentCountCallback).
     */
    @Override
    public boolean onSignalEvent(Signal signal) {
        Log.d(TAG, "onSignalEvent: " + signal);
        switch (signal) {
            case STATUS_COMMENT_RESPONSE:
            case STATUS_COMMENT_MESSAGE:
                if (mItems.size() > 0) {
                    mBradera.requestUnreadStatusCommentCount(new ProfileActivity$UnreadCommentCountCallback(this));
                } else {
                    fetchProfileDatas();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onSignalUpdateProgress(Signal signal, String ucid, int state, int progress) {
        mAdapter.setUpdateProgress(ucid, state, progress);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onSignalUpdateProgress(Signal signal, Map mapUcid, Map mapProgress) {
        mAdapter.setProgress(mapUcid, mapProgress);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Dialog handler for the profile screen. An instance built with a comment serves dialog 42
     * (comment actions); one built with a user serves dialog 33 (add friend).
     */
    static class CommentClickedDialog implements AlbusDialogInterface {
    	private boolean mIsMeLikeThis = false;
    	private long mStatusSequence;
    	Comment mComment;
    	User mUser;
    	private CatfishPreferences prefs;
    	final ProfileActivity activity;

    	public CommentClickedDialog(ProfileActivity activity, Comment pComment,boolean pIsMeLikeThis)
    	{
    		this.activity = activity;
    		prefs = CatfishService.getCatfishPreferences();
    		mComment = pComment;
    		mIsMeLikeThis = pIsMeLikeThis;
    		// The status sequence is read once here, so a like sent later uses the value stored when
    		// the dialog was built.
    		mStatusSequence = prefs.getLong("userstatus_seq", 0);
    	}
	
    	/**
    	 * User-only constructor: mComment and mStatusSequence stay unset, so this instance only
    	 * supports dialog 33.
    	 */
    	public CommentClickedDialog(ProfileActivity activity, User pUser) {
    		this.activity = activity;
    		prefs = CatfishService.getCatfishPreferences();
    		mUser = pUser;
    	}

    	/**
    	 * The sequence is read from preferences when the call is made, not taken from mStatusSequence.
    	 * On success the comment list is fetched again; on error the view is left as it was.
    	 */
    	public void deleteComment(String userId,String commentId) {
    		activity.mBradera.deleteStatusComment(userId,commentId,prefs.getLong("userstatus_seq", 0), new Callback() {
    			@Override
    			public void onSuccess() {
    				activity.fetchStatusComment();
				
    			}

    			@Override
    			public void onError() {
    			}

    		});
    	}
	
    	/**
    	 * The comment author's id fills both the user slot and the trailing id slot. Both callbacks
    	 * are empty, so the view is not refreshed after a like.
    	 */
    	public void setLikeStatusComment(boolean like, String CommentUserId,long CommentSequence) {
    		String id = CommentUserId;
    		activity.mBradera.setlikeStatusComment(like, id,
    				mStatusSequence, CommentSequence, id,
    				new Callback() {

    					@Override
    					public void onSuccess() {

    					}

    					@Override
    					public void onError() {

    					}
    				});
    	}
	
    	@Override
    	public void onCreateDialog(int dialogid, final DialogFragment dialog,View v, Bundle extras, Context context) {
    		Log.d(ProfileActivity.TAG, "onShowDialog:" + dialogid);
    		switch (dialogid) {
    		// Add-friend prompt; it relies on mUser from the user-only constructor.
    		case 33:
    			Button buttonAddFriend = (Button) v.findViewById(R.id.buttonAddFriend);
    			buttonAddFriend.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// The dialog is dismissed before the request, so it closes whatever the
    					// outcome.
    					dialog.dismiss();
    					activity.mBradera.userRequestAddFriend(mUser.getId(), new Callback() {
    							@Override
    							public void onSuccess() {
    							}
		
    							@Override
    							public void onError() {
    								Log.d(ProfileActivity.TAG,"Error add friend");
		
    							}
    					});
					
    				}
    			});
    			break;
			
			
    		case 42:
    			// Sender id: compared below with the local user PIN to decide whether delete is shown,
    			// and sent as the user id for like and delete.
    			final String messageId = mComment.getSender().getId();
    			final long sequence = mComment.getSequence();
    	          TextView tvHeadline = (TextView) v.findViewById(R.id.tvHeadline);
    	          TextView txtYouLike = (TextView) v.findViewById(R.id.txtYouLike);
    	          TextView txtCopyToClipboard = (TextView) v.findViewById(R.id.txtCopyToClipboard);
    	          TextView txtDeleteComment = (TextView) v.findViewById(R.id.txtDeleteComment);
    	          TextView txtExpand = (TextView) v.findViewById(R.id.txtExpand);
    	          TextView txtReply = (TextView) v.findViewById(R.id.txtReply);
    	          TextView txtLikeMessage = (TextView) v.findViewById(R.id.txtLikeMessage);
    	          TextView txtSaveSlink = (TextView) v.findViewById(R.id.txtSaveSlink);
	          
    	          txtCopyToClipboard.setText(activity.getString(R.string.copyToClipboard));
    	          tvHeadline.setText(activity.getString(R.string.comment));
    	          txtDeleteComment.setText(activity.getString(R.string.delete));
    	          txtReply.setText(activity.getString(R.string.reply));
    	          txtSaveSlink.setText(activity.getString(R.string.save));
    	          txtLikeMessage.setText(activity.getString(R.string.like_message));
    	          txtExpand.setText(activity.getString(R.string.see_all_comment));
	          
    	          txtYouLike.setText(activity.getString(R.string.you_like));
    	          // Like, reply and copy start visible; the type switch and hideShare below may hide
    	          // reply and copy.
    	          txtLikeMessage.setVisibility(View.VISIBLE);
    	          txtReply.setVisibility(View.VISIBLE);
    	          txtCopyToClipboard.setVisibility(View.VISIBLE);
    	          final int MessageType = mComment.getMessageType();
    	          final String msg = mComment.getStatusComment();
    	          // Empty comment text hides copy and reply, unless a message type below overrides it.
    	          boolean hideShare = msg.isEmpty();
    	          Log.d(ProfileActivity.TAG, "Msg, Delivery:"+msg+" "+mComment.getDeliveryStatus());
    	  		// The stored int is used as a MessageType ordinal; a value outside the enum throws
    	  		// ArrayIndexOutOfBoundsException. Types not listed keep the empty-text rule.
    	  		switch (CatfishRESTAPI.MessageType.values()[MessageType]) {
    			case LONGSTATUSCOMMENT:
    				hideShare = false;
    				break;
    			case PROMOTECONTACT:
    				hideShare = true;
    				break;	
    			case BCASTIMAGESTATUS:
    				// Image broadcasts count as shareable only when sent or received; any other
    				// delivery state hides copy and reply.
    				if (mComment.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal() 
    					|| mComment.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal()
    				)
    				{
    					if(!msg.isEmpty()) {
    						txtCopyToClipboard.setVisibility(View.VISIBLE);
    						txtReply.setVisibility(View.VISIBLE);
    					}
    					else {
    						txtCopyToClipboard.setVisibility(View.GONE);
    						txtReply.setVisibility(View.GONE);
    					}
    					// A local image file keeps reply visible even when the text is empty.
    					String imageFilePath = mComment.getImageFilePath();
    					if ((imageFilePath != null) && (!imageFilePath.isEmpty())
    							&& Utils.isFileExist(imageFilePath)) {
    						txtReply.setVisibility(View.VISIBLE);
    					}
    					hideShare = false;
    				}
    				else
    				{
    					hideShare = true;
    				}
    				txtSaveSlink.setVisibility(View.VISIBLE);
    				break;
    			case BCASTVIDEOSTATUS:
                    hideShare = true;
                    break;
    			case BCASTVOICESTATUS:
    				// Only when the voice file exists locally is copy hidden and sharing allowed.
    				// Otherwise hideShare keeps its empty-text value.
    				String voiceFilePath = mComment.getVoiceFilePath();
    				if ((voiceFilePath != null) && (!voiceFilePath.isEmpty())
    						&& Utils.isFileExist(voiceFilePath)) {
    					txtCopyToClipboard.setVisibility(View.GONE);
    					hideShare = false;
    				}
    				break;
    			case SHARE_SLINK_AT_COMMENT:
    		    	String message = "";
    		        // message stays "" unless the JSON has a slink, so copy is hidden when either
    		        // field is missing.
    		        if(Utils.getSlinkFromJson(msg, "slink") != null)
    					message = Utils.getSlinkFromJson(msg, "message");
				
    				if(message == null || message.isEmpty())
    				{
    					txtCopyToClipboard.setVisibility(View.GONE);
    				}
    				hideShare = false;
    				txtSaveSlink.setVisibility(View.VISIBLE);
    				break;
    			case STIKER_MESSAGE_STATUS:
    		    	// The sticker URL is read from activity.mFilePathToSend; when it is missing, copy
    		    	// and reply are hidden.
    		    	String stkrUrl = Utils.getSlinkFromJson(activity.mFilePathToSend, "message");
    		    	if (stkrUrl == null || stkrUrl.isEmpty()) {
    		    		txtCopyToClipboard.setVisibility(View.GONE);
    		    		txtReply.setVisibility(View.GONE);
    		    	}
    		    	break;
    			}
    			// This runs after the switch, so it overrides any visibility set inside the cases.
    			if (hideShare) {
    				txtCopyToClipboard.setVisibility(View.GONE);
    				txtReply.setVisibility(View.GONE);
    			}
			
            
    			// Delete is offered when the sender equals the local PIN, or when the caller passes
    			// "owner" as true.
    			boolean myownComment = extras.getBoolean("owner");
    			if(messageId.equals(CatfishService.getUserPIN()) || myownComment)
    			{
    				txtDeleteComment.setVisibility(View.VISIBLE);
    			}
    			else
    			{
    				txtDeleteComment.setVisibility(View.GONE);
    			}
    			if(mIsMeLikeThis)
    			{
    				txtLikeMessage.setText(activity.getString(R.string.unlike_message));
    			}
    			else
    			{
    				txtLikeMessage.setText(activity.getString(R.string.like_message));
    			}
    			// like_count reads as 0 when absent from extras, which hides the likes row.
    			if(extras.getInt("like_count") > 0)
    			{
    				txtYouLike.setVisibility(View.VISIBLE);
    			}
    			else
    			{
    				txtYouLike.setVisibility(View.GONE);
    			}
			
    			txtCopyToClipboard.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
    					ClipData clip = ClipData.newPlainText("albus", mComment.getStatusComment());
    					clipboard.setPrimaryClip(clip);
    					Utils.showMessage(activity,activity.getString(R.string.copy_successful), Toast.LENGTH_SHORT);

					
    				}
    			});
    			txtLikeMessage.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    					// This toggles: it sends unlike when the dialog was opened with mIsMeLikeThis
    					// true.
    					setLikeStatusComment(!mIsMeLikeThis,messageId,sequence);
					
    				}
    			});
    			txtDeleteComment.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    					// The comment sequence is sent as a decimal string in the comment-id slot.
    					deleteComment(messageId,sequence+"");
					
    				}
    			});
    			txtYouLike.setOnClickListener(new OnClickListener() {
				
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    				}
    			});
    			txtExpand.setOnClickListener(new OnClickListener() {
				
    				@Override
    				public void onClick(View v) {
    				}
    			});
    			txtReply.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();					
    					Log.d(ProfileActivity.TAG, "onQuoted Message:"+MessageType+" "+mComment.getStatusComment());
    					activity.mChatBar.setQuote(mComment);
    					// mCommentHelper keeps the quoted comment for the reply that follows.
    					activity.setAttachedData(7,"");
    					activity.mCommentHelper=mComment;
    				}
    			});
    	  		txtSaveSlink.setOnClickListener(new OnClickListener() {
    	  			@Override
    	  			public void onClick(View v) {
    	  				String slink = mComment.getSlink();
	  				
    	  				// Shared-link comments carry the link in the JSON "simplelink" field; other
    	  				// types use the comment's own slink.
    	  				switch (CatfishRESTAPI.MessageType.values()[MessageType]) {
    	  				case SHARE_SLINK_AT_COMMENT:
    	  					slink = Utils.getSlinkFromJson(msg, "simplelink");
    	  					break;
    	  				default:
    	  					break;					
    	  				}
    	  				SaveFizzlink.toMyFizzlink( activity.mBradera, slink,activity);
    	  				dialog.dismiss();
    	  			}
    	  		});	  		
    			break;
    		}
    	}
	
    	@Override
    	public void onCancelDialog(int dialogid, DialogInterface dialog, Context context) {
    	}

    	@Override
    	public void onDismissDialog(int dialogid, DialogFragment dialog, View v, Bundle extras) {
    	}
	
    	@Override
    	public void onShowDialog(int dialogid, DialogFragment dialog, View v, Bundle extras) {
    	}
    }

    /**
     * Orders profiles by ascending comment sequence. If either comment is null, the result is -1.
     */
    static class CompareCommentSeq implements Comparator<Profile> {
    	@Override
    	public int compare(Profile lhs,
    			Profile rhs) {
    		int result = -1;
    		Comment lhsComment = lhs.getComment(); 
    		Comment rhsComment = rhs.getComment();
    		if( lhsComment != null && rhsComment != null)
    		{
    			long lhsSeq = lhsComment.getSequence();
    			long rhsSeq = rhsComment.getSequence();
			
    			if(lhsSeq > rhsSeq) {
    				result = 1;
    			} else if(lhsSeq < rhsSeq) {
    				result = -1;
    			} else {
    				result = 0;
    			}
    		}
    		return result;
    	}
    }

    /**
     * Fills in a missing nickname. The activity is held weakly, so a pending request does not keep a
     * finished activity alive.
     */
    static class FetchNicUserNameCheckCb implements Callback.FetchStringObjectCallback {
    	private WeakReference mThisActivityRef;
    	public  FetchNicUserNameCheckCb(ProfileActivity activity) {
    		mThisActivityRef = new WeakReference(activity);
    	}
    	@Override
    	public void onSuccess() {
    		Log.d(ProfileActivity.TAG,"onSuccess getUserNameFromNic" );
    	}

    	@Override
    	public void onData(String userName) {
		
    		ProfileActivity activity = (ProfileActivity) mThisActivityRef.get();
    		if(activity == null)
    		{
    			Log.d(ProfileActivity.TAG,"FetchNicUSerNameCheckCb onError() weak Ref is null");
    			return;
    		}
    		Log.d(ProfileActivity.TAG, "onData getUserNameFromNic:" + userName);
    		// Sets the nickname on the activity's current user and redraws the list.
    		activity.mUser.setNicName(userName);
    		activity.mAdapter.notifyDataSetChanged();
		
		
    	}

    	@Override
    	public void onError() {
    		// Use Default Username
		
    	}
    }

    /**
     * Rebuilds the list from a fetched profile: the header item goes first, then comments are
     * requested.
     */
    static class FetchProfileCb implements Callback.UserFetchProfileCallback {
    	private WeakReference mThisActivityRef;

    	public FetchProfileCb(Activity activity) {
    		mThisActivityRef = new WeakReference(activity);
    	}

    	@Override
    	public void onSuccess() {
		

    	}

    	@Override
    	public void onData(User user) {
    		ProfileActivity activity = (ProfileActivity) mThisActivityRef.get();
    		if(activity == null) {
    			return;
    		}
    		// 100 is the default for an absent extra; only 1 and -1 override the stored like state.
    		int intentMeLikeStatus = activity.getIntent().getIntExtra("me_like_status", 100);
    		activity.mProfileName = user.getName();
    		activity.mUser = user;
    		Profile item = new Profile();
    		CatfishPreferences mprefs = CatfishService.getCatfishPreferences();
    		user.setMeLikeThisStatus(mprefs.getInt("is_like_my_status", 0));
    		if (intentMeLikeStatus == 1) {
    			user.setMeLikeThisStatus(intentMeLikeStatus);
    			mprefs.edit().putInt("is_like_my_status", 1);
    		} else if (intentMeLikeStatus == -1) {
    			user.setMeLikeThisStatus(intentMeLikeStatus);
    			mprefs.edit().putInt("is_like_my_status", -1);
    		}

    		// The header (type 2) must sit at index 0, because FetchStatusCommentCb writes the comment
    		// count into mItems.get(0).
    		activity.mItems.clear();
		
    		item = new Profile();
    		item.setUser(user);
    		item.setListItemType(2);
    		activity.mItems.add(item);
    		activity.fetchStatusComment();
		
    		Log.d(ProfileActivity.TAG,"... UserFetchProfileCallback: " + user.getStatus());
    		// An empty nickname starts a server lookup keyed by the local user's PIN.
    		if(user.getNicName().isEmpty()) {
    			Log.d(ProfileActivity.TAG,"!!!!! MISSING NICNAME, Plan to fetch data from Server");
    			activity.mBradera.getUserNameFromNic(CatfishService.getUserPIN(), new FetchNicUserNameCheckCb(activity));
    		}
    		activity.fetchLinkPreviewData(user);
    	}

    	@Override
    	public void onError() {

    	}

    }

    static class FetchStatusCommentCb implements Callback.FetchStatusComment {
    	private WeakReference mThisActivityRef;
	
    	public FetchStatusCommentCb(Activity activity) {
    		mThisActivityRef = new WeakReference(activity);
    	}

    	@Override
    	public void onSuccess() {
		
    	}

    	/**
    	 * Replaces the comment rows after the header. The count is written to item 0 before the old
    	 * comments are cleared.
    	 */
    	@Override
    	public void onData(List list) {
    		Profile item;
    		Log.d(ProfileActivity.TAG,"~~~FetchStatusCommentCb:"+list.size());
    		ProfileActivity activity = (ProfileActivity) mThisActivityRef.get();
    		if(activity == null) {
    			return;
    		}
		
    		((Profile) activity.mItems.get(0)).setCommentCount(list.size());
    		activity.clearCurrentComments();
    		// An empty result adds one type-10 row; otherwise there is one type-9 row per comment, in
    		// list order.
    		if(list.size() == 0)
    		{
    			item = new Profile();
    			item.setListItemType(10);
    			activity.mItems.add(item);
    		}
    		else
    		{
    			int listSize = list.size();
    			for (int i = 0; i < listSize; i++) {
    				item = new Profile();
    				item.setListItemType(9);
    				item.setComment((Comment) list.get(i));
    				String chatstr;
    				if( ((Comment) list.get(i)).getSlink()!= null && !((Comment) list.get(i)).getSlink().isEmpty())
    					chatstr=" Fizzlink Available " + ((Comment) list.get(i)).getSlink();
    				else
    					chatstr=" Fizzlink Not Available";
    				Log.d(ProfileActivity.TAG, chatstr);
    				activity.mItems.add(item);
    			}
    		}
    			activity.mAdapter.notifyDataSetChanged();
    		// The scroll flag is one-shot: it is reset after one scroll, so later refreshes keep the
    		// current position.
    		if(activity.mScrollLastComment)
    		{
    			activity.scrollToBottomHandler();
    			activity.mScrollLastComment = false;
    		}
    	}

    	@Override
    	public void onError() {

    	}
    }

    /**
     * Listener notified through onPlayAudio with the AlbusAudioPlayer instance involved.
     */
    public interface GlobalAudioPlayerEvent {
    	void onPlayAudio(AlbusAudioPlayer albusAudioPlayer);
    }

    /**
     * Opens a friend's profile when the lookup returns a user; otherwise it shows the add-friend
     * dialog.
     */
    static class GotoUserProfileCb implements Callback.FetchFriendCallback {
    	private WeakReference mThisActivityRef;
    	/**
    	 * Kept for the add-friend dialog used when the lookup finds no friend.
    	 */
    	private User mIncompleteUser = null;
    	final ProfileActivity profileActivity;
	 
    	/**
    	 * Two activity references: profileActivity is strong and supplies intents and mUserInDialog;
    	 * activity is weak and checked before use.
    	 */
    	public GotoUserProfileCb(ProfileActivity profileActivity, ProfileActivity activity,User user) {
    		this.profileActivity = profileActivity;
    		mThisActivityRef = new WeakReference(activity);
    		mIncompleteUser = user;
    	}

    	@Override
    	public void onSuccess() {
    	}

    	@Override
    	public void onData(User user, String errorMsg) {
    		ProfileActivity activity = (ProfileActivity) mThisActivityRef.get();
		
    		if(activity == null) {
    			return;
    		}		
    		// A null user means the lookup found no friendship.
    		if (user != null) {
    			Log.d(ProfileActivity.TAG,
    					"goToProfile:" + user.getName() + ","
    							+ user.getStatusSequence() + ","
    							+ user.getStatusdate());
    			Intent intent = new Intent(profileActivity, ProfileFriendActivity.class);
    			intent.putExtra("id", user.getId());
    			// The alias is used when it is non-empty; otherwise the account name is used.
    			intent.putExtra(
    					"name",
    					user.getAlias() != null
    							&& !user.getAlias().equals("") ? user
    							.getAlias() : user.getName());
    			intent.putExtra("status_seq", user.getStatusSequence());
    			intent.putExtra("status_like", user.getStatusLike());
    			intent.putExtra("me_like_status",
    					user.isMeLikeThisStatus());
    			profileActivity.startActivity(intent);
    		} else {
    			Log.d(ProfileActivity.TAG,
    					"Not Friends"
    							+ profileActivity.mUserInDialog.getName()
    							+ profileActivity.mUserInDialog.getNicName());
    			Bundle bundle = new Bundle();
    			bundle.putString("id",
    					profileActivity.mUserInDialog.getId());
    			bundle.putString("name",
    					profileActivity.mUserInDialog.getName());
    			bundle.putString("username",
    					profileActivity.mUserInDialog.getNicName());
    			// Dialog 33 is the add-friend prompt in CommentClickedDialog. It is built from
    			// mIncompleteUser, while the bundle fields come from mUserInDialog.
    			bundle.putInt("dialog", 33);

    			AlbusDialog.showDialog(100,new CommentClickedDialog(profileActivity, mIncompleteUser), activity,
    					bundle, activity.getSupportFragmentManager());
    		}
    	}

    	@Override
    	public void onError() {
    		Log.e(ProfileActivity.TAG, "Fail Go to user profile");

    	}
    }

    /**
     * First step of the highlight flash: marks a comment row as highlighted, then after 500 ms posts
     * the step that clears it.
     */
    static class HighlightedScrolledRunnable implements Runnable {
    	private WeakReference mThisActvRef;
    	private int mIndexToProceed = 0;
    	final ProfileActivity profileActivity;
	
    	 public HighlightedScrolledRunnable(ProfileActivity profileActivity, int index, ProfileActivity activity){
    			this.profileActivity = profileActivity;
    			mThisActvRef = new WeakReference(activity);
    			mIndexToProceed = index;
    	 }
    	@Override
    	public void run() {
    		ProfileActivity activity = (ProfileActivity)mThisActvRef.get();
    		if(activity == null)
    		{
    			Log.d(ProfileActivity.TAG,"HighlightedScrolledRunnable weak Ref is null");
    			return;
    		}
    		((Profile) activity.mItems.get(mIndexToProceed)).getComment().setHighlighted(true);  
    		activity.mAdapter.notifyDataSetChanged();
    		ProfileActivity.mHandler.postDelayed(new NormalHighlightedScrolledRunnable(profileActivity, mIndexToProceed, activity), 500);
    	}
    }

    /**
     * Second step of the flash: clears the highlight on the same row, then after 100 ms posts
     * NormalizeRunnable.
     */
    static class NormalHighlightedScrolledRunnable implements Runnable {
    	private int mIndexToProceed = 0;
    	private WeakReference mThisActvRef;
    	final ProfileActivity profileActivity;
	
    	 public NormalHighlightedScrolledRunnable(ProfileActivity profileActivity, int index, ProfileActivity activity){
    			this.profileActivity = profileActivity;
    			mThisActvRef = new WeakReference(activity);
    			mIndexToProceed = index;
    	 }
    	@Override
    	public void run() {
    		ProfileActivity activity = (ProfileActivity)mThisActvRef.get();
    		if(activity == null)
    		{
    			Log.d(ProfileActivity.TAG,"NormalHighlightedScrolledRunnable weak Ref is null");
    			return;
    		}
    		((Profile) activity.mItems.get(mIndexToProceed)).getComment().setHighlighted(false);
    		activity.mAdapter.notifyDataSetChanged();
            ProfileActivity.mHandler.postDelayed(new NormalizeRunnable(profileActivity, activity), 100);
    	}
	
    }

    /**
     * Runnable that refreshes the profile list. The activity to refresh is reached only through the
     * weak reference.
     */
    static class NormalizeRunnable
      implements Runnable
    {
      final ProfileActivity profileActivity;
      private WeakReference mThisActvRef;

      public NormalizeRunnable(ProfileActivity profileActivity, ProfileActivity activity)
      {
        this.profileActivity = profileActivity;
        this.mThisActvRef = new WeakReference(activity);
      }

      public void run()
      {
        // Once the weakly held activity has been collected, the refresh is skipped and only logged.
        ProfileActivity activity = (ProfileActivity)this.mThisActvRef.get();
        if (activity == null)
        {
          Log.d(ProfileActivity.TAG, "NormalizeRunnable weak Ref is null");
          return;
        }
        activity.mAdapter.notifyDataSetChanged();
      }
    }

    static class ProfilePictureOnclick
      implements View.OnClickListener
    {
      final ProfileActivity profileActivity;
      private Drawable drawable;
      private String path;

      public ProfilePictureOnclick(ProfileActivity profileActivity, Drawable drawable, String path)
      {
        this.profileActivity = profileActivity;
        this.drawable = drawable;
        this.path = path;
      }

      /**
       * Opens the current picture full screen. The result returns to the activity's onActivityResult
       * under request code 203.
       */
      private void ImageViewer()
      {
        Intent intent = new Intent(this.profileActivity, ProfilesImageViewerActivity.class);
        intent.putExtra("identity", 5);
        intent.putExtra("image", this.path);
        intent.putExtra("details", false);
        this.profileActivity.startActivityForResult(intent, 203);
      }

      /**
       * If a picture drawable is present, it is shown. A null drawable leaves nothing to view, so the
       * picture editor starts instead.
       */
      public void onClick(View view)
      {
        if (this.drawable != null)
        {
          ImageViewer();
          return;
        }
        this.profileActivity.editProfPic();
      }
    }

    /**
     * Handles the friend lookup for a tapped user. A returned friend opens that friend's profile;
     * otherwise an add dialog is shown for mIncompleteUser.
     */
    static class PromoteHandleCb
      implements Callback.FetchFriendCallback
    {
      final ProfileActivity profileActivity;
      private User mIncompleteUser;
      private WeakReference mThisActivityRef;

      public PromoteHandleCb(ProfileActivity profileActivity, Activity activity, User incompleteUser)
      {
        this.profileActivity = profileActivity;
        this.mIncompleteUser = null;
        this.mThisActivityRef = new WeakReference(activity);
        this.mIncompleteUser = incompleteUser;
      }

      private void gotoFriendProfile(User user)
      {
        // Launched from profileActivity, not the weak reference. The friend's status sequence and like
        // flags travel as extras.
        Intent intent = new Intent(this.profileActivity, ProfileFriendActivity.class);
        intent.putExtra("id", user.getId());
        intent.putExtra("name", user.getName());
        intent.putExtra("status_seq", user.getStatusSequence());
        intent.putExtra("status_like", user.getStatusLike());
        intent.putExtra("me_like_status", user.isMeLikeThisStatus());
        this.profileActivity.startActivity(intent);
      }

      /**
       * Returns silently once the weakly held activity is gone. A null user means the lookup found no
       * friend.
       */
      public void onData(User user, String niceId)
      {
        ProfileActivity activity = (ProfileActivity)this.mThisActivityRef.get();
        if (activity == null)
          return;
        if (user != null)
        {
          Log.d(ProfileActivity.TAG, "goToProfile:" + user.getName() + "," + user.getStatusSequence() + "," + user.getStatusdate());
          gotoFriendProfile(user);
          return;
        }
        Log.d(ProfileActivity.TAG, "Not Friends");
        // The keys are name, id and a sequence fixed at 0. mIncompleteUser must be non-null on this
        // path.
        Bundle bundle = new Bundle();
        bundle.putString("name", this.mIncompleteUser.getName());
        bundle.putString("id", this.mIncompleteUser.getId());
        bundle.putLong("sequence", 0L);
        bundle.putInt("dialog", 69);
        AlbusDialog.showDialog(9, new AddDialogProfile(this), activity, bundle, activity.getSupportFragmentManager());
      }

      public void onError()
      {
        Log.e(ProfileActivity.TAG, "Fail Promote Handle");
      }

      public void onSuccess()
      {
      }

        /**
         * Dialog callbacks for the promote flow. Id 61 builds the promote confirmation. Any other id keeps
         * the fragment in mDialogPending and wires the add button.
         */
        static class AddDialogProfile
          implements AlbusDialogInterface
        {
          final PromoteHandleCb cb;
          DialogFragment mDialogPending;

          AddDialogProfile(PromoteHandleCb cb)
          {
            this.cb = cb;
            this.mDialogPending = null;
          }

          /**
           * Sends the add-friend request through mBradera. The callback only logs failures.
           */
          public void addFriend(String friendId)
          {
            this.cb.profileActivity.mBradera.userRequestAddFriend(friendId, new ProfileActivity$PromoteHandleCb$AddDialogProfile$AddFriendCallback(this));
          }

          public void onCancelDialog(int dialogId, DialogInterface dialog, Context context)
          {
          }

          public void onCreateDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args, Context context)
          {
            if (dialogId != 61)
            {
              // Kept so that the promote confirm button can also dismiss this dialog.
              this.mDialogPending = dialogFragment;
              AlbusDialog.setOnAddButtonClicked(new ProfileActivity$PromoteHandleCb$AddDialogProfile$AddButtonClicked(this));
              return;
            }
            TextView headerView = (TextView)view.findViewById(R.id.header);
            TextView albumMessageView = (TextView)view.findViewById(R.id.album_message);
            Button closeButton = (Button)view.findViewById(R.id.btn_close);
            Button confirmButton = (Button)view.findViewById(R.id.btn_replace);
            String promoteTitle = context.getResources().getString(R.string.dialog_promotefriend);
            String promoteInfo = context.getResources().getString(R.string.dialog_promotefriend_info);
            // The bundle must carry friendid, name and sequence. A missing sequence reads as 0.
            final String friendId = args.getString("friendid");
            final String friendName = args.getString("name");
            final Long sequence = Long.valueOf(args.getLong("sequence"));
            // The name must not be null here. It is inserted as is, $ and backslash included.
            String filledInfo = promoteInfo.replace("[friend_name]", friendName);
            // The promote title goes in album_message. The filled-in info text goes in the header view,
            // which is made visible.
            albumMessageView.setText(promoteTitle);
            headerView.setText(filledInfo);
            headerView.setVisibility(View.VISIBLE);
            confirmButton.setText(context.getResources().getString(R.string.dialog_promotefriend_btn));
            confirmButton.setAllCaps(true);
            confirmButton.setOnClickListener(new ProfileActivity$PromoteHandleCb$AddDialogProfile$PromoteConfirmClick(this, context, friendId, friendName, sequence, dialogFragment));
            closeButton.setOnClickListener(new ProfileActivity$PromoteHandleCb$AddDialogProfile$CloseClick(this, dialogFragment));
          }

          public void onDismissDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args)
          {
          }

          public void onShowDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args)
          {
          }
        }
    }

    /**
     * Result of sending a like. The activity is held weakly, and each callback does nothing once it
     * has been collected.
     */
    static class SendLikeCb
      implements Callback.OnSendLikeCallback
    {
      private WeakReference mThisActivityRef;

      public SendLikeCb(Activity activity)
      {
        this.mThisActivityRef = new WeakReference(activity);
      }

      public void onData(int likeCount)
      {
        ProfileActivity activity = (ProfileActivity)this.mThisActivityRef.get();
        if (activity == null)
          return;
        activity.runOnUiThread(new ProfileActivity$SendLikeCb$UpdateStatusLikeCount(this, activity, likeCount));
      }

      public void onError()
      {
      }

      public void onSuccess()
      {
        ProfileActivity activity = (ProfileActivity)this.mThisActivityRef.get();
        if (activity == null)
          return;
        // Persists mIsLike under is_like_my_status before the UI update. commit writes synchronously
        // on the calling thread.
        CatfishService.getCatfishPreferences().edit().putInt("is_like_my_status", activity.mIsLike).commit();
        Log.d(ProfileActivity.TAG, "like status sendiri value set to: " + activity.mIsLike);
        activity.runOnUiThread(new ProfileActivity$SendLikeCb$UpdateMeLikeStatus(this, activity));
      }
    }

    /**
     * Dialog callbacks for attaching video. Dialog 37 gets the attach-item listener. Dialog 52 gets a
     * resolution listener both when created and when shown.
     */
    static class VideoClickedDialog
      implements AlbusDialogInterface
    {
      final ProfileActivity profileActivity;

      VideoClickedDialog(ProfileActivity profileActivity)
      {
        this.profileActivity = profileActivity;
      }

      public void onCancelDialog(int dialogId, DialogInterface dialog, Context context)
      {
      }

      public void onCreateDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args, Context context)
      {
        Log.d(ProfileActivity.TAG, "onCreateDialog: " + dialogId);
        if (dialogId == 52)
          AlbusDialog.setOnChooserVideoResolutionClicked(new ProfileActivity$VideoClickedDialog$VideoResolutionOnCreate(this));
      }

      public void onDismissDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args)
      {
      }

      public void onShowDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args)
      {
        Log.d(ProfileActivity.TAG, "onShowDialog: " + dialogId);
        switch (dialogId)
        {
        default:
          return;
        case 37:
          AlbusDialog.setOnAttachItemClicked(new ProfileActivity$VideoClickedDialog$AttachVideoItemListener(this));
          return;
        // Case 52 falls out of the switch to the call below. Every other id returns early.
        case 52:
        }
        AlbusDialog.setOnChooserVideoResolutionClicked(new ProfileActivity$VideoClickedDialog$VideoResolutionOnShow(this));
      }
    }

    /**
     * Dialog callbacks that carry a file path. Only dialog 54 gets any behaviour; every other id is
     * ignored.
     */
    static class profileDialog
      implements AlbusDialogInterface
    {
      final ProfileActivity profileActivity;
      String mFilePath;

      public profileDialog(ProfileActivity profileActivity, String filePath)
      {
        this.profileActivity = profileActivity;
        this.mFilePath = null;
        this.mFilePath = filePath;
      }

      public void onCancelDialog(int dialogId, DialogInterface dialog, Context context)
      {
      }

      public void onCreateDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args, Context context)
      {
        Log.d(ProfileActivity.TAG, "onCreateDialog:" + dialogId);
        switch (dialogId)
        {
        default:
          return;
        // Only case 54 reaches the replace-button wiring below, and its layout must contain
        // btn_replace.
        case 54:
        }
        ((Button)view.findViewById(R.id.btn_replace)).setOnClickListener(new ProfileActivity$profileDialog$ReplaceClick(this, dialogFragment));
      }

      public void onDismissDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args)
      {
      }

      public void onShowDialog(int dialogId, DialogFragment dialogFragment, View view, Bundle args)
      {
      }
    }
}
