/*
 * Shows a friend's profile as a collapsing header above a list, with the profile as the first item
 * and the comments on the friend's current status below it. From this screen the user can comment,
 * like, quote, share, call and manage the friendship. A Bradera client is started in onResume and
 * finished in onStop. When it connects, onBraderaStarted fetches the friend; FetchProfileCb
 * rebuilds mItems with the header and asks for comments; FetchStatusCommentCb appends the comments
 * and refreshes ProfileFriendAdapter. Service signals, results from other screens and most comment
 * actions start that chain again instead of editing single items. The static inner classes are
 * callbacks and dialog handlers that read and write the activity's fields directly, and several
 * check a WeakReference and return early once it has been cleared.
 */
package com.dornebex.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dornebex.adapter.ProfileFriendAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.media.ImageCache;
import com.dornebex.media.StickerResourceLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageCache;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.PendingStateUtils;
import com.dornebex.util.UIIface;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.LinkPreviewLayout;
import com.dornebex.view.SwipeBackLayout;
import com.dornebex.view.collapsing.CollapsingToolbarLayout;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.FizzCall;
import com.bradera.base.IBradera;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.media.StorageDir;
import com.bradera.model.Comment;
import com.bradera.model.Message;
import com.bradera.model.PictureSend;
import com.bradera.model.Profile;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderComment;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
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
import com.dornebex.R;
import java.lang.ref.WeakReference;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.share.SaveFizzlink;
import com.bradera.service.CatfishRESTAPI;
import java.util.Comparator;
import android.support.v4.app.NavUtils;
import android.widget.Button;
import android.app.Activity;
import java.util.Iterator;
import com.bradera.media.CatfishPhotoStorage;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import com.dornebex.media.SingleFriendPhotoLoader;
import com.dornebex.util.AlbusModelObject;

