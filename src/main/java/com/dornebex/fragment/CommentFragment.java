/*
 * Fragment that shows one status as a list header (name, status text, date, like count and photo)
 * above its comments, keeps those comments current and sends photo and video comments. onCreate
 * builds the Bradera client and the thumbnail, user-photo and long-message loaders. onCreateView
 * sets up the bottom bar and creates the mComment list, and onActivityCreated adds the header and
 * wraps that list in a CommentAdapter. Comments load through getAllData, which runs when Bradera
 * reports it has started, on matching signals and on later resumes through checkUnreadCommentLike;
 * FetchStatusCommentCb then refills mComment in place, updates the count label and ends the
 * first-entry state. Attachments arrive through onActivityResult or attachToBar and leave through
 * sendAttachedComment, after which the pending type and path go back to their defaults.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.adapter.CommentAdapter;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.ImageCache;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageCache;
import com.dornebex.util.LongMessageCache.LongMessageCacheParams;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.util.PendingStateUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.CircleImageView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaNewMessage;
import com.bradera.base.IBradera.IBraderaUpdateProgress;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.StorageDir;
import com.bradera.model.Comment;
import com.bradera.model.PictureSend;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderComment;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.service.CatfishRESTAPI;
import java.lang.ref.WeakReference;
import android.support.v4.app.Fragment;

/**
 * Shows one status with its likes and a list of comments under a profile header. It handles
 * sending text, photo and video comments and refreshes on Bradera signals.
 */
public class CommentFragment extends ListFragment implements IBradera, IBraderaNewMessage, IBraderaUpdateProgress
{	
	/**
	 * Log tag shared with the nested callback and dialog classes, which log under the fragment's
	 * name.
	 */
	static final String TAG = "CommentFragment";
	/**
	 * Input bar found in onCreateView; onActivityResult hands it the picked file path, and
	 * attachToBar clears its text and closes its panels after each send.
	 */
	public ChatsBottomBarView mBottomBar = null;
	ImageButton mIbLike = null;
	private CircleImageView mRivIcon = null;
	private TextView mTvName = null;
	private TextView mTvDate = null;
	private TextView mTvStatus = null;
	private TextView mTvSumLike = null;
	/**
	 * Header label showing the comment count; FetchStatusCommentCb fills it after every load and
	 * hides it when there are no comments.
	 */
	public TextView mTvSumCommStatus = null;
	/**
	 * Built in onActivityCreated around mComment, so any code that changes that list must call
	 * notifyDataSetChanged on this adapter afterwards.
	 */
	CommentAdapter mAdapter = null;
	/**
	 * Created in onCreate, started in onResume, finished in onStop and destroyed in onDestroy;
	 * every server request in this class goes through it.
	 */
	Bradera mBradera = null;
	/**
	 * Id of the status owner, from the "id" argument; comparing it with
	 * CatfishService.getUserPIN() decides whether the current user is looking at their own status.
	 */
	String mId = "";
	private String mName = "";
	private String mStatus = "";
	/**
	 * Taken from the same "id" argument as mId, so the two hold the same value after newInstance.
	 */
	String mReceiverId = "";
	/**
	 * Path of the file picked for the next comment; setAttachedData writes it, and attachToBar
	 * puts it back to an empty string after sending.
	 */
	public String mFilePathToSend = "";	
	List mComment = null;
	Comment mCommentHelper = null;
	/**
	 * Assigned in onResume only while mbFirstEnter is true; scrollToBottomHandler uses it, so it
	 * must not run before the first resume.
	 */
	ListView mCommentListView = null;
	private LongMessageWorker mLongMessageWorker = null;
	private ThumbnailLoader mThumbnailLoader = null;
	private UserPhotoLoader mUserPhotoLoader = null;
	/**
	 * Holds the camera output URI for request codes 4 and 7, or the picked video URI for 6 and 8;
	 * resetPendingState sets it back to null.
	 */
	Uri mFileUriHelper = null;
	/**
	 * Like count of the status from the "status_like" argument; setShowliked turns it into the
	 * header label.
	 */
	int mStatusLike = 0;
	/**
	 * Value 1 means the current user already likes the status, which shows the red heart in
	 * updateProfile; any other value shows the gray one.
	 */
	int mIsMeLikeStatus = 0;
	/**
	 * Type of the pending attachment: onActivityResult sets 2 for a photo and 3 for a video, and
	 * attachToBar returns it to 1 after sending.
	 */
	int mCurrentMessageType = 1;
	/**
	 * Identifies the status whose comments are shown; it defaults to 0 when the "status_seq"
	 * argument is missing and is passed to every comment request.
	 */
	long mStatusSequence = 0;
	/**
	 * Top offset given to setSelectionFromTop whenever the list is scrolled to its last comment.
	 */
	int mHeightDiffHelper = 0;
	/**
	 * Read from "if_fbtn"; when true, the first resume jumps to the end of the list and gives the
	 * text field focus instead of only scrolling.
	 */
	private boolean mfromButtonComment = false;
	/**
	 * True until the first comment fetch completes; while true, onResume performs the initial
	 * scroll and checkUnreadCommentLike does nothing.
	 */
	boolean mbFirstEnter = true;
	/**
	 * Copied from getAllData's argument and read later by FetchStatusCommentCb; a newer getAllData
	 * call overwrites it before an older result arrives.
	 */
	boolean mScrollLastComment;
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	@Override
	public void onResume()
	{
		super.onResume();		
		// Restarts the client that onStop finished, so requests made below and in
		// checkUnreadCommentLike go through a started instance.
		mBradera.start();
		if(mUserPhotoLoader != null)
			mUserPhotoLoader.start();
		// Undoes the flag onPause set, letting thumbnail work run again.
		if(mThumbnailLoader != null)
			mThumbnailLoader.setExitTasksEarly(false);
		
		// On the first resume this is a no-op, because onBraderaStarted already loads the
		// comments.
		checkUnreadCommentLike();
		if(mbFirstEnter == true) {
			// The list view only exists after onCreateView, so it is fetched here rather than in a
			// field initializer.
			mCommentListView = getListView();
	    	mAdapter.notifyDataSetChanged();
			mCommentListView.clearFocus();
			if (mfromButtonComment)	{
				// Posting delays the jump until the list has handled the current layout pass; the
				// count includes the header row, so with a header and 3 comments the count is 4
				// and selection 3 is the last comment.
				mCommentListView.post(new Runnable() {
					@Override
					public void run() {
						mCommentListView.setSelection(mCommentListView.getCount() - 1);
					}
				});
				// Opening from a comment button puts the caret straight into the text field.
				mBottomBar.setEditTextRequestFocus();
			}
			else { 
				// The adapter count leaves out the header, so an empty comment list skips the
				// scroll entirely.
				if (mAdapter.getCount() > 0) {
					mCommentListView.post(new Runnable() {
						@Override
						public void run() {
							// ListView positions count the header as row 0; the offset keeps the
							// chosen row mHeightDiffHelper pixels below the top.
							mCommentListView.setSelectionFromTop(mComment.size() - 1, mHeightDiffHelper);
						}
					});
				}
			}
		}						
	}
	
