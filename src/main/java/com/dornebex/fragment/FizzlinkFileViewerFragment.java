/*
 * Shows the details of one shared link file, namely its name, size, date, sender, caption and
 * thumbnail, and lets the user download, open, share or delete it. newInstance copies the link,
 * sender id, topic key, sequence and timestamp from a Bundle. When the Bradera helper calls
 * onBraderaStarted, the fragment asks for cached details; if there are none, it fetches them
 * behind a loading dialog with a 20-second timeout. Either source fills the shared fields and
 * calls setFizzlinkData, which picks a layout from the file extension and from whether a complete
 * local copy exists. Download progress arrives through the progress callbacks, keyed by the
 * message sequence as a decimal string; any status other than 0 or 1 hides the progress UI and
 * re-fetches the details.
 */
package com.dornebex.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.share.SaveFizzlink;
import com.dornebex.share.ShareExternal;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatItemStreamView;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.MusicPlayerView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.NotifDownload;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderFizzlink;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;
import com.dornebex.media.ThumbnailLoader;

/**
 * Fragment for showing metadata and other information about fizzlink (slink)
 * such as title, size, description and date.
 */
public class FizzlinkFileViewerFragment extends Fragment implements IBradera.IBraderaUploadDownloadProgress{

	private static final String TAG 		= "FizzlinkFileViewerFragment";
	/**
	 * Used as the room when the host intent has no "room" extra, and always sent as the room to
	 * the image viewer.
	 */
	private static final String ROOM_NAME	= "Fizzlink Detail";

	/**
	 * Codes returned by getDataType; setFizzlinkData and FizzlinkThumbClick branch on them, and
	 * any unmapped extension yields DATATYPE_UNKNOWN.
	 */
	private static final int DATATYPE_UNKNOWN	= 0;
	private static final int DATATYPE_AUDIO 	= 1;
	private static final int DATATYPE_IMAGE		= 2;
	private static final int DATATYPE_VIDEO		= 3;
	private static final int DATATYPE_DATA		= 4;
	private static final int DATATYPE_TEXT		= 5;
	/**
	 * Result of the last complete-copy check, set in onCreate, setFizzlinkData and setStreamParam,
	 * and passed to the share dialog as "is_fizzlink_file_exist".
	 */
	private boolean mIsFileExist = false;

	/**
	 * Keys include the leading dot and are lower case, and the lookup is exact, so an extension
	 * given in any other form falls back to DATATYPE_UNKNOWN.
	 */
	private static final HashMap LocalDataTypeMap = new HashMap();
	/* init extension to data type map */
	static {
		LocalDataTypeMap.put(".jpg",	DATATYPE_IMAGE);
		LocalDataTypeMap.put(".jpeg",	DATATYPE_IMAGE);
		LocalDataTypeMap.put(".png",	DATATYPE_IMAGE);
		LocalDataTypeMap.put(".tiff",	DATATYPE_IMAGE);
		LocalDataTypeMap.put(".gif",	DATATYPE_IMAGE);
		LocalDataTypeMap.put(".webp",	DATATYPE_IMAGE);
		LocalDataTypeMap.put(".bmp",	DATATYPE_IMAGE);
		LocalDataTypeMap.put(".svg",	DATATYPE_IMAGE);
		
		LocalDataTypeMap.put(".3ga",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".mp3",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".mp2",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".ogg",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".amr",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".m4a",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".aac",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".flac",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".wav",	DATATYPE_AUDIO);
		LocalDataTypeMap.put(".wma",	DATATYPE_AUDIO);
		
		LocalDataTypeMap.put(".3gp",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".3gpp",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".3gpp2",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".mp4",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".m4v",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".mkv",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".mpg",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".mpeg",	DATATYPE_VIDEO);	
		LocalDataTypeMap.put(".wmv",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".flv",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".ogv",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".avi",	DATATYPE_VIDEO);
		LocalDataTypeMap.put(".webm",	DATATYPE_VIDEO);
		
		LocalDataTypeMap.put(".apk",	DATATYPE_DATA);
		LocalDataTypeMap.put(".stacktrace", DATATYPE_DATA);		
	}
	/**
	 * Identifies this message in the progress maps, whose keys are its decimal string, for example
	 * 42 becomes "42".
	 */
	long 		mSequence;
	/**
	 * Starts empty, which isFileExist reports as missing because an empty path is not a regular
	 * file; replaced by the cached or fetched path.
	 */
	String 		mFilepath 	= "";
	String 		mFileName;
	String 		mDescription;
	long   		mFileSize;
	/**
	 * Zero means no date is known yet; it can later be replaced by a positive "objsequencethumb"
	 * value from the description JSON.
	 */
	long 		mTimestamp 	= 0;
	String 		mSenderName;
	String 		mSenderPin;
	Dialog	 	mDialog;
	String 		mLink 	= "";
	Bradera 		mBradera;
	/**
	 * The pending loading-dialog timeout, or null when none is posted; getFizzlinkInfo removes it
	 * before posting a new one and after data arrives.
	 */
	Runnable mRunnable 	= null;
	/**
	 * Static, so one handler serves every instance, and each timeout is removed through its own
	 * Runnable reference.
	 */
	static Handler mHandler = new Handler();