public class ProfileFriendActivity extends BaseThemeActivity implements IBradera, IBradera.IBraderaEventCall, IBradera.IBraderaEventPhoneCall,
        IBradera.IBraderaNewMessage, IBradera.IBraderaUpdateProgress {
    static final String TAG = "ProfileFriendActivity" ;
    /** Key of a sticker comment's image file in its JSON text. */
    static final String FILE_NAME = "filename" ;

    /**
     * Client for the messaging service. It is created in initView, started in onResume, finished
     * in onStop and destroyed in onDestroy, so every request sent through it depends on initView
     * having run first.
     */
    Bradera mBradera ;

    /**
     * The friend as last delivered by FetchProfileCb. It stays null until that first fetch
     * returns, and the menu actions that read its name or nic name depend on that fetch having
     * completed.
     */
    User mUser ;
    /**
     * User that the profile dialogs and callbacks act on. checkIsProfileAvailable and the
     * DialogProfileFriend constructor that takes a User set it, and dialog button handlers read it
     * later, possibly after a newer dialog has replaced it.
     */
    User mUserInDialog ;
    
    /**
     * Spacer shown in place of the chat bar while the bar is hidden. manageDummyView grows it by
     * the emoji panel height while the panel is open.
     */
    LinearLayout mDummyView;
    CoordinatorLayout mRoot;
    
    ChatsBottomBarView mChatBar ;

    /**
     * Distance the chat bar slides in chatBarShow and chatBarHide. It stays 0 until the layout
     * listener in setChatBarHeight measures the bar, so an animation before that moves nothing.
     */
    protected float mChatBarHeight;

    /**
     * Friend id from the intent extra id. Most requests target it, and it is part of the chat bar
     * key.
     */
    String mId ;
    String mProfileName = "";

    RecyclerView mRecyclerView ;
    private RecyclerView.LayoutManager mLayoutManager;
    ProfileFriendAdapter mAdapter ;

    /**
     * Backing list shared with ProfileFriendAdapter. Index 0 is the profile header (list item type
     * 2). After it comes either one type 9 item per comment, in the order the service returned
     * them, or a single type 10 item when there are none. Several methods cast index 0 to Profile
     * without a size check, so they depend on FetchProfileCb having added the header.
     */
    List mItems ;
    List mInstalledStickers ;

    /**
     * Starts as true and is only read and written through isBtnCommentClicked and
     * setBtnCommentClicked.
     */
    private boolean mIsBtnCmntClicked = true ;
    /**
     * Whether the current user likes the status. It starts from the intent extra me_like_status,
     * sendLike overwrites it, and FetchProfileCb copies it into each new header.
     */
    int mIsLike = 0;
    /**
     * Kind of the pending attachment, set through setAttachedData: 1 after a send clears it, 2
     * after a camera or gallery pick, 7 when a comment is quoted.
     */
    int mCurrentMessageType = 1;
    /**
     * Sequence of the status whose comments are shown, from the intent extra status_seq. It
     * defaults to 0 when the extra is missing and goes with comment fetches, likes and sends.
     */
    long mStatusSeq ;

    /**
     * True when the fetched friend has a non-empty alias. onPrepareOptionsMenu uses it to show
     * either the reset item or the edit item.
     */
    boolean mUseAlias =false;

    /**
     * True until the first comment list arrives. While it is true, onResume leaves loading to
     * onBraderaStarted instead of running the unread check.
     */
    boolean mbFirstEnter = true;

    private AppBarLayout mAppBarLayout;

    CollapsingToolbarLayout mCollapsingToolbarLayout;
    Toolbar mToolbar ;

    ImageView mProfilePict;
    FloatingActionButton mFab ;
    FloatingActionButton mFabCall ;

    String mFilePathToSend ;

    int mLikeCount = 0;
    
    /**
     * Whether the chat bar is showing. It flips as soon as a slide starts, so a second show or
     * hide call during the 500 ms animation does nothing.
     */
    private boolean mShow = false;
    
    /**
     * Set from the intent extra if_fbtn. The first comment fetch that sees it scrolls to the
     * bottom, opens the chat bar and clears it.
     */
    boolean mIsFromButtonComment = false ;
    
    /**
     * Spacer height cached by the first call to manageDummyView that measures a non-zero height.
     * Later calls add the emoji panel height to this base instead of to the current height.
     */
    private int mDummyHeight = 0;

    /**
     * Emoji panel height in pixels. It is read lazily from the emo_panel_height dimension the
     * first time manageDummyView needs it.
     */
    protected int mEmoPanelHeight = 0;

    private SingleLocalImageLoader mLocalImageLoader;

    /**
     * Target URI for a camera capture. onActivityResult reads it for request code 4, and
     * resetPendingState sets it back to null.
     */
    Uri mFileUriHelper ;

    /**
     * One static Handler created with the no-argument constructor, so it posts to the looper of
     * the thread that loaded the class. Every instance and every static runnable in this class
     * queue on it.
     */
    static Handler mHandler = new Handler() ;
    private StickerResourceLoader mStickerResourceLoader;
    private LongMessageWorker mLongMessageWorker;
    private UserPhotoLoader mUserPhotoLoader;


    /**
     * When true, the next comment fetch scrolls to the last item and then clears the flag.
     */
    boolean mScrollLastComment = false ;
    LinkPreviewLayout mLinkPreview = null;
    /**
     * Hides the link preview. onDestroy removes it from the preview's handler so that a pending
     * run is dropped with the activity.
     */
    Runnable mLinkPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            mLinkPreview.setVisibility(View.GONE);
        }
    };
    private ThumbnailLoader mThumbnailLoader;
    private ChatGroupConvActivity.LocalImageLoader mPathLocalImageLoader;
    /**
     * Comment picked for quoting in the comment dialog. sendNewStickerMessage clears it after a
     * sticker is sent.
     */
    Comment mCommentHelper ;

    /**
     * Orders list items by comment sequence for the binary search in getIdxComment.
     */
    private ProfileFriendActivity.CompareCommentSeq mCompareCommentSeq = new ProfileFriendActivity.CompareCommentSeq();

    /**
     * Menu items captured in onCreateOptionsMenu so that onPrepareOptionsMenu can toggle them.
     * Both stay null until the menu is inflated.
     */
    private MenuItem mItemResetName;

    private MenuItem mItemEditName;
    
    /**
     * Slides the chat bar down by its measured height over 500 ms, then swaps it for the spacer.
     * Does nothing when the bar is already hidden.
     */
    final void chatBarHide(){

        Log.d(TAG, "chatBarHide:"+mShow+" "+ mDummyView.getHeight());
    	if( this.mShow ){
    		TranslateAnimation transate = new TranslateAnimation(
    				0, 0, 0, mChatBarHeight);
    				transate.setDuration(500);
    				transate.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							
						}	
						// The swap waits for the end of the slide, so the bar stays visible while
						// it moves out and the spacer takes its place only afterwards.
						public void onAnimationEnd(Animation animation) {

				    		mDummyView.setVisibility(View.VISIBLE);
    						mChatBar.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
    				mChatBar.startAnimation(transate);
    		this.mShow=false;
    	}
    }
    
    /**
     * Slides the chat bar up from its measured height to its layout position over 500 ms.
     * Fill-after keeps the bar at the end position once the slide is done. Does nothing when the
     * bar is already showing.
     */
    final void chatBarShow(){

        Log.d(TAG, "chatBarShow:" + mShow+" "+ mDummyView.getHeight());
    	if(!this.mShow){
    		TranslateAnimation transate = new TranslateAnimation(
    				0, 0, mChatBarHeight, 0 );
    				transate.setDuration(500);
    				transate.setFillAfter(true);
    				transate.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							
				    		// The swap happens at the start, so the bar is visible for the whole
				    		// slide and the spacer no longer takes up layout space.
				    		mDummyView.setVisibility(View.GONE);
    						mChatBar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onAnimationEnd(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
    				mChatBar.startAnimation(transate);
    		this.mShow=true;
    	}
    }
    
    /**
     * Drops every item after index 0 so that a following fetch can append a fresh set. For
     * example, [header, c1, c2] becomes [header]. A list of one item or none is left as it is.
     */
    final void clearCurrentComments(){

        // keep only the profile header item
        if( mItems.size()>1 ){
            Profile hold = (Profile) mItems.get(0);

            mItems.clear();

            mItems.add(hold);
        }
    }

    /**
     * Requests the comments on status mStatusSeq of this friend. When they arrive,
     * FetchStatusCommentCb replaces everything below the header.
     */
    final void fetchFriendStatusComment() {

        mBradera.requestStatusComment(mStatusSeq, mId, new ProfileFriendActivity.FetchStatusCommentCb(this));
    }

    /**
     * Looks for the first link in the friend's status text. Only a non-empty capture leads to a
     * preview request, which ProfileFriendActivity$ProfileLinkPreviewCallback then handles.
     */
    final void fetchLinkPreviewData(User u) {

        String link = LinkViewUtils.getFirstLinkCapture(u.getStatus()) ;

        Log.d(TAG, "fetchLinkPreviewData:"+link);

        if (!link.isEmpty()) {

            String id = u.getId() ;
            mBradera.getLinkPreviewData(id, link, new ProfileFriendActivity$ProfileLinkPreviewCallback(this));
        }
    }

    /**
     * Starts the full reload chain: FetchProfileCb receives the friend, rebuilds the header and
     * then requests the comments. The setUnreadStatusComment call for this friend is sent without
     * a callback.
     */
    final void fetchUserProfile() {

        mBradera.chatFetchFriend(mId, new ProfileFriendActivity.FetchProfileCb(this));
        mBradera.setUnreadStatusComment(mId, null) ;
    }

    /**
     * Finds the list index of the comment whose sequence matches c's, by binary search with
     * CompareCommentSeq, so the comment items must be in ascending sequence. The header at index 0
     * has no comment, so the comparator returns -1 for it and the search moves past it. Example:
     * [header, 10, 20, 30] with key 20 checks index 1, then index 2, and returns 2. Returns -1
     * when only the header is present; otherwise returns a negative insertion point when nothing
     * matches.
     */
    private int getIdxComment(Profile c) {

        int id = -1 ;
        if( mItems!=null && mItems.size()>1 ){
            id = Collections.binarySearch(mItems, c, mCompareCommentSeq) ;
        }

        return id ;
    }

    /**
     * Fetches and caches the preview for the link currently set on mLinkPreview. Does nothing if
     * the client is missing; ChatLinkPreviewCallback gets the result.
     */
    final void getLinkPreview(){
        Log.d(TAG, "getLinkPreview:"+mLinkPreview.getLink());
        if( mBradera!=null ){
            mBradera.getAndCachingLocalLinkPreview(mLinkPreview.getLink(), new ProfileFriendActivity$ChatLinkPreviewCallback(this));
        }
    }
    
    /**
     * Builds a file URI in the private chat image directory, named IMG_ plus a yyyyMMdd_HHmmss
     * timestamp plus .jpg. The directory is created if needed, but the file itself is not. Returns
     * null when the directory cannot be made. Two calls within the same second produce the same
     * name.
     */
    final Uri getOutputMediaFileUri() {
  	     
    	String dcimPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Bradera/Captured/";
 	     String mediaStorage = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_IMAGE);
 	     File mediaStorageDir = new File(mediaStorage);
  
 	     if (!mediaStorageDir.exists()) {
 	         if (!mediaStorageDir.mkdirs()) {
 	             Log.d(TAG, "failed to create directory");
 	             return null;
 	         }
 	     }
  
 	     // Create a media file name
 	     String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

 	     File mediaFile = new File(mediaStorageDir.getPath() + File.separator
 	                + "IMG_"+ timeStamp + ".jpg");

 	     return Uri.fromFile(mediaFile);
 	} 

    /**
     * On Lollipop and later, uses a slide for the enter and return transitions and leaves the
     * status bar background out of it, so the bar does not move with the content.
     */
    private void initActivityTransitions() {

        if (Utils.hasLollipop() ) {
            Slide transition = new Slide();
            transition.excludeTarget(android.R.id.statusBarBackground, true /* exclude */);
            getWindow().setEnterTransition(transition);
            getWindow().setReturnTransition(transition);
        }
    }

    /**
     * Creates the client and wires every view: toolbar, header photo, list, both buttons, chat bar
     * and link preview. It runs after onCreate has built mThumbnailLoader, so the link preview
     * receives that loader. It runs before mItems and the adapter exist and does not touch either.
     */
    private void initView() {

        mBradera = new Bradera(this, this, new SignalBinderComment()) ;

        if(Utils.hasLollipop()) {
            //Force to change the statusbarcolor even if the theme was not yet set.
            setTaskDescription(new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.base_1)));
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.base_2));
        }

        mDummyView = (LinearLayout)findViewById(R.id.dummy_view);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        ViewCompat.setTransitionName(mAppBarLayout, "");
        supportPostponeEnterTransition();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        mCollapsingToolbarLayout.setTitle(SmiledText.getSmiledText(this, mProfileName, mCollapsingToolbarLayout.getTextPaint(), 0)) ;
        mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.white));
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));


        mProfilePict = (ImageView) findViewById(R.id.image) ;
        // The header photo loads through SingleLocalImageLoader, keyed by the friend id. That
        // loader always draws into mProfilePict.
        mLocalImageLoader = new SingleLocalImageLoader(ProfileFriendActivity.this, mProfilePict) ;
        mLocalImageLoader.setBitmapSize(75f) ;
        mLocalImageLoader.loadImage(mId, mProfilePict) ;

        mProfilePict.setOnClickListener(new ProfilePictureOnclick(ProfileFriendActivity.this));

        //recyclerview
        mRecyclerView = (RecyclerView)this.findViewById(R.id.friend_profile_recycler_view) ;
        mRecyclerView.setScrollContainer(true);
        mLayoutManager= new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mFab  = (FloatingActionButton) findViewById(R.id.fab) ;
        mFab.setImageResource(R.drawable.icn_edit_status);
        mFab.setBackgroundTintList(getResources().getColorStateList(R.color.views_3));

        // the main button opens the chat with this friend; the comment bar opens from an update's comment button
        mFab.setOnClickListener(new ProfileFriendActivity$ChatFabClick(this));

        mFabCall  = (FloatingActionButton) findViewById(R.id.fab_call) ;
        mFabCall.setVisibility( View.VISIBLE );
        mFabCall.setOnClickListener(new ProfileFriendActivity$CallFabClick(this));

        //-------------------------------------------- CHAT BAR
        mRoot = (CoordinatorLayout)findViewById(R.id.coordinator) ;
        mChatBar = (ChatsBottomBarView)findViewById(R.id.chat_bar) ;
        mChatBar.currentPanelAndKeyboard = 0 ;
        mChatBar.changeEmojiIconBasedOnPrev() ;

        mLinkPreview = (LinkPreviewLayout) findViewById(R.id.link_preview);
        mLinkPreview.setShowing(true);
        mLinkPreview.showPreview(false);
        mLinkPreview.setThumbnailLoader(mThumbnailLoader);
        mLinkPreview.setOpaqueBackgroud();

        // Text changes in the chat bar go to ChatBarTextLinkPreview, which drives the preview
        // above the bar.
        mChatBar.setTextChangedIface(new ProfileFriendActivity$ChatBarTextLinkPreview(this));
        
        mChatBar.setStatusComment();
        mChatBar.setOnEmojiPanelAnimation(new ProfileFriendActivity$EmojiPanelAnimation(this));
        mChatBar.setOnEmojiPanelComponentListener(new ProfileFriendActivity$EmojiPanelComponentListener(this));
        
        mChatBar.setOnAttachmentClickListener(new ProfileFriendActivity$AttachmentClickListener(this) );
        mChatBar.setParams(5, mId) ;
        mChatBar.setFragmentManager(getSupportFragmentManager()) ;
        // The key is a fixed prefix plus the friend id. For example, id abc gives
        // status_comment:abc, so each friend's status thread has its own key.
        mChatBar.setChatKey("status_comment:"+mId) ;

        // Camera and microphone permissions are read once here. Later grants arrive through
        // onRequestPermissionsResult, which updates the chat bar.
        boolean hasCameraPerm = MPermsManager.isPermGranted(this, Manifest.permission.CAMERA);
        boolean hasRecordAudioPerm = MPermsManager.isPermGranted(this, Manifest.permission.RECORD_AUDIO);
        Log.d(TAG, "@@ The permission: " + Manifest.permission.CAMERA + ": " + hasCameraPerm + ", "
                + Manifest.permission.RECORD_AUDIO + ": " + hasRecordAudioPerm);

        mChatBar.setRecordAudioPermission(hasRecordAudioPerm);
        mChatBar.setCameraPermission(hasCameraPerm);

        setChatBarHeight() ;

        mAppBarLayout.addOnOffsetChangedListener(new ProfileFriendActivity$AppBarOffsetChanged(this));

        //to control the state of bar
        if( getIntent().getIntExtra("identity", 100)==0 ){
            mAppBarLayout.setExpanded(false);
        }
    }

    /**
     * Scrolls to the comment with sequence qSeq and returns true when it is found. It tries
     * getIdxComment first and falls back to a linear scan of profiles. A hit outside the visible
     * range is scrolled to, and HighlightedScrolledRunnable flashes it 50 ms later. Example: with
     * [header, 10, 20, 30], qSeq 20 gives index 2; if only positions 0 and 1 are visible, the list
     * scrolls to 2 before the flash.
     */
    private boolean jumpToQuotedAndScroll(List<Profile> profiles, long qSeq) {

        boolean result = false ;

        // search key holding only the quoted sequence
        Profile q = new Profile() ;
        Comment c = new Comment() ;
        c.setSequence(qSeq) ;
        q.setComment(c) ;
        int idx = getIdxComment(q) ;
        Log.d(TAG, "... Ketemu IDX:"+idx) ;
        if( idx<0 ){
            Log.d(TAG, "COBA PAKE LINIER :D") ;

            // The linear scan also finds the comment when the list is not sorted by sequence. Only
            // type 9 items are compared, so the header and the empty placeholder are skipped.
            for( int i=0; i<profiles.size(); i++ ){
                Profile c2 = profiles.get(i) ;
                if( c2.getListItemType()==9 ){
                    if( c2.getComment().getSequence()==qSeq ){
                        idx = i ;
                        break ;
                    }
                }
            }
        }

        if( idx>=0 ){

            int spos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() ;
            int epos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() ;
            Log.d(TAG, "... Ketemu "+idx+" "+spos+" "+epos) ;
            // Scrolls only when the target is off screen, so a comment that is already visible
            // keeps the current scroll position.
            if( idx<spos || idx>epos ){
                mRecyclerView.scrollToPosition(idx) ;
            }
            mHandler.postDelayed(new ProfileFriendActivity.HighlightedScrolledRunnable(ProfileFriendActivity.this, idx, this), 50) ;
            result = true ;
        }

        return result ;
    }

    /**
     * Passes the session URI, call_type 1, the caller's name and the friend id to CallActivity in
     * a new task. A null or empty URI is only logged.
     */
    private void launchCallActivity(String mcallUri, String name,String friendId){
        // When a call instance already exists and the caller is not the person on that call, the
        // user is warned and no second call screen is opened.
        if( FizzCall.hasInstance() ){

            if (!FizzCall.isUserOnGoingCall(friendId)) {
                Log.v(TAG,"**** Bukan Instance nya");
                AlbusUtils.setToastView(this,getString(R.string.warning_diff_call));
                return;
            }
        }

        if( mcallUri!=null && !mcallUri.isEmpty() ){
            Intent i = new Intent(this, CallActivity.class) ;
            i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            i.putExtra("sessuri", mcallUri) ;
            i.putExtra("call_type", 1) ;
            i.putExtra("name", name) ;
            i.putExtra("friendid", friendId) ;
            startActivity(i) ;
        }else{
            Log.d(TAG, "!!!! EMPTY CALL URI") ;
        }
    }

    /**
     * Opens FizzlinkActivity with the given file path as extra flpath. The large-file dialog
     * handled by profileDialog calls it.
     */
    final void launchFizzlinkActivity(String input) {

        Intent i = new Intent(this, FizzlinkActivity.class) ;
        i.putExtra("flpath", input) ;
        startActivity(i) ;
    }
    
    /**
     * Sets the spacer height to its cached base height, plus the emoji panel height while the
     * panel is shown. Example: a 120 px spacer and a 300 px panel give 420 when emopPanelShow is
     * true and 120 when it is false. A base that measures 0 is measured again on the next call, so
     * the first non-zero measurement must be taken while the spacer has its plain height.
     */
    final void manageDummyView( boolean emopPanelShow ){

        Log.d(TAG, "get dummy height:"+emopPanelShow+" "+this.mDummyHeight+" "+mDummyView.getHeight()+" "+this.mEmoPanelHeight);
        if( this.mDummyHeight==0 ){
            this.mDummyHeight = this.mDummyView.getHeight() ;

            Log.d(TAG, "dummy height:"+this.mDummyHeight);
        }
        Log.d(TAG, "get emo panel height");

        if( this.mEmoPanelHeight==0 ){
            this.mEmoPanelHeight = this.getResources().getDimensionPixelSize(R.dimen.emo_panel_height);
            Log.d(TAG, "emo panel height:"+this.mEmoPanelHeight);
        }

        Log.d(TAG, "set layout params");
        ViewGroup.LayoutParams lp = this.mDummyView.getLayoutParams();

        lp.height = emopPanelShow ? this.mDummyHeight+this.mEmoPanelHeight : this.mDummyHeight ;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        mDummyView.requestLayout();

        Log.d(TAG, "height:"+lp.height);
    }

    /**
     * Asks the service for transfer progress. UploadDownloadProgress receives the answer.
     */
    private void requestProgressUploadDownload(){

        mBradera.requestProgressUploadDownload(new ProfileFriendActivity$UploadDownloadProgress(this));
    }

    /**
     * Clears the camera target URI and the pending state kept by PendingStateUtils. onCreate calls
     * it once, and attachToBar calls it after attachments are sent.
     */
    final void resetPendingState(){

        Log.d(TAG, "RESET PENDING STATE") ;
        mFileUriHelper = null ;
        PendingStateUtils.resetPendingState(this) ;
    }

    /**
     * Records the kind and path of what goes out next. Callers in this class pass (1, "") to
     * clear, (2, path) after a camera or gallery pick, and (7, "") when quoting.
     */
    final void setAttachedData(int t, String data) {
        mCurrentMessageType = t ;
        mFilePathToSend = data ;
    }

    /**
     * The global layout listener fires on every layout pass. It skips passes where the root is
     * still 0 tall and removes itself on the first pass with real height, so later layouts, such
     * as the keyboard opening, do not change the slide distance. The removal call differs before
     * Jelly Bean because the newer method name only exists from that version on.
     */
    private void setChatBarHeight() {

        mRoot.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        if( mRoot.getHeight()>0 ) { // the root reports zero while it is not laid out yet

                            if( Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN ) {

                                mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {

                                mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            mChatBarHeight = mChatBar.getHeight();
                            Log.d(TAG, "onGlobalLayout - mChatBarHeight:"+mChatBarHeight);
                        }

                    }
                });
    }

    /**
     * Shows dialog 70 through DialogUI when a gallery file fails the size check in
     * onActivityResult.
     */
    private void showExceedLimitFileSizeDialog() {
        
        Bundle b = new Bundle();
        b.putInt("dialog", 70) ;
        AlbusDialog.showDialog(70,  new DialogUI(), 
        		ProfileFriendActivity.this, b, getSupportFragmentManager()) ;
    }

    /**
     * Sends a friend request for userId; AddFriendCallback handles the reply.
     */
    public void addFriend(String userId){

        mBradera.userRequestAddFriend(userId, new ProfileFriendActivity$AddFriendCallback(this));
    }

    /**
     * Sends gallery photos (what 1) or videos (what 2) as attached comments on status mStatusSeq;
     * a null groupID falls back to this friend's id. Each item's caption, stripped of extra HTML,
     * becomes the comment text, or an empty string when the caption is null or empty. The Message
     * built from it is used only for the length check. A single item that is too long is rejected
     * with a toast; in a list, too-long items are skipped and the rest are sent.
     */
    public void attachToBar( int what, ArrayList listName, String groupID, String name, String status ){

        if ( groupID==null ) {

            groupID = this.mId;
            new User(groupID);
        }else {

            Toast.makeText(getApplicationContext(), this.mId, Toast.LENGTH_SHORT).show();
            User u = new User(groupID) ;
            u.setName(name);
            u.setStatus(status);
        }
        Log.d(TAG, ">>> attachToBar:"+what+" "+groupID+" "+name+" "+status) ;
        String path, caption ;
        switch( what )
        {
            case 1:
                Log.d(TAG, "-- Sending picture(s) started");
                // Single-photo path. The typed text is cleared first. A caption that is too long
                // returns before the panels close, so the attachment state is not reset.
                if (listName.size() == 1){	//single picture

                    path = ((PictureSend) listName.get(0)).getDirectory() ;
                    caption =((PictureSend) listName.get(0)).getCaption() ;

                    mChatBar.getmEtMessage().setText("");

                    String autoText = "";
                    Message msg;

                    if (caption != null) {

                        if (caption.length()>0) {
                            autoText = AlbusUtils.removeUnecessaryHtmlTag(caption);
                            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
                        } else {
                            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(autoText));
                        }

                    } else {
                        msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(autoText));
                    }

                    // Photos are tagged with attachment type 2 on the message; videos further down
                    // use 3.
                    int msgType = 2;
                    String dataFilePath =path;

                    msg.setAttacType(msgType) ;
                    msg.setDataFilePath(dataFilePath);

                    if( AlbusUtils.isLongText(msg.getText()) ){

                        AlbusUtils.setToastView(this, getString(R.string.input_too_long)) ;
                        return ;
                    }

                    mBradera.sendAttachedComment(groupID, autoText,
                            mStatusSeq, "photo", dataFilePath, this,
                            new ProfileFriendActivity$SendSinglePhotoCallback(this, dataFilePath));



                }else{
                    //multiple photo
                    for (PictureSend p : (ArrayList<PictureSend>)listName){

                        // Each picture is handled on its own. The panel close and the state reset
                        // run inside the loop once per item, and the method returns after the loop
                        // instead of reaching the shared reset below.
                        path = p.getDirectory();
                        caption = p.getCaption();

                        String autoText = "";
                        Message msg;

                        if (caption != null) {
                            if (caption.length()>0) {
                                autoText = AlbusUtils.removeUnecessaryHtmlTag(caption);
                                msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
                            } else {
                                msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(autoText));
                            }
                        } else {
                            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(autoText));
                        }

                        int msgType = 2;
                        String dataFilePath =path;

                        msg.setAttacType(msgType) ;
                        msg.setDataFilePath(dataFilePath);

                        if( AlbusUtils.isLongText(msg.getText()) ){

                            AlbusUtils.setToastView(this, getString(R.string.input_too_long)) ;
                        }else{
                            mBradera.sendAttachedComment(groupID, autoText,
                                    mStatusSeq, "photo", dataFilePath, this,
                                    new ProfileFriendActivity$SendMultiPhotoCallback(this, dataFilePath));
                        }

                        mChatBar.closeAttachAndEmoPanel();
                        setAttachedData(1, "") ;
                        resetPendingState();

                    }
                    return ;
                }

                // Reached only by a single photo that passed the length check.
                mChatBar.closeAttachAndEmoPanel();
                setAttachedData(1, "") ;
                resetPendingState();
                break ;

            case 2:
                Log.d(TAG, "-- Sending video(s) started");
                // Single-video path. Unlike the single photo, a caption that is too long does not
                // return, so the panels close and the state resets whether or not the video was
                // sent.
                if (listName.size() == 1){	//single video

                    path = ((PictureSend) listName.get(0)).getDirectory() ;
                    caption =((PictureSend) listName.get(0)).getCaption() ;

                    mChatBar.getmEtMessage().setText("");

                    String autoText = "";
                    Message msg;

                    if (caption != null) {

                        if (caption.length()>0) {
                            autoText = AlbusUtils.removeUnecessaryHtmlTag(caption);
                            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
                        } else {
                            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(autoText));
                        }

                    } else {
                        msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(autoText));
                    }

                    int msgType = 3 ;
                    String dataFilePath =path;

                    msg.setAttacType(msgType) ;
                    msg.setDataFilePath(dataFilePath);

                    if( AlbusUtils.isLongText(msg.getText()) ){

                        AlbusUtils.setToastView(this, getString(R.string.input_too_long)) ;
                    }else{

                        mBradera.sendAttachedComment(groupID, autoText,
                                mStatusSeq, "video", dataFilePath, this,
                                new ProfileFriendActivity$SendSingleVideoCallback(this, dataFilePath));
                    }



                }else{
                    //multiple videos
                    for (PictureSend p : (ArrayList<PictureSend>)listName){

                        // Each video is handled as in the multiple-photo loop, with type 3 and
                        // SendMultiVideoCallback.
                        path = p.getDirectory();
                        caption = p.getCaption();

                        String autoText = "";
                        Message msg;

                        if (caption != null) {
                            if (caption.length()>0) {
                                autoText = AlbusUtils.removeUnecessaryHtmlTag(caption);
                                msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
                            } else {
                                msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(autoText));
                            }
                        } else {
                            msg = new Message(AlbusUtils.removeUnecessaryHtmlTag(autoText));
                        }

                        int msgType = 3;
                        String dataFilePath =path;

                        msg.setAttacType(msgType) ;
                        msg.setDataFilePath(dataFilePath);

                        if( AlbusUtils.isLongText(msg.getText()) ){

                            AlbusUtils.setToastView(this, getString(R.string.input_too_long)) ;
                        }else{
                            mBradera.sendAttachedComment(groupID, autoText,
                                    mStatusSeq, "video", dataFilePath, this,
                                    new ProfileFriendActivity$SendMultiVideoCallback(this, dataFilePath));
                        }

                        mChatBar.closeAttachAndEmoPanel();
                        setAttachedData(1, "") ;
                        resetPendingState();

                    }
                    return ;
                }

                mChatBar.closeAttachAndEmoPanel();
                setAttachedData(1, "") ;
                resetPendingState();
                break ;
            default:
                break;
        }
    }
    
    /**
     * Sends a block request with the comment author's name, id and seq; BlockFriendCallback
     * receives the result along with the name.
     */
    public void blockPromoteFriendOnComment( String id, final String name,Long seq, int reason) {
        
        mBradera.userBlockFriend(name, id, seq, new ProfileFriendActivity$BlockFriendCallback(this, name));
    }


    /**
     * Opens a profile from a comment. The current user's own PIN goes to ProfileActivity. Anyone
     * else is fetched first, and GotoUserProfileCb decides between opening their friend profile
     * and showing the not-friends dialog.
     */
    public void checkIsProfileAvailable( User u ){

        mUserInDialog = u ;
        if( mUserInDialog.getId().equals(CatfishService.getUserPIN()) ){
            Intent i = new Intent(this, ProfileActivity.class) ;
            startActivity(i) ;
        }else{
            mBradera.chatFetchFriend(mUserInDialog.getId(), new ProfileFriendActivity.GotoUserProfileCb(ProfileFriendActivity.this, ProfileFriendActivity.this,mUserInDialog));
        }
    }

    /**
     * Opens the comment action dialog with id 42. owner is true when this profile belongs to the
     * current user, which makes the delete entry visible for every comment. The bundle also
     * carries the stored userstatus_seq preference and the comment's like count, which decides
     * whether the likers entry shows. isOn decides the like label.
     */
    public void commentClickEvent( final Comment c, final int pos, boolean isOn ){

        boolean isOwner = this.mId.equals(CatfishService.getUserPIN()) ;
        
        
        CatfishPreferences pref = CatfishService.getCatfishPreferences() ;
        
       
        Bundle b = new Bundle();
        b.putInt("position", pos);
        b.putBoolean("owner", isOwner);
        b.putLong("status_seq", pref.getLong("userstatus_seq", 0L));
        b.putBoolean("like_this", c.isLikeThisComment());
        b.putInt("like_count", c.getCountCommentLike());
        b.putInt("dialog", 42);
       
        AlbusDialog.showDialog(42,  new CommentClickedDialog(this, c, isOn), 
        		this, b, getSupportFragmentManager());
    }

    /**
     * Requests the users who liked this comment, identified by the scl: prefix, the comment
     * sequence and its sender. CommentLikeListCallback receives the list together with the comment
     * and its position.
     */
    public void commentClickLikeCheck( Comment c, final int pos ){

        mBradera.requestUserLikeList("scl:", c.getSequence(), c.getSender().getId(), new ProfileFriendActivity$CommentLikeListCallback(this, c, pos));
    }

    /**
     * Tapping a promoted contact does nothing for the current user's own id. Anyone else is
     * fetched, and PromoteHandleCb opens their profile or a dialog.
     */
    public void commentPromoteHandle( User u ){

        if( !u.getId().equals(CatfishService.getUserPIN()) ){
            mBradera.chatFetchFriend(u.getId(), new ProfileFriendActivity.PromoteHandleCb(ProfileFriendActivity.this, this, u));
        }
    }

    public void dismissKeyboard(View v){
    	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Starts the download of a comment's attachment; DownloadCommentAttachmentCallback handles
     * completion.
     */
    public void downloadCommentAttachedFile( Comment c ){
        
        mBradera.downloadBroadcastAttachedComment(c, this, new ProfileFriendActivity$DownloadCommentAttachmentCallback(this));

    }

    /** A fizzlink fired for sharing while this screen is on top goes to a friend. */
    final EventBus.Subscriber mFizzlinkShare = new EventBus.Subscriber() {
        @Override
        public void onEvent(Object event) {
            // Registered in onResume and unregistered in onPause, so only events fired while this
            // screen is resumed reach it. The dialog's share entry for shared-link comments fires
            // this event.
            if (event instanceof FrNewFizzlinkEvent) {
                Utils.isOnlyOneFizzlink(false, ProfileFriendActivity.this, ((FrNewFizzlinkEvent) event).getFizzLink(), 0);
            }
        }
    };

    /**
     * Builds the fizzlink for a comment through Fizzn. The dialog's default share path uses it.
     */
    FizzLink getSlink(Comment c, boolean createdByMe, CatfishRESTAPI.MessageType type) {
        return Fizzn.getSlink(c, createdByMe, type);
    }

    public ChatGroupConvActivity.LocalImageLoader getPathLocalImageLoader(){
        return mPathLocalImageLoader ;
    }

    /**
     * Opens a downloaded attachment. Images go to ProfilesImageViewerActivity with the sender,
     * link, room label and details flag. Any other type goes to an external viewer under request
     * code 105, through a FileProvider content URI with read permission granted. The MIME type
     * comes from AlbusUtils.getmimetype. Any exception, including FileProvider's exception for a
     * path outside its configured roots, is printed and ignored.
     */
    public void handleFileComment( Comment c, String path ){

        File f = null;
        Uri uri = null;

        f = new File(path);
        uri = Uri.fromFile(f);

        if (uri==null) {
            return;
        }

        String type=AlbusUtils.getmimetype(uri);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

        try {
            // The authority is the package name plus .provider, which has to match the
            // FileProvider declared for the app, or getUriForFile throws.
            intent.setDataAndType(FileProvider.getUriForFile(this, this.getPackageName() + ".provider", f), type);

            if (type.startsWith("image/")){
                Intent i = new Intent(this, ProfilesImageViewerActivity.class) ;
                i.putExtra("identity", 33) ;
                i.putExtra("image", path) ;
                i.putExtra("sender", c.getSender().getName()) ;
                i.putExtra("slink", c.getSlink()) ;
                i.putExtra("details", true);
                i.putExtra("room", this.getResources().getString(R.string.chat_subtitle_dialog)) ;
                i.putExtra("id", c.getSender().getId());
                startActivity(i) ;
            }else{
                intent.putExtra("sender", c.getSender().getName());
                intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivityForResult(intent, 105);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isBtnCommentClicked() {
        return mIsBtnCmntClicked;
    }

    /**
     * Decodes the quote stored in the comment's text and jumps to the quoted comment when its
     * sequence is positive. A quote that cannot be decoded, or a quoted comment not in the list,
     * is only logged.
     */
    public void jumpToQuotedComment(Comment c) {
        Log.d(TAG, "... jumpToQuoted :" + c.getStatusComment()) ;

        Quote q = QuoteUtils.quoteJSONStringDecoder(c.getStatusComment(), this) ;

        if( q!=null ){

            final long qseq = q.getSequence() ;
            if( qseq>0 ){

                boolean res = this.jumpToQuotedAndScroll(mItems, qseq) ;
                if( !res ){

                    Log.d(TAG, "... Tidak Ketemu :" + qseq) ;
                }else{
                    return ;
                }
            }

        }else{
            Log.d(TAG, "... jumpToQuoted QUOTE OBJECT GAGAL DIBUAT") ;
        }
    }

    /**
     * Acts only on RESULT_OK. Codes 4 (camera) and 5 (gallery) attach the file to the chat bar and
     * record it with setAttachedData(2, path). Code 109 copies the like and comment counts back
     * into the header. Code 211 refreshes stickers. Any other code, such as 10 from alias editing
     * or 208 from the QR page, reloads the profile.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult(FriendProfile):"+requestCode + " " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String path = null ;

            if (requestCode == 4) {

                // The camera writes to mFileUriHelper; without it there is no path, so nothing is
                // attached or recorded.
                if( mFileUriHelper!=null ){
                    path = MediaFilePath.getPath(this, mFileUriHelper);
                    mChatBar.setAttachFile(path) ;
                    Log.d(TAG, "Photo cam path:" + path);
                }else{
                    Log.d(TAG, "onActivityResult(chat), mFileUriHelper NULL") ;
                    return ;
                }

            } else if (requestCode == 5) {

                Uri selectedImageUri = data.getData();
                path = MediaFilePath.getPath(this, selectedImageUri);

                // A file that fails fileSizeExceedCheck with the limit 512000 gets the limit
                // dialog instead of being attached.
                if( !AlbusUtils.fileSizeExceedCheck(path, 512000L) ){

                    showExceedLimitFileSizeDialog();
                    return ;
                }else{

                    mChatBar.setAttachFile(path);
                }

            }else if( requestCode==109 ){
                Log.d(TAG, "on rc_comment");
                // The counts come back from the comment page. A missing me_like_status reads as
                // -1, and missing counts read as 0.
                Profile p = (Profile)mItems.get(0) ;
                p.setStatusLike(data.getIntExtra("like_count", 0));
                p.setCommentCount(data.getIntExtra("comment_count", 0));
                p.setMeLikeThisStatus(data.getIntExtra("me_like_status", -1));
                mAdapter.notifyDataSetChanged();

                return ;

            }else if( requestCode==211 ){

                this.refreshInstalledSticker() ;
                return ;
            }else{
                Log.d(TAG, "onActivityRes.. Fetch Profile");
                // The reload is posted to the shared handler, so it runs on a later message
                // instead of inside this result callback.
                this.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        fetchUserProfile() ;
                    }
                });
                return ;
            }
            // Only codes 4 and 5 reach this point; every other branch returns above.
            setAttachedData(2, path) ;
        }
    }


    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

    /**
     * Runs once the client reports it has started. It loads the profile and comments, calls
     * setRecentUpdateOpen for this friend, refreshes stickers and asks for transfer progress.
     */
    @Override
    public void onBraderaStarted() {

        fetchUserProfile() ;
        mBradera.setRecentUpdateOpen(mId, null) ;
        refreshInstalledSticker() ;
        requestProgressUploadDownload();
    }

    @Override
    public void onBraderaStopped() {

    }

    /**
     * Reads the intent extras, builds the caches and loaders, calls initView, then creates the
     * list and the adapter. The order matters: mThumbnailLoader must exist before initView hands
     * it to the link preview, and mRecyclerView must exist before the adapter is set on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initActivityTransitions();
        this.setContentView(R.layout.profile_friend_activity_layout) ;
        
        // On KitKat and later the layout direction follows the current locale. On Jelly Bean MR1
        // up to KitKat it is fixed to English, which is left to right.
        if( Utils.hasKitKat() ){
    		Configuration config = getResources().getConfiguration();
    		config.setLayoutDirection(getResources().getConfiguration().locale);
    	}else{
    		if( Utils.hasJellyBeanMR1() ){
    			Configuration config = getResources().getConfiguration();
    			config.setLayoutDirection(Locale.ENGLISH);
    		}
    	}

        Intent intent = getIntent();
        this.mId = intent.getStringExtra("id");
        this.mProfileName = intent.getStringExtra("name");
        this.mLikeCount = getIntent().getIntExtra("status_like", 0);
        this.mIsLike = getIntent().getIntExtra("me_like_status", 0);
        this.mStatusSeq = getIntent().getLongExtra("status_seq", 0);
        this.mIsFromButtonComment = getIntent().getBooleanExtra("if_fbtn", false);

        Log.d(TAG, "onCreate:"+mId);

        int memClass = Utils.getMemoryClass(this);
        // The long-text cache gets a third of the memory class scaled by 1048576; for example, 96
        // gives 100663296 / 3 = 33554432. The product is computed in int, so it stays positive
        // only while the memory class is below 2048.
        int longTextMemClass = (memClass * 1048576) /3 ;

        LongMessageCache.LongMessageCacheParams longTextMsgCacheParams = new LongMessageCache.LongMessageCacheParams("");
        longTextMsgCacheParams.memCacheSize = longTextMemClass ;
        longTextMsgCacheParams.diskCacheEnabled = false ;
        mLongMessageWorker = new LongMessageWorker(this) ;
        mLongMessageWorker.setLongMessageCache(LongMessageCache.findOrCreateCache(this, longTextMsgCacheParams) );
        mLongMessageWorker.setLoadingMessage( ProfileFriendActivity.this.getString(R.string.fragment_title_longtext_msg_text_waiting) );

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
        // Thumbnails get one eighth of the maximum memory. The same params object is passed to the
        // thumbnail loader, the path loader and the user photo loader.
        cacheParams.memCacheSize = Utils.getMaxMemory() / 8 ;
        cacheParams.diskCacheEnabled=false;
        mThumbnailLoader = new ThumbnailLoader(this) ;
        mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

        mPathLocalImageLoader = new ChatGroupConvActivity.LocalImageLoader(this) ;
        mPathLocalImageLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

        mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);

        // A new params object, also one eighth of the maximum memory, for sticker images.
        cacheParams = new ImageCache.ImageCacheParams("");
        cacheParams.memCacheSize = Utils.getMaxMemory() / 8 ;
        cacheParams.diskCacheEnabled=false;
        mStickerResourceLoader = new StickerResourceLoader(this) ;
        mStickerResourceLoader.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));

        initView() ;

        // Starts empty; FetchProfileCb adds the header once the friend is fetched.
        mItems = new ArrayList() ;

        // The adapter holds the same mItems instance, so each change to the list needs a notify
        // call afterwards, as the callbacks here do.
        mAdapter = new ProfileFriendAdapter(this, mItems, mThumbnailLoader, mUserPhotoLoader,
                mLongMessageWorker, mId, mStatusSeq, mStickerResourceLoader) ;
        
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setChatBar(mChatBar) ;
        
        // The screen starts with no pending attachment and no camera target.
        this.resetPendingState() ;
        
        // A swipe from the left edge runs SwipeBackCallback.
        UIIface.OnSwipeCallback back = new ProfileFriendActivity$SwipeBackCallback(this);

        this.setSwipeView(SwipeBackLayout.DragEdge.LEFT, back, true);

        ((BraderaMainApp) getApplication()).trackScreen(4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_profile_friend_activity_layout, menu);
        mItemResetName = menu.findItem(R.id.profile_item_reset);
        mItemEditName = menu.findItem(R.id.profile_item_edit_status);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Destroys the client after super.onDestroy, removes any pending hide of the link preview, and
     * sets the loaders to null. onPause and onResume check those loaders for null.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        mBradera.destroy() ;
        mLinkPreview.getHandler().removeCallbacks(mLinkPreviewRunnable);

        mLocalImageLoader = null ;
        mThumbnailLoader = null ;
        mStickerResourceLoader = null ;
    }

    /**
     * For the back key, a true result from closeAttachAndEmoPanel passes the key on to default
     * handling, and a false result reports it as not handled here. Every other key, and every
     * event that is not a key-down, is also reported as not handled and never reaches the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d(TAG, "onKeyDown:"+keyCode);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (mChatBar.closeAttachAndEmoPanel()) {
                    return super.onKeyDown(keyCode, event);
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }	

    /**
     * Receives gallery picks while this activity is reused. Photos are sent with their chat id as
     * the target and videos with their group id; attachToBar replaces a null target with this
     * friend. One intent can carry both lists, and the photos are sent first.
     */
    @Override
    protected void onNewIntent( Intent i ){
    	
    	super.onNewIntent(i);

        //photo
        ArrayList listName = i.getParcelableArrayListExtra("GalleryPhoto_Uri and Caption");
        String id_photo = i.getStringExtra("GalleryPhoto_Chat ID");
        i.getStringExtra("GalleryPhoto_Group ID");
        String name_photo = i.getStringExtra("GalleryPhoto_Name");
        String status_photo = i.getStringExtra("GalleryPhoto_Status");

        //video
        ArrayList listNameVid = i.getParcelableArrayListExtra("GalleryVideo_Uri and Caption");
        i.getStringExtra("GalleryVideo_Chat ID");
        String id_group_video = i.getStringExtra("GalleryVideo_Group ID");
        String name_video = i.getStringExtra("GalleryVideo_Name");
        String status_video = i.getStringExtra("GalleryVideo_Status");

        Log.d(TAG, ">>> onNewIntent:"+listName+" "+listNameVid);
        if (listName != null) {
            attachToBar(1, listName, id_photo, name_photo, status_photo);
        }
        
        if (listNameVid != null){
        	attachToBar(2, listNameVid, id_group_video, name_video, status_video);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                setResult(RESULT_OK);
                this.finish();
                return true;

            case R.id.profile_item_edit_status:
                // Alias editing returns under code 10, which onActivityResult handles by reloading
                // the profile.
                Intent intent = new Intent(this, CustomActionBarPageActivity.class);
                intent.putExtra("page",AlbusModelObject.PAGE_SET_ALIAS);
                intent.putExtra("id", this.mId);
                intent.putExtra("name", this.mProfileName);
                startActivityForResult(intent, 10);
                return true;
        	// Opens dialog 29 for mUser. DialogProfileFriend wires its buttons, and its
        	// constructor stores mUser as mUserInDialog.
        	case R.id.action_profile_add_friend:
        		
        		Bundle b = new Bundle();
                b.putString("name", mUser.getName());
                b.putInt("dialog", 29) ;
                AlbusDialog.showDialog(29,  new DialogProfileFriend(this, mUser),
                		this, b, getSupportFragmentManager());

        		return true;
        		
        	// Opens dialog 28 for mUser, with buttons wired by the same DialogProfileFriend.
        	case R.id.action_profile_block_friend:
        		
        		b = new Bundle();
                b.putString("name", mUser.getName());
                b.putInt("dialog", 28) ;
                AlbusDialog.showDialog(28,  new DialogProfileFriend(this, mUser), 
                		this, b, getSupportFragmentManager());

                return true;
        	case R.id.profile_item_reset:
        		// Sending an empty alias clears it. On success the title, header and menu go back
        		// to mProfileName, which FetchProfileCb last set to the user's name.
        		mBradera.updateFriendAlias(mId,"", new com.bradera.base.Callback() {

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess() {

                        mCollapsingToolbarLayout.setTitle(SmiledText.getSmiledText(ProfileFriendActivity.this, mProfileName, mCollapsingToolbarLayout.getTextPaint(), 0)) ;

                        Profile p = (Profile) mItems.get(0);
                        p.getUser().setAlias("");
                        mUseAlias = false;
                        p.getUser().setName(mProfileName);
                        if (mAdapter!=null)
                            mAdapter.notifyDataSetChanged();
                        AlbusUtils.setToastView(ProfileFriendActivity.this, getString(R.string.msg_profile_reset_alias));
                        ProfileFriendActivity.this.supportInvalidateOptionsMenu();
                    }
                });
        		return true;
        		
        	// Opens the QR page of MenuActivity for this friend under code 208. The username extra
        	// is added only when the friend has a nic name.
        	case R.id.action_profile_block:
        		Intent settingPref = new Intent(ProfileFriendActivity.this, MenuActivity.class);
        		settingPref.putExtra("page",AlbusModelObject.PAGE_QR);
        		settingPref.putExtra("identity", 6);
        		if( !mUser.getNicName().isEmpty() )
        			settingPref.putExtra("username", mUser.getNicName()) ;
        		settingPref.putExtra("id", this.mId);
        		settingPref.putExtra("name", mUser.getName());
                ProfileFriendActivity.this.startActivityForResult(settingPref, 208);
        		

                return true;

            case R.id.action_profile_copy_status:
                // Copies the status text held by the header item at index 0.
                AlbusUtils.copyToClipboard(this,((Profile) mItems.get(0)).getUser().getStatus());
                AlbusUtils.setToastView(this,getString(R.string.profile_copy_status_text));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    
    /**
     * Stops fizzlink events and tells the loaders to exit their running work early while the
     * screen is paused; onResume reverses both.
     */
    @Override
    protected void onPause() {

        super.onPause();
        EventBus.get().unregister(mFizzlinkShare);

        if (this.mLocalImageLoader!=null) {
        	this.mLocalImageLoader.setExitTasksEarly(true);
        }
        
        if( this.mThumbnailLoader!=null ){
            this.mThumbnailLoader.setExitTasksEarly(true);
        }
    }   

    @Override
    public boolean onPhoneCallStateChanged(int callType, String friendId) {

        Log.d(TAG, "@@@ onPhoneCallStateChanged:"+callType+" "+friendId) ;
        return true ;
    }

    /**
     * Shows the reset item when an alias is set and the edit item otherwise. Both are left alone
     * until onCreateOptionsMenu has captured them.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (mItemResetName != null && mItemEditName != null){

            if (!mUseAlias){
                mItemResetName.setVisible(false);
                mItemEditName.setVisible(true);
            } else {
                mItemResetName.setVisible(true);
                mItemEditName.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRegisterProgress() {

    }


    /**
     * Request code 102 covers both microphone and camera. Because the camera check is an else-if,
     * a result that grants both only enables recording here. Grant updates are posted to the
     * shared handler; denials and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {

        Log.d(TAG, "-- onRequestPermissionsResult() : "+ requestCode +" "+ permissions.length +" "+ grantResults.length);
        boolean isHandled = false;

        switch (requestCode) {

            case 102:
                if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.RECORD_AUDIO)) {

                    Log.d(TAG, "... Perms : MPermsManager.P_RECORD_AUDIO GRANTED");
                    ProfileFriendActivity.mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            mChatBar.setRecordAudioPermission(true);
                        }
                    });
                    isHandled=true;

                }else if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.CAMERA)) {

                    Log.d(TAG, "... Perms : MPermsManager.P_CAMERA GRANTED");
                    ProfileFriendActivity.mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            mChatBar.setCameraPermission(true);
                        }
                    });
                    isHandled=true;

                }else {
                    Log.d(TAG, "... Perms : DENY");
                    isHandled = false;
                }
                break;
        }
        if(!isHandled){
            Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Reverses onPause: the loaders resume their work, the user photo loader starts again and the
     * fizzlink subscriber is registered again.
     */
    @Override
    public void onResume() {

        super.onResume();
        mBradera.start() ;
        // On the first entry, onBraderaStarted does the full profile load. Later resumes only check
        // for unread comments once mId is known.
        if( !mbFirstEnter && mId!=null ){
        	// CheckCommentUnreadCb fetches comments only when the fetched user reports activity.
        	mBradera.chatFetchFriend(mId, new ProfileFriendActivity.CheckCommentUnreadCb(ProfileFriendActivity.this, this));
        }
        if (this.mLocalImageLoader!=null) {
            this.mLocalImageLoader.setExitTasksEarly(false);
        }
        if( this.mThumbnailLoader!=null ){
            this.mThumbnailLoader.setExitTasksEarly(false);
        }
        if (this.mUserPhotoLoader!=null){
        	this.mUserPhotoLoader.start();
        }
        
        // Stickers are refreshed here only if the service is already running. Otherwise
        // onBraderaStarted does it.
        if( mBradera.isBraderaStarted() )
        	this.refreshInstalledSticker();
        EventBus.get().register(mFizzlinkShare);
    }

    /**
     * A status comment signal reloads only the comments when the list has items, and otherwise
     * reloads the whole profile, because the comment callback writes to index 0.
     */
    @Override
    public boolean onSignalEvent(Signal signal) {

        Log.d(TAG, "onSignalEvent: " + signal) ;
        if( signal==Signal.STATUS_COMMENT_MESSAGE )
        {
            if( mItems.size()>0 )
            {
                fetchFriendStatusComment() ;
            }else{

                fetchUserProfile() ;
            }
        }
        return true ;
    }

    /**
     * A chat message whose remote id is this friend reloads the same way as a status comment
     * signal. A profile update for this friend reloads the profile.
     */
    @Override
    public boolean onSignalEventNewMessage(Signal signal, User user, int error, String remoteJID) {

        Log.d(TAG, "onSignalEventNewMessage: " + signal+", "+error+", "+remoteJID) ;
        if( signal == Signal.CHAT_MESSAGE )
        {
            if( remoteJID!=null && remoteJID.equals(mId) ){
                Log.d(TAG, "Recipient match friend ID") ;
                if( mItems.size()>0 ){


                    fetchFriendStatusComment() ;

                }else{
                    fetchUserProfile() ;
                }
            }else{
                Log.d(TAG, "Recipient NOT match friend ID") ;
            }
        }

        if( signal==Signal.FRIEND_PROFILE_UPDATE )
        {
            Log.d(TAG, "Friend Profile Updated:"+user.getId()+" "+user.getName()) ;
            if( user.getId().equals(mId) )
            {
                fetchUserProfile() ;
            }
        }

        return false;
    }

    @Override
    public boolean onSignalEventNewMessageOfficial(Signal signal, User user, int error, String remoteJID) {

        return false;
    }

    

    /**
     * Passes one transfer's state and progress to the adapter and redraws the whole list.
     */
    @Override
    public boolean onSignalUpdateProgress(Signal signal, String ucid, int state, int progress) {

        mAdapter.setUpdateProgress(ucid, state, progress); 
        mAdapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Batch form: both maps go to the adapter in one call, followed by a full redraw.
     */
    @Override
    public boolean onSignalUpdateProgress(Signal signal, Map mapUcid, Map mapProgress) {

        mAdapter.setProgress(mapUcid, mapProgress);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The Bradera connection is started in onResume and finished here, so it only runs while
        // the screen is visible.
        mBradera.finish() ;

        // The photo loader is started again in onResume.
        if (mUserPhotoLoader!=null)
        	mUserPhotoLoader.stop();
    }

    @Override
    public boolean onUpdateCallState(String sessionUri, int state) {

        Log.d(TAG, "@@@ onUpdateCallState:"+sessionUri+" "+state) ;
        return true ;
    }

    /**
     * An incoming call opens the call screen from here, through the same in-call checks as
     * launchCallActivity.
     */
    @Override
    public boolean onVoiceIncomingCall(String friendId, String name, String sessionUri) {

        Log.d(TAG, "@@@ onVoiceIncomingCall:"+friendId+" "+name+" "+sessionUri) ;
        launchCallActivity(sessionUri, name, friendId);
        return true ;
    }

    /**
     * Reloads the installed sticker set; InstalledStickersCallback receives it.
     */
    public void refreshInstalledSticker() {
    	
    	mBradera.fetchInstalledSticker(new ProfileFriendActivity$InstalledStickersCallback(this));
	}

    /**
     * Scrolls to the last adapter position from the shared handler, so it runs after the code that
     * changed the list has returned. Does nothing when the list is empty.
     */
    public void scrollToBottomHandler(){

        if (this.mItems!=null && this.mItems.size()>=1){
            ProfileFriendActivity.mHandler.post( new Runnable() {
                public void run() {
                    mRecyclerView.scrollToPosition(ProfileFriendActivity.this.mAdapter.getItemCount() - 1 );
                }
            });
        }
    }

    /**
     * Same as scrollToBottomHandler, but it also focuses the chat input and forces the keyboard
     * open before scrolling.
     */
    public void scrollToBottomHandlerAndShowKeyboard(){

        if (this.mItems!=null && this.mItems.size()>=1){

            ProfileFriendActivity.mHandler.post(new Runnable() {

                public void run() {

                    showKeyboard(mChatBar.setFocusOnEdittext()) ;
                    mRecyclerView.scrollToPosition(ProfileFriendActivity.this.mAdapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * The capture is written to mFileUriHelper and the result returns under code 4.
     */
    public void selectAttachedPhotoByCamera(){

        Intent intent = new  Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        intent.putExtra( MediaStore.EXTRA_OUTPUT, mFileUriHelper );   
        startActivityForResult(intent, 4);
    }
    
	/**
	 * A gallery pick returns under code 5. When no app can handle the pick, the user sees a toast
	 * instead of the activity crashing.
	 */
	public void selectAttachedPhotoByFile(){ 
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		try {
			ProfileFriendActivity.this
			.startActivityForResult(intent,
					5);
		} catch (ActivityNotFoundException e) {
			//no app installed to handle the intent.
			AlbusUtils.setToastView(ProfileFriendActivity.this,
					getString(R.string.no_activity_found));
		}
		
	}

    /**
     * Stores the new like state at once and sends it; SendLikeCb writes the returned count into
     * the header.
     */
    public void sendLike(int mods) {

        mIsLike = mods;
        mBradera.userFriendLikeUpdate(mId, mods, mStatusSeq, new ProfileFriendActivity.SendLikeCb(this));
    }

    /**
     * Sends a sticker as a status comment. The chat input text is added to the sticker JSON under
     * message, and the combined JSON must pass the length check. After sending, the input, link
     * preview, attachment state and quoted comment are cleared. A sticker string that is not valid
     * JSON is sent unchanged.
     */
    protected void sendNewStickerMessage(String parcelable) {

        try {

            JSONObject extData = new JSONObject(parcelable);
            extData.put("message", AlbusUtils.removeUnecessaryHtmlTag(this.mChatBar.getmEtMessage().getText().toString()));
            parcelable = extData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if( AlbusUtils.isLongText(parcelable) ){

            AlbusUtils.setToastView(this, getString(R.string.input_too_long)) ;
            return ;
        }

        mChatBar.closeAttachAndEmoPanel();
        mChatBar.getmEtMessage().setText("");

        Log.d(TAG, "sticker-msg="+parcelable);

        mBradera.sendStickerStatusComment(mId, parcelable, mStatusSeq, new ProfileFriendActivity$SendNewStickerCallback(this));

        mLinkPreview.setLink("");
        setAttachedData(1, "") ;
        mCommentHelper = null ;
    }

    public void setBtnCommentClicked( boolean yes ) {
        mIsBtnCmntClicked = yes;
    }

    /**
     * Opens the chat bar and collapses the header only when the bar is hidden. The input gets
     * focus and the keyboard in every case.
     */
    public void showChatBarFromBtnComment() {
        if (!mShow){
            this.chatBarShow();
            this.mAppBarLayout.setExpanded(false);
        }

        this.showKeyboard(mChatBar.setFocusOnEdittext()) ;
    }

    /**
     * Uses toggleSoftInput with SHOW_FORCED, which hides the keyboard instead if it is already
     * showing.
     */
    public void showKeyboard(View v) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Offers to send a large file through FizzlinkActivity. Dialog 54 carries vid as value, and
     * profileDialog opens the page with path.
     */
    public void showLargeFileDivertionDialog(int vid, String path) {
    	Bundle b= new Bundle();
    	b.putInt("value", vid);
    	b.putInt("dialog", 54);
    	
    	AlbusDialog.showDialog(54,  new profileDialog(this, path), this, 
        		b, getSupportFragmentManager());
    }

    /**
     * Downloads a video thumbnail by URL; StreamThumbnailCallback receives it.
     */
    public void streamThumbnailDownload(String thumbanilVdoURL){

        mBradera.getStreamThumbnailDownload(thumbanilVdoURL, new ProfileFriendActivity$StreamThumbnailCallback(this));
        Log.d(TAG, "streamThumbnailDownload") ;
    }

/**
 * Reply to the unread check in onResume. It first checks the weak reference and then calls back
 * through profileActivity; both point to the same activity when built from onResume. A null user
 * is ignored.
 */
static class CheckCommentUnreadCb
        implements Callback.FetchFriendCallback
{
    public CheckCommentUnreadCb(ProfileFriendActivity activity, ProfileFriendActivity thisActivity)
    {
        profileActivity = activity;
        mThisActivityRef = new WeakReference<>(thisActivity);
    }

    public void onData(User user, String niceId)
    {

        ProfileFriendActivity thisActivity = mThisActivityRef.get();
        if (thisActivity == null) {
            return;
        }else if(user != null){

            boolean hasActivity = user.isUserHasActivity();
            Log.d(ProfileFriendActivity.TAG, "~~~CheckCommentUnreadCb:" + hasActivity);
            if (hasActivity)
            {
                profileActivity.fetchFriendStatusComment();

            }

        }
    }

    public void onError() {

    }

    public void onSuccess() {

    }

    final ProfileFriendActivity profileActivity;
    private WeakReference<ProfileFriendActivity> mThisActivityRef;
}

/**
 * Handler for the comment action dialog (id 42). onShowDialog sets labels, visibility and click
 * handlers, and each action dismisses the dialog. It keeps the comment, the like state passed in,
 * and the userstatus_seq preference read at construction.
 */
static class CommentClickedDialog implements AlbusDialogInterface {
        final ProfileFriendActivity mActivity;
        Comment mComment;
        private long mStatusSequence;
        private CatfishPreferences prefs;
        private boolean mIsMeLikeThis = false;

        public CommentClickedDialog(ProfileFriendActivity activity, Comment comment, boolean me_like_this) {
            mActivity = activity;
            prefs = CatfishService.getCatfishPreferences();
            mComment = comment;
            mIsMeLikeThis = me_like_this;
            mStatusSequence = prefs.getLong("userstatus_seq", 0);
        }
        
        /**
         * Deletes the comment sent by pid, reading userstatus_seq again at call time, and reloads
         * comments on success.
         */
        public void deleteComment(final String pid, final String name) {
            mActivity.mBradera.deleteStatusComment(pid, name, prefs.getLong("userstatus_seq", 0), new Callback() {
                
                @Override
                public void onSuccess() {
                    mActivity.fetchFriendStatusComment();
                }
                
                @Override
                public void onError() {
                    
                }
            });
        }
        
        /**
         * Works only for id 42. Views and strings are looked up by numeric resource ids. Share and
         * quote start visible, and they are hidden again below when the message type's rule leaves
         * hided true.
         */
        @Override
        public void onShowDialog(int id, final DialogFragment dialog, View layout, final Bundle args) {
            Log.d(ProfileFriendActivity.TAG, "onShowDialog: " + id);
            if(42 == id) {
                // pid is the comment's sender. status_seq here holds the comment's own sequence,
                // which the like and likers actions use.
                final String pid = mComment.getSender().getId();
                final long status_seq = mComment.getSequence();
                TextView tv_header = (TextView)layout.findViewById(2131297678);
                TextView tv_delete_comment = (TextView)layout.findViewById(2131297589);
                TextView tv_like_comment = (TextView)layout.findViewById(2131297585);
                TextView tv_share = (TextView)layout.findViewById(2131297588);
                TextView tv_copy = (TextView)layout.findViewById(2131297590);
                TextView tv_quoted =(TextView)layout.findViewById(2131297587);
                TextView tv_see_people_like = (TextView)layout.findViewById(2131297591);
                
                tv_share.setText(mActivity.getString(2131624269));
                tv_header.setText(mActivity.getString(2131624221));
                tv_copy.setText(mActivity.getString(2131624921));
                tv_quoted.setText(mActivity.getString(2131624847));
                tv_see_people_like.setText(mActivity.getString(2131624121));
                
                tv_like_comment.setText(mActivity.getString(2131624603));
                tv_delete_comment.setText(mActivity.getString(2131624305));
               
                // default is visible
                tv_like_comment.setVisibility(View.VISIBLE);
                tv_quoted.setVisibility(View.VISIBLE);
                tv_share.setVisibility(View.VISIBLE);
                
                final int messageType_ = mComment.getMessageType();
                final String messageString = mComment.getStatusComment();
                Boolean hided = true;
                // The comment text must be non-null, because isEmpty is called on it directly.
                boolean is_empty = messageString.isEmpty();
                Log.d(ProfileFriendActivity.TAG, "Msg, Delivery:" + messageString + " " + mComment.getDeliveryStatus());
                // The stored message type is used as an enum ordinal; a value outside the enum
                // range throws before the type rules run.
                switch(CatfishRESTAPI.MessageType.values()[messageType_]) {
                // Image comments set hided to false only once delivered or sent. Share and quote
                // then follow whether the text is non-empty, and quote is shown again when the
                // image file exists. An image still in transfer keeps hided true, so both are
                // hidden below. Copy is shown in either case.
                case BCASTIMAGESTATUS:
                    // Delivery status is stored as an int and compared to enum ordinals, so it
                    // depends on the declaration order of CatfishRESTAPI.MessageDeliveryStatus.
                    if(mComment.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal() ||
                       mComment.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal()) {
                        if(!messageString.isEmpty()) {
                            tv_share.setVisibility(View.VISIBLE);
                            tv_quoted.setVisibility(View.VISIBLE);
                        } else {
                            tv_share.setVisibility(View.GONE);
                            tv_quoted.setVisibility(View.GONE);
                        }
                        String fname = mComment.getImageFilePath();
                        if(fname != null) {
                            if(!fname.isEmpty() && Utils.isFileExist(fname)) {
                                tv_quoted.setVisibility(View.VISIBLE);
                            }
                        }
                        hided = false;
                    }
                    tv_copy.setVisibility(View.VISIBLE);
                    break;
                // Both types keep hided true, so share and quote are hidden below.
                case PROMOTECONTACT:
                case BCASTVIDEOSTATUS:
                    break;
                // A voice comment with its file on disk keeps quote but loses share. Without the
                // file, both depend on whether the text is non-empty.
                case BCASTVOICESTATUS: {
                    String fname = mComment.getVoiceFilePath();
                    if(fname != null && !fname.isEmpty() && Utils.isFileExist(fname)) {
                        tv_share.setVisibility(View.GONE);
                        hided = false;
                    } else {
                        hided = is_empty;
                    }
                    break;
                }
                // The message field is read only when the JSON has an slink field; otherwise slink
                // stays empty and share is hidden. Copy stays visible, and hided is false, so
                // quote keeps its default.
                case SHARE_SLINK_AT_COMMENT: {
                    String slink = "";
                    if(null != Utils.getSlinkFromJson(messageString, "slink"))
                        slink = Utils.getSlinkFromJson(messageString, "message");
                    if(slink == null || slink.isEmpty()) 
                        tv_share.setVisibility(View.GONE);
                    tv_copy.setVisibility(View.VISIBLE);
                    hided = false;
                    break;
                }    
                case STIKER_MESSAGE_STATUS: {
                    // The sticker check reads this comment's text.
                    // A null or empty "message" there hides both share and quote.
                    String slink = Utils.getSlinkFromJson(messageString, "message");
                    if(slink == null || slink.isEmpty()) {
                        tv_share.setVisibility(View.GONE);
                        tv_quoted.setVisibility(View.GONE);
                    }
                    hided = is_empty;
                    break;
                }
                // Long comments always keep share and quote.
                case LONGSTATUSCOMMENT:
                    hided = false;
                    break;
                // Every other type hides share and quote when the text is empty.
                default:
                    hided = is_empty;
                    break;
                }
                
                if(hided) {
                    tv_share.setVisibility(View.GONE);
                    tv_quoted.setVisibility(View.GONE);
                }
                
                String my_id = CatfishService.getUserPIN();
                boolean owner = args.getBoolean("owner"); 
                Log.d(ProfileFriendActivity.TAG, "Owner:" + owner + " " + pid);
                // Delete is shown to the profile owner, and to the current user on comments they
                // sent.
                tv_delete_comment.setVisibility(owner || pid.equals(my_id)? View.VISIBLE : View.GONE);
                // The like label follows the isOn value passed to commentClickEvent, not the
                // like_this bundle entry.
                tv_like_comment.setText(mIsMeLikeThis?mActivity.getString(2131625083) : mActivity.getString(2131624603));
                int like_count = args.getInt("like_count");
                tv_see_people_like.setVisibility(like_count > 0 ? View.VISIBLE : View.GONE);
                
                tv_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Copy saves a link to the user's fizzlinks: normally the comment's own
                        // slink, but for a shared-link comment the simplelink field of its JSON.
                        String slink = mComment.getSlink();
                        
                        switch(CatfishRESTAPI.MessageType.values()[messageType_]) {
                        case SHARE_SLINK_AT_COMMENT : {
                            slink = Utils.getSlinkFromJson(messageString, "simplelink");
                            break;
                        }
                        default: break;
                        }
                        SaveFizzlink.toMyFizzlink(mActivity.mBradera, slink, mActivity);
                        dialog.dismiss();
                    }
                });
                
                tv_delete_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        deleteComment(pid, args.getString("name"));
                        dialog.dismiss();
                    }
                });
                
                tv_like_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(!mIsMeLikeThis)
                            setLikeStatusComment(true, pid, status_seq);
                        else
                            setLikeStatusComment(false, pid, status_seq);
                        dialog.dismiss();
                    }
                });
                
                tv_see_people_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        // Opens the likers page for this comment, identified by its sequence and
                        // sender.
                        Intent intent = new Intent(mActivity, MenuActivity.class);
                        intent.putExtra("page", AlbusModelObject.PAGE_WHO_IS_LIKE);
                        intent.putExtra("status_seq", status_seq);
                        intent.putExtra("me_like_status", mComment.isMeLikeThis());
                        intent.putExtra("id", mComment.getSender().getId());
                        intent.putExtra("identity", 1);
                        mActivity.startActivity(intent);   
                    }
                });
                
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Share depends on the type. A shared link is fired as an event that
                        // mFizzlinkShare forwards. A promoted contact becomes a new FizzLink built
                        // from the message field. A sticker is shared by its file name. Anything
                        // else builds a fizzlink through getSlink.
                        final String viewText = messageString;
                        switch(CatfishRESTAPI.MessageType.values()[messageType_]) {
                        case SHARE_SLINK_AT_COMMENT: {
                            CatfishRESTAPI.MessageType type_ = CatfishRESTAPI.MessageType.values()[messageType_];
                            boolean createdByMe = false;
                            EventBus.get().fire(new FrNewFizzlinkEvent(Fizzn.getSlink(mComment, createdByMe, type_)));
                            break;
                        }
                        case PROMOTECONTACT:
                        {
                            EventBus.get().fire(new FrNewFizzlinkEvent(new FizzLink("", "", Utils.getSlinkFromJson(viewText, "message"), "", "", "", "",FizzPurpose.FIZZNERIDER,"")));
                            break;
                        }
                        case STIKER_MESSAGE_STATUS:
                        {
                            StickercardActivity.getStickerImageByIdAndShare(Utils.getSlinkFromJson(viewText, ProfileFriendActivity.FILE_NAME));
                            break;
                        }
                        default: {
                            FizzLink fizzlink_ = mActivity.getSlink(mComment, false, CatfishRESTAPI.MessageType.values()[messageType_]);
                            Utils.isOnlyOneFizzlink(false, mActivity, fizzlink_, 0);
                            break;
                        }
                        }
                        dialog.dismiss();
                    }
                });
                
                tv_quoted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Log.d(ProfileFriendActivity.TAG, "onQuoted Message:" + messageType_ + " " + 
                                                         mComment.getStatusComment()); 
                        
                        // Quoting puts the comment on the chat bar, marks the pending type as 7
                        // and keeps the comment in mCommentHelper.
                        mActivity.mChatBar.setQuote(mComment);
                        mActivity.setAttachedData(7, "");
                        mActivity.mCommentHelper = mComment;
                    }
                });
            }
        }

        @Override
        public void onCreateDialog(int id, final DialogFragment dialog, View layout, final Bundle args, Context context) {
            
        }
        
        /**
         * pid is passed both as the target and as the last argument. Liking uses the status
         * sequence captured in the constructor. Like and unlike both go as false, as on the comment
         * page: the service toggles the stored like, and true would only check it and send nothing.
         */
        public void setLikeStatusComment(boolean like, String pid, long commentSeq) {
            mActivity.mBradera.setlikeStatusComment(false, pid, 
                    mStatusSequence, commentSeq, 
                    pid, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The reload is posted to the shared handler, so it runs on that handler's
                        // looper rather than on the thread the callback arrives on.
                        ProfileFriendActivity.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.fetchFriendStatusComment();
                            }
                        });
                    }
                    @Override
                    public void onError() {
                    }
                }
            );
        }

        @Override
        public void onDismissDialog(int id, DialogFragment dialog, View v, Bundle args) {
            
        }

        @Override
        public void onCancelDialog(int id, DialogInterface dialog, Context context) {
            
        }
    }

