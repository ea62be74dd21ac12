/*
 * Shows one image, named by the "image" intent extra, full-screen in a ViewPager backed by
 * ProfileImageViewerAdapter. Depending on the "identity" extra, it also lets the user save, crop,
 * replace, share or inspect the image. onCreate reads the extras, sets the labels and the adapter,
 * and onCreateOptionsMenu picks menu items from the same extras. Replacing a picture runs from
 * camera capture or a picker through tryGetCloudFile to beginCrop; the crop result then reaches
 * onActivityResult, which either hands it back to the caller or uploads it as the profile photo
 * via mBradera. mBradera is started in onResume and finished in onStop, and once it reports
 * started, a channel image marked cached but absent is downloaded, with progress shown in
 * mPbDownload.
 */
package com.dornebex.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.adapter.ProfileImageViewerAdapter;
import com.dornebex.crop.Crop;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DetailsFileInfoDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.share.SaveFizzlink;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusConstants;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.IntentIdentifier;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.ManageFileFromPicker;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackLayout;
import com.alertdialogpro.AlertDialogPro;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaUpdateProgress;
import com.bradera.base.IBradera.IBraderaUploadDownloadProgress;
import com.bradera.gif.GifDrawable;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageReScaler;
import com.bradera.media.StorageDir;
import com.bradera.model.Message;
import com.bradera.model.DetailFileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderGeneral;
import com.bradera.util.FileUtils;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Models;
import com.bradera.util.Utils;

