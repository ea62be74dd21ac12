/*
 * Plays one local video file described by a bundle of extras and hands the user's share or
 * download choice back to the caller as an activity result. onCreate creates the thumbnail loader,
 * reads state with initState from the launch extras, then wires the views in initView. onResume
 * and the play button both call play, which resolves the file path, attaches a controller and
 * installs the prepare, error and completion listeners. onSaveInstanceState writes the fields
 * under the same keys initState reads, and onPause records the position so that the next prepare
 * seeks back to it.
 */
package com.dornebex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.gallery.GalleryVars.VideoSendState;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.videoplayer.MediaController;
import com.dornebex.media.videoplayer.VideoView;
import com.bradera.media.StorageDir;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import com.dornebex.R;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Media controller that hides and shows the activity's overlay bars together with its own
     * panel, so the top bar, footer and zoom buttons appear and vanish with the playback controls.
     */
    class BraderaMediaController extends MediaController {
        final VideoPlayerActivity activity;

        public BraderaMediaController(VideoPlayerActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        public void hide() {
            super.hide();
            this.activity.rlTopbar.setVisibility(View.GONE);
            this.activity.llZoomExit.setVisibility(View.GONE);
            this.activity.llZoom.setVisibility(View.GONE);
            this.activity.llPlaying.setVisibility(View.GONE);
            this.activity.llFooter.setVisibility(View.GONE);
        }

        /**
         * Only one of the two zoom buttons is shown, chosen by mIsFullScreen: full screen offers
         * the exit button, otherwise the enter button.
         */
        public void show() {
            super.show();
            this.activity.llPlaying.setVisibility(View.VISIBLE);
            this.activity.rlTopbar.setVisibility(View.VISIBLE);
            this.activity.llFooter.setVisibility(View.VISIBLE);
            if (this.activity.mIsFullScreen) {
                this.activity.llZoomExit.setVisibility(View.VISIBLE);
                this.activity.llZoom.setVisibility(View.GONE);
                return;
            }
            this.activity.llZoomExit.setVisibility(View.GONE);
            this.activity.llZoom.setVisibility(View.VISIBLE);
        }
    }

    public static final String TAG = "VideoPlayerActivity";
    LinearLayout llFooter;
    LinearLayout llPause;
    LinearLayout llPlay;
    LinearLayout llPlaying;
    LinearLayout llResume;
    LinearLayout llZoom;
    LinearLayout llZoomExit;
    private LocalThumbnailLoader mLocalThumbLoader;
    private FrameLayout frComment;
    private FrameLayout frInfo;
    private RelativeLayout rlRoot;
    /**
     * True while the video area is stretched to the screen; it is also persisted so the
     * orientation can be reapplied when the video is prepared.
     */
    boolean mIsFullScreen;
    /**
     * Compared against the ordinal of VideoSendState.SEND; when equal, playback waits for the user
     * instead of starting, and the share button's result changes.
     */
    int mSendState;
    ProgressBar pbLoading;
    RelativeLayout rlThumbnail;
    RelativeLayout rlTopbar;
    RelativeLayout rlVideo;
    VideoView videoview;
    private ImageView mIvThumbnail = null;
    private ImageButton mIbHome = null;
    private ImageButton mIbShare = null;
    private ImageButton mIbMenu = null;
    private ImageButton mIbDownload = null;

    private String mFileName = null;
    String mFizzlink = null;
    String mFlPath = null;
    private String mThumbPath = null;
    private String mSender = null;
    private String mRoom = null;
    private String mDesc = null;
    /**
     * Playback position in milliseconds; filled by onPause or restored state and applied by seekTo
     * in onPrepared.
     */
    int mCurrentPos = 0;
    /**
     * Layout width and height of the video area saved by setFullScreen so that minScreen can put
     * them back; both stay 0 until setFullScreen has run once.
     */
    private int mWidthVideo = 0;
    private int mHeightVideo = 0;
    long mID = 0;
    private boolean mIsFromFile = false;
    private TextView mTvSender = null;
    private TextView mTvDesc = null;
    private TextView mTvRoom = null;
    private boolean mIsFromChannel = false;

    /**
     * Preallocated with an initial capacity of 16384 bytes.
     */
    private ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream(16384);
    private Drawable mDrawable = null;

    /**
     * Thumbnail loader that also keeps a weak reference to the last bitmap it stored, so that
     * bitmap can be returned without going through the base loader's lookup.
     */
    static class LocalThumbnailLoader extends ThumbnailLoader {
        private WeakReference mLocalCache;

        public LocalThumbnailLoader(Context context, int loadingImageResId) {
            super(context, loadingImageResId);
            this.mLocalCache = null;
        }

        public void clearLocalCache() {
            this.mLocalCache = null;
        }

        /**
         * Returns the remembered bitmap only when the inherited isInLocalCache check accepts the
         * key as text. Otherwise it drops the reference and returns null. Because the reference is
         * weak, get() can also return null once the bitmap has been collected.
         */
        protected Bitmap getBitmapFromLocalCache(Object key) {
            if (isInLocalCache(String.valueOf(key))) {
                if (this.mLocalCache == null) {
                    return null;
                } else {
                    return (Bitmap) this.mLocalCache.get();
                }
            } else {
                clearLocalCache();
                return null;
            }
        }

        /**
         * Stores through the base class first, then keeps a weak reference to the same bitmap and
         * turns off the fade-in refresh.
         */
        protected void putBitmapInLocalCache(Object key, Bitmap bitmap) {
            super.putBitmapInLocalCache(key, bitmap);
            this.mLocalCache = new WeakReference(bitmap);
            setFadeInRefresh(false);
        }
    }

    /**
     * Fills the fields from a bundle: the launch extras in onCreate, or the saved state in
     * onRestoreInstanceState. With a null bundle most fields are reset, but mID and mSendState
     * keep their current values.
     */
    private void initState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.mID = savedInstanceState.getLong("idsequence");
            this.mFizzlink = savedInstanceState.getString("fizzlink");
            this.mFlPath = savedInstanceState.getString("flpath");
            this.mThumbPath = savedInstanceState.getString("thumbpath");
            this.mCurrentPos = savedInstanceState.getInt("seekpos");
            this.mIsFullScreen = savedInstanceState.getBoolean("isfullscreen");
            this.mSender = savedInstanceState.getString("sender");
            this.mRoom = savedInstanceState.getString("room");
            this.mDesc = savedInstanceState.getString("desc");
            this.mIsFromFile = savedInstanceState.getBoolean("isfromfile");
            this.mSendState = savedInstanceState.getInt("sendstate");
            // A missing ch_tipe key yields the default -1, and a stored 0 also counts as not from
            // a channel; only positive values such as 1 set the flag.
            this.mIsFromChannel = savedInstanceState.getInt("ch_tipe", -1) > 0;
        } else {
            this.mCurrentPos = 0;
            this.mFizzlink = null;
            this.mFlPath = null;
            this.mThumbPath = null;
            this.mIsFullScreen = false;
            this.mSender = null;
            this.mRoom = null;
            this.mDesc = null;
            this.mIsFromFile = false;
        }
        Intent intent = getIntent();
    }

    /**
     * Must run after initState and after mLocalThumbLoader is created, because it reads
     * mIsFromFile, mRoom, mSender and mSendState and loads the thumbnail through that loader.
     */
    private void initView() {
        this.rlRoot = (RelativeLayout) findViewById(R.id.rl_video_root);
        this.llResume = (LinearLayout) findViewById(R.id.ll_resume);
        this.llPause = (LinearLayout) findViewById(R.id.ll_pause);
        this.llPlaying = (LinearLayout) findViewById(R.id.ll_playing);
        this.mIbHome = (ImageButton) findViewById(R.id.ib_home2_top);
        this.mIbMenu = (ImageButton) findViewById(R.id.ib_menu);
        this.mIbShare = (ImageButton) findViewById(R.id.ib_share);
        this.llPlay = (LinearLayout) findViewById(R.id.ll_play);
        this.pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        this.rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        this.rlTopbar = (RelativeLayout) findViewById(R.id.rl_topbar);
        this.rlThumbnail = (RelativeLayout) findViewById(R.id.rl_thumbnail);
        this.llZoom = (LinearLayout) findViewById(R.id.ll_zoom);
        this.mIbDownload = (ImageButton) findViewById(R.id.ib_download);
        this.llFooter = (LinearLayout) findViewById(R.id.ll_footer);
        this.videoview = (VideoView) findViewById(R.id.videoview);

        if (this.mIsFromFile) {
            this.mIbDownload.setVisibility(View.GONE);
        }

        this.mTvRoom = (TextView) findViewById(R.id.tv_room_name);
        this.mTvSender = (TextView) findViewById(R.id.tv_sender_name);
        this.mTvRoom.setText(this.mRoom);
        this.mTvSender.setText(this.mSender);

        // In the SEND state the share button turns into a cancel control with its own icon,
        // matching the different result returned below.
        if (this.mSendState == VideoSendState.SEND.ordinal()) {
            this.mIbShare.setImageResource(R.drawable.ic_cancel_send_media);
        } else {
            this.mIbShare.setImageResource(R.drawable.ic_share);
        }

        if (this.mIsFromChannel) {
            this.mIbShare.setVisibility(View.GONE);
        } else {
            this.mIbShare.setVisibility(View.VISIBLE);
            // Ends the activity with a result for the caller. In the SEND state it returns
            // RESULT_OK with the file path; otherwise it returns result code 2 with the sequence
            // id and link.
            this.mIbShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent returnIntent;

                    if (mSendState == VideoSendState.SEND.ordinal()) {
                        returnIntent = new Intent();
                        returnIntent.putExtra("flpath", mFlPath);
                        setResult(Activity.RESULT_OK, returnIntent);
                    } else {
                        returnIntent = new Intent();
                        returnIntent.putExtra("idsequence", mID);
                        returnIntent.putExtra("fizzlink", mFizzlink);
                        setResult(2, returnIntent);
                    }

                    finish();
                }
            });
        }

        this.mIvThumbnail = (ImageView) findViewById(2131296848);
        if (this.mThumbPath == null) {
            this.mLocalThumbLoader.loadImage(null, this.mIvThumbnail);
        } else {
            Uri uri = Uri.parse("file://" + this.mThumbPath);
            this.mLocalThumbLoader.loadImage(uri, this.mIvThumbnail);
        }

        // Download always returns result code 1 with the sequence id and link, and then closes the
        // player.
        this.mIbDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("idsequence", mID);
                returnIntent.putExtra("fizzlink", mFizzlink);
                setResult(1, returnIntent);

                finish();
            }
        });

        this.llZoom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setFullScreen();
            }
        });

        this.llZoomExit = (LinearLayout) findViewById(R.id.ll_zoom_exit);
        this.llZoomExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                minScreen();
            }
        });

        this.mIbHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        this.mIbMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Swaps the thumbnail for the video area and shows the spinner until onPrepared hides it.
        this.llPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                llPlay.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.VISIBLE);
                rlThumbnail.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);
                play();
            }
        });

        // Pause and resume are mirrored buttons: each click hides itself, changes the playback
        // state and shows the other one.
        this.llPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                llPause.setVisibility(View.GONE);
                videoview.pause();
                llResume.setVisibility(View.VISIBLE);
            }
        });

        this.llResume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                llResume.setVisibility(View.GONE);
                videoview.start();
                llPause.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Restores the size that setFullScreen saved and switches back from full screen through
     * setOrientation; the saved size is only meaningful if setFullScreen has run first.
     */
    final void minScreen() {
        this.mIsFullScreen = false;
        setOrientation(this.mIsFullScreen);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.rlVideo.getLayoutParams();
        p.width = this.mWidthVideo;
        p.height = this.mHeightVideo;
        p.leftMargin = 0;
        this.rlVideo.setLayoutParams(p);
        this.llZoomExit.setVisibility(View.GONE);
        this.llZoom.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the file path, attaches a new controller and loads the Uri into the view, then
     * installs the listeners. A null path finishes the activity at once. An exception thrown while
     * loading is logged, and the listeners are still installed.
     */
    final void play() {
        try {
            String url = null;

            BraderaMediaController mediaController = new BraderaMediaController(this, this);
            mediaController.setAnchorView(this.videoview);

            if (this.mFlPath != null)  {
                url = this.mFlPath;
            }
            Log.d(TAG, "Play Video URL: " + url);

            if (url == null) {
                finish();
                return;
            } else {
                File file = new File(url);
                // Falls back to the same file name in a chat media folder. A room name of 21
                // characters or fewer selects the private chat folders, and a longer one selects
                // the group folders. A file of type 6 goes to the video folder and type 2 to the
                // audio folder. Any other type keeps the original missing path.
                if (!file.exists()) {
                    // Fall back to the file of the same name in the private or group chat media folder
                    Log.d(TAG, "Play Video URL: NOT EXISTS: " + url);
                    String fileName = file.getName();
                    int fileType = Utils.getFileTypeFromPath(fileName);
                    if (this.mRoom.length() <= 21) {
                        if (fileType == 6) {
                            url = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VIDEO) + fileName;
                        } else if (fileType == 2) {
                            url = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_AUDIO) + fileName;
                        }
                    } else if (fileType == 6) {
                        url = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VIDEO) + fileName;
                    } else if (fileType == 2) {
                        url =  StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_AUDIO) + fileName;
                    }
                }
            }

            Uri videoUri = Uri.parse(url);
            this.videoview.setMediaController(mediaController);
            this.videoview.setVideoURI(videoUri);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }

        this.videoview.requestFocus();
        this.videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Reapplies the saved orientation, seeks to mCurrentPos and starts playback unless in
            // the SEND state. For example, a pause at 12000 ms resumes from 12000 after a restart.
            public void onPrepared(MediaPlayer mp) {
                setOrientation(mIsFullScreen);
                pbLoading.setVisibility(View.GONE);
                rlTopbar.setVisibility(View.GONE);
                videoview.seekTo(mCurrentPos);

                Log.d(TAG, "send state:" + mSendState);
                if (mSendState != VideoSendState.SEND.ordinal()) {
                    videoview.start();
                } else {
                    llResume.setVisibility(View.VISIBLE);
                    llPause.setVisibility(View.GONE);
                }
            }
        });
        this.videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Stopping may throw if the player is in an invalid state; that is logged, and the
            // activity finishes either way. Returning true marks the error as handled.
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.toString());
                }
                finish();
                return true;
            }
        });
        this.videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Outside the SEND state, completion closes the player. In the SEND state the
                // player is stopped and prepared again so the user can replay it with the resume
                // button.
                if (mSendState != VideoSendState.SEND.ordinal()) {
                    mediaPlayer.stop();
                    finish();
                } else {
                    mediaPlayer.stop();
                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    llResume.setVisibility(View.VISIBLE);
                    llPause.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The current layout size must be saved before it is overwritten with the display's pixel
     * size, since minScreen restores from those saved values.
     */
    final void setFullScreen() {
        this.mIsFullScreen = true;
        setOrientation(this.mIsFullScreen);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.rlVideo.getLayoutParams();
        this.mWidthVideo = p.width;
        this.mHeightVideo = p.height;
        p.width = metrics.widthPixels;
        p.height = metrics.heightPixels;
        p.leftMargin = 0;
        this.rlVideo.setLayoutParams(p);
        this.llZoomExit.setVisibility(View.VISIBLE);
        this.llZoom.setVisibility(View.GONE);
    }

    /**
     * Each branch requests a fixed orientation for its mode and sets or clears the same window
     * flag.
     */
    final void setOrientation(boolean fullscreen) {
        if (fullscreen) {
            setRequestedOrientation(0);
            getWindow().setFlags(1024, 1024);
            return;
        }
        setRequestedOrientation(1);
        getWindow().setFlags(1024, 1024);
        getWindow().clearFlags(1024);
    }

    /**
     * Back first leaves full screen instead of closing. It also hides llZoom after minScreen has
     * shown it, so neither zoom button is visible until the controller shows again.
     */
    public void onBackPressed() {
        if (this.mIsFullScreen) {
            minScreen();
            this.llZoom.setVisibility(View.GONE);
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("VideoPlayerActivity", "onCreate");
        setContentView(R.layout.activity_video);

        // On Lollipop and later, the recents entry and the status bar are tinted with the app's
        // primary colours.
        if (Utils.hasLollipop()) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.primary));
            setTaskDescription(taskDescription);
        }

        if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        this.mLocalThumbLoader = new LocalThumbnailLoader(this, R.drawable.img_noimage2);

        // Launch extras feed initState; saved state comes later through onRestoreInstanceState.
        Intent intent = getIntent();
        initState(intent.getExtras());
        initView();
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Records the position so that the play call from onResume can seek back to it.
     */
    public void onPause() {
        super.onPause();
        this.mCurrentPos = this.videoview.getCurrentPosition();
    }

    /**
     * Runs after onCreate, so the values saved before overwrite the ones read from the launch
     * extras.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        initState(savedInstanceState);
    }

    /**
     * Starts playback whenever a path is known and nothing is playing, which covers both the first
     * launch and a return from the background.
     */
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        if (this.mFlPath != null && !this.videoview.isPlaying()) {
            Log.d(TAG, "Play...: flpath: " + this.mFlPath);
            this.llPlay.setVisibility(View.VISIBLE);
            this.pbLoading.setVisibility(View.VISIBLE);
            this.rlThumbnail.setVisibility(View.GONE);
            this.rlVideo.setVisibility(View.VISIBLE);
            play();
        }
    }

    /**
     * Writes the same keys that initState reads; renaming one side without the other would lose
     * that field when the activity is recreated. The channel flag is stored as 1 or 0.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");

        if (outState == null) {
            return;
        }

        outState.putLong("idsequence", this.mID);
        outState.putString("fizzlink", this.mFizzlink);
        outState.putString("flpath", this.mFlPath);
        outState.putString("thumbpath", this.mThumbPath);
        outState.putInt("seekpos", this.mCurrentPos);
        outState.putBoolean("isfullscreen", this.mIsFullScreen);
        outState.putString("sender", this.mSender);
        outState.putString("room", this.mRoom);
        outState.putString("desc", this.mDesc);
        outState.putBoolean("isfromfile", this.mIsFromFile);
        outState.putInt("sendstate", this.mSendState);
        outState.putInt("ch_tipe", this.mIsFromChannel ? 1 : 0);
    }

    public void onStart() {
        super.onStart();
    }
}
