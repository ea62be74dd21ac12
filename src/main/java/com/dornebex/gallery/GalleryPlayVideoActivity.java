/*
 * Shows one gallery video, first as a still thumbnail and then in a VideoView, with a caption
 * editor and a share action that sends the video and its caption to a chat, group, comment or
 * profile screen or back to the caller. onCreate reads the intent extras, may load picked
 * recipients and items into the shared GallerySelectState, takes the video and thumbnail paths
 * from the folder list at mFolderPosition and mPosition, and then calls initView, which wires
 * every listener. Whether the caption editor is open lives in the static
 * FullScreenStates.CAPTION_VISIBLE flag; several listeners flip it, updateUICaptionEditor applies
 * it and onDestroy resets it. Captions are written back to the shared folder list, or, when
 * mPhotoPicked is 2, to the first entry of mOtherGalleryItems. Playback starts only when the play
 * control is tapped.
 */
package com.dornebex.gallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.videoplayer.VideoView;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.media.StorageDir;
import com.bradera.model.FriendList;
import com.bradera.model.GalleryItem;
import com.bradera.model.GroupList;
import com.bradera.model.PictureSend;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import com.dornebex.R;

/**
 * Activity state is kept in fields that onCreate fills before initView runs. The listeners read
 * these fields later, so their values at tap time decide where a share goes.
 */
public class GalleryPlayVideoActivity extends AppCompatActivity {
    static final String TAG = "GalleryPlayVideoActivity";

    /**
     * Holds the last caption saved by any save method. The share-from-room path prefers it over
     * the live edit text, and falls back to the edit text only while it is still null.
     */
    protected String mCaption;
    /**
     * Only logged when playback is prepared.
     */
    int mSendState;
    String mStatus;
    int mPersonID;
    int mUnreadCount;
    String mName;
    int mLastRead;
    boolean mDeleted;
    boolean mIsOpen;
    String mPathImage;
    LinearLayout llPause,llResume,llPlaying,llPlay,llZoomExit,llZoom,rlTopbar;
    RelativeLayout rlThumbnail,rlVideo;
    /**
     * mPageID picks the share route; mPageFromId picks the target screen only inside the
     * PAGE_COMMENT route. Both default to -1 when their extra is absent.
     */
    int mPageFromId,mPageID;
    boolean mIsOfficial, mIsSuggestion;
    /**
     * These are replaced with the recipient lists from the intent when a friend or group was
     * picked. A size of exactly one makes the share button open the conversation directly.
     */
    ArrayList mFriendList = new ArrayList();
    ArrayList mGroupList = new ArrayList();

    String mChatID;

    /**
     * These codes are compared against the "gallery_chosen_identity" extra in onCreate and against
     * mModeShare in the share handler.
     */
    private final static int PICK_FRIENDS_ID_REQUEST = 1;
    private final static int PICK_GROUP_ID_REQUEST = 2;
    private final static int SHARE_FROM_VIDEO_CAPTURE = 3;
    private final static int UNPICKED = -1;
    private ActionBar mActionBar;
    /**
     * When this is false (the share-via pages), onDestroy resets GallerySelectState, because that
     * state was filled for this screen alone.
     */
    private boolean mSelfFile = true;
    private String mFolderName, mFizzMsg, mSlinkUri, mSlink;

    /**
     * onCreate sets this to UNPICKED before reading the chosen identity, so the initial 1 never
     * reaches the share handler.
     */
    int mModeShare = 1;

    private ImageView mIvThumbnail = null;
    private ImageButton mIbHome = null;
    private ImageButton mIbMenu = null;
    private TextView mIbShare = null;
    private String mFileName = null;
    private String mFizzlink = null;

    String mFlPath = null;
    private String mThumbPath = null;

    private String mSender = null;
    private String mRoom = null;
    private String mDesc = null;

    private RelativeLayout rlRoot;
    private LinearLayout mBottomAll;
    private LinearLayout mCaptionEdittextLayout;
    private RelativeLayout mBottomButtonsLayout;
    private ImageButton mCaptionButton, mRotateButton, mAgreeCaptionButton,
            mCropButton;
    private Drawable mCaptionButtonDefaultDrawable;
    CaptionEditText mCaptionEditText;
    private TextView mCaptionTextView;

    private BraderaMediaController mMediaController;
    VideoView videoview;
    private FrameLayout frComment, frInfo;

    /**
     * Playback seeks here each time the video is prepared, so a prepared video starts from this
     * offset in milliseconds.
     */
    int mCurrentPos = 0;

    private LocalThumbnailLoader mLocalThumbLoader;

    /**
     * Read by both media controllers to decide which zoom control to hide, and passed to
     * setOrientation when the video is prepared.
     */
    boolean mIsFullScreen;
    /**
     * setFullScreen saves the pre-zoom layout size here and minScreen restores it. If minScreen
     * runs before any setFullScreen, both values are 0.
     */
    private int mWidthVideo = 0, mHeightVideo = 0;
    private long mID = 0;
    private boolean mIsFromFile = false;

    boolean isPlaying = false;
    /**
     * resumeVideo seeks to this offset after it starts playback.
     */
    private int mTimePos = 0;
    private ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream(16*1024);
    private Drawable mDrawable = null;

    int mPosition; // position of the photo
    int mFolderPosition; // position of the folder

    /**
     * When true, a prepared video waits on the resume control instead of starting by itself.
     */
    boolean mIsRestart = false;

    /**
     * 2 means the item came from the "gallery_other_gallery" flow and captions go to
     * mOtherGalleryItems[0]. Any other value uses the shared folder list at mPosition.
     */
    int mPhotoPicked = 1;
    Drawable mDefaultAgreeCaptionImageIcon;