/**
 * Orders items by comment sequence, ascending. A missing comment on either side gives -1, so such
 * an item counts as smaller when it is the left argument. Example: 10 against 20 gives -1, 20
 * against 10 gives 1, and equal sequences give 0.
 */
static class CompareCommentSeq implements Comparator<Profile>{
	  @Override
	  public int compare(Profile lhs, Profile rhs) {
		  Comment l_ = lhs.getComment();
		  Comment r_ = rhs.getComment();
		  if(l_ == null || r_ == null) return -1;
		  long lhsSeq = l_.getSequence();
		  long rhsSeq = r_.getSequence();
		  if (lhsSeq > rhsSeq){
			  return 1;
		  }else if (lhsSeq < rhsSeq){
			  return -1;
		  }else{
			  return 0;
		  }
	  }

	  /**
	   * Equal only to the same instance.
	   */
	  @Override
	  public boolean equals(Object object) {
	    return this == object;
	  }
	}

/**
 * Dialog handler for friendship actions; the buttons are wired in onCreateDialog. Dialog 28 calls
 * userUnfriend, 29 calls userBlockByNIC and then chatDeleteConversation, and 33 calls
 * userRequestAddFriend. No dismisses in 28 and 29.
 */
static class DialogProfileFriend implements AlbusDialogInterface {
        
