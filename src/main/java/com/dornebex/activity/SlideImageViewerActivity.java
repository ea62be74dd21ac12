/*
 * Shows one conversation image full screen in a ViewPager and lets the user page through the other
 * media of the same chat or group. onCreate reads the message details from the launching Intent
 * and binds the adapter to mData, which is still empty at that point. onResume starts the Bradera
 * client, and its onBraderaStarted callback runs getAllImages, which fills mData with the media
 * around the message timestamp. The options menu saves, copies, crops or describes the file at
 * mPicPath, and a finished crop is either returned to the caller or uploaded as the user's profile
 * photo. Camera and storage permissions are requested on demand, and tapping the picture hides or
 * shows the action bar and the bottom menu together.
 */
package com.dornebex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.adapter.SlideImageViewerAdapter;
import com.dornebex.crop.Crop;
import com.dornebex.db.AlbusDb;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DetailsFileInfoDialog;
import com.dornebex.dialog.DetailsVideoInfoDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.share.SaveFizzlink;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageReScaler;
import com.bradera.media.StorageDir;
import com.bradera.model.CatfishConversationEntry;
import com.bradera.model.DetailFileMetaInfo;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.util.FileUtils;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import com.dornebex.R;

/**
 * Implements IBradera so that the Bradera instance created in onCreate reports its lifecycle here;
 * of those callbacks, only onBraderaStarted does any work.
 */
public class SlideImageViewerActivity extends BaseThemeActivity implements IBradera {
    private static final int CHANGE_PP_PERMISSION = 10;
    /**
     * Batch size passed to each fetch, and the step added to mLimitMax and mLimitRightMax as soon
     * as a request is issued.
     */
    public static final int LIMIT_LOADING = 100;

    static final String TAG = SlideImageViewerActivity.class.getSimpleName();
    public static final int MEDIA_TYPE_IMAGE = 1;

    String mSlinkUri;
    private String mSlink;
    /**
     * Anchor time from the "timestamp" extra, 0 when the extra is absent; every fetch asks for
     * media before, after or around it.
     */
    long mTimestamp;
    long mSeq;
    String mFizzMsg;

    private ActionBar mAb = null;
    RelativeLayout mRlMenuBottom = null;

    ViewPager mVp = null;
    TextView mTvSenderName = null;
    private TextView mTvConvName = null;
    private boolean mIsAbShow = true;
    private Intent mIntent = null;
    SlideImageViewerAdapter mAdapter = null;
    private Runnable mRun = null;
    private Uri mFileUri = null;
    private Uri mPpUri = null;
    Uri mImg = null;
    String mPicPath = null;
    /**
     * Value of the "identity" extra. 7 sends a crop to the group file and back to the caller; any
     * other value, including the default -1, makes the crop the user's own profile photo.
     */
    int mIdent = -1;
    String mFriendId = null;
    private String mFriendName = null;
    private boolean mShowActionbar = true;
    String mOwnerName = ""; // people who send the message
    String mOwnerId = "";
    String mConvRoom = ""; // conversation room. If from group
    /**
     * 1 fetches through the chat API and 2 through the group API. Any other value, including the
     * default -1, fetches nothing, so the pager stays empty.
     */
    private int mConvType = -1;
    Bradera mBradera = null;
    private UserPhotoLoader mUserPhotoLoader = null;

    private boolean mHasCameraMPermission = false; // is camera permission granted
    /**
     * Value of the "conversation_media_type" extra: 0 is an image (crop allowed, file info dialog)
     * and 1 is a video (video info dialog).
     */
    int mCurrentPageType = -1;
    /**
     * Page list handed to the adapter in onCreate. getAllImages appends MediaViewer entries to
     * this same list, and the adapter shows them after notifyDataSetChanged.
     */
    LinkedList mData = new LinkedList();
    private int mCurrentImageSize = 0;
    int mLimitLeftMax = 0;
    int mLimitRightMax = 0;

    private int mLimitMax = 0;

