/*
 * A RelativeLayout that shows one shared video or voice item as a thumbnail, an optional title and
 * one of three action states: streamable, downloading with a progress bar, or downloaded and
 * playable. The host fills it with setParamsStream for remote items or setParams for local files,
 * then drives it with setProgress while a download runs. Click handlers play the item through a
 * MediaPlayerInterface when one is supplied, or otherwise start MusicPlayerActivity. Download and
 * cancel clicks are handed back to the hosting Activity, which must be a ChatGroupConvActivity or
 * a ChannelViewerActivity for those buttons to do anything.
 */
package com.dornebex.conversation.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.util.UIIface.MediaPlayerInterface;
import com.bradera.R;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;

@TargetApi(14)
public class ChannelVideoView extends RelativeLayout {
    static final String TAG = "ChannelVideoView";

    private Button mBtnCancel = null;
    private ImageView mIvThumb = null;
    private ProgressBar mProgressbar = null;
    private LinearLayout mLlPlayFile = null;
    private LinearLayout mLlStream = null;
    private LinearLayout mLlDownload = null;
    private RelativeLayout mLlProgress = null;
    LinearLayout mLlContainer = null;
    private TextView mTvProgress = null;
    private TextView mTvPlay;
    private TextView mTvStream;


    Activity mContext = null;
    String mThumbPath = null;
    String mFizzlink = null;
    String mFlPath = null;
    String mFileName = null;
    String mRoom = null;
    String mSender = null;
    String mDesc = null;
    /**
     * True after setParamsStream and false after setParams; the stream button hands it to
     * mediaPlay so the player knows whether mFlPath is a URL or a local path.
     */
    boolean mIsStreaming = false;
    /**
     * Sent as the "seekpos" extra to MusicPlayerActivity; nothing in this class changes it from 0.
     */
    int mCurrentPos = 0;
    /**
     * Identifies the item to the host; it is used for playback, for cancelling and as the
     * "idsequence" extra.
     */
    long mIdSequence = 0L;
    private RelativeLayout mRlRoot;

    /**
     * Set only by setParamsStream; the stream handler reads its type and sender, and the download
     * handler passes it to the Activity.
     */
    Message mMessage = null;

    private LinearLayout mLlSizeDl;
    private TextView mTvSizeDl;

    public static final String GLOBAL_NS = "http://schemas.android.com/apk/res/android";

    private TextView mTvTitle;
    private RelativeLayout mRlTitle;
    /**
     * Loads the preview into mIvThumb, with the layout's android:src as the fallback drawable.
     */
    private LocalThumbnailLoader mLocalThumbLoader;
    /**
     * Callback for the size/download button; it must be set through setDownloadVideoListener
     * before that button is clicked.
     */
    DownloadVideo mDlVideo;

    MediaPlayerInterface mMPInterface;

    /**
     * Query parameters for the streaming URL that setParamsStream builds; the fizzlink is appended
     * directly after STREAM_FL.
     */
    public static final String STREAM_USER = "user=DLFIZZAPP";
    public static final String STREAM_FL = "fl=";
    private static final String STREAM_ONLY = "av=1";

    /**
     * Implemented by the host to react to the size/download button in mLlSizeDl.
     */
    public interface DownloadVideo{
        void onDownloadVideo();
    }

    public ChannelVideoView(Context context) {
        super(context);
    }