        final ProfileFriendActivity mActivity;
        DialogFragment mDialog = null;

        public DialogProfileFriend(ProfileFriendActivity activity) {
            mActivity = activity;
        }
        /**
         * Also stores user as the activity's mUserInDialog, which cases 29 and 33 read later.
         */
        public DialogProfileFriend(ProfileFriendActivity activity, User user) {
            mActivity = activity;
            activity.mUserInDialog = user;
        }
        
        @Override
        public void onShowDialog(int id, final DialogFragment dialog, View layout, final Bundle args) {  
        }

        @Override
        public void onCreateDialog(int id, final DialogFragment dialog, View layout, final Bundle args, Context context) {
            mDialog = dialog;
            switch (id) {
            // Yes sends the unfriend request. On success, KitKat and later restart
            // AlbusMainActivity as a fresh task with the old task cleared; older versions navigate
            // up to the parent activity.
            case 28: {
                AlbusDialog.setOnActionClickListener(28, new AlbusDialog.OnActionClickListener() {
                    @Override
                    public void onActionNoListener() {
                        mDialog.dismiss();
                    }
                    
                    @Override
                    public void onActionYesListener() {
                        mActivity.mBradera.userUnfriend(mActivity.mId, new Callback() {
                            @Override
                            public void onSuccess() {
                                Log.d(ProfileFriendActivity.TAG, "added to black list = "+mActivity.mProfileName);
                               if (Utils.hasKitKat()) {
                                   Intent backIntent = new Intent(mActivity, AlbusMainActivity.class);
                                   backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                   mActivity.startActivity(backIntent);
                                }
                                else {
                                   Intent upIntent = NavUtils.getParentActivityIntent(mActivity);
                                   upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                   NavUtils.navigateUpTo(mActivity, upIntent);
                                }
                            }
                            
                            @Override
                            public void onError() {
                                Log.d(ProfileFriendActivity.TAG, "added to black list error");
                            }
                        });
                    }
                });
                break;
            }
            case 29: {
                AlbusDialog.setOnActionClickListener(29, new AlbusDialog.OnActionClickListener() {
                @Override
                public void onActionNoListener() {
                    mDialog.dismiss();
                }
                
                @Override
                public void onActionYesListener() {
                    // Blocks by mId, then deletes the conversation with mUserInDialog and leaves
                    // the screen the same way as case 28. A failed delete leaves the user on this
                    // screen after the block toast.
                    mActivity.mBradera.userBlockByNIC(mActivity.mId, new Callback() {
                    @Override
                    public void onSuccess() {
                        AlbusUtils.setToastView(mActivity, mActivity.getResources().getString(2131624061));
                        Log.d(ProfileFriendActivity.TAG, "added to black list = "+mActivity.mUserInDialog.getName());
                        mActivity.mBradera.chatDeleteConversation(mActivity.mUserInDialog.getId(), new Callback() {
                            @Override
                            public void onError() {}
                            @Override
                            public void onSuccess() {
                                Log.d(ProfileFriendActivity.TAG, "onSuccess:"+mActivity.mUserInDialog.getName());
                                if (Utils.hasKitKat()) {
                                    Intent backIntent = new Intent(mActivity, AlbusMainActivity.class);
                                    backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mActivity.startActivity(backIntent);
                                }
                                else {
                                    Intent upIntent = NavUtils.getParentActivityIntent(mActivity);
                                    upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    NavUtils.navigateUpTo(mActivity, upIntent);
                                }
                            }
                        });
                    }
                    @Override
                    public void onError() {
                       Log.d(ProfileFriendActivity.TAG, "error");
                    }
                });
                    }
                });
                break;
            }
            // The single button dismisses first and then sends a friend request for mUserInDialog;
            // the success callback does nothing.
            case 33: {
                ((Button)layout.findViewById(2131296355)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mDialog.dismiss();
                            mActivity.mBradera.userRequestAddFriend(mActivity.mUserInDialog.getId(), new Callback() {

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Log.d(ProfileFriendActivity.TAG, "Error add friend");
                                }
                            });
                }
                    });
                break;
            }
                
            default:
                break;
            }
        }

        @Override
        public void onDismissDialog(int id, DialogFragment dialog, View v, Bundle args) {}
        @Override
        public void onCancelDialog(int id, DialogInterface dialog, Context context) {}
    }

