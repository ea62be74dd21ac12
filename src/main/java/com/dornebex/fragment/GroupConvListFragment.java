/*
 * Shows one group conversation as a scrolling message list with a composer bar, and sends text,
 * sticker, photo and video messages to that group through a Bradera instance. Messages sit in
 * mMessages, oldest first, and the adapter reads that same list; fetch callbacks prepend older
 * pages, append newer ones or replace the list, then notify the adapter. onCreate builds the
 * Bradera object, onCreateView builds mGroup and the list, onActivityCreated binds the adapter,
 * and onResume starts Bradera, whose onBraderaStarted triggers the first load. Picker and camera
 * results come back through onActivityResult. The nested static callbacks and delayed runnables
 * look the fragment up through a weak reference.
 */
package com.dornebex.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.adapter.NewGroupConvListAdapter;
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
import com.bradera.media.StorageDir;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.GalleryItem;
import com.bradera.model.Group;
import com.bradera.model.GroupList;
import com.bradera.model.Message;
import com.bradera.model.LinkPreview;
import com.bradera.model.PictureSend;
import com.bradera.model.Quote;
import com.bradera.pool.PoolDataUploadExecutor.PoolDataType;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderGroup;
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
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import com.dornebex.dialog.AlbusDialogInterface;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import com.bradera.model.Fizzlink;
import com.bradera.pool.PoolDataUploadExecutor;
import java.io.UnsupportedEncodingException;
import com.dornebex.activity.FizzlinkActivity;

/**
 * Display message rooms
 */