    @Override
    public void applyTheme() {
        super.applyTheme();
        applyStatusBarBlack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.userphoto_layout);

        // setup LTR or RTL conf
        /************************************/
        if (Utils.hasKitKat()) {
            // From KitKat on, the layout direction follows the device locale. On Jelly Bean MR1
            // below KitKat it is set from the static Locale.ENGLISH, which gives left to right.
            // Older releases have no layout direction at all.
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(getResources().getConfiguration().locale);
        } else {
            if (Utils.hasJellyBeanMR1()) {
                Configuration config = getResources().getConfiguration();
                config.setLayoutDirection(
                        getResources().getConfiguration().locale.ENGLISH);
            }
        }
        /************************************/

        mBradera = new Bradera(this, this);

        // The result returns to onRequestPermissionsResult with request code 1. That method does
        // not handle code 1 and passes it to super.
        initMedia(); // ask for the storage read permission

        ImageCacheParams cacheParams = new ImageCacheParams("");
        // The memory class is given in megabytes, so a class of 64 gives 1024*1024*64/8 = 8388608
        // bytes of memory cache. Disk caching is off, so decoded photos are held in memory only.
        cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(this) / 8; // use 1/8th of the memory
        cacheParams.diskCacheEnabled = false;

        mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);
        // Placeholder shown while an owner photo loads; the info dialogs receive this same loader.
        mUserPhotoLoader.setLoadingImage(R.drawable.ic_account_circle_white_36pt);

        // Action bar
        mAb = getSupportActionBar();
        mAb.setDisplayHomeAsUpEnabled(true); // show back button
        if (Utils.hasJellyBeanMR1()) {
            Configuration config = getResources().getConfiguration();
            // 1 is View.LAYOUT_DIRECTION_RTL. In a right-to-left layout "back" points right, so
            // the forward arrow icon is used.
            if (config.getLayoutDirection() == 1 /*RTL layout*/)
                mAb.setHomeAsUpIndicator(R.drawable.ic_arrow_forward_white_36pt);
            else
                mAb.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_36pt);
        } else {
            mAb.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_36pt);
        }
        mAb.setTitle("");

        mIntent = getIntent();

        ////////// Retrieve activity params
        mPicPath = mIntent.getStringExtra("image");

        // what type of view : image or video
        mCurrentPageType = mIntent.getIntExtra("conversation_media_type", -1);

        // mData has not been filled yet, so this is always 0.
        mCurrentImageSize = mData.size();

        // sender or owner of mPicPath
        mOwnerId = mIntent.getStringExtra("sender_id");
        mOwnerName = mIntent.getStringExtra("sender");
        mConvRoom = mIntent.getStringExtra("room");
        mIdent = mIntent.getIntExtra("identity", -1);
        mFriendId = mIntent.getStringExtra("id");
        mFriendName = mIntent.getStringExtra("name");
        mConvType = mIntent.getIntExtra("conversation_type", -1);

        mFizzMsg = null;

        mSlinkUri = mIntent.getStringExtra("slink_uri");
        mSlink = mIntent.getStringExtra("slink");
        mTimestamp = mIntent.getLongExtra("timestamp", 0);
        // -1 when the extra is missing.
        mSeq = mIntent.getLongExtra("sequence", -1);

        Log.d(TAG, "image path=" + mPicPath + " " + mFriendId);
        // The "image" extra is required. Without it, both this Uri.parse and the new File below
        // throw NullPointerException.
        mImg = Uri.parse(mPicPath);
        ////////

        // init views //////
        mVp = (ViewPager) findViewById(R.id.vp);
        mRlMenuBottom = (RelativeLayout) findViewById(R.id.rl_menu_bottom);
        mTvSenderName = (TextView) findViewById(R.id.tv_user_name);
        mTvConvName = (TextView) findViewById(R.id.tv_conv_name);
        TextView tvCached = (TextView) findViewById(R.id.tv_cached);

        // The "cached" label is shown only when no file exists at mPicPath on local storage.
        File f = new File(mPicPath);
        if(f.exists()) {
            tvCached.setVisibility(View.GONE);
        } else {
            tvCached.setVisibility(View.VISIBLE);
        }

        // Html.fromHtml renders the owner name in bold after "in".
        mTvConvName.setText(Html.fromHtml("in <b>" + mOwnerName + "</b>"));
        // A null or "" sender name falls back to the room name.
        if (mOwnerName == null || mOwnerName.isEmpty()) {
            mTvSenderName.setText(SmiledText.getSmiledText(this, mConvRoom, mTvSenderName));
        } else {
            mTvSenderName.setText(SmiledText.getSmiledText(this, mOwnerName, mTvSenderName));
        }

        // The adapter is bound while mData is still empty; pages appear only once onBraderaStarted
        // has fetched entries.
        mAdapter = new SlideImageViewerAdapter(getSupportFragmentManager(), mData);
        mVp.setAdapter(mAdapter);

        // check mHasCameraMPermission
        mHasCameraMPermission = MPermsManager.isPermGranted(this, Manifest.permission.CAMERA);
        // The flag set above is read by editPic and set to true in onRequestPermissionsResult
        // after a camera grant.
        Log.d(TAG, "@@ The permission: "
                + Manifest.permission.CAMERA + ": "
                + mHasCameraMPermission);

        ((BraderaMainApp) getApplication()).trackScreen(18);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.slide_image_viewer, menu);
        MenuItem itCrop = menu.findItem(R.id.action_crop);
        MenuItem itDelete = menu.findItem(R.id.action_delete);
        MenuItem itDetailFileInfo = menu.findItem(R.id.action_detail_info);
        MenuItem itSLinkSave = menu.findItem(R.id.action_slink_save);
        MenuItem itSaveGallery = menu.findItem(R.id.action_save_gallery);
        MenuItem itCopyToChannel = menu.findItem(R.id.action_copy_to_channel);

        // Saving to fizzlink is offered for every item.
        itSLinkSave.setVisible(true);

        // Show delete only if fizzlink message is not empty
        if (getIntent().getStringExtra("fizzlink_msg") != null
                && !getIntent().getStringExtra("fizzlink_msg").equals("")) {
            // Delete is offered only when the "fizzlink_msg" extra is present and not empty.
            itDelete.setVisible(true);
        } else {
            itDelete.setVisible(false);
        }

        // Crop is offered only for images (type 0); videos and the unknown type -1 hide it.
        if(mCurrentPageType == 0) {
            itCrop.setVisible(true);
        } else {
            itCrop.setVisible(false);
        }

        // check if somehow the photo can be possible to copy
        int chType = getIntent().getIntExtra("ch_tipe", -1);
        // Copy-to-channel and file details exclude each other. With "ch_tipe" at 2 and "cached"
        // true, copy is shown and details are hidden. With the defaults -1 and false, details are
        // shown.
        boolean cached = getIntent().getBooleanExtra("cached", false);

        if(chType > -1 && cached) { // set visible
            itCopyToChannel.setVisible(true);
            itDetailFileInfo.setVisible(false);
        } else {
            itCopyToChannel.setVisible(false);
            itDetailFileInfo.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Matches an extension anywhere in the lowercased path, not only at its end. So "Photo.JPG"
     * and "a.png.tmp" both count as images, and a path with none of the substrings returns false.
     */
    final boolean checkFileIsImage(String filePath) {
        String fPath = filePath.toLowerCase();
        String ext[] = {".jpg", ".jpeg", ".png", ".tiff", ".gif", ".webp", ".bmp", ".svg"};
        for (String s : ext) {
            if (fPath.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same substring test for video extensions. getAllImages relies on it to mark a page
     * as video (1) or image (0), so "clip.MKV" becomes a video page.
     */
    final boolean checkFileIsVideo(String filePath) {
        String fPath = filePath.toLowerCase();
        String ext[] = {".mp4", ".3gp", ".3gpp", ".3pp2", ".mp4", ".m4v", ".mkv", ".mpg", ".mpeg", ".wmv", ".flv", ".ogv", ".avi", ".webm", ".wmv"};
        for (String s : ext) {
            if (fPath.contains(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Releases the Bradera client at teardown; finish has already run in onStop.
        mBradera.destroy();
    }

    /**
     * Each handled item returns true to consume the event, and any other item goes to super.
     */
    public boolean onOptionsItemSelected(MenuItem menu) {
        switch (menu.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_save_gallery: {
                // The extension comes from the last dot in the path, so "/dcim/a.png" keeps ".png"
                // and a path with no dot gets ".jpg". The name is "IMG_" plus the local time as
                // yyyyMMdd_HHmmss, so two saves within the same second produce the same name.
                int index = mPicPath.lastIndexOf('.');
                String ext = ".jpg";
                if (index >= 0) {
                    ext = mPicPath.substring(index);
                }
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String fname = "IMG_" + timeStamp + ext;
                // The toast reports whether copyFile succeeded in copying into the
                // MEDIA_TYPE_OTHER media directory.
                boolean res = FileUtils.copyFile(mPicPath, StorageDir.getMediaDir(StorageDir.MEDIA_TYPE_OTHER), fname);

                AlbusUtils.setToastView(this, res ? getString(R.string.photosaved) : getString(R.string.photo_not_copied));
            }
            return true;

            case R.id.action_detail_info:
                // Any page type other than 0 or 1 opens nothing, yet the event is still consumed.
                switch (mCurrentPageType) {
                    case 0: // Image
                        showDialogFileInfo();
                        break;

                    case 1: // Video
                        showDialogVideoInfo();
                        break;
                }
                return true;

            case R.id.action_crop:
                // Crops the file at mPicPath, which comes from the launch extra, not from the page
                // the pager currently shows.
                beginCrop(Uri.fromFile(new File(mPicPath)));
                return true;

            case R.id.action_edit:
                editPic();
                return true;

            case R.id.action_delete:
                // Dialog 39 confirms deletion; its action, in ImageViewerDialog, sets the pager
                // adapter again.
                Bundle d = new Bundle();
                d.putInt("dialog", 39);
                AlbusDialog.showDialog(39, new ImageViewerDialog(), this, d, getSupportFragmentManager());
                return true;

            case R.id.action_slink_save:
                SaveFizzlink.toMyFizzlink(mBradera, mSlink, this);
                return true;

            case R.id.action_copy_to_channel:
                // Resolves mImg to a file path and copies it into the channels directory under the
                // URI's last segment plus ".jpg". For example, ".../abc.png" is stored as
                // "abc.png.jpg".
                String srcFile = MediaFilePath.getPath(this, mImg);
                String chDir = StorageDir.getChannelsDir();

                boolean res = FileUtils.copyFile(srcFile, chDir, mImg.getLastPathSegment()+".jpg");

                String msg = (res)? getString(R.string.photo_copied) : getString(R.string.photo_not_copied); ;
                AlbusUtils.setToastView(this, msg);
                return true;
        }
        return super.onOptionsItemSelected(menu);
    }

    /**
     * Beginning of cropping photoprofile
     *
     * @param source the image to crop
     */
    private void beginCrop(Uri source) {
        File pathFile;
        // Identity 7 crops into "cropped_group" and every other identity into "cropped_user", both
        // in the cache directory. The names are fixed, so each crop overwrites the previous one of
        // its kind.
        if (mIdent == 7) {
            ((BraderaMainApp) getApplication()).TrackEvent(18, 5, 38, CatfishService.getUserPIN());
            pathFile = new File(getCacheDir(), "cropped_group");
        } else {
            ((BraderaMainApp) getApplication()).TrackEvent(18, 5, 37, CatfishService.getUserPIN());
            pathFile = new File(getCacheDir(), "cropped_user");
        }
        Uri destination = Uri.fromFile(pathFile);
        // The transparency preference defaults to false. setAsMyPhotoProfile reads it again to
        // choose PNG or JPEG, so changing it between the crop and its result changes the saved
        // format.
        final boolean mEnablePhotoTransparency =
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean("photoprofile_transparency_v2", false);
        Crop croppie = new Crop(source).output(destination, mEnablePhotoTransparency);

        // asSquare forces a 1:1 crop. onActivityResult expects the result under Crop.REQUEST_CROP
        // with RESULT_OK; a cancelled crop is ignored.
        croppie.asSquare().start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A group photo crop (identity 7, see beginCrop) goes back to the caller; any other crop
        // becomes the user's own profile photo.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            if (mIdent == 7) {
                setResult(resultCode, result);
                finish();
            } else {
                setAsMyPhotoProfile(result);
            }
        }
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        return false;
    }

    @Override
    public void onBraderaStopped() {
    }

    @Override
    public void onRegisterProgress() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Bradera is started here but finished only in onStop, so a pause followed by a resume runs
        // start twice without a finish in between.
        mBradera.start();
        if (mUserPhotoLoader != null)
            mUserPhotoLoader.start();

        // Applies the theme again on every resume, including the black status bar from applyTheme.
        applyTheme();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        // Pairs with mBradera.start in onResume.
        mBradera.finish();
        if (mUserPhotoLoader != null)
            mUserPhotoLoader.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        // The loader is stopped in both onPause and onStop, so stop runs twice on the way to the
        // background; onResume starts it again.
        if (mUserPhotoLoader != null)
            mUserPhotoLoader.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "-- onRequestPermissionsResult() : "
                + requestCode + " "
                + permissions.length + " "
                + grantResults.length
        );
        boolean bDispatched = false;
        // 112 is the code editPic passes to requestPerm. On a grant, editPic is posted through
        // mHandler so it runs after this callback returns. A denial only logs, and because
        // bDispatched stays false it also reaches super.
        if (requestCode == 112) { // camera permission request
            if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.CAMERA)) {
                bDispatched = true;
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
            }
        }

        // Every other code, including 1 from initMedia, is passed to super.
        if (!bDispatched) {
            Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initMedia() {
        boolean isPermissionGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);

        // request the storage read permission when not granted and no rationale has to be shown
        if (!isPermissionGranted && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again; in the second case the request comes
            // back denied at once. When a rationale is due, nothing is requested and no rationale
            // is shown.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Static, so all instances share it; it is used only to post editPic after a camera grant.
     */
    private static final Handler mHandler = new Handler();

    public void showMenu() {
        // if gone, return
        if (mRlMenuBottom.getVisibility() == View.GONE) {
            Log.d(TAG, "show - on menu bottom == gone");
            return;
        }
        Log.d(TAG, "show - on menu bottom == gone");

        // Visibility is never changed here. fillAfter keeps the menu drawn at the end of
        // slide_in_down while it stays VISIBLE, so the GONE check above only skips the animation
        // when something else has set it GONE.
        final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideUp.setFillAfter(true);
        mRlMenuBottom.startAnimation(slideUp);
    }

    public void hideMenu() {
        // if gone, return
        if (mRlMenuBottom.getVisibility() == View.GONE) {
            Log.d(TAG, "hide - on menu bottom == gone");
            return;
        }
        Log.d(TAG, "hide - on menu bottom == visible");

        // slide_out_down with fillAfter leaves the menu drawn at the animation's end position, but
        // its visibility stays as it was, so it still counts as not GONE.
        final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideUp.setFillAfter(true);
        mRlMenuBottom.startAnimation(slideUp);
    }

    /**
     * mIsAbShow starts true, so the first tap hides. Hiding removes the bar before the menu, and
     * showing restores the menu before the bar.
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

    // CatServiceListener
    @Override
    public void onBraderaStarted() {
        // fetch the images of the conversation around the current one
        Log.d(TAG, ">>> onBraderaStarted: starting to fetch images with key: " + mFriendId);

        // listener used to navigate between the album images
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "<<<<< onPageSelected: position="+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // This runs only after the Bradera client started in onResume reports back, so the pager
        // has no pages until then. The listener added above only logs the selected position.
        getAllImages();
    }

    private void getLeftImages() {
        // Asks for up to 100 entries older than mTimestamp ("<"). The callback calls
        // notifyDataSetChanged once for each non-null entry and leaves mData unchanged. It then
        // sets the offscreen limit to the batch size, so 30 returned entries keep 30 pages on each
        // side.
        long sentTime = mTimestamp;

            switch (mConvType) {
                case 1:
                    mBradera.chatFetchImagesWithLimit(mFriendId, sentTime, "<", new Bradera.FetchImagesListener() {
                        @Override
                        public void onIncomingImageList(List<CatfishConversationEntry> lstEntries) {
                            Log.d(TAG, "getLeftImages -> ONICL: number of images returned: "+ lstEntries.size());
                            if(!lstEntries.isEmpty()) {
                                for (CatfishConversationEntry cce : lstEntries) {
                                    if (cce != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                mLimitMax = lstEntries.size();
                                Log.w(TAG, "mData size="+mData.size() +" mLimitMax="+mLimitMax);
                                mVp.setOffscreenPageLimit(mLimitMax);
                            }
                        }
                    }, 100);
                    break;

                case 2:
                    // The group variant passes an extra true flag, like the other group fetches.
                    mBradera.groupFetchImagesWithLimit(mFriendId, sentTime, "<", new Bradera.FetchImagesListener() {
                        @Override
                        public void onIncomingImageList(List<CatfishConversationEntry> lstEntries) {
                            Log.d(TAG, "getLeftImages -> OnGroupMessages#: number of images returned: "+ lstEntries.size());
                            if(!lstEntries.isEmpty()) {
                                for (CatfishConversationEntry cce : lstEntries) {
                                    if (cce != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                mLimitMax = lstEntries.size();
                                Log.d(TAG, "mData size="+mData.size() +" mLimitMax="+mLimitMax);
                                mVp.setOffscreenPageLimit(mLimitMax);
                            }
                        }
                    }, 100, true);

                    break;
        }
    }

    private void getRightImages() {
        long sentTime = mTimestamp;

        // One listener serves both conversation types and only calls notifyDataSetChanged for each
        // non-null entry. The request asks for entries newer than mTimestamp (">").
        final Bradera.FetchImagesListener pListener = new Bradera.FetchImagesListener() {
            @Override
            public void onIncomingImageList(List<CatfishConversationEntry> lstEntries) {
                Log.d(TAG, "getRightImages : number of images returned: "+lstEntries.size());
                for(int k = 0; k< lstEntries.size(); k++) {
                    CatfishConversationEntry cce = lstEntries.get(k);
                    if (cce != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

            switch (mConvType) {
                case 1:
                    mBradera.chatFetchImagesWithLimit(mFriendId, sentTime, ">", pListener, 100);
                    break;

                case 2:
                    mBradera.groupFetchImagesWithLimit(mFriendId, sentTime, ">", pListener, 100, true);
                    break;
            }
            // Raised by 100 when the request is sent, not when results arrive.
            mLimitRightMax+=LIMIT_LOADING;
    }

    private void getAllImages() {
            // Asks for up to LIMIT_LOADING entries on both sides of mTimestamp ("<>").
            switch (mConvType) {
                case 1:
                    mBradera.chatFetchImagesWithLimit(mFriendId, mTimestamp, "<>", new Bradera.FetchImagesListener() {
                        @Override
                        public void onIncomingImageList(List<CatfishConversationEntry> lstEntries) {
                            Log.d(TAG, "getLeftImages -> ONICL: number of images returned: " + lstEntries.size());
                            if (!lstEntries.isEmpty()) {

                                for (CatfishConversationEntry cce : lstEntries) {
                                    if (cce != null) {
                                        // Each non-null entry becomes one page, typed 1 when its
                                        // path has a video extension and 0 otherwise. Notifying
                                        // after each append keeps the adapter count equal to
                                        // mData's size. For example, 12 entries with 2 nulls give
                                        // 10 pages, while mLimitMax below becomes 12.
                                        mData.add(new MediaViewer(cce.getMediaPath(), checkFileIsVideo(cce.getMediaPath()) ? 1 : 0));
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                mLimitMax = lstEntries.size();
                                Log.w(TAG, "mData size=" + mData.size() + " mLimitMax=" + mLimitMax);
                                // In a chat, the offscreen limit equals the batch size so every
                                // fetched page stays alive. The group callback below does not set
                                // it and leaves the pager's current limit.
                                mVp.setOffscreenPageLimit(mLimitMax);
                            }
                        }
                    }, LIMIT_LOADING);
                    break;

                case 2:
                    mBradera.groupFetchImagesWithLimit(mFriendId, mTimestamp, "<>", new Bradera.FetchImagesListener() {
                        @Override
                        public void onIncomingImageList(List<CatfishConversationEntry> lstEntries) {

                            Log.d(TAG, "getLeftImages -> OnGroupMessages#: number of images returned: " + lstEntries.size());
                            if (!lstEntries.isEmpty()) {
                                for (CatfishConversationEntry cce : lstEntries) {
                                    if (cce != null) {
                                        mData.add(new MediaViewer(cce.getMediaPath(), checkFileIsVideo(cce.getMediaPath()) ? 1 : 0));
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                mLimitMax = lstEntries.size();
                                Log.d(TAG, "mData size=" + mData.size() + " mLimitMax=" + mLimitMax);
                            }
                        }
                    }, LIMIT_LOADING, true);

                    break;
            }
            // This runs as soon as the request is issued, not when images arrive. The listeners
            // assign mLimitMax outright, so it ends as either the batch size or the batch size
            // plus 100, depending on whether Bradera calls back before or after this line.
            mLimitMax+=LIMIT_LOADING;
    }

    private void showDialogFileInfo() {
        // Builds the metadata from the sender id, the sender name and mPicPath. isShow stops the
        // dialog from being shown twice, and the event is tracked only when the dialog is actually
        // shown.
        DetailFileMetaInfo imgDetail = new DetailFileMetaInfo();
        imgDetail.setIDOwner(mOwnerId);
        imgDetail.setNameOwner(mOwnerName);
        imgDetail.setPath(mPicPath);

        DetailsFileInfoDialog dialog = DetailsFileInfoDialog.getInstance(this, imgDetail);
        dialog.setUserPhotoLoader(mUserPhotoLoader);

        if (dialog.isShow()) {
            Log.d(TAG, "!!!! showDialogFileInfo is ALREADY Show");
        } else {
            Log.d(TAG, "... showEventDialog SHOW!!!");

            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.show(fragmentManager, "DIALOG_FILE_DETAILS_INFO");
            ((BraderaMainApp) getApplication()).TrackEvent(18, 5, 36, CatfishService.getUserPIN());
        }
    }

    private void showDialogVideoInfo() {
        // A new dialog is filled with the owner and path before it is shown. It uses the same
        // fragment tag as the image details dialog.
        DetailsVideoInfoDialog dialog = DetailsVideoInfoDialog.newInstance();
        dialog.setOwnerId(mOwnerId);
        dialog.setOwnerName(mOwnerName);
        dialog.setPath(mPicPath);
        dialog.setUserPhotoLoader(mUserPhotoLoader);

        if (dialog.isShow()) {
            Log.d(TAG, "!!!! showDialogFileInfo is ALREADY Show");
        } else {
            Log.d(TAG, "... showEventDialog SHOW!!!");

            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.show(fragmentManager, "DIALOG_FILE_DETAILS_INFO");
            ((BraderaMainApp) getApplication()).TrackEvent(18, 5, 36, CatfishService.getUserPIN());
        }
    }

    @SuppressWarnings("deprecation")
    private void setAsMyPhotoProfile(Intent result) {
        // When Crop.getOutput returns null, nothing is copied, written or uploaded.
        Uri croppedUri = Crop.getOutput(result);
        if (croppedUri != null) {
            // Save a temporary copy of the cropped photo
            FileUtils.copyFile(
                    MediaFilePath.getPath(this, croppedUri),
                    CatfishPhotoStorage.getPhotoStorageDir(this) + '/',
                    CatfishService.getUserPIN() + "_temp");

            // The temporary copy above, named the user PIN plus "_temp" in photo storage, is made
            // whether or not a network is available. The profile photo file is rewritten only when
            // online.
            File photoProfileFile = CatfishPhotoStorage.getUserProfilePhotoFile(this);

            File sourceFile = new File(MediaFilePath.getPath(this, croppedUri));

            final boolean mEnablePhotoTransparency =
                    PreferenceManager.getDefaultSharedPreferences(this).getBoolean("photoprofile_transparency_v2", false);

            // Offline, no profile file is written, no upload starts and the user gets no message.
            if (AlbusUtils.isNetworkAvailable(SlideImageViewerActivity.this)) {
                try {
                    FileOutputStream out = new FileOutputStream(photoProfileFile);

                    Bitmap b;
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    // With transparency on, the photo is rescaled with a size argument of 420 and
                    // saved as PNG; otherwise it uses 640 and JPEG. Quality 90 applies to JPEG
                    // only, because PNG is lossless and ignores it.
                    if (mEnablePhotoTransparency) {
                        b = ImageReScaler.rescaleFromFilePath(sourceFile.getAbsolutePath(), 420);
                        format = Bitmap.CompressFormat.PNG;
                    } else
                        b = ImageReScaler.rescaleFromFilePath(sourceFile.getAbsolutePath(), 640);

                    b.compress(format, 90, out);

                    // The stream is closed before the upload so the file is complete on disk when
                    // userUploadPhoto reads it.
                    closeSilently(out);

                    mBradera.userUploadPhoto(CatfishService.getUserPIN(), photoProfileFile, new Bradera.UserUploadPhotoListener() {
                        @Override
                        public void onPhotoUploaded(String resultFileName) {
                            // Only a non-empty returned name is stored as the photo URL and
                            // committed. Any other result leaves the stored URL unchanged.
                            if (null != resultFileName && !resultFileName.isEmpty()) {
                                AlbusDb.getInstance(SlideImageViewerActivity.this).getUserData().setPhotoUrl(resultFileName);
                                AlbusDb.getInstance(SlideImageViewerActivity.this).commitUserData();
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    // Only FileNotFoundException is caught; the trace is printed and no upload
                    // starts.
                    e.printStackTrace();
                }
            }
        }
    }

    final void editPic() {
        // With camera permission, dialog 3 is shown through DialogUI. Otherwise the permission is
        // requested with code 112, and a grant leads back here from onRequestPermissionsResult.
        if (mHasCameraMPermission) {
            Bundle d = new Bundle();
            d.putInt("dialog", 3);

            AlbusDialog.showDialog(3,
                    new DialogUI().getDialogInterface(), this, d,
                    getSupportFragmentManager());
        } else {
            MPermsManager.requestPerm(this,
                    Manifest.permission.CAMERA,
                    112);
        }
    }

    /**
     * Class Image Viewer Dialog to act with selected action
     *
     */
    /** One page of the viewer: a media file's path and its type (0 an image, 1 a video). */
    public static class MediaViewer {
        private final String mMediaPath;
        private final int mMediaType;

        public MediaViewer(String mediaPath, int mediaType) {
            mMediaPath = mediaPath;
            mMediaType = mediaType;
        }

        public String getMediaPath() {
            return mMediaPath;
        }

        public int getMediaType() {
            return mMediaType;
        }
    }

   /**
    * Action of the delete dialog 39. Setting the same adapter again makes the pager drop its
    * current pages and rebuild them from mData as it stands now.
    */
   private class ImageViewerDialog extends AlbusDialog.DialogInterface {
        @Override
        public void onAction() {
            mVp.setAdapter(mAdapter);
        }
    }

    /**
     * A null argument does nothing. Any Throwable from close, including Errors, is swallowed.
     */
    private static void closeSilently(@Nullable Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }
}