	private Fizzlink mFizzlink;
	private TextView mTvTitle, mTvSize, mTvDate, mTvOwner, mTvCaption, mTvNoFile;
	private TextView mTvDlTitle;
	private ImageView mIvIcon;
	ChatItemStreamView mVideoStream;
	private CircleImageView mRivPP;
	private RelativeLayout mRlDownload;
	private UserPhotoLoader mPhotoLoader;
	private LinearLayout mLlProgress;
	private View mShadow;
	private LinearLayout mLlPlayBtn;
	LinearLayout mLlDownload;
	TextView mTvDlProgress;
	private ImageButton mIbDlCancel;
	ProgressBar mPbDownload;
	RelativeLayout mDownloadContainer, mRlDownloadProgress;
	boolean mIsCancel = false;
	private FizzlinkFileViewerFragment.LocalImageLoader mLocalImageLoader;

	/**
	 * Copy of the last download map (sequence string to percent) received when Bradera started;
	 * setFizzlinkData checks it to leave an in-progress stream view untouched.
	 */
	Map mProgressMap = new HashMap();
	private String mTopicKey;
	private MusicPlayerView mMpvPlayer;

	/**
	 * Copies the launch values straight into fields; missing long keys read as 0 and missing
	 * strings as null, and a zero timestamp leaves the date blank until the details arrive.
	 */
	public static FizzlinkFileViewerFragment newInstance(Bundle args) {
		FizzlinkFileViewerFragment fragment = new FizzlinkFileViewerFragment();
		fragment.mTimestamp = args.getLong("timestamp");
		fragment.mLink = args.getString("slink");
		fragment.mSenderPin = args.getString("id");
		fragment.mTopicKey = args.getString("topic_key");
		fragment.mSequence = args.getLong("sequence");
		Log.d(TAG, "sequence:"+fragment.mSequence);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This fragment is the listener for Bradera, which is started in onResume, finished in
		// onStop and destroyed in onDestroy.
		mBradera = new Bradera(getActivity(), this, new SignalBinderFizzlink());
		mLocalImageLoader = new FizzlinkFileViewerFragment.LocalImageLoader(getActivity());
		// mFilepath is still empty here, so this gives false until the details load and
		// setFizzlinkData checks again.
		mIsFileExist = isFileExist(mFilepath);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_share_fizzlink, container ,false);