	/**
	 * Runs on each resume after the first load; for the user's own status it asks for the unread
	 * comment count, and for a friend's status it fetches the friend and CheckCommentUnreadCb
	 * reloads only when that user reports activity.
	 */
	private void checkUnreadCommentLike() {
		Log.d(TAG, "!!!!checkUnreadCommentLike:"+mbFirstEnter+" "+mId);
		
		if(!mbFirstEnter) {
			// A null mId skips both requests.
			if(mId != null && mId.equals(CatfishService.getUserPIN())) {
				mBradera.requestUnreadStatusCommentCount(new CommentFragment$UnreadCommentCountCallback(this));
			}		
			else {
				if(mId != null)	
					mBradera.chatFetchFriend(mId, new CheckCommentUnreadCb(this, this));
			}
		}
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	final Uri getOutputMediaFileUri()
	{
		String capturedDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bradera/Captured/";
		// Target folder comes from StorageDir's private chat image directory.
		File mediaStorageDir = new File(StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_IMAGE));
		// Returns null when the folder is missing and cannot be created, so callers must handle a
		// null URI.
		if(!mediaStorageDir.exists() && !mediaStorageDir.mkdirs())
		{
			Log.d(TAG, "failed to create directory");
			return null;
		}
		// File names use IMG_ plus a second-resolution timestamp, so two captures in the same
		// second get the same name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"));
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	@Override
	public void onPause()
	{
		super.onPause();
		// Lets the thumbnail loader drop pending work while the fragment is hidden; onStart and
		// onResume clear the flag again.
		if(mThumbnailLoader != null)
			mThumbnailLoader.setExitTasksEarly(true);
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d(TAG, "onCreate:"+mId+" "+TAG);
		super.onCreate(savedInstanceState);
		// mBradera must exist before onResume calls start(); onBraderaStarted then fetches the
		// comments.
		mBradera = new Bradera(getActivity(), this, new SignalBinderComment());
		// Long-message cache is memory only, sized at a sixteenth of Utils.getMaxMemory().
		LongMessageCacheParams cacheParams = new LongMessageCacheParams("");
        cacheParams.memCacheSize = Utils.getMaxMemory() / 16;
        cacheParams.diskCacheEnabled = false;
        
        mLongMessageWorker = new LongMessageWorker(getActivity());
        mLongMessageWorker.setLongMessageCache(LongMessageCache.findOrCreateCache(getActivity(), cacheParams));
        mLongMessageWorker.setLoadingMessage(getString(R.string.comment_loasding));
        
        // Image cache is also memory only but twice the size, an eighth of Utils.getMaxMemory(),
        // and these params are shared by the thumbnail and user-photo loaders.
        ImageCacheParams imageCacheParams = new ImageCacheParams("");
        imageCacheParams.memCacheSize = Utils.getMaxMemory() / 8;
        imageCacheParams.diskCacheEnabled = false;
        
        mThumbnailLoader = new ThumbnailLoader(getActivity());
        mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(getActivity(), imageCacheParams));
        mUserPhotoLoader = new UserPhotoLoader(getActivity(), imageCacheParams);        
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.d(TAG, "onCreateView "+TAG);
		View rootView = inflater.inflate(R.layout.layout_comment, container, false);
		
		// setLayoutDirection exists from API 17 (JELLY_BEAN_MR1); KitKat and later follow the
		// locale's direction, API 17 and 18 are forced left to right, and older versions skip the
		// call.
		if(Utils.hasKitKat())
    		rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    	else if(Utils.hasJellyBeanMR1())
    	{
    		rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);    		
    	}	    	 	
    	
		mBottomBar = (ChatsBottomBarView)rootView.findViewById(R.id.chat_act_bar);
		// Static field on the bar class, so resetting it here clears state left by any earlier bar
		// instance.
		ChatsBottomBarView.currentPanelAndKeyboard = 0;
		mBottomBar.changeEmojiIconBasedOnPrev();
		mBottomBar.setStatusComment();
		mBottomBar.setOnEmojiPanelAnimation(new CommentFragment$EmojiPanelAnimation(this));
		mBottomBar.setOnEmojiPanelComponentListener(new CommentFragment$EmojiPanelComponentListener(this));
		mBottomBar.setOnAttachmentClickListener(new CommentFragment$AttachmentClickListener(this));
		
		// Created here, before onActivityCreated builds the adapter on it, so the adapter and
		// FetchStatusCommentCb work on this same list object.
		mComment = new ArrayList();
		mBottomBar.setParams(3, mId);
		mBottomBar.setFragmentManager(getChildFragmentManager());
		final View fRoot = rootView;
		// The listener gets the root view so it can react to changes in the layout's size.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new CommentFragment$KeyboardLayoutListener(this, rootView));
		Log.d(TAG, "end of onCreateView "+TAG);
		return rootView;
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The fading edge is turned off for the comment list.
		getListView().setVerticalFadingEdgeEnabled(false);
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because ListView.addHeaderView attaches it below.
        View listHeader = inflater.inflate(R.layout.comment_profile_layout, null, false);
        if(Utils.hasKitKat())
        {
        	listHeader.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
        else if(Utils.hasJellyBeanMR1())
        	listHeader.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);        
        