public class GroupConvListFragment extends ListFragment implements
		AbsListView.MultiChoiceModeListener, IBaseThemeFragment, IBradera,
		IBradera.IBraderaNewMessageGroup, IBradera.IBraderaUpdateProgress {

	static final String TAG = "GroupConvListFragment";
	/**
	 * Captured in onActionItemClicked so that finishMultiSelect can close the contextual bar; it
	 * stays null until an action item has been clicked at least once.
	 */
	private ActionMode mMode = null;
	/**
	 * Read directly by CheckDraftCb, which checks it for null before restoring a draft, so it may
	 * be touched after the view has gone.
	 */
	public ChatsBottomBarView mBottomBar = null;
	private View mLlAttachImage = null;
	private View mRootView = null;
	/**
	 * Row count asked for by the first, non-show-more fetch. It starts at 100 in onCreateView and
	 * doubles until it covers the unread count. openShowMore adds 100 to it, and a stored last
	 * count for the group can replace it. The new-message buttons compare the unread count against
	 * it.
	 */
	private int mMaxList;
	boolean mFirstMessageHasSent = true;
	Bradera mBradera = null;
	NewGroupConvListAdapter mAdapter = null;
	Group mGroup = null;
	/**
	 * Raw list of Message objects, the same instance the adapter was built with, so every change
	 * must be followed by notifyDataSetChanged. Index 0 is the oldest message held: show-more
	 * pages are inserted at 0 and latest pages are appended. onDestroy sets it to null.
	 */
	List mMessages = null;
	Message mMsgHelper = null;
	/**
	 * Set only through setAttachedData. For a sticker it holds the sticker's JSON text rather than
	 * a file path, and it is reset to an empty string whenever the type goes back to 1.
	 */
	String mFilePathToSend = "";
	/**
	 * Passed as the camera output in selectAttachedPhotoByCamera and read back when request 4 or 7
	 * returns. Results for requests 6, 8, 28 and 29 overwrite it with the returned uri, and
	 * resetPendingState sets it to null.
	 */
	Uri mFileUriHelper = null;

	private int mCountSelected = 0;
	/**
	 * Type 1 is the plain text state, the only one in which setAttachedData and getLinkPreview let
	 * the link preview show.
	 */
	int mCurrentMessageType = 1;
	/**
	 * Panel height taken from the bottom bar when the emoji panel finishes opening; the same
	 * distance is scrolled back when the panel closes.
	 */
	int mHeightDiffHelper = 0;
	/**
	 * Written by GroupDialog while it builds the long-press menu (dialog 39): the message text, or
	 * for a pending download the caption cut from the stored path.
	 */
	String mCaptionHelper = null;
	int mMaxMsg = 0;
	/**
	 * Unread count last returned by unreadMsgSetting. The new-message buttons scroll to the bottom
	 * when it is at most mMaxList and load an older page otherwise. The top-of-list clear in
	 * onScroll only runs while it is zero or less.
	 */
	int mNewSignalUnreadMsg = 0;
	int mFirstMessageCount = 0;
	/**
	 * True until the first fetch callback arrives. onResume uses it to skip the group re-check on
	 * the first resume, because onBraderaStarted loads everything then.
	 */
	boolean mbFirstEnter = true;
	LinkPreviewLayout mLinkPreview = null;
	/**
	 * Last top sequence acted on by checkTopList, so the same reported value does not load another
	 * page.
	 */
	long mTopSequenceHelper = 0;
	/**
	 * False until the first limited fetch has been issued; after that, non-show-more loads ask
	 * only for messages around a timestamp already held.
	 */
	private boolean mIsFetchLatest = false;
	/**
	 * When true, the next latest fetch syncs from the oldest held timestamp and tells the callback
	 * to replace the list. It is cleared once such a request is sent.
	 */
	boolean mIsDeliveryStatusUpdateChat = false;
	boolean mCancelAttach= false;
	
	List mInstalledStickers;
	boolean mIsStickerFirstPreview;
	SharedPreferences mPref;
	
	int mCurrentFirstVisibleItem;
	LinearLayout mLlNewMsgNotif;
	LinearLayout mLlNotifNewMsg;
	TextView mTvNotifMsgCount;
	/**
	 * Unread count passed in by the starting intent. FetchMessagesWithLimitCB uses it once to
	 * select the first unread row and then sets it to -1.
	 */
	int mUnreadMsg;
	
	private int mImageCounter = -1;
	
	LinearLayout mLlSticker;
	LinearLayout mLlDialog;
	View mViewShadow;
	
	/**
	 * Static, so it is shared by every instance and created when the class is initialised, bound
	 * to that thread's looper; the runnables that touch the list and the highlight chain are
	 * posted through it.
	 */
	static Handler mHandler = new Handler();
	

	public static GroupConvListFragment newInstance() {
		GroupConvListFragment fragment = new GroupConvListFragment();
		return fragment;
	}

	public GroupConvListFragment() {
	}

	/**
	 * Only RESULT_OK results are handled; a cancelled or failed result falls through with nothing
	 * changed. Most cases read data.getData() or extras, so they need a non-null data intent.
	 * Requests 4, 5 and 8 come from the select methods below.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(group): " + requestCode + " "
				+ resultCode);

		String path;

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 102:
				path = MediaFilePath.getPath(getActivity(),
						data.getData());

				Log.d(TAG, "FILE______ ori path:" + path);
				int type = Utils.getFileTypeFromPath(path);
				Log.d(TAG, "FILE______ type:" + type);
				if (type <= 0) {
					// unknown type, let the picker resolve the file first
					ManageFileFromPicker fm = new ManageFileFromPicker(
							getActivity());
					fm.setManageFileListener(new ManageFileFromPicker.ManageFileFromPickerLsitener() {

						@Override
						public void onManagePreparation() {
						}

						@Override
						public void onManageDone(Uri uri) {
							// A null uri means the picker resolved nothing, so nothing is
							// attached.
							if (uri == null) return;
							String path = uri.getPath();
							// The file is attached only when fileSizeExceedCheck returns true for
							// the 512000 limit; otherwise the size-limit dialog 70 opens and the
							// composer is left unchanged.
							if (AlbusUtils.fileSizeExceedCheck(path, 512000L)) {
								mBottomBar.setAttachFile(path);
								setAttachedData(4, path);
							} else {// large file
								showExceedLimitFileSizeDialog();
							}
						}
					});
					fm.execute(data.getData());
				} else {
					if (AlbusUtils.fileSizeExceedCheck(path, 512000L)) {
						mBottomBar.setAttachFile(path);
						setAttachedData(4, path);
					} else {// large file
						showExceedLimitFileSizeDialog();
					}
				}
				break;
			// Same size check as request 102, but the file is attached with type 8.
			case 210:
				path = MediaFilePath.getPath(getActivity(), data.getData());
				if (AlbusUtils.fileSizeExceedCheck(path, 512000L)) {
					mBottomBar.setAttachFile(path);
					setAttachedData(8, path);
				} else {// large file
					showExceedLimitFileSizeDialog();
				}
				break;
			case 4:
			case 7:
				// Without the saved camera uri there is no photo to preview, so the result is
				// dropped.
				if (mFileUriHelper == null) {
					Log.d(TAG, "onActivityResult(chat), mFileUriHelper NULL");
					return;
				}
				ArrayList<GalleryItem> listData = new ArrayList<GalleryItem>();
				Uri newUri = Uri.parse(PathUtils.getPath(getActivity(), mFileUriHelper));
				String patg = newUri.getPath();
				// The file name is the text after the last '/', so "/x/y/IMG_1.jpg" gives
				// "IMG_1.jpg"; a path with no '/' gives lastIndexOf -1 and the whole string.
				String namaFile = patg.substring(patg.lastIndexOf('/') + 1);
				listData.add(new GalleryItem(namaFile, newUri.toString()));
				
				ArrayList<GroupList> listDataUser = new ArrayList<GroupList>();
				
				boolean isOwnGroup = (mGroup.getGroupID() == CatfishService.getUserPIN()) ? true : false;
				
				listDataUser.add(new GroupList(mGroup.getGroupID(), mGroup.getName(), mGroup.getLastReadMsgPosition(), mGroup.isDeleted(), mGroup.getHaveUnreadItem(), isOwnGroup, mGroup.getImageThumbURI()));
				
				// The preview is started through the activity, not the fragment, so its request 33
				// result reaches the activity's onActivityResult first and lands in case 33 here
				// only when passed on.
				Intent returnIntent = new Intent(getActivity(), FullScreenPictureActivity.class);
				returnIntent.putExtra("gallery_pageid", AlbusModelObject.PAGE_CHAT_WRESULT);
				returnIntent.putParcelableArrayListExtra("gallery_groups_selected", listDataUser);
				returnIntent.putParcelableArrayListExtra("gallery_items", listData);
				returnIntent.putExtra("gallery_chosen_identity", 2);
				getActivity().startActivityForResult(returnIntent, 33);
				break;
			case 5:
				String path1 = MediaFilePath.getPath(
						getActivity(), data.getData());

				if (AlbusUtils.fileSizeExceedCheck(path1, 512000L)) {
					mBottomBar.setAttachFile(path1);
					setAttachedData(2, path1);
				} else {// large file
					showExceedLimitFileSizeDialog();
				}

				break;
			case 6:
			// A video is previewed in GalleryPlayVideoActivity with request 34 instead of being
			// attached; case 34 below sends what that screen returns.
			case 8:
				Log.d(TAG, "Video uri :  " + data.getData());
				Uri newUriStringx = data.getData();
				mFileUriHelper = newUriStringx;

				String videoPath = MediaFilePath.getPath(
						getActivity(), newUriStringx);
				
				if (AlbusUtils.fileSizeExceedCheck(videoPath, 512000L)) {
					ArrayList<GalleryItem> listVideo = new ArrayList<GalleryItem>();
					Uri newVideoUri = Uri.parse(PathUtils.getPath(getActivity(), newUriStringx));
					String videoName = newVideoUri.getPath().substring(videoPath.lastIndexOf('/') + 1);
					listVideo.add(new GalleryItem(videoName, newVideoUri.toString()));
					
					ArrayList<GroupList> listVideoUser = new ArrayList<GroupList>();
					
					// The target counts as personal when the group's type is 1.
					boolean isPersonal = (mGroup.getType() == 1) ? true : false;
					
					String mpath = MediaFilePath.getPath(getActivity(), Uri.parse(mGroup.getImageThumbURI()));
					// The thumbnail path resolved from the group's image uri is used when
					// non-empty; an empty result falls back to getImagePath.
					listVideoUser.add(new GroupList(mGroup.getGroupID(), mGroup.getName(), mGroup.getLastReadMsgPosition(), mGroup.isDeleted(), mGroup.getUnreadMessagescount(), isPersonal, (mpath.isEmpty())?mGroup.getImagePath():mpath));
					
					Intent intent = new Intent(getActivity(), GalleryPlayVideoActivity.class);
					intent.putParcelableArrayListExtra("gallery_users_selected", listVideoUser);
					intent.putExtra("gallery_pageid", AlbusModelObject.PAGE_SHARE_FROM_ROOM);
					intent.putParcelableArrayListExtra("gallery_items", listVideo);
					intent.putExtra("gallery_chosen_identity", 3);
					getActivity().startActivityForResult(intent, 34);
					
				} else {// large file
					showExceedLimitFileSizeDialog();
				}

				break;
			// Requests 9 and 27 both force a delivery-status sync and reload the conversation; 27
			// also shows a toast first.
			case 9:
				mIsDeliveryStatusUpdateChat = true;
				getAllData(true);
				break;
			case 27:
				AlbusUtils.setToastView(getActivity(), getString(2131624494));
				mIsDeliveryStatusUpdateChat = true;
				getAllData(true);
				break;
			case 28:
			// Unlike the other attach paths, these results are attached as type 8 with no size
			// check.
			case 29:
				String newpath;
				Log.d(TAG, "Video uri :  " + data.getData());
				Uri newUriStringa = mFileUriHelper = data.getData();

				newpath = MediaFilePath.getPath(
						getActivity(), newUriStringa);
				mBottomBar.setAttachFile(newpath);
				Log.d(TAG, "Video path:" + newpath);
				setAttachedData(8, newpath);
				break;
			case 33:
				ArrayList<PictureSend> dataImage = data
						.getParcelableArrayListExtra("GalleryPhoto_Uri and Caption");
				// Each returned picture becomes a separate message, sent one by one through
				// photoSend.
				for (PictureSend myData : dataImage) {
					photoSend(myData, mGroup);
				}
				break;
			case 34:
				
				Log.d(TAG, "RC_GROUPVIEW_SEND_VIDEO");
				
				Message msgVideo = new Message();
				int videotype = PoolDataType.VIDEO.ordinal();

				// Attach type 3 with the VIDEO pool type marks this as a video upload; photoSend
				// uses attach type 4 with the FILE pool type instead.
				msgVideo.setAttacType(3);
				
				String videopaths = data.getStringExtra("flpath");
				Log.d(TAG, "filepath: " + videopaths);
				
				msgVideo.setRecipientId(mGroup.getGroupID());
				msgVideo.setDataFilePath(videopaths);
				
				String captionVideo = data.getStringExtra("message");
				// The caption is set only when it is present and non-empty, so an empty caption
				// leaves the message's default text.
				if (captionVideo != null) {
					if (!captionVideo.equals("")) {
						msgVideo.setText(AlbusUtils.removeUnecessaryHtmlTag(captionVideo));
					}
				}
				
				// Text over the long-text limit only shows a toast: nothing is sent and the
				// composer and attach state stay as they are.
				if (AlbusUtils.isLongText(msgVideo.getText())) {
					AlbusUtils.setToastView(getActivity(), getString(2131625152));
				} else {
					mBottomBar.getmEtMessage().setText("");

					Log.d(TAG, "send attach video");
					mBradera.groupSendAttachedMessage(
							msgVideo, videotype,
							new Callback.BraderaOneResultCallback<Message>() {

								@Override
								public void onResult(Message data) {
									if (data != null) {
										Log.d(TAG, "model is not null");
										callNotifyDataChange();
									} else {
										Log.d(TAG, "model is null");
									}
								}

							});
					// The panel is closed and the state reset right after the send is queued; the
					// callback itself only refreshes the adapter on the main thread.
					mBottomBar.closeAttachAndEmoPanel();
					setAttachedData(1, "");
					resetPendingState();
				}				

				break;
			default:
				Log.d(TAG, "onActivityResult(group):UNHANDLED: " + requestCode + " " + resultCode);
				break;
			}
		}

	}
	
	/**
	 * Sends one picture to the given group as a file message. A null or empty caption both give an
	 * empty text, and the group's id becomes the recipient. A text over the long-text limit shows
	 * a toast and sends nothing; otherwise the send is queued and the composer returns to plain
	 * text.
	 */
	private void photoSend(final PictureSend dataCaption, final Group group) {
		
		final String dirImage = dataCaption.getDirectory();
		String caption = dataCaption.getCaption();
		
		Log.d(TAG, ">>> photoSend:" + group.getGroupID() + " " + group.getName());

		Message msgssl = null;
		if (caption != null) {
			if (caption.length() > 0) {
				msgssl = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
			} else {
				msgssl = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
			}
		} else {
			msgssl = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
		}
		
		int type = PoolDataType.FILE.ordinal();

		msgssl.setAttacType(4);
		
		msgssl.setRecipientId(group.getGroupID());
		msgssl.setDataFilePath(dirImage);
		if (AlbusUtils.isLongText(msgssl.getText())) {
			AlbusUtils.setToastView(getActivity(), getString(2131625152));
		} else {
			mBradera.groupSendAttachedMessage(msgssl, type,
					new Callback.BraderaOneResultCallback<Message>() {

						@Override
						public void onResult(Message data) {
							if (data != null) {
								Log.d(TAG, "model is not null:" + dirImage);
								callNotifyDataChange();
							} else {
								Log.d(TAG, "model is null");
							}
						}
					});
			mBottomBar.closeAttachAndEmoPanel();
			setAttachedData(1, "");
			resetPendingState();
		}
		
	}
	
	/**
	 * Callbacks may arrive off the main thread, so the adapter is notified on the main thread.
	 */
	public void callNotifyDataChange(){
		// A fresh Handler on the main looper is used instead of mHandler, so the refresh reaches
		// the UI thread wherever the send callback was delivered.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public void downloadFizzlink(final long seq, final String id) {
		// Linear search; only the first message with the sequence is downloaded, and no match does
		// nothing.
		for (int i = 0; i < mMessages.size(); i++) {
			if (((Message) mMessages.get(i)).getSequence() == seq) {
				downloadFizzlink((Message) mMessages.get(i));
				break;
			}
		}
	}
	
	/**
	 * Resolves where a Fizzlink file will be saved before asking Bradera to download it. A name
	 * whose type code is 2 gets the group-chat audio directory in front, a code of 6 gets the
	 * video directory, and any other code keeps the bare name as the path.
	 */
	public void downloadFizzlink(Message msg) {
		
		String path = msg.getFizzlink().getFileName();		
		Log.d(TAG, "Fizz old FileName:" + path);
		
		int type = Utils.getFileTypeFromPath(path);
		switch (type) {
		case 2:
			path = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_AUDIO) + path;
			break;
		case 6:
			path = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VIDEO) + path;
			break;
		default:
			break;
		}
		
		Log.d(TAG, "Fizz new FileName:" + path);
		
		msg.getFizzlink().setFilePath(path);
		
		mBradera.fizzlinkDownload(msg, null, CatfishService.NotifDownload.ON_GROUP);
	}

	/**
	 * The clear and refresh are posted so they run on the handler's thread; the null check inside
	 * is needed because onDestroy can null the list before the post runs.
	 */
	public void emptyMessages() {
		if (mMessages != null && mMessages.size() > 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mMessages != null) {
						mMessages.clear();
					}
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Posted so it runs after pending layout. setSelection with the item count selects past the
	 * last index, then the smooth scroll settles on the bottom, and focus returns to the composer.
	 */
	final void scrollToBottomHandler() {
		if (mMessages != null && mMessages.size() > 0){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Select the last row so it will scroll into view...
					getListView().setSelection(mAdapter.getCount());
					getListView().smoothScrollToPosition(mAdapter.getCount());
					getListView().invalidate();
					mBottomBar.getmEtMessage().requestFocus();
				}
			});
		}
	}
	
	/**
	 * Resends a failed upload. The file path is taken from the first non-empty of the image, voice
	 * and data paths, so those getters must not return null. Text that parses as file meta info is
	 * reduced to its caption first. Type code 6 maps to VIDEO, 2 to AUDIO, 3 to VOICE and anything
	 * else to FILE.
	 */
	public void retryUploadMessage(Message msg) {
		String filePath = "";
		Log.d(TAG, "Should retry send group message");

		if (!msg.getImageFilePath().isEmpty()) {
			filePath = msg.getImageFilePath();
		} else if (!msg.getVoiceFilePath().isEmpty()) {
			filePath = msg.getVoiceFilePath();
		} else {
			filePath = msg.getDataFilePath();
		}
		
		if (FileMetaInfo.isFileMetaInfoValid(msg.getText())) {
			FileMetaInfo fmi = FileMetaInfo.metaInfoBuilder(msg.getText());
			msg.setText(fmi.getCaption());
		}
		
		int type = PoolDataType.FILE.ordinal();
		switch (Utils.getFileTypeFromPath(filePath)) {
		case 6:
			type = PoolDataType.VIDEO.ordinal();
			break;
		case 2:
			type = PoolDataType.AUDIO.ordinal();
			break;
		case 3:
			type = PoolDataType.VOICE.ordinal();
			break;
		default:
			type = PoolDataType.FILE.ordinal();
			break;
		}

		Log.d(TAG, "Resend:" + type + " " + filePath + " " + type);
		mBradera.groupReSendAttachedMessage(mGroup, msg, filePath,
				type, new Callback.BraderaOneResultCallback<Message>() {

					@Override
					public void onResult(Message data) {
						if (data != null) {
							Log.d(TAG, "model is not null");
							callNotifyDataChange();
						} else {
							Log.d(TAG, "model is null");
						}
					}
				});
	}
	
	public Uri getUriHelperData() {
		return mFileUriHelper; 
	}
	
	public View getAttachView() {
		return mLlAttachImage;
	}
	
	@Override
	public void applyTheme() {
	}
	
	/**
	 * Builds a uri for a new camera image in the group-chat image directory, creating the
	 * directory first; it returns null when the directory cannot be made. The name is IMG_, the
	 * date as eight digits, an underscore, the time as six digits, then .jpg, so two captures in
	 * the same second get the same name. Only the uri is built; no file is created.
	 */
	final Uri getOutputMediaFileUri() {

		String imageDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Bradera/Captured/";

		String dir = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_IMAGE);
		File imageDirectory = new File(dir);

		if (!imageDirectory.exists()) {
			if (!imageDirectory.mkdirs()) {
				Log.d(TAG, "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		final SimpleDateFormat timeStamp = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		final String ts = timeStamp.format(new Date());

		File mediaFile = null;
		mediaFile = new File(imageDirectory.getPath() + File.separator + "IMG_"+ ts + ".jpg");

		return Uri.fromFile(mediaFile);

	}
	
	/**
	 * Runs on every scroll event. With more than one message held, it asks Bradera whether older
	 * messages exist before the first held timestamp, and a positive, new top sequence loads one
	 * show-more page on mHandler.
	 */
	final void checkTopList() {
		if (mMessages != null) {
			if (mMessages.size()>1) {
				mBradera.checkGroupMessageAtTop(mGroup.getGroupID(), (((Message)mMessages.get(0)).getTimeStamp()), new Callback.FetchLongObjectCallback() {
					
					@Override
					public void onData(final Long topSequence) {
						if (topSequence != null && topSequence > 0 && mTopSequenceHelper != topSequence) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									getChatData(false, true);
									mTopSequenceHelper = topSequence;
								}
							});
						}
					}

					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
					}
						
				});
			}
		}
	}
	
	/**
	 * Records the pending message type and file path. The link preview shows only for type 1 with
	 * a non-empty detected link and non-empty composer text; every other case hides it.
	 * mLinkPreview must already exist, so this cannot run before onCreateView.
	 */
	final void setAttachedData(final int type, final String filePath) {
		Log.d(TAG, "... setAttachedData:" + type +" "+mLinkPreview.getLink());
		mCurrentMessageType = type;
		mFilePathToSend = filePath;
		if (mCurrentMessageType == 1
				&& mLinkPreview.getLink() != null
				&& !mLinkPreview.getLink().isEmpty()) {
			String string = mBottomBar.getChatMessage();
			if (string != null) {
				if (!string.isEmpty()) {
					mLinkPreview.showPreview(true);
				}
			}

		} else {
			mLinkPreview.showPreview(false);
		}
	}
	final void resetPendingState() {
		Log.d(TAG, "RESET PENDING STATE");
		mFileUriHelper = null;
		PendingStateUtils.resetPendingState(getActivity());
	}
	
	/**
	 * Scrolls to the message a quote reply points at. A quote that fails to decode or carries a
	 * sequence of zero or less is ignored. When the target is not among the held messages, older
	 * messages are fetched from the oldest held timestamp down to the target, and
	 * FetchMessagesQuoted retries the jump once they arrive.
	 */
	public void jumpToQuoted(Message mReply) {
		Log.d(TAG,"... jumpToQuoted :"+mReply.getText());
		
		Quote quote = QuoteUtils.quoteJSONStringDecoder(mReply.getText(), getActivity());
		if (quote != null) {
			long targetSequence = quote.getSequence();
			if (targetSequence <= 0) {
				return;
			}
			
			boolean finded = jumpToQuotedAndScroll(mMessages, targetSequence);				
			if (!finded) {
				Log.d(TAG,"... Tidak Ketemu :"+targetSequence);
				
				String key = "jumpToQuoted_"+mGroup.getGroupID();
				// The lock keyed by group id and target sequence keeps repeated taps from starting
				// a second fetch for the same quote while one is in flight.
				if (ObjectLockManager.checkLockKeyLong(key, targetSequence)) {
					Log.d(TAG, "Already lock="+key+" "+targetSequence);
					return;
				}
				ObjectLockManager.acquireLockKey(key, targetSequence);
				
				// The fetch starts at the oldest held message, so at least one message must be
				// held here.
				long tss = ((Message) mMessages.get(0)).getTimeStamp();
				mBradera.groupFetchQuotedMessages(mGroup, tss, targetSequence, new FetchMessagesQuoted(this, targetSequence));
			}
			
		} else {
			Log.d(TAG,"... jumpToQuoted QUOTE OBJECT GAGAL DIBUAT");
		}
		
	}
	
	/**
	 * Returns whether the target sequence is in msgs. Long messages match on their object sequence
	 * rather than their own sequence. When found, the row is scrolled into view if needed and, 50
	 * ms later, a chain of runnables highlights it and then clears the highlight.
	 */
	final boolean jumpToQuotedAndScroll(List msgs, long targetSequence) {
		int idx = -1;
		Message messageHelper = new Message();
		messageHelper.setSequence(targetSequence);
		
		// sequential search
		Log.d(TAG, "COBA PAKE LINIER :D");
		for (int i = 0; i < msgs.size(); i++) {
			Message p = (Message) msgs.get(i);
			long ms = p.getSequence();
			if (p.getType() == CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal() 
					|| p.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()) {
				ms = p.getObjectSequence();
			}
			if (ms == targetSequence) {
				idx = i;
				break;
			}
		}
				
		if (idx >= 0) {
			int firstListItemPosition = getListView().getFirstVisiblePosition();
			// The first-position terms cancel, so this is the last visible position: first 10 and
			// last 20 give 10 + 20 - 10 = 20.
			int lastListItemPosition = firstListItemPosition + getListView().getLastVisiblePosition() - getListView().getFirstVisiblePosition();
			Log.d(TAG, "... Ketemu " + idx + " " + firstListItemPosition + " "+lastListItemPosition );
			
			if (idx < firstListItemPosition || idx > lastListItemPosition ) {
				// Smooth scrolling five rows past the target and then selecting it leaves the
				// target row at the top of the list.
				getListView().smoothScrollToPosition(idx+5);
				getListView().setSelection(idx);
			}
			
		    mHandler.postDelayed(new HighlightedScrolledRunnable(this, idx, this), 50);
		    return true;
		} else {
			return false;
		}
	}

	/**
	 * Resets the selected count and closes the contextual bar.
	 */
	public void deleteSelected() {
		mCountSelected = 0;
		finishMultiSelect();
	}
	
	public void hideNewStickerNotif() {
		Log.d(TAG, "hide sticker");
		mLlSticker.setVisibility(View.GONE);
	}

	public void finishMultiSelect() {
		if (mMode != null) {
			mMode.finish();
		}
	}
	
	public void getAllData(boolean isPatikah) {
		getAllData(isPatikah, false);
	}
	
	/**
	 * Marks the group as read before loading. The first flag reaches FetchMessagesWithLimitCB as
	 * its scroll-to-last-position flag.
	 */
	public void getAllData(boolean isPatikah, boolean reachSmallest) {
		mBradera.groupSetDiscussAsRead(mGroup.getGroupID(), null);
		getChatData(isPatikah, false, reachSmallest);
	}
	
	final void getChatData(boolean frontNeeded, boolean isShowMore) {
		getChatData(frontNeeded, isShowMore, false);
	}
	
	/**
	 * Three paths. Show more fetches 100 messages older than the first held one, and the callback
	 * prepends them. Once the first load has run and more than one message is held, only the
	 * latest messages are fetched. Otherwise a limited load replaces the list and switches later
	 * calls to the latest path.
	 */
	private void getChatData(final boolean frontNeeded, final boolean isShowMore, final boolean reachSmallest) {
		
		if(isShowMore) {
			Log.d(TAG, "000 0) getChatData WITH SHOW MORE");

			// Show more needs at least one held message, since it reads the oldest one's
			// timestamp.
			final long lastts = ((Message) mMessages.get(0)).getTimeStamp();
			mBradera.groupFetchMessagesWithLimit(mGroup, new FetchMessagesWithLimitCB(this,
					frontNeeded, true, reachSmallest, true, -1), lastts, 100, true);
			
		} else {
			
			// With zero or one message held the latest path is skipped, so the limited load runs
			// again and replaces the list.
			if (mIsFetchLatest && mMessages.size() > 1) {
				long syncTimestamp = 0;
				// A delivery-status sync restarts from the oldest held timestamp and passes the
				// reset flag, so the callback replaces the whole list; a normal sync starts from
				// the newest timestamp and appends.
				if (mIsDeliveryStatusUpdateChat) {
					Log.d(TAG, "--- get 0 timestamp:" + 
							((Message) mMessages.get(0)).getTimeStamp());
					syncTimestamp = ((Message) mMessages.get(0)).getTimeStamp();
				} else {
					Log.d(TAG, "--- get last timestamp:" + 
							((Message) mMessages.get(mMessages.size()-1)).getTimeStamp());
					syncTimestamp = ((Message) mMessages.get(mMessages.size()-1))
							.getTimeStamp();
				}
				
				Log.d(TAG, "000 11) getChatData NO SHOW MORE! (Fetch Latest):"+syncTimestamp);
				// A timestamp of zero sends no request, and the delivery-status flag stays set for
				// the next call.
				if (syncTimestamp > 0) {
					mBradera.groupFetchMessagesLatest(mGroup, new FetchMessagesWithLimitCB(this,
							frontNeeded, isShowMore, reachSmallest, mIsDeliveryStatusUpdateChat, -1), 
							syncTimestamp, 100, mIsDeliveryStatusUpdateChat, true);
					
					mIsDeliveryStatusUpdateChat = false;
				}
				
			} else {
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				// Per-group preference keys hold the last scroll row, the last loaded count and
				// whether the oldest message was reached. A stored count above zero, with the
				// oldest not reached, replaces mMaxList and restores the scroll row; for example a
				// count of 250 and row 40 load 250 messages and select row 40.
				int lastscroll = pref.getInt("last_scroll:" + mGroup.getGroupID(), 0);
				int lastFetchedPost = pref.getInt("last_count_message:" + mGroup.getGroupID(), 0);
				boolean groupReachLast = pref.getBoolean("reach_last:" + mGroup.getGroupID(), false);
								
				if (lastFetchedPost <= 0 || groupReachLast) {
					// A scroll row of -1 makes the callback select the last row instead.
					lastscroll = -1;
				} else {
					Log.d(TAG, "000 12) getChatData NO SHOW MORE! (Fetch With Limit) USING LAST POST");
					mMaxList = lastFetchedPost;
				}
				
				Log.d(TAG, "000 12) getChatData NO SHOW MORE! (Fetch With Limit):"+lastscroll+" "+lastFetchedPost+" "+mMaxList);
				mBradera.groupFetchMessagesWithLimit(mGroup, new FetchMessagesWithLimitCB(this,
						frontNeeded, isShowMore, reachSmallest, true, lastscroll),
						0, mMaxList, true);
				
				mIsFetchLatest = true;
	
			}

		}

	}
	
	/**
	 * Run through mLinkPreviewRunnable. A null preview is ignored, and the result is applied on
	 * mHandler, showing only while the pending type is still 1.
	 */
	final void getLinkPreview() {
		Log.d(TAG, "getLinkPreview:" + mLinkPreview.getLink());
		if (mBradera != null) {
			mBradera.getAndCachingLocalLinkPreview(mLinkPreview.getLink(),
					new Callback.FetchLinkPreviewCallback() {

						@Override
						public void onData(final LinkPreview data) {
							if (data == null) {
								return;
							}
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mLinkPreview.setContent(data);
									mLinkPreview.showPreview(mCurrentMessageType == 1);
								}
							});
						}

						@Override
						public void onSuccess() {
						}

						@Override
						public void onError() {
						}
					});
		}
	}
	
	/**
	 * Asks Bradera for a stream thumbnail and refreshes the adapter when it reports back, whatever
	 * the result.
	 */
	public void streamThumbnailDownload(String filePath) {
		mBradera.getStreamThumbnailDownload(filePath, new Callback.BraderaTwoResultCallback<String, Long>() {
			
			@Override
			public void onResult(String data1, Long data2) {
				refreshData();
			}
		});
		Log.d(TAG, "download thumbnail");
	}
	
	/**
	 * Switches the floating button to its go-down look and hides the unread count text.
	 */
	final void activateGoDownBtn() {
		mLlNotifNewMsg.setBackgroundResource(2131231078);
		mTvNotifMsgCount.setVisibility(View.GONE);
	}
	
	/**
	 * Switches the floating button to its new-message look and shows the unread count text.
	 */
	final void activateMsgNotif() {
		mLlNotifNewMsg.setBackgroundResource(2131231076);
		mTvNotifMsgCount.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Sends the selected sticker (kept as JSON in mFilePathToSend) with the
	 * typed text as its message
	 */
	protected void sendNewStickerMessage(String txt){
		// The message starts with empty text; when mFilePathToSend parses as JSON, the composer
		// text is stored in it under "message" and that JSON replaces txt. If the parse fails, the
		// passed txt is sent as is.
		String src = "";
		Message msgs = null;
		msgs = new Message(src);
		try {
			JSONObject filePathJson = new JSONObject(mFilePathToSend);
			filePathJson.put("message", AlbusUtils.removeUnecessaryHtmlTag(mBottomBar.getmEtMessage().getText()
					.toString()));
			txt = filePathJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (AlbusUtils.isLongText(txt)) {
			AlbusUtils.setToastView(getActivity(), getString(2131625152));
		} else {
			mBottomBar.closeAttachAndEmoPanel();
			mBottomBar.getmEtMessage().setText("");

			msgs.setText(txt);

			final Message sentMessage = msgs;
			mBradera.groupSendStickerMessage(mGroup, msgs,
					new Callback.BraderaOneResultCallback<Message>() {

				@Override
				public void onResult(Message data) {
					if (data != null) {
						Log.d(TAG, "model is not null");
						callNotifyDataChange();
					} else {
						Log.d(TAG, "model is null:" + sentMessage.getText());
					}
				}
			});

			// After queuing the send, the link, attach type and helper message are all cleared so
			// the next message starts as plain text.
			mLinkPreview.setLink("");
			setAttachedData(1, "");
			mMsgHelper = null;
		}
	}
	
	/**
	 * Grows mMaxList by 100, for example 100 to 200, then loads one older page; the page size
	 * itself stays fixed at 100 in getChatData.
	 */
	public void openShowMore() {
		mMaxList = mMaxList + 100;
		getChatData(false, true);
	}
	
	/**
	 * Fades the new-message bar in. If the fade is cancelled, the bar is faded back out.
	 */
	private void showMsgNotif() {
		mLlNewMsgNotif.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				hideMsgNotif();
			}
		});
	}
	
	final void hideMsgNotif() {
		// setListener replaces the listener from showMsgNotif, so cancelling this fade no longer
		// triggers a hide.
		mLlNewMsgNotif.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
		});
	}

	/**
	 * Stores the mode for finishMultiSelect. One item only shows a toast; the other opens dialog 5
	 * with the selected count. Every click is reported as handled.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		mMode = mode;
		switch (item.getItemId()) {
		case 2131297116:
			AlbusUtils.setToastView(getActivity(), getString(2131624635));
			break;
		case 2131297117:
			final Bundle args = new Bundle();
			args.putInt("dialog", 5);
			args.putInt("value", mCountSelected);
			AlbusDialog.showDialog(5, new DialogUI().getDialogInterface(), this.getActivity(), args, this.getActivity()
					.getSupportFragmentManager());
			Log.d(TAG, "show action delete");
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Inflate the menu for the CAB
		getActivity().getMenuInflater().inflate(2131492886, menu);
		// The menu group is made visible explicitly, since it is set only once here.
		menu.setGroupVisible(2131297122, true);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// update the title in the CAB with the selected count
		mCountSelected = getListView().getCheckedItemCount();
		// The title is the number of checked rows, shown as plain digits.
		mode.setTitle(mCountSelected + "");
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d(TAG, "**** NAH...KEMBALI BOS...****");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG,
				(savedInstanceState == null) ? "onActivityCreated"
						: "onActivityCreated: with saved instance");

		// The adapter gets the list and group that onCreateView built, so that method must run
		// first, which the fragment lifecycle ensures. The activity is cast to
		// ChatGroupConvActivity here and elsewhere, so the fragment works only inside that
		// activity.
		mAdapter = new NewGroupConvListAdapter(getActivity(), mMessages,mGroup.getName());
		setListAdapter(mAdapter);

		setMPInterface(((ChatGroupConvActivity) getActivity())
				.getMPListener());

		getListView().setVerticalFadingEdgeEnabled(false);
		// Multiple-choice modal mode starts the contextual bar on selection, with this fragment as
		// its listener.
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		getListView().setMultiChoiceModeListener(this);

		getListView()
				.setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int pos, long id) {
								// The list position indexes mMessages directly, which holds while
								// the list has no header rows.
								showItemLongClickDialog((Message)mMessages.get(pos));
								return true;
							}
						});

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
	
			// mStatus is never changed in this listener, so the new-message branch below depends
			// only on the floating button's visibility.
			boolean mStatus = false;
			boolean mFlagForClear = false;
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				checkTopList();
			
				// Within two rows of the bottom, the new-message bar is hidden.
				if (view.getLastVisiblePosition() >= view.getCount()-2) {
					hideMsgNotif();
				}
				
				mCurrentFirstVisibleItem = firstVisibleItem;
				// Away from the top, and while the floating button is gone, the clear flag is
				// reset and the bar fades in when the last visible row reaches the total count.
				if (firstVisibleItem !=  0) {
					
					if (!mStatus) {
						if (mLlNotifNewMsg.getVisibility() == View.GONE) {
							mFlagForClear = false;
							
							if (totalItemCount > 0) {
								if (totalItemCount <= (firstVisibleItem+visibleItemCount)) {
									mLlNewMsgNotif.setVisibility(View.VISIBLE);
									showMsgNotif();
								}
							}
						} 
					}
					
				} else {
					// At row 0, with no pending unread count, the held list is cleared once; it is
					// not cleared again until the user scrolls away while the floating button is
					// gone.
					if (mNewSignalUnreadMsg <= 0 && mFlagForClear == false) {
						emptyMessages();
						mFlagForClear = true;
					}
					
					activateGoDownBtn();
				}
			}
	
		});		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView " + TAG);

		// Builds the group from the starting intent: the "id" extra must be present, and it is
		// upper-cased with Locale.US so the id does not depend on the device language. The message
		// list is also created here, before onActivityCreated hands it to the adapter.
		final View v = inflater.inflate(2131427557, container,
				false);

		mRootView = v;

		final String strGroupId = getActivity().getIntent().getStringExtra("id").toUpperCase(Locale.US);
		mGroup = new Group(strGroupId);
		String name = getActivity().getIntent().getStringExtra("name");
		mGroup.setName(name);
		boolean isdeleted = getActivity().getIntent().getBooleanExtra(
				"isdeleted", false);
		mGroup.setDeleted(isdeleted);
		
		// KitKat and later follow the locale's layout direction; Jelly Bean MR1 up to KitKat is
		// forced left-to-right.
		if (Utils.hasKitKat()) {
			mRootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()){
			mRootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		fixBackgroundRepeat(v);

		mLlSticker = (LinearLayout) v.findViewById(2131297066);
		mLlSticker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideNewStickerNotif();
			}
		});
		mLlDialog = (LinearLayout) v.findViewById(2131296947);
		mViewShadow = v.findViewById(2131297851);
		
		mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mIsStickerFirstPreview = mPref.getBoolean("sticker_new", true);

		mBottomBar = (ChatsBottomBarView) v
				.findViewById(2131296479);
		
		// This field is static, so opening a conversation resets the panel and keyboard state
		// shared by every bottom bar.
		ChatsBottomBarView.currentPanelAndKeyboard = 0;
		mBottomBar.changeEmojiIconBasedOnPrev();

		mBottomBar
				.setOnEmojiPanelAnimation(new ChatsBottomBarView.onPanelEmojiAnimation() {

					@Override
					public void onPanelUp(View panel) {
					}

					@Override
					public void onPanelDown() {
					}

					@Override
					public void onPanelDownFinished() {
						// The duration grows with the list: 50 rows and a 300 px panel give a
						// scroll of 300 px over 15000 ms. Closing scrolls down by the stored
						// height, opening scrolls up by the new one.
						getListView().smoothScrollBy(
								mHeightDiffHelper,
								mAdapter.getCount()
										* mHeightDiffHelper);
					}

					@Override
					public void onPanelUpFinished(View panel) {
						mHeightDiffHelper = mBottomBar
								.getHeightDiff();

						getListView()
								.smoothScrollBy(
										-mHeightDiffHelper,
										mAdapter.getCount()
												* mHeightDiffHelper);
					}
				});

		mBottomBar
				.setOnEmojiPanelComponentListener(new GroupConvListFragment$EmojiPanelComponentListener(this));

		mBottomBar
				.setOnAttachmentClickListener(new GroupConvListFragment$AttachmentClickListener(this));

		
		mMessages = new ArrayList();

		mMaxList = 100;
		
		mUnreadMsg = getActivity().getIntent().getIntExtra("unread_msg_count", 0);
		
		Log.d(TAG, "unread:"+mUnreadMsg);
		
		// grow the first fetch until it covers every unread message
		while (mUnreadMsg > mMaxList) {
			// For example an unread count of 250 gives 100, then 200, then 400; a count of 100 or
			// less leaves it at 100.
			mMaxList += mMaxList;
		}

		// Colons in the id become underscores for the bottom bar's cache key, so "AB:12" becomes
		// "AB_12".
		String cacheKey = strGroupId.replace(":", "_");

		mBottomBar.setParams(1, cacheKey);
		mBottomBar.setFragmentManager(getChildFragmentManager());

		v.getViewTreeObserver().addOnGlobalLayoutListener(
				new GroupConvListFragment$KeyboardLayoutListener(this, v));

		((ChatGroupConvActivity) this.getActivity())
				.setChatFragmentEvent(new ChatGroupConvActivity.OnEventCallback() {
					@Override
					public void onImagePicked(String path) {
					}

					@Override
					public void onImageNotPicked() {
					}

					@Override
					public void onEmotionStatusChange(String id) {
					}

					@Override
					public void OnEmotionPackageChange() {
						if(mBottomBar!=null)
							refreshInstalledSticker();
					}
				});
		((ChatGroupConvActivity) this.getActivity()).setFragmentEvent(new GroupConvListFragment$ChatFragmentEvent(this, strGroupId));

		mLinkPreview = (LinkPreviewLayout) v.findViewById(2131297321);
		mLinkPreview.setShowing(true);
		mLinkPreview.showPreview(false);
		mLinkPreview.setThumbnailLoader(((ChatGroupConvActivity) this.getActivity())
				.getThumbnailLoader());
		mLinkPreview.setOpaqueBackgroud();

		mBottomBar.setTextChangedIface(new GroupConvListFragment$LinkPreviewTextChanged(this));
		
		// Permissions are read once per view creation and handed to the bottom bar, which enables
		// recording and camera from them.
		boolean cameraAvailable = MPermsManager.isPermGranted(getActivity(),
				"android.permission.CAMERA");
		boolean recordAudioAvailable = MPermsManager.isPermGranted(getActivity(),
				"android.permission.RECORD_AUDIO");

		Log.d(TAG, "@@ The permission: android.permission.CAMERA: "
				+ cameraAvailable + ", android.permission.RECORD_AUDIO: "
				+ recordAudioAvailable);
		mBottomBar.setRecordAudioPermission(recordAudioAvailable);
		mBottomBar.setCameraPermission(cameraAvailable);
		
		mLlNewMsgNotif = (LinearLayout) v.findViewById(2131296996);
		mLlNewMsgNotif.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the unread count fits within mMaxList, the bar hides and the list jumps to
				// the bottom; otherwise one older page is loaded and the bar fades out. The count
				// is reset to zero either way.
				if ((mNewSignalUnreadMsg <= 0) || (mNewSignalUnreadMsg <= mMaxList)) {
					mLlNewMsgNotif.setVisibility(View.GONE);
					scrollToBottomHandler();
					mNewSignalUnreadMsg = 0;
				} else {
					openShowMore();
					hideMsgNotif();
					mNewSignalUnreadMsg = 0;				
				}
			}
		});
		
		mLlNotifNewMsg = (LinearLayout) v.findViewById(2131297006);
		mTvNotifMsgCount = (TextView) v.findViewById(2131297685);
		
		activateGoDownBtn();
		
		mLlNotifNewMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the bar above, a count above mMaxList keeps the count and only switches
				// the button to its go-down look.
				if (mNewSignalUnreadMsg <= mMaxList) {
					mLlNotifNewMsg.setVisibility(View.GONE);
					scrollToBottomHandler();
					mNewSignalUnreadMsg = 0;
				} else {
					openShowMore();
					activateGoDownBtn();	
				}
			}
		});
		
		Intent mIntent = getActivity().getIntent();		
		String sentfrom = mIntent.getStringExtra("Gallery_Sent");
		// A group opened after a gallery send takes the raw "id" extra as its id, without the
		// upper-casing applied above.
		if(sentfrom!= null){
			if(sentfrom.equals("Sent_Group") && mGroup.getGroupID() != null){
				mGroup.setGroupID(mIntent.getStringExtra("id"));
			}
		}

		Log.d(TAG, "end of onCreateView " + TAG);	
		
		return v;
	}

	/**
	 * Opens the message options dialog 39. The flag becomes GroupDialog's mPromoteNotMember, which
	 * controls the invite row for contact messages.
	 */
	final void handleLongClick(final Message data, boolean fromFizz) {
		Bundle args = new Bundle();
		args.putString("message", data.getText());
		args.putString("friendid", mGroup.getGroupID());
		args.putLong("sequence", data.getSequence());
		args.putInt("dialog", 39);
		AlbusDialog.showDialog(39,
				new GroupDialog(this, data, fromFizz), getActivity(), args,
				getActivity().getSupportFragmentManager());
	}
	
	/**
	 * Finds the first message with the sequence, copies its slink into the Fizzlink's link and
	 * opens share dialog 47; no match shows nothing.
	 */
	public void shareFizzlink(final long seq, final String id) {
		Message msg = null;
		for (int i = 0; i < mMessages.size(); i++) {
			if (((Message) mMessages.get(i)).getSequence() == seq) {
				msg = (Message) mMessages.get(i);
				msg.getFizzlink().setLink(msg.getSlink());
				Bundle args = new Bundle();
				args.putInt("dialog", 47);
				AlbusDialog
						.showDialog(47,
								new GroupDialog(this, msg),
								getActivity(), args, ((ChatGroupConvActivity) this
										.getActivity())
										.getSupportFragmentManager());
				break;
			}
		}
	}

	/**
	 * Broadcasts the cancel locally with the sequence and marks that sequence, as a string, as
	 * cancelled in the adapter so its row redraws.
	 */
	public void cancelFizzlink(final long seq, final String id) {

		Intent intent = new Intent("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD");
		intent.putExtra("sequence", seq);
		
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent); 
		mAdapter.setCancelFizlink(""+seq);
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate " + TAG);
		super.onCreate(savedInstanceState);
		// Bradera is created here with this fragment as its listener. onResume starts it, onStop
		// finishes it and onDestroy destroys it.
		mBradera = new Bradera(this.getActivity(), this, new SignalBinderGroup());
		((BraderaMainApp) this.getActivity().getApplication())
				.trackScreen(6);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "**** WOW....SIMPAAN....****");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		mBradera.start();

		// A deleted group shows its dialog on every resume, not only the first.
		if (this.mGroup.isDeleted()) {
			showDeleteGroupDialog(mGroup);
		}
		
		// After the first load, resuming checks the group's unread state and refreshes stickers;
		// the first resume leaves loading to onBraderaStarted.
		if (!mbFirstEnter) {
			mBradera.fetchGroup(mGroup.getGroupID(),
		            new CheckGroupConvUnreadCb(this));
			refreshInstalledSticker();
		}
		
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        Log.d(TAG, "~~~~~~~~~~~~~~~~~ Landscape");
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	        Log.d(TAG, "~~~~~~~~~~~~~~~~~ Portrait");
	        // Only a change to portrait jumps to the bottom; landscape only logs.
	        mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					getListView().setSelection(mAdapter.getCount());
					getListView().smoothScrollToPosition(mAdapter.getCount());
					getListView().invalidate();
				}
			});
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		mBradera.finish();
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		mBradera.destroy();
		
		// The pending preview lookup is removed so it does not run after destroy. The preview's
		// view is detached by now, so it goes through the window's view, whose handler holds it.
		// Nulling mMessages makes the posted clear skip it.
		getActivity().getWindow().getDecorView().removeCallbacks(mLinkPreviewRunnable);
		
		if (mMessages != null) {
			mMessages.clear();
			mMessages = null;
		}
		if (mInstalledStickers != null) {
			mInstalledStickers.clear();
			mInstalledStickers = null;
		}
		
		// The root view is released so the destroyed fragment does not keep it.
		mRootView = null;
	}
	
	/**
	 * Loads the preview for the current link; onDestroy removes it from the window's decor view so
	 * it cannot run after the fragment is gone.
	 */
	Runnable mLinkPreviewRunnable = new Runnable() {
		@Override
		public void run() {
			getLinkPreview();
		}
	};

	public void refreshData() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		Log.d(TAG, "onSignalEvent:" + signal);
		switch (signal) {
		case GROUP_MESSAGE:
			// Signals received before start are dropped, because onBraderaStarted loads everything
			// anyway.
			if (mBradera.isBraderaStarted()) {
				getChatData(false, false);
			}
			break;
		case GROUP_DELETED:
			if (mBradera.isBraderaStarted()) {
				// Marks the group deleted and shows the delete dialog, but only once Bradera has
				// started.
				if (mGroup.getGroupID().equals(mGroup.getGroupID())) {
					mGroup.setDeleted(true);
					showDeleteGroupDialog(mGroup);
				}
			}
			break;
		default:
			break;
		}
		// Every signal is reported as consumed, including the ones ignored here.
		return true;
	}

	/**
	 * Dialog 40 reads the group name and id from the bundle in GroupDialog.
	 */
	private void showDeleteGroupDialog(Group group) {
		Bundle args = new Bundle();
		args.putString("group", group.getName());
		args.putString("id", group.getGroupID());
		args.putInt("dialog", 40);
		AlbusDialog
				.showDialog(40, new GroupDialog(this, null),
						getActivity(), args, ((ChatGroupConvActivity) this
								.getActivity()).getSupportFragmentManager());
	}
	
	final void showExceedLimitFileSizeDialog() {
		Bundle args = new Bundle();
		args.putInt("dialog", 70);
		AlbusDialog
				.showDialog(70, new GroupDialog(this, null),
						getActivity(), args, ((ChatGroupConvActivity) this
								.getActivity()).getSupportFragmentManager());
	}
	
	public void showItemLongClickDialog(final Message data) {
		// The stored type indexes MessageType.values(), so it must be a valid ordinal.
		switch (CatfishRESTAPI.MessageType.values()[data.getType()]) {
		case PERSONCONTACT: {
			String text = data.getText();
			Log.d(TAG, "msg text=" + text);
			// The contact's PIN is the text before the first colon, so "AB12:Some Name" gives
			// "AB12". The member-state check's results are not read; the dialog opens on the UI
			// thread only if the fragment is still attached.
			String pin = text.split(":")[0];
			mBradera.groupCheckMemberState(mGroup.getGroupID(), pin,
					new Callback.BraderaTwoResultCallback<String, String>() {
				
				@Override
				public void onResult(String data1, String data2) {
					if (getActivity() == null || !isAdded()) {
						return;
					}
					
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleLongClick(data, false);
						}
					});
				}
			});

			break;
		}
		default: {
			handleLongClick(data, false);
		}

		}
	}

	/**
	 * Makes a bitmap background tile in both directions. mutate keeps the change off other users
	 * of the same drawable; other drawable types are left alone.
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}

	/**
	 * Binary search needs mMessages sorted by sequence as mCompareMessageSeq orders it. A miss
	 * returns minus the insertion point minus one, for example -4 for insertion at 3, and an empty
	 * or null list returns -1.
	 */
	private int getIdxMessage(Message message) {
		if (mMessages != null && mMessages.size() > 0) {
			int idx = Collections.binarySearch(mMessages, message,
					mCompareMessageSeq);
			return idx;
		}
		return -1;
	}

	private CompareMessageSeq mCompareMessageSeq = new CompareMessageSeq();

	@Override
	public void onBraderaStarted() {
		Log.d(TAG, "onBraderaStarted:");
		// Everything starts here: the first load, the saved draft, installed stickers and current
		// upload and download progress.
		getAllData(true);
		
		mBradera.getGroupConvDraft(mGroup.getGroupID(), new CheckDraftCb(this, this));
		
		refreshInstalledSticker();
		
		mBradera.requestProgressUploadDownload(new Callback.BraderaTwoResultCallback<Map, Map>() {

			@Override
			public void onResult(Map data1, Map data2) {
				// Progress maps that carry an "error" key are ignored.
				if (data1 != null && data1.get("error") == null) {
					mAdapter.setProgress(data1, data2);
					mAdapter.notifyDataSetChanged();
				}				
			}
		});
		
		// An id with no colon splits into one part and counts as created before online groups, for
		// example "AB12"; "AB12:77" gives two parts and does not.
		int c = mGroup.getGroupID().split(":").length;
		boolean createdBeforeOnlineGroup = (c < 2);
		
		final Intent args = getActivity().getIntent();
		int memberCount = args.getIntExtra("member", -1);
		
		// Online groups opened without a member count above zero refresh their member list.
		if (!createdBeforeOnlineGroup && memberCount <= 0) {
			Log.d(TAG, ">>> MEMBER KOSONG, FETCH LIST MEMBER");
			mBradera.groupRefreshMemberList(mGroup.getGroupID(), null);
		}
		
		String sentfrom = args.getStringExtra("Gallery_Sent");
		// After a gallery send, the group is fetched first and FetchEmptyGroupAfterGallerySent
		// then attaches the sent photos and videos.
		if (!createdBeforeOnlineGroup && 
				(sentfrom != null)) {
			mBradera.fetchGroup(mGroup.getGroupID(),
					new FetchEmptyGroupAfterGallerySent(this, getActivity().getIntent(), sentfrom));
		}
	}
	
	@Override
	public void onRegisterProgress() {
	}

	@Override
	public void onBraderaStopped() {
		Log.d(TAG, "onBraderaStopped");
	}
	
	/**
	 * Sends gallery picks to the current group: type 1 sends each picture through photoSend, type
	 * 2 sends videos, and any other type returns without scrolling. A null mGroup stops
	 * everything.
	 */
	public void attachToBarGroup(int type, ArrayList<PictureSend> mPictureSend){
		
		if (mGroup == null) {
			Log.d(TAG, ">>> attachToBarGroup GROUP NULL, return wae!!!!");
			return;
		}
		
		Log.d(TAG, ">>> attachToBarGroup:"+type+" "+mGroup.getGroupID()+" "+mGroup.getName());
		
		switch (type) {
			case 1: {
				
				 mBottomBar.getmEtMessage().setText("");
				 for(PictureSend dataPicture: mPictureSend){
					 photoSend(dataPicture, mGroup);
				}
				break;
			}
			case 2: {
				
				// With several videos, or none, each video is checked. Check codes 1 to 3 hold
				// that video back and remember it; any other code sends it. After the loop one
				// dialog 54 covers only the last held-back video and its code. An empty list sends
				// nothing and shows no dialog.
				if (mPictureSend.size() != 1) {
					// the last video that could not be sent directly
					String videoPath = null;
					int checktype = -1;
					boolean hasUnsupported = false;
					for(PictureSend dataPicture: mPictureSend){
						Message msgVideo = null;
						final String currentPath = dataPicture.getDirectory();
						String caption = dataPicture.getCaption();
						if (caption != null) {
							if (caption.length() > 0) {
								msgVideo = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
							} else {
								msgVideo = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
							}
						} else {
							msgVideo = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
						}
						
						int videotype = PoolDataType.VIDEO.ordinal();

						msgVideo.setAttacType(3);
						
						msgVideo.setRecipientId(mGroup.getGroupID());
						msgVideo.setDataFilePath(currentPath);
						if (AlbusUtils.isLongText(msgVideo.getText())) {
							AlbusUtils.setToastView(getActivity(), getString(2131625152));
						} else {
							mBottomBar.getmEtMessage().setText("");
							int check = AlbusUtils.videoPropertyCheckBeforeSend(currentPath);
							
							switch (check) {
							case 1:
							case 2:
							case 3:
								hasUnsupported = true;
								videoPath = currentPath;
								checktype = check;
								break;
							case 4:
								mBradera.groupSendAttachedMessage(
										msgVideo, videotype,
										new Callback.BraderaOneResultCallback<Message>() {

											@Override
											public void onResult(Message data) {
												if (data != null) {
													Log.d(TAG, "model is not null:" + currentPath);
													callNotifyDataChange();
												} else {
													Log.d(TAG, "model is null");
												}
											}

										});
								
								break;
								
							default:
								mBradera.groupSendAttachedMessage(
										msgVideo, videotype,
										new Callback.BraderaOneResultCallback<Message>() {

											@Override
											public void onResult(Message data) {
												if (data != null) {
													Log.d(TAG, "model is not null:" + currentPath);
													callNotifyDataChange();
												} else {
													Log.d(TAG, "model is null");
												}
													
											}
										});
								break;
							}									
							
							// The panel is closed and the state reset after each video in the
							// loop, not once at the end.
							mBottomBar.closeAttachAndEmoPanel();
							setAttachedData(1, "");
							resetPendingState();
						}
					}	
					if ((videoPath != null) || hasUnsupported) {
						Bundle args = new Bundle();
						args.putInt("value", 3);
						args.putInt("dialog", 54);
						AlbusDialog.showDialog(54,
								new shareViaDialog(this, videoPath, checktype, mGroup.getGroupID(), mGroup.getName()),
								getActivity(), args, getActivity().getSupportFragmentManager());
					}
				} else {
					// A single video with check code 1 to 3 opens dialog 54 at once instead of
					// sending, yet the panel still closes and the state resets below.
					final String videoPath  = mPictureSend.get(0).getDirectory();
					String caption = mPictureSend.get(0).getCaption();
					mBottomBar.getmEtMessage().setText("");
					Message msgVideo = null;
					if (caption != null) {
						if (caption.length() > 0) {
							msgVideo = new Message(AlbusUtils.removeUnecessaryHtmlTag(caption));
						} else {
							msgVideo = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
						}
					} else {
						msgVideo = new Message(AlbusUtils.removeUnecessaryHtmlTag(""));
					}
					
					int videotype = PoolDataType.VIDEO.ordinal();

					msgVideo.setAttacType(3);
					
					msgVideo.setRecipientId(mGroup.getGroupID());
					Log.d(TAG, "Assign " + videoPath + " to group");
					msgVideo.setDataFilePath(videoPath);
					if (AlbusUtils.isLongText(msgVideo.getText())) {
						AlbusUtils.setToastView(getActivity(), getString(2131625152));
					} else {
						mBottomBar.getmEtMessage().setText("");
						int checktype = AlbusUtils.videoPropertyCheckBeforeSend(videoPath);
						switch (checktype) {
						case 1:
						case 2:
						case 3:
							Bundle args = new Bundle();
							args.putInt("value", 3);
							args.putInt("dialog", 54);
							AlbusDialog.showDialog(54,
									new shareViaDialog(this, videoPath, checktype, mGroup.getGroupID(), mGroup.getName()),
									getActivity(), args, getActivity().getSupportFragmentManager());
							break;
						case 4:
							mBradera.groupSendAttachedMessage(
									msgVideo, videotype,
									new Callback.BraderaOneResultCallback<Message>() {

										@Override
										public void onResult(Message data) {
											if (data != null) {
												Log.d(TAG, "model is not null:" + videoPath);
												callNotifyDataChange();
											} else {
												Log.d(TAG, "model is null");
											}
										}

									});
							
							break;
							
						default:
							mBradera.groupSendAttachedMessage(
									msgVideo, videotype,
									new Callback.BraderaOneResultCallback<Message>() {

										@Override
										public void onResult(Message data) {
											if (data != null) {
												Log.d(TAG, "model is not null:" + videoPath);
												callNotifyDataChange();
											} else {
												Log.d(TAG, "model is null");
											}
												
										}
									});
							break;
						}									
						
						mBottomBar.closeAttachAndEmoPanel();
						setAttachedData(1, "");
						resetPendingState();
					}
					
				}
				
				break;
			}
			default:
				return;
		}
		
		scrollToBottomHandler();
	}

	
	@Override
	public boolean onSignalEventNewMessageGroup(Signal signal, String id) {

		Log.d(TAG, "onSignalEventNewMessageGroup: " + signal + " " + id);

		// Signals for other groups, or a group with no id yet, are left for other listeners by
		// returning false.
		if (mGroup.getGroupID() == null || mGroup.getGroupID().isEmpty())
			return false;

		if (!mGroup.getGroupID().equals(id)) {
			return false;
		}

		Log.e(TAG, "THIS ROOM, PROCEED");

		// Looking the constant up again by its ordinal yields the same signal.
		Signal sig = Signal.values()[signal.ordinal()];
		switch (sig) {
		case GROUP_MESSAGE:
			
			// A new message in this room triggers a delivery-status sync, which replaces the list
			// from the oldest held timestamp.
			mIsDeliveryStatusUpdateChat = true;
			getChatData(false, false);
			break;

		default:
			break;
		}

		return false;
	}
	
	@Override
	public boolean onSignalUpdateProgress(Signal signal, String uniqid, int percent, int isupload) {
		mAdapter.setUpdateProgress(uniqid, percent, isupload);
		Log.d(TAG, "progresss : "+uniqid+"progresss : "+percent+"state "+isupload);
		mAdapter.notifyDataSetChanged();
		// A percent above 100 with state 2 reloads the conversation with a delivery-status sync.
		if (percent > 100 && isupload == 2) {
			Log.d(TAG, "progresss complete");
			
			mIsDeliveryStatusUpdateChat = true;
			getChatData(false, false);
		}
		return false;
	}
	
	@Override
	public boolean onSignalUpdateProgress(Signal signal, Map objecting1, Map objecting2) {
		mAdapter.setProgress(objecting1, objecting2);
		Log.d(TAG, "on has progress upload download : ");
		mAdapter.notifyDataSetChanged();
		return false;
	}

	public void getThumbnailPicture(final String imagePath) {
		Log.d(TAG, "get thumbnail:"+imagePath);
		mBradera.getThumbPicture(imagePath, new Callback.BraderaTwoResultCallback<String, Long>() {

			@Override
			public void onResult(String status, Long data2) {
				callNotifyDataChange();
			}

		});
	}
	
	public void setListSelection(int idx){
		getListView().setSelection(idx);
	}
	
	/**
	 * Writes the conversation to external storage and toasts the result. Colons are replaced
	 * across the whole name, so group "Team" with id "AB:12" gives "Message_Team_AB-12".
	 */
	public void saveConversation() {
		String fileName = ("Message_" + mGroup.getName() + "_" + mGroup.getGroupID()).replace(":", "-");
		String result = WriteMsgToExternalStorage.generateNote(getActivity(), fileName, mMessages, mGroup.getName(), true);
		AlbusUtils.setToastView(getActivity(), result);
	}
	
	public void selectAttachedPhotoByCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The output extra is mFileUriHelper, which must already hold the target uri; request 4
		// reads it back in onActivityResult.
		intent.putExtra("output", mFileUriHelper);
		startActivityForResult(intent, 4);
	}
	
	public void selectAttachedPhotoByFile() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
		try {
			// Request 5; when no app can pick an image, a toast is shown instead.
			startActivityForResult(intent, 5);
		} catch (ActivityNotFoundException e) {
			AlbusUtils.setToastView(getActivity(), getString(2131624459));
		}
	}
	
	public void selectAttachedVideoByCamera() {
		Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
		// Request 8 with a 120-second limit; when no app can record video, nothing happens.
		if (intent.resolveActivity(((ChatGroupConvActivity) getActivity()).getPackageManager()) != null) {
			intent.putExtra("android.intent.extra.durationLimit", 120);
			startActivityForResult(intent, 8);
		}
	}
	
	public void setMPInterface(UIIface.MediaPlayerInterface mp) {
		mAdapter.setMPInterface(mp);
	}

	/**
	 * Stores the group's unread count, using 0 when the count is null. The adapter is refreshed
	 * only when the held list already has at least mMaxList messages.
	 */
	final void unreadMsgSetting(final boolean scroll) {
		mBradera.getgroupMessagesCount(mGroup, new Callback.BraderaOneResultCallback<Integer>(){

			@Override
			public void onResult(Integer data) {
				if (data != null) {
					mNewSignalUnreadMsg = data;
					if (mMessages != null && mMessages.size() >= mMaxList) {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					mNewSignalUnreadMsg = 0;
				}
				
				Log.d(TAG, " ============== mNewSignalUnreadMsg :"+mNewSignalUnreadMsg);
			}
			
		});
	}
	
	public void refreshInstalledSticker() {
		mBradera.fetchInstalledSticker(
				new Callback.FetchInstalledStickerCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
			}

			@Override
			public void onData(List data1) {
				// The list is stored even when the view is gone; only the bottom-bar update is
				// skipped then.
				mInstalledStickers = data1;
				Log.d(TAG, "stickers: " + data1);

				if (getView() == null) {
					return; //UI has been destroyed
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mBottomBar
								.setInstalledSticker(mInstalledStickers);
					}
				});
			}

		});
	}