    /**
     * Only the constructors that take attributes inflate the layout and record the Activity, and
     * the setters and click handlers below rely on both.
     */
    public ChannelVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept only when the context is an Activity, because the handlers cast it to host types
        // and call startActivityForResult and getApplication on it.
        if(context instanceof Activity) mContext = ((Activity)context);
        initView(context, attrs);
    }

    public ChannelVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof Activity) mContext = ((Activity)context);
        initView(context, attrs);
    }


    private void initView(final Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout as children of this view, so
        // findViewById below searches the inflated tree.
        mRlRoot = (RelativeLayout) inflater.inflate(R.layout.video_view, this);
        mIvThumb = (ImageView) findViewById(R.id.thumb_video_preview);
        mLlProgress = (RelativeLayout) findViewById(R.id.progress_container);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_video);
        mTvProgress = (TextView) findViewById(R.id.progress_rate);
        mLlContainer = (LinearLayout) findViewById(R.id.action_container);
        mLlStream = (LinearLayout) findViewById(R.id.video_stream);
        mLlDownload = (LinearLayout) findViewById(R.id.video_download);
        mLlPlayFile = (LinearLayout) findViewById(R.id.play_from_file_button);
        mBtnCancel = (Button) findViewById(R.id.cancel_button);
        mLlSizeDl = (LinearLayout) findViewById(R.id.action_container_btn_download);
        mTvSizeDl = (TextView) findViewById(R.id.tv_size_download);
        mTvStream = (TextView) findViewById(R.id.tv_video_stream);
        mTvPlay = (TextView) findViewById(R.id.tv_play_from_file);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mRlTitle = (RelativeLayout) findViewById(R.id.container_title);

        if(Utils.hasLollipopMR1()){
            mIvThumb.setClipToOutline(true);
        }

        AttributeSet attributeSet = attrs;
        // Reads android:src as a raw int from the Android namespace and falls back to
        // image_default, so attrs must not be null here.
        int srcId = attributeSet.getAttributeIntValue(GLOBAL_NS, "src", com.bradera.R.drawable.image_default);
        mLocalThumbLoader = new LocalThumbnailLoader(context, srcId);

        mLlDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In a group chat the view switches to the progress state before asking the
                // Activity to download. In the channel viewer it only hides the action row, and
                // progress appears once the host calls setProgress.
                if(mContext instanceof ChatGroupConvActivity){
                    onProgress();
                    if(mMessage != null) {
                        ((ChatGroupConvActivity)mContext).downloadFizzlink(mMessage);
                    }
                    else {
                        Log.d(TAG, "Failed to download Fizzlink");
                    }
                }
                else if(mContext instanceof ChannelViewerActivity){
                    ((ChannelViewerActivity)mContext).downloadFizzlink(mMessage);
                    mLlContainer.setVisibility(GONE);
                }
            }
        });

        mLlStream.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a player interface the item plays in place; without one, a separate player
                // Activity is started.
                if(mMPInterface != null)
                {
                    boolean isVoice = false;
                    // Compares the message type code with the BCASTVOICE ordinal, so voice
                    // broadcasts are flagged for the player. This handler reads mMessage, which
                    // only setParamsStream sets.
                    if(mMessage.getType() == MessageType.BCASTVOICE.ordinal()){
                        isVoice = true;
                    }
                    mMPInterface.mediaPlay(mFlPath, mIsStreaming, mIdSequence, isVoice);
                }
                else {
                    Intent intent = new Intent(mContext, MusicPlayerActivity.class);
                    intent.putExtra("fizzlink", mFizzlink);
                    intent.putExtra("flpath", mFlPath);
                    intent.putExtra("flname", mFileName);
                    intent.putExtra("seekpos", mCurrentPos);
                    intent.putExtra("thumbpath", mThumbPath);
                    intent.putExtra("idsequence", mIdSequence);
                    intent.putExtra("room", mRoom);
                    intent.putExtra("sender", mSender);
                    intent.putExtra("desc", mDesc);
                    intent.putExtra("isfromfile", false);
                    intent.putExtra("ch_tipe",1);

                    // Builds the room key as the user's PIN, a colon and the sender id, for
                    // example "P1:S9", and passes it to the player as "room_id".
                    final String topic_key = CatfishService.getUserPIN() + ":" +
                            mMessage.getSender().getId();

                    Log.d(TAG, "--- playFizzLink: topic_key: " + topic_key);
                    intent.putExtra("room_id", topic_key);

                    // The player's result is delivered to the hosting Activity under request code
                    // 40.
                    mContext.startActivityForResult(intent, 40);
                }

                // The category defaults to 9 and becomes 8 in a group chat. It is sent to
                // TrackEvent together with the fixed values 6 and 48 and the sender id.
                int activity_category = 9;
                if(mContext instanceof ChatGroupConvActivity) {
                    activity_category = 8;
                    Log.d(TAG, "... mLlStream ChatGroupConvActivity");
                } else if(mContext instanceof ChannelViewerActivity) {
                    Log.d(TAG, "... mLlStream ChannelViewerActivity");
                }
                ((BraderaMainApp)mContext.getApplication()).TrackEvent(activity_category, 6,
                        48, mMessage.getSender().getId());
            }
        });

        mLlPlayFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mMPInterface != null)
                {
                    boolean isVoice = false;
                    if(mMessage != null && mMessage.getType() == MessageType.BCASTVOICE.ordinal()){
                        isVoice = true;
                    }
                    // Playback from the play button always passes false for streaming, because
                    // this state is reached only after the file is local.
                    mMPInterface.mediaPlay(mFlPath, false, mIdSequence, isVoice);

                }
                else {
                    Log.d("TESTER", "CLICK PLAY MASUK");
                    Intent intent = new Intent(mContext, MusicPlayerActivity.class);
                    intent.putExtra("fizzlink", mFizzlink);
                    intent.putExtra("flpath", mFlPath);
                    intent.putExtra("flname", mFileName);
                    intent.putExtra("seekpos", mCurrentPos);
                    intent.putExtra("thumbpath", mThumbPath);
                    intent.putExtra("idsequence", mIdSequence);
                    intent.putExtra("room", mRoom);
                    intent.putExtra("sender", mSender);
                    intent.putExtra("desc", mDesc);
                    intent.putExtra("isfromfile", true);

                    // Unlike the stream handler, this guards against a null message; the
                    // concatenation then gives "PIN:null".
                    final String topic_key = CatfishService.getUserPIN() + ":" +
                            (mMessage != null ? mMessage.getSender().getId() : null);

                    Log.d(TAG, "--- playFizzLink: topic_key: " + topic_key);

                    mContext.startActivityForResult(intent, 40);
                }
            }
        });

        mBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "cancel prepare clicked");
                // The Activity receives the sequence id and fizzlink so it can identify which
                // transfer to stop.
                if(mContext instanceof ChatGroupConvActivity){
                    ((ChatGroupConvActivity)mContext).cancelFizzlink(mIdSequence, mFizzlink);
                }
                else if(mContext instanceof ChannelViewerActivity){
                    ((ChannelViewerActivity)mContext).cancelFizzlink(mIdSequence, mFizzlink);
                }
            }
        });
        mLlSizeDl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlVideo.onDownloadVideo();
            }
        });
    }

    /**
     * Progress state: the action row and play button are hidden, and the progress bar and cancel
     * button are shown.
     */
    final void onProgress(){
        mLlProgress.setVisibility(VISIBLE);
        mLlContainer.setVisibility(GONE);
        mLlPlayFile.setVisibility(GONE);
        mBtnCancel.setVisibility(VISIBLE);
    }

    /**
     * Downloaded state: only the play button is visible, with its label reset to the play string.
     */
    private void setDownloaded(){
        mLlContainer.setVisibility(GONE);
        mLlPlayFile.setVisibility(VISIBLE);
        mLlProgress.setVisibility(GONE);
        mBtnCancel.setVisibility(GONE);
        mTvPlay.setText(mContext.getResources().getString(R.string.play));
    }

    public void hideBtnDownload(){
        mLlSizeDl.setVisibility(GONE);
    }

    public void setDownloadSize(String size){
        mTvSizeDl.setText(size);
    }

    public void setDownloadVideoListener(DownloadVideo mDlVideo){
        this.mDlVideo = mDlVideo;
    }

    public void setFilePath(String filePath){
        mFlPath = filePath;
    }

    /**
     * Configures a locally stored item and switches straight to the downloaded state. mMessage is
     * not touched, so a message from an earlier setParamsStream call stays in place.
     */
    public void setParams(String fileName, String filePath, long idSequence, String room, String sender, String desc, MediaPlayerInterface iface){
        Log.d(TAG, "filepath: "+filePath);
        mFlPath = filePath;
        mFileName = fileName;
        mIdSequence = idSequence;
        mRoom = room;
        mSender = sender;
        mDesc = desc;
        Log.d(TAG, "mIface : "+iface);
        mMPInterface = iface;
        mIsStreaming = false;
        Log.d(TAG,"sender : "+mSender+ " desc : "+mDesc);
        setDownloaded();
    }

    public void setParamsStream(Message message, String fileName, String fizzlink, long idSequence, String room, String sender, String desc, MediaPlayerInterface iface){

        String prefix ="http://";
        String ip = CatfishService.getStreamingServer();
        String bucket = "/dlfizzlink?";

        prefix = "https://";
        ip = CatfishService.getStreamingDomainServer();
        bucket = "/dlfizzlink?";

        mFlPath = prefix + ip + bucket + STREAM_USER + "&" + STREAM_ONLY + "&" + STREAM_FL + fizzlink;
        mFileName = fileName;
        mMessage = message;
        mIdSequence = idSequence;
        mRoom = room;
        mSender = sender;
        mDesc = desc;
        Log.d(TAG, "mIface : "+iface);
        mMPInterface = iface;
        mIsStreaming = true;
        Log.d(TAG,"sender : "+mSender+ " desc : "+mDesc);
        mFizzlink = fizzlink;
        Log.d(TAG, "Video URL :"+mFlPath);
        // A newly bound stream item always starts in the streamable state, whatever state the view
        // showed before.
        setUnDownloaded();
    }

    // status 0 or 1 means the download is still running
    public void setProgress(int progress, int status) {
        // Any status other than 0 or 1 is treated as finished and switches to the downloaded
        // state. For example, progress 42 with status 1 sets the bar to 42 of 100 and shows "42%".
        if(status==0 || status==1) {
            Log.d(TAG, "download");
            onProgress();
            mProgressbar.setMax(100);
            mProgressbar.setProgress(progress);
            mTvProgress.setText(progress + "%");
            Log.d(TAG,"-----progress:"+mProgressbar.getProgress());

        }
        else
        {
            Log.d(TAG, "not download");
            setDownloaded();
        }
    }

    /**
     * Fades the image in by default.
     */
    public void setThumbnail(String imagePath) {
        setThumbnail(imagePath,true);
    }

    public void setThumbnail(String imagePath, boolean isFadeAnim) {
        Log.d(TAG, "path of thumbnail : "+imagePath);
        mThumbPath = imagePath;
        // A null path is passed to the loader as a null Uri, so the loader decides what is shown
        // for a missing thumbnail.
        if(mThumbPath == null)
        {
            mLocalThumbLoader.loadImage(null, mIvThumb, isFadeAnim);
        } else {
            Uri fileUri = Uri.parse("file://" + mThumbPath);
            mLocalThumbLoader.loadImage(fileUri, mIvThumb, isFadeAnim);
        }
    }

    public void setTitle(String title) {
        // The title is trimmed first, so a title of only spaces hides the title bar just as null
        // does.
        if(title != null) title = title.trim();
        if(title != null && !title.isEmpty()) {
            mTvTitle.setText(title);
            mRlTitle.setVisibility(VISIBLE);
        }else{
            mRlTitle.setVisibility(GONE);
        }
    }

    /**
     * Streamable state: the action row is shown with its stream label, and play, progress and
     * cancel are hidden.
     */
    public void setUnDownloaded() {
        mLlContainer.setVisibility(VISIBLE);
        mLlPlayFile.setVisibility(GONE);
        mLlProgress.setVisibility(GONE);
        mBtnCancel.setVisibility(GONE);
        mTvStream.setText(mContext.getResources().getString(R.string.stream));
    }

    /**
     * Does the same as setUnDownloaded and also makes sure the download action inside the row is
     * visible.
     */
    public void setUnDownloadedFromFizzlinkView() {
        setUnDownloaded();
        mLlDownload.setVisibility(VISIBLE);
    }

    public void showBtnDownload(){
        mLlSizeDl.setVisibility(VISIBLE);
    }

    public void showDownloadContainer(boolean show) {
        mLlContainer.setVisibility(show?VISIBLE:GONE);
    }

    /**
     * Adds a single-slot weak cache on top of ThumbnailLoader, holding only the most recently
     * stored bitmap.
     */
    static class LocalThumbnailLoader extends ThumbnailLoader {
        /**
         * Weak, so the garbage collector can reclaim the bitmap and a later lookup then returns
         * null.
         */
        private WeakReference mLocalCache = null;

        public LocalThumbnailLoader(Context context, int resDefImage) {
            super(context, resDefImage);
        }

        public void clearLocalCache() {
            mLocalCache = null;
        }

        @Override
        protected Bitmap getBitmapFromLocalCache(Object key) {
            // When the superclass reports that the key is not cached, the weak slot is dropped as
            // well. Otherwise the remembered bitmap is returned, which may be null if it was
            // collected.
            if(!isInLocalCache(String.valueOf(key))) {
                clearLocalCache();
                return null;
            } else {
                if(mLocalCache == null) return null;
                return (Bitmap) mLocalCache.get();
            }
        }

        @Override
        protected void putBitmapInLocalCache(Object key, Bitmap img) {
            // Stores the bitmap in the superclass cache first, then remembers it weakly and turns
            // fade-in refresh off via setFadeInRefresh(false).
            super.putBitmapInLocalCache(key, img);
            mLocalCache = new WeakReference(img);
            setFadeInRefresh(false);
        }
    }
}
