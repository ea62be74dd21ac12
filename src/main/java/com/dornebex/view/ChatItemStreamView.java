/*
 * A chat list item that shows a media file's thumbnail with stream, download, play, cancel and
 * progress controls. The caller fills it with setParams for a local file, which shows the play
 * state. Or it calls setParamsStream, which builds an HTTPS dlfizzlink URL and shows the stream
 * state. setProgress then switches between the progress bar and the play state. Clicks go to the
 * hosting activity, to a MediaPlayerInterface when one was given, or else start
 * MusicPlayerActivity. So params must be set before the stream or play controls are clicked.
 * Thumbnails load through a nested loader that keeps a weak reference to the last bitmap it
 * stored.
 */
package com.dornebex.view;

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

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.util.UIIface;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import com.dornebex.R;

public class ChatItemStreamView extends RelativeLayout {

    private RelativeLayout mRlRoot;
    /**
     * Namespace used by initView to read the android:src attribute for the default thumbnail.
     */
    public static final String GLOBAL_NS = "http://schemas.android.com/apk/res/android";

    private Button mBtnCancel = null;
    private ImageView mIvThumb = null;
    private ProgressBar mProgressbar = null;
    private LinearLayout mLlPlayFile = null;
    private LinearLayout mLlStream = null;
    private LinearLayout mLlDownload = null;
    private RelativeLayout mLlProgress = null;
    LinearLayout mLlContainer = null;
    private TextView mTvProgress = null;
    private LinearLayout mLlSizeDl = null;
    private TextView mTvSizeDl = null;

    private TextView mTvStream;
    private TextView mTvPlay;
    private LocalThumbnailLoader mLocalThumbLoader;
    /**
     * Set only when the view is built from an Activity. The state setters call getResources() on
     * it, and the click handlers check its type.
     */
    Activity mContext = null;

    String mThumbPath = null;
    String mFizzlink = null;
    String mFlPath = null;
    String mFileName = null;
    String mRoom =null;
    String mSender =null;
    String mDesc =null;
    /**
     * No method here changes it, so the player is always started with seekpos 0.
     */
    int mCurrentPos = 0;
    long mIdSequence = 0;
    /**
     * These three parts are joined with "&" after "/dlfizzlink?" in setParamsStream.
     */
    private static final String STREAM_ONLY = "av=1";
    public static final String STREAM_FL = "fl=";
    public static final String STREAM_USER = "user=STREAM_USER_PLACEHOLDER";
    /**
     * True after setParamsStream and false after setParams; the stream click passes it to
     * mediaPlay.
     */
    boolean mIsStreaming = false;

    Message mMessage = null;

    static final String TAG = ChatItemStreamView.class.getSimpleName();
    /**
     * Unlike the attribute constructors, this one does not inflate the layout, so every child view
     * field stays null.
     */
    public ChatItemStreamView(Context context) {
        super(context);
    }