/**
 * Sets up dialog 74 only: it shows the title, fills the title and message, and wires cancel and
 * confirm, where confirm receives the dialog's bundle. The constructor is private, so only the
 * enclosing class creates it.
 */
static class AlertGroupDialog implements AlbusDialogInterface {
   final GroupConvListFragment mFragment;

   private AlertGroupDialog(GroupConvListFragment fragment) {
      this.mFragment = fragment;
   }

   public void onCancelDialog(int dialogId, DialogInterface dialogInterface, Context context) {
   }

   public void onCreateDialog(int dialogId, DialogFragment dialog, View view, Bundle bundle, Context context) {
      if(dialogId == 74) {
         Button cancelButton = (Button)view.findViewById(2131296337);
         Button confirmButton = (Button)view.findViewById(2131296330);
         TextView messageView = (TextView)view.findViewById(2131297695);
         TextView titleView = (TextView)view.findViewById(2131297790);
         // 0 is View.VISIBLE.
         titleView.setVisibility(0);
         titleView.setText(this.mFragment.getString(2131624023));
         messageView.setText(this.mFragment.getString(2131624024));
         cancelButton.setOnClickListener(new GroupConvListFragment$AlertGroupDialog$CancelClick(this, dialog));
         confirmButton.setOnClickListener(new GroupConvListFragment$AlertGroupDialog$AdminDeleteClick(this, dialog, bundle));
      }

   }