/**
 * Stores a fetched nic name on mUser and redraws the list. FetchProfileCb requests it only when
 * the profile has no nic name.
 */
static class FetchNicUserNameCheckCb implements Callback.FetchStringObjectCallback {

    /**
     * We need an instance of our outer activity
     */
    private WeakReference<ProfileFriendActivity> mThisActivityRef;

    public FetchNicUserNameCheckCb(ProfileFriendActivity thisActivity) {
        super();
        mThisActivityRef = new WeakReference<ProfileFriendActivity>(thisActivity);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onData(String nicName) {

        ProfileFriendActivity thisActivity = mThisActivityRef.get();
        if ( thisActivity == null) {
            Log.d(ProfileFriendActivity.TAG, "FetchNicUSerNameCheckCb onError() weak Ref is null");
            return;
        }
        Log.d(ProfileFriendActivity.TAG, "onData getUserNameFromNic:"+ nicName);
        // mUser is the user FetchProfileCb set before sending the request, unless a newer fetch
        // has replaced it.
        thisActivity.mUser.setNicName(nicName);
        thisActivity.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess() {
        Log.d(ProfileFriendActivity.TAG, "onSuccess getUserNameFromNic");
    }

}

/**
 * Rebuilds the list from a fetched friend. The header is replaced with a type 2 item carrying the
 * user and the like state from the intent; then comments are requested, the alias flag is set, a
 * missing nic name is fetched and the link preview is requested. A null user is only logged, and
 * the list stays as it was.
 */
public static class FetchProfileCb implements Callback.FetchFriendCallback
{
  private WeakReference mThisActivityRef;
  
  public FetchProfileCb(Activity activity)
  {
    this.mThisActivityRef = new WeakReference(activity);
  }
  
  public void onData(User user, String extra)
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    if (user != null)
    {
      activity.mUser = user;
      // Clearing the list drops the old comments as well; FetchStatusCommentCb appends fresh ones
      // after the header added below.
      activity.mItems.clear();
      activity.mProfileName = user.getName();
      Profile profile = new Profile();
      profile.setUser(user);
      profile.setStatusLike(activity.mLikeCount);
      profile.setMeLikeThisStatus(activity.mIsLike);
      profile.setListItemType(2);
      activity.mItems.add(profile);
      // The header is in place before the comment request goes out, because FetchStatusCommentCb
      // writes to index 0.
      activity.fetchFriendStatusComment();
      // An alias counts as set when it is non-empty; getAlias must not return null here.
      activity.mUseAlias = !user.getAlias().isEmpty();
      if (user.getNicName().isEmpty())
      {
        Log.d(ProfileFriendActivity.TAG, "!!!!! MISSING NICNAME, Plan to fetch data from Server");
        activity.mBradera.getUserNameFromNic(user.getId(), new ProfileFriendActivity.FetchNicUserNameCheckCb(activity));
      }
      activity.fetchLinkPreviewData(user);
      return;
    }
    Log.e(ProfileFriendActivity.TAG, "~~~~~~~~~~~~~~~~ User null");
  }
  
  public void onError() {}
  
  public void onSuccess() {}
}

/**
 * Replaces everything below the header with the fetched comments, then applies the one-shot scroll
 * and chat bar flags.
 */
public static class FetchStatusCommentCb implements Callback.FetchStatusComment
{
  private WeakReference mThisActivityRef;
  
