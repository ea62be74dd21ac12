/*
 * Binds one picture chat message to a bubble view and shows its transfer state by switching the
 * visibility of a progress bar, a percentage label, cancel and retry labels, a download overlay
 * and a play button, along with a dark cover drawn over the picture frame. There are three entry
 * points: setReceiverPictureLayout for received pictures, setGroupPictureLayout for group
 * downloads, and setPictureProgress for pictures being sent. Each one stores the message in
 * mMessage, and every click handler forwards that message to the OnPictureChatItemClick listener.
 * The Context must be ChatGroupConvActivity, because image loading casts it to reach its thumbnail
 * loader, local image loader and chat or group fragment.
 */
package com.dornebex.conversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.media.ThumbnailLoader;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import com.dornebex.R;

public class PictureChatView extends LinearLayout {
    
    private Context mContext;

    private ProgressBar mPicProgressBar;
    private ImageView mIvPicture;

    private TextView mTvPicProgress;
    private TextView mTvRetryPic; 
    private TextView mTvCancelPic;
    
    private FrameLayout mFlPictureFrame;

    private ImageButton mIbPicturePlay;
    // the layout for download picture, in center of chat
    private LinearLayout mLlPicDownload;
    /**
     * Set to true when the download overlay is tapped for a non-chat message. Set back to false on
     * cancel and when the group layout shows the finished state.
     */
    boolean mIsDownloadStarted = false;

    private LinearLayout mRootLayout;

    static final String TAG = PictureChatView.class.getSimpleName();

    /**
     * The message most recently bound by one of the setters, and the message every click callback
     * receives. It stays null until a setter runs with a non-null message.
     */
    Message mMessage = null;

    /**
     * Click handlers call this without a null check, so it must be set through
     * setPictureChatItemClickListener before the user can tap the view.
     */
    OnPictureChatItemClick mListener;

    /**
     * Callbacks for the bubble's controls. Each one receives the currently bound message, and the
     * view itself does not start or stop any transfer.
     */
    public interface OnPictureChatItemClick {
        public void onPictureClick(Message message);
        public void onPictureDownload(Message message);
        public void onPicturePlay(Message message);
        public void onPictureUploadCancel(Message message);
        public void onPictureUploadRetry(Message message);
    }

    public PictureChatView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and wires the click handlers, so the view is meant
     * to be created from XML.
     */
    public PictureChatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a root is given, inflate attaches the layout's children to this view and returns
        // this view, so mRootLayout is this view itself.
        mRootLayout = (LinearLayout) layoutInflater.inflate(R.layout.uc_thumbnail_chat, this);

        mPicProgressBar = (ProgressBar) mRootLayout.findViewById(R.id.pic_progressBar);
        mTvPicProgress = (TextView) mRootLayout.findViewById(R.id.tv_pic_progress);
        mTvRetryPic = (TextView) mRootLayout.findViewById(R.id.tv_retry_pic);
        mTvCancelPic = (TextView) mRootLayout.findViewById(R.id.tv_cancel_pic);
        mFlPictureFrame = (FrameLayout) mRootLayout.findViewById(R.id.fl_picture_frame);
        mIvPicture = (ImageView) mRootLayout.findViewById(R.id.iv_picture);
        mIbPicturePlay = (ImageButton) mRootLayout.findViewById(R.id.ib_picture_play);
        mLlPicDownload = (LinearLayout) mRootLayout.findViewById(R.id.ll_pic_download);

        // setClipToOutline is a platform call from API 21, so it only runs when the version helper
        // reports a newer release.
        if (Utils.hasLollipopMR1()) {
            mIvPicture.setClipToOutline(true);
        }

        mIvPicture.setOnClickListener(pictureClick);        

        mIbPicturePlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {                
                mListener.onPicturePlay(mMessage);
            }
        });

        mTvRetryPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPictureUploadRetry(mMessage);
            }
        });

        mTvCancelPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "cancel clicked");
                // The flag is cleared before the callback runs, so the listener already sees the
                // download as stopped.
                mIsDownloadStarted = false;
                mListener.onPictureUploadCancel(mMessage);
            }
        });

        mLlPicDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-chat (group) messages mark a download as started; chat messages are
                // forwarded without touching the flag.
                if(!mMessage.isChatMsg()) {
                    Log.d(TAG, "download file on group");
                    mIsDownloadStarted = true;
                } else {
                    Log.d(TAG, "download file on chat");
                }

                mListener.onPictureDownload(mMessage);
            }
        });

    }

    /**
     * Shows a received picture that is already on disk. It loads the image and hides every
     * transfer control and the cover. A null message leaves the view unchanged.
     */
    private void _setDownloadedPL(Message message, String imgPath, boolean isGroup){
        if(message == null) {
            return;
        }

        Log.d(TAG, "friend picture with path:"+imgPath);
        mMessage = message;
        String mImageUrl = "";
        // A null path leaves the URL empty, so no image loads, but the overlays below are still
        // hidden.
        if(null != imgPath) {
            if( !imgPath.contains("file://")){
                mImageUrl = "file://" + imgPath;
            } else {
                mImageUrl = imgPath;
            }

            mImageUrl = mImageUrl.replaceAll(" ", "%20");
        }

        // Load picture at the background
        ThumbnailLoader thumbLoader = ((ChatGroupConvActivity)mContext).getThumbnailLoader();
        if(thumbLoader != null && !mImageUrl.isEmpty()){
            thumbLoader.loadImage(mImageUrl, mIvPicture, isGroup);
        }

        // Hide progressBar, cancel and download button
        mFlPictureFrame.setForeground(null);
        mLlPicDownload.setVisibility(View.GONE);
        mPicProgressBar.setVisibility(View.GONE);
        mTvCancelPic.setVisibility(View.GONE);
        mTvPicProgress.setVisibility(View.GONE);

    }

    /**
     * Contain kondisi dimana file belum di download, dan sedang progress download
     */
    private void _setUndownloadedPL(Message message, String imgPath, boolean isGroup){
        if(message == null) {
            return;
        }

        mMessage = message;
        int progress = mMessage.getProgressUploaded();
        int state = mMessage.getProgressUploadDownloadState();
        Log.d(TAG, "progress:"+progress+ " state:"+ state);

        switch (state){
            case 1:
                mLlPicDownload.setVisibility(View.GONE);
                mPicProgressBar.setVisibility(View.VISIBLE);
                mTvPicProgress.setVisibility(View.VISIBLE);
                mTvCancelPic.setVisibility(View.VISIBLE);
                mTvPicProgress.setText(progress + "%");
                mPicProgressBar.setIndeterminate(false);
                mPicProgressBar.setProgress(progress);
                // The cover drawable darkens the picture while the controls sit on top of it; the
                // states that show no controls clear it with null.
                mFlPictureFrame.setForeground(mContext.getResources().getDrawable(R.drawable.bg_cover));
                break;
            case 2:
                mLlPicDownload.setVisibility(View.GONE);
                mTvCancelPic.setVisibility(View.GONE);
                mPicProgressBar.setVisibility(View.GONE);
                mTvPicProgress.setVisibility(View.GONE);
                mFlPictureFrame.setForeground(null);
                break;
            case 6:
                mLlPicDownload.setVisibility(View.GONE);
                mTvCancelPic.setVisibility(View.VISIBLE);
                mPicProgressBar.setVisibility(View.VISIBLE);
                mPicProgressBar.setIndeterminate(true);
                mTvPicProgress.setVisibility(View.VISIBLE);
                mTvPicProgress.setText("0%");
                mFlPictureFrame.setForeground(mContext.getResources().getDrawable(R.drawable.bg_cover));
                break;
            case 3:
                mLlPicDownload.setVisibility(View.VISIBLE);
                mTvCancelPic.setVisibility(View.GONE);
                mPicProgressBar.setVisibility(View.GONE);
                mTvPicProgress.setVisibility(View.GONE);
                mFlPictureFrame.setForeground(mContext.getResources().getDrawable(R.drawable.bg_cover));
                break;
            default:
                mLlPicDownload.setVisibility(View.VISIBLE);
                mFlPictureFrame.setForeground(mContext.getResources().getDrawable(R.drawable.bg_cover));

                // Load picture at the background
                if(loadThumbnail(imgPath, isGroup)){
                    return;
                }else{
                    loadDefaultThumbnail();
                }
                break;
        }
    }

    /**
     * Opens the picture through the listener. It is detached (set to null) while a transfer is
     * shown and reattached once the picture is complete, so taps during a transfer do nothing.
     */
    View.OnClickListener pictureClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mMessage == null) {
                return;
            }

            mListener.onPictureClick(mMessage);
        }
    };

    /**
     * Loads a group thumbnail in this order: the given path as is (without the file URL
     * conversion), then the stored thumbnail file for the message's slink, and finally a request
     * to the group fragment to fetch it. mMessage must already be bound.
     */
    private void getThumbnailGroupPic(String imgPath){
        if(null != imgPath && !imgPath.isEmpty()){
            Log.d(TAG, "Use path: "+imgPath);
            Log.d(TAG, "message: "+mMessage.getText());
            ((ChatGroupConvActivity)mContext).getLocalImageLoader().loadImage(imgPath, mIvPicture);
        }else{
            File file = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
            if(null != file && file.exists()){
                Log.d(TAG, "File exists "+ mMessage.getSlink() + " path:"+file.getAbsolutePath());
                Log.d(TAG, "message: "+mMessage.getText());
                ((ChatGroupConvActivity)mContext).getLocalImageLoader().loadImage(file.getAbsolutePath(),mIvPicture);
            }else{
                Log.d(TAG, "File not exists "+ mMessage.getSlink());
                ((ChatGroupConvActivity)mContext).getGroupFragment().getThumbnailPicture(mMessage.getSlink());
            }
        }
    }

    /**
     * The chat counterpart of the group lookup: it uses the stored thumbnail file if it exists,
     * and otherwise asks the chat fragment to fetch the thumbnail by slink.
     */
    private void loadDefaultThumbnail(){
        File file = CatfishPhotoStorage.getThumbStream(mContext, mMessage.getSlink());
        if(null != file && file.exists()){
            Log.d(TAG, "File exists "+ mMessage.getSlink() + " path:"+file.getAbsolutePath());
            ((ChatGroupConvActivity)mContext).getLocalImageLoader().loadImage(file.getAbsolutePath(),mIvPicture);
        }else{
            Log.d(TAG, "File not exists "+ mMessage.getSlink());
            ((ChatGroupConvActivity) mContext).getChatFragment().getThumbnailPicture(mMessage.getSlink());
        }
    }

    /**
     * Returns true only when the path is non-empty and the activity has a thumbnail loader. The
     * caller then falls back to the default thumbnail.
     */
    private boolean loadThumbnail(String imgPath, boolean isGroup){
        if( null == imgPath || imgPath.isEmpty() ){
            return false;
        }

        String mImageUrl = "";
        if(null != imgPath) {
            if( !imgPath.contains("file://")){
                mImageUrl = "file://" + imgPath;
            } else {
                mImageUrl = imgPath;
            }

            mImageUrl = mImageUrl.replaceAll(" ", "%20");
        }

        // Load picture at the background
        ThumbnailLoader thumbLoader = ((ChatGroupConvActivity)mContext).getThumbnailLoader();
        if(thumbLoader != null && !mImageUrl.isEmpty()){
            thumbLoader.loadImage(mImageUrl, mIvPicture, isGroup);
            return true;
        }

        return false;
    }

    /**
     * Contain kondisi dimana file belum di download, dan sedang progress download
     */
    public void setGroupPictureLayout(boolean isStarted, Message message, String imgPath){
        if(message == null) {
            return;
        }

        mMessage = message;
        int progress = mMessage.getProgressUploaded();
        int state = mMessage.getProgressUploadDownloadState();

        // The click is detached first, and only the finished paths below reattach it.
        mIvPicture.setOnClickListener(null);

        if(isStarted && progress<=0){
            if (state == 1) {
                Log.d(TAG, "kondisi saat file di download dan belum mendapatkan progress");
                mPicProgressBar.setVisibility(View.VISIBLE);
                mPicProgressBar.setIndeterminate(true);
                mTvPicProgress.setVisibility(View.VISIBLE);
                mTvPicProgress.setText("0%");
                mTvCancelPic.setVisibility(View.VISIBLE);
                mLlPicDownload.setVisibility(View.GONE);
                mFlPictureFrame.setForeground(mContext.getResources().getDrawable(R.drawable.bg_cover));
                return;
            } else {
                Log.d(TAG, "kondisi sebelum file di download");
                mFlPictureFrame.setForeground(mContext.getResources().getDrawable(R.drawable.bg_cover));
                mLlPicDownload.setVisibility(View.VISIBLE);
                mTvCancelPic.setVisibility(View.GONE);
                mPicProgressBar.setVisibility(View.GONE);
                mTvPicProgress.setVisibility(View.GONE);
            }
        }else if(isStarted && (progress<=100 && progress>1)){
            Log.d(TAG, "kondisi ketika progress download sudah berjalan");
            Log.d(TAG, "progress:"+progress+ " state:"+ state);

            mPicProgressBar.setVisibility(View.VISIBLE);
            mTvPicProgress.setVisibility(View.VISIBLE);
            mTvPicProgress.setText(progress + "%");
            mPicProgressBar.setIndeterminate(false);
            mPicProgressBar.setProgress(progress);

            mTvCancelPic.setVisibility(View.VISIBLE);
            mLlPicDownload.setVisibility(View.GONE);
            mFlPictureFrame.setForeground(mContext.getResources().getDrawable(R.drawable.bg_cover));

            // State 2 overrides the progress widgets set just above, so they end up hidden even
            // though they were made visible first.
            if (state == 2) {
                mPicProgressBar.setVisibility(View.GONE);
                mTvPicProgress.setVisibility(View.GONE);
                mLlPicDownload.setVisibility(View.GONE);
                mTvCancelPic.setVisibility(View.GONE);
                mFlPictureFrame.setForeground(null);

                mIsDownloadStarted = false;

                mIvPicture.setOnClickListener(pictureClick);

                // Load Image
                getThumbnailGroupPic(imgPath);
            }

            // States 3 and 4 replace the progress widgets with the download overlay. The cover set
            // above stays in place.
            if (state == 4 || state == 3){
                mPicProgressBar.setVisibility(View.GONE);
                mTvPicProgress.setVisibility(View.GONE);
                mLlPicDownload.setVisibility(View.VISIBLE);
                mTvCancelPic.setVisibility(View.GONE);
            }
            return;

        }else{
            Log.d(TAG, "kondisi setelah file berhasil di download");
            mPicProgressBar.setVisibility(View.GONE);
            mTvPicProgress.setVisibility(View.GONE);
            mLlPicDownload.setVisibility(View.GONE);
            mTvCancelPic.setVisibility(View.GONE);
            mFlPictureFrame.setForeground(null);

            mIsDownloadStarted = false;

            mIvPicture.setOnClickListener(pictureClick);
        }

        // Load Image
        getThumbnailGroupPic(imgPath);

    }

    public void setPictureChatItemClickListener(OnPictureChatItemClick listener){
        mListener = listener;
    }

    /**
     * Binds a picture the user is sending. It loads the local file, then shows progress, retry or
     * the plain picture based on the progress percentage, the delivery status and the transfer
     * state. A null message or path does nothing. An empty path binds the message but changes no
     * widgets.
     */
    public void setPictureProgress(String imgPath, Message message, boolean isGroup) {
        if (message == null || imgPath == null) return;

        mMessage = message;

        ThumbnailLoader thumbLoader = ((ChatGroupConvActivity)mContext).getThumbnailLoader();
        int deliveryStatus = mMessage.getDeliveryStatus();
        int progress = mMessage.getProgressUploaded();
        int state = mMessage.getProgressUploadDownloadState();
        Log.d(TAG, "progress:"+progress+ " state:"+ state+ " delivery:"+deliveryStatus);

        if (imgPath.isEmpty()) {
            return;
        }

        String mImgPath = imgPath;

        if(!mImgPath.contains("file://")){
            mImgPath = "file://" + mImgPath;
        }

        mImgPath = mImgPath.replaceAll(" ", "%20");

        Log.d(TAG, "nowait:"+isGroup);

        if(thumbLoader != null){
            thumbLoader.loadImage(mImgPath, mIvPicture, isGroup);
        }

        Log.d(TAG, "progress:"+progress);

        // These defaults show an uploading picture with its cover, progress and cancel label. The
        // branches below then hide or replace parts of this layout.
        mFlPictureFrame.setForeground(mContext.getResources().getDrawable(R.drawable.bg_cover));
        mPicProgressBar.setVisibility(View.VISIBLE);
        mTvPicProgress.setVisibility(View.VISIBLE);

        mTvCancelPic.setVisibility(View.VISIBLE);
        mTvRetryPic.setVisibility(View.GONE);

        mIvPicture.setOnClickListener(null);

        // A progress value from 1 to 100 is treated as an active upload. The delivery status is
        // checked only when there is no such progress.
        if (progress <= 100 && progress > 0) {
            mPicProgressBar.setIndeterminate(false);
            mPicProgressBar.setProgress(progress);
            mTvPicProgress.setText(progress + "%");
            // With state 3, the progress controls are swapped for the retry label, even though the
            // progress value was already applied.
            if (state == 3) {
                mPicProgressBar.setVisibility(View.GONE);
                mTvPicProgress.setVisibility(View.GONE);
                mTvCancelPic.setVisibility(View.GONE);
                mTvRetryPic.setVisibility(View.VISIBLE);
            }
        } else if (deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.QUEUEING.ordinal()
                || deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.BCASTQUEUE.ordinal()) {
            if (state != 3) {
                mPicProgressBar.setIndeterminate(true);
                mTvPicProgress.setText("0%");
            } else {
                mPicProgressBar.setVisibility(View.GONE);
                mTvPicProgress.setVisibility(View.GONE);
                mTvCancelPic.setVisibility(View.GONE);
                mTvRetryPic.setVisibility(View.VISIBLE);
            }
        } else if (deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.DROP.ordinal()
                || deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL.ordinal()) {

            mPicProgressBar.setVisibility(View.GONE);
            mTvPicProgress.setVisibility(View.GONE);
            mTvRetryPic.setVisibility(View.VISIBLE);
            mTvCancelPic.setVisibility(View.GONE);
        }else{
            // Whichever way this branch goes, the lines after it hide the progress and cancel
            // controls, clear the cover and reattach the picture click.
            if(message.isUploadFailed()){
                mPicProgressBar.setVisibility(View.GONE);
            }else{
                mPicProgressBar.setVisibility(View.GONE);
                mTvCancelPic.setVisibility(View.GONE);
                mFlPictureFrame.setForeground(null);
            }

            mPicProgressBar.setVisibility(View.GONE);
            mTvPicProgress.setVisibility(View.GONE);
            mTvCancelPic.setVisibility(View.GONE);
            mFlPictureFrame.setForeground(null);

            mIvPicture.setOnClickListener(pictureClick);
        }

        // The play button is shown only when the data file's type code is 6. The check runs on
        // every path that reaches this point.
        int datafiletype = Utils.getFileTypeFromPath(mMessage.getDataFilePath());
        if(datafiletype != 6) {
            mIbPicturePlay.setVisibility(View.GONE);
        } else {
            mIbPicturePlay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends received pictures to the downloaded or not-downloaded layout. Both layouts ignore a
     * null message.
     */
    public void setReceiverPictureLayout(Message message, String imgPath, boolean isFileDownloaded, boolean isGroup) {
        if(isFileDownloaded) {
            _setDownloadedPL(message, imgPath, isGroup);
        } else {
            _setUndownloadedPL(message, imgPath, isGroup);
        }
    }
}