        mTvName = (TextView)listHeader.findViewById(R.id.name);
        mTvDate = (TextView)listHeader.findViewById(R.id.tv_disttime);
        mTvStatus = (TextView)listHeader.findViewById(R.id.status);
        mTvSumCommStatus = (TextView)listHeader.findViewById(R.id.tv_sum_status_comment);
        mTvSumLike = (TextView)listHeader.findViewById(R.id.tv_sum_comm_like);
        mIbLike = (ImageButton)listHeader.findViewById(R.id.btn_like);
        mRivIcon = (CircleImageView)listHeader.findViewById(R.id.icon);
        // Added before setListAdapter, which older ListView versions require for headers; the
        // false argument makes the header row unselectable.
        getListView().addHeaderView(listHeader, null, false); 
        // Needs the header's views found above, since it writes into all of them.
        updateProfile();
        mIbLike.setOnClickListener(new CommentFragment$LikeClick(this));
        mTvSumLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the list of users who liked the status; with a count of 0 setShowliked has
				// already hidden this label.
				if(mStatusLike >= 0)
					((CommentActivity)getActivity()).goToLikeThisStatusList(mStatusSequence);
			}
		});
        mRivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CommentActivity)getActivity()).goToFriendChat(mId);
			}
		});
        // Uses the loaders from onCreate and the poster's name, so onCreate must have run before
        // this.
        mAdapter = new CommentAdapter(getActivity(), mComment, mThumbnailLoader, mUserPhotoLoader, mLongMessageWorker, mName);        
		setListAdapter(mAdapter);		
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing.
		if(resultCode != Activity.RESULT_OK)
			return;
		// Request 207 only shows a toast and then falls through to the list refresh at the end.
		if(requestCode == 207)
			AlbusUtils.setToastView(getActivity(), getString(2131624494));
		else
		{
			String path;
			switch(requestCode)
			{
				// Camera results come back through mFileUriHelper, the output URI passed in before
				// launch, not through the result intent.
				case 4:
				case 7:
				{
					if(mFileUriHelper == null)
					{
						Log.d(TAG, "onActivityResult(chat), mFileUriHelper NULL");
						return;
					}
					path = MediaFilePath.getPath(getActivity(), mFileUriHelper);
					mBottomBar.setAttachFile(path);
					Log.d(TAG, "Photo cam path:"+path);
					// Records a photo attachment (type 2) for the path just shown in the bar.
					setAttachedData(2, path);
					return;
				}
				case 5:
				{
					// The image picker returns the chosen item's URI in the result intent.
					path = MediaFilePath.getPath(getActivity(), data.getData());
					mBottomBar.setAttachFile(path);
					Log.d(TAG, "Photo file path:"+path);
					setAttachedData(2, path);
					return;
				}
				case 6:
				case 8:
				{
					// Keeps the video URI so later code and resetPendingState can see it.
					mFileUriHelper = data.getData();
					path = MediaFilePath.getPath(getActivity(), mFileUriHelper);
					mBottomBar.setAttachFile(path);
					Log.d(TAG, "Video path:"+path);
					setAttachedData(3, path);
					return;
				}
				// Request 9 only refreshes the list; other unknown codes return without doing
				// anything.
				case 9:
					break;
				default:
					return;
			}
		}
		// The refresh goes through the static handler instead of running inside this callback.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/	    
	@Override
    public void onStart() 
	{
        super.onStart();
		// Clears the early-exit flag in case the fragment becomes visible again without a pause
		// and resume.
		if(mThumbnailLoader != null)
			mThumbnailLoader.setExitTasksEarly(false);
    }
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/	    
	@Override
	public void onStop() 
	{
        super.onStop();             
        // Pairs with start() in onResume; the user-photo loader is stopped here too and restarted
        // there.
        mBradera.finish();
        if(mUserPhotoLoader != null)
        	mUserPhotoLoader.stop();
    }
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/	    
	@Override
    public void onDestroy()
    {
		super.onDestroy();		
		// Releases the client; the thumbnail loader is dropped so the null checks in onStart,
		// onResume and onPause skip it.
		mBradera.destroy();						
		mThumbnailLoader = null;
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/	        
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
	    	Log.d(TAG, "~~~~~~~~~~~~~~~~~ Landscape");	    	
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
	    {
	    	Log.d(TAG, "~~~~~~~~~~~~~~~~~ Portrait");	    	
	    	// Only a change to portrait triggers a redraw of the rows; landscape only logs.
	    	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();					
				}
			});
	    }
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/	
	@Override	
	public void onBraderaStarted()	
	{
		// First load after the client starts, with a jump to the last comment.
		getAllData(true);
		// Marks the owner's recent update as opened; no callback is given.
		mBradera.setRecentUpdateOpen(mId, null);		
		// the comment bar's sticker panel (its stickers handed on by CommentFragment$AttachmentClickListener) lists the installed packages
		mBradera.fetchInstalledSticker(new InstalledStickers());
	}

	/**
	 * Receives the installed sticker list and hands it to the bottom bar.
	 */
	class InstalledStickers implements Callback.FetchInstalledStickerCallback {
		public void onData(List stickers) { mBottomBar.setInstalledSticker(stickers); }
		public void onSuccess() { }
		public void onError() { }
	}
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/	
	@Override	
	public void onBraderaStopped()	
	{
		
	}
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/	
	@Override
	public void onRegisterProgress()
	{
	}
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/
	public void getAllData(boolean if_scroll_last_cmt)
	{		
		// Each call sends three requests: the comments, the upload and download progress, and, for
		// a friend's status, marking its comments as read.
		Log.d(TAG, "get status comment:"+mStatusSequence);
		// Stored for FetchStatusCommentCb, which reads it once the data comes back.
		mScrollLastComment = if_scroll_last_cmt;
		mBradera.requestStatusComment(mStatusSequence, mId, new FetchStatusCommentCb(this));
		mBradera.requestProgressUploadDownload(new CommentFragment$ProgressUploadDownloadCallback(this));
		// Only a friend's status is marked as read; a null mId skips it.
		if(mId != null && !mId.equals(CatfishService.getUserPIN()))
			mBradera.setUnreadStatusComment(mId, null);
	}		
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/	
	public static CommentFragment newInstance(Bundle data)
	{
		// Arguments are copied into fields directly rather than kept with setArguments.
		CommentFragment f = new CommentFragment();
		Bundle args = data;
		// getString gives null when a key is missing, which is why several methods check mId for
		// null.
		f.mId = args.getString("id");		
		f.mName = args.getString("name");
		f.mStatus = args.getString("status");
		f.mReceiverId = args.getString("id");
		f.mStatusLike = args.getInt("status_like");
		f.mIsMeLikeStatus = args.getInt("me_like_status");
		// Missing numeric keys default to 0 and a missing "if_fbtn" to false.
		f.mStatusSequence = args.getLong("status_seq", 0);
		f.mfromButtonComment = args.getBoolean("if_fbtn", false);
		return f;
	}	
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/	
	public long getStatusSeq()
	{
		return mStatusSequence;
	}
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	public String getName()
	{
		return mName;
	}	
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
	private void reloadComment()
	{
		// Closes the host activity, then fetches the friend again; GotoUserProfileCb opens a new
		// CommentActivity with the fresh profile data.
		getActivity().finish();
		mBradera.chatFetchFriend(mId, new GotoUserProfileCb(this, this));	
	}		
	/*
	---------------------------------------------------------------------------------------------------------------------
	*/