  public FetchStatusCommentCb(Activity activity)
  {
    this.mThisActivityRef = new WeakReference(activity);
  }
  
  public void onData(List comments)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("~~~FetchStatusCommentCb:");
    builder.append(comments.size());
    Log.d(ProfileFriendActivity.TAG, builder.toString());
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    ((Profile)activity.mItems.get(0)).setCommentCount(comments.size());
    // whether the current user has commented on this status
    Iterator iterator = comments.iterator();
    boolean meCommented = false;
    while (iterator.hasNext()) {
      if (((Comment)iterator.next()).getSender().getId().equals(CatfishService.getUserPIN()))
      {
        meCommented = true;
        break;
      }
    }
    // The count and the flag come from the fetched list and are set before clearing. Example:
    // three comments, one of them by the current user, give a header count of 3 and three type 9
    // items, each flagged as commented by the current user.
    activity.clearCurrentComments();
    // An empty result adds a single type 10 item, so the list still holds one item after the
    // header.
    if (comments.size() == 0)
    {
      Profile profile = new Profile();
      profile.setListItemType(10);
      activity.mItems.add(profile);
    }
    else
    {
      int size = comments.size();
      for (int i = 0; i < size; i++)
      {
        Profile profile = new Profile();
        profile.setMeCommentThisStatus(meCommented);
        profile.setListItemType(9);
        profile.setComment((Comment)comments.get(i));
        activity.mItems.add(profile);
      }
    }
    activity.mAdapter.notifyDataSetChanged();
    // From now on, onResume runs the unread check.
    if (activity.mbFirstEnter) {
      activity.mbFirstEnter = false;
    }
    if (activity.mScrollLastComment)
    {
      activity.scrollToBottomHandler();
      activity.mScrollLastComment = false;
    }
    // One-shot: cleared after the first fetch that opens the chat bar.
    if (activity.mIsFromButtonComment)
    {
      activity.mIsFromButtonComment = false;
      Log.d("ZEPHYR", "active");
      activity.scrollToBottomHandler();
      activity.showChatBarFromBtnComment();
    }
  }
  