   public void onDismissDialog(int dialogId, DialogFragment dialog, View view, Bundle bundle) {
   }

   public void onShowDialog(int dialogId, DialogFragment dialog, View view, Bundle bundle) {
   }
}

/**
 * Restores a saved draft into the composer, but only while the fragment and its bottom bar still
 * exist.
 */
static class CheckDraftCb implements Callback.FetchStringObjectCallback {
   final GroupConvListFragment mOuterFragment;
   private WeakReference mThisFragmentRef;

   public CheckDraftCb(GroupConvListFragment outerFragment, GroupConvListFragment fragment) {
      this.mOuterFragment = outerFragment;
      this.mThisFragmentRef = new WeakReference(fragment);
   }

   public void onData(String draft) {
      Log.d(GroupConvListFragment.TAG, new StringBuilder().append("onData():").append(draft).toString());
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         return;
      } else if(fragment.mBottomBar == null) {
         return;
      } else {
         fragment.mBottomBar.setChatMessage(draft);
      }
   }

   public void onError() {
      Log.d(GroupConvListFragment.TAG, "onError() CheckDraftCb");
   }

   public void onSuccess() {
      Log.d(GroupConvListFragment.TAG, "onSuccess() CheckDraftCb");
   }
}

static class CheckGroupConvUnreadCb implements Callback.FetchGroupCallback {
   private WeakReference mThisFragmentRef;