static public class FetchStatusCommentCb implements Callback.FetchStatusComment
{
    /**
     * Weak reference so a reply that arrives late does not keep a destroyed fragment reachable;
     * onData returns early once it has been cleared.
     */
    private WeakReference mThisFragmentRef;
    /**
     * Both fields are recomputed on every onData call.
     */
    String comm = "";
    int sumComm = 0;

    public FetchStatusCommentCb(Fragment fragment)
    {
        mThisFragmentRef = new WeakReference(fragment);
    }

    public void onData(List data)
    {
        CommentFragment f;
        f = (CommentFragment) mThisFragmentRef.get();

        if (f == null) {

            Log.d(CommentFragment.TAG, "FetchStatusCommentCb weak Ref is null");
            return;
        }

        // The list is cleared and refilled in place because the adapter holds this same list.
        f.mComment.clear();
        Log.d(CommentFragment.TAG, "get data status comment:" + data.size());
        Iterator iter = data.iterator();
        while(iter.hasNext()){
            Comment m1= (Comment)iter.next();
            // Each row is marked as item type 1 before it reaches the adapter.
            m1.setItemType(1);
        }
        f.mComment.addAll(data);
        f.mAdapter.notifyDataSetChanged();

        if(f.mScrollLastComment){
            // Jumps to the last adapter row only when the getAllData call asked for it.
            f.getListView().setSelection(f.mAdapter.getCount() - 1);
        }

        // Count label: 1 comment gives "1 " plus the singular string, 5 gives "5 " plus the plural
        // one, and 0 hides the label.
        sumComm = f.mComment.size();
        if (sumComm == 1) {
            comm = sumComm + " " + f.getActivity().getString(2131624219);
            f.mTvSumCommStatus.setVisibility(View.VISIBLE);
            f.mTvSumCommStatus.setText(comm);
        } else if (f.mComment.size() > 1) {
            comm = sumComm + " " + f.getActivity().getString(2131624222);
            f.mTvSumCommStatus.setVisibility(View.VISIBLE);
            f.mTvSumCommStatus.setText(comm);
        } else {
            f.mTvSumCommStatus.setVisibility(View.GONE);
        }

        // The first completed load ends first-entry mode, so later resumes check for unread
        // activity instead of scrolling.
        if(f.mbFirstEnter){
            f.mbFirstEnter = false;
        }

    }

    public void onSuccess() {

    }