  public void onError() {}
  
  public void onSuccess() {}
}

/**
 * Reply to the fetch from checkIsProfileAvailable. A friend opens a new ProfileFriendActivity
 * named by a non-empty alias or else the user's name. A null user means not a friend and opens the
 * DialogProfileFriend dialog with id, name and nic name from mUserInDialog.
 */
static class GotoUserProfileCb
  implements Callback.FetchFriendCallback
{
  final ProfileFriendActivity owner;
  private User mIncompleteUser = null;
  private WeakReference mThisActivityRef;
  
  public GotoUserProfileCb(ProfileFriendActivity owner, ProfileFriendActivity activity, User incompleteUser)
  {
    this.owner = owner;
    this.mThisActivityRef = new WeakReference(activity);
    this.mIncompleteUser = incompleteUser;
  }
  
  public void onData(User user, String extra)
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    if (user != null)
    {
      StringBuilder builder = new StringBuilder();
      builder.append("goToProfile:");
      builder.append(user.getName());
      builder.append(",");
      builder.append(user.getStatusSequence());
      builder.append(",");
      builder.append(user.getStatusdate());
      Log.d(ProfileFriendActivity.TAG, builder.toString());
      Intent intent = new Intent(this.owner, ProfileFriendActivity.class);
      intent.putExtra("id", user.getId());
      String displayName;
      if ((user.getAlias() != null) && (!user.getAlias().equals(""))) {
        displayName = user.getAlias();
      } else {
        displayName = user.getName();
      }
      intent.putExtra("name", displayName);
      intent.putExtra("status_seq", user.getStatusSequence());
      intent.putExtra("status_like", user.getStatusLike());
      intent.putExtra("me_like_status", user.isMeLikeThisStatus());
      this.owner.startActivity(intent);
    }
    else
    {
      StringBuilder builder = new StringBuilder();
      builder.append("Not Friends");
      builder.append(this.owner.mUserInDialog.getName());
      builder.append(this.owner.mUserInDialog.getNicName());
      Log.d(ProfileFriendActivity.TAG, builder.toString());
      Bundle bundle = new Bundle();
      bundle.putString("id", this.owner.mUserInDialog.getId());
      bundle.putString("name", this.owner.mUserInDialog.getName());
      bundle.putString("username", this.owner.mUserInDialog.getNicName());
      bundle.putInt("dialog", 33);
      AlbusDialog.showDialog(100, new ProfileFriendActivity.DialogProfileFriend(this.owner, this.mIncompleteUser), activity, bundle, activity.getSupportFragmentManager());
    }
  }
  
  public void onError()
  {
    Log.e(ProfileFriendActivity.TAG, "Fail Go to user profile");
  }
  
  public void onSuccess() {}
}