   public CheckGroupConvUnreadCb(GroupConvListFragment fragment) {
      this.mThisFragmentRef = new WeakReference(fragment);
   }

   /**
    * Reloads without scrolling only when the fetched group has both an unread flag and an unread
    * count above zero; a null group changes nothing.
    */
   public void onData(Group group, String data) {
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         return;
      } else {
         if(group != null) {
            int haveUnreadItem = group.getHaveUnreadItem();
            int unreadMessagesCount = group.getUnreadMessagescount();
            Log.d(GroupConvListFragment.TAG, new StringBuilder().append("~~~CheckGroupCb:").append(haveUnreadItem).append(" ").append(unreadMessagesCount).toString());
            if(haveUnreadItem > 0 && unreadMessagesCount > 0) {
               fragment.getAllData(false);
            }
         }

      }
   }

   public void onError() {
   }

   public void onSuccess() {
   }
}

/**
 * Orders messages by sequence, reading the object sequence for the second argument when it is a
 * long message. First sequence 10 against a long message with object sequence 7 gives 1. Equality
 * is by identity.
 */
static class CompareMessageSeq implements Comparator {
   public int compare(Message first, Message second) {
      long firstSequence = first.getSequence();
      long secondSequence = second.getSequence();
      // long messages of the second item are ordered by their object sequence
      if(second.getType() != CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal() && second.getType() != CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()) {
         secondSequence = second.getSequence();
      } else {
         secondSequence = second.getObjectSequence();
      }

      return firstSequence > secondSequence?1:(firstSequence < secondSequence?-1:0);
   }