    public void onError() {

    }


}       
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
    public void clearAllComments()
    { 
    	// Asks the server to remove every comment of this status; the result is handled by
    	// ClearAllCommentsCallback.
    	mBradera.clearAllStatusComment(mId, mStatusSequence, new CommentFragment$ClearAllCommentsCallback(this));
    }
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
    public void deleteComment(String commentOwnerPIN, String commentSeq)
    {  
    	// The comment is identified by its author's PIN and its own sequence, scoped to this
    	// status.
    	mBradera.deleteStatusComment(commentOwnerPIN, commentSeq, mStatusSequence, 
        		new CommentFragment$DeleteCommentCallback(this));
    }
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
    void scrollToBottomHandler()
    {
    	// Does nothing for an empty or missing list; otherwise the posted task needs
    	// mCommentListView, set on the first resume.
    	if((mComment != null) && (mComment.size() > 0))
    	{
	    	mHandler.post(new Runnable() 
			{
				@Override
				public void run()
				{
					mCommentListView.setSelectionFromTop(mComment.size() - 1, mHeightDiffHelper);	
				}
			});
    	}
    }
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
    void resetPendingState()
    {
		Log.d(TAG, "RESET PENDING STATE");
		// Drops the camera or video URI along with the shared pending state.
		mFileUriHelper = null;
		PendingStateUtils.resetPendingState(getActivity());
    }
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
    void setAttachedData(int messageType, String filePath)
    {
    	// Stores the type and path together; attachToBar calls this with (1, "") to clear them
    	// after sending.
    	mCurrentMessageType = messageType;
    	mFilePathToSend = filePath;
    }
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
	@SuppressWarnings("unchecked")
	public void attachToBar(int type, ArrayList selectedList, String id, String name, String status) 
    {
		// With no id given, the comment goes to the status owner; otherwise the given id is used
		// and a User is built with the given name and status.
		String receiverId = null;
    	if(id == null)
    	{
    		new User(mId);
    		receiverId = mId;
    	}
    	else
    	{
    		receiverId = id;
    		User user = new User(receiverId);
    		user.setName(name);
    		user.setStatus(status);
    	} 
    	Log.d(TAG, ">>> attachToBar:"+type+" "+id+" "+name+" "+status);
	 	// Type 1 sends photos and type 2 sends videos; any other type does nothing.
	 	switch(type)
	 	{
	 		case 1:
	 		{
	 			Log.d(TAG, "-- Sending picture(s) started");
	 			// A single photo uses the single-photo callback; several photos go one by one
	 			// through the loop below.
	 			if(selectedList.size() == 1)
				{
	 				final String dataFilePath = ((PictureSend)selectedList.get(0)).getDirectory();
					String caption = ((PictureSend)selectedList.get(0)).getCaption();
					mBottomBar.getmEtMessage().setText("");
					String orig = "";
		            com.bradera.model.Message message = null;

		            // Captions are stripped of extra HTML, and orig stays empty when the caption
		            // is null or empty, so the server gets an empty text.
		            if(caption != null)
		            {
		                if(caption.length() > 0)
		                {
		                    message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
		                    orig = AlbusUtils.removeUnecessaryHtmlTag(caption); //for original message
		                }
		                else
		                	message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(""));
		            }
		            else
		                message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(""));
		            
		            // The Message object is used only for the length check below; the send call
		            // takes orig and the file path.
		            message.setAttacType(2);
		            message.setDataFilePath(dataFilePath);	
		            
		            // A caption that counts as long text shows a toast and stops here, before the
		            // panels close and the pending state resets.
		            if(AlbusUtils.isLongText(message.getText()))
	            	{
	            		AlbusUtils.setToastView(getActivity(), getString(R.string.long_text_info));
	            		return;
	            	}
		            else
		            {
			            mBradera.sendAttachedComment(receiverId, orig, mStatusSequence, "photo", dataFilePath, getActivity(),
			        			new CommentFragment$SendSinglePhotoCallback(this, dataFilePath));
		            }
		            mBottomBar.closeAttachAndEmoPanel();
					// Clears the attachment so the bar's next send is a plain text comment.
					setAttachedData(1, "");//after selecting 1 photo
					resetPendingState();
				}
	 			else
				{
					// Each photo is sent separately with its own callback; a long caption skips
					// only that photo, and the panels close and the state resets on every pass.
					Iterator k = selectedList.iterator();
					while(k.hasNext())
					{
						PictureSend toSend = (PictureSend)k.next();
						final String dataFilePath = toSend.getDirectory();
						String caption = toSend.getCaption();

						String orig = "";
			            com.bradera.model.Message message = null;

						if(caption != null)
						{
							if(caption.length() > 0)
							{
			                    message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
			                    orig = AlbusUtils.removeUnecessaryHtmlTag(caption); //for original message
							}
							else
								message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(""));
						}
						else
							message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(""));
			            
			            message.setAttacType(2);
			            message.setDataFilePath(dataFilePath);		            
			            if(AlbusUtils.isLongText(message.getText()))
		            	{
		            		AlbusUtils.setToastView(getActivity(), getString(R.string.long_text_info));
		            	}
			            else
			            {	
					        mBradera.sendAttachedComment(receiverId, orig, mStatusSequence, "photo", dataFilePath, getActivity(),
				        			new CommentFragment$SendEachPhotoCallback(this, dataFilePath));
			            }
						mBottomBar.closeAttachAndEmoPanel();
						setAttachedData(1, "");//after selecting photo
						resetPendingState();
					}					
				}
	 			break; 
	 		}
	 		// Same flow as photos, but with attachment type 3, the "video" kind and the video
	 		// callbacks.
	 		case 2:
	 		{
				Log.d(TAG, "-- Sending video(s) started");
	 			if(selectedList.size() == 1)
				{
	 				final String dataFilePath = ((PictureSend)selectedList.get(0)).getDirectory();
					String caption = ((PictureSend)selectedList.get(0)).getCaption();
					mBottomBar.getmEtMessage().setText("");
		            String orig = "";
		            com.bradera.model.Message message = null;
		            if(caption != null)
		            {
		                if(caption.length() > 0)
		                {
		                    message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
		                    orig = AlbusUtils.removeUnecessaryHtmlTag(caption); //for original message
		                }
		                else
		                	message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(""));
		            }
		            else
		                message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(""));
		            
		            message.setAttacType(3);
		            message.setDataFilePath(dataFilePath);		            
		            // Unlike the single-photo case, a long caption here does not return, so the
		            // panels still close and the pending state still resets.
		            if(AlbusUtils.isLongText(message.getText()))
	            	{
	            		AlbusUtils.setToastView(getActivity(), getString(R.string.long_text_info));
	            	}
		            else
		            {
			            mBradera.sendAttachedComment(receiverId, orig, mStatusSequence, "video", dataFilePath, getActivity(),
					        	new CommentFragment$SendSingleVideoCallback(this, dataFilePath));
		            }
					mBottomBar.closeAttachAndEmoPanel();
					setAttachedData(1, "");
					resetPendingState();
	 			}
				else
				{
					// Videos in a multi-selection are sent one at a time, just like photos.
					Iterator k = selectedList.iterator();
					while(k.hasNext())
					{
						PictureSend toSend = (PictureSend)k.next();
						final String dataFilePath = toSend.getDirectory();
						String caption = toSend.getCaption();

						String orig = "";
			            com.bradera.model.Message message = null;

						if(caption != null)
						{
							if(caption.length() > 0)
							{
			                    message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
			                    orig = AlbusUtils.removeUnecessaryHtmlTag(caption); //for original message
							}
							else
								message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(""));
						}
						else
							message = new com.bradera.model.Message(AlbusUtils.removeUnecessaryHtmlTag(""));
			            
			            message.setAttacType(3);
			            message.setDataFilePath(dataFilePath);		            
			            if(AlbusUtils.isLongText(message.getText()))
		            	{
		            		AlbusUtils.setToastView(getActivity(), getString(R.string.long_text_info));
		            	}
			            else
			            {			            
				            mBradera.sendAttachedComment(receiverId, orig, mStatusSequence, "video", dataFilePath, getActivity(),
						        	new CommentFragment$SendEachVideoCallback(this, dataFilePath));
			            }
						mBottomBar.closeAttachAndEmoPanel();
						setAttachedData(1, "");
						resetPendingState();
					}
				}
	 			break; 
	 		}
	 	}	   
    }
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
    public void commentClickEvent(Comment comment, int position, boolean owner)
    {    	
    	// The menu's delete option depends on whether the current user owns the status; mId must
    	// not be null here.
    	boolean isStatusOwner = false;
    	if(mId.equals(CatfishService.getUserPIN()))
    		isStatusOwner = true;
    	Log.d(TAG, "status id = " + mId + "owner id = " + CatfishService.getUserPIN());
    	
    	Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("owner", isStatusOwner); 
        bundle.putLong("status_seq", mStatusSequence);
        Log.d(TAG, "status seq fragment = " + mStatusSequence + "status seq data = " + comment.getSequence());
        bundle.putBoolean("like_this", comment.isLikeThisComment());
        bundle.putInt("like_count", comment.getCountCommentLike());
        // 42 is both the dialog id and the type CommentClickedDialog checks in onShowDialog.
        bundle.putInt("dialog", 42);  
        
        // The owner argument becomes the dialog's isMeLikeThis flag, which chooses between the
        // like and unlike labels.
        AlbusDialog.showDialog(42, 
        		new CommentClickedDialog(this, comment, owner), getActivity(), 
        		bundle, ((CommentActivity)getActivity()).getSupportFragmentManager());
    }
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
    public void commentClickLikeCheck(final Comment comment, final int position)
    {    	
    	// Asks for the users who liked this comment, keyed by the "scl:" prefix, the comment's
    	// sequence and its author's id; the callback also gets the row position.
    	mBradera.requestUserLikeList("scl:", comment.getSequence(), comment.getSender().getId(), 
        		new CommentFragment$UserLikeListCallback(this, comment, position));
    }

    /**
     * Static, so every instance shares one Handler, bound to the looper of the thread that loads
     * the class.
     */
    static Handler mHandler = new Handler();

    /*
		---------------------------------------------------------------------------------------------------------------------
    */