/**
 * First step of the flash after a jump: it highlights the comment at the stored index, redraws,
 * and posts NormalHighlightedScrolledRunnable for 500 ms later. The index is read against mItems
 * as it is when the runnable runs.
 */
static class HighlightedScrolledRunnable
  implements Runnable
{
  final ProfileFriendActivity owner;
  private int mIndexToProceed = 0;
  private WeakReference mThisActvRef;
  
  public HighlightedScrolledRunnable(ProfileFriendActivity owner, int indexToProceed, ProfileFriendActivity activity)
  {
    this.owner = owner;
    this.mThisActvRef = new WeakReference(activity);
    this.mIndexToProceed = indexToProceed;
  }
  
  public void run()
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActvRef.get();
    if (activity == null)
    {
      Log.d(ProfileFriendActivity.TAG, "HighlightedScrolledRunnable weak Ref is null");
      return;
    }
    ((Profile)activity.mItems.get(this.mIndexToProceed)).getComment().setHighlighted(true);
    activity.mAdapter.notifyDataSetChanged();
    ProfileFriendActivity.mHandler.postDelayed(new ProfileFriendActivity.NormalHighlightedScrolledRunnable(this.owner, this.mIndexToProceed, activity), 500L);
  }
}

/**
 * Second step: clears the highlight, redraws, and posts NormalizeRunnable for 100 ms later.
 */
static class NormalHighlightedScrolledRunnable
  implements Runnable
{
  final ProfileFriendActivity owner;
  private int mIndexToProceed = 0;
  private WeakReference mThisActvRef;
  
  public NormalHighlightedScrolledRunnable(ProfileFriendActivity owner, int indexToProceed, ProfileFriendActivity activity)
  {
    this.owner = owner;
    this.mThisActvRef = new WeakReference(activity);
    this.mIndexToProceed = indexToProceed;
  }
  
  public void run()
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActvRef.get();
    if (activity == null)
    {
      Log.d(ProfileFriendActivity.TAG, "NormalHighlightedScrolledRunnable weak Ref is null");
      return;
    }
    ((Profile)activity.mItems.get(this.mIndexToProceed)).getComment().setHighlighted(false);
    activity.mAdapter.notifyDataSetChanged();
    ProfileFriendActivity.mHandler.postDelayed(new ProfileFriendActivity.NormalizeRunnable(this.owner, activity), 100L);
  }
}

/**
 * Last step: one more redraw, so the flash ends 50 + 500 + 100 = 650 ms after the jump.
 */
static class NormalizeRunnable
  implements Runnable
{
  final ProfileFriendActivity owner;
  private WeakReference mThisActvRef;
  
  public NormalizeRunnable(ProfileFriendActivity owner, ProfileFriendActivity activity)
  {
    this.owner = owner;
    this.mThisActvRef = new WeakReference(activity);
  }
  
  public void run()
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActvRef.get();
    if (activity == null)
    {
      Log.d(ProfileFriendActivity.TAG, "NormalizeRunnable weak Ref is null");
      return;
    }
    activity.mAdapter.notifyDataSetChanged();
  }
}

/**
 * Opens the stored friend photo full screen. It uses mUser's name once the profile has loaded and
 * the intent name before that, and only logs an error when there is no file. A null mProfilePict
 * shows a toast instead.
 */
static class ProfilePictureOnclick
  implements View.OnClickListener
{
  final ProfileFriendActivity owner;
  
  public ProfilePictureOnclick(ProfileFriendActivity owner)
  {
    this.owner = owner;
  }
  
  public void ImageViewer()
  {
    Intent intent = new Intent(this.owner, ProfilesImageViewerActivity.class);
    intent.putExtra("identity", 6);
    ProfileFriendActivity activity = this.owner;
    String name;
    if (activity.mUser != null) {
      name = this.owner.mUser.getName();
    } else {
      name = this.owner.mProfileName;
    }
    intent.putExtra("name", name);
    File photoFile = CatfishPhotoStorage.getFriendProfilePhotoFile(activity, activity.mId);
    if (photoFile != null)
    {
      intent.putExtra("image", photoFile.getAbsolutePath());
      intent.putExtra("details", false);
      this.owner.startActivity(intent);
      return;
    }
    Log.e(ProfileFriendActivity.TAG, "NULL PHOTO FRIEND");
  }
  
  public void onClick(View view)
  {
    if (this.owner.mProfilePict != null)
    {
      ImageViewer();
      return;
    }
    ProfileFriendActivity activity = this.owner;
    AlbusUtils.setToastView(activity, activity.getString(2131624703));
  }
}

/**
 * Reply to the fetch from commentPromoteHandle. A friend opens their profile; a null user shows
 * dialog 65 with the incomplete user's name and id.
 */
static class PromoteHandleCb
  implements Callback.FetchFriendCallback
{
  final ProfileFriendActivity owner;
  private User mIncompleteUser = null;
  private WeakReference mThisActivityRef;
  
  public PromoteHandleCb(ProfileFriendActivity owner, Activity activity, User incompleteUser)
  {
    this.owner = owner;
    this.mThisActivityRef = new WeakReference(activity);
    this.mIncompleteUser = incompleteUser;
  }
  
  private void gotoFriendProfile(User user)
  {
    // Unlike GotoUserProfileCb, this passes user.getName() as the name and never the alias.
    Intent intent = new Intent(this.owner, ProfileFriendActivity.class);
    intent.putExtra("id", user.getId());
    intent.putExtra("name", user.getName());
    intent.putExtra("status_seq", user.getStatusSequence());
    intent.putExtra("status_like", user.getStatusLike());
    intent.putExtra("me_like_status", user.isMeLikeThisStatus());
    this.owner.startActivity(intent);
  }
  
  public void onData(User user, String extra)
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    if (user != null)
    {
      StringBuilder builder = new StringBuilder();
      builder.append("goToProfile:");
      builder.append(user.getName());
      builder.append(",");
      builder.append(user.getStatusSequence());
      builder.append(",");
      builder.append(user.getStatusdate());
      Log.d(ProfileFriendActivity.TAG, builder.toString());
      gotoFriendProfile(user);
      return;
    }
    Log.d(ProfileFriendActivity.TAG, "Not Friends");
    Bundle bundle = new Bundle();
    bundle.putString("name", this.mIncompleteUser.getName());
    bundle.putString("id", this.mIncompleteUser.getId());
    bundle.putInt("dialog", 65);
    AlbusDialog.showDialog(65, new DialogUI(), activity, bundle, activity.getSupportFragmentManager());
  }
  
  public void onError()
  {
    Log.e(ProfileFriendActivity.TAG, "Fail Promote Handle");
  }
  
  public void onSuccess() {}
}

/**
 * Writes the like count returned after sendLike into the header. The update goes through
 * runOnUiThread, so it reaches the list on the UI thread whichever thread the reply arrives on.
 */
public static class SendLikeCb
  implements Callback.OnSendLikeCallback
{
  private WeakReference mThisActivityRef;
  
  public SendLikeCb(Activity activity)
  {
    this.mThisActivityRef = new WeakReference(activity);
  }
  
  public void onData(final int likeCount)
  {
    final ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        ((Profile)activity.mItems.get(0)).setStatusLike(likeCount);
        StringBuilder builder = new StringBuilder();
        builder.append("like=");
        builder.append(((Profile)activity.mItems.get(0)).getStatusLike());
        Log.d(ProfileFriendActivity.TAG, builder.toString());
        activity.mAdapter.notifyDataSetChanged();
      }
    });
  }
  
  public void onError() {}
  
  public void onSuccess() {}
}

/**
 * Draws the loaded friend photo into the ImageView given at construction, whatever view the loader
 * passes. It either fades in over getFadeInTime or sets the image directly; a null bitmap leaves
 * the current image in place.
 */
static class SingleLocalImageLoader
  extends SingleFriendPhotoLoader
{
  private ImageView mIvProfilePict;
  
  public SingleLocalImageLoader(Context context, ImageView ivProfilePict)
  {
    super(context);
    this.mIvProfilePict = ivProfilePict;
  }
  
  protected void setImageBitmap(ImageView view, Bitmap bitmap)
  {
    if (bitmap != null) {
      if (this.mFadeInBitmap)
      {
        // fade from transparent into the loaded photo
        ColorDrawable startDrawable = new ColorDrawable(android.R.color.transparent);
        BitmapDrawable endDrawable = new BitmapDrawable(this.mContext.getResources(), bitmap);
        Drawable[] layers = new Drawable[2];
        layers[0] = startDrawable;
        layers[1] = endDrawable;
        TransitionDrawable drawable = new TransitionDrawable(layers);
        this.mIvProfilePict.setImageDrawable(drawable);
        drawable.startTransition(getFadeInTime());
      }
      else
      {
        BitmapDrawable drawable = new BitmapDrawable(this.mContext.getResources(), bitmap);
        this.mIvProfilePict.setImageDrawable(drawable);
      }
    }
  }
}

/**
 * Handler for dialog 54: its button dismisses the dialog and opens FizzlinkActivity with the
 * stored path. Other ids are only logged.
 */
static class profileDialog
  implements AlbusDialogInterface
{
  final ProfileFriendActivity owner;
  String mFilePath = null;
  
  public profileDialog(ProfileFriendActivity owner, String filePath)
  {
    this.owner = owner;
    this.mFilePath = filePath;
  }
  
  public void onCancelDialog(int dialogId, DialogInterface dialogInterface, Context context) {}
  
  public void onCreateDialog(int dialogId, final DialogFragment fragment, View view, Bundle bundle, Context context)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("onCreateDialog:");
    builder.append(dialogId);
    Log.d(ProfileFriendActivity.TAG, builder.toString());
    if (dialogId == 54)
    {
      ((Button)view.findViewById(2131296330)).setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View clickedView)
        {
          fragment.dismiss();
          owner.launchFizzlinkActivity(mFilePath);
        }
      });
    }
  }
  
  public void onDismissDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle) {}
  
  public void onShowDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle) {}
}}
