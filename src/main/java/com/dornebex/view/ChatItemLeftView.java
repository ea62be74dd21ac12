/*
 * Renders one chat message as a row with the sender's photo, name and time, and switches the
 * bubble between text, quote, sticker, ping, broadcast, contact, fizzlink, picture, file, voice
 * and video layouts. setTag binds the Message that every other method reads, and setParams copies
 * the chat type and the shared loaders from the hosting ChatGroupConvActivity. setSenderLayout
 * paints the background, time, name and photo and hides the attachment panels, so it must run
 * before the type method that shows them. Attachment paths meet in processAttachedMessage, which
 * sets the panel and download state. Taps go through onClick to the listener or to the activity's
 * audio player.
 */
package com.dornebex.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.keys.CacheKeys;
import com.dornebex.media.StickerResourceLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageWorker;
import com.bradera.base.Bradera;
import com.bradera.gif.AnimationListener;
import com.bradera.gif.GifDrawable;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

/**
 * The layout is inflated into this view itself, so it is both the row and the root of its own
 * layout. The single-argument constructor skips that inflation, so an instance built that way has
 * no child views to bind.
 */
public class ChatItemLeftView extends LinearLayout implements View.OnClickListener
{
	static final String TAG = ChatItemLeftView.class.getSimpleName();
    /**
     * When true, onClick drops taps on the profile picture instead of reporting them. It is set by
     * setParams.
     */
    private boolean mIsOfficial = false;
    /**
     * Set only by the two-argument constructor. Besides supplying resources and strings, it is
     * cast to ChatGroupConvActivity in setParams, onAttachImage, onAttachVideo and onClick, so the
     * view must live inside that activity.
     */
    Context mContext = null;
    private ImageView mIvStatus = null;
    private ImageView mIvStatusTyping = null;

    private LinearLayout mItemLeft = null;

    private LinearLayout mLlBgItemMsg = null;
    private LinearLayout mLlNewUnreadMsg = null;

    private TextView mTvDay = null;

    private TextView mTvChat = null;
    private TextView mTvReadMore = null;

    private TextView mTvName = null;

    private TextView mTvNewUnreadMsg = null;

    private CircleImageView mRivProfPic = null;
    
    private LinearLayout mLlLike = null;
    private TextView mTvLikeCount = null;
    
    
    //attachment view
    private LinearLayout mLlAttachContainer = null;
    
    //attach video player
    private ChatItemStreamView mVideoPlayer = null;
    
    //attach file
    private LinearLayout mLlAttachFile = null;
    private TextView mTvFileName = null;
    private TextView mTvFileSize = null;
    private ImageView mIvThumbFile = null;
    private ImageView mFileCancel = null;
    private ImageView mFileDownload = null;
    /**
     * Switched between INVISIBLE and GONE together with the file download and cancel icons.
     * INVISIBLE keeps its space, so the file row does not shift while a download is pending or
     * running.
     */
    private ImageView mCancelDownloadHelper = null;
    private ProgressBar mProgressBarFile = null;
    private TextView mTvProgressFile = null;

    //attach picture
    private LinearLayout mLlAttachPic = null;
    private RelativeLayout mRlAttachPic = null;
    private ImageView mIvThumbPic = null;
    private TextView mPicCancel = null;
    private LinearLayout mLlPicDownload = null;
    private ProgressBar mProgressBarPic = null;
    private FrameLayout mFmPicLayer = null;
    private ImageView mIvPlayVideoPic = null;
    private TextView mTvProgressPic = null;

    //attach voice
    private RelativeLayout mRlAttachVoice = null;
    /**
     * Made unclickable in the constructor, so the user cannot seek. Its max and progress come from
     * the audio player callbacks in onClick, and processAttachedMessage resets it to 0.
     */
    SeekBar mSbPlayback = null;
    ImageButton mIbVoicePlayer = null;
    TextView mTvDuration = null;
    ProgressBar mProgressBarVoice = null;
    ImageButton mIbVoiceDownload = null;
    private ImageButton mIbVoiceCancelDownload = null;
    TextView mTvVoiceStream = null;
    private LinearLayout mLlVoiceStreamButton = null;

    //attach single and multi contact picture
    private LinearLayout mLlAttachContact = null;

    //single
    private CircleImageView mRivSingleContactPic = null;

    //multi
    private RelativeLayout mRlAttachMultiContact = null;

    private TextView mTvContactName = null;
    private TextView mTvContactMsg = null;
    private CircleImageView mRivContactPicTopLeft = null;
    private CircleImageView mRivContactPicTopRight = null;
    private CircleImageView mRivContactPicBottomLeft = null;
    private CircleImageView mRivContactPicBottomRight = null;
    
    //attach stiker pack
    private LinearLayout mLlSticker = null;
    private ImageView mIvSticker = null;
    private TextView mTvSticker = null;
    
    //quote
    private LinearLayout mLlQuote = null;
    private TextView mTvQuoteName = null;
    private TextView mTvQuote = null;
    
    //fizzlink
    private LinearLayout mLlFizzlinkContainer;
    private ImageView mIvFizzIcon;
    private TextView mTvFizzTitle;
    private TextView mTvFizzDesc;
    
    //item click                                                 
    private OnItemLeftClickListener mItemClickListener = null;

    //item long click                                                 
    OnItemLeftLongClickListener mItemLongClickListener = null;
    
    //General param
    // 1: personal chat, 2: group chat
    private int mChatViewType = 1;
    /**
     * The message bound by setTag. Almost every method dereferences it without a null check, so
     * setTag with a non-null message must come before the other bind calls.
     */
    private Message mMsg = null;
    
    //CacheKey
    private String mNameKey = null;
    /**
     * Cache key for the message text, built in setTag from the sender id and sequence and handed
     * to SmiledText. It stays null when the sequence is 0 or the sender has no id.
     */
    private String mMessageKey = null;
    
    //Thumbnail Loader
    private ThumbnailLoader mThumbnailLoader = null;

    //Sticker Resource Loader
    private StickerResourceLoader mStickerResourceLoader = null;

    //User Photo Loader
    private UserPhotoLoader mUserPhotoLoader = null;

    //Long Message Worker
    private LongMessageWorker mLongMessageWorker = null;

    /**
     * Room name passed to the video player in onAttachVideo; set by setParams.
     */
    private String mRoomName = null;

    /**
     * Chooses the caption width in hideShowTvChat: true gives MATCH_PARENT so the text spans the
     * thumbnail, false gives WRAP_CONTENT. Each type method and each setViewAttach method writes
     * it, so the last writer before hideShowTvChat wins. For a file, processAttachedMessage runs
     * setViewAttachFileOrVideo, which sets it to false, before the caption is laid out.
     */
    private boolean mbFitChatToThumbnail = false;