import java.io.Closeable;
import java.io.File;
import java.util.List;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Just activity wrapper to show profile image at ProfileImageViewerAdapter
 *
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ProfilesImageViewerActivity extends BaseThemeActivity implements IBradera, IBraderaUpdateProgress, IBraderaUploadDownloadProgress {

	protected static final String TAG = ProfilesImageViewerActivity.class.getSimpleName();

	private ActionBar mAb = null;
	RelativeLayout mRlMenuBottom = null;
	ViewPager mVp = null;
	private TextView mTvSenderName = null;
	private TextView mTvConvName = null;
	private ProgressBar mPbDownload = null;

	/**
	 * True while the action bar and bottom menu are shown; only picClickHandle flips it.
	 */
	private boolean mIsAbShow = true;

	private Intent mIntent = null;

	ProfileImageViewerAdapter mAdpater = null;

	/**
	 * Static handler that runs posted work: the delayed GIF start, the upload-error toast, editPic
	 * after a granted permission and beginCrop after a finished transfer.
	 */
	private static Handler mHandler = new Handler();
	private Runnable mRun = null;

	/**
	 * File URI given to the camera as EXTRA_OUTPUT in capturePhotoCam; onActivityResult reads the
	 * captured image from this field under request 104, not from the returned intent.
	 */
	private Uri mFileUri = null;
	private Uri mPpUri = null;
	/**
	 * URI of the displayed image, parsed from mPicPath in onCreate. It feeds the gallery save, the
	 * channel-picture result intent and beginCrop after a transfer finishes.
	 */
	Uri mImg = null;
	String mPicPath = null;

	String mSlink;
	String mSlinkUri;

	/**
	 * Identity extra that selects the labels, menu items, capture file name and crop/upload path;
	 * -1 when absent, which falls into the default branches.
	 */
	int mIdent = -1;
	/**
	 * Id extra; for identity 7 its part before the first ':' is compared with the user PIN, and a
	 * fizzlink lookup in showDialogFileInfo can overwrite it.
	 */
	String mId = null;

	public final static int MEDIA_TYPE_IMAGE = 1;

	private boolean mShowActionbar = true;

	// DIALOG LOADING
	LinearLayout mLlDialogLoading;

	private String mSenderName = "";
	private String mConvRoom = "";

	String mFizzMsg;

	Bradera mBradera = null;

	private UserPhotoLoader mUserPhotoLoader = null;

	private final static int CHANGE_PP_PERMISSION = 10;
	/**
	 * Read once in onCreate and set true when request 112 is granted; editPic shows the chooser
	 * dialog only while this is true.
	 */
	private boolean mHasCameraMPermission = false;

	private boolean mIsChannel = false;
	private boolean mIsCached = false;

	/**
	 * Defaults to true when the extra is missing, so the progress bar and auto-download in
	 * onBraderaStarted only happen when the caller says the cache is absent.
	 */
	private boolean mCacheExists = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_viewer_activity);

		/** ensure layout direction **/
		Configuration config;
		// From KitKat on, the layout direction follows the current locale. On JellyBean MR1 up to
		// KitKat it is forced left-to-right through Locale.ENGLISH.
		if (Utils.hasKitKat()) {
			config = getResources().getConfiguration();
			config.setLayoutDirection(getResources().getConfiguration().locale);

		} else {
			if (Utils.hasJellyBeanMR1()) {
				config = getResources().getConfiguration();
				config.setLayoutDirection(Locale.ENGLISH);
			}
		}

		mBradera = new Bradera(this, this, new SignalBinderGeneral());

		/** Cache image for user **/
		ImageCacheParams params = new ImageCacheParams("");
		final int mMemoryClass = Utils.getMemoryClass(this);
		// Memory class is in megabytes, so this is one eighth of it in bytes; a memory class of 64
		// gives 64 * 1048576 / 8 = 8388608 bytes.
		params.memCacheSize = 1024 * 1024 * mMemoryClass / 8; // limit cache to 1/8
		params.diskCacheEnabled = false; // don't enable disk cache for
		// contact photo
		mUserPhotoLoader = new UserPhotoLoader(this, params);
		mUserPhotoLoader.setLoadingImage(R.drawable.loading_photo);

		mAb = getSupportActionBar();
		mAb.setDisplayHomeAsUpEnabled(true);
		mAb.setTitle("");

		// home up indicate
		Configuration config2 = getResources().getConfiguration();
		// Right-to-left layouts get the mirrored up arrow. Before JellyBean MR1 the direction
		// cannot be queried, so the normal arrow is used.
		if (Utils.hasJellyBeanMR1()) {
			if (config2.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				mAb.setHomeAsUpIndicator(R.drawable.up_button_rtl);
			} else {
				mAb.setHomeAsUpIndicator(R.drawable.up_button);
			}
		} else {
			mAb.setHomeAsUpIndicator(R.drawable.up_button);
		}

		/*** getting intent ***/
		mIntent = getIntent();
		mPicPath = mIntent.getStringExtra("image");
		mSenderName = mIntent.getStringExtra("sender");
		mConvRoom = mIntent.getStringExtra("room");

		mIdent = mIntent.getIntExtra("identity", -1);
		mId = mIntent.getStringExtra("id");

		mFizzMsg = mIntent.getStringExtra("fizzlink_msg");

		mSlinkUri = mIntent.getStringExtra("slink_uri");
		mSlink = mIntent.getStringExtra("slink");

		mCacheExists = mIntent.getBooleanExtra("cache_exist", true);

		// Any ch_tipe of 0 or more marks a channel image; a missing extra yields -1 and false.
		mIsChannel = (mIntent.getIntExtra("ch_tipe", -1) > -1);

		mIsCached = mIntent.getBooleanExtra("cached", false);

		/**** initialize ****/
		mLlDialogLoading = (LinearLayout) findViewById(R.id.ll_dialog_loading);

		Log.d(TAG, "image path=" + mPicPath);
		// A plain file path parses to a URI with no scheme; the same path string is still used
		// directly below for the File check and the GIF check.
		mImg = Uri.parse(mPicPath);

		mVp = (ViewPager) findViewById(R.id.vp_profile);
		mRlMenuBottom = (RelativeLayout) findViewById(R.id.rl_menu_bottom);
		mTvSenderName = (TextView) findViewById(R.id.tv_sender_name);
		mTvConvName = (TextView) findViewById(R.id.tv_conv_name);

		mPbDownload = (ProgressBar) findViewById(R.id.progress_download);

		TextView mFileMissing = (TextView) findViewById(R.id.file_missing);

		// The missing-file label depends only on the local path. The channel-download branch below
		// can hide it again.
		File fPhoto = new File(mPicPath);
		if (fPhoto.exists()) {
			mFileMissing.setVisibility(View.GONE);
		} else {
			mFileMissing.setVisibility(View.VISIBLE);
		}

		/****** set top and center label ******/
		switch (mIdent) {
			case 5: // own profile picture

				mTvSenderName.setText(getString(R.string.my_profile_picture));
				mTvConvName.setVisibility(View.GONE);

				break;

			case 6:
			case 0: // user profile picture

				mTvConvName.setVisibility(View.GONE);
				String nameUser = mIntent.getStringExtra("name");

				if (nameUser == null) {
					// Without a "name" extra a generic label is shown; with one, the name plus the
					// localized photo word is rendered through SmiledText.
					mTvSenderName.setText("Profile " + getResources().getString(R.string.photo));
				} else {
					nameUser = nameUser + " " + getResources().getString(R.string.photo);
					mTvSenderName.setText(SmiledText.getSmiledText(this, nameUser, mTvSenderName));
				}

				break;

			case 7: // group profile picture

				mTvConvName.setVisibility(View.GONE);
				String nameGroup = mIntent.getStringExtra("name");

				if (nameGroup == null) {
					mTvSenderName.setText("Profile Group " + getResources().getString(R.string.photo));
				} else {
					nameGroup = nameGroup + " " + getResources().getString(R.string.photo);
					mTvSenderName.setText(SmiledText.getSmiledText(this, nameGroup, mTvSenderName));
				}

				break;

			default:

				// Room name is wrapped in bold HTML; the sender name is preferred for the main
				// label, and the room name is used when the sender is null or empty.
				String mConvRoomTitle = "in <b>" + mConvRoom + "</b>";
				mTvConvName.setText(Html.fromHtml(mConvRoomTitle));

				if (mSenderName != null && !mSenderName.isEmpty()) {
					mTvSenderName.setText(SmiledText.getSmiledText(this, mSenderName, mTvSenderName));
				} else {
					mTvSenderName.setText(SmiledText.getSmiledText(this, mConvRoom, mTvSenderName));
				}

				break;
		}

		// Same condition that onBraderaStarted uses to start the download. The bar is shown at
		// progress 1 before any update arrives, and the missing label is hidden because a download
		// is expected.
		if (mIsCached && mIsChannel && !mCacheExists) {
			mFileMissing.setVisibility(View.GONE);
			mPbDownload.setVisibility(View.VISIBLE);
			mPbDownload.setProgress(1);
		}

		mAdpater = new ProfileImageViewerAdapter(this, mImg);
		mVp.setAdapter(mAdpater);

		// Type 1 is an image per the check below; for a ".gif" extension, animateGif is posted 300
		// ms later with the pager as its view.
		int mType = Utils.getFileTypeFromPath(mPicPath);
		if (mType == 1) { // image file
			String ext = Utils.getExtension(mPicPath);
			if (ext != null && ext.equals(".gif")) {

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						animateGif(mVp);
					}
				}, 300);

			}
		}

		// Permission state is captured once here; onRequestPermissionsResult updates it after
		// request 112.
		mHasCameraMPermission = MPermsManager.isPermGranted(this, Manifest.permission.CAMERA);
		Log.d(TAG, "@@ The permission: " + Manifest.permission.CAMERA + ": " + mHasCameraMPermission);

		// Of the three callbacks only finish acts, routing a swipe-dismiss to onBackPressed.
		UIIface.OnSwipeCallback swipeListener = new UIIface.OnSwipeCallback() {
			@Override
			public void onAnimateCompletion(int state, int orientation) {

			}

			@Override
			public void finish() {
				onBackPressed();
			}

			@Override
			public void onViewPositionChanged(boolean swiping, float leftOffset, float topOffset) {
			}

		};

		// Vertical drag direction, so the image is dismissed by dragging up or down.
		setSwipeView(SwipeBackLayout.DragDirectMode.VERTICAL, swipeListener, true);

		((BraderaMainApp) getApplication()).trackScreen(18);
	}

	/**
	 * Runs on every onResume, adding the black status bar after the base theme is applied.
	 */
	@Override
	public void applyTheme() {
		super.applyTheme();
		applyStatusBarBlack();
	}

	/**
	 * getOutputMediaFile returns null for identities other than 5 and 7 or when the folder can't
	 * be made; in that case no camera is launched and mFileUri keeps its old value.
	 */
	public void capturePhotoCam() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
		if (mediaFile == null) return;
		mFileUri = Uri.fromFile(mediaFile); // create a file to save the image
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri); // set the image file name
		startActivityForResult(intent, 104);
	}

	/**
	 * The picker result comes back through onActivityResult, where it is resolved by
	 * tryGetCloudFile before cropping.
	 */
	public void choosePhotoByFile() {
		Crop.pickImage(this);
	}

	/**
	 * Shows chooser dialog 3 when the camera is granted. Otherwise it requests CAMERA under code
	 * 112, and onRequestPermissionsResult calls editPic again on grant, so the flow resumes.
	 */
	final void editPic() {

		if (mHasCameraMPermission) {
			// dialog choose
			Bundle bundle = new Bundle();
			bundle.putInt("dialog", 3);
			DialogUI dialogUI = new DialogUI();
			AlbusDialog.showDialog(3, dialogUI.getDialogInterface(), this, bundle, getSupportFragmentManager());
		} else {
			MPermsManager.requestPerm(this, Manifest.permission.CAMERA, 112);
		}

	}

	/**
	 * Crop output goes to a fixed cache file, "cropped_group" for identity 7 and "cropped_user"
	 * otherwise, so each crop overwrites the previous one. The transparency preference is passed
	 * through and the crop is forced square.
	 */
	final void beginCrop(Uri source) {
		SharedPreferences sharedPreferencesLocal = PreferenceManager.getDefaultSharedPreferences(this);
		// output is a file

		File fOutput = null;
		if (mIdent == 7) {
			((BraderaMainApp) getApplication()).TrackEvent(18, 5, 38, CatfishService.getUserPIN());
			fOutput = new File(this.getCacheDir(), "cropped_group");

		} else {
			((BraderaMainApp) getApplication()).TrackEvent(18, 5, 37, CatfishService.getUserPIN());
			fOutput = new File(this.getCacheDir(), "cropped_user");
		}

		Uri output = Uri.fromFile(fOutput);

		boolean transparent = sharedPreferencesLocal.getBoolean("photoprofile_transparency_v2", false);

		Crop crop = new Crop(source).output(output, transparent).asSquare();
		crop.start(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Visibility is set only on the items touched here. Untouched items keep whatever the menu
	 * resource declares.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate menu to add items to action bar if it is present.
		getMenuInflater().inflate(R.menu.imagemenu_viewer_activity, menu);

		MenuItem edit = menu.findItem(R.id.imgview_edit);
		MenuItem crop = menu.findItem(R.id.imgview_crop);
		MenuItem save = menu.findItem(R.id.imageview_save);
		MenuItem options = menu.findItem(R.id.imageview_menudialog);
		MenuItem fizzlink = menu.findItem(R.id.imageview_fizzlink);

		MenuItem saveToMyGallery = menu.findItem(R.id.saveToMyGallery);

		MenuItem details = menu.findItem(R.id.imageview_details);

		/** by type application **/
		switch (mIdent) {

			case 6:
			case 0:
				break;

			case 7:

				// Group picture editing is offered only when mId is non-null and its part before
				// the first ':' equals the current user PIN.
				if (mId != null && mId.split(":")[0].equals(CatfishService.getUserPIN())) {
					edit.setVisible(true);
				}

				break;

			case 5:

				edit.setVisible(true);
				options.setVisible(true);

				break;

			case 33:

				options.setVisible(true);
				crop.setVisible(true);

				break;

			case 51:
				options.setVisible(true);
				fizzlink.setVisible(true);

				crop.setVisible(true);
				break;

			default:
				fizzlink.setVisible(false);

				// In the default case the options item appears only for a non-empty fizzlink_msg
				// extra.
				if (getIntent().getStringExtra("fizzlink_msg") != null && !getIntent().getStringExtra("fizzlink_msg").equals("")) {
					options.setVisible(true);
				} else {
					options.setVisible(false);
				}

				crop.setVisible(true);

				break;
		}

		// Re-reads the same two extras onCreate already stored, with the same defaults.
		mIsChannel = getIntent().getIntExtra("ch_tipe", -1) > -1;
		mIsCached = getIntent().getBooleanExtra("cached", false);

		// A cached channel image gets the gallery-save item, with details and options hidden.
		if (mIsChannel && mIsCached) {
			saveToMyGallery.setVisible(true);
			details.setVisible(false);
			options.setVisible(false);
		} else {
			saveToMyGallery.setVisible(false);
		}

		// Applied last, so a "details" extra of true (the default) re-shows details even after the
		// channel branch above hid it.
		boolean enabledDetails = mIntent.getBooleanExtra("details", true);
		if (enabledDetails) {
			details.setVisible(true);
		} else {
			details.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	private ActionBar getActionbarShowHide() {
		return mAb;
	}

	private boolean getShowActionbar() {
		return mShowActionbar;
	}

	private void setShowActionbar(boolean showActionbar) {
		this.mShowActionbar = showActionbar;
	}

	/** Returns output media file **/
	private File getOutputMediaFile(int type) {

		// Creates the cache storage folder when needed and gives up with null if mkdirs fails.
		File f = new File(CatfishPhotoStorage.getCacheStorageDir(null));

		File mediaFile = null;

		if (!f.exists()) {

			if (!f.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Fixed names per identity, so each capture overwrites the last. Any other identity or
		// type leaves mediaFile null.
		if (type == MEDIA_TYPE_IMAGE) {

			if (mIdent == 5) {
				mediaFile = new File(f.getPath() + File.separator + "MyProfilePic.jpg");
			} else if (mIdent == 7) {
				mediaFile = new File(f.getPath() + File.separator + "MyGroupProfilePic.jpg");
			}

		}
		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult:" + requestCode + " " + resultCode);
		// Only RESULT_OK is handled; cancelled or failed results fall through with nothing done.
		if (resultCode == RESULT_OK) {

			Uri tempUri = null;

			// Camera (104) and picker (9162) results both go through tryGetCloudFile, which ends
			// in beginCrop. A finished crop (6709) returns early and skips it.
			switch (requestCode) {

				case 104: // capture from camera
					tempUri = mFileUri;
					break;

				case 9162: // capture from local file
					tempUri = data.getData();
					break;

				case 6709: // crop finished

					// Identities 5 and 7 hand the crop result straight back to the caller and
					// close. Every other identity uploads the crop as the user's profile photo.
					if (mIdent != 5 && mIdent != 7) {
						setAsMyPhotoProfile(data);
					} else {
						setResult(resultCode, data);
						finish();
					}
					return;

				default:
					Log.d(TAG, "where do you set result in (value requestcode)= " + requestCode);
					return;
			}

			tryGetCloudFile(tempUri);
			return;
		}

	}

	/**
	 * Reads the crop output URI first. On RESULT_OK it swaps the adapter's image, and for result
	 * code 404 it toasts the crop error message.
	 */
	private void handleCrop(int resultCode, Intent result) {
		mImg = Crop.getOutput(result);
		if (resultCode == RESULT_OK) {
			mAdpater.changeValueImg(mImg);
		} else if (resultCode == 404) { // crop error
			AlbusUtils.setToastView(this, Crop.getError(result).getMessage());
		}
	}

	/**
	 * Copies the crop into photo storage as PIN + "_temp" and writes a rescaled copy to the
	 * profile photo file. It uploads that file, and on success finalizes the stored path and
	 * closes with RESULT_OK; a null crop URI does nothing.
	 */
	private void setAsMyPhotoProfile(Intent result) {
		Uri uri = Crop.getOutput(result);

		if (uri != null) {
			FileUtils.copyFile(MediaFilePath.getPath(this, uri), CatfishPhotoStorage.getPhotoStorageDir(this) + "/", CatfishService.getUserPIN() + "_temp");
			File dest_file = CatfishPhotoStorage.getUserProfilePhotoFile(this);
			File orig_file = new File(MediaFilePath.getPath(this, uri));

			SharedPreferences sharedPreferencesLocal = PreferenceManager.getDefaultSharedPreferences(this);

			boolean transparent = sharedPreferencesLocal.getBoolean("photoprofile_transparency_v2", false);

			// With no network nothing is written or uploaded and the activity stays open.
			if (AlbusUtils.isNetworkAvailable(this)) {
				try {
					FileOutputStream foutPPProfile = new FileOutputStream(dest_file);
					// Transparent photos are written as PNG rescaled with 420 so alpha survives;
					// otherwise JPEG with 640. Both use quality 90.
					if (transparent) {
						ImageReScaler.rescaleFromFilePath(orig_file
								.getAbsolutePath(), 420).compress(Bitmap.CompressFormat.PNG, 90, foutPPProfile);
					} else {
						ImageReScaler.rescaleFromFilePath(orig_file
								.getAbsolutePath(), 640).compress(Bitmap.CompressFormat.JPEG, 90, foutPPProfile);
					}

					// The stream is closed before the upload starts, so the uploaded file is
					// complete.
					closeSilently(foutPPProfile);
					// fetchServer
					mBradera.userUploadPhoto(CatfishService.getUserPIN(), dest_file, new Callback() {

						@Override
						public void onError() {
							// The error shows a toast posted through mHandler.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										AlbusUtils.setToastView(ProfilesImageViewerActivity.this, getString(R.string.errSavePhotoProfile));
									}
								});
						}

						@Override
						public void onSuccess() {
							// Rename to userid
							CatfishService.setUserPhotoPath(CatfishPhotoStorage.getPhotoStorageDir(ProfilesImageViewerActivity.this) + "/" + CatfishService.getUserPIN() + "_temp");
							if (mIdent == AlbusConstants.GROUPTYPE) {
								// Group target is "group_" + mId + "_temp" in photo storage; the
								// user target below is mId + "_temp".
								String targetGroupPic = CatfishPhotoStorage.getPhotoStorageDir(ProfilesImageViewerActivity.this) + "/" + "group_" + mId + "_temp";
								if (FileUtils.reFileName(CatfishService.getUserPhotoPath(), targetGroupPic)) {
									CatfishService.setUserPhotoPath(targetGroupPic);
								}
							} else if (mIdent == AlbusConstants.USERTYPE) {
								String targetUserPic = CatfishPhotoStorage.getPhotoStorageDir(ProfilesImageViewerActivity.this) + "/" + mId + "_temp";
								if (FileUtils.reFileName(CatfishService.getUserPhotoPath(), targetUserPic)) {
									CatfishService.setUserPhotoPath(targetUserPic);
								}
							} else if (mIdent == AlbusConstants.DIALOG_EDIT_PROFIL_IDENT) {
								// target myProfile_temp to my profile
								String targetUserPic = CatfishPhotoStorage.getPhotoStorageDir(ProfilesImageViewerActivity.this) + "/" + CatfishService.getUserPIN();
								if (FileUtils.reFileName(CatfishService.getUserPhotoPath(), targetUserPic)) {
									CatfishService.setUserPhotoPath(targetUserPic);
								}
							}
							// after completed
							setResult(RESULT_OK);
							finish();
						}

					});

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Null is a no-op and any Throwable from close is swallowed, so callers never see a close
	 * failure.
	 */
	private static void closeSilently(@Nullable Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {

		}
	}

	/**
	 * Toggles chrome visibility: on hide the action bar goes first, then the bottom menu; on show
	 * the order is reversed.
	 */
	public void picClickHandle() {
		Log.d(TAG, "on click image viewer");
		if (mIsAbShow) {
			mAb.hide();
			hideMenu();
			mIsAbShow = false;
		} else {
			showMenu();
			mAb.show();
			mIsAbShow = true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item listed below counts as handled; only the default case defers to the
		// superclass.
		boolean handled = true;

		switch (item.getItemId()) {

			case android.R.id.home:
				finish();
				break;

			case R.id.imgview_edit:
				editPic();
				break;

			case R.id.imgview_crop:
				// Crops the file currently shown, taken from mPicPath rather than mImg.
				beginCrop(Uri.fromFile(new File(mPicPath)));
				break;

			case R.id.imageview_save:
				// Extension is everything from the last '.', dot included, or ".jpg" when there is
				// none. For "/x/pic.png" the copy is named "IMG_" + timestamp + ".png", with the
				// timestamp in yyyyMMdd_HHmmss form.
				int IndexEx = mPicPath.lastIndexOf('.');
				String mExt = IndexEx < 0 ? ".jpg" : mPicPath.substring(IndexEx);
				SimpleDateFormat dateFileFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String strNowDate = dateFileFormat.format(new java.util.Date());

				FileUtils.copyFile(mPicPath, StorageDir.getMediaDir(StorageDir.MEDIA_TYPE_OTHER), "IMG_" + strNowDate + mExt);
				AlbusUtils.setToastView(ProfilesImageViewerActivity.this, getString(R.string.savemedia));

				break;

			case R.id.imageview_menudialog:

				/*************** dialog ***************/
				Bundle bundle = new Bundle();
				bundle.putInt("dialog", 39);

				// Dialog 39 is built directly through ImageViewerDialog and shown at once.
				new ImageViewerDialog().onCreateDialog(39, null).show();

				break;
			case R.id.saveToMyGallery:

				// Copies into the channels folder, named after the URI's last path segment plus
				// ".jpg"; the toast reflects whether copyFile succeeded.
				boolean copied = FileUtils.copyFile(MediaFilePath.getPath(this, mImg), StorageDir.getChannelsDir(), mImg.getLastPathSegment() + ".jpg");
				AlbusUtils.setToastView(ProfilesImageViewerActivity.this, getString(copied ? R.string.image_saved : R.string.failed_save_image));

				break;

			case R.id.imageview_fizzlink:

				SaveFizzlink.toMyFizzlink(mBradera, mSlink, this);

				break;

			case R.id.imageview_details:
				showDialogFileInfo();
				break;

			default:
				handled = (super.onOptionsItemSelected(item));
				break;
		}

		return handled;
	}

	/**
	 * Builds options dialog 39 and maps its choices to activity results. Each choice ends the
	 * activity with a result the caller reads.
	 */
	final public class ImageViewerDialog {

		public boolean onButtonPress(String result, int from, int type) {

			// Only source 39 with "DIALOG_CLICK_SET_PLATIN" acts, returning RESULT_OK_SETPLATIN.
			// Every call returns true regardless.
			if (from == 39) {

				if (result.equals("DIALOG_CLICK_SET_PLATIN")) {

					((BraderaMainApp) getApplication()).TrackEvent(AlbusConstants.CATEGORY_ACTION,
							AlbusConstants.ACTION_MEDIA,
							AlbusConstants.ACTION_MEDIA_FIZZLINK, CatfishService.getUserPIN());
					setResult(AlbusConstants.RESULT_OK_SETPLATIN);
					finish();
				}

			}

			return true;
		}

		AlertDialogPro.Builder idialog;

		public void onPrepareDialog(int id) {

		}

		public android.app.Dialog onCreateDialog(int id, AlbusDialog albusDialog) {

			if (id == 39) {

				// Index 0 is the add-to-help item and index 1 the set-as-channel-picture item;
				// onClick below relies on this order.
				CharSequence items[] = new CharSequence[] { getString(R.string.add_photo_to_help), getString(R.string.set_as_channel_prof) };

				idialog = new AlertDialogPro.Builder(ProfilesImageViewerActivity.this);
				CharSequence cs = "";
				idialog.setItems(cs, items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (which == 1) {

							// Returns SET_CHANNEL_ID with both the path and the URI of the shown
							// image.
							setResult(SaveFizzlink.SET_CHANNEL_ID, new Intent().putExtra(SaveFizzlink.PIC_PATH, mPicPath).putExtra(SaveFizzlink.PIC_URI, mImg));

							finish();

						} else if (which == 0) {

							int TypeTips = 10000;
							String broadcastMsg = AlbusConstants.messageBroadcast(AlbusConstants.BROADCAST_TYPE + ":" + TypeTips);

							// Result message is MESSAGE_BROADCAST, the wrapped broadcast text for
							// tips type 10000, and mSlink, joined by ':'.
							String msg = AlbusConstants.MESSAGE_BROADCAST + ":" + broadcastMsg + ":" + mSlink;

							Intent resultIntent = new Intent().putExtra(IntentIdentifier.KEY_TO_SEND_IMAGE, msg);

							setResult(RESULT_OK, resultIntent);
							finish();

							((BraderaMainApp) getApplication()).TrackEvent(AlbusConstants.CATEGORY_ACTION, AlbusConstants.CATEGORY_ACTION_CATEGORY, AlbusConstants.IMAGE_ADD_TO_HELP,
									CatfishService.getUserPIN());

						}

					}
				});

			}

			return idialog.create();
		}
	}

	/**
	 * Returns early when the menu is already visible. Otherwise it slides up, marking the menu
	 * visible at both start and end, and fill-after keeps the final frame.
	 */
	public void showMenu() {
		if (mRlMenuBottom.getVisibility() == View.VISIBLE) {
			Log.d(TAG, "show - on menu bottom == visible");
			return;
		} else {
			Log.d(TAG, "show - on menu bottom == gone");
		}
		// -- the show/ hide UI **--
		Animation mAnimHide = AnimationUtils.loadAnimation(this, R.anim.dialog_slide_up);
		mAnimHide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mRlMenuBottom.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				mRlMenuBottom.setVisibility(View.VISIBLE);
			}

		});
		mAnimHide.setFillAfter(true);
		mRlMenuBottom.startAnimation(mAnimHide);
	}

	/**
	 * Returns early when already gone; the menu is set GONE only after the slide-down ends, so it
	 * stays visible while animating.
	 */
	public void hideMenu() {
		if (mRlMenuBottom.getVisibility() == View.GONE) {
			Log.d(TAG, "hide - on menu bottom == gone");
			return;
		} else {
			Log.d(TAG, "hide - on menu bottom == visible");
		}
		Animation mAnimHide = AnimationUtils.loadAnimation(this, R.anim.activity_slide_down);
		mAnimHide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mRlMenuBottom.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});

		mAnimHide.setFillAfter(true);
		mRlMenuBottom.startAnimation(mAnimHide);
	}

	/**
	 * Without a slink the stored id and sender name are used directly. With one, the fizzlink
	 * details are fetched first, and a null result shows no dialog.
	 */
	private void showDialogFileInfo() {

		if (mSlink == null || mSlink.isEmpty()) {

			showDialogFileInfo(mId, mSenderName);

		} else {

			// get fizzlink desc

			mBradera.requestFizzlinkChace(new Callback.FizzlinkDownloadDetails() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onError() {

				}

				@Override
				public void onData(Fizzlink fizzlinkCart) {
					if (fizzlinkCart != null) {
						mId = fizzlinkCart.getSenderPin();
						// mId and mSenderName are overwritten for later use as well.
						mSenderName = fizzlinkCart.getSenderName();

						showDialogFileInfo(mId, mSenderName);
					}

				}
			}, mSlink);

		}

	}

	/**
	 * Packs owner id, owner name and the image path into a DetailFileMetaInfo. If isShow reports
	 * the dialog already showing, nothing more happens; otherwise it is shown under a fixed tag.
	 */
	final void showDialogFileInfo(String owner_id, String owner_name) {

		DetailFileMetaInfo objLite = new DetailFileMetaInfo();
		objLite.setIDOwner(owner_id);
		objLite.setNameOwner(owner_name);
		objLite.setPath(mPicPath);
		DetailsFileInfoDialog detailsFileInfoDialog = DetailsFileInfoDialog.getInstance(ProfilesImageViewerActivity.this, objLite);
		detailsFileInfoDialog.setUserPhotoLoader(mUserPhotoLoader);
		if (detailsFileInfoDialog.isShow()) {
			Log.d(TAG, "!!!! showDialogFileInfo is ALREADY Show");
		} else {
			Log.d(TAG, "... showEventDialog SHOW!!!");
			detailsFileInfoDialog.show(getSupportFragmentManager(), "DIALOG_FILE_DETAILS_INFO");

			((BraderaMainApp) getApplication()).TrackEvent(18, 5, 36, CatfishService.getUserPIN());

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// The photo loader is stopped here and in onStop, and restarted in onResume.
		if (mUserPhotoLoader != null) {
			mUserPhotoLoader.stop();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {

		Log.d(TAG, "-- onRequestPermissionsResult() : " + requestCode + " " + permissions.length + " " + grantResults.length);

		boolean ret = false;
		// Only request 112 is handled here. A grant sets the flag and posts editPic; a denial or
		// any other code goes to the superclass.
		if (requestCode == 112) {

			ret = true;

			if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.CAMERA)) {
				mHasCameraMPermission = true;
				Log.d(TAG, "... Perms : MPermsManager.P_CAMERA GRANTED");

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						editPic();
					}
				});

			} else {
				Log.d(TAG, "... Perms : DENY");
				ret = false;
			}

		}

		if (ret == false) {
			Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// mBradera is started on every resume and finished in onStop; destroy is left for
		// onDestroy.
		mBradera.start();

		// Loader is restarted to match the stop in onPause and onStop.
		if (mUserPhotoLoader != null) {
			mUserPhotoLoader.start();
		}
		applyTheme();
	}

	@Override
	public boolean onSignalEvent(Signal obj) {
		return false;
	}

	@Override
	public boolean onSignalUpdateProgress(Signal signal, String key, int progressPercentage, int upload_state) {

		Log.d(TAG, "... onSignalUpdateProgress:" + progressPercentage + ", upload state:" + upload_state + " " + key + " " + signal);

		// Upload state 2 hides the bar and posts beginCrop on the shown image. Every other state
		// just moves the bar to the reported percentage.
		if (upload_state == 2) { // file uploaded
			mPbDownload.setVisibility(View.GONE);

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					beginCrop(mImg);
				}
			});

		} else {
			mPbDownload.setProgress(progressPercentage);
		}

		return false;
	}

	@Override
	public boolean onSignalUpdateProgress(Signal signal, Map uploads, Map downloads) {
		Log.d(TAG, "... onSignalUpdateProgress:" + signal + " " + uploads.size() + " " + downloads.size());
		return false;
	}

	@Override
	public boolean onHasProgressUploadDownNUpload(Map uploads, Map downloads) {
		Log.d(TAG, "... onHasProgressUploadDownNUpload");
		return false;
	}

	@Override
	public void onBraderaStarted() {
		// This is the same condition that shows the progress bar in onCreate. The download only
		// starts after mBradera reports it has started. A missing "sequence" extra defaults to 0.
		if ((!mCacheExists && mIsChannel && mIsCached)) {

			// auto download
			String ind = mIntent.getStringExtra("convkey");
			// Conversation key and sequence pick the single message whose attachment is
			// downloaded.
			long seq = mIntent.getLongExtra("sequence", 0);

			Log.d(TAG, "... onBraderaStarted fetchMessage then Download:" + ind + " " + seq);
			mBradera.fetchSingleMessage(ind, seq, new Callback.FetchSingleMessageCallback() {

				@Override
				public void onData(List bms) {
					// Only the first element is null-checked before the loop, which casts every
					// element to Message.
					if (bms != null && bms.size() > 0 && bms.get(0) != null) {
						for (Object o : bms) {
							Message bm = (Message) o;
							// Messages with a null body are skipped. Every non-null message in the
							// batch triggers its own download; its progress comes back through
							// onUploadDownloadProgress.
							if (bm.getText() != null) {
								mBradera.chatDownloadFileAttach(bm, this);
							}

						}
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

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public void onRegisterProgress() {
	}

	/**
	 * Pairs with the start in onResume: mBradera is finished on each stop, and destroyed only in
	 * onDestroy.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");

		mBradera.finish();

		if (mUserPhotoLoader != null) {
			mUserPhotoLoader.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		mBradera.destroy();
	}

	@Override
	public boolean onUpdateProgressDownloadNUpload(String path, int progress, int state) {
		return false;
	}

	/**
	 * Returns false unless the view is an ImageView and mPicPath is a non-empty image path ending
	 * in ".gif". A running GifDrawable is stopped and true returned, so repeated calls toggle
	 * playback.
	 */
	public boolean animateGif(View v) {
		if (!(v instanceof ImageView)) {
			return false;
		}

		if (mPicPath == null || mPicPath.isEmpty()) {
			return false;
		}

		int fType = Utils.getFileTypeFromPath(mPicPath);
		if (fType != 1) { // not an image file
			return false;
		}

		String ext = Utils.getExtension(mPicPath);
		if (!ext.equals(".gif")) {
			return false;
		}

		try {
			if (((ImageView) v).getDrawable() != null && ((ImageView) v).getDrawable() instanceof GifDrawable) {
				GifDrawable gd = (GifDrawable) ((ImageView) v).getDrawable();
				if (gd.isRunning()) {
					gd.stop();
					return true;
				} else {
					// A stopped drawable is recycled and replaced by a fresh one decoded from the
					// path, reset and started; an IOException leaves false.
					gd.recycle();
				}
			}

			GifDrawable gifDrawable = new GifDrawable(mPicPath);
			((ImageView) v).setImageDrawable(gifDrawable);

			gifDrawable.reset();
			gifDrawable.start();
			return true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * A null URI is ignored. Type 0 means the file is not local, so ManageFileFromPicker fetches
	 * it and cropping starts only when a non-null local URI comes back; any other type is cropped
	 * from its resolved path at once.
	 */
	private void tryGetCloudFile(Uri uri) {
		if (uri != null) {
			String path = MediaFilePath.getPath(this, uri);
			Log.d(TAG, "tryGetCloudFile FILE______ ori path:" + path);
			int fType = Utils.getFileTypeFromPath(path);
			Log.d(TAG, "tryGetCloudFile FILE______ type:" + fType);
			if (fType == 0) { // file is not local, fetch it first

				ManageFileFromPicker cloudFiles = new ManageFileFromPicker(this);
				cloudFiles.setManageFileListener(new ManageFileFromPicker.ManageFileFromPickerLsitener() {

					@Override
					public void onManagePreparation() {
					}

					@Override
					public void onManageDone(Uri res) {
						if (res != null) beginCrop(res);
					}
				});
				cloudFiles.execute(uri);

			} else {
				path = MediaFilePath.getPath(this, uri);
				beginCrop(Uri.fromFile(new File(path)));
			}
		}
	}
}