static class CommentClickedDialog implements AlbusDialogInterface {
    /**
     * Holds the tapped comment and the like flag the menu is built from; the fragment is held
     * strongly for its string lookups.
     */
    Comment mComment = null;
    private boolean mIsMeLikeThis = false;
    final CommentFragment fragment;

    public CommentClickedDialog(CommentFragment fragment, Comment comment, boolean isMeLikeThis) {
        this.fragment = fragment;
        this.mComment = comment;
        this.mIsMeLikeThis = isMeLikeThis;
    }

    @Override
    public void onShowDialog(int dialogType, DialogFragment dialog, View v, Bundle bundle) {
        Log.d(CommentFragment.TAG, "onShowDialog: " + dialogType);
        // Only dialog 42 is configured; other ids leave the view untouched.
        if (dialogType == 42) {
            boolean isEmpty = false;
            String pin = this.mComment.getSender().getId();
            long seq = this.mComment.getSequence();
            TextView like_count = (TextView) v.findViewById(R.id.dlg_likes);
            TextView like = (TextView) v.findViewById(R.id.dlg_like);
            TextView quote_this = (TextView) v.findViewById(R.id.dlg_quote_this);
            TextView copy = (TextView) v.findViewById(R.id.dlg_copy);
            TextView dlg_delete = (TextView) v.findViewById(R.id.dlg_delete);
            TextView dlg_show_liker = (TextView) v.findViewById(R.id.dlg_show_liker);
            copy.setText(R.string.dlg_copy);
            like_count.setText(R.string.dlg_likes_count);
            dlg_delete.setText(R.string.dlg_delete);
            dlg_show_liker.setText(R.string.dlg_show_liker);
            like.setText(R.string.broadcast_like);
            quote_this.setText(R.string.dlg_quote);
            // 0 and 8 are View.VISIBLE and View.GONE: like, quote and copy start visible, and the
            // checks below may hide them.
            like.setVisibility(0);
            quote_this.setVisibility(0);
            copy.setVisibility(0);
            // The chooser's title and its two rows, which other cases fill, stay out of this menu.
            v.findViewById(R.id.tv_name_058e).setVisibility(8);
            v.findViewById(R.id.tv_chooser1).setVisibility(8);
            v.findViewById(R.id.tv_chooser2).setVisibility(8);
            // The stored type is used as an ordinal into CatfishRESTAPI.MessageType.values(), so
            // it must lie within that enum's range.
            int type = this.mComment.getMessageType();
            String err_string = this.mComment.getStatusComment();
            // A comment with no text cannot be copied or quoted; the switch below can change this
            // per type.
            if (err_string.isEmpty())
                isEmpty = true;
            Log.d(CommentFragment.TAG, "Delivery:"+this.mComment.getDeliveryStatus());
            switch (CatfishRESTAPI.MessageType.values()[type]) {
                case BCASTIMAGESTATUS:
                    // Image comments keep copy and quote only when their delivery status is
                    // broadcast received or broadcast sent.
                    if(mComment.getDeliveryStatus() != CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal() && mComment.getDeliveryStatus() != CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal())
                        isEmpty = true;
                    break;
                case PROMOTECONTACT:
                case BCASTVOICESTATUS:
                case BCASTVIDEOSTATUS:
                    // Promote-contact, voice and video comments never offer copy or quote.
                    isEmpty = true;
                    break;
                case SHARE_SLINK_AT_COMMENT:
                    // A shared link keeps copy and quote only when its JSON holds a non-null
                    // "slink" and a non-empty "message"; otherwise both are hidden.
                    if (!(Utils.getSlinkFromJson(err_string, "slink") == null || Utils.getSlinkFromJson(err_string, "message").isEmpty())) {
                        break;
                    }
                    isEmpty = true;
                    break;
                case STIKER_MESSAGE_STATUS:
                    // Stickers hide copy and quote directly, whatever the text check found.
                    quote_this.setVisibility(8);
                    copy.setVisibility(8);
                    break;
                case LONGSTATUSCOMMENT:
                    quote_this.setVisibility(8);
                    // the text of a long comment is fetched separately, so copying stays available
                    isEmpty = false;
                    break;
            }
            if (isEmpty) {
                copy.setVisibility(8);
                quote_this.setVisibility(8);
            }
            // Delete appears for the status owner (from the bundle) or for the comment's own
            // author.
            if (bundle.getBoolean("owner") || pin.equals(CatfishService.getUserPIN())) {
                dlg_delete.setVisibility(0);
            } else {
                dlg_delete.setVisibility(8);
            }
            like.setText(this.mIsMeLikeThis ? this.fragment.getActivity().getString(R.string.broadcast_unlike) : this.fragment.getActivity().getString(R.string.broadcast_like));
            // The liker list appears only when the comment has at least one like.
            if (bundle.getInt("like_count") > 0) {
                dlg_show_liker.setVisibility(0);
            } else {
                dlg_show_liker.setVisibility(8);
            }
            // Each click handler gets the dialog plus the type, text, author PIN or sequence it
            // acts on.
            copy.setOnClickListener(new CommentFragment$CommentClickedDialog$CopyClick(this, dialog, type, err_string));
            dlg_delete.setOnClickListener(new CommentFragment$CommentClickedDialog$DeleteClick(this, dialog, pin, seq));
            like.setOnClickListener(new CommentFragment$CommentClickedDialog$LikeClick(this, dialog, pin, seq));
            dlg_show_liker.setOnClickListener(new CommentFragment$CommentClickedDialog$ShowLikerClick(this, dialog, seq));
            quote_this.setOnClickListener(new CommentFragment$CommentClickedDialog$QuoteClick(this, dialog, type));
        }
    }

