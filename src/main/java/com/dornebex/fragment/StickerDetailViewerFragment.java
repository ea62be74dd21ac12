/*
 * Shows the stickers of one store package in a three-column grid and fetches the package archive
 * so the grid can read the unpacked sticker files. newInstance copies the link, id, creation time
 * and count from a StickerStoreItem, and onCreate builds the Bradera client with this fragment as
 * its listener. When onBraderaStarted fires, it looks up a cached record for the link and falls
 * back to a server info request; either way the archive is downloaded when no regular file of the
 * expected size is present. Download progress arrives through onUpdateProgressDownloadNUpload,
 * which on completion unzips the archive into the sticker storage folder and points the adapter at
 * it. The adapter reports install and billing clicks back through the listener interface.
 */
package com.dornebex.fragment;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.a.b.a.d;
import com.dornebex.R;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.activity.StickerDetailViewerActivity;
import com.dornebex.adapter.RecyclerStickerDetailAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.media.StickerPathLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderFizzlink;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the adapter's click listener and the Bradera progress callback, which is why
 * `this` is passed to the RecyclerStickerDetailAdapter and to the Bradera constructor.
 */
public class StickerDetailViewerFragment extends Fragment implements
		RecyclerStickerDetailAdapter.StickerInstallClickListener,
		IBradera.IBraderaUploadDownloadProgress {

	private static final String TAG = "StickerDetailViewerFragment";

	private static final String ROOM_NAME = "Fizzlink Detail";

	/**
	 * Filled from the cached record or from the info reply, and sent as the message sender in
	 * downloadFizzlink.
	 */
	String mSenderPin;
	/**
	 * Creation time of the store item, used as the message sequence for the download request.
	 */
	private long mSequence;
	/**
	 * Expected archive size in bytes; isFileExist compares file lengths against it, and the
	 * progress callback scales it by the percentage.
	 */
	long mFileSize;
	/**
	 * Local archive path; it stays empty until the cache lookup or the info request fills it.
	 */
	String mFilepath = "";
	String mFileName;
	private Fizzlink mFizzlink;
	Bradera mBradera;
	private String mTopicKey;
	private String mLink = "";
	/**
	 * Always starts with a slash so it can be appended straight to a directory path; newInstance
	 * replaces this default with "/" plus the store item's id.
	 */
	String mStickerId = "/st0001";
	String mDescription;
	ProgressBar mPbDownload;
	private static final int DEFAULT_SPAN_COUNT = 3;
	private static final String FOLDER_NAME = "storepreview";


	RecyclerStickerDetailAdapter mAdapter;
	private RecyclerView mRecyclerView;
	
	long mTimestamp = 0;
	String mSenderName;
	private boolean mIsCancel = false;
	Dialog mDialog;
	private String mCountryCode;

	StickerStoreItem mStickerStoreItem;
	private UserPhotoLoader mPhotoLoader;
	private StickerPathLoader mStickerPathLoader;
	private LocalImageLoader mLocalImageLoader;
	
	/**
	 * The pending 20-second timeout posted by getFizzlinkInfo, kept here so a later call or a
	 * successful reply can remove it.
	 */
	Runnable mRunnable = null;
	/**
	 * Static, so every instance shares one Handler; Handler() binds to the looper of the thread
	 * that first initializes this class.
	 */
	static Handler mHandler = new Handler();
	/**
	 * One more than the store item's sticker count, passed unchanged to the adapter.
	 */
	int mStickerNumber;
	
	private d mIABService = null; 

	public static class LocalImageLoader extends ThumbnailLoader {

		public LocalImageLoader(Context context) {
			super(context);
		}

		@Override
		protected Object transformDataKey(Object key) {
			if (key == null)
				return null;

			String path = String.valueOf(key);

			if (!path.contains("file://")) {
				path = "file://" + path;
			}
			return path;
		}
	}

	/**
	 * The bundle must hold a StickerStoreItem under "StickerStoreItem", or the first getter call
	 * throws. For example, a package with a count of 24 and the id "st0007" gives mStickerId
	 * "/st0007" and mStickerNumber 25.
	 */
	public static StickerDetailViewerFragment newInstance(Bundle data) {
		StickerDetailViewerFragment fragment = new StickerDetailViewerFragment();
		
		StickerStoreItem item = (StickerStoreItem) data.getSerializable("StickerStoreItem");
		
		fragment.mLink = item.getStickerLink();
		fragment.mSequence = item.getCreateAt();
		fragment.mStickerId = "/" + item.getStickerId();
		
		fragment.mStickerStoreItem = item;
		fragment.mStickerNumber = item.getStickerCount()+1;
		
		Log.d(TAG,"slink:"+fragment.mLink);
		return fragment;
	}

	/**
	 * The Bradera client receives this fragment as its listener, so the lookup chain starts in
	 * onBraderaStarted rather than here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBradera = new Bradera(getActivity(), this, new SignalBinderFizzlink());
		mIABService = new d(getActivity());
		mLocalImageLoader = new LocalImageLoader(getActivity());
		// This a() call is matched by b() in onDestroy.
		mIABService.a();
	}

	/**
	 * The adapter takes whatever mStickerPathLoader holds at this point, so setStickerPathLoader
	 * has to be called before the view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater v, ViewGroup parent, Bundle data) {
		View root = v.inflate(R.layout.sticker_detail_viewer_fragment,
				parent, false);

		// setLayoutDirection exists only from API 17, so devices below Jelly Bean MR1 keep the
		// default; KitKat and later follow the locale, and API 17 and 18 are forced left-to-right.
		if(Utils.hasKitKat()) {
			root.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			root.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		mPbDownload = (ProgressBar) root.findViewById(R.id.pb_download);

		Log.d(TAG, "senderpin:" + mSenderPin);

		mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view_sticker);
		mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
		mRecyclerView.setHasFixedSize(true);
		
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(),DEFAULT_SPAN_COUNT);
		mRecyclerView.setLayoutManager(layoutManager);

		mAdapter = new RecyclerStickerDetailAdapter(getActivity(), layoutManager, DEFAULT_SPAN_COUNT,
				mStickerPathLoader, mLocalImageLoader, this);
		mAdapter.setmStickerStoreItem(mStickerStoreItem);
		
		mRecyclerView.setAdapter(mAdapter);
		return root;
	}

	/**
	 * Returns true only for a regular file whose length equals mFileSize. A 1,048,576-byte file
	 * passes when mFileSize is 1,048,576, fails when it is 1,048,000, and while mFileSize is still
	 * 0 only an empty file matches.
	 */
	final boolean isFileExist(String path) {
		Log.d(TAG, "path:" + path);

		if (path == null)
			return false;

		File mFile = new File(path);
		Log.d(TAG, "path:" + mFile.getAbsolutePath() + " isexist:"
				+ mFile.exists() + " length:" + mFile.length() + "-"
				+ mFileSize);

		if (mFile.isFile() && mFile.exists() && mFile.length() == mFileSize) {
			Log.d(TAG, "isfileexist:true");
			return true;
		}

		Log.d(TAG, "isfileexist:false");
		return false;
	}

	public String getSenderPin() {
		return mSenderPin;
	}

	/**
	 * First step of the lookup chain. An empty cached record hands over to getFizzlinkInfo(false),
	 * which adds the loading dialog and the timeout; a filled record is used directly with no
	 * server call.
	 */
	private void getFizzlinkChace() {
		mBradera.requestFizzlinkChace(new Callback.FizzlinkDownloadDetails() {
			
			@Override
			public void onSuccess() {
				Log.d(TAG, "dani~ getFizzlinkChace Success");
			}

			@Override
			public void onError() {
				
			}
			
			@Override
			public void onData(Fizzlink fizzlink) {
				if (fizzlink.isNoData()) {
					Log.d(TAG, "No fizzlink info in DB.");
					Log.d(TAG, "dani No fizzlink info in DB.");
					getFizzlinkInfo(false);
				} else {
					Log.d(TAG, "dani EXIST FIZZLINK INFO in DB.");
					mFilepath = fizzlink.getFilePath();
					mFileSize = fizzlink.getDataSize();
					mFileName = fizzlink.getFileName();
					mSenderName = fizzlink.getSenderName();
					String description = fizzlink.getDescription();
					
					// The stored description may be JSON carrying a "desc" field; when nothing can
					// be taken from it, the raw text is kept instead.
					mDescription = Utils.getSlinkFromJson(description, "desc");
					
					if (mDescription == null)
						mDescription = description;
					mSenderPin = fizzlink.getSenderPin();
					mTimestamp = fizzlink.getTimeStamp();
					Log.d(TAG, "getFizzlinkChace:FilePath: " + mFilepath);

					setFizzlinkData();

					// A missing archive, or one of the wrong size, is downloaded again. Otherwise
					// the adapter is pointed at the per-package folder under the sticker storage
					// directory, which is also where the progress callback extracts to.
					if (!isFileExist(mFilepath)) {
						downloadFizzlink();
					} else {
						mPbDownload.setVisibility(View.GONE);
						File mFirstFile = new File(mFilepath);
						String mFileLocation = CatfishPhotoStorage.getStickerStorageDir(getContext()) + "/" + mStickerId;
						mAdapter.setmFileLocation(mFileLocation);
						mAdapter.setmStickerNumber(mStickerNumber);

					}
				}
			}
		}, mLink);
	}

	private static final int DATATYPE_UNKNOWN = 0;

	private static final int DATATYPE_AUDIO = 1;

	private static final int DATATYPE_IMAGE = 2;

	private static final int DATATYPE_VIDEO = 3;

	private static final int DATATYPE_DATA = 4;

	private static final int DATATYPE_TEXT = 5;

	/**
	 * Calling this when no dialog is showing does nothing except clear the field again.
	 */
	final void closeDialog() {
		if (mDialog != null)
			mDialog.dismiss();
		mDialog = null;
	}

	/**
	 * Finishes the host activity right after sending the delete request, without waiting for
	 * either callback; both callbacks are empty.
	 */
	public void deleteFizzlink(long sequence) {
		mBradera.deleteSingleFizzlink(sequence, new Callback() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError() {

			}
		});
		getActivity().finish();
	}

	/**
	 * Calls start() again before building the request, so this method can also run outside the
	 * onResume cycle. The Message carries the sender, topic key, sequence and link, and a Fizzlink
	 * carries the size, name and path known so far.
	 */
	public void downloadFizzlink() {
		mBradera.start();
		Log.d(TAG, "dani~ DOWNLOAD");
		Message message = new Message();
		message.setSequence(getActivity().getIntent().getLongExtra("sequence",
				0));

		User sender = new User(mSenderPin);
		Log.d(TAG, "dani~ SENDERPIN = " + mSenderPin);
		message.setSender(sender);

		message.setTopicKey(mTopicKey);
		Log.d(TAG, "dani~ TOPICKEY = " + mTopicKey);
		message.setSequence(mSequence);
		Log.d(TAG, "dani~ SEQUENCE = " + mSequence);
		Fizzlink fizzlink = new Fizzlink();
		fizzlink.setDataSize(mFileSize);
		Log.d(TAG, "dani~ FILESIZE = " + mFileSize);
		fizzlink.setLink(mLink);
		Log.d(TAG, "dani~ LINK = " + mLink);
		fizzlink.setFileName(mFileName);
		Log.d(TAG, "dani~ FILENAME = " + mFileName);
		fizzlink.setFilePath(mFilepath);
		Log.d(TAG, "dani~ FILEPATH = " + mFilepath);
		message.setFizzlink(fizzlink);
		message.setSlink(mLink);
		mBradera.stickerFizzlinkDownload(message, new Callback() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "dani fizzDOWNLOAD success");
			}

			@Override
			public void onError() {
				Log.d(TAG, "dani masuk onError");
			}
		});
	}

	public void downloadFizzlinkAndViewThis() {
		downloadFizzlink();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBradera.destroy();
		mIABService.b();
	}

	/**
	 * Status 0 and 1 count as still running; any other status takes the completion branch, which
	 * refreshes the file fields through getFizzlinkInfo(true), with no dialog and no timeout, and
	 * then unpacks the archive.
	 */
	@Override
	public boolean onUpdateProgressDownloadNUpload(String id, int percentage,
			int status) {
		Log.d(TAG, "progress:" + percentage);
		mPbDownload.setVisibility(View.VISIBLE);

		if (status != 0 && status != 1) {
			getFizzlinkInfo(true);
			mPbDownload.setVisibility(View.GONE);
			Log.d(TAG, "dani PATH FILEZIP = " + mFilepath);

			String fileName = mFileName;
			fileName.substring(0, fileName.length() - 4);

			// Same folder that getFizzlinkChace hands to the adapter, so a later visit finds the
			// unpacked files there; mkdirs creates any missing parent folders.
			File destDir = new File(CatfishPhotoStorage.getStickerStorageDir(getContext()) + "/" + mStickerId);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			String destPath = destDir.getAbsolutePath();
			Log.d(TAG, "dani PATH DEST = " + destPath);

			// Unpack the downloaded sticker archive into the sticker folder
			if (!isFileExist(destPath)) {
				try {
					ZipFile zipFile = new ZipFile(mFilepath);
					// The password is applied only when the archive reports itself as encrypted;
					// plain archives are extracted as they are.
					if (zipFile.isEncrypted()) {
						zipFile.setPassword("1cc600a2dcc10e97107f10d8edce0c3b".toCharArray());
					}
					zipFile.extractAll(destPath);
				} catch (ZipException e) {
					// A failed extraction is only printed, and the adapter is still pointed at
					// destPath below, so the grid may find that folder empty.
					e.printStackTrace();
				}
			}
			mAdapter.setmFileLocation(destPath);
			mAdapter.setmStickerNumber(mStickerNumber);
		}

		// The cast applies to mFileSize before the multiplication. With mFileSize 2,000,000 and 40
		// percent the result is 800,000 bytes.
		int downloaded = (int) mFileSize * percentage / 100;
		String progressText = getActivity().getString(2131624369) + " " + percentage + "% "
				+ AlbusUtils.getFileSize(downloaded) + "/" + Utils.getFileSize(mFileSize);
		mPbDownload.setProgress(percentage);
		// Returning false for every update.
		return false;
	}

	/**
	 * Each constructor sets only one of the two fields, leaving the other at 0 or null. The
	 * sequence form serves the delete dialog, and the link form serves sharing, since getJSONText
	 * and the share actions read mFizzLink.
	 */
	class FizzlinkDialog implements AlbusDialogInterface {
		long mSequence;
		String mFizzLink;

		public FizzlinkDialog(long sequence) {
			mSequence = sequence;
		}
		
		public FizzlinkDialog(String slink) {
			mFizzLink = slink;
		}
		
		/**
		 * Returns an empty string when the link is null or "0". Otherwise it returns a JSON object
		 * with a full URI built from a fixed base plus the link, the outer description, the
		 * archive's file name, its formatted size, its path, the timestamp and the bare link. A
		 * JSONException is printed and whatever keys were already added are still returned.
		 */
		final String getJSONText() {
			
			String fizzlink = mFizzLink;
			Log.d(TAG, "slink:" + fizzlink);

			if (fizzlink == null || fizzlink.compareTo("0") == 0)
				return "";

			JSONObject obj = new JSONObject();
			try {
				obj.put("slink", "chatapp://fl.messenger.example/" + fizzlink);
				obj.put("message", mDescription);
				obj.put("filename", new File(mFilepath).getName());
				obj.put("filesize", Utils.getFileSize(mFileSize));
				obj.put("filepath", mFilepath);
				obj.put("timestamp", mTimestamp);
				obj.put("simplelink", mFizzLink);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return obj.toString();
		}

		@Override
		public void onCreateDialog(int dialog, final DialogFragment fragment,
				View view, Bundle data, Context context) {

			if(Utils.hasKitKat()) {
				view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			} else if (Utils.hasJellyBeanMR1()) {
				view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
			// Dialog 57 confirms a delete, 48 picks a file type and 47 offers share targets; any
			// other id only gets the layout direction set.
			switch (dialog) {

			case 57:
				AlbusDialog
						.setOnActionClickListener(
								57,
								new AlbusDialog.OnActionClickListener() {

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
				AlbusDialog
						.setChooserTypeFile(new AlbusDialog.OnChooserTypeFile() {

							@Override
							public void onAudioType() {
								// Each chooser branch opens ACTION_GET_CONTENT with request code
								// 1, and shows a toast instead of crashing when no app can handle
								// the intent.
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
								try {
									startActivityForResult(intent, 1);
								} catch (ActivityNotFoundException e) {
									AlbusUtils.setToastView(getActivity(), getString(2131624459));
								}
							}

							@Override
							public void onFileType() {
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
								intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/*", "text/*"});
								try {
									startActivityForResult(intent, 1);
								} catch (ActivityNotFoundException e) {
									AlbusUtils.setToastView(getActivity(), getString(2131624459));
								}
							}

							@Override
							public void onImageType() {
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
								try {
									startActivityForResult(intent, 1);
								} catch (ActivityNotFoundException e) {
									AlbusUtils.setToastView(getActivity(), getString(2131624459));
								}
							}

							@Override
							public void onVideoType() {
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
								try {
									startActivityForResult(intent, 1);
								} catch (ActivityNotFoundException e) {
									AlbusUtils.setToastView(getActivity(), getString(2131624459));
								}
							}
						});
				break;

			case 47:
				AlbusDialog
						.setOnShareButtonClicked(new AlbusDialog.OnShareButtonListener() {
							@Override
							public void onShareToFriendClicked() {
								// Both in-app share targets dismiss the dialog first and then open
								// SendsToActivity with identity 51 and the JSON from getJSONText
								// as EXTRA_TEXT; they differ only in the page constant.
								fragment.dismiss();
								Intent sharefizzlink = new Intent(getActivity(),
										SendsToActivity.class);
								sharefizzlink.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
								sharefizzlink.putExtra("identity", 51);
								sharefizzlink
										.putExtra(Intent.EXTRA_TEXT,
												getJSONText());
								sharefizzlink.putExtra("slink", true);
								sharefizzlink.putExtra("slinkuri", mFizzLink);
								startActivity(sharefizzlink);
							}

							@Override
							public void onShareToPoolClicked() {
								fragment.dismiss();
								Intent sharefizzlink = new Intent(getActivity(),
										SendsToActivity.class);
								sharefizzlink.putExtra("page", AlbusModelObject.PAGE_SELECT_GROUP);
								sharefizzlink.putExtra("identity", 51);
								sharefizzlink
										.putExtra(Intent.EXTRA_TEXT,
												getJSONText());
								sharefizzlink.putExtra("slink", true);
								sharefizzlink.putExtra("slinkuri", mFizzLink);
								startActivity(sharefizzlink);
							}

							@Override
							public void onShareToMyStatusClicked() {

								/** Share Fizzlink to User Status */
								final String slink = mFizzLink;
								// Reads the status sequence from preferences, with 0 when none is
								// stored.
								final long sequence = CatfishService
										.getCatfishPreferences().getLong(
												"userstatus_seq", 0);

								final String msgfromjson = getJSONText();

								// With no link, the JSON is shared and saved under the user's own
								// PIN; with a link, it is posted to the status identified by the
								// stored sequence. In both cases the dialog is dismissed right
								// after the request is sent, without waiting for the result.
								if (slink == null || slink.compareTo("") == 0) {
									mBradera.shareAndSaveFizzlink(getActivity(),
											CatfishService.getUserPIN(),
											msgfromjson, new Callback() {
												@Override
												public void onSuccess() {
													AlbusUtils
															.setToastView(
																	getActivity(),
																	"Success Share Fizzlink");
												}

												@Override
												public void onError() {

												}
											});
								} else {
									Log.d(TAG, "Send fizzlink" + msgfromjson
											+ " to :" + sequence);
									mBradera.shareFizzlinkToMyStatus(
											new Callback() {

												@Override
												public void onSuccess() {
													AlbusUtils
															.setToastView(
																	getActivity(),
																	"Success Share Fizzlink");
												}

												@Override
												public void onError() {

												}
											}, msgfromjson, sequence);
								}
								fragment.dismiss();
							}

							@Override
							public void onShareExternalAppsClicked() {

							}
						});
				break;
			}
		}

		@Override
		public void onShowDialog(int dialog, DialogFragment fragment,
				View view, Bundle data) {
		}

		@Override
		public void onDismissDialog(int dialog, DialogFragment fragment,
				View view, Bundle data) {
		}

		@Override
		public void onCancelDialog(int dialog, DialogInterface dialogintrface,
				Context context) {
		}
	}

	/**
	 * The host must be a StickerDetailViewerActivity, or the cast throws; the id in the extras and
	 * the id passed to showDialog must both be 57 to reach the delete case in onCreateDialog.
	 */
	public void showDeleteFizzlinkDialog(long sequence) {
		Bundle extras = new Bundle();
		extras.putInt("dialog", 57);
		AlbusDialog.showDialog(57,
				new FizzlinkDialog(sequence), getActivity(), extras,
				((StickerDetailViewerActivity) getActivity())
						.getSupportFragmentManager());
	}

	final void setFizzlinkData() {
	}

	/**
	 * Starts the cached-record lookup before the description request. The country code comes from
	 * the configuration locale, and the session key defaults to an empty string.
	 */
	@Override
	public void onBraderaStarted() {
		Log.d(TAG, "slink:" + mLink);

		getFizzlinkChace();
		
		mCountryCode = getResources().getConfiguration().locale.getCountry(); 
		
		Log.d(TAG,"the local is "+ mCountryCode);
		
		String sessionKey = CatfishService.getCatfishPreferences().getString("session_key", "");
		
		mBradera.getStickerDesc(CatfishService.getUserPIN(), mStickerStoreItem, sessionKey, mCountryCode , new Callback.FetchStringObjectCallback() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onError() {
				
			}

			// Writes the description onto the shared store item and hands that item to the adapter
			// again so the grid can show it.
			@Override
			public void onData(String record) {
				Log.d(TAG,"danidesc = "+ record);
				mStickerStoreItem.setStickerDesc(record);
				mAdapter.setmStickerStoreItem(mStickerStoreItem);
			}
			
		});
		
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

	/**
	 * Each resume calls start() and each stop calls finish(), so the client follows the visible
	 * part of the fragment lifecycle.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mBradera.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}

	@Override
	public boolean onHasProgressUploadDownNUpload(Map p1, Map p2) {
		Log.d(TAG, "progress:");
		return false;
	}

	/**
	 * The key listener returns true for every key, so the dialog consumes them all; only Back
	 * acts, closing the dialog and finishing the activity. Touches outside the dialog do not
	 * cancel it either.
	 */
	private void loadingDialog() {
		mDialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		View root = getActivity().getLayoutInflater().inflate(
				R.layout.activity_loading, null);

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeDialog();
					getActivity().finish();

				}
				return true;
			}
		});

		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(root);
		mDialog.show();
	}

	/**
	 * With isDownload false, this shows the loading dialog and arms a 20,000 ms timeout that
	 * toasts and finishes the activity if no reply arrives; any earlier pending timeout is removed
	 * first, so only one is ever armed. A true flag only refreshes the fields.
	 */
	final void getFizzlinkInfo(final boolean isDownload) {
		if (!isDownload) {
			loadingDialog();

			if (mRunnable != null)
				mHandler.removeCallbacks(mRunnable);
			mRunnable = new Runnable() {
				@Override
				public void run() {
					final FragmentActivity activity = getActivity();
					if (activity != null) {
						AlbusUtils.setToastView(activity,
								"Please check your internet connection!");
						activity.finish();
					}
					mRunnable = null;
				}
			};

			mHandler.postDelayed(mRunnable, 20000);
		}

		mBradera.getStickerFizzlinkInfo(new Callback.FizzlinkInfo() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "dani~ GET FIZZLINK INFO SUCCESS ");
			}

			// An error finishes the activity only while the fragment is still attached.
			@Override
			public void onError() {
				Log.e(TAG, "Error when get fizzlink info.");
				if (getActivity() != null) {
					getActivity().finish();
				}
			}

			// A non-null message array must have at least four entries: index 1 holds the
			// description, 2 the sender name and 3 the sender PIN. The description goes through
			// getMsgFromJson and then getSlinkFromJson, falling back to the first result.
			@Override
			public void onData(String filename, String filepath, int filesize,
					String[] message) {
				Log.d(TAG, "dani~ GET FIZZLINK onData");
				mFilepath = filepath;
				mFileSize = filesize;
				mFileName = filename;

				if (message != null)
					mSenderName = message[2];

				if (message != null)
					mSenderPin = message[3];

				if (message != null) {
					String json = getMsgFromJson(message[1], "desc");
					mDescription = Utils.getSlinkFromJson(json, "desc");
					if (mDescription == null)
						mDescription = json;
					
				}

				setFizzlinkData();

				closeDialog();

				if (!isDownload) {
					if (!isFileExist(mFilepath)) {
						downloadFizzlink();
					} else {
						mPbDownload.setVisibility(View.GONE);
						File mFirstFile = new File(mFilepath);
						// Here the folder is the archive's parent plus mStickerId, so
						// "/a/b/pack.zip" with "/st9" gives "/a/b/st9".
						String mFileLocation = mFirstFile.getParent() + mStickerId;
						mAdapter.setmFileLocation(mFileLocation);
						mAdapter.setmStickerNumber(mStickerNumber);

					}
				}

				// A reply that arrives before the 20 seconds are up cancels the timeout, so the
				// activity is not finished afterwards.
				if (!isDownload && mRunnable != null) {
					mHandler.removeCallbacks(mRunnable);
					mRunnable = null;
				}
			}
		}, mLink);
	}

	/**
	 * A null or empty input gives "No Caption". For example, {"desc":"Hi"} gives "Hi", while plain
	 * text such as "hello" fails to parse and is returned unchanged.
	 */
	public String getMsgFromJson(String json, String what) {
		if (json == null || json.length() <= 0)
			return "No Caption";

		// Falls back to the raw text when it holds no such JSON field
		String result = json;
		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.has(what)) {
				result = jobj.getString(what);
				Log.e(TAG, "get[what=" + what + "]: " + result);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error: " + e.toString());
			if (result.equals("")) {
				result = "No Caption";
			}
		}

		return result;
	}


	public void setPhotoLoader(UserPhotoLoader photoLoader) {
		mPhotoLoader = photoLoader;
	}

	public void setStickerPathLoader(StickerPathLoader pathLoader) {
		mStickerPathLoader = pathLoader;
	}

	/**
	 * Does nothing when the preferences aren't available. The log shows only whether the session
	 * key is set, never its value. The clicked view must be a Button, since its label tracks the
	 * install.
	 */
	@Override
	public void onInstallClick(View v) {
		
		CatfishPreferences preferences = CatfishService.getCatfishPreferences();
		if(preferences == null) return;
		String sessionKey = preferences.getString("session_key", "");
		Log.d(TAG,"... Sess:"+ (sessionKey == null || sessionKey.isEmpty() ? "empty" : "set"));
		
		final Button buttonInstall = (Button) v;
		buttonInstall.setText("Downloading..");
		
		mBradera.installSticker(CatfishService.getUserPIN(), mStickerStoreItem , sessionKey, new Callback.FetchStickerInstallCallback() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onError() {
				
			}

			@Override
			public void onData(List stickerList) {
				
				// The package id plus one separator character is stripped from each sticker id:
				// package "st0001" with id "st0001_05" leaves "05", which is stored as the sticker
				// number.
				for(int i=0;i<stickerList.size();i++){
					String stickerId = ((StickerDataInstall) stickerList.get(i)).getStickerId();
					String stickerPackage = mStickerStoreItem.getStickerId();
					String directory = CatfishPhotoStorage.getStickerStorageDir(getContext()) + "/" + stickerPackage;
					String sticker = stickerId.substring(stickerPackage.length()+1);
					String filePath = directory + sticker +"."+ mStickerStoreItem.getExtfile();
					((StickerDataInstall) stickerList.get(i)).setStickerIdNumber(sticker);
				}
				// The package and its item list are installed only after the reply arrives, and
				// the button changes to "Installed"; an error leaves it reading "Downloading..".
				mBradera.installStickerPackage(mStickerStoreItem, null);
				mBradera.installListStickerItem(stickerList, null);
				buttonInstall.setText("Installed");
			}
		});
		
	}

	/**
	 * Uses the same preference guard as onInstallClick, then passes the store item's id and the
	 * "inapp" type to the d helper's a method.
	 */
	@Override
	public void onBillingClick(View v) {
		
		CatfishPreferences preferences = CatfishService.getCatfishPreferences();
		if(preferences == null) return;
		String sessionKey = preferences.getString("session_key", "");
		Log.d(TAG,"... Sess:"+ (sessionKey == null || sessionKey.isEmpty() ? "empty" : "set"));
		
		Button buttonPayment = (Button) v;
		mIABService.a(mStickerStoreItem.getStickerId(), "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
		
		
	}
}