   public int compare(Object first, Object second) {
      return compare((Message)first, (Message)second);
   }

   public boolean equals(Object other) {
      return this == other;
   }
}

static class FetchEmptyGroupAfterGallerySent implements Callback.FetchGroupCallback {
   private Intent mPageIntent = null;
   private String mPageIntentData = "";
   private WeakReference mThisFragmentRef;

   public FetchEmptyGroupAfterGallerySent(GroupConvListFragment fragment, Intent pageIntent, String pageIntentData) {
      this.mThisFragmentRef = new WeakReference(fragment);
      this.mPageIntent = pageIntent;
      this.mPageIntentData = pageIntentData;
   }

   /**
    * Replaces mGroup with the fetched group, stores its name in the intent and refreshes the
    * action bar. For "Sent_Group" it then sends the intent's photos as type 1 and videos as type
    * 2, skipping either list when absent.
    */
   public void onData(Group group, String data) {
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         return;
      } else {
         if(group != null) {
            fragment.mGroup = group;
            Log.d(GroupConvListFragment.TAG, new StringBuilder().append("... FetchEmptyGroupAfterGallerySent:").append(group.getGroupID()).append(" ").append(group.getName()).toString());
            fragment.getActivity().getIntent().putExtra("name", group.getName());
            ChatGroupConvActivity activity = (ChatGroupConvActivity)fragment.getActivity();
            activity.setActionBarUI();
            if(this.mPageIntentData.equals("Sent_Group")) {
               ArrayList photos = this.mPageIntent.getParcelableArrayListExtra("GalleryPhoto_Uri and Caption");
               if(photos != null) {
                  fragment.attachToBarGroup(1, photos);
               }

               ArrayList videos = this.mPageIntent.getParcelableArrayListExtra("GalleryVideo_Uri and Caption");
               if(videos != null) {
                  fragment.attachToBarGroup(2, videos);
               }
            }
         }

      }
   }

   public void onError() {
   }

   public void onSuccess() {
   }
}

public static class FetchMessagesQuoted implements Callback.FetchGroupMessagesWithLimitCallback {
   long mSequenceQuoted = 0L;
   private WeakReference mThisFragmentRef;

   public FetchMessagesQuoted(GroupConvListFragment fragment, long sequenceQuoted) {
      this.mThisFragmentRef = new WeakReference(fragment);
      this.mSequenceQuoted = sequenceQuoted;
   }

   /**
    * Prepends the older messages fetched for a quote, refreshes, releases the group's quote lock
    * and, after 100 ms, tries the jump again. A gone fragment leaves the lock held.
    */
   public void onData(List messages) {
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         Log.d(GroupConvListFragment.TAG, "FetchMessagesCB weak Ref is null");
      } else {
         Log.d(GroupConvListFragment.TAG, new StringBuilder().append(">>>> FETCH_MESSAGE_QUOTED_CB size:").append(messages.size()).toString());
         fragment.mMessages.addAll(0, messages);
         fragment.mAdapter.notifyDataSetChanged();
         StringBuilder lockKey = (new StringBuilder()).append("jumpToQuoted_");
         String groupId = fragment.mGroup.getGroupID() + "";
         ObjectLockManager.releaseLockKey(lockKey.append(groupId).toString());
         GroupConvListFragment.mHandler.postDelayed(new GroupConvListFragment$FetchMessagesQuoted$JumpToQuoted(this, fragment), 100L);
      }
   }

   /**
    * The lock is released on error too, so a later tap can fetch again.
    */
   public void onError() {
      Log.d(GroupConvListFragment.TAG, "FetchMessagesQuoted onError");
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         Log.d(GroupConvListFragment.TAG, "FetchMessagesCB weak Ref is null");
      } else {
         StringBuilder lockKey = (new StringBuilder()).append("jumpToQuoted_");
         String groupId = fragment.mGroup.getGroupID() + "";
         ObjectLockManager.releaseLockKey(lockKey.append(groupId).toString());
      }
   }

   public void onSuccess() {
   }
}

public static class FetchMessagesWithLimitCB implements Callback.FetchGroupMessagesWithLimitCallback {
    private boolean mScrollToLastPos = false;
    private boolean mIsShowMore = false;
    private boolean mIsMeSendMsg = false;
    private boolean mIsResetChat = false;

    private int mPosToScroll = -1;
    private WeakReference mThisFragmentRef;


    /**
     * The second to fifth arguments map in order to scroll-to-last, show-more, the flag stored as
     * mIsMeSendMsg, and reset; the last is the row to select, or -1 for the bottom.
     */
    public FetchMessagesWithLimitCB(GroupConvListFragment refFragment, boolean scrollToLastPos, boolean showMore, boolean isMeSend, boolean isResetChat, int posToScroll) {
        mThisFragmentRef = new WeakReference<GroupConvListFragment>(refFragment);
        mScrollToLastPos = scrollToLastPos;
        mIsShowMore = showMore;
        mIsMeSendMsg = isMeSend;
        mIsResetChat = isResetChat;
        mPosToScroll = posToScroll;
    }