    @Override
    public void onCreateDialog(int dialog, DialogFragment dialogFragment, View view, Bundle bundle, Context context) {
    }

    @Override
    public void onDismissDialog(int dialog, DialogFragment dialogFragment, View view, Bundle bundle) {
    }

    @Override
    public void onCancelDialog(int dialog, DialogInterface dialogInterface, Context context) {
    }
}    
    /*
		---------------------------------------------------------------------------------------------------------------------
    */
static class CheckCommentUnreadCb implements Callback.FetchFriendCallback {
    /**
     * Keeps both a direct reference and a weak one; onData reads the weak one first and returns
     * when it has been cleared.
     */
    final CommentFragment outerFragment;
    private WeakReference mThisFragmentRef;

    public CheckCommentUnreadCb(CommentFragment outerFragment, CommentFragment fragment) {
        this.outerFragment = outerFragment;
        this.mThisFragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onData(User user, String PIN) {
        CommentFragment fragment = (CommentFragment) this.mThisFragmentRef.get();
        if (fragment == null) {
            return;
        }
        else {
            if (null != user) {
                // Reloads comments and scrolls to the end only when the fetched user reports
                // activity; a null user does nothing.
                boolean act =  user.isUserHasActivity();
                Log.d(CommentFragment.TAG, "~~~CheckCommentUnreadCb:"+act);
                if (act)
                    outerFragment.getAllData(true);
            }
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
    /*
		---------------------------------------------------------------------------------------------------------------------
    */
static class GotoUserProfileCb implements Callback.FetchFriendCallback
{
    /**
     * Weak reference so the reply does not keep the fragment reachable after reloadComment has
     * finished its activity.
     */
    private WeakReference mThisFragRef;
    final CommentFragment commentFragment;

    public GotoUserProfileCb(CommentFragment fragment, CommentFragment f)
    {
        super();
        commentFragment = fragment;
        mThisFragRef = new WeakReference(f);
    }

    public void onData(User user, String data)
    {
        CommentFragment f;
        f = (CommentFragment) mThisFragRef.get();

        if (f == null) {
            return;
        }

        if(user != null) {

            Log.d(CommentFragment.TAG, "FRIEND: " + data);
            // Rebuilds the comment screen from the freshly fetched user, carrying over name,
            // status, date, id, status sequence and like data.
            Intent i = new Intent(f.getActivity(), CommentActivity.class);

            i.putExtra("page", AlbusModelObject.PAGE_COMMENT);
            i.putExtra("name", user.getName()); //poster name
            i.putExtra("status", user.getStatus());
            i.putExtra("date", user.getStatusdate());
            i.putExtra("id", user.getId());
            i.putExtra("status_seq", user.getStatusSequence());
            i.putExtra("status_like", user.getStatusLike());
            i.putExtra("me_like_status", user.isMeLikeThisStatus());
            i.putExtra("identity", 11);

            // NEW_TASK together with CLEAR_TOP removes any activities above an existing
            // CommentActivity before it is shown again.
            f.getActivity().startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }

    public void onSuccess() {

    }

    public void onError() {
        Log.e(CommentFragment.TAG, "Fail Go to user profile");

    }


}
    /*
		---------------------------------------------------------------------------------------------------------------------
    */
    public void goToProfile(String id)
	{    	
    	// The current user's own id opens their profile screen; any other id is looked up among
    	// friends.
    	if(id.equals(CatfishService.getUserPIN()))
    	{
			Intent viewProfile = new Intent(getActivity(), ProfileActivity.class);
			startActivity(viewProfile);	
		}
    	else
		{
    		// Assumes the friend is known; the log line just below already dereferences the
    		// result.
    		User user = Bradera.matchFriendData(id);
    		Log.d(TAG, "goToProfile:"+user.getName()+","+user.getStatusSequence()+","+user.getStatusdate());		
    		Intent viewProfile = new Intent(getActivity(), ProfileFriendActivity.class);
			viewProfile.putExtra("id", user.getId());
			viewProfile.putExtra("name", user.getName());
			viewProfile.putExtra("status_seq", user.getStatusSequence());
			viewProfile.putExtra("status_like", user.getStatusLike());
			viewProfile.putExtra("me_like_status", user.isMeLikeThisStatus());
			startActivity(viewProfile);			
		}
	}
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/
	private void updateProfile()
	{
		// Name and status are shown with smiley images in place of their text codes.
		mTvName.setText(SmiledText.getSmiledText(getActivity(), mName, mTvName));
		mTvStatus.setText(SmiledText.getSmiledText(getActivity(), mStatus, mTvStatus));
		// Links in the status become clickable, with user-name mentions included via USERNAME_AT.
		CFLinkify.addLinks(mTvStatus, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
		// Own status uses the stored profile photo; a friend's uses that friend's stored photo.
		if(mId.equals(CatfishService.getUserPIN()))
			mRivIcon.setImageBitmap(CatfishPhotoStorage.getUserProfilePhotoBitmap(getActivity()));
		else
			mRivIcon.setImageBitmap(CatfishPhotoStorage.getFriendProfilePhotoBitmap(getActivity(), mId));
		// The displayed time is derived from the status sequence.
		mTvDate.setText(AlbusUtils.getLastTimeActivities(mStatusSequence, getActivity()));
		if(mIsMeLikeStatus == 1)
			mIbLike.setImageResource(R.drawable.heart_red);
		else
			mIbLike.setImageResource(R.drawable.heart_gray_like);		
		// Runs last so the like label matches the like count from the arguments.
		setShowliked();
	}	
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/
    @Override
    public boolean onSignalEvent(Signal signal) 
    {
    	Log.d(TAG, "onSignalEvent: "+signal);  
    	// A status-comment signal reloads the list and jumps to the last comment; every other
    	// signal is ignored.
    	if(signal == Signal.STATUS_COMMENT_MESSAGE)
    		getAllData(true);	
        return true;  	
    }  
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/ 
    @Override
	public boolean onSignalEventNewMessage(Signal signal, User sender, int type, String convId) 
    {
    	Log.d(TAG, "onSignalEventNewMessage: " + signal + ", "+ type + ", " +convId);
    	if(signal == Signal.CHAT_MESSAGE)
    	{
    		 // A chat message whose conversation id equals the status owner's id triggers a
    		 // reload.
    		 if((convId != null) && convId.equals(mId))
    		 {
    			 Log.d(TAG, "Recipient match friend ID");
    			 getAllData(true);
    		 }
    		 else    		 
    			 Log.d(TAG, "Recipient NOT match friend ID");    		 
    	}
    	// When the owner edits their profile, the user sees a toast and the screen is rebuilt
    	// through reloadComment; sender must not be null for this signal.
    	if(signal == Signal.FRIEND_PROFILE_UPDATE)
    	{
    		Log.d(TAG, "Friend Profile Updated:"+sender.getId()+" "+sender.getName());  
    		if(sender.getId().equals(mId))
    		{
    			AlbusUtils.setToastView(getActivity(), getString(R.string.toast_update_profile_friend_info));
    			reloadComment();
    		}
    	}
    	return true;
    }
    /*
		---------------------------------------------------------------------------------------------------------------------
	*/
    @Override
    public boolean onSignalEventNewMessageOfficial(Signal signal, User sender,
    		int type, String convId)
    {
        // Official-account messages are ignored.
        return false;
    }
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/	
    @Override
	public boolean onSignalUpdateProgress(Signal signal, String messageID, int progressValue, int packetState) 
	{  
        Log.d(TAG, "progresss<String, int> : "+messageID + ", progresss : "+progressValue + ", state " +packetState);
        // Updates one message's progress and packet state, then redraws the rows.
        mAdapter.setUpdateProgress(messageID, progressValue, packetState);
        mAdapter.notifyDataSetChanged();
        return false;
	}      			
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/
    @Override
	public boolean onSignalUpdateProgress(Signal signal, Map progresss, Map pktStates) {
    	Log.d(TAG, "onSignalUpdateProgress<map>");
    	// Bulk form: maps of progress and packet state are handed to the adapter in one call.
    	mAdapter.setProgress(progresss, pktStates);
		mAdapter.notifyDataSetChanged();
        return false;
	}
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/
	public void selectAttachedPhotoByCamera()
	{
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// "output" is the camera intent's output extra; the request-4 result reads mFileUriHelper
		// and returns early if it is null.
		intent.putExtra("output", mFileUriHelper);
		startActivityForResult(intent, 4);
	}
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/
	public void selectAttachedPhotoByFile()
	{
		Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
		try
		{
			// The catch covers devices with no app that can pick an image.
			startActivityForResult(intent, 5);
		}
		catch(ActivityNotFoundException e)
		{
			AlbusUtils.setToastView(getActivity(), getString(2131624459));
		}
	}
	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
	void setShowliked()
	{
		String chatText = "";
		// 1 like gives "1 " plus feed_my_like, 3 likes give "3 " plus feed_other_like, and 0 or
		// less hides the label.
		if(mStatusLike == 1)
	    	chatText = mStatusLike+" "+getActivity().getString(R.string.feed_my_like);		    	
		else if(mStatusLike > 1)
	    	chatText = mStatusLike+" "+getActivity().getString(R.string.feed_other_like);
		else
	    	mTvSumLike.setVisibility(View.GONE);
		
		// Only a non-empty text shows the label, so the hidden case above stays hidden.
		if(chatText.compareTo("") != 0)
		{
			mTvSumLike.setVisibility(View.VISIBLE);
			mTvSumLike.setText(chatText);		    	
		}	    
	}

	/*
		---------------------------------------------------------------------------------------------------------------------
	*/    
    public void  setLikeStatusComment(boolean islike, String userPIN, long sequence)
    {  
    	// userPIN fills two argument slots; the status sequence comes from this fragment and
    	// sequence names the comment.
    	mBradera.setlikeStatusComment(islike, userPIN, mStatusSequence, sequence, userPIN, 
    			new CommentFragment$SetLikeStatusCommentCallback(this));
    }

static class VideoClickedDialog implements AlbusDialogInterface
{
    final CommentFragment commentFragment;

    VideoClickedDialog(CommentFragment fragment)
    {
        commentFragment = fragment;
    }

    @Override
    public void onShowDialog(int dialogId, DialogFragment dialog, View v,
                             Bundle aBundle) {

        Log.d(CommentFragment.TAG, "onShowDialog: "+dialogId);

        // Dialog 37 registers the attach-item handler and dialog 52 the group-conversation
        // resolution chooser.
        switch(dialogId){

            case 37:

                AlbusDialog.setOnAttachItemClicked(new CommentFragment$VideoClickedDialog$AttachVideoItemClick(this));

                break;
            case 52:

                AlbusDialog.setOnChooserVideoResolutionClicked(new CommentFragment$VideoClickedDialog$GroupConvResolutionChooser(this));

                break;

        }

    }

    @Override
    public void onCreateDialog(int dialogId, DialogFragment dialog, View v,
                               Bundle aBundle, Context context) {
        Log.d(CommentFragment.TAG, "onCreateDialog: "+dialogId);

        // Same layout-direction rule as the fragment's own views, applied to the dialog view.
        if (Utils.hasKitKat()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        switch(dialogId){
            // For dialog 52, creating the dialog registers the comment resolution chooser, while
            // showing it registers the group-conversation chooser.
            case 52:

                AlbusDialog.setOnChooserVideoResolutionClicked(new CommentFragment$VideoClickedDialog$CommentResolutionChooser(this));

                break;

        }
    }

    @Override
    public void onCancelDialog(int dialogId, DialogInterface dialog,
                               Context context) {
    }

    @Override
    public void onDismissDialog(int dialogId, DialogFragment dialog, View v,
                                Bundle aBundle) {
    }

}}