    public ChatItemStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute constructors set mContext, and only for an Activity. The state setters call
        // mContext.getResources(), and the click handlers rely on its type.
        if(context instanceof Activity) {
            mContext = (Activity) context;
        }
        initView(context, attrs);
    }

    public ChatItemStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof Activity) {
            mContext = (Activity) context;
        }
        initView(context, attrs);
    }

    /**
     * Inflates chat_item_stream into this view, looks up its children, and wires the click
     * handlers to the fields that the setters fill later.
     */
    private void initView(final Context context, final AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRlRoot = (RelativeLayout) inflater.inflate(R.layout.chat_item_stream, this);
        mIvThumb = (ImageView) findViewById(R.id.iv_thumb);
        mLlProgress = (RelativeLayout) findViewById(R.id.ll_progress);
        mProgressbar = (ProgressBar) findViewById(R.id.progressBar);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        mLlStream = (LinearLayout) findViewById(R.id.ll_stream);
        mLlDownload = (LinearLayout) findViewById(R.id.ll_download);
        mLlPlayFile = (LinearLayout) findViewById(R.id.ll_play_download);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mLlSizeDl = (LinearLayout) findViewById(R.id.ll_sizedl);
        mTvSizeDl = (TextView) findViewById(R.id.tv_size_dl);

        mTvStream = (TextView) findViewById(R.id.tv_stream);
        mTvPlay  = (TextView) findViewById(R.id.tv_play_chat);

        if (Utils.hasLollipopMR1()) {
            mIvThumb.setClipToOutline(true);
        }

        // The default thumbnail is taken from android:src when given as an int value, and
        // otherwise falls back to blank_thumbnail.
        final int defaultImage = attrs.getAttributeIntValue(GLOBAL_NS, "src", R.drawable.blank_thumbnail);
        mLocalThumbLoader = new LocalThumbnailLoader(context, defaultImage);

        mLlDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // onProgress runs before the download request, so the progress layout shows at
                // once even when mMessage is null and only a log line follows.
                if (mContext instanceof ChatGroupConvActivity) {
                    onProgress();
                    if(mMessage!=null) {
                        ((ChatGroupConvActivity) mContext).downloadFizzlink(mMessage);
                    }
                    else {
                        Log.d(TAG,"Failed to download Fizzlink");
                    }
                } else if (mContext instanceof FizzlinkFileViewerActivity) {
                    ((FizzlinkFileViewerActivity) mContext).downloadFizzlink(view);
                    mLlContainer.setVisibility(View.GONE);
                }
            }
        });

        // Both branches read mMessage (getType or getSender), so setParams or setParamsStream must
        // run first.
        mLlStream.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                if(mMPInterface!=null) {
                    boolean isVoice = false;
                    // Voice means the message type equals the ordinal of BCASTVOICE; every other
                    // type plays as non-voice.
                    isVoice = (mMessage.getType() == CatfishRESTAPI.MessageType.BCASTVOICE.ordinal())?true:false;

                    mMPInterface.mediaPlay(mFlPath,mIsStreaming,mIdSequence, isVoice);

                }
                else {
                    // Launches the player for a result with request code 40; "isfromfile" false
                    // marks it as a stream, unlike the play handler below.
                    Intent intent = new Intent(mContext, MusicPlayerActivity.class);
                    intent.putExtra("fizzlink", mFizzlink);
                    intent.putExtra("flpath", mFlPath);
                    intent.putExtra("flname", mFileName);
                    intent.putExtra("seekpos", mCurrentPos);
                    intent.putExtra("thumbpath", mThumbPath);
                    intent.putExtra("idsequence",mIdSequence);

                    intent.putExtra("room",mRoom);
                    intent.putExtra("sender",mSender);
                    intent.putExtra("desc",mDesc);
                    intent.putExtra("isfromfile", false);

                    // The topic key is built from the user PIN and the sender id, and is only
                    // logged.
                    String topicKey = "";
                    topicKey = CatfishService.getUserPIN() + ":" + mMessage.getSender().getId();
                    Log.d(TAG, "--- playFizzLink: topic_key: " + topicKey);
                    mContext.startActivityForResult(intent, 40);
                }
            }
        });

        mLlPlayFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Log.d("MARLO","CLICK PLAY MASUK");

                if(mMPInterface!=null) {
                    boolean isVoice = false;
                    isVoice = (mMessage.getType() == CatfishRESTAPI.MessageType.BCASTVOICE.ordinal())?true:false;
                    // Always passes streaming false, even after setParamsStream, because this
                    // control plays the file at mFlPath.
                    mMPInterface.mediaPlay(mFlPath,false,mIdSequence, isVoice);
                }
                else {
                    Intent intent = new Intent(mContext, MusicPlayerActivity.class);
                    intent.putExtra("fizzlink", mFizzlink);
                    intent.putExtra("flpath", mFlPath);
                    intent.putExtra("flname", mFileName);
                    intent.putExtra("seekpos", mCurrentPos);
                    intent.putExtra("thumbpath", mThumbPath);
                    intent.putExtra("idsequence",mIdSequence);

                    intent.putExtra("room",mRoom);
                    intent.putExtra("sender",mSender);
                    intent.putExtra("desc",mDesc);
                    intent.putExtra("isfromfile", true);

                    String topicKey = "";
                    topicKey = CatfishService.getUserPIN() + ":" + mMessage.getSender().getId();
                    Log.d(TAG, "--- playFizzLink: topic_key: " + topicKey);
                    mContext.startActivityForResult(intent, 40);
                }
            }
        });

        // Only a ChatGroupConvActivity host acts on cancel; other hosts only log the click.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d(TAG, "cancel prepare clicked");
                if (mContext instanceof ChatGroupConvActivity) {
                    Log.d(TAG, "cancel is clicked");
                    ((ChatGroupConvActivity) mContext).cancelFizzlink(mIdSequence,mFizzlink);
                }
            }
        });

        mLlSizeDl.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                // setDownloadVideoListener must have been called before this control is clicked,
                // since mDlVideo is used without a check.
                mDlVideo.onDownloadVideo();
            }
        });
    }

    /**
     * Progress state: the bar and cancel button are shown, and the stream/download container and
     * play control are hidden.
     */
    final void onProgress() {
        mLlProgress.setVisibility(View.VISIBLE);
        mLlContainer.setVisibility(View.GONE);
        mLlPlayFile.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.VISIBLE);
    }
    /**
     * Play state: the play control is shown, and the container, progress and cancel are hidden.
     */
    private void setDownloaded() {
        mLlContainer.setVisibility(View.GONE);
        mLlPlayFile.setVisibility(View.VISIBLE);
        mLlProgress.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
        mTvPlay.setText(mContext.getResources().getString(R.string.play));
    }

    public void hideBtnDownload()
    {
        mLlSizeDl.setVisibility(View.GONE);
    }

    public void setDownloadSize(String size)
    {
        mTvSizeDl.setText(size);
    }

    DownloadVideo mDlVideo;

    public void setDownloadVideoListener(DownloadVideo l)
    {
        mDlVideo = l;
    }

    public void setFilePath(String flpath)
    {
        mFlPath = flpath;
    }

    /**
     * Stores the local file and its metadata, clears the streaming flag, and switches to the play
     * state; mFizzlink is left as it was.
     */
    public void setParams(Message message,String fileName, String filePath, long idSequence, String room, String sender, String desc, UIIface.MediaPlayerInterface mpinterface) {

        Log.d(TAG,"filepath: "+filePath);
        mMessage = message;
        mFileName = fileName;
        mFlPath = filePath;
        mIdSequence = idSequence;
        mRoom = room;
        mSender = sender;
        mDesc = desc;
        mMPInterface = mpinterface;

        mIsStreaming = false;
        Log.d(TAG,"sender : " + mSender + " desc : " + mDesc);
        setDownloaded();
    }

    UIIface.MediaPlayerInterface mMPInterface;

    public void setParamsStream(Message message,String fileName, String filePath, long idSequence, String room, String sender, String desc, UIIface.MediaPlayerInterface mpinterface) {

        String fizzlinkurl = "http://" + CatfishService.getStreamingServer() + "/dlfizzlink?";
        String fizzlinkurlhttps = "https://" + CatfishService.getStreamingDomainServer() + "/dlfizzlink?";

        fizzlinkurlhttps +=STREAM_USER + "&" + STREAM_ONLY + "&" + STREAM_FL + filePath;

        mFlPath = fizzlinkurlhttps;
        mFileName = fileName;
        mMessage = message;
        mIdSequence = idSequence;
        mRoom = room;
        mSender = sender;
        mDesc = desc;
        mMPInterface = mpinterface;

        mIsStreaming = true;
        Log.d(TAG,"sender : " + mSender + " desc : " + mDesc);
        // The raw path is kept apart from the URL, because cancel and the player intent need the
        // fizzlink id rather than the stream URL.
        mFizzlink = filePath;
        Log.d(TAG,"Video URL :" + mFlPath);

        setUnDownloaded();
    }

    /**
     * Status 0 or 1 shows progress out of 100; for example, progress 45 with status 1 sets the bar
     * to 45 and the text to "45%". Any other status switches to the play state. Progress is not
     * clamped.
     */
    public void setProgress(int progress, int status) {
        if (status == 0 ||
                status == 1) {
            Log.d(TAG,"download");
            onProgress();
            mProgressbar.setMax(100);
            mProgressbar.setProgress(progress);
            mTvProgress.setText(progress + "%");
            Log.d(TAG,"-----progress:" + mProgressbar.getProgress());
        } else {
            Log.d(TAG,"not download");
            setDownloaded();
        }
    }

    public void setThumbnail(final String path) {
        setThumbnail(path, true);
    }

    public void setThumbnail(final String path, boolean refreshCache) {
        Uri uri;
        Log.d(TAG,"path of thumbnail : " +path);
        mThumbPath = path;
        if(mThumbPath==null)
        {

            mLocalThumbLoader.loadImage(null, mIvThumb, refreshCache);
        }
        else {
            uri = Uri.parse("file://" + mThumbPath);

            mLocalThumbLoader.loadImage(uri, mIvThumb, refreshCache);
        }

    }

    /**
     * Stream state: the container is shown with the stream label, and play, progress and cancel
     * are hidden.
     */
    public void setUnDownloaded() {
        mLlContainer.setVisibility(View.VISIBLE);
        mLlPlayFile.setVisibility(View.GONE);
        mLlProgress.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
        mTvStream.setText(mContext.getResources().getString(R.string.stream));
    }

    /**
     * Same as setUnDownloaded, but also makes the download control visible.
     */
    public void setUnDownloadedFromFizzlinkView() {
        setUnDownloaded();
        mLlDownload.setVisibility(View.VISIBLE);
    }

    public void showBtnDownload()
    {
        mLlSizeDl.setVisibility(View.VISIBLE);
    }

    public void showDownloadContainer(boolean show)
    {
        mLlContainer.setVisibility(show?View.VISIBLE:View.GONE);
    }

    public interface DownloadVideo {

        void onDownloadVideo();
    }

    /**
     * Keeps only the most recently stored bitmap, through a weak reference, so the garbage
     * collector may clear it and a lookup can then return null.
     */
    static class LocalThumbnailLoader extends ThumbnailLoader {

        private WeakReference mLocalCache = null;
        public LocalThumbnailLoader(Context context, int defaultImage) {
            super(context, defaultImage);
        }

        public void clearLocalCache() {
            mLocalCache = null;
        }

        @Override
        protected Bitmap getBitmapFromLocalCache(Object path) {
            // The superclass decides whether the path is cached. When it is not, the weak
            // reference is dropped, so a later hit cannot return a bitmap for another path.
            if (!isInLocalCache(String.valueOf(path))) {
                clearLocalCache();
                return null;
            }

            if(mLocalCache==null)
                return null;

            // The single stored bitmap is returned for any path the superclass reports as cached.
            return (Bitmap)mLocalCache.get();
        }

        @Override
        protected void putBitmapInLocalCache(Object path, Bitmap bitmap) {
            // Stores in the superclass cache first, then replaces the weak reference and turns off
            // fade-in refresh.
            super.putBitmapInLocalCache(path, bitmap);
            mLocalCache = new WeakReference(bitmap);
            setFadeInRefresh(false);
        }
    }

}