		// View.setLayoutDirection needs API 17; KitKat and later follow the locale, API 17 and 18
		// are forced left-to-right, and older versions keep the default.
		if(Utils.hasKitKat()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		else if(Utils.hasJellyBeanMR1()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		
		mIvIcon 			= (ImageView) view.findViewById(R.id.icon);
		mVideoStream 		= (ChatItemStreamView) view.findViewById(R.id.stream);
		mTvTitle 			= (TextView) view.findViewById(R.id.fragment_share_fizzlink_tv_title);
		mTvSize 			= (TextView) view.findViewById(R.id.fragment_share_fizzlink_file_size_tv);
		mTvDate 			= (TextView) view.findViewById(R.id.fragment_share_fizzlink_tv_date);
		mRlDownload 		= (RelativeLayout) view.findViewById(R.id.rl_download);
		mTvDlTitle 			= (TextView) view.findViewById(R.id.tv_download_title); 
		mTvOwner 			= (TextView) view.findViewById(R.id.tv_owner_name);
		mTvCaption 			= (TextView) view.findViewById(R.id.tv_caption);
		mRivPP 				= (CircleImageView) view.findViewById(R.id.fragment_share_fizzlink_rl_pp);
		mShadow				= view.findViewById(R.id.shadow);
		mLlProgress 		= (LinearLayout) view.findViewById(R.id.ll_progress);
		mDownloadContainer 	= (RelativeLayout) view.findViewById(R.id.download_file_container);
		mPbDownload 		= (ProgressBar)view.findViewById(R.id.progress_bar_download_status);
		mTvDlProgress 		= (TextView) view.findViewById(R.id.tv_download_status);
		mIbDlCancel 		= (ImageButton) view.findViewById(R.id.ib_download_file_cancel);
		mLlDownload 		= (LinearLayout) view.findViewById(R.id.ll_download);
		mTvNoFile 			= (TextView) view.findViewById(R.id.fragment_share_fizzlink_file_exist_tv);
		mRlDownloadProgress = (RelativeLayout) view.findViewById(R.id.rl_downloading_progress);
		mMpvPlayer 			= (MusicPlayerView) view.findViewById(R.id.musicplayer);

		// A zero timestamp is not formatted, so the date stays blank until setFizzlinkData writes
		// it.
		if(this.mTimestamp != 0)
			mTvDate.setText(Utils.getTimeAndDate(this.mTimestamp));

		Log.d(TAG, "senderpin:" + mSenderPin);
		
		// Hides the download row and shows the progress container with a waiting message;
		// changeProgress replaces that text once the first percent arrives.
		mLlDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDownloadContainer.setVisibility(View.VISIBLE);
				mLlDownload.setVisibility(View.GONE);
				mTvDlProgress.setText(getActivity().getString(R.string.waiting_on_other_download));
				downloadFizzlink();

			}
		});
		// The second download target shows the progress container but leaves its own visibility
		// unchanged.
		mRlDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDownloadContainer.setVisibility(View.VISIBLE);
				downloadFizzlink();
			}
		});
		
		// Tapping the progress row hides it, releases the lock key built from "download:" plus the
		// link, and restores the stream view's download container state.
		mRlDownloadProgress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDownloadContainer.setVisibility(View.GONE);
				ObjectLockManager.releaseLockKey("download:" + mLink);
				mIsCancel = true;
				mVideoStream.showDownloadContainer(false);
				
			}
		});

		// The stream view's own download button reaches the same downloadFizzlink as the rows
		// above and then hides that button.
		mVideoStream.setDownloadVideoListener(new ChatItemStreamView.DownloadVideo() {

			@Override
			public void onDownloadVideo() {
				downloadFizzlink();
				mDownloadContainer.setVisibility(View.VISIBLE);
				mVideoStream.hideBtnDownload();

			}
		});

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		
		mBradera.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		mBradera.destroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		mBradera.start();
	}
	/**
	 * Must be called before setFizzlinkData runs, because that method dereferences mPhotoLoader
	 * without a null check.
	 */
	public void setPhotoLoader(UserPhotoLoader photoLoader){
		mPhotoLoader = photoLoader;
	}
	
	@Override
	public boolean onSignalEvent(Signal s) {
		return false;
	}
	@Override
	public void onBraderaStarted() 
	{
		
		Log.d(TAG, "slink:"+mLink);
		// Details are requested first, then the current progress maps, so an ongoing download for
		// this message can be shown on entry.
		this.getFizzlinkChace();
		mBradera.requestProgressUploadDownload(new Callback.ProgressUploadDownload() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onError() {
				
			}
			
			@Override
			public boolean onUpdateProgressDownloadNUpload(String sequence, int progress, int stat) {
				Log.d(TAG, "onHasProgressUploadDownNUpload int");
				return false;
			}
			
			// Acts only when this message's sequence has an entry; for example, a download map
			// {"42": 37} with mSequence 42 stores the map and shows 37%. The value is cast to
			// Integer.
			@Override
			public boolean onHasProgressUploadDownNUpload(Map download, Map upload) {
				Log.d(TAG,"hasil map : "+mSequence + " " + download.entrySet().toString());
				if(download.containsKey(""+mSequence)){
					mProgressMap.clear();
					mProgressMap.putAll(download);
					int p = (Integer) download.get(""+mSequence);
					Log.d(TAG, "Ada : "+mSequence + " " + p);
					changeProgress(p);
				}
				return false;
			}
		});
	}
	@Override
	public void onBraderaStopped() {
		
	}
	@Override
	public void onRegisterProgress() {
		
	}
	/**
	 * The listener-level progress callback only logs; the callback passed in onBraderaStarted does
	 * the work.
	 */
	@Override
	public boolean onHasProgressUploadDownNUpload(Map download, Map upload) {
		Log.d(TAG, "progress:");
		return false;
	}
	/**
	 * check if path points to a file that is at least as large as the fizzlink data
	 */
	final boolean isFileExist(String path){
		Log.d(TAG, "path:"+path);
		if(path==null)return false;
		File f = new File(path);
		Log.d(TAG, "path:"+f.getAbsolutePath()+" isexist:"+f.exists() + " length:"+f.length()+"-"+mFileSize);
		if(f.isFile()&&f.exists()&&f.length()>=mFileSize){
			Log.d(TAG, "isfileexist:true");
			return true;
		}
		else {
			Log.d(TAG, "isfileexist:false");
			return false;
		}

	}

	private void changeButtonDownload() {
		if(isFileExist(mFilepath)) {
			mRlDownload.setVisibility(View.GONE);
			mTvDlTitle.setText(getActivity().getResources().getString(2131624870));
		} else {
			mRlDownload.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns DATATYPE_UNKNOWN for a null or empty path, a null extension or an extension missing
	 * from the map; otherwise it returns the mapped code, for example ".mp4" gives DATATYPE_VIDEO.
	 */
	final int getDataType(String path) {
		Log.d(TAG, "path:"+path);
		int type = DATATYPE_UNKNOWN;
		if(path == null || path.equals("")) {
			type = DATATYPE_UNKNOWN;
		} else {
			Log.d(TAG, "path:"+path);
			String extension = Utils.getExtension(path);
			if(extension == null) {
				Log.d(TAG, "extension: NULL, type:"+type);
				return type;
			}
			if(LocalDataTypeMap.containsKey(extension))
				type = (Integer) LocalDataTypeMap.get(extension);
			Log.d(TAG, "extension:"+extension+", type:"+type);
		}
		return type;
	}
	
	/**
	 * Needs the views from onCreateView and a photo loader. It fills the text fields, loads the
	 * sender photo, lays out the file area for the data type, then loads or requests a thumbnail.
	 */
	final void setFizzlinkData(){

		mTvTitle.setText(mFileName);
		mTvSize.setText(Utils.getFileSize(mFileSize));
		mTvDate.setText(Utils.getTimeAndDate(mTimestamp));
		if(mSenderName != null) 	mTvOwner.setText(mSenderName);
		if(mDescription != null) {
			// The caption gets smiley spans first and clickable link spans second; the flags are
			// combined with bitwise OR.
			mTvCaption.setText(SmiledText.getSmiledText(getActivity(), mDescription, mTvCaption));
			CFLinkify.addLinks(mTvCaption, 
					CFLinkify.NIC | 
					7 | 
					CFLinkify.USERNAME_AT );
		}
		User user = new User();
		if(mSenderPin != null)
			user.setId(mSenderPin);
		// The user's own file shows their own photo; for anyone else, the host activity hides its
		// delete menu, so the host must be a FizzlinkFileViewerActivity.
		if(mSenderPin != null && mSenderPin.equals(CatfishService.getUserPIN()))
			 mPhotoLoader.loadUserPhoto(user, mRivPP);
		else {
			((FizzlinkFileViewerActivity) getActivity()).hideMenuDelete();
			mPhotoLoader.loadFriendPhoto(user, mRivPP);
		}

		boolean isExist = false;

		// The local-copy check also updates mIsFileExist, which the share dialog later reads.
		if(this.isFileExist(mFilepath)){
			isExist = true;
			mIsFileExist = true;
			mRlDownload.setVisibility(View.GONE);
		} else {
			mIsFileExist = false;
			isExist = false;
		}
		// Stays true for image, audio and video; only those go on to load a thumbnail after the
		// switch.
		boolean isNeedThumb = true;
		switch(getDataType(this.mFilepath)) {
		case DATATYPE_IMAGE:
			mIvIcon.setVisibility(View.VISIBLE);
			if(isExist){
				mIvIcon.setOnClickListener(new FizzlinkThumbClick());
				mLocalImageLoader.loadImage(mFilepath, mIvIcon);
				mTvNoFile.setVisibility(View.GONE);
			}else{
				mLlDownload.setVisibility(View.VISIBLE);
				mIvIcon.setOnClickListener(null);
				mIvIcon.setImageResource(AlbusUtils.getIconFileThumb(mFilepath));
			}
			break;
		case DATATYPE_AUDIO:
			// When a download for this sequence is in progress, the stream view is only made
			// visible, so its download state is not reset by setStreamParam.
			if(!mProgressMap.containsKey(""+mSequence))
				setStreamParam(mFileName, mFilepath, mSenderName, mDescription);
			else mVideoStream.setVisibility(View.VISIBLE);
			break;
		case DATATYPE_VIDEO:
			if(!mProgressMap.containsKey(""+mSequence))
				setStreamParam(mFileName, mFilepath, mSenderName, mDescription);
			else mVideoStream.setVisibility(View.VISIBLE);
			break;
		// Data files always show a generic type icon, and the icon opens the file only when a
		// complete copy exists.
		case DATATYPE_DATA:
			mIvIcon.setVisibility(View.VISIBLE);
			if(isExist){
				mIvIcon.setOnClickListener(new FizzlinkThumbClick());
				mTvNoFile.setVisibility(View.GONE);
			}else{
				mLlDownload.setVisibility(View.VISIBLE);
			}
			mIvIcon.setImageResource(AlbusUtils.getIconFileThumb(mFilepath));
			isNeedThumb = false;
			break;
		// Unknown types explain themselves in the no-file text: an unknown-format message when the
		// file exists, a not-downloaded message otherwise.
		case DATATYPE_UNKNOWN:
			mIvIcon.setVisibility(View.VISIBLE);
			mIvIcon.setImageResource(AlbusUtils.getIconFileThumb(mFilepath));
			if(isExist){
				mTvNoFile.setText(getActivity().getString(R.string.unknown_format));
				mIvIcon.setOnClickListener(new FizzlinkThumbClick());
			}else{
				mLlDownload.setVisibility(View.VISIBLE);
				mTvNoFile.setText(getActivity().getString(R.string.not_downloaded));
			}
			isNeedThumb = false;
			break;
		default:
			isNeedThumb = false;
			break;
		}
		

		// The thumbnail is looked up by link. An image without a local copy shows the cached
		// thumbnail or requests one; audio and video pass it to the stream view or request it;
		// other types return.
		File filefizz = CatfishPhotoStorage.getThumbStream(getActivity(), mLink);
		if(getDataType(mFilepath) == DATATYPE_IMAGE && !isExist){
			if(filefizz!=null&&filefizz.exists())
				mLocalImageLoader.loadImage(filefizz.getAbsolutePath(), mIvIcon);
			else {
				Log.d(TAG, ">> get Stream Picture Thumbnail");
				getStream();
			}

		}else{		
			if(isNeedThumb) {
				if(filefizz!=null&&filefizz.exists()){
					Log.d(TAG, "filefizz not null:"+filefizz.getAbsolutePath());
					mVideoStream.setThumbnail(filefizz.getAbsolutePath());
				
				}
				else {
					Log.d(TAG, ">> get Stream Video/Audio Thumbnail");
					getStream();
				}
			} else {

				return;

			}
		}
	}

	/**
	 * The sequence and room come from the host activity's intent, not from mSequence; a missing
	 * room becomes ROOM_NAME. A complete local copy is played from its path; otherwise the view
	 * streams by link and is marked as not downloaded.
	 */
	private void setStreamParam(String title, String filepath, String senderName, String description) {
		
		mVideoStream.setVisibility(View.VISIBLE);
		long seq = getActivity().getIntent().getLongExtra("sequence", 0);
		String sRoom = getActivity().getIntent().getStringExtra("room");
		if(sRoom==null)sRoom=ROOM_NAME;
		File f = new File("/"+filepath);
		if(this.isFileExist(filepath)){			
			Log.d(TAG, "file exist"+f.getAbsolutePath());
			mIsFileExist = true;
			mVideoStream.setParams(new Message(), title, filepath, seq, sRoom, senderName, description, null);
		}else{
			Log.d(TAG, "file not exist: set param stream: slink: "+mLink);
			mVideoStream.setParamsStream(null, title, mLink, seq, sRoom, senderName, description, null);
			mVideoStream.setUnDownloadedFromFizzlinkView();
		}
	}

	/**
	 * Dismisses the dialog if present and clears the reference, so a second call does nothing.
	 */
	final void closeDialog() {
		if(mDialog != null)
			mDialog.dismiss();
		mDialog = null;
	}

	/* ------------------------------------------------------------
	 * Loading dialog; back key closes it and finishes the activity
	 * ------------------------------------------------------------ */
	private void loadingDialog() {
		mDialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		View view = getActivity().getLayoutInflater().inflate(2131427515, null);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(mDialog != null)
						mDialog.dismiss();
					mDialog = null;
					getActivity().finish();
				}
				// Returning true consumes every key, so only back acts: it dismisses the dialog
				// and finishes the activity. Touches outside are disabled below, so back is the
				// only way out.
				return true;
			}
		});
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(view);
		mDialog.show();
	}

	/**
	 * Looks up the details stored for mLink. With no data it falls back to getFizzlinkInfo(false),
	 * which shows the loading dialog; otherwise the cached values overwrite the launch values.
	 */
	private void getFizzlinkChace() {

		mBradera.requestFizzlinkChace(new Callback.FizzlinkDownloadDetails() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onError() {
				
			}
			
			@Override
			public void onData(Fizzlink fizzlink) {
				
				if(fizzlink.isNoData()){
					Log.d(TAG, "No fizzlink info in DB.");
					getFizzlinkInfo(false);
				} else {
					
					mFilepath = fizzlink.getFilePath();
					mFileSize = fizzlink.getDataSize();
					mFileName = fizzlink.getFileName();
					mSenderName = fizzlink.getSenderName();
					Log.d(TAG, "cache - filepath:" + mFilepath);
					String msg = fizzlink.getDescription();
					// The caption is the "desc" field of the stored JSON, or the whole stored
					// string when that field is absent.
					mDescription = Utils.getSlinkFromJson(msg, "desc");
					if(mDescription == null)
						mDescription = msg;
					mSenderPin = fizzlink.getSenderPin();
					mTimestamp = fizzlink.getTimeStamp();
					String thumbsequence = Utils.getSlinkFromJson(msg, "objsequencethumb");
					if(thumbsequence!=null){
						// A positive "objsequencethumb" value replaces mTimestamp. A non-numeric
						// value is ignored.
						try {
							long sequence = Long.parseLong(thumbsequence, 10);
							if(sequence > 0) mTimestamp = sequence;
						} catch (NumberFormatException e) {
							Log.e(TAG, "Error: " + e.toString());
						}
					}
					
					Log.d(TAG, "getFizzlinkChace:" + "FilePath: "+mFilepath + " " +  mTimestamp);
					setFizzlinkData();
				}
			}
		}, mLink);
	}
	
	
	/**
	 * With force false, a loading dialog and a 20-second timeout (20 * 1000 ms) are set up; the
	 * timeout toasts and finishes the activity. Forced calls, made after a download ends, fetch
	 * silently. onData clears the timeout and onError finishes the activity.
	 */
	final void getFizzlinkInfo(final boolean force) {

		if(!force){
			loadingDialog();
			if(mRunnable != null) mHandler.removeCallbacks(mRunnable);
			mRunnable = new Runnable() {

				@Override
				public void run() {
					FragmentActivity fa = getActivity();
					if(fa!=null){
						AlbusUtils.setToastView(fa, "Please check your internet connection!");
						fa.finish();
					}
					mRunnable = null;
				}
			};
			mHandler.postDelayed(mRunnable, 20 * 1000);
		}
		
		 mBradera.getFizzlinkInfo(new Callback.FizzlinkInfo() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onError() {
				Log.e(TAG, "Error when get fizzlink info.");
				if(getActivity() != null) 
					getActivity().finish();
			}
			
			@Override
			public void onData(String name, String path, int size, String[] arrayInfo) {
				mFilepath = path;
				mFileSize = size;
				mFileName = name;
				
				Log.d(TAG, "slink info - filepath:" + mFilepath);
				// arrayInfo holds the description JSON at index 1, the sender name at 2 and the
				// sender pin at 3.
				if(arrayInfo != null)
				   mSenderName = arrayInfo[2];
				if(arrayInfo != null)
				   mSenderPin = arrayInfo[3];
				
				if(arrayInfo != null){
					// Two lookups: getMsgFromJson takes "desc" from arrayInfo[1], then
					// Utils.getSlinkFromJson takes "desc" from that result; if the second returns
					// null, the first result is kept.
					String msg = getMsgFromJson(arrayInfo[1], "desc");
					mDescription = Utils.getSlinkFromJson(msg, "desc");
					if(mDescription == null)
						mDescription = msg;
					
					String thumbsequence = Utils.getSlinkFromJson(msg, "objsequencethumb");
					if(thumbsequence!=null){
						try {
							long sequence = Long.parseLong(thumbsequence, 10);
							if(sequence > 0) mTimestamp = sequence;
						} catch (NumberFormatException e) {
							Log.e(TAG, "Error: " + e.toString());
						}
					}
				}
				// The timestamp is not taken from this response; only a positive
				// "objsequencethumb" value above changes it.
				setFizzlinkData();
				closeDialog();
				// Forced calls posted no timeout, so only non-forced ones clear it.
				if(!force && mRunnable != null){
					mHandler.removeCallbacks(mRunnable);
					mRunnable = null;
				}
			}
		}, mLink);
	}
		

	private void getStream() {

		// The callback holds only weak references to this fragment and the stream view, so a late
		// reply does not keep them alive.
		OnStreamHasThumbnail callback = new OnStreamHasThumbnail(this, mVideoStream, this.mLink);
		mBradera.getStreamThumbnailDownload(mLink, callback);

	}

	/**
	 * Returns "" for a null link or "0". Otherwise it builds a JSON object with the link URI,
	 * caption, file name (last path segment), formatted size, path, timestamp and raw link. On
	 * JSONException it returns whatever was put before the failure.
	 */
	final String getJSONText(String link) {
		Log.d(TAG, "slink:"+link);
		if(link == null || link.compareTo("0")==0 ) return "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("slink", "applink://fl.links.example/" + link);
			obj.put("message", mDescription);
			obj.put("filename", new File(mFilepath).getName());
			obj.put("filesize", Utils.getFileSize(this.mFileSize));
			obj.put("filepath", this.mFilepath);
			obj.put("timestamp", this.mTimestamp);
			obj.put("simplelink", link);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	/* ------------------------------------------------------------
	 * Methods for fizzlink dialog
	 * ------------------------------------------------------------ */
	public void showShareDialog() {
		Bundle args = new Bundle();
		args.putInt("dialog", 47);
		args.putBoolean("is_fizzlink_file_exist", mIsFileExist);
		Log.d(TAG, ">>>>>>>> FILE IS EXIST : "+mIsFileExist+" <<<<<<<<<<<<<<<");
		AlbusDialog.showDialog(47, new FizzlinkDialog(mLink), getActivity(),
				args, ((FizzlinkFileViewerActivity) getActivity()).getSupportFragmentManager());
	}
	public void saveToMyFizzlink() {
		SaveFizzlink.toMyFizzlink(mBradera, mLink, getActivity());
	}
	/**
	 * The FizzlinkDialog built here holds only the sequence, which the confirm button passes to
	 * deleteFizzlink.
	 */
	public void showDeleteFizzlinkDialog(long seq) {
		Bundle args = new Bundle();
		args.putInt("dialog", 57);
		AlbusDialog.showDialog(57, new FizzlinkDialog(seq), getActivity(),
				args, ((FizzlinkFileViewerActivity) this.getActivity()).getSupportFragmentManager());
	}
	/**
	 * The activity finishes at once, without waiting for the delete callback.
	 */
	public void deleteFizzlink(long seq){
		mBradera.deleteSingleFizzlink(seq, new Callback(){
			@Override
			public void onSuccess() {}
			@Override
			public void onError() {}
		});
		getActivity().finish();
	}
	/**
	 * Builds a Message with sender, topic key and sequence, attaches a Fizzlink with size, link,
	 * name and path, and hands it to Bradera with NotifDownload.ON_FIZZLINK. Progress then comes
	 * back through onUpdateProgressDownloadNUpload.
	 */
	public void downloadFizzlink() {
		Message msg = new Message();
		
		User sender = new User(mSenderPin);
		sender.setName(mSenderName);
		
		msg.setSender(sender);
		msg.setTopicKey(mTopicKey);
		msg.setSequence(mSequence);
		
		Fizzlink slink = new Fizzlink();
		slink.setDataSize(mFileSize);
		slink.setLink(mLink);
		slink.setFileName(mFileName);
		slink.setFilePath(mFilepath);
		
		msg.setFizzlink(slink);
		msg.setSlink(mLink);
		
		Log.d(TAG, "Download fizzlink :" + mSequence + " " + mLink + " " + mFilepath + " " + mFileSize);

		File f = new File(mFilepath);
		// A shorter local file is deleted before the request, for example 400 bytes against an
		// expected 1000; a file of full or greater length is kept.
		if(f.exists() && f.length()<mFileSize){
			Log.d(TAG, "File size berbeda:"+f.length()+" " + mFileSize);
			f.delete();
		}
		mBradera.fizzlinkDownload(msg, new Callback(){
			@Override
			public void onSuccess() {}
			@Override
			public void onError() {}
		}, CatfishService.NotifDownload.ON_FIZZLINK);
		
	}
	
	/* ------------------------------------------------------------
	 * Called method download fizzlink and view this fizzlink
	 * ------------------------------------------------------------ */
	public void downloadFizzlinkAndViewThis() {
		downloadFizzlink();
		mDownloadContainer.setVisibility(View.VISIBLE);
		mVideoStream.showDownloadContainer(false);
		mVideoStream.hideBtnDownload();
	}
	
	/**
	 * A null or empty input gives "No Caption". Valid JSON containing the key gives its value,
	 * JSON without the key gives the whole input, and non-JSON input such as "hello" also comes
	 * back unchanged.
	 */
	public String getMsgFromJson(String json, String what) {
		String returnDesc = "No Caption";
		if (json != null && json.length() > 0) {
			returnDesc = json;
			try {
				JSONObject jObject = new JSONObject(json);
				if(jObject.has(what)) {
					returnDesc = jObject.getString(what);
					Log.e(TAG, "get[what="+what+"]: "+returnDesc);
				}
				
			} catch (Exception e) {
				Log.e(TAG, "Error: " + e.toString());
				if (json.equals("")) {
					returnDesc = "No Caption";
				} else {
					returnDesc = json;
				}
			}
		}

		return returnDesc;
	}
	public String getSenderPin() {
		return mSenderPin;
	}
	/**
	 * Shows the progress UI and hides both download buttons; for example, p = 37 shows "37%" and
	 * sets the bar to 37.
	 */
	private void changeProgress(int p){
		mDownloadContainer.setVisibility(View.VISIBLE);
		mVideoStream.hideBtnDownload();
		mLlDownload.setVisibility(View.GONE);
		mVideoStream.showDownloadContainer(false);
		mRlDownloadProgress.setVisibility(View.VISIBLE);
		mTvDlProgress.setText(p+"%");
		mPbDownload.setProgress(p);
	}

	@Override
	public boolean onUpdateProgressDownloadNUpload(String sequence, int progress, int stat) {

		Log.d(TAG, "progress fizzlink :" + progress + " " + sequence + " " + stat + " " + mSequence);
		if(sequence.equals(""+mSequence)){

			if( stat == 0 || stat == 1 ){
				changeProgress(progress);
			} else {
				mProgressMap.remove(""+mSequence);
				Log.d(TAG, ">> onUpdateProgressDownloadNUpload getFizzlinkInfo(true)");
				mDownloadContainer.setVisibility(View.GONE);
				mRlDownload.setVisibility(View.GONE);
				mRlDownloadProgress.setVisibility(View.GONE);
				getFizzlinkInfo(true);				
				mTvDlProgress.setText(progress+"%");
				mPbDownload.setProgress(progress);
			}

		}
		return false;
	}
		
	public void stopPlayer(){
		mMpvPlayer.stopPlayer();
	}
	
	/* ------------------------------------------------------------
	 * Called method private class OnStreamHasThumbnail
	 * ------------------------------------------------------------ */
	private static class OnStreamHasThumbnail implements Callback.StreamHasThumbnailCallback {

		private WeakReference thisFragmentRef = null;
		private WeakReference vidStreamViewRef = null;
		private String mLink = null;
		public OnStreamHasThumbnail(FizzlinkFileViewerFragment fragment,
				ChatItemStreamView stream, String link) {

			thisFragmentRef = new WeakReference(fragment);
			vidStreamViewRef = new WeakReference(stream);
			this.mLink = link;

		}

		@Override
		public void onStreamHasThumbnail(String filePath, int stat) {
			FizzlinkFileViewerFragment fragment = null;
			ChatItemStreamView view  = null;

			fragment = (FizzlinkFileViewerFragment) thisFragmentRef.get();
			view 	 = (ChatItemStreamView) vidStreamViewRef.get();

			if (fragment == null) return;

			if (view != null && fragment.mVideoStream == view) {

				File f = CatfishPhotoStorage.getThumbStream(fragment.getActivity(), mLink);
				if(f!=null)
					view.setThumbnail(f.getAbsolutePath());
			}
		}

		@Override
		public void onSuccess() {

		}

		@Override
		public void onError() {

		}

	}

	/* ------------------------------------------------------------
	 * Called method private class FizzlinkThumbClick
	 * ------------------------------------------------------------ */
	/*
	 * Called when thumb fizzlink is clicked
	 */
	private class FizzlinkThumbClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			FragmentActivity activity = getActivity();
			if(activity == null) return;

			int dataType = getDataType(mFilepath);

			if(dataType == DATATYPE_UNKNOWN || dataType == DATATYPE_DATA){

				if(!mSenderPin.equals(CatfishService.getUserPIN())){
					if(!isFileExist(mFilepath)){
						Log.e(TAG, "path not exists: "+mFilepath);
						return;
					}
					try{
						Uri uri = FileProvider.getUriForFile(activity, getActivity().getPackageName() + ".provider", new File(mFilepath));
						String type = AlbusUtils.getmimetype(uri);
						Log.d(TAG, "openfile uri: " + uri + ", mimetype: " + type);
						((FizzlinkFileViewerActivity) getActivity()).openFile(uri, type);
					}catch(Exception e){e.printStackTrace();}
				} else {
					try {
						// For the user's own file, the path falls back to the host intent's
						// "filepath" extra when mFilepath has no complete copy.
						File uriImage;
						if(isFileExist(mFilepath)){
							uriImage = new File(mFilepath);
						}
						else{
							uriImage = new File(getActivity().getIntent().getStringExtra("filepath"));
						}

						Uri path = FileProvider.getUriForFile(activity, getActivity().getPackageName() + ".provider", uriImage);

						String type = AlbusUtils.getmimetype(path);
						((FizzlinkFileViewerActivity) getActivity()).openFile(path, type);
					} catch(Exception e){e.printStackTrace();}

				}
			} else { /* data type is image, audio or video */
				
				Intent intent = null;
				// The user's own file sends the raw link as "fizzlink_msg"; another sender's file
				// sends the JSON text from getJSONText instead.
				if(mSenderPin.equals(CatfishService.getUserPIN())){

					intent = new Intent(getActivity(), ProfilesImageViewerActivity.class);
					intent.putExtra("identity", 51);
					intent.putExtra("image",
							isFileExist(mFilepath) ? mFilepath : getActivity().getIntent().getStringExtra("filepath"));
					intent.putExtra("sender", mSenderName);
					intent.putExtra("room", ROOM_NAME);
					intent.putExtra("fizzlink_msg", mLink);
					intent.putExtra("slink_uri", mLink);
					intent.putExtra("details", true);
					intent.putExtra("slink",mLink);
					

				} else {
					if(!isFileExist(mFilepath))
						return;
					intent = new Intent(getActivity(), ProfilesImageViewerActivity.class);
					intent.putExtra("identity", 51);
					intent.putExtra("image", mFilepath);
					intent.putExtra("sender", mSenderName);
					intent.putExtra("room", ROOM_NAME);
					intent.putExtra("slink", mLink);
					intent.putExtra("fizzlink_msg", getJSONText(mLink));
					intent.putExtra("slink_uri", mLink);
					intent.putExtra("details", true);
				}

				startActivityForResult(intent, 106);
			}
		}
	}

	/* ------------------------------------------------------------
	 * Called method private class FizzlinkDialog
	 * ------------------------------------------------------------ */
	private class FizzlinkDialog implements AlbusDialogInterface {
		long mSequence;
		String mFizzLink;

		public FizzlinkDialog(long seq) {
			mSequence = seq;
		}
		public FizzlinkDialog(String fizzlink) {
			mFizzLink = fizzlink;
		}
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@SuppressLint("NewApi")
		@Override
		public void onCreateDialog(final int dialogId, final DialogFragment dialog, View rootView,
				Bundle savedInstanceState, final Context context) {
			
			if(Utils.hasKitKat()) rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			else if(Utils.hasJellyBeanMR1()) rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			
			// 47 is the share dialog from showShareDialog, 57 the delete confirmation from
			// showDeleteFizzlinkDialog, and 48 a file-type chooser; other ids get no listeners.
			switch(dialogId) {
			case 47:
				AlbusDialog.setOnShareButtonClicked(new AlbusDialog.OnShareButtonListener() {
					@Override
					public void onShareToFriendClicked() {
						dialog.dismiss();
						Intent intent = new Intent(getActivity(), SendsToActivity.class);
						intent.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
						intent.putExtra("identity", 51);
						intent.putExtra(Intent.EXTRA_TEXT, getJSONText(mFizzLink));
						intent.putExtra("slink", true);
						intent.putExtra("slinkuri", mFizzLink);
						startActivity(intent);
					}
					@Override
					public void onShareToMyStatusClicked() {
						// A non-empty link is shared to the status under the stored
						// "userstatus_seq" (default 0); a null or empty link goes through
						// shareAndSaveFizzlink with the user's PIN. In that case getJSONText
						// returns "" for a null link.
						String slink = mFizzLink;
						long seq = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
						String share = getJSONText(mFizzLink);
						if(slink != null && slink.compareTo("") != 0) {
							Log.d(TAG, "Send fizzlink" + share + " to :"+ seq);
							mBradera.shareFizzlinkToMyStatus(new Callback(){
								@Override
								public void onSuccess() {
									AlbusUtils.setToastView(getActivity(), "Success Share Fizzlink");
								}
								@Override
								public void onError() {}
							}, share, seq);
						} else {
							mBradera.shareAndSaveFizzlink(getActivity(), CatfishService.getUserPIN(), share, new Callback(){
								@Override
								public void onSuccess() {
									AlbusUtils.setToastView(getActivity(), "Success Share Fizzlink");
								}
								@Override
								public void onError() {}
							});
						}
						dialog.dismiss();
						
					}
					@Override
					public void onShareToPoolClicked() {
						dialog.dismiss();
						Intent intent = new Intent(getActivity(), SendsToActivity.class);
						intent.putExtra("page", AlbusModelObject.PAGE_SELECT_GROUP);
						intent.putExtra("identity", 51);
						intent.putExtra(Intent.EXTRA_TEXT, getJSONText(mFizzLink));
						intent.putExtra("slink", true);
						intent.putExtra("slinkuri", mFizzLink);
						startActivity(intent);
						
						
					}
					@Override
					public void onShareExternalAppsClicked() {
						// Uses the fragment's mLink rather than mFizzLink, and unlike the other
						// share options does not dismiss the dialog first.
						ShareExternal.shareFizzlinkToExternal(mLink, getActivity(), mBradera);
					}
				});
				break;
			case 57:
				AlbusDialog.setOnActionClickListener(57, new AlbusDialog.OnActionClickListener() {		
					@Override
					public void onActionYesListener() {
						deleteFizzlink(mSequence);
					}

					@Override
					public void onActionNoListener() {
					}
				});
				break;
			case 48:
				// Each option starts ACTION_GET_CONTENT with request code 1 and a MIME filter;
				// when no app can handle it, ActivityNotFoundException is caught and a toast is
				// shown.
				AlbusDialog.setChooserTypeFile(new AlbusDialog.OnChooserTypeFile() {
					@Override
					public void onVideoType() {	
						Intent attachVideo = (new Intent(Intent.ACTION_GET_CONTENT)).setType("video/*");
						try {
							startActivityForResult(attachVideo, 1);
						} catch (ActivityNotFoundException e) {
							AlbusUtils.setToastView(getActivity(), getString(R.string.title_action_not_supported));
						}				
					}				
					@Override
					public void onImageType() {	
						Intent attachPicture = (new Intent(Intent.ACTION_GET_CONTENT)).setType("image/*");
						try {
							startActivityForResult(attachPicture, 1);
						} catch (ActivityNotFoundException e) {
							AlbusUtils.setToastView(getActivity(), getString(R.string.title_action_not_supported));
						}				
					}
					@Override
					public void onFileType() {	
						Intent attachFile = (new Intent(Intent.ACTION_GET_CONTENT)).setType("*/*");
						attachFile.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/*", "text/*"});
						try {
							startActivityForResult(attachFile, 1);
						} catch (ActivityNotFoundException e) {
							AlbusUtils.setToastView(getActivity(), getString(R.string.title_action_not_supported));
						}			
					}
					@Override
					public void onAudioType() {
						Intent attachAudio = (new Intent(Intent.ACTION_GET_CONTENT)).setType("audio/*");
						try {
							startActivityForResult(attachAudio, 1);
						} catch (ActivityNotFoundException e) {
							AlbusUtils.setToastView(getActivity(), getString(R.string.title_action_not_supported));
						}	
					}
				});
				break;
			default:
				break;
			}
		}

		@Override
		public void onShowDialog(int dialogId, DialogFragment dialog, View rootView,
				Bundle savedInstanceState) {
		}

		@Override
		public void onDismissDialog(int dialogId, DialogFragment dialog, View rootView,
				Bundle savedInstanceState) {
		}

		@Override
		public void onCancelDialog(int dialogId, DialogInterface dialog,
				Context context) {
		
		}
	}

/* ------------------------------------------------------------
 * Thumbnail loader for local files.
 * ------------------------------------------------------------ */
static class LocalImageLoader extends ThumbnailLoader {
	
	public LocalImageLoader(Context context) {
		super(context);
	}
	
	/**
	 * To transform data-key and name it as file. ie: "file:///xxx".
	 *
	 */	
	@Override
	protected Object transformDataKey(Object data) {
		if(data == null)
			return null;
		String m = String.valueOf(data);
		if( !m.contains("file://") )
			m = "file://"+m;
		return m;
	}
}}