    @Override
    public void onData(List messages) {
        GroupConvListFragment cf = (GroupConvListFragment) mThisFragmentRef.get();
        if (cf == null) {
            Log.d(GroupConvListFragment.TAG, "FetchMessagesCB weak Ref is null");
            return;
        }
        // The fetched page is merged into the held list according to the constructor flags, the
        // adapter is refreshed, and the list is scrolled.
        Log.d(GroupConvListFragment.TAG, ">>>> FETCH_MESSAGE_CB size:" + messages.size());
        if (cf.mbFirstEnter) {
            Log.d(GroupConvListFragment.TAG, ">>>> SET FIRST MESSAGES SIZE WITH:" +messages.size());
            cf.mFirstMessageCount = messages.size();
        }
        cf.mbFirstEnter = false;
        final int currentNumMsg = cf.mMessages.size();

        if (mIsShowMore) {
            Log.d(GroupConvListFragment.TAG, "showmore masuk true");
            cf.mMessages.addAll(0, messages);
        } else {
            if(mIsResetChat){
                cf.mMessages.clear();
                cf.mMessages.addAll(messages);
            }

            else{
                if (messages.size() > 0) {
                    // Appending reads the last held message, so the list must not be empty here;
                    // getChatData only takes the latest path with more than one message held.
                    Message lastMsg = (Message) cf.mMessages.get(cf.mMessages.size() - 1);
                    Message newLastMsg = (Message) messages.get(messages.size() - 1);
                    long ts1 = lastMsg.getTimeStamp();
                    long ts2 = newLastMsg.getTimeStamp();
                    Log.d(GroupConvListFragment.TAG, ">>>> FetchMessagesLatestCB compare timestamp:" + ts1 + " " + ts2);

                    // skip the batch when its newest message is already the last one shown
                    if (ts1 != ts2) {
                        // A page whose newest timestamp equals the held newest is dropped as a
                        // whole, even if it holds other messages.
                        cf.mMessages.addAll(messages);
                    }
                }
            }

        }

        cf.unreadMsgSetting(mIsMeSendMsg);
        cf.mAdapter.setUnreadMsgCount(cf.mUnreadMsg);
        cf.mAdapter.notifyDataSetChanged();

        if (mScrollToLastPos) {
            if (cf.mUnreadMsg > 0) {
                Log.d(GroupConvListFragment.TAG, "scrool to last read");
                // The first unread row is the count minus the unread number: 120 held and 15
                // unread select row 105. Setting -1 makes this happen only once.
                cf.getListView().setSelection(cf.mMessages.size() - cf.mUnreadMsg);
                cf.mUnreadMsg = -1;
            } else {
                Log.d(GroupConvListFragment.TAG, "scrool to bottom:" + mPosToScroll);
                if (mPosToScroll > -1) {
                    cf.getListView().setSelection(mPosToScroll);
                } else {
                    cf.getListView().setSelection(cf.mAdapter.getCount() - 1);
                }
            }
        } else {
            if (mIsShowMore) {
                // After a show-more page the selection is kept at most 100 rows down, the page
                // size.
                int diff = cf.mMaxMsg - currentNumMsg;
                Log.d(GroupConvListFragment.TAG, "all:" + cf.mMaxMsg + " size:" + cf.mMessages.size() + " diff:" + diff);
                if (diff >= 100) {
                    cf.getListView().setSelection(100);
                } else {
                    cf.getListView().setSelection(diff);
                }
            }
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}

/**
 * Fills in and wires the dialogs this screen opens, chosen by dialog id, for one message or none.
 * All three fragment fields hold the same fragment. mPromoteNotMember allows the invite row for
 * contact messages.
 */
static class GroupDialog implements AlbusDialogInterface {
    private boolean mPromoteNotMember;
    String mGroupName;
    private boolean mIsFizzlink;
    Message mMsg;
    String mGroupId = null;
    final GroupConvListFragment listFragment;
    final GroupConvListFragment fragment, convListFragment;

    public GroupDialog(final GroupConvListFragment listFragment, final Message mMsg) {
        this.listFragment = listFragment;
        this.fragment = this.convListFragment = listFragment;
        this.mGroupName = null;
        this.mPromoteNotMember = false;
        this.mIsFizzlink = false;
        if (mMsg != null) {
            this.mMsg = mMsg;
            Log.d(GroupConvListFragment.TAG, "slink: [" + this.mMsg.getSlink() + "]");
        }
    }

    public GroupDialog(final GroupConvListFragment listFragment, final Message mMsg, final boolean mPromoteNotMember) {
        this.listFragment = listFragment;
        this.fragment = this.convListFragment = listFragment;
        this.mGroupName = null;
        this.mPromoteNotMember = false;
        this.mIsFizzlink = false;
        if (mMsg != null) {
            this.mMsg = mMsg;
            Log.d(GroupConvListFragment.TAG, "slink: [" + this.mMsg.getSlink() + "]");
        }
        this.mPromoteNotMember = mPromoteNotMember;
    }

    @Override
    public void onCancelDialog(final int n, final DialogInterface dialogInterface, final Context context) {
    }

    @Override
    public void onCreateDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle, final Context context) {
        switch (n) {
            case 79: {
                final TextView textView = (TextView) view.findViewById(2131297678);
                final TextView textView2 = (TextView) view.findViewById(2131297585);
                final TextView textView3 = (TextView) view.findViewById(2131297587);
                textView.setVisibility(View.GONE);
                textView2.setText(listFragment.getResources().getString(2131624124));
                textView3.setText(listFragment.getResources().getString(2131624125));
                // Dialog 79 adds the photo and video capture rows, then also registers the
                // attach-item listener of case 37.
                textView2.setOnClickListener(new GroupConvListFragment$GroupDialog$TakePhotoClick(this, dialogFragment));
                textView3.setOnClickListener(new GroupConvListFragment$GroupDialog$TakeVideoClick(this, dialogFragment));
            }
            // falls through
            case 37:
                AlbusDialog.setOnAttachItemClicked(new GroupConvListFragment$GroupDialog$AttachVideoItemListener(this));
                break;
            // Message long-press menu. Rows start visible or hidden and are then adjusted by like
            // count, delivery status and message type. mMsg must be set, which handleLongClick
            // ensures.
            case 39: {
                final TextView textView4 = (TextView) view.findViewById(2131297678);
                final TextView textView5 = (TextView) view.findViewById(2131297585);
                final TextView textView6 = (TextView) view.findViewById(2131297587);
                final TextView textView7 = (TextView) view.findViewById(2131297588);
                final TextView textView8 = (TextView) view.findViewById(2131297589);
                final TextView textView9 = (TextView) view.findViewById(2131297591);
                final TextView textView10 = (TextView) view.findViewById(2131297590);
                final TextView textView11 = (TextView) view.findViewById(2131297592);
                final TextView textView12 = (TextView) view.findViewById(2131297593);
                final TextView textView13 = (TextView) view.findViewById(2131297594);
                textView4.setVisibility(View.GONE);
                textView12.setVisibility(View.GONE);
                textView5.setVisibility(View.VISIBLE);
                if (this.mMsg.getLikeCount() > 0) {
                    textView11.setVisibility(View.VISIBLE);
                }
                else {
                    textView11.setVisibility(View.GONE);
                }
                textView7.setVisibility(View.VISIBLE);
                textView6.setVisibility(View.VISIBLE);
                textView8.setVisibility(View.VISIBLE);
                listFragment.mCaptionHelper = this.mMsg.getText();
                final int type = this.mMsg.getType();
                boolean empty = listFragment.mCaptionHelper.isEmpty();
                boolean pendingDownload;
                // A message still waiting to be downloaded has no usable text, so its caption is
                // taken from the stored data path instead.
                if (this.mMsg.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal()) {
                    pendingDownload = true;
                }
                else {
                    pendingDownload = false;
                }
                if (pendingDownload) {
                    try {
                        final String dataFilePath = this.mMsg.getDataFilePath();
                        final String[] split = dataFilePath.split(":");
                        Log.d(GroupConvListFragment.TAG, "Not downloaded " + dataFilePath + " " + split.length);
                        // With at least five colon parts, the caption is what follows the last
                        // colon: "a:b:c:d:Hello" gives "Hello". Fewer parts mark the message
                        // empty, which hides copy and quote.
                        if (split.length >= 5) {
                            // the caption follows the last ':' of the pending path; substituted colons are restored
                            listFragment.mCaptionHelper = dataFilePath.substring(dataFilePath.lastIndexOf(":") + 1);
                            try {
                                if (listFragment.mCaptionHelper != null) {
                                    listFragment.mCaptionHelper = listFragment.mCaptionHelper.replace(new String(PoolDataUploadExecutor.messageCharSubstitute, "UTF-8"), ":");
                                }
                            }
                            catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                        }
                        else {
                            empty = true;
                        }
                    }
                    catch (StringIndexOutOfBoundsException ex2) {
                        Log.w(GroupConvListFragment.TAG, "" + ex2.getMessage());
                    }
                }
                switch (CatfishRESTAPI.MessageType.values()[type]) {
                    case PERSONCONTACT: {
                        textView6.setVisibility(View.GONE);
                        textView7.setVisibility(View.GONE);
                        final boolean openGroup = ((ChatGroupConvActivity) listFragment.getActivity()).isOpenGroup();
                        final boolean amIAdmin = ((ChatGroupConvActivity) listFragment.getActivity()).amIAdmin();
                        // True when the user's id equals the group id's part before the first
                        // colon.
                        final boolean equals = listFragment.mBradera.getUser().getId().equals(listFragment.mGroup.getGroupID().split(":")[0]);
                        // The invite row shows only when mPromoteNotMember is set and the group is
                        // open, or the user owns or administers it.
                        if ((!openGroup && !equals && !amIAdmin) || !this.mPromoteNotMember) {
                            break;
                        }
                        textView13.setVisibility(View.VISIBLE);
                        textView13.setText(listFragment.getResources().getString(2131624588));
                        break;
                    }
                    case LONG_MESSAGE:
                    case BCASTCONFERENCE_LONGMESSAGE:
                        if (CatfishRESTAPI.MessageDeliveryStatus.values()[this.mMsg.getDeliveryStatus()] == CatfishRESTAPI.MessageDeliveryStatus.DROP) {
                            textView12.setVisibility(View.VISIBLE);
                        }
                        // Long messages always keep copy and quote; resend appears only for a
                        // dropped delivery.
                        empty = false;
                        break;
                    case DATASEND_WCOMMENT:
                    case BCASTCONFERENCE:
                    case BCASTCONFERENCE_VIDEO: {
                        textView9.setVisibility(View.VISIBLE);
                        textView9.setText(listFragment.getResources().getString(2131624495));
                        textView10.setVisibility(View.VISIBLE);
                        textView10.setText(listFragment.getResources().getText(2131624921));
                        // A caption that is valid file meta info but has an empty caption counts
                        // as empty, unless the message is still pending download.
                        if (!empty && !pendingDownload && FileMetaInfo.isFileMetaInfoValid(listFragment.mCaptionHelper) && FileMetaInfo.metaInfoBuilder(listFragment.mCaptionHelper).getCaption().isEmpty()) {
                            empty = true;
                        }
                        final String voiceFilePath = this.mMsg.getVoiceFilePath();
                        // Local media is looked for in order: voice path, then image path, then
                        // data path, each only when non-empty and present on disk.
                        final boolean hasMediaFile = voiceFilePath != null && !voiceFilePath.isEmpty() && Utils.isFileExist(voiceFilePath);
                        boolean b2;
                        if (!hasMediaFile) {
                            final String imageFilePath = this.mMsg.getImageFilePath();
                            b2 = (imageFilePath != null && !imageFilePath.isEmpty() && Utils.isFileExist(imageFilePath));
                        }
                        else {
                            b2 = hasMediaFile;
                        }
                        boolean hasMediaFile2;
                        if (!b2) {
                            final String dataFilePath2 = this.mMsg.getDataFilePath();
                            hasMediaFile2 = (dataFilePath2 != null && !dataFilePath2.isEmpty() && Utils.isFileExist(dataFilePath2));
                        }
                        else {
                            hasMediaFile2 = b2;
                        }
                        if (empty) {
                            textView7.setVisibility(View.GONE);
                            textView6.setVisibility(View.GONE);
                        }
                        else {
                            textView7.setVisibility(View.VISIBLE);
                            textView6.setVisibility(View.VISIBLE);
                        }
                        // An existing local file keeps the quote row even when the caption is
                        // empty.
                        if (hasMediaFile2) {
                            textView6.setVisibility(View.VISIBLE);
                        }
                        empty = false;
                        break;
                    }
                    case SHARE_SLINK_AT_POOL: {
                        if (textView9.getVisibility() == View.GONE) {
                            textView9.setVisibility(View.VISIBLE);
                            textView9.setText(listFragment.getResources().getString(2131624495));
                            textView10.setVisibility(View.VISIBLE);
                            textView10.setText(listFragment.getResources().getText(2131624921));
                        }
                        String s;
                        // The copy row hides when the slink JSON has no "message" value or no
                        // "slink" key.
                        if (Utils.getSlinkFromJson(listFragment.mCaptionHelper, "slink") != null) {
                            s = Utils.getSlinkFromJson(listFragment.mCaptionHelper, "message");
                        }
                        else {
                            s = "";
                        }
                        if (s == null || s.isEmpty()) {
                            textView7.setVisibility(View.GONE);
                        }
                        empty = false;
                        break;
                    }
                    case STIKER_MESSAGE_POOL: {
                        final String slinkFromJson = Utils.getSlinkFromJson(listFragment.mCaptionHelper, "message");
                        // Stickers keep copy and quote only when their JSON carries a non-empty
                        // "message".
                        if (slinkFromJson != null && !slinkFromJson.isEmpty()) {
                            break;
                        }
                        textView7.setVisibility(View.GONE);
                        textView6.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        if (CatfishRESTAPI.MessageDeliveryStatus.values()[this.mMsg.getDeliveryStatus()] == CatfishRESTAPI.MessageDeliveryStatus.DROP) {
                            textView12.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                textView7.setText(2131624268);
                textView8.setText(2131624302);
                String s2 = listFragment.getString(2131624104).toLowerCase();
                // The label is lower-cased and its first letter upper-cased: "RESEND" gives
                // "Resend". An empty label would make substring throw.
                final String upperCase = s2.substring(0, 1).toUpperCase();
                s2 = upperCase + s2.substring(1);
                textView12.setText(s2 + " " + listFragment.getString(2131623944));
                // Anything still empty here hides copy, quote and resend together.
                if (empty) {
                    textView7.setVisibility(View.GONE);
                    textView6.setVisibility(View.GONE);
                    textView12.setVisibility(View.GONE);
                }
                final boolean meLikeThis = this.mMsg.getMeLikeThis();
                int n3;
                // The like row's label switches on whether the user already likes the message, and
                // the click listener receives that same flag.
                if (meLikeThis) {
                    n3 = 2131625083;
                }
                else {
                    n3 = 2131624603;
                }
                textView5.setText(n3);
                textView11.setText(2131624121);
                textView6.setText(2131624846);
                textView7.setOnClickListener(new GroupConvListFragment$GroupDialog$CopyChatClick(this, dialogFragment, type));
                textView8.setOnClickListener(new GroupConvListFragment$GroupDialog$DeleteChatClick(this, dialogFragment));
                textView12.setOnClickListener(new GroupConvListFragment$GroupDialog$ResendClick(this, dialogFragment));
                textView5.setOnClickListener(new GroupConvListFragment$GroupDialog$LikeClick(this, dialogFragment, meLikeThis));
                textView11.setOnClickListener(new GroupConvListFragment$GroupDialog$WhoLikeClick(this, dialogFragment, meLikeThis));
                textView6.setOnClickListener(new GroupConvListFragment$GroupDialog$QuoteClick(this, dialogFragment, type));
                textView9.setOnClickListener(new GroupConvListFragment$GroupDialog$FizzlinkShareClick(this, dialogFragment));
                textView13.setOnClickListener(new GroupConvListFragment$GroupDialog$InviteToGroupClick(this, dialogFragment));
                textView10.setOnClickListener(new GroupConvListFragment$GroupDialog$SaveToMyFizzlinkClick(this, dialogFragment));
                break;
            }
            case 40:
                // The id and name come from the bundle built in showDeleteGroupDialog.
                this.mGroupId = bundle.getString("id");
                this.mGroupName = bundle.getString("group");
                AlbusDialog.setOnActionClickListener(n, new GroupConvListFragment$GroupDialog$DeleteGroupActionListener(this, dialogFragment));
                break;
            case 47:
                AlbusDialog.setOnShareButtonClicked(new GroupConvListFragment$GroupDialog$ShareButtonListener(this, dialogFragment));
                break;
            case 48:
                AlbusDialog.setChooserTypeFile(new GroupConvListFragment$GroupDialog$ChooserTypeFileListener(this));
                break;
            case 52:
                AlbusDialog.setOnChooserVideoResolutionClicked(new GroupConvListFragment$GroupDialog$VideoResolutionListener(this));
                break;
            case 300: {
                final TextView textView14 = (TextView) view.findViewById(2131297678);
                final TextView textView15 = (TextView) view.findViewById(2131297585);
                final TextView textView16 = (TextView) view.findViewById(2131297587);
                textView14.setVisibility(View.VISIBLE);
                textView15.setVisibility(View.VISIBLE);
                textView16.setVisibility(View.VISIBLE);
                if (this.isFizzlinkType(this.mMsg)) {
                    textView16.setVisibility(View.VISIBLE);
                }
                textView14.setText(2131624495);
                textView15.setText(listFragment.getResources().getString(2131624962));
                textView16.setText(listFragment.getResources().getString(2131624959));
                textView15.setOnClickListener(new GroupConvListFragment$GroupDialog$ShareToChatsClick(this, dialogFragment));
                textView16.setOnClickListener(new GroupConvListFragment$GroupDialog$ShareExternalClick(this, dialogFragment));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDismissDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    @Override
    public void onShowDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    /**
     * Builds the share JSON for a Fizzlink message: the fixed share-link base plus the slink, the
     * Fizzlink's message, file name, size and path, the current time in milliseconds as a string,
     * and the bare slink. A null slink or "0" gives an empty string. A JSON error leaves out the
     * fields after it.
     */
    final String getJSONText(final Message message) {
        final String slink = message.getSlink();
        Log.d(GroupConvListFragment.TAG, "slink:" + slink);
        if (slink == null || slink.compareTo("0") == 0) {
            return "";
        }
        final Fizzlink fizzlink = message.getFizzlink();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slink", "sharelink://fl.share.example/" + slink);
            jsonObject.put("message", fizzlink.getMessage());
            jsonObject.put("filename", fizzlink.getFileName());
            jsonObject.put("filesize", fizzlink.getDataSize());
            jsonObject.put("filepath", fizzlink.getFilePath());
            jsonObject.put("timestamp", "" + System.currentTimeMillis());
            jsonObject.put("simplelink", message.getSlink());
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        final String string = jsonObject.toString();
        Log.d(GroupConvListFragment.TAG, "result generate json text from message : " + string);
        return string;
    }

    final boolean isFizzlinkType(final Message message) {
        // Checks the dialog's own message, not the argument.
        return CatfishRESTAPI.MessageType.values()[this.mMsg.getType()] == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL;
    }
}

/**
 * First step of the highlight chain: mark the row, refresh, and 500 ms later hand off to
 * NormalHighlightedScrolledRunnable. The index is the position found at search time, so it names
 * the same message only while the list hasn't shifted.
 */
static class HighlightedScrolledRunnable implements Runnable {
    private int mIndexToProceed;
    private WeakReference mThisFragmentRef;
    final GroupConvListFragment listFragment;

    public HighlightedScrolledRunnable(final GroupConvListFragment listFragment, final int mIndexToProceed, final GroupConvListFragment referent) {
        this.listFragment = listFragment;
        this.mIndexToProceed = 0;
        this.mThisFragmentRef = new WeakReference<>(referent);
        this.mIndexToProceed = mIndexToProceed;
    }

    @Override
    public void run() {
        final GroupConvListFragment groupConvListFragment = (GroupConvListFragment) this.mThisFragmentRef.get();
        if (groupConvListFragment == null) {
            Log.d(GroupConvListFragment.TAG, "HighlightedScrolledRunnable weak Ref is null");
            return;
        }
        ((Message) groupConvListFragment.mMessages.get(this.mIndexToProceed)).setHighlighted(true);
        groupConvListFragment.mAdapter.notifyDataSetChanged();
        GroupConvListFragment.mHandler.postDelayed(new GroupConvListFragment.NormalHighlightedScrolledRunnable(listFragment, this.mIndexToProceed, groupConvListFragment), 500L);
    }
}

/**
 * Clears the highlight set 500 ms earlier, then schedules one more refresh after 100 ms; a null
 * list or adapter ends the chain.
 */
static class NormalHighlightedScrolledRunnable implements Runnable {
    private int mIndexToProceed;
    private WeakReference mThisFragmentRef;
    final GroupConvListFragment listFragment;

    public NormalHighlightedScrolledRunnable(final GroupConvListFragment listFragment, final int mIndexToProceed, final GroupConvListFragment referent) {
        this.listFragment = listFragment;
        this.mIndexToProceed = 0;
        this.mThisFragmentRef = new WeakReference<>(referent);
        this.mIndexToProceed = mIndexToProceed;
    }

    @Override
    public void run() {
        final GroupConvListFragment groupConvListFragment = (GroupConvListFragment) this.mThisFragmentRef.get();
        if (groupConvListFragment == null) {
            Log.d(GroupConvListFragment.TAG, "NormalHighlightedScrolledRunnable weak Ref is null");
            return;
        }
        if (groupConvListFragment.mMessages == null) {
            return;
        }
        ((Message) groupConvListFragment.mMessages.get(this.mIndexToProceed)).setHighlighted(false);
        if (groupConvListFragment.mAdapter != null) {
            groupConvListFragment.mAdapter.notifyDataSetChanged();
            GroupConvListFragment.mHandler.postDelayed(new GroupConvListFragment.NormalizeRunnable(listFragment, groupConvListFragment), 100L);
        }
    }
}

/**
 * Last step of the highlight chain: a plain refresh, skipped if the fragment or its adapter is
 * gone.
 */
static class NormalizeRunnable implements Runnable {
    private WeakReference mThisFragmentRef;
    final GroupConvListFragment listFragment;

    public NormalizeRunnable(final GroupConvListFragment listFragment, final GroupConvListFragment referent) {
        this.listFragment = listFragment;
        this.mThisFragmentRef = new WeakReference<>(referent);
    }

    @Override
    public void run() {
        final GroupConvListFragment groupConvListFragment = (GroupConvListFragment) this.mThisFragmentRef.get();
        if (groupConvListFragment == null) {
            Log.d(GroupConvListFragment.TAG, "NormalizeRunnable weak Ref is null");
            return;
        }
        if (groupConvListFragment.mAdapter == null) {
            return;
        }
        groupConvListFragment.mAdapter.notifyDataSetChanged();
    }
}

/**
 * Shows dialog 54 for a video that could not be sent directly. Error codes 1 and 2 build their
 * text from a template with "[types]" replaced; code 4 has its own text, an "OK" button and a
 * back-to-main action; any other code shows an empty text and opens Fizzlink.
 */
static class shareViaDialog implements AlbusDialogInterface {
    final GroupConvListFragment listFragment;
    private int mErrorCase;
    private String mGroupId;
    private String mGroupName;
    String mFilePath;

    public shareViaDialog(final GroupConvListFragment listFragment, final String mFilePath, final int mErrorCase) {
        this.listFragment = listFragment;
        this.mFilePath = mFilePath;
        this.mErrorCase = mErrorCase;
    }

    public shareViaDialog(final GroupConvListFragment listFragment, final String mFilePath, final int mErrorCase, final String groupId, final String groupName) {
        this.listFragment = listFragment;
        this.mFilePath = mFilePath;
        this.mErrorCase = mErrorCase;
        this.mGroupId = groupId;
        this.mGroupName = groupName;
    }

    @Override
    public void onCancelDialog(final int n, final DialogInterface dialogInterface, final Context context) {
    }

    @Override
    public void onCreateDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle, final Context context) {
        switch (n) {
            default:
                break;
            case 54:
                final Button button = (Button) view.findViewById(2131296330);
                final TextView textView = (TextView) view.findViewById(2131297613);
                String string = "";
                switch (mErrorCase) {
                    case 1:
                        // "[types]" becomes the lower-cased type word plus "s", for example
                        // "Video" gives "videos".
                        final String replace = listFragment.getString(2131625150).replace("[types]", listFragment.getString(2131625130).toLowerCase() + "s");
                        string = listFragment.getString(2131625149) + "\n\n" + replace;
                        break;
                    case 2:
                        final String replace2 = listFragment.getString(2131625150).replace("[types]", listFragment.getString(2131625130).toLowerCase() + "s");
                        string = listFragment.getString(2131625151) + "\n\n" + replace2;
                        break;
                    default:
                        string = "";
                        break;
                    case 4:
                        final String string2 = listFragment.getString(2131624967);
                        string = listFragment.getString(2131624966) + "\n\n";
                        button.setText("OK");
                        ((TextView) view.findViewById(2131297578)).setText(string2);
                        break;
                }
                textView.setText(string);
                View.OnClickListener onClickListener;
                if (mErrorCase == 4) {
                    onClickListener = new GroupConvListFragment$shareViaDialog$BackToMainClick(this, dialogFragment);
                }
                else {
                    onClickListener = new GroupConvListFragment$shareViaDialog$LaunchFizzlinkClick(this, dialogFragment);
                }
                button.setOnClickListener(onClickListener);
                break;
        }
    }

    @Override
    public void onDismissDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    @Override
    public void onShowDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    /**
     * Opens FizzlinkActivity for the file with identity 2, falling back to the fragment's current
     * group id and name when this dialog was built without them.
     */
    final void launchFizzlinkActivity(final String s) {
        final Intent intent = new Intent(listFragment.getActivity(), FizzlinkActivity.class);
        intent.putExtra("flpath", s);
        intent.putExtra("From chat or group", true);
        intent.putExtra("Identity", 2);
        final String groupID = listFragment.mGroup.getGroupID();
        final String name = listFragment.mGroup.getName();
        String mGroupId;
        if (this.mGroupId == null) {
            mGroupId = groupID;
        }
        else {
            mGroupId = this.mGroupId;
        }
        String mGroupName;
        if (this.mGroupName == null) {
            mGroupName = name;
        }
        else {
            mGroupName = this.mGroupName;
        }
        intent.putExtra("Id from group", mGroupId);
        intent.putExtra("Name from group", mGroupName);
        listFragment.startActivity(intent);
    }
}}