    /**
     * Returning true consumes the long press, so no click follows when the finger lifts. The
     * long-click listener must be set before the first long press.
     */
    OnLongClickListener mOnLongClick = new OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            // The view passed in is the one pressed. When one of those children was long-pressed,
            // the listener receives the thumbnail, file row or fizzlink container rather than the
            // whole row.
            mItemLongClickListener.onItemLongClicked(v);
            return true;
        }
    };

    
    /**
     * These are static, so every instance shares the sizes. Each two-argument construction reloads
     * them in pixels from dimension resources, and they stay 0 until the first such construction.
     * setViewAttachPhoto sizes the picture frame from them.
     */
    private static int BUBBLE_IMAGE_WIDTH_NORMAL;
    private static int BUBBLE_IMAGE_HEIGHT_PORTRAIT;
    private static int BUBBLE_IMAGE_HEIGHT_LANDSCAPE;             

    /**
     * Runs only the superclass constructor. mContext and every child view field stay null, so the
     * bind methods need an instance built by the two-argument constructor.
     */
    public ChatItemLeftView(Context context)
    {
        super(context);
        if (isInEditMode())
        {
            return;
        }
    }

    public ChatItemLeftView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout's children to this view and returns
        // the root itself. mItemLeft therefore refers to this same LinearLayout.
        mItemLeft = (LinearLayout) inflater.inflate(R.layout.item_chat_mar_chat_left, this);

        mRivProfPic = (CircleImageView) mItemLeft.findViewById(R.id.rivProfPic);
        mLlBgItemMsg = (LinearLayout) mItemLeft.findViewById(R.id.llBgItemMsg);
        mTvName = (TextView) mItemLeft.findViewById(R.id.tvName);
        mIvStatus = (ImageView) mItemLeft.findViewById(R.id.ivStatus);
        mIvStatusTyping = (ImageView) mItemLeft.findViewById(R.id.ivStatusTyping);
        mTvDay = (TextView) mItemLeft.findViewById(R.id.tvDay);

        mTvChat = (TextView) mItemLeft.findViewById(R.id.tvChat);
        mTvReadMore = (TextView) mItemLeft.findViewById(R.id.tvReadMore);
        mLlNewUnreadMsg = (LinearLayout) mItemLeft.findViewById(R.id.llNewUnreadMsg);
        mTvNewUnreadMsg = (TextView) mItemLeft.findViewById(R.id.tvNewUnreadMsg);
        
        mLlLike = (LinearLayout) mItemLeft.findViewById(R.id.llLike);
        mTvLikeCount = (TextView) mItemLeft.findViewById(R.id.tvLikeCount);

        //single and multi contact picture 
        mLlAttachContact = (LinearLayout) mItemLeft.findViewById(R.id.llAttachContact);
        //single
        mRivSingleContactPic = (CircleImageView) mItemLeft.findViewById(R.id.rivSingleContactPic);
        //multi
        mRlAttachMultiContact = (RelativeLayout) mItemLeft.findViewById(R.id.rlAttachMultiContact);

        mTvContactName = (TextView) mItemLeft.findViewById(R.id.tvContactName);
        mTvContactMsg = (TextView) mItemLeft.findViewById(R.id.tvContactMsg);
        mRivContactPicTopLeft = (CircleImageView) mItemLeft.findViewById(R.id.rivContactPicTopLeft);
        mRivContactPicTopRight = (CircleImageView) mItemLeft.findViewById(R.id.rivContactPicTopRight);
        mRivContactPicBottomLeft = (CircleImageView) mItemLeft.findViewById(R.id.rivContactPicBottomLeft);
        mRivContactPicBottomRight = (CircleImageView) mItemLeft.findViewById(R.id.rivContactPicBottomRight);

        //attachment view
        mLlAttachContainer = (LinearLayout) mItemLeft.findViewById(R.id.llAttachContainer);
        
        //video player
        mVideoPlayer = (ChatItemStreamView) mItemLeft.findViewById(R.id.cisvVideoPlayer);

        //file
        mLlAttachFile = (LinearLayout) mItemLeft.findViewById(R.id.llAttachFile);
        mIvThumbFile = (ImageView) mItemLeft.findViewById(R.id.ivThumbFile);
        mTvFileName = (TextView) mItemLeft.findViewById(R.id.tvFileName);
        mTvFileSize = (TextView) mItemLeft.findViewById(R.id.tvFileSize);
        mFileCancel = (ImageView) mItemLeft.findViewById(R.id.ivFileCancel);
        mCancelDownloadHelper = (ImageView) mItemLeft.findViewById(R.id.ivCancelDownloadHelper);
        mFileDownload = (ImageView) mItemLeft.findViewById(R.id.ivFileDownload);
        mProgressBarFile = (ProgressBar) mItemLeft.findViewById(R.id.progressbarFile);
        mTvProgressFile = (TextView) mItemLeft.findViewById(R.id.tvProgressFile);

        //pic
        mLlAttachPic = (LinearLayout) mItemLeft.findViewById(R.id.llAttachPic);
        mRlAttachPic = (RelativeLayout) mItemLeft.findViewById(R.id.rlAttachPic);
        mIvThumbPic = (ImageView) mItemLeft.findViewById(R.id.ivThumbPic);
        mPicCancel = (TextView) mItemLeft.findViewById(R.id.PicCancel);
        mLlPicDownload = (LinearLayout) mItemLeft.findViewById(R.id.llPicDownload);
        mProgressBarPic = (ProgressBar) mItemLeft.findViewById(R.id.progressbarPic);
        mFmPicLayer = (FrameLayout) mItemLeft.findViewById(R.id.fmPicLayer);
        mIvPlayVideoPic = (ImageView) mItemLeft.findViewById(R.id.ivPlayVideoPic);
        mTvProgressPic = (TextView) mItemLeft.findViewById(R.id.tvProgressPic);

        //voice
        mRlAttachVoice = (RelativeLayout) mItemLeft.findViewById(R.id.rlAttachVoice);
        mIbVoicePlayer = (ImageButton) mItemLeft.findViewById(R.id.ibVoicePlayer);
        mTvDuration = (TextView) mItemLeft.findViewById(R.id.tvDuration);
        mSbPlayback = (SeekBar) mItemLeft.findViewById(R.id.seekPlayback);
        mProgressBarVoice = (ProgressBar) mItemLeft.findViewById(R.id.progressbarVoice);
        mIbVoiceDownload = (ImageButton) mItemLeft.findViewById(R.id.ibVoiceDownload);
        mIbVoiceCancelDownload = (ImageButton) mItemLeft.findViewById(R.id.ibVoiceCancelDownload);
        mTvVoiceStream = (TextView) mItemLeft.findViewById(R.id.tvVoiceStream);
        mLlVoiceStreamButton = (LinearLayout) mItemLeft.findViewById(R.id.llVoiceStreamButton);

        mLlSticker = (LinearLayout) mItemLeft.findViewById(R.id.llSticker);
        mIvSticker = (ImageView) mItemLeft.findViewById(R.id.ivSticker);
        mTvSticker = (TextView) mItemLeft.findViewById(R.id.tvSticker);

        mLlQuote = (LinearLayout) mItemLeft.findViewById(R.id.llQuote);
        mTvQuoteName = (TextView) mItemLeft.findViewById(R.id.tvQuoteName);
        mTvQuote = (TextView) mItemLeft.findViewById(R.id.tvQuote);

        //fizzlink
        mLlFizzlinkContainer = (LinearLayout) mItemLeft.findViewById(R.id.llFizzlinkContainer);
        mIvFizzIcon = (ImageView) mItemLeft.findViewById(R.id.ivFizzIcon);
        mTvFizzTitle = (TextView) mItemLeft.findViewById(R.id.tvFizzTitle);
        mTvFizzDesc = (TextView) mItemLeft.findViewById(R.id.tvFizzDesc);

        // Name and status icon start hidden. setSenderLayout shows the name in group chats, and
        // the broadcast and ping methods show the status icon.
        mTvName.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);

        mSbPlayback.setClickable(false);

        // Taps on the row itself reach onClick, which recognises them by comparing ids. Long
        // presses on the row go to mOnLongClick.
        setOnClickListener(this);
        setOnLongClickListener(mOnLongClick);
        
        // These children have their own click listeners and take the touch, so the row's
        // long-press would not fire over them. Registering mOnLongClick on each keeps long-press
        // working there.
        mIvThumbPic.setOnLongClickListener(mOnLongClick);
        mLlAttachFile.setOnLongClickListener(mOnLongClick);
        mLlFizzlinkContainer.setOnLongClickListener(mOnLongClick);
        
        // Every child listener points back to onClick, which dispatches on the clicked view's id.
        mIbVoicePlayer.setOnClickListener(this);
        
        mIvThumbPic.setOnClickListener(this);
        mSbPlayback.setClickable(false);
        
        mPicCancel.setOnClickListener(this);
        mLlPicDownload.setOnClickListener(this);
        mLlAttachFile.setOnClickListener(this);
        mFileCancel.setOnClickListener(this);
        mFileDownload.setOnClickListener(this);
        mIbVoiceDownload.setOnClickListener(this);
        mIbVoiceCancelDownload.setOnClickListener(this);
        mIvPlayVideoPic.setOnClickListener(this);
        mTvReadMore.setOnClickListener(this);
        mRivProfPic.setOnClickListener(this);
        mLlFizzlinkContainer.setOnClickListener(this);
        mLlVoiceStreamButton.setOnClickListener(this);

        // getDimension returns pixels as a float and the cast truncates, so 240.6 becomes 240.
        BUBBLE_IMAGE_WIDTH_NORMAL = (int) mContext.getResources().getDimension(R.dimen.gallery_item_width);
        BUBBLE_IMAGE_HEIGHT_PORTRAIT = (int) mContext.getResources().getDimension(R.dimen.gallery_item_heigth);
        BUBBLE_IMAGE_HEIGHT_LANDSCAPE = (int) mContext.getResources().getDimension(R.dimen.gallery_item_heigth_landscape);

    }

    /**
     * Treats the message as not yet downloaded when its stored status equals the ordinal of
     * pending, failed or downloading. Statuses are stored as ordinals, so the order of the
     * MessageDeliveryStatus constants matters to this test and to the comparisons in
     * processAttachedMessage and onAttachMsg.
     */
    final  boolean getPendingDownloadState() {
        if (mMsg.getDeliveryStatus() == MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal()
                || mMsg.getDeliveryStatus() == MessageDeliveryStatus.CONFRCFAILDOWNLOAD.ordinal()
                || mMsg.getDeliveryStatus() == MessageDeliveryStatus.CONFRCDOWNLOADING.ordinal())
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a caption under an attachment or the plain text, or hides mTvChat when there is
     * nothing to show. If the input parses as FileMetaInfo, only its caption is used. Text equal
     * to "", "\n" or " " counts as blank and hides the view, while two spaces or other whitespace
     * still show. mTvDay is made visible in every case.
     */
    private void  hideShowTvChat(String captionText) {
        String message = captionText;
        FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(captionText);
        if ( metaInfo != null ) { //is a valid metainfo
            message = metaInfo.getCaption();
        }
        if (!(message.equals("") || message.isEmpty() || message.equals("\n") || message.equals(" "))) {
            mTvChat.setVisibility(View.VISIBLE);
            Log.d(TAG,"hideShowTvChat: Message Key: "+mMessageKey+ ", text: "+message);
            // Emoticons are rendered through SmiledText with mMessageKey, which is null when
            // setTag could not build a key.
            mTvChat.setText(SmiledText.getSmiledText(mContext, mMessageKey, message, mTvChat));
            CFLinkify.addLinks(mTvChat, (CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT));

            LinearLayout.LayoutParams params = null;

            if (mbFitChatToThumbnail) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
            } else {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
            }

            mTvChat.setLayoutParams(params);
        } else {
            mTvChat.setVisibility(View.GONE);
        }
        mTvDay.setVisibility(View.VISIBLE);

    }

    /**
     * For every delivery status except BCASTRECEIVED, takes the caption from the data file path,
     * where it follows the last colon, and shows it through hideShowTvChat. For a received
     * broadcast, mTvChat is left untouched. Example: a path ending in ":hello" yields "hello". A
     * path with no colon yields the whole path, because lastIndexOf returns -1 and substring then
     * starts at 0.
     */
    private void parseUndownloadedMessageCaption()
    {
        if (mMsg.getDeliveryStatus() != MessageDeliveryStatus.BCASTRECEIVED.ordinal()) {
            try {
                String filePath = mMsg.getDataFilePath();
                String captionText = filePath.substring(filePath.lastIndexOf(":")+1);

                if (captionText != null) {
                    try {
                        // The substitute sequence, a UTF-8 byte array, is turned back into ":" so
                        // that captions containing colons read correctly; a raw colon would
                        // already have cut the caption at the lastIndexOf step. If decoding
                        // throws, the caption keeps the substitute text.
                        captionText = captionText.replace(new String(PoolDataUploadExecutor.messageCharSubstitute,"UTF-8"), ":");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
                hideShowTvChat(captionText);
            } catch (StringIndexOutOfBoundsException e) {
                mTvChat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one attachment panel for messageType 2, 3, 4 or 5 and, in group chats, the download
     * state of the message. Pending with progress at most 0 shows the download button. Pending
     * with exactly 1 shows an indeterminate spinner, and pending with 2 to 100 shows a determinate
     * bar with a percentage. Anything else, including a finished download or a value above 100,
     * shows the idle view. Example: pending at 37 sets the bar to 37 and the label to "37%". Other
     * messageType values change nothing.
     */
    private void processAttachedMessage(int messageType, String uri)
    {
       Log.d(TAG, "processAttachedMessage:"+messageType+"_"+uri);

        // The raw delivery status ordinal; the file case compares it with RECEIVED and
        // BCASTRECEIVED.
        int progressState = mMsg.getDeliveryStatus();
        boolean downloadInProgress = getPendingDownloadState();
        int progress = mMsg.getProgressUploaded();
        Log.d(TAG, "processAttachedMessage progress:"+progressState + "_" + progress);
        switch (messageType)
        {
            // image
            case 2:
                // Runs first, so the picture frame is sized from the file at uri before the
                // thumbnail loads into it.
                setViewAttachPhoto(uri);
                String fullPath = uri;
                if(!fullPath.contains("file://")) {
                    fullPath = "file://"+fullPath;
                }

                fullPath = fullPath.replaceAll(" ", "%20");
                // Skipped when setParams has not supplied a loader or the uri is empty, which
                // leaves whatever image the view already held.
                if (mThumbnailLoader != null && !uri.isEmpty()) {
                    mThumbnailLoader.loadImage(fullPath, mIvThumbPic, true);
                        }
                if (mChatViewType == 2) {
                    Log.d(TAG, "downloadInProgress : "+downloadInProgress +"progress : "+progress);
                    if (downloadInProgress && progress <= 0) {
                        ColorDrawable color = new ColorDrawable(R.color.colorSpeedLayer);
                        mFmPicLayer.setForeground(color);
                        mLlPicDownload.setVisibility(View.VISIBLE);
                        mPicCancel.setVisibility(View.GONE);
                        mProgressBarPic.setVisibility(View.GONE);
                        mTvProgressPic.setVisibility(View.GONE);
                        // The progress-1 branch below shows this label without setting its text,
                        // so it displays whatever was last written here, such as this "0%".
                        mTvProgressPic.setText("0%");
                    } else if (downloadInProgress && progress == 1) {
                        mProgressBarPic.setVisibility(View.VISIBLE);
                        mProgressBarPic.setIndeterminate(true);
                        mTvProgressPic.setVisibility(View.VISIBLE);
                        mPicCancel.setVisibility(View.VISIBLE);
                        mLlPicDownload.setVisibility(View.GONE);
                        ColorDrawable color = new ColorDrawable(R.color.colorSpeedLayer);
                        mFmPicLayer.setForeground(color);
                    } else if (downloadInProgress && progress <= 100&& progress > 1) {
                        mProgressBarPic.setVisibility(View.VISIBLE);
                        mTvProgressPic.setVisibility(View.VISIBLE);
                        mTvProgressPic.setText(progress + "%");
                        mProgressBarPic.setIndeterminate(false);
                        mProgressBarPic.setProgress(progress);
                        mPicCancel.setVisibility(View.VISIBLE);
                        mLlPicDownload.setVisibility(View.GONE);
                        ColorDrawable color = new ColorDrawable(R.color.colorSpeedLayer);
                        mFmPicLayer.setForeground(color);
                    } else {
                        mProgressBarPic.setVisibility(View.GONE);
                        mTvProgressPic.setVisibility(View.GONE);
                        mLlPicDownload.setVisibility(View.GONE);
                        mPicCancel.setVisibility(View.GONE);
                        mFmPicLayer.setForeground(null);
                    }
                }
                // Personal chats take the image path and hide the download button whatever the
                // state; group chats take the data path. The play icon appears when the path's
                // file type code is 6, and tapping it reaches the same handling as the thumbnail
                // in onClick.
                String fileLoc;
                if (mChatViewType == 1) {
                    fileLoc = mMsg.getImageFilePath();
                    mLlPicDownload.setVisibility(View.GONE);
                } else {
                    fileLoc = mMsg.getDataFilePath();
                }
                if (Utils.getFileTypeFromPath(fileLoc) == 6) {
                    mIvPlayVideoPic.setVisibility(View.VISIBLE);
                } else {
                    mIvPlayVideoPic.setVisibility(View.GONE);
                }

                break;
            // video or file
            case 3:
            case 4:
                setViewAttachFileOrVideo();
                updateIconFileThumb(uri);

                // The defaults come from string resources. They are replaced by the name and size
                // in the message text when that text holds valid file meta-info.
                String caption = mMsg.getText();
                String fileName = mContext.getString(R.string.msgFilenameNotan);
                String fileSize = mContext.getString(2131625043);

                if (FileMetaInfo.isFileMetaInfoValid(caption)) {
                    FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(caption);
                    fileName = metaInfo.getFileName();
                    fileSize = metaInfo.getFileSize();
                }

                mTvFileName.setText(fileName);

                boolean isMessageDelivered = false;

                // The size is shown with a byte unit only once the message is RECEIVED or
                // BCASTRECEIVED; before that, a fixed string resource takes its place.
                if (progressState == MessageDeliveryStatus.BCASTRECEIVED.ordinal() || progressState == MessageDeliveryStatus.RECEIVED.ordinal()) {
                    isMessageDelivered = true;
                }

                if (isMessageDelivered) {
                    mTvFileSize.setText(fileSize + " "+mContext.getResources().getString(R.string.unit_byte));
                } else {
                    mTvFileSize.setText(mContext.getResources().getString(2131625022));
                }

                if (mChatViewType == 2) {

                    // The same four progress states as the picture case, here driving the file
                    // bar, label, download icon and cancel icon.
                    if (downloadInProgress && progress <= 0) {
                        mProgressBarFile.setVisibility(View.GONE);
                        mTvProgressFile.setVisibility(View.GONE);
                        mFileDownload.setVisibility(View.VISIBLE);
                        mFileCancel.setVisibility(View.GONE);
                        mCancelDownloadHelper.setVisibility(View.INVISIBLE);
                    } else if (downloadInProgress && progress == 1) {
                        mProgressBarFile.setVisibility(View.VISIBLE);
                        mProgressBarFile.setIndeterminate(true);
                        mTvProgressFile.setVisibility(View.VISIBLE);
                        mTvProgressFile.setText("0%");

                        mFileCancel.setVisibility(View.VISIBLE);
                        mFileDownload.setVisibility(View.GONE);
                        mCancelDownloadHelper.setVisibility(View.INVISIBLE);
                    } else if (downloadInProgress && progress <= 100 && progress > 1) {
                        mProgressBarFile.setVisibility(View.VISIBLE);
                        mProgressBarFile.setIndeterminate(false);
                        mProgressBarFile.setProgress(progress);
                        mTvProgressFile.setVisibility(View.VISIBLE);
                        mTvProgressFile.setText(progress + "%");
                        mFileCancel.setVisibility(View.VISIBLE);
                        mFileDownload.setVisibility(View.GONE);
                        mCancelDownloadHelper.setVisibility(View.INVISIBLE);
                    } else {
                        mProgressBarFile.setVisibility(View.GONE);
                        mTvProgressFile.setVisibility(View.GONE);
                        mFileCancel.setVisibility(View.GONE);
                        // In the idle state, a delivered file shows neither the download icon nor
                        // the helper. An undelivered file offers download, with the helper kept
                        // INVISIBLE so the row keeps its width.
                        if (isMessageDelivered) {
                            mFileDownload.setVisibility(View.GONE);
                            mCancelDownloadHelper.setVisibility(View.GONE);
                        } else {
                            mFileDownload.setVisibility(View.VISIBLE);
                            mCancelDownloadHelper.setVisibility(View.INVISIBLE);
                        }

                    }

                    // For group files not in BCASTRECEIVED, the name and icon come from the raw
                    // message text instead of the meta-info parsed above. The caption is read from
                    // the data path by parseUndownloadedMessageCaption.
                    if (progressState != MessageDeliveryStatus.BCASTRECEIVED.ordinal()) {
                        mTvFileName.setText(mMsg.getText());
                        updateIconFileThumb(mMsg.getText());
                        parseUndownloadedMessageCaption();
                    }
                }


                break;
            // voice
            case 5 :
                setViewAttachVoice();


                // Personal voice notes skip the download logic and go straight to the playable
                // view set up after the switch.
                if (mChatViewType != 2) {
                    mSbPlayback.setVisibility(View.VISIBLE);
                    mIbVoicePlayer.setVisibility(View.VISIBLE);
                    mProgressBarVoice.setVisibility(View.GONE);
                } else {
                    // Each pending branch returns and skips the common tail below, so the
                    // percentage in mTvDuration is not overwritten by the file duration and the
                    // download or cancel button stays as set. The caller carries on after the
                    // return.
                    if (downloadInProgress && progress <= 0) {
                        mSbPlayback.setVisibility(View.GONE);
                        mIbVoicePlayer.setVisibility(View.VISIBLE);
                        mProgressBarVoice.setVisibility(View.GONE);
                        mTvVoiceStream.setVisibility(View.VISIBLE);
                        mIbVoiceDownload.setVisibility(View.VISIBLE);
                        mIbVoiceCancelDownload.setVisibility(View.GONE);
                        mTvDuration.setVisibility(View.GONE);
                        mIbVoicePlayer.setImageResource(R.drawable.ic_action_mic_play);
                        return;
                    } else if (downloadInProgress && progress == 1) {
                        mSbPlayback.setVisibility(View.GONE);
                        mIbVoicePlayer.setVisibility(View.GONE);
                        mProgressBarVoice.setVisibility(View.VISIBLE);
                        mProgressBarVoice.setIndeterminate(true);
                        mTvVoiceStream.setVisibility(View.GONE);
                        mIbVoiceDownload.setVisibility(View.GONE);
                        mIbVoiceCancelDownload.setVisibility(View.VISIBLE);
                        mTvDuration.setVisibility(View.VISIBLE);
                        mTvDuration.setText("0%");
                        return;
                    } else if (downloadInProgress && progress <= 100 && progress > 1) {
                        mSbPlayback.setVisibility(View.GONE);
                        mIbVoicePlayer.setVisibility(View.GONE);
                        mProgressBarVoice.setVisibility(View.VISIBLE);
                        mProgressBarVoice.setIndeterminate(false);
                        mProgressBarVoice.setProgress(progress);
                        mTvVoiceStream.setVisibility(View.GONE);
                        mIbVoiceDownload.setVisibility(View.GONE);
                        mIbVoiceCancelDownload.setVisibility(View.VISIBLE);
                        mTvDuration.setVisibility(View.VISIBLE);
                        mTvDuration.setText(progress+"%");
                        return;
                    } else {
                        mSbPlayback.setVisibility(View.VISIBLE);
                        mIbVoicePlayer.setVisibility(View.VISIBLE);
                        mProgressBarVoice.setVisibility(View.GONE);
                        mTvVoiceStream.setVisibility(View.GONE);
                    }
                }
                // Reached for personal chats and for finished group downloads. The download
                // controls go, the duration is read from the audio file at uri, and the play icon
                // and a zero seek position replace any state left on this view by earlier
                // playback.
                mIbVoiceDownload.setVisibility(View.GONE);
                mIbVoiceCancelDownload.setVisibility(View.GONE);
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(AlbusAudioPlayer.getDurationFromAudioFile(mContext, uri));
                mIbVoicePlayer.setImageResource(R.drawable.ic_action_mic_play);
                mSbPlayback.setProgress(0);
                break;
            default :
                break;
        }
    }

    /**
     * Maps the given path or name to an icon resource through AlbusUtils and shows it in the file
     * panel. The group file case calls it a second time with the raw message text.
     */
    private void updateIconFileThumb(String mFileUri) {


        int iconId = AlbusUtils.getIconFileThumb(mFileUri);

        mIvThumbFile.setImageResource(iconId);

    }
    
    /**
     * In group chats, shows the like count when it is above 0 and the unread banner when the
     * message is unread; 3 unread gives "3 " followed by the unread string. This is the only place
     * the banner is shown, and setSenderLayout hides it, so setSenderLayout must run first on a
     * reused row. getType must be a valid MessageType index, or values() throws.
     */
    public void additionalProcess(){

        if(mChatViewType == 2){
            // set like and unread message count
        	int likeCount = mMsg.getLikeCount();
             if (likeCount > 0) {
                 mLlLike.setVisibility(View.VISIBLE);
                 mTvLikeCount.setText("" + likeCount);
             } else {
                 mLlLike.setVisibility(View.GONE);
             }

             if (mMsg.isUnread()) {
                 String textChat = mContext.getResources().getString(R.string.strUnread);
                 mTvNewUnreadMsg.setText(mMsg.getUnreadMsgCount() + " " + textChat);
                 mLlNewUnreadMsg.setVisibility(View.VISIBLE);
             }
        }
       
        MessageType messageType = MessageType.values()[mMsg.getType()];
        switch (messageType) {
            case LONG_MESSAGE:
            case BCASTCONFERENCE_LONGMESSAGE:
                // Long messages are cut to 8 lines; the read-more handler in onClick loads the
                // full text and lifts the limit.
                mTvChat.setMaxLines(8);
                break;
            default:
                mTvChat.setMaxLines(Integer.MAX_VALUE);
                // Other types lift the line limit and pass mTvChat to
                // LongMessageWorker.cancelPotentialWork, the same view that loadMessage targets
                // from onClick.
                LongMessageWorker.cancelPotentialWork(null, mTvChat);
                break;
        }
    }

    /**
     * Replaces the image in v with an animated GIF decoded from the message's data path, played
     * for two loops. It returns early unless v is an ImageView, the path is non-empty, the path's
     * file type code is 1 and Utils.getExtension returns exactly ".gif".
     */
    public void animateGif(View v){
        if(!(v instanceof ImageView)){
            return;
        }

        String dataPath = mMsg.getDataFilePath();
        if ( dataPath == null || dataPath.isEmpty()) {
            return;
        }

        // only image files
        if ( Utils.getFileTypeFromPath(dataPath) != 1 ) {
            return;
        }

        String extName = Utils.getExtension(dataPath);

        if ( !extName.equals(".gif")) {
            return;
        }

        try {

            // A GifDrawable already in the view is stopped and recycled before it is replaced, so
            // it does not keep running behind the new one.
            Drawable  drawable = ((ImageView) v).getDrawable();
            if ( drawable != null && drawable instanceof GifDrawable ) {
                GifDrawable gif = (GifDrawable) ((ImageView) v).getDrawable();
                if ( gif.isRunning() ) {
                    gif.stop();
                }
                gif.recycle();
            }

            final GifDrawable  gifd = new GifDrawable(dataPath);

            ((ImageView) v).setImageDrawable(gifd);
            // reset rewinds to the first frame before start, so every call begins the animation
            // from the beginning.
            gifd.reset();
            gifd.start();

            // The listener counts completed loops and stops the drawable after the second: after
            // loop 1 the count is 1 and playback continues, and after loop 2 it is 2 and stop is
            // called. The drawable is held through a WeakReference, so the listener does not keep
            // it alive.
            gifd.addAnimationListener(new AnimationListener() {
                private int mGifLoopCount = 0;

                private WeakReference mGifDrawableRef = new WeakReference(gifd);
                @Override
                public void onAnimationCompleted(int animationIndex) {
                    Log.d(TAG,"Gif Loop count:"+mGifLoopCount);
                    mGifLoopCount++;
                    if (mGifLoopCount >= 2) {
                        if ( mGifDrawableRef == null) {
                            return;
                        }

                        GifDrawable gifdr = (GifDrawable) mGifDrawableRef.get();

                        if ( gifdr == null ) {
                            return;
                        }
                        
                        gifdr.stop();
                    }
                }
            });
        } catch (OutOfMemoryError e) {

        } catch (IOException e) {
            // A decoding failure is only printed. An OutOfMemoryError is caught above and ignored.
            e.printStackTrace();
        }
    }
    
    /**
     * Hides the picture, contact, file and voice panels. The video player, sticker and fizzlink
     * views are handled by the type methods themselves.
     */
    public void hideAllViewAttach(){
        mLlAttachPic.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.GONE);
        mLlAttachFile.setVisibility(View.GONE);
        mRlAttachVoice.setVisibility(View.GONE);
    }

    /**
     * Shows a picture whose thumbnail is looked up by stream link. Thumbnail status 1 fetches the
     * local thumbnail file, 0 passes the link to the activity's streamThumbnailDownload, and any
     * other value does neither. Without a thumbnail file, no panel is set up and the caption is
     * hidden. Group chats use only the first line of the message text, so "photo\nmeta" shows
     * "photo"; personal chats pass the whole text to hideShowTvChat.
     */
    public void onAttachImage() {
       Log.d(TAG,"onAttachImage(), text:" + mMsg.getText());

        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);
        mbFitChatToThumbnail = true;
        String caption = "";

        Log.d(TAG,"on attach image chat: " + mMsg.getSlink());
        File thumbStream = null;
        if (mMsg.getStreamThumbnailStatus() == 1) {
            thumbStream = CatfishPhotoStorage.getThumbStream( mContext, mMsg.getSlink());
        } else if(mMsg.getStreamThumbnailStatus() == 0){
            ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMsg.getSlink());
        }

        if (mChatViewType != 1) {
            caption = mMsg.getText();
        }

        if (thumbStream != null) {
            processAttachedMessage(2, thumbStream.getAbsolutePath());
            if (mChatViewType == 2) {
                hideShowTvChat(caption.split("\n")[0]);
            } else {
                hideShowTvChat(mMsg.getText());
            }
        } else {
            mTvChat.setVisibility(View.GONE);
        }

        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));
    }

    /**
     * Chooses the attachment kind for a message carrying data and hands it to
     * processAttachedMessage, then sets the text colours. The extension comes from the first
     * source that yields one: the meta-info file name, then the voice, data and image paths, and
     * in group chats the raw text. If none does, it becomes "" so the contains test below still
     * works.
     */
    public void onAttachMsg() {
    	
        Log.d(TAG, "onAttachMsg(), text:"  + mMsg.getText()+", slink: " + mMsg.getSlink());
       Log.d(TAG, "onAttachMsg(), datafilepath:"  + mMsg.getDataFilePath());
        // Although this is only logging, values() is indexed by the stored status, so an
        // out-of-range ordinal throws here.
        Log.d(TAG, "onAttachMsg(), delivery status:"  + MessageDeliveryStatus.values()[mMsg.getDeliveryStatus()]);

        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);

        String datapath = "";
        int datatype = mMsg.getPoolDataType();
        String chat = "";
        String extension = null;

        // Personal chats read the file from the data path. Group chats carry the meta-info and
        // caption in the message text, which serves both as datapath and as the caption source.
        if (mChatViewType == 1) {
            datapath = mMsg.getDataFilePath();
        } else {
            chat = mMsg.getText();
            datapath = chat;
        }

        FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(datapath);

        if (metaInfo != null) {
            extension = Utils.getExtension(metaInfo.getFileName());
        }

        if (extension == null) {
            extension = Utils.getExtension(mMsg.getVoiceFilePath());
        }

        if (extension == null) {
            extension = Utils.getExtension(mMsg.getDataFilePath());
        }
        if (extension == null) {
            extension = Utils.getExtension(mMsg.getImageFilePath());
        }
        if( extension == null && mChatViewType == 2) {
            extension = Utils.getExtension(datapath);
        }

        if (extension == null)
            extension = "";
        
        Log.d(TAG,"Datatype: "+datatype+", ext: "+extension);
        
        // isUndisplayed is true for a personal message with a non-empty stream link, or a group
        // message whose status is BCASTRECEIVED. Those messages take the first branch, which uses
        // the stored file paths directly. Every other message takes the second branch, which uses
        // pool thumbnails and reads captions from the data path.
        boolean isUndisplayed = false;

        if (mChatViewType == 1 && !mMsg.getSlink().isEmpty()) {
            isUndisplayed = true;
        }

        if (!isUndisplayed && mChatViewType == 2) {
            if( mMsg.getDeliveryStatus() == MessageDeliveryStatus.BCASTRECEIVED.ordinal()) {
                isUndisplayed = true;
            }
        }

        // In this branch voice is tested first. A voice path, an extension containing ".amr" or
        // pool data type 5 selects it, and the voice path is preferred over the data path. If both
        // are empty, nothing is shown.
        if (isUndisplayed) {

            //================= voice
            if (!mMsg.getVoiceFilePath().isEmpty() || extension.contains(".amr") || datatype == 5) {
                Log.d(TAG, "on attach voice chat");
                String path = mMsg.getVoiceFilePath();

                if (path.isEmpty()) {
                    path = mMsg.getDataFilePath();
                }
                if (!path.isEmpty()) {
                    processAttachedMessage(5, path);
                    mTvChat.setVisibility(View.GONE);
                }
            }
            //================ image & video & file
            else {

                // An image needs at least one of the image, thumbnail or data paths, plus an
                // extension whose type code is 1. The thumbnail URI is preferred as the source,
                // then the data path.
                if ((!mMsg.getImageFilePath().isEmpty()  || !mMsg.getImageThumbURI().isEmpty() || !mMsg.getDataFilePath().isEmpty())
                        && Utils.getFileTypeFromExtension(extension) == 1) {
                    Log.d(TAG, "on attach image chat");
                    String path = mMsg.getImageThumbURI();

                    if (path.isEmpty()) {
                        path = mMsg.getDataFilePath();
                    }

                    if (!path.isEmpty()) {
                        processAttachedMessage(2, path);
                        if (mChatViewType == 2) {
                            hideShowTvChat(chat);
                        } else {
                            hideShowTvChat(mMsg.getText());
                        }
                    }
                } else if (!mMsg.getDataFilePath().isEmpty() && Utils.getFileTypeFromExtension(extension) == 6) {
                   // Type code 6 with a data path goes to messageType 3, which shares the file
                   // panel. Group captions come from the meta-info in datapath.
                   Log.d(TAG, "on attach video chat");
                    String path = mMsg.getDataFilePath();
                    if (!path.isEmpty()) {
                        processAttachedMessage(3, path);
                        if (mChatViewType == 2) {
                            hideShowTvChat(datapath);
                        } else {
                            hideShowTvChat(mMsg.getText());
                        }
                    }

                } else {
                   Log.d(TAG, "on attach file chat");
                    String path = mMsg.getDataFilePath();
                    if (!path.isEmpty()) {
                        processAttachedMessage(4, path);
                    }
                    // The caption is shown even when there is no data path and the file panel was
                    // not set up.
                    if (mChatViewType == 2) {
                            hideShowTvChat(datapath);
                    } else {
                        hideShowTvChat(mMsg.getText());
                    }
                }
            }

        } else {

            // Here image is tested before voice, the reverse of the order in the branch above.
            if ((!mMsg.getImageFilePath().isEmpty() || !mMsg.getImageThumbURI().isEmpty()
                    || !mMsg.getDataFilePath().isEmpty()) && Utils.getFileTypeFromExtension(extension) == 1) {
               Log.d(TAG, "undisplayed: Image Attach");
                // The thumbnail path is the pool thumbnail directory plus the sequence number, so
                // sequence 42 gives mPoolThumbnailPath followed by "42". The caption is then
                // parsed from the data path.
                processAttachedMessage(2, CatfishPhotoStorage.mPoolThumbnailPath + mMsg.getSequence());

                parseUndownloadedMessageCaption();
            } else if (!mMsg.getVoiceFilePath().isEmpty() || extension.contains(".amr") || datatype == 5 ){
               Log.d(TAG, "undisplayed: Image Attach");
                String path = mMsg.getDataFilePath();
                if (!path.isEmpty()) {
                    processAttachedMessage(5, path);
                    mTvChat.setVisibility(View.GONE);
                }
            } else {
                // Type code 6 goes to messageType 3, and any other non-empty data path goes to 4.
                // This method sets no caption for them, though in group chats the file case of
                // processAttachedMessage reads one from the data path.
                if (!mMsg.getDataFilePath().isEmpty() && Utils.getFileTypeFromExtension(extension) == 6 ) {
                    String  path = mMsg.getDataFilePath();
                    if (!path.isEmpty()) {
                        processAttachedMessage(3, path);
                    }

                } else if(!mMsg.getDataFilePath().isEmpty()) {
                    String  path = mMsg.getDataFilePath();
                    if (!path.isEmpty()) {
                        processAttachedMessage(4, path);
                    }
                }
            }

        }

        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));
    	
    }
    
    /**
     * Sets up the inline video player from the message's Fizzlink, which must be non-null. A
     * downloaded fizzlink whose file exists plays from that local path. Otherwise the player is
     * given the message's slink and the transfer state: 1 passes the progress, 2 passes it with
     * the finished file path, and 3 or 4 mark it not downloaded. Any other state leaves the player
     * as setParamsStream set it.
     */
    public void onAttachVideo() {
       Log.d(TAG,"onAttachVideo(), text:" + mMsg.getText());
        
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.VISIBLE);
        mLlFizzlinkContainer.setVisibility(View.GONE);
        mbFitChatToThumbnail = true;
        
       Log.d(TAG, "call again but not refresh thumbnail");

        Fizzlink fizzlink = mMsg.getFizzlink();

        boolean isFileExists = false;

        // A null file path makes the File constructor throw NullPointerException, which is caught,
        // so the video counts as not on disk.
        try {
            File mediaFile = new File(fizzlink.getFilePath());
            isFileExists = mediaFile.exists();
        } catch(NullPointerException e) {

        }

        if (fizzlink.isDownloaded() && isFileExists) {
            mVideoPlayer.setParams(mMsg, fizzlink.getFileName(),
                    fizzlink.getFilePath(), mMsg.getSequence(), mRoomName, fizzlink.getSenderName(), fizzlink.getDescription(), null);

        } else {
            mVideoPlayer.setParamsStream(mMsg, fizzlink.getFileName(),
                    mMsg.getSlink(), mMsg.getSequence(), mRoomName, fizzlink.getSenderName(), fizzlink.getDescription(), null);

            int progressState = mMsg.getProgressUploadDownloadState();

            int progress = mMsg.getProgressUploaded();
            Log.d(TAG, "progresss : "+ mMsg.getSequence()+"state" +progressState +"progresss : "+progress);

            if (progressState == 1){

                mVideoPlayer.setProgress(progress, progressState);

            }

            else if (progressState == 2){

                Log.d(TAG, "progresss : downloaded " +progressState+" "+ mMsg.getSequence()+"progresss : "+progress);

                mVideoPlayer.setProgress(progress, progressState);
                mVideoPlayer.setFilePath(fizzlink.getFilePath());
            } else if (progressState == 3 || progressState == 4){
                mVideoPlayer.setUnDownloaded();
            }
        }

        Log.d(TAG,"slink video :"+mMsg.getSlink());
        Log.d(TAG,"slink video thumbnail status :"+mMsg.getStreamThumbnailStatus());
        File thumbStream = null;
        // Same thumbnail rule as onAttachImage, except that a missing local file or a requested
        // download gives the player a null thumbnail.
        if (mMsg.getStreamThumbnailStatus() == 1) {
            thumbStream = CatfishPhotoStorage.getThumbStream( mContext, mMsg.getSlink());

            if (thumbStream != null) {
                mVideoPlayer.setThumbnail(thumbStream.getAbsolutePath());
            } else {
                mVideoPlayer.setThumbnail(null);
            }
        } else if(mMsg.getStreamThumbnailStatus() == 0){
            mVideoPlayer.setThumbnail(null);

            ((ChatGroupConvActivity) mContext).streamThumbnailDownload(mMsg.getSlink());
        }

        boolean downloadInProgress = getPendingDownloadState();

        // While the download is pending, the caption lives in the data path. split drops trailing
        // empty fields, so "a:b:c:d:" gives 4 parts and hides the caption, while "a:b:c:d:hi"
        // gives 5 and shows "hi" through parseUndownloadedMessageCaption.
        if (downloadInProgress) {

            try {
                String filePath = mMsg.getDataFilePath();

                String[] captionTextValue = filePath.split(":");

               Log.d(TAG, "Not downloaded " + filePath + " " + captionTextValue.length );

                if (captionTextValue.length < 5) {
                    mTvChat.setVisibility(View.GONE);
                } else {
                    parseUndownloadedMessageCaption();
                }

            } catch (StringIndexOutOfBoundsException e) {

            }
        } else {
            // Once downloaded, the message text is the caption and passes through hideShowTvChat
            // with its meta-info handling.
            hideShowTvChat(mMsg.getText());
        }

        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));
        
    }
    
    /**
     * Broadcast text: the broadcast icon fills the status slot, and both text and time use the
     * BroadCastConnectivity colour. mTvDay becomes visible through hideShowTvChat.
     */
    public void onBroadcastMsg() {
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        mIvStatus.setImageResource(R.drawable.ic_broadcast_information);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        
        mbFitChatToThumbnail = false;
    	
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.BroadCastConnectivity));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.BroadCastConnectivity));
        
        hideShowTvChat(mMsg.getText());
    }
    
    /**
     * Broadcast voice note: with a voice path, the voice panel is set up through
     * processAttachedMessage. Without one, all panels are hidden inside the container, which stays
     * visible. The message text is shown as a caption in both cases.
     */
    public void onBroadcastVoiceMsg() {
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        mIvStatus.setImageResource(R.drawable.ic_broadcast_information);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);
        mVideoPlayer.setVisibility(View.GONE);
        
        mbFitChatToThumbnail = false;
    	
        String path = "";
        if (!mMsg.getVoiceFilePath().isEmpty()) {
            Log.d(TAG, "Has Voice=" + mMsg.getVoiceFilePath());

            path = mMsg.getVoiceFilePath();
            processAttachedMessage(5, path);
        } else {
            Log.d(TAG,"No Voice");
            hideAllViewAttach();
        }

        hideShowTvChat(mMsg.getText());
    }
    
    /**
     * Routes every click registered in the constructor. A tap counts as a row tap when the clicked
     * view's id equals this view's id and that id is not 0; child views carry their own layout ids
     * and fall through to the switch. Most cases call the listener without a null check, so
     * setOnItemLeftClickListener must be called before any tap.
     */
    @Override
    public void onClick(View v)
    {
       Log.d(TAG, "onClick:"+v.getId());

        if (getId() == v.getId() && getId() != 0) {
            mItemClickListener.onItemChatClicked(mMsg);
            return;
        }

        switch (v.getId()) {
            case R.id.ivPlayVideoPic:
            case R.id.ivThumbPic:
                // Picture taps open the picture in personal chats. In group chats they request the
                // download while it is pending and otherwise open the file.
                if (mChatViewType == 1) {
                    mItemClickListener.onAttachPicClicked(mMsg);

                } else if (getPendingDownloadState()){
                    mItemClickListener.onAttachDownloadClicked(mMsg);
                } else {
                    mItemClickListener.onAttachFileClicked(mMsg);
                }

                break;
            case R.id.llVoiceStreamButton:
            case R.id.ibVoicePlayer:
                // One player belongs to the activity and is shared by all rows. Its state listener
                // is replaced on each tap, so only the row tapped last gets callbacks. Each
                // callback posts its view updates to the player's duration handler.
                final AlbusAudioPlayer audioPlayer = ((ChatGroupConvActivity) mContext).getAudioPlayer();
                String slink = mMsg.getSlink();
                String path = mMsg.getVoiceFilePath();

                if (path.isEmpty()) {
                    path = mMsg.getDataFilePath();
                }

                Log.d(TAG,"Source Path="+path+", slink: " + slink);

                audioPlayer.setOnAudioStateChange(new AlbusAudioPlayer.onAudioStateChange() {
                    @Override
                    public void onAudioPrepared(final int finalTime){
                        // On prepare, the icon turns to stop and the seek bar's max becomes the
                        // track length. While the message is still pending download, a spinner
                        // replaces the duration and seek bar until the first playing tick.
                        audioPlayer.getDurationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mIbVoicePlayer.setImageResource(R.drawable.ic_action_mic_stop);
                                mSbPlayback.setMax(finalTime);

                                if (getPendingDownloadState()) {

                                    mTvDuration.setVisibility(View.GONE);
                                    mTvVoiceStream.setVisibility(View.GONE);
                                    mProgressBarVoice.setVisibility(View.VISIBLE);
                                    mProgressBarVoice.setIndeterminate(true);
                                    mSbPlayback.setVisibility(View.GONE);
                                    mIbVoiceDownload.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAudioPlaying(final int finalTime, final int startTime){
                        audioPlayer.getDurationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mSbPlayback.setProgress(startTime);

                                // Remaining time is length minus position: finalTime 60000 and
                                // startTime 15000 leave 45000 ms, formatted by
                                // milliSecondsToTimer. For a pending message, this tick swaps the
                                // spinner back for the duration and seek bar.
                                long remainingTimeInMillis = finalTime-startTime;
                                String remainingTime = AlbusUtils.milliSecondsToTimer(remainingTimeInMillis);

                                mTvDuration.setText(remainingTime);
                                if (getPendingDownloadState()) {
                                    mTvDuration.setVisibility(View.VISIBLE);
                                    mProgressBarVoice.setVisibility(View.GONE);
                                    mSbPlayback.setVisibility(View.VISIBLE);
                                    mIbVoiceDownload.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAudioStoped(final int startTime, final int finalTime){
                        // Stop and finish call the activity's refreshData; nothing on this row is
                        // reset here directly.
                        audioPlayer.getDurationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ((ChatGroupConvActivity) mContext).refreshData();
                            }
                        });
                    }

                    @Override
                    public void onAudioPaused(final int startTime){
                       Log.d(TAG, "onAudioPaused:"+startTime);
                    }

                    @Override
                    public void onAudioFinished(final int startTime){
                        audioPlayer.getDurationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ((ChatGroupConvActivity) mContext).refreshData();
                            }
                        });
                    }
                });

                // A tap while audio plays stops it, and if the stopped audio was this message the
                // tap only stops. Otherwise this message becomes the last played ID and starts
                // from the voice path, or from the data path when that is empty, with the stream
                // link passed through setFizzlink.
                if (audioPlayer.getPlaying()) {
                    audioPlayer.Stop();

                    if (audioPlayer.getLastPlayedID() == mMsg.getSequence()) {
                        return;
                    }
                }

                audioPlayer.setLastPlayedID(mMsg.getSequence());
                audioPlayer.setDataSouce(path);
                audioPlayer.setFizzlink(slink);
                audioPlayer.Play();
                break;
            case R.id.ivFileCancel:

                Log.d(TAG, "on file cancel download");
                // Cancel type 2 is sent for both file and picture cancels, and 1 for voice. The
                // file controls are reset here at once, while the picture cancel below only
                // informs the listener.
                mItemClickListener.onAttachCancelClicked(mMsg, 2);
                mFileDownload.setVisibility(View.VISIBLE);
                mFileCancel.setVisibility(View.GONE);
                mProgressBarFile.setVisibility(View.GONE);
                mTvProgressFile.setVisibility(View.GONE);


                break;
            case R.id.ivFileDownload:
                mItemClickListener.onAttachDownloadClicked(mMsg);

                break;
            case R.id.PicCancel:
                mItemClickListener.onAttachCancelClicked(mMsg, 2);

                break;
            case R.id.ibVoiceDownload:
            case R.id.llPicDownload:
                // Download is requested only while the message is pending; otherwise the tap is
                // just logged.
                if (getPendingDownloadState()) {
                    mItemClickListener.onAttachDownloadClicked(mMsg);
                } else {
                   Log.w(TAG, "Download in progess");
                }
                break;
            case R.id.ibVoiceCancelDownload:
                mItemClickListener.onAttachCancelClicked(mMsg, 1);
                break;
            case R.id.llAttachFile:
                // The file row serves for both download and open: a pending message downloads,
                // anything else opens the file.
                if (getPendingDownloadState()) {
                    mItemClickListener.onAttachDownloadClicked(mMsg);
                } else {
                    mItemClickListener.onAttachFileClicked(mMsg);
                }
                break;
            case R.id.tvReadMore:
                mTvReadMore.setVisibility(View.GONE);
                // Loads the full text by sequence number into mTvChat and lifts the 8-line cap set
                // in additionalProcess. Without a worker, the link is hidden and the text stays
                // cut.
                if (mLongMessageWorker != null) {
                    mLongMessageWorker.loadMessage(String.valueOf(mMsg.getSequence()),
                            mTvChat, true);
                    mTvChat.setMaxLines(Integer.MAX_VALUE);
                }
                break;
            case R.id.rivProfPic:
                // Profile picture taps on official rows are dropped.
                if (!mIsOfficial) {
                    mItemClickListener.onProfilePicClicked(mMsg);
                }
                break;
            case R.id.llFizzlinkContainer:
               Log.d(TAG,"call onFizzlinkClicked: slink: "+ mMsg.getSlink());
                mItemClickListener.onFizzlinkClicked(mMsg);
                break;
            default:
                break;
        }
    }
    
    /**
     * Shows a contact card for users parsed from the JSON message text, with a fixed title and
     * subtitle from resources, and hides the chat text.
     */
    public void onContactMsg() {
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mVideoPlayer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.VISIBLE);
        mTvDay.setVisibility(View.VISIBLE);

        mbFitChatToThumbnail = false;

        String pins = mMsg.getText();
        List<User>  friends = AlbusUtils.getListUsersFromJSON(pins);

        // Photos load by user count. Four or more fill the grid with the first four, 3 leave the
        // bottom-right slot blank, 2 blank the bottom row, 1 uses the single large picture, and 0
        // is only logged. Blank slots get a null drawable so a reused row shows no old photo.
        // Without a photo loader, no picture is touched.
        if (mUserPhotoLoader == null) {
           Log.d(TAG, "onContactMsg(), mUserPhotoLoader = null");
        } else if (friends.size() >= 4) {
            mRivSingleContactPic.setVisibility(View.GONE);
            mRlAttachMultiContact.setVisibility(View.VISIBLE);

            mUserPhotoLoader.loadFriendPhoto(friends.get(0).getId() , mRivContactPicTopLeft);
            mUserPhotoLoader.loadFriendPhoto(friends.get(1).getId() , mRivContactPicTopRight);
            mUserPhotoLoader.loadFriendPhoto(friends.get(2).getId() ,mRivContactPicBottomLeft);
            mUserPhotoLoader.loadFriendPhoto(friends.get(3).getId() ,mRivContactPicBottomRight);
        } else if (friends.size() == 3) {
            mRivSingleContactPic.setVisibility(View.GONE);
            mRlAttachMultiContact.setVisibility(View.VISIBLE);

            mUserPhotoLoader.loadFriendPhoto(friends.get(0).getId() ,mRivContactPicTopLeft);
            mUserPhotoLoader.loadFriendPhoto(friends.get(1).getId() ,mRivContactPicTopRight);
            mUserPhotoLoader.loadFriendPhoto(friends.get(2).getId() ,mRivContactPicBottomLeft);
            mRivContactPicBottomRight.setImageDrawable(null);

        } else if (friends.size() == 2) {
            mRivSingleContactPic.setVisibility(View.GONE);
            mRlAttachMultiContact.setVisibility(View.VISIBLE);

            mUserPhotoLoader.loadFriendPhoto(friends.get(0).getId(), mRivContactPicTopLeft);
            mUserPhotoLoader.loadFriendPhoto(friends.get(1).getId(), mRivContactPicTopRight);
            mRivContactPicBottomLeft.setImageDrawable(null);
            mRivContactPicBottomRight.setImageDrawable(null);

        } else if (friends.size() == 1) {
            mRivSingleContactPic.setVisibility(View.VISIBLE);
            mRlAttachMultiContact.setVisibility(View.GONE);

            mUserPhotoLoader.loadFriendPhoto(friends.get(0).getId() ,mRivSingleContactPic);

        } else {
           Log.d(TAG, "onContactMsg(), users size = 0");
        }

        String name = getResources().getString(R.string.titleContactName);
        mTvContactName.setText(name);
        String msg  = getResources().getString(R.string.msgContactName);
        mTvContactMsg.setText(msg);

        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));
        mTvChat.setVisibility(View.GONE);
    }
    
    /**
     * Renders a fizzlink card from JSON fields in the message text. A missing "slink" shows an
     * error string as the caption; otherwise "message" is the caption, hidden when null or "". The
     * size is "filesize", or the Fizzlink's data size when that field is null or "0". The title is
     * "filename" with "%20" turned into spaces. Example: filesize "2048" and filename
     * "My%20Doc.pdf" give "My Doc.pdf" and "2048 - Fizzlink".
     */
    public void onFizzlinkMsg() {
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);
        mLlFizzlinkContainer.setVisibility(View.VISIBLE);
        mVideoPlayer.setVisibility(View.GONE);
        mTvReadMore.setVisibility(View.GONE);

        mbFitChatToThumbnail = true;
        Log.d(TAG,"onFizzlinkMsg: slink: "+ mMsg.getSlink()+ ", message: " + mMsg.getText());

        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));

        mTvChat.setVisibility(View.VISIBLE);
        mTvReadMore.setVisibility(View.GONE);

        String caption;

        String value = Utils.getSlinkFromJson(mMsg.getText(), "slink");

        if (value == null) {
            caption = mContext.getString(R.string.msgEror_fizzlinktoobig);
            hideShowTvChat(caption);
        } else {
            caption = Utils.getSlinkFromJson(mMsg.getText(), "message");
            if (caption == null || caption.compareTo("") == 0) {
                mTvChat.setVisibility(View.GONE);
            } else {
                hideShowTvChat(caption);
            }
        }

        value = Utils.getSlinkFromJson(mMsg.getText(), "filesize");

        Log.d(TAG,"fizzlink size from json :"+value);

        if (value == null || value.equals("0")) {
            value = ""+mMsg.getFizzlink().getDataSize();
            Log.d(TAG,"fizzlink size from fizzlink:"+value);
        }

        String title = Utils.getSlinkFromJson(mMsg.getText(), "filename");

        if (title == null || title.isEmpty()) {
            title = "";
        } else  {
            title = title.replace("%20", " ");
        }

        mTvFizzTitle.setText(title);

        mTvFizzDesc.setText(value + " - Fizzlink");

        String filePath = Utils.getSlinkFromJson(mMsg.getText(), "filepath");
        int iconId;

        // The icon is set only when "filepath" is present; without it, the icon from this view's
        // previous binding remains.
        if (filePath != null) {
            iconId = AlbusUtils.getIconFileThumb(filePath);
            mIvFizzIcon.setImageResource(iconId);
        }
    }
    
    /**
     * Plain text. mTvChat is made visible first, and hideShowTvChat then hides it for blank text.
     * The read-more link follows the caller's flag.
     */
    public void onNormalMsg(final boolean showReadMore) {
        mLlAttachContainer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);

        mbFitChatToThumbnail = false;
    	
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));
        
        mTvChat.setVisibility(View.VISIBLE);
        if (showReadMore) {
            mTvReadMore.setVisibility(View.VISIBLE);
        } else {
            mTvReadMore.setVisibility(View.GONE);
        }

        hideShowTvChat(mMsg.getText());
    }
    
    /**
     * Ping: shows the ping icon and a fixed string without link or emoticon handling; the message
     * text is not read.
     */
    public void onPingMsg() {
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        mIvStatus.setImageResource(R.drawable.ic_ping);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);

        mbFitChatToThumbnail = false;
    	
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));

        mTvChat.setVisibility(View.VISIBLE);
        String ping  = mContext.getResources().getString(R.string.msgPing);
        mTvChat.setText(ping);
    }
    
    /**
     * Contact card for one user, from text of the form "PIN:name". Example: "A1B2:Sam" gives PIN
     * "A1B2" and name "Sam". A name with more colons keeps them, since only the first colon
     * splits. With no colon, both become the whole text, because indexOf returns -1 and substring
     * starts at 0.
     */
    public void onPoolContactMsg() {
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mVideoPlayer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.VISIBLE);
        mTvDay.setVisibility(View.VISIBLE);

        mbFitChatToThumbnail = false;

        String text = mMsg.getText();
        String pg[] = text.split(":");
        String PIN = pg[0];
        String name = text.substring(text.indexOf(":") + 1);
        
        String convPin = PIN;
        //check if PIN is owner
        int accountKind = 2;
        // accountKind is 0 when the PIN equals the user's own PIN, 1 when Bradera.matchFriendData
        // finds it and 2 otherwise. The owner's photo comes through the photo loader; any other
        // photo is a bitmap read from pool photo storage.
        String ownName = CatfishService.getUserPIN();
        if ( convPin.equals(ownName)) {
            accountKind = 0;
        } else {
            if ( Bradera.matchFriendData(convPin) == null ) {
                accountKind = 2;
            } else {
                accountKind = 1;
            }
        }

        if (accountKind == 0) {
            mRivSingleContactPic.setVisibility(View.VISIBLE);

            if (mUserPhotoLoader != null) {
                mUserPhotoLoader.loadUserPhoto(PIN, mRivSingleContactPic);
            }

            mTvContactMsg.setText(mContext.getResources().getString(R.string.msgContactOwnerName));

        } else {
            mRivSingleContactPic.setVisibility(View.VISIBLE); 
            mRivSingleContactPic.setImageBitmap(CatfishPhotoStorage.getPromotedFriendProfilePhotoBitmapInPool( mContext, PIN));
                    
            if (accountKind == 1) {
                mTvContactMsg.setText(mContext.getResources().getString(R.string.msgContactMyContact));
            } else if (accountKind == 2) {
                mTvContactMsg.setText(mContext.getResources().getString(R.string.strInvite));
            }
        }

        // The name goes through SmiledText without a cache key.
        mTvContactName.setText(SmiledText.getSmiledText(mContext, name, mTvContactName));
        mTvChat.setVisibility(View.GONE);
    }
    
    /**
     * Quote message: the sender name and quoted text come from the decoded JSON, and the replier's
     * own text is the caption. The quote block spans the bubble when the name is the widest of
     * name, chat and quote, or when the chat is at least as wide as the quote; otherwise it wraps
     * its content. Example: name 100, chat 300 and quote 200 px span, while chat 150 and quote 250
     * wrap. Text that is not a quote hides the block and shows the text.
     */
    public void onQuoteMsg() {
        mLlAttachContainer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.VISIBLE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);

        mTvReadMore.setVisibility(View.GONE);
        
        mbFitChatToThumbnail = false;
    	
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));
        
        boolean hasQuote = QuoteUtils.isQuoteMessage(mMsg.getText());
        
        if (hasQuote) {
            Quote quote = QuoteUtils.quoteJSONStringDecoder(mMsg.getText(), ChatItemLeftView.this.mContext);
            
            mTvQuoteName.setText(SmiledText.getSmiledText(mContext, quote.getSenderName(), mTvQuoteName));
        	String strQuote = "\"" + quote.getQuoteMessage() + "\"";
            mTvQuote.setText(SmiledText.getSmiledText(mContext, strQuote, mTvQuote));

            CFLinkify.addLinks(mTvQuote, (CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT));

            hideShowTvChat(quote.getMyMessage());

            Resources r = getResources();
            // 8 dp side margins and a 4 dp top margin in pixels; at density 2.0 they are 16 and 8
            // px, truncated by the int cast.
            float px = 8 * r.getDisplayMetrics().density;
            int iQuoteMargin = (int) px;

            px = 4 * r.getDisplayMetrics().density;
            int iBubbleMargin = (int) px;

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(iQuoteMargin, iBubbleMargin, iQuoteMargin, 0);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(iQuoteMargin, iBubbleMargin, iQuoteMargin, 0);
            
            //message
            mTvChat.measure(0, 0);
            
            //quote
            mLlQuote.measure(0, 0);
            
            //name
            mTvName.measure(0, 0);
            
            // The measure(0, 0) calls above pass UNSPECIFIED specs, so these are natural widths
            // without wrapping, taken before the parent lays the views out.
            double name = mTvName.getMeasuredWidth();
            double chat = mTvChat.getMeasuredWidth();
            double quoteLocation = mLlQuote.getMeasuredWidth();
            
            if (Math.max(name, Math.max(chat, quoteLocation)) == name) {
            	
            	mLlQuote.setLayoutParams(params1);
            } else {
                if (mTvChat.getMeasuredWidth() >= mLlQuote.getMeasuredWidth()) {
                    mLlQuote.setLayoutParams(params1);
                } else {
                    mLlQuote.setLayoutParams(params2);
                }
            }
        }  else {
            mLlQuote.setVisibility(View.GONE);
            hideShowTvChat(mMsg.getText());
        }
    }
    
    /**
     * Sticker: shows the sticker container and hides the text. stickerId is read from the JSON
     * text and logged. "message" is read and discarded; when it is absent, the JSONException is
     * caught after stickerID was already assigned. Invalid JSON leaves stickerID as "".
     */
    public void onStickerMsg() {
        mLlAttachContainer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.VISIBLE);
       Log.d(TAG,String.valueOf(mLlSticker.getVisibility()));
        mTvChat.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);
        mTvReadMore.setVisibility(View.GONE);

        mbFitChatToThumbnail = false;

        mTvChat.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.ChatItemLeft_day));

        String stickerID = "";

        try {
            JSONObject mainobject = new JSONObject(mMsg.getText());

            stickerID = mainobject.getString("stickerId");
            mainobject.getString("message");

        } catch (JSONException e) {
        }
       Log.d(TAG, "sticker id: " + stickerID);

        mTvSticker.setVisibility(View.GONE);
    }
    
    /**
     * Typing indicator: only the typing icon shows. Time and text are hidden and hideShowTvChat is
     * not called, so they stay hidden until another bind makes them visible.
     */
    public void onWritingMsg() {
        mLlAttachContainer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.GONE);
        mIvStatusTyping.setVisibility(View.VISIBLE);
        mLlSticker.setVisibility(View.GONE);
        mTvReadMore.setVisibility(View.GONE);

        mTvChat.setVisibility(View.GONE);
        mTvDay.setVisibility(View.GONE);
    }
    
    public void setOnItemLeftClickListener(OnItemLeftClickListener listener)
    {
        mItemClickListener = listener;
    }

    /**
     * Receives the row's taps; onClick calls these methods without a null check.
     */
    public interface OnItemLeftClickListener
    {
        public void onProfilePicClicked(Message data);
        public void onItemChatClicked(Message data);
        /**
         * Type is 2 from the file and picture cancel buttons and 1 from the voice cancel button.
         */
        public void onAttachCancelClicked(Message target, int Type);
        public void onAttachDownloadClicked(Message data);
        public void onAttachPicClicked(Message data);
        public void onAttachFileClicked(Message data);
        public void onFizzlinkClicked(Message data);
    }
    
    public void setOnItemLeftLongClickListener(OnItemLeftLongClickListener listener)
    {
        mItemLongClickListener = listener;
    }

    /**
     * Receives long presses from the row, picture thumbnail, file row and fizzlink container, each
     * passing the pressed view.
     */
    public interface OnItemLeftLongClickListener
    {
        public void onItemLongClicked(View v);
    }
    
    /**
     * Stores the chat type and official flag and pulls the photo, long-message, thumbnail and
     * sticker loaders from the host activity. The cast throws ClassCastException unless the
     * context is a ChatGroupConvActivity. It must run before the type methods, since the picture,
     * contact and read-more paths skip their loader work while these fields are null.
     */
    public void setParams( int ChatViewType, boolean isOfficial, String RoomName ) {
        mChatViewType = ChatViewType;
        mIsOfficial = isOfficial;
        mUserPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
        mLongMessageWorker = ((ChatGroupConvActivity) mContext).getLongMessageWorker();

        mThumbnailLoader = ((ChatGroupConvActivity) mContext).getThumbnailLoader();

        mStickerResourceLoader = ((ChatGroupConvActivity) mContext).getmStickerResourceLoader();

        mRoomName = RoomName;

    }
    
    /**
     * Applies what every message type shares, then resets the row for the type method that
     * follows. Position is boxed to an Integer key: a non-null value for it selects the "_last"
     * drawable and an absent one the plain drawable, within separate broadcast, sticker and
     * default families. MessageType is looked up by ordinal, so getType must be a valid index.
     */
    public void setSenderLayout(HashMap mAdaLocationPosition, int Position) {
    	
    	switch (MessageType.values()[mMsg.getType()]) {
    		case BCASTMESSAGE:
    		case BCASTVOICE:
    	        if(mAdaLocationPosition.get(Position) != null) {
    	            mLlBgItemMsg.setBackgroundResource(R.drawable.bates_item_left_last);
    	        } else {
    	            mLlBgItemMsg.setBackgroundResource(R.drawable.bates_item_left);
    	        }
    	        break;
    		case STIKER_MESSAGE:
    		case STIKER_MESSAGE_POOL:
    			if(mAdaLocationPosition.get(Position) != null) {
    	            mLlBgItemMsg.setBackgroundResource(R.drawable.item_left_sticker_last);
    	        } else {
    	            mLlBgItemMsg.setBackgroundResource(R.drawable.item_left_sticker);
    	        }
    			break;
    		default:
    	        if(mAdaLocationPosition.get(Position) != null) {
    	            mLlBgItemMsg.setBackgroundResource(R.drawable.bates_item_left_last_2);
    	        } else {
    	            mLlBgItemMsg.setBackgroundResource(R.drawable.bates_item_left_2);
    	        }
    	}
        
        //Time Text Display
        String lastChatTime = AlbusUtils.getLastChatTimeActivities(""+mMsg.getTimeStamp(), mContext, true);
        // Time label formatted by AlbusUtils from the message timestamp.
        mTvDay.setText(lastChatTime);

        // Name Text Display
        if (mChatViewType == 1) {
            // Personal chats hide the name and the like bar. Group chats show the sender name and
            // leave the like bar to additionalProcess.
            mTvName.setVisibility(View.GONE);
            mLlLike.setVisibility(View.GONE);
        } else {
            mTvName.setVisibility(View.VISIBLE);
            mTvName.setText(SmiledText.getSmiledText(mContext, mNameKey, mMsg.getSender().getName(), mTvName));
        }

        //--------Change profile
        User usr = mMsg.getSender();
        // A sender with this fixed id gets the broadcast icon instead of a loaded photo. getSender
        // must be non-null here.
        if (usr.getId().equals("6C3AA8342C")) {
            mRivProfPic.setImageResource(R.drawable.ic_broadcast);
        } else {
            if (mUserPhotoLoader != null) {
                mUserPhotoLoader.loadFriendPhoto(mMsg.getSender(), mRivProfPic);
            }
        }

        //---attachment----
        mLlAttachContainer.setVisibility(View.GONE);

        // These resets clear what a previous message left on a reused row. The unread banner,
        // attachment panels and fizzlink card are hidden, and the chat text is made visible for
        // the type method to hide if needed.
        mLlNewUnreadMsg.setVisibility(View.GONE);
        mTvChat.setVisibility(View.VISIBLE);

        //fizzlink
        mLlFizzlinkContainer.setVisibility(View.GONE);

        hideAllViewAttach();
    }

    // Set View Attach File or Video
    public void setViewAttachFileOrVideo() {
        // File or video panel; the caption wraps its content.
        mLlAttachPic.setVisibility(View.GONE);
        mRlAttachVoice.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.GONE);
        mLlAttachFile.setVisibility(View.VISIBLE);
        mbFitChatToThumbnail = false;
    }

    // Set View Attach Pic
    public void setViewAttachPhoto(String uri) {
	    // Shows the picture panel and sizes its frame from the image's pixel dimensions, read with
	    // inJustDecodeBounds so no bitmap is allocated. Landscape gets width by landscape height,
	    // portrait gets width by portrait height, and square gets width by width; 1600 by 900
	    // counts as landscape. If the file cannot be decoded, both dimensions are -1, which falls
	    // into the square case.
	    mLlAttachPic.setVisibility(View.VISIBLE);
	    mRlAttachVoice.setVisibility(View.GONE);
	    mLlAttachContact.setVisibility(View.GONE);
	    mLlAttachFile.setVisibility(View.GONE);

	    String attachedUri = uri;
	    if (uri.contains("file://")) {
		    attachedUri = uri.replace("file://", "");
	    }

	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;

	    BitmapFactory.decodeFile(attachedUri, options);
	    int imageWidth;
	    int imageHeight;
	    imageWidth = options.outWidth;
	    imageHeight = options.outHeight;

	    if (imageWidth > imageHeight) {
		    //Landscape
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_HEIGHT_LANDSCAPE);
            mRlAttachPic.setLayoutParams(params);
	    } else if (imageWidth < imageHeight) {
		    //Portrait
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL,BUBBLE_IMAGE_HEIGHT_PORTRAIT);
            mRlAttachPic.setLayoutParams(params);
	    } else if (imageWidth == imageHeight) {
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_WIDTH_NORMAL);
            mRlAttachPic.setLayoutParams(params);
	    }
	    mbFitChatToThumbnail = true;
    }
    
    // Set View Attach Voice Note 
    public void setViewAttachVoice() {
        // Voice panel, with a different background drawable for BCASTVOICE messages.
        mLlAttachPic.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.GONE);
        mLlAttachFile.setVisibility(View.GONE);
        mRlAttachVoice.setVisibility(View.VISIBLE);

        if (mMsg.getType() == MessageType.BCASTVOICE.ordinal()) {
            mRlAttachVoice.setBackgroundResource(2131230833);
        } else {
            mRlAttachVoice.setBackgroundResource(2131230832);
        }
        mbFitChatToThumbnail = false;
    }

    //Set Tag

    public void setTag(Message msg)
    {
        // Overloads View.setTag(Object), so it runs only when the argument's static type is
        // Message. It binds the message, tags the four clickable children with it and rebuilds
        // both cache keys from scratch.
        super.setTag(msg);

        mIbVoicePlayer.setTag(msg);
        mIvThumbPic.setTag(msg);
        mLlAttachFile.setTag(msg);
        mLlFizzlinkContainer.setTag(msg);
        this.mMsg = msg;
        mNameKey = null;
        mMessageKey = null;

        // The text key needs a non-zero sequence and a non-null sender id, and the name key also
        // needs a non-zero status sequence. Example: sender id "u1", sequence 5 and status
        // sequence 0 give a text key from convtextkey("u1", 5) and a null name key.
        if (this.mMsg != null && this.mMsg.getSender() != null && mMsg.getSequence() != 0) {
                User sender = mMsg.getSender();
                if (sender != null) {
                    if (sender.getId() != null) {
                        mMessageKey = CacheKeys.convtextkey(sender.getId(), mMsg.getSequence());
                            if (sender.getStatusSequence() != 0) {
                                mNameKey = CacheKeys.namekey(sender.getId(), sender.getStatusSequence());
                            }

                        }

                    }
            }
    }

}