    ArrayList<GalleryItem> mOtherGalleryItems = new ArrayList<>();

    /**
     * Set to true directly except on share-via pages, where it is true only if the storage
     * permission was already granted when initMedia ran.
     */
    private boolean isPermissionGranted = false;

    /**
     * Checks the read-storage permission. If it is missing and the platform says no rationale is
     * needed, the permission is requested with request code 1. If a rationale is expected, nothing
     * is requested and the flag stays false.
     */
    private void initMedia(){
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        }else{
            isPermissionGranted = true;
        }
    }

    private void dismissKeyboard(){
        // Hides the soft keyboard attached to the caption field's window; flag 0 means no extra
        // hide conditions.
        InputMethodManager imm = (InputMethodManager) mCaptionEditText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCaptionEditText.getWindowToken(), 0);
    }

    /**
     * Looks up every view and attaches all listeners. It reads mThumbPath, mLocalThumbLoader,
     * mPhotoPicked and the folder indexes, so onCreate must set all of these before calling it. It
     * ends by loading the starting caption into both caption views.
     */
    private void initView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        llResume = (LinearLayout) findViewById(R.id.llResume);
        llPause = (LinearLayout) findViewById(R.id.llPause);
        llPlaying = (LinearLayout) findViewById(R.id.llPlaying);
        mIbHome = (ImageButton) findViewById(R.id.ibHeaderHome);
        mIbMenu = (ImageButton) findViewById(R.id.ibHeaderMenu);
        mIbShare = (TextView) findViewById(R.id.tvHeaderShare);
        llPlay = (LinearLayout) findViewById(R.id.llPlay);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        rlTopbar = (LinearLayout) findViewById(R.id.topbar);
        rlThumbnail = (RelativeLayout) findViewById(R.id.rlThumbnail);
        llZoom = (LinearLayout) findViewById(R.id.llZoom);
        videoview = (VideoView) findViewById(R.id.videoview);

        mBottomButtonsLayout = (RelativeLayout) findViewById(R.id.caption_and_dwp_layout);
        mBottomAll = (LinearLayout) findViewById(R.id.bottom_all);
        mCaptionEdittextLayout = (LinearLayout) findViewById(R.id.caption_edittext_layout);
        mCaptionButton = (ImageButton) findViewById(R.id.caption_button);
        mAgreeCaptionButton = (ImageButton) findViewById(R.id.set_agree_caption_button);
        mRotateButton = (ImageButton) findViewById(R.id.image_rotate_button);
        mCropButton = (ImageButton) findViewById(R.id.image_crop_button);
        mCaptionButtonDefaultDrawable = mCaptionButton.getBackground();
        mCaptionEditText = (CaptionEditText) findViewById(R.id.caption_edittext);
        // Back pressed inside the caption field closes only the editor. Returning true consumes
        // the key, so the activity is not finished by it.
        mCaptionEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            FullScreenStates.CAPTION_VISIBLE = false;
                            updateUICaptionEditor();
                            return true;
                    }

                }

                return false;
            }

        });

        mCaptionTextView = (TextView) findViewById(R.id.caption_textview);
        // The controller gets the activity both as its owner and as its Context. Its back handling
        // finishes that Context, and its show/hide toggle the activity's overlay controls.
        mMediaController = new BraderaMediaController(this, this);
        mMediaController.setAnchorView(videoview);

        // play later sets the media controller to null, so this controller applies only until
        // playback is requested.
        videoview.setMediaController(mMediaController);

        mIbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = null;
                // Share flow: collect the selected items. If nothing is selected, send the item on
                // screen; block the share if more than one item is going and any of them fails the
                // video check; otherwise route by mPageID.
                ArrayList<PictureSend> mGalleryUriArrayList = GallerySelectState.getCompleteItemsUri();

                // With no selection, the item shown on screen is added. For example, with
                // mPhotoPicked 1 the list becomes one PictureSend built from the current folder
                // item's directory and caption.
                if (mGalleryUriArrayList.size() == 0) {

                    GalleryItem target = GallerySelectState.mFolderList.get(mFolderPosition)
                            .getPictures().get(mPosition);
                    PictureSend obj = null;
                    switch (mPhotoPicked) {
                        case 1:
                            obj = new PictureSend(target.getDirectory(), target.getCaption());
                            mGalleryUriArrayList.add(obj);
                            break;
                        // The other-gallery case sends the first other item and blanks the caption
                        // of the folder item at mPosition.
                        case 2:
                            GalleryItem g = mOtherGalleryItems.get(0);
                            mGalleryUriArrayList.add(new PictureSend(g.getDirectory(), g.getCaption()));
                            GalleryItem gg = GallerySelectState.mFolderList.get(mFolderPosition)
                                    .getPictures().get(mPosition);
                            gg.setCaption("");
                            break;
                        default:
                            obj = new PictureSend(target.getDirectory(), target.getCaption());
                            mGalleryUriArrayList.add(obj);
                            break;
                    }
                }

                final int size = mGalleryUriArrayList.size();
                boolean totalVideoCombination = checkTotalVideosToPass(mGalleryUriArrayList);

                // Example: two items, where one returns 2 from the video check, give size 2 and
                // true, so the share is refused and the screen stays open. The count in the
                // message is the total number of items, not just the flagged ones.
                if (size > 1
                        && totalVideoCombination) {

                    // Snackbar is used on Lollipop and later, a Toast before that. Its Close
                    // action has an empty handler, so it only dismisses the bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Snackbar.make(findViewById(android.R.id.content),
                                "There are " + String.valueOf(size) + " long videos. Fizzlink only allowed 1 (one) at a time.",
                                Snackbar.LENGTH_LONG)
                                .setAction("Close", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setActionTextColor(ContextCompat.getColor(GalleryPlayVideoActivity.this, R.color.parentGreenDark))
                                .show();
                    }else{
                        Toast.makeText(getApplicationContext(), "There are " + String.valueOf(size)
                                + " long videos. Fizzlink only allowed 1 (one) at a time.", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // CHAT, GROUP and COMMENT set an intent that shareWithIntent fills in below.
                    // SHARE_FROM_ROOM returns a result to the caller, and the default route either
                    // opens one conversation directly or goes to the main screen.
                    switch (mPageID) {
                        case AlbusModelObject.PAGE_CHAT:
                            Log.d(TAG, "share to chat");
                            intent = new Intent(getApplicationContext(), ChatGroupConvActivity.class);
                            break;
                        case AlbusModelObject.PAGE_GROUP:
                            Log.d(TAG, "share to group");
                            intent = new Intent(getApplicationContext(), ChatGroupConvActivity.class);
                            break;
                        case AlbusModelObject.PAGE_SHARE_FROM_ROOM:
                            // The caller receives the video path as "flpath" and the caption as
                            // "message". The caption comes from mCaption once any save has run,
                            // otherwise from the current edit text.
                            Intent ii = new Intent();
                            ii.putExtra("flpath", mFlPath);
                            if (mCaption != null) {
                                ii.putExtra("message", mCaption);
                                Log.d(TAG, "mCaption" + ":" + mCaption);
                            } else {
                                ii.putExtra("message", mCaptionEditText.getText()
                                        .toString());
                                Log.d(TAG, "mCaptionEditText.getText().toString()" + ":" + mCaptionEditText.getText()
                                        .toString());
                            }
                            setResult(RESULT_OK, ii);
                            finish();
                            return;
                        case AlbusModelObject.PAGE_COMMENT:
                            // Inside the comment route the originating page chooses the target.
                            // Any unknown origin falls back to the conversation screen.
                            switch (mPageFromId) {
                                case AlbusModelObject.PAGE_COMMENT:
                                    intent = new Intent(getApplicationContext(), CommentActivity.class);
                                    break;
                                case AlbusModelObject.PAGE_PROFILE:
                                    intent = new Intent(getApplicationContext(), ProfileActivity.class);
                                    break;
                                case AlbusModelObject.PAGE_PROFILE_FRIEND:
                                    intent = new Intent(getApplicationContext(), ProfileFriendActivity.class);
                                    break;
                                default:
                                    intent = new Intent(getApplicationContext(), ChatGroupConvActivity.class);
                                    break;
                            }
                            break;
                        default:
                            intent = new Intent(getApplicationContext(), ChatGroupConvActivity.class);

                            // A single picked friend or group opens its conversation at once.
                            // REORDER_TO_FRONT with CLEAR_TOP brings an existing conversation
                            // forward rather than stacking a new one.
                            if (mFriendList.size() == 1 || mGroupList.size() == 1) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                String captionTag = "";
                                intent.putParcelableArrayListExtra("GalleryVideo_Uri and Caption",
                                        mGalleryUriArrayList);
                                // mModeShare decides the extra set. The group form adds read
                                // position, deleted, open-group and image fields, while the friend
                                // form carries status and suggestion flags. UNPICKED and the
                                // video-capture mode fall through to the friend form.
                                if (mModeShare == PICK_FRIENDS_ID_REQUEST) {
                                    Log.d(TAG, "PICK_FRIENDS_ID_REQUEST");
                                    intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
                                    intent.putExtra("friendid", mChatID);
                                    intent.putExtra("identity", mPersonID);
                                    intent.putExtra("name", mName);
                                    intent.putExtra("isofficial", mIsOfficial);
                                    intent.putExtra("unread_count", mUnreadCount);
                                    intent.putExtra("notfriend", mIsSuggestion);
                                    intent.putExtra("status", mStatus);
                                    captionTag = "Sent_Chat";
                                } else if (mModeShare == PICK_GROUP_ID_REQUEST) {
                                    Log.d(TAG, "PICK_GROUP_ID_REQUEST");
                                    intent.putExtra("page", AlbusModelObject.PAGE_GROUP);
                                    intent.putExtra("id", mChatID);
                                    intent.putExtra("name", mName);
                                    intent.putExtra("identity", mPersonID);
                                    intent.putExtra("last_read_position", mLastRead);
                                    intent.putExtra("isdeleted", mDeleted);
                                    intent.putExtra("unread_count", mUnreadCount);
                                    intent.putExtra("open_group", mIsOpen);
                                    intent.putExtra("image", mPathImage);
                                    captionTag = "Sent_Group";
                                } else {
                                    Log.d(TAG, "PICK_FRIENDS_ID_REQUEST");
                                    intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
                                    intent.putExtra("friendid", mChatID);
                                    intent.putExtra("identity", mPersonID);
                                    intent.putExtra("name", mName);
                                    intent.putExtra("isofficial", mIsOfficial);
                                    intent.putExtra("unread_count", mUnreadCount);
                                    intent.putExtra("notfriend", mIsSuggestion);
                                    intent.putExtra("status", mStatus);
                                    Toast.makeText(getApplicationContext(), mChatID, Toast.LENGTH_SHORT).show();
                                    captionTag = "Sent_Chat";
                                }
                                // The "Gallery_Sent" tag tells the target which kind of send
                                // happened; "Sent_Group" is used only in the group mode.
                                intent.putExtra("Gallery_Sent", captionTag);
                                startActivity(intent);
                                finish();
                                return;
                            }

                            // With no single recipient, shareToAlbusMain opens the main activity
                            // and finishes this one.
                            shareToAlbusMain(mGalleryUriArrayList);
                            return;
                    }

                    // Reached only from the CHAT, GROUP and COMMENT routes, which have already
                    // chosen the target class.
                    shareWithIntent(intent, mGalleryUriArrayList);

                }
            }
        });

        // The caption button and the caption text both toggle the same static flag and then apply
        // it, so either one opens or closes the editor.
        mCaptionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FullScreenStates.CAPTION_VISIBLE = !FullScreenStates.CAPTION_VISIBLE;

                updateUICaptionEditor();

            }

        });

        mCaptionTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FullScreenStates.CAPTION_VISIBLE = !FullScreenStates.CAPTION_VISIBLE;

                updateUICaptionEditor();

            }

        });

        // The default background is kept so that touch feedback can restore it on release or
        // cancel.
        mDefaultAgreeCaptionImageIcon = mAgreeCaptionButton.getBackground();

        // Press shows the selected drawable. Release restores the background, saves the caption to
        // the store that matches mPhotoPicked and closes the editor. Cancel only restores the
        // background.
        mAgreeCaptionButton.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        ImageButton imgbtn = (ImageButton) v;
                        imgbtn.setBackground(mDefaultAgreeCaptionImageIcon);
                        imgbtn.invalidate();

                        switch (mPhotoPicked) {
                            case 2:
                                saveOtherCaptionText();
                                break;
                            default:
                                saveCaptionText();
                                break;
                        }

                        FullScreenStates.CAPTION_VISIBLE = false;
                        updateUICaptionEditor();
                        break;

                    case MotionEvent.ACTION_CANCEL:

                        ImageButton imgbtn2 = (ImageButton) v;
                        imgbtn2.setBackground(mDefaultAgreeCaptionImageIcon);
                        imgbtn2.invalidate();

                        break;

                    case MotionEvent.ACTION_DOWN:

                        ImageButton imgbtn3 = (ImageButton) v;
                        // setBackground exists only from Jelly Bean, so older versions use the
                        // deprecated setBackgroundDrawable with a drawable taken from resources.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            imgbtn3.setBackgroundDrawable(v.getContext().getResources()
                                    .getDrawable(R.drawable.button_rounded_selected));
                        } else {
                            imgbtn3.setBackground(ContextCompat.getDrawable(v.getContext(),
                                    R.drawable.button_rounded_selected));
                        }
                        imgbtn3.invalidate();
                        break;
                }

                // Every event is consumed, so no click listener on this button would also fire.
                return true;
            }

        });

        // A focus gain or loss while the flag is set clears it. The layouts are not updated here;
        // they change on the next updateUICaptionEditor call.
        mCaptionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (FullScreenStates.CAPTION_VISIBLE) {

                    FullScreenStates.CAPTION_VISIBLE = !FullScreenStates.CAPTION_VISIBLE;
                }

            }

        });

        // Every edit writes the whole current text back as the caption, so the stored caption
        // tracks typing. The save methods ignore the range arguments they receive.
        mCaptionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The watcher is attached before initView sets the starting caption, so that
                // setText also writes the caption back once; a null caption is written back as "".
                switch (mPhotoPicked) {
                    case 2:
                        saveOtherCaptionText(before, count);
                        break;
                    default:
                        saveCaptionText(before, count);
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A stored thumbnail path is loaded as a file URI. Otherwise a frame is taken from the
        // folder item at mPosition. A bad path makes setDataSource throw, and a null
        // frame just leaves the view empty.
        mIvThumbnail = (ImageView) findViewById(R.id.ivThumbnail);
        // mLocalThumbLoader must already exist here; onCreate builds it before calling initView.
        if(mThumbPath != null&&mThumbPath.length()!=0){
            Uri thumbUri = Uri.parse("file://" + mThumbPath);
            mLocalThumbLoader.loadImage(thumbUri, mIvThumbnail);
        }else{
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // This reads the same folder item that mFlPath came from, even when mPhotoPicked is 2.
            mmr.setDataSource(GallerySelectState.mFolderList.get(mFolderPosition).getPictures().get(mPosition).getDirectory());
            Bitmap bb = mmr.getFrameAtTime();
            // release is wrapped because it declares IOException; a failure is only logged, and
            // the frame is still shown.
            try { mmr.release(); } catch (java.io.IOException e) { Log.e(TAG, "release: " + e); }
            mIvThumbnail.setImageBitmap(bb);
        }


        llZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom in hands off to setFullScreen, which saves the current layout size first so
                // zoom-out can restore it.
                setFullScreen();
            }
        });

        llZoomExit = (LinearLayout) findViewById(R.id.llZoomExit);
        llZoomExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minScreen();
            }
        });

        mIbHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home closes the screen without sharing; the caption edits already written to
                // shared state stay there.
                finish();
            }
        });
        mIbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        llPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping play marks the video as playing, swaps the thumbnail panel for the video
                // panel and then calls play to load and start the file.
                llPlay.setVisibility(View.VISIBLE);
                llPlaying.setVisibility(View.VISIBLE);
                isPlaying = true;
                rlThumbnail.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);

                play();
            }
        });
        llPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing hides the pause control and shows resume. The VideoView keeps its
                // position, so resume continues from the same point.
                isPlaying = false;
                llPause.setVisibility(View.GONE);
                videoview.pause();
                llResume.setVisibility(View.VISIBLE);
            }
        });
        llResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming calls start without a seek, so playback continues where the pause left
                // it.
                isPlaying = true;
                llResume.setVisibility(View.GONE);
                videoview.start();
                llPause.setVisibility(View.VISIBLE);

            }
        });

        String videoCaption = null;
        ArrayList galleryItems = null;
        int galleryItemPos = 0;
        // The starting caption comes from mOtherGalleryItems[0] in mode 2, and otherwise from the
        // folder item at mPosition. An index outside either list throws.
        switch (mPhotoPicked) {
            case 2:
                galleryItems = mOtherGalleryItems;
                break;
            default:
                galleryItems = GallerySelectState.mFolderList.get(mFolderPosition).getPictures();
                galleryItemPos = mPosition;
                break;
        }

        GalleryItem gg = (GalleryItem) galleryItems.get(galleryItemPos) ;
        videoCaption = gg.getCaption();

        // A null or empty caption clears both views, so the edit field never shows the word null.
        if(videoCaption!=null&&videoCaption.length()>0){
            mCaptionEditText.setText(videoCaption);
            mCaptionTextView.setText(videoCaption);
        }else{
            mCaptionEditText.setText("");
            mCaptionTextView.setText("");
        }
    }

    /**
     * Leaves full screen: it requests portrait with no fullscreen flag and restores the layout
     * size that setFullScreen saved. Only the zoom-exit control is hidden here.
     */
    final void minScreen(){
        mIsFullScreen = false;
        setOrientation(mIsFullScreen);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlVideo.getLayoutParams();
        params.width = mWidthVideo;
        params.height = mHeightVideo;
        params.leftMargin = 0;
        rlVideo.setLayoutParams(params);

        llZoomExit.setVisibility(View.GONE);
    }

    /**
     * Pauses in place and clears the playing flag; it does not record the position in mTimePos.
     */
    private void pauseVideo(){
        videoview.pause();
        isPlaying = false;
    }

    /**
     * Loads the video path into the VideoView and starts it once it is prepared. A null mFlPath
     * finishes the activity. A path that no longer exists is rebuilt from its file name under a
     * chat media directory. Any exception while resolving or loading is logged, and the listener
     * setup after the try still runs.
     */
    final void play() {
        try {
            String videoURL = null;
            if (mFlPath != null) {
                videoURL = mFlPath;
            }

            Log.d(TAG, "Play Video URL: " + videoURL);

            if (videoURL == null) {
                finish();
                return;
            }

            {
                // Example: a missing path whose file name has type 6, with a room id of 10
                // characters, becomes the private chat video directory followed by that same file
                // name.
                File vobj = new File(videoURL);
                if (!vobj.exists()) {

                    Log.d(TAG, "Play Video URL: NOT EXISTS: " + videoURL);

                    String fname = vobj.getName();
                    int type = Utils.getFileTypeFromPath(fname);

                    // When the stored path is missing, the file name is re-rooted under a chat
                    // directory chosen by file type. The room is the chat id: one of 21 characters
                    // or fewer picks the private chat directories, and a longer one the group
                    // directories. Types other than 6 and 2 keep the missing path unchanged.
                    if (mRoom.length() <= 21) {
                        switch (type) {
                            case 6:
                                videoURL = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VIDEO)
                                        + fname;
                                break;
                            case 2:
                                videoURL = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_AUDIO)
                                        + fname;
                                break;
                        }
                    } else {
                        switch (type) {
                            case 6:
                                videoURL = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VIDEO)
                                        + fname;
                                break;
                            case 2:
                                videoURL = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_AUDIO)
                                        + fname;
                                break;
                        }
                    }

                }

            }

            // The flag is set before the path is loaded, so it is true even if setVideoPath then
            // throws.
            isPlaying = true;

            Uri uri = Uri.parse(videoURL);
            videoview.setVideoPath(videoURL);

        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
            e.printStackTrace();
        }

        videoview.requestFocus();
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                // Orientation is applied on every prepare, so a video prepared while in full
                // screen comes up in landscape.
                setOrientation(mIsFullScreen);
                videoview.seekTo(mCurrentPos);
                Log.d(TAG,"send state:"+mSendState);

                // With mIsRestart set, the video is positioned but left paused, with only the
                // resume control showing.
                if(mIsRestart) {
                    llResume.setVisibility(View.VISIBLE);
                    llPause.setVisibility(View.GONE);
                }else{
                    videoview.start();
                }

            }

        });

        // Runs after the path is set, so the controller attached in initView is removed for this
        // playback.
        videoview.setMediaController(null);

    }

    /**
     * Starts first and then seeks to mTimePos, so playback jumps to that offset right after it
     * starts.
     */
    private void resumeVideo(){
        videoview.start();
        videoview.seekTo(mTimePos);
        isPlaying = true;
    }

    /**
     * Saves the typed caption into the shared folder list and closes the editor. An empty caption
     * still overwrites the old one after the toast.
     */
    final void saveCaptionText() {
        mCaption = mCaptionEditText.getText().toString();

        if (mCaption == null || mCaption.length() == 0) {
            Toast.makeText(this, "No caption written", Toast.LENGTH_SHORT).show();
        }

        String dir = GallerySelectState.mFolderList.get(mFolderPosition).getPictures()
                .get(mPosition).getDirectory();

        updateCaption(mCaption);
        mCaptionTextView.setText(mCaption);

        FullScreenStates.CAPTION_VISIBLE = false;
        updateUICaptionEditor();

    }

    /**
     * Same save as on text change, but with no toast and no change to the editor, so it can run on
     * every keystroke.
     */
    final void saveCaptionText(int start, int count) {
        mCaption = mCaptionEditText.getText().toString();
        updateCaption(mCaption);
        mCaptionTextView.setText(mCaption);
    }

    /**
     * Writes the caption to mOtherGalleryItems[0]. Unlike the folder version it leaves the editor
     * open; the agree button closes it afterwards.
     */
    final void saveOtherCaptionText() {
        mCaption = mCaptionEditText.getText().toString();

        if (mCaption == null || mCaption.length() == 0) {
            Toast.makeText(this, "No caption written", Toast.LENGTH_SHORT).show();
        }

        updateOtherCaption(mCaption);
        mCaptionTextView.setText(mCaption);
    }

    final void saveOtherCaptionText(int start, int count) {
        mCaption = mCaptionEditText.getText().toString();

        updateOtherCaption(mCaption);
        mCaptionTextView.setText(mCaption);
    }

    /**
     * Returns true if any item's video check returns 1, 2 or 3; other results, and an empty list,
     * give false. Example: results 0 and 3 give true.
     */
    final boolean checkTotalVideosToPass(ArrayList<PictureSend> o) {

        boolean atleastOne = false;
        for (PictureSend item : o) {
            int res = AlbusUtils.videoPropertyCheckBeforeSend(item.getDirectory());
            switch (res) {
                case 1:
                case 2:
                case 3:
                    atleastOne = true;
                    break;
            }
        }
        return atleastOne;

    }

    /**
     * Enters full screen: it requests landscape with the fullscreen flag, stores the current
     * layout size and stretches the video panel to the display metrics read at this moment.
     */
    final void setFullScreen(){
        mIsFullScreen = true;

        setOrientation(mIsFullScreen);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlVideo.getLayoutParams();
        // The stored values are the raw layout params, so a MATCH_PARENT or WRAP_CONTENT size is
        // saved as its negative constant and restored the same way.
        mWidthVideo = params.width;
        mHeightVideo = params.height;
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        params.leftMargin = 0;
        rlVideo.setLayoutParams(params);

        llZoom.setVisibility(View.GONE);
    }

    final void setOrientation(boolean flag) {
        if (flag) {

            // True requests landscape with the fullscreen window flag set. False requests
            // portrait, sets the flag and then clears it, so the flag ends up off.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Only starts the main activity and finishes this one; the item list is not put into the
     * intent.
     */
    final void shareToAlbusMain(ArrayList<PictureSend> mGalleryUrisArrayList){
        Intent alIntent = new Intent(this, AlbusMainActivity.class);
        startActivity(alIntent);
        finish();
    }

    /**
     * Adds the page, recipient and item extras and starts the target, then finishes this screen.
     * The flags added first are CLEAR_TOP and SINGLE_TOP.
     */
    final void shareWithIntent(Intent o, ArrayList<PictureSend> mGalleryUriArrayList) {

        o.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Log.d(TAG, "page id:" + mPageID);

        // With a negative page id, the first picked friend is used, or else the first group; with
        // neither, the page and chat id are passed as they are. In the friend and group branches
        // setFlags replaces the earlier flags, so SINGLE_TOP is dropped.
        if (mPageID < 0) {

            if (mFriendList != null && mFriendList.size() > 0) {
                Log.d(TAG, "on page chat");
                o.putExtra("page", AlbusModelObject.PAGE_CHAT);
                o.putExtra("friendid",
                        ((FriendList) mFriendList.get(0)).getID());
                o.putExtra("name",
                        ((FriendList) mFriendList.get(0)).getName());
                o.putExtra("Gallery_Sent",
                        "Sent_Chat");
                o.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if (mGroupList != null && mGroupList.size() > 0) {
                Log.d(TAG, "on page group");
                o.putExtra("page", AlbusModelObject.PAGE_GROUP);
                o.putExtra("id", ((GroupList) mGroupList.get(0))
                        .getID());
                o.putExtra("name",
                        ((GroupList) mGroupList.get(0)).getName());
                o.putExtra("Gallery_Sent",
                        "Sent_Group");
                o.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                o.putExtra("page", mPageID);
                o.putExtra("id", mChatID);
            }

        } else {
            o.putExtra("page", mPageID);
            o.putExtra("id", mChatID);
        }

        // identity and sequence both carry mPersonID, which is -1 when the "gallery_person id"
        // extra is absent.
        o.putExtra("identity", mPersonID);
        o.putExtra("sequence", mPersonID);

        o.putParcelableArrayListExtra(
                "GalleryVideo_Uri and Caption",
                mGalleryUriArrayList);
        startActivity(o);
        finish();
    }


    /**
     * Applies the static flag: when open, the bottom bar is hidden, the field gets focus and the
     * keyboard is shown; when closed, the reverse.
     */
    final void updateUICaptionEditor() {

        if (FullScreenStates.CAPTION_VISIBLE) {
            Log.d(TAG, "caption visible");

            mCaptionEdittextLayout.setVisibility(View.VISIBLE);
            mBottomAll.setVisibility(View.GONE);
            mCaptionEditText.requestFocus();

            showKeyboard();

        } else {
            Log.d(TAG, "caption not visible");

            mCaptionEditText.clearFocus();
            mCaptionEdittextLayout.setVisibility(View.GONE);
            mBottomAll.setVisibility(View.VISIBLE);

            dismissKeyboard();
        }

    }

    /**
     * Reads the count from the shared selection state, not from this screen's lists.
     */
    public int getSelectedItemCount(){
        return  GallerySelectState.getSelectedItemSize();
    }

    /**
     * Controller that ties the activity's overlay controls to its own visibility. Releasing back
     * finishes the activity held as its Context, and the key is still passed on to the base class.
     */
    class BraderaMediaController extends com.dornebex.media.videoplayer.MediaController {

        final GalleryPlayVideoActivity activity;

        public BraderaMediaController(GalleryPlayVideoActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {

                ((Activity) this.getContext()).finish();
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void hide() {
            // Hiding the controller also hides both zoom controls and the playing bar, so none of
            // them stays on screen without it.
            super.hide();
            Log.d(TAG, "hide");
            activity.llZoomExit.setVisibility(View.GONE);
            activity.llZoom.setVisibility(View.GONE);
            activity.llPlaying.setVisibility(View.GONE);
        }

        @Override
        public void show() {
            // show passes 0 to show(int). In full screen it hides llZoom, and otherwise
            // llZoomExit; neither control is made visible here.
            super.show(0);
            activity.llPlaying.setVisibility(View.VISIBLE);
            (activity.mIsFullScreen ? activity.llZoom : activity.llZoomExit).setVisibility(View.GONE);
        }
    }

    /**
     * Same key and hide behaviour as the controller above, but built on GalleryMediaController;
     * showing it also reveals the top bar.
     */
    class BraderaGalleryMediaController extends GalleryMediaController {

        final GalleryPlayVideoActivity activity;

        public BraderaGalleryMediaController(GalleryPlayVideoActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {

                ((Activity) this.getContext()).finish();
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void hide() {
            super.hide();
            activity.llZoomExit.setVisibility(View.GONE);
            activity.llZoom.setVisibility(View.GONE);
            activity.llPlaying.setVisibility(View.GONE);
        }

        @Override
        public void show() {
            super.show(0);
            activity.llPlaying.setVisibility(View.VISIBLE);
            activity.rlTopbar.setVisibility(View.VISIBLE);
            (activity.mIsFullScreen ? activity.llZoom : activity.llZoomExit).setVisibility(View.GONE);
        }
    }

    /**
     * Thumbnail loader whose local cache holds only the most recently stored bitmap, through a
     * weak reference that the collector may clear at any time.
     */
    static class LocalThumbnailLoader extends ThumbnailLoader {

        private WeakReference mLocalCache = null;

        public LocalThumbnailLoader(Context context, int defaultResource) {
            super(context, defaultResource);
        }

        public void clearLocalCache() {
            mLocalCache = null;
        }

        /**
         * The key is checked first with isInLocalCache on its string form; a miss drops the held
         * bitmap and returns null. On a hit it returns the single held bitmap, which may be null
         * if it has already been collected.
         */
        @Override
        protected Bitmap getBitmapFromLocalCache(Object data) {
            boolean success = isInLocalCache(String.valueOf(data));
            if (!success) {
                clearLocalCache();
                return null;
            }

            Bitmap bitmap = null;
            if (mLocalCache != null) {
                bitmap = (Bitmap) mLocalCache.get();
            }
            return bitmap;
        }

        /**
         * The base class stores the bitmap first, then this loader keeps a weak reference to it
         * and turns off the fade-in refresh.
         */
        @Override
        protected void putBitmapInLocalCache(Object data, Bitmap bitmap) {
            super.putBitmapInLocalCache(data, bitmap);
            mLocalCache = new WeakReference(bitmap);
            setFadeInRefresh(false);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The static FullScreenStates flags outlive the activity, so they are reset here for the next
     * screen that reads them. The shared selection is reset only for imported files.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPhotoPicked == 2) {
            mOtherGalleryItems.clear();
            mOtherGalleryItems = new ArrayList<>();
        }

        if (!mSelfFile) {
            GallerySelectState.reset();
        }

        FullScreenStates.UPPER_LAYOUT = true;
        FullScreenStates.CAPTION_VISIBLE = false;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    /**
     * Order matters here. Extras are read first, a picked recipient's fields and items go into
     * GallerySelectState, then the share-via case can redirect to folder 0. Only after that are
     * the video and thumbnail paths read from the folder list, and initView runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_play_video_view);

        mFolderPosition = getIntent().getIntExtra("gallery_folder_position", 0);
        mPosition = getIntent().getIntExtra("gallery_position", 0);
        mChatID = getIntent().getStringExtra("gallery_chatid");
        mPageID = getIntent().getIntExtra("gallery_pageid", -1);
        mPersonID = getIntent().getIntExtra("gallery_person id", -1);
        mFizzMsg = getIntent().getStringExtra("gallery_fizzlink_message");
        mSlinkUri = getIntent().getStringExtra("gallery_slink_uri");
        mSlink = getIntent().getStringExtra("gallery_slink");
        mPageFromId = getIntent().getIntExtra("gallery_additional_desc" , -1);

        // Reset before the switch, so the video-capture branch, which does not set it, leaves the
        // mode UNPICKED.
        mModeShare = UNPICKED;
        int chosenShare = getIntent().getIntExtra("gallery_chosen_identity", -1);
        Log.d(TAG, "chosenShare:" + chosenShare);
        switch (chosenShare) {

            case PICK_FRIENDS_ID_REQUEST:


                // define is called before addList in each branch that adds items. The intent's
                // "gallery_items" become the folder content, and mPosition is reset to 0 so the
                // first item is shown.
                GallerySelectState.define();
                Log.d(TAG, "PICK_FRIENDS_ID_REQUEST");
                mFriendList = getIntent().getParcelableArrayListExtra("gallery_users_selected");
                // Only the first selected friend supplies the chat id, name, status and flags. An
                // empty list throws here.
                FriendList f = (FriendList) mFriendList.get(0);

                mChatID = f.getID();
                mName = f.getName();
                mStatus = f.getStatus() ;
                mIsOfficial = f.isOfficial();
                mUnreadCount = f.getUnreadCount();
                mIsSuggestion = f.isSuggestion();

                mPersonID = getIntent().getIntExtra("gallery_person id", -1);
                mPageID = getIntent().getIntExtra("gallery_pageid", -1);

                ArrayList<GalleryItem> newGalleryUriArrayList = new ArrayList<>();
                newGalleryUriArrayList = getIntent().getParcelableArrayListExtra("gallery_items");
                Log.d(TAG, "PICK_FRIENDS_ID_REQUEST -- directories:" + newGalleryUriArrayList.size());
                GallerySelectState.addList(mFolderName, newGalleryUriArrayList);
                mPosition = 0;
                mModeShare = PICK_FRIENDS_ID_REQUEST;
                break;
            case PICK_GROUP_ID_REQUEST:
                GallerySelectState.define();
                Log.d(TAG, "PICK_GROUP_ID_REQUEST");
                mGroupList = getIntent().getParcelableArrayListExtra("gallery_groups_selected");
                // Only the first selected group supplies the chat id and group fields used later
                // by the direct-send intent.
                GroupList g = (GroupList) mGroupList.get(0);

                mChatID = g.getID();
                mName = g.getName();
                mLastRead = g.getLastReadMsgPosition();
                mDeleted = g.isDeleted();
                mUnreadCount = g.getUnreadMessageCount();
                mIsOpen = g.isOpenGroup();
                mPathImage = g.getPathPicture();
                mPageID = getIntent().getIntExtra("gallery_pageid", -1);

                ArrayList<GalleryItem> newGalleryUriArrayList_1 = new ArrayList<>();
                newGalleryUriArrayList_1 = getIntent().getParcelableArrayListExtra("gallery_items");
                GallerySelectState.addList(mFolderName, newGalleryUriArrayList_1);
                mPosition = 0;
                mModeShare = PICK_GROUP_ID_REQUEST;
                break;
            // The video capture branch adds the items but keeps mPosition from the intent and does
            // not set mModeShare.
            case SHARE_FROM_VIDEO_CAPTURE:
                Log.d(TAG, "SHARE_FROM_VIDEO_CAPTURE");
                GallerySelectState.define();
                mPageID = getIntent().getIntExtra("gallery_pageid", -1);

                ArrayList<GalleryItem> newGalleryUriArrayList_2 = new ArrayList<>();
                newGalleryUriArrayList_2 = getIntent().getParcelableArrayListExtra("gallery_items");
                GallerySelectState.addList(mFolderName, newGalleryUriArrayList_2);

                break;
            default:
                Log.d(TAG, "DEFAULT");

                mModeShare = UNPICKED;
                break;
        }
        // Taken after the branches, so it holds the picked recipient's id when there is one. play
        // uses its length to choose the private or group media directory.
        mRoom = mChatID;

        // Share-via pages check the storage permission, mark the files as imported so onDestroy
        // clears them, and always show folder 0.
        if (mPageID == AlbusModelObject.PAGE_SHARE_VIA || mPageID == AlbusModelObject.PAGE_SHARE_VIA_MULTIPLE) {
            initMedia();
            mSelfFile = false;

            mFolderName = "Imported files";
            mFolderPosition = 0;
        }else{
            isPermissionGranted = true;
            mSelfFile = true;
        }
        // Both paths come from the folder list at the final indexes, so GallerySelectState must
        // already hold that folder and item; an index outside the list throws.
        mFlPath = GallerySelectState.mFolderList.get(mFolderPosition).getPictures()
                .get(mPosition).getDirectory();

        mThumbPath = GallerySelectState.mFolderList.get(mFolderPosition).getPictures()
                .get(mPosition).getThumbDirectory();

        /**
         * Set status bar color and task bar description
         */
        if (Utils.hasLollipop()){
            // On Lollipop and later the task entry gets the drawer color, and the status bar is
            // recolored once the window allows drawing system bar backgrounds.
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(null,null,
                    getResources().getColor(R.color.taskbar_drawer));
            setTaskDescription(taskDesc);
        }
        if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.accentPurpleDark));
        }

        // The other-gallery flow reads the same "gallery_items" extra into mOtherGalleryItems and
        // switches the caption target to mode 2. The video path still comes from the folder list.
        if (getIntent().getBooleanExtra("gallery_other_gallery", false)) {

            mOtherGalleryItems = getIntent().
                    getParcelableArrayListExtra("gallery_items");

            mPhotoPicked = 2;
        }

        // Built before initView, which loads the stored thumbnail through it.
        mLocalThumbLoader = new LocalThumbnailLoader(this, R.drawable.ic_action_flip_camera_android);

        initView();
    }

    public void showKeyboard() {

        InputMethodManager imm = (InputMethodManager) mCaptionEditText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles rather than only showing, so calling it while the keyboard is
        // already up can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    public void softShowKeyboard(EditText mEditText) {
        // The input service comes from the caption field's context, but the keyboard is requested
        // for the field that is passed in.
        InputMethodManager imm = (InputMethodManager) mCaptionEditText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void updateCaption(String newCaption) {

        // Writes into the shared selection state at the current folder and position, which is
        // where the share handler and initView read captions from.
        GallerySelectState.updateCaption(mFolderPosition, mPosition,
                newCaption);
    }

    public void updateOtherCaption(String newCaption) {
        // Always writes the first entry; an empty list throws.
        mOtherGalleryItems.get(0).setCaption(newCaption);
    }

}
