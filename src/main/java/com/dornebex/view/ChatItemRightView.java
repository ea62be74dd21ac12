/*
 * Renders one outgoing chat message as a bubble whose contents change with the message kind:
 * plain, quoted, broadcast, ping, sticker, contact, voice, picture, gif, file, stream video or
 * link card. setTag must come first, because every bind method reads the Message it stores.
 * setParams supplies the view type, room name and the host activity's loaders. setMyLayout resets
 * the background and hides the attachment panels, one on...Msg method turns on what its kind
 * needs, and additionalProcess sets like counts and line limits. Attachments go through
 * processAttachedMessage, which picks the voice, picture or file panel and shows upload progress,
 * cancel and retry, while deliveryUpdate sets the status icon and hideShowTvChat sets or hides the
 * caption.
 */
package com.dornebex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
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
import com.bradera.gif.AnimationListener;
import com.bradera.gif.GifDrawable;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

/**
 * The same instance can be bound to another Message later through setTag, so each bind method sets
 * the visibility of every panel it relies on and clears images it does not fill. A panel left
 * untouched would otherwise keep the state of the earlier message. Taps and long presses go out
 * through the two listener interfaces at the end of the class, except voice playback, which drives
 * the activity's audio player directly.
 */
public class ChatItemRightView extends LinearLayout implements View.OnClickListener {
    static final String TAG =  ChatItemRightView.class.getSimpleName();
    /**
     * These are the bubble picture sizes in pixels, read from dimension resources in the
     * two-argument constructor. Because they are static, every instance shares them and each new
     * instance writes them again. setViewAttachPhoto uses them to size the picture frame.
     */
    private static int BUBBLE_IMAGE_WIDTH_NORMAL;
    private static int BUBBLE_IMAGE_HEIGHT_LANDSCAPE;
    private static int BUBBLE_IMAGE_HEIGHT_PORTRAIT;
    /**
     * Only the two-argument constructor sets this. Several methods cast it to
     * ChatGroupConvActivity, so the host must be that activity.
     */
    Context mContext = null;
    private ImageView mIvStatus = null;
    private LinearLayout mItemRight = null;
    private LinearLayout mLlBgItemMsg = null;
    private TextView mTvDay = null;
    private TextView mTvChat = null;
    private TextView mTvReadMore = null;
    private TextView mTvName = null;
    private LinearLayout mLlLike = null;
    private TextView mTvLikeCount = null;
    
    // layer of any attached file or image
    private LinearLayout mLlAttachContainer = null;
    private ChatItemStreamView mVideoPlayer = null;
    // *** Attach File
    private LinearLayout mLlAttachFile = null;
    private TextView mTvFileName = null;
    private TextView mTvFileSize = null;
    private ImageView mIvThumbFile = null;
    private ImageView mFileCancel = null;
    private ImageView mFileRetry = null;
    private ImageView mCancelDownloadHelper = null;
    private ProgressBar mProgressBarFile = null;
    private TextView mTvProgressFile = null;
    // *** Attach Picture
    private LinearLayout mLlAttachPic = null;
    private RelativeLayout mRlAttachPic = null;
    private ImageView mIvThumbPic = null;
    private TextView mTvCancel = null;
    private TextView mTvRetry = null;
    private ProgressBar mProgressBarPic = null;
    private FrameLayout mFmPicLayer = null;
    private ImageView mIvPlayVideoPic = null;
    private TextView mTvProgressPic = null;
    // *** Attach Contact
    private LinearLayout mLlAttachContact = null;
    private CircleImageView mRivSingleContactPic = null;
    private RelativeLayout mRlAttachMultiContact = null;
    private TextView mTvContactName = null;
    private TextView mTvContactMsg = null;
    private CircleImageView mRivContactPicTopLeft = null;
    private CircleImageView mRivContactPicTopRight = null;
    private CircleImageView mRivContactPicBottomLeft = null;
    private CircleImageView mRivContactPicBottomRight = null;
    // *** ATtach Voice
    private RelativeLayout mRlAttachVoice = null;
    SeekBar mSbPlayback = null;
    ImageButton mIbVoicePlayer = null;
    TextView mTvDuration = null;
    private ProgressBar mProgressBarVoice = null;
    private ImageButton mIbVoiceCancel = null;
    // *** Sticker
    private LinearLayout mLlSticker = null;
    private ImageView mIvSticker = null;
    private TextView mTvSticker = null;
    // *** Quote Message
    private LinearLayout mLlQuote = null;
    private TextView mTvQuoteName = null;
    private TextView mTvQuote = null;

    private OnItemRightClickListener mItemClickListener = null;
    OnItemRightLongClickListener mItemLongClickListener = null;
    
    private Message mMsg = null;
    /**
     * setParams sets this value. With 1, the like row is hidden, the attachment path comes from
     * the data file path, and the message is shown as sent media when its slink is non-empty. With
     * 2, like counts are shown, the path comes from the message text, and media is shown once
     * delivery status is BCASTSENT.
     */
    private int mChatViewType = 1;

    private ThumbnailLoader mThumbnailLoader = null;
    private StickerResourceLoader mStickerResourceLoader = null;
    private UserPhotoLoader mUserPhotoLoader = null;
    private LongMessageWorker mLongMessageWorker = null;
    private String mRoomName = null;
    /**
     * setTag builds this key from the sender id and sequence, or leaves it null. hideShowTvChat
     * passes it to SmiledText when it sets the caption.
     */
    private String mMessageKey = null;
    /**
     * When true, hideShowTvChat makes the caption match the bubble width so it lines up under a
     * picture or link card; when false, the caption wraps its own text. Callers must set it before
     * hideShowTvChat runs, because that method reads it at that moment.
     */
    private boolean mbFitChatToThumbnail = false;

    
    // Fizzlink
    private LinearLayout mLlFizzlinkContainer = null;
    private ImageView mIvFizzIcon = null;
    private TextView mTvFizzTitle = null;
    private TextView mTvFizzDesc = null;
    
    
    
    public ChatItemRightView(Context context) {
        super(context);
    }

    /**
     * Inflating item_chat_right with this view as the root returns this view itself, so mItemRight
     * refers to this row and the layout's children become its children. Every view must be looked
     * up here, because the bind methods dereference these fields without null checks.
     */
    public ChatItemRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
        String mInflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater oInflater;
        oInflater = (LayoutInflater) mContext.getSystemService(mInflater);
        mItemRight = (LinearLayout) oInflater.inflate(R.layout.item_chat_right, this);
        mLlBgItemMsg = (LinearLayout) mItemRight.findViewById(R.id.ll_bg_item_msg);         
        mTvName = (TextView) mItemRight.findViewById(R.id.tv_name);
        mIvStatus = (ImageView) mItemRight.findViewById(R.id.iv_status);
        mTvDay = (TextView) mItemRight.findViewById(R.id.tv_day);
        mTvChat = (TextView) mItemRight.findViewById(R.id.tv_chat);
        mTvReadMore = (TextView) mItemRight.findViewById(R.id.tv_read_more);
        mLlLike = (LinearLayout) mItemRight.findViewById(R.id.ll_like);
        mTvLikeCount = (TextView) mItemRight.findViewById(R.id.tv_like_count);
        
        mLlAttachContact = (LinearLayout) mItemRight.findViewById(R.id.ll_attach_contact);
        mRivSingleContactPic = (CircleImageView) mItemRight.findViewById(R.id.riv_single_contact_pic);
        mRlAttachMultiContact = (RelativeLayout) mItemRight.findViewById(R.id.rl_attach_multi_contact);        
        mTvContactName = (TextView) mItemRight.findViewById(R.id.tv_contact_name);
        mTvContactMsg = (TextView) mItemRight.findViewById(R.id.tv_contact_msg);
        
        mRivContactPicTopLeft = (CircleImageView) mItemRight.findViewById(R.id.riv_contact_pic_top_left);
        mRivContactPicTopRight = (CircleImageView) mItemRight.findViewById(R.id.riv_contact_pic_top_right);
        mRivContactPicBottomLeft = (CircleImageView) mItemRight.findViewById(R.id.riv_contact_pic_bottom_left);
        mRivContactPicBottomRight = (CircleImageView) mItemRight.findViewById(R.id.riv_contact_pic_bottom_right);
        
        mLlAttachContainer = (LinearLayout) mItemRight.findViewById(R.id.ll_attach_container);
        mVideoPlayer = (ChatItemStreamView)mItemRight.findViewById(R.id.imgevideoplayer);

        mLlAttachFile = (LinearLayout) mItemRight.findViewById(R.id.ll_attach_file);
        mIvThumbFile = (ImageView) mItemRight.findViewById(R.id.iv_thumb_file);
        mTvFileName = (TextView) mItemRight.findViewById(R.id.tv_file_name);
        mTvFileSize = (TextView) mItemRight.findViewById(R.id.tv_file_size);
        mFileCancel = (ImageView) mItemRight.findViewById(R.id.iv_cancel);
        mFileRetry = (ImageView) mItemRight.findViewById(R.id.iv_retry);        
        mCancelDownloadHelper = (ImageView) mItemRight.findViewById(R.id.iv_cancel_download_helper);
        mProgressBarFile = (ProgressBar) mItemRight.findViewById(R.id.progressBar_upload_file);
        mTvProgressFile = (TextView) mItemRight.findViewById(R.id.tv_process_file);
        
        mLlAttachPic = (LinearLayout) mItemRight.findViewById(R.id.ll_attach_pic);
        mRlAttachPic = (RelativeLayout) mItemRight.findViewById(R.id.rl_attach_pic);
        mIvThumbPic = (ImageView) mItemRight.findViewById(R.id.iv_thumb_pic);
        mTvCancel = (TextView) mItemRight.findViewById(R.id.tv_cancel);
        mTvRetry = (TextView) mItemRight.findViewById(R.id.tv_retry);
        mProgressBarPic = (ProgressBar) mItemRight.findViewById(R.id.progressBar_upload_pic);
        mFmPicLayer = (FrameLayout) mItemRight.findViewById(R.id.frame);
        mIvPlayVideoPic = (ImageView) mItemRight.findViewById(R.id.iv_play_video);
        mTvProgressPic = (TextView) mItemRight.findViewById(R.id.tv_process_image);
        
        mRlAttachVoice = (RelativeLayout) mItemRight.findViewById(R.id.rl_attach_voice);        
        mIbVoicePlayer = (ImageButton) mItemRight.findViewById(R.id.ib_voice_player);
        mTvDuration = (TextView) mItemRight.findViewById(R.id.tv_duration);
        mSbPlayback = (SeekBar) mItemRight.findViewById(R.id.sbPlayback);
        mProgressBarVoice = (ProgressBar) mItemRight.findViewById(R.id.progressBar_upload_voice);
        mIbVoiceCancel  = (ImageButton) mItemRight.findViewById(R.id.ib_cancel);
        
        mLlSticker = (LinearLayout) mItemRight.findViewById(R.id.ll_attach_sticker);
        mIvSticker = (ImageView) mItemRight.findViewById(R.id.iv_sticker);
        mTvSticker = (TextView) mItemRight.findViewById(R.id.tv_sticker);
        
        mLlQuote = (LinearLayout) mItemRight.findViewById(R.id.ll_attach_quote);
        mTvQuoteName = (TextView) mItemRight.findViewById(R.id.tv_quote_name);
        mTvQuote = (TextView) mItemRight.findViewById(R.id.tv_quote);
        
        // Fizzlink
        mLlFizzlinkContainer = (LinearLayout) mItemRight.findViewById(R.id.ll_fizzlink_container);
        mIvFizzIcon = (ImageView) mItemRight.findViewById(R.id.iv_fizzlink_icon);
        mTvFizzTitle = (TextView) mItemRight.findViewById(R.id.tv_fizzlink_title);
        mTvFizzDesc = (TextView) mItemRight.findViewById(R.id.tv_fizzlink_description);
        
        
        // Nothing in this class makes the name visible again, so the sender name stays hidden for
        // every bind.
        mTvName.setVisibility(View.GONE);
        
        // The row, the picture, the file panel and the link card share one long-press handler.
        // Plain clicks on the row and on each control all go to onClick, which tells them apart by
        // view id.
        setOnClickListener(this);
        setOnLongClickListener(mOnLongClick);
        mIvThumbPic.setOnLongClickListener(mOnLongClick);
        mLlAttachFile.setOnLongClickListener(mOnLongClick);
        mLlFizzlinkContainer.setOnLongClickListener(mOnLongClick);
        
        mIbVoicePlayer.setOnClickListener(this);
        mIbVoiceCancel.setOnClickListener(this);
        mFileCancel.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mFileRetry.setOnClickListener(this);
        mTvRetry.setOnClickListener(this);
        mIvThumbPic.setOnClickListener(this);
        mLlAttachFile.setOnClickListener(this);
        mIvPlayVideoPic.setOnClickListener(this);
        // The seek bar only displays playback position. The audio callbacks set up in onClick move
        // it, not the user.
        mSbPlayback.setClickable(false);
        
        // Read More Action
        mTvReadMore.setOnClickListener(this);
        
        
        // Fizzlink
        mLlFizzlinkContainer.setOnClickListener(this);
        
        // getDimension returns a pixel value for this display as a float, and the cast drops the
        // fraction, so 180.75 becomes 180.
        BUBBLE_IMAGE_WIDTH_NORMAL = (int)mContext.getResources().getDimension(R.dimen.bubble_image_width_normal);
        BUBBLE_IMAGE_HEIGHT_PORTRAIT = (int)mContext.getResources().getDimension(R.dimen.bubble_image_height_portrait);
        BUBBLE_IMAGE_HEIGHT_LANDSCAPE = (int)mContext.getResources().getDimension(R.dimen.bubble_image_height_landscape);
    }

    /**
     * The same handler serves the row and its attachment views. It passes the pressed view itself,
     * so the listener can tell which part was held.
     */
    OnLongClickListener mOnLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the normal click does not also run.
            // mItemLongClickListener must be set before the first long press.
            mItemLongClickListener.onItemLongClicked(v);
            return true;
        }
    };
    /**
     * Set this before any tap reaches onClick. onClick and its cases call the listener without
     * checking it for null.
     */
    public void setOnItemRightClickListener(OnItemRightClickListener oListener) {
        this.mItemClickListener = oListener;
    }

    public void setOnItemRightLongClickListener(OnItemRightLongClickListener oListener) {
        this.mItemLongClickListener = oListener;
    }
    
    /**
     * Resets the bubble for the Message stored by setTag. hmView marks selection: a non-null entry
     * under the key selected picks the highlighted background of the pair for this type. For
     * example, a broadcast message present in the map gets bcast_right_bg_selected, otherwise
     * bcast_right_bg. Sticker types and all remaining types each have their own pair.
     */
    public void setMyLayout(HashMap<Integer, View> hmView, int selected) {
        // SET BACKGROUND LAYOUT
        Message msg = mMsg;
        // values()[type] needs getType to return a valid MessageType ordinal; an out-of-range
        // value throws ArrayIndexOutOfBoundsException.
        switch (CatfishRESTAPI.MessageType.values()[msg.getType()]) {
            case BCASTMESSAGE:
            case BCASTVOICE:
                if (hmView.get(selected) == null) {
                    mLlBgItemMsg.setBackgroundResource(R.drawable.bcast_right_bg);
                } else {
                    mLlBgItemMsg.setBackgroundResource(R.drawable.bcast_right_bg_selected);
                }
                break;

            case STIKER_MESSAGE:
            case STIKER_MESSAGE_POOL: {
                if (hmView.get(selected) == null) {
                    mLlBgItemMsg.setBackgroundResource(R.drawable.chat_right_bg_selected);
                } else {
                    mLlBgItemMsg.setBackgroundResource(R.drawable.chat_message_right_bg_selected);
                }
            } break;
            
            default: 
                if (hmView.get(selected) == null) {
                    mLlBgItemMsg.setBackgroundResource(R.drawable.chat_right_bg);
                } else {
                    mLlBgItemMsg.setBackgroundResource(R.drawable.chat_message_right_bg);
                }
                break;
        }
            

        // SET DATE
        mTvDay.setText(AlbusUtils.getLastChatTimeActivities(msg.getTimeStamp() + "", mContext, true));
        
        // if message like type
        if (mChatViewType == 1) {
            mLlLike.setVisibility(View.GONE);
        }
        // Hides the attachment container, sticker, link card and stream player, and shows the
        // caption again. The on...Msg method called for the message then turns on only the panels
        // its kind needs.
        mLlAttachContainer.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mTvChat.setVisibility(View.VISIBLE);
        

        mLlFizzlinkContainer.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.GONE);
        
        hideAllViewAttach();
    }
    
    /**
     * Hides the five panels inside the attachment container, but not the container itself, the
     * stream player, the quote or the link card.
     */
    private void hideAllViewAttach() {
        mLlAttachPic.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mLlAttachFile.setVisibility(View.GONE);
        mRlAttachVoice.setVisibility(View.GONE);
    }
    
    // Broadcast
    public void onBroadcastMsg() {
        // Text-only broadcast: every attachment area and the quote are hidden, leaving the status
        // icon and caption. Unlike onBroadcastVoiceMsg, this method does not set the text colors.
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        mbFitChatToThumbnail = false;
        
        deliveryUpdate();
        hideShowTvChat(mMsg.getText());
    }

    /**
     * Shows the voice panel, through processAttachedMessage type 5, when the message has a voice
     * file. With an empty voice path, the inner panels are hidden but the container stays visible.
     * Text and date take the broadcast color. getVoiceFilePath must not return null, since isEmpty
     * is called on it.
     */
    public void onBroadcastVoiceMsg() {
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlSticker.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mIvStatus.setVisibility(View.VISIBLE);
        mbFitChatToThumbnail = false;
        
        if (!mMsg.getVoiceFilePath().isEmpty()) {
            Log.d(TAG, "Has Voice=" + mMsg.getVoiceFilePath());
            processAttachedMessage(5, mMsg.getVoiceFilePath());
        } else {
            Log.d(TAG, "No Voice");
            hideAllViewAttach();
        }

        mTvChat.setTextColor(mContext.getResources().getColor(R.color.bcast_text));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.bcast_text));
        
        deliveryUpdate();
        hideShowTvChat(mMsg.getText());
    }
    
    /**
     * Plain text bubble. The flag i shows the read-more link, which onClick uses to expand the
     * full text through LongMessageWorker. This method leaves the sticker, stream and link panels
     * alone, because setMyLayout hides them.
     */
    public void onNormalMsg(boolean i) {
        mLlAttachContainer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mbFitChatToThumbnail = false;
        
        deliveryUpdate();
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.item_text_color_hint));
        mTvChat.setVisibility(View.VISIBLE);
        if(i){
            mTvReadMore.setVisibility(View.VISIBLE);
        }else{
            mTvReadMore.setVisibility(View.GONE);
        }

        hideShowTvChat(mMsg.getText());
    }
    
    /**
     * Quote bubble. When QuoteUtils recognises the text as a quote payload, it is decoded into a
     * sender name, the quoted text shown inside quotation marks, and the sender's own reply, which
     * becomes the caption. Otherwise the quote text is cleared and the caption hidden, while the
     * quote panel stays visible.
     */
    public void onQuoteMsg() {
        mLlAttachContainer.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.VISIBLE);
        mTvReadMore.setVisibility(View.GONE);
        mbFitChatToThumbnail = false;
        
        deliveryUpdate();
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.item_text_color_hint));
        
        if (QuoteUtils.isQuoteMessage(mMsg.getText())) {
            Quote msgQuote = QuoteUtils.quoteJSONStringDecoder(mMsg.getText(), mContext);
            mTvQuoteName.setText(SmiledText.getSmiledText(mContext, msgQuote.getSenderName(), mTvQuoteName));
            mTvQuote.setText(SmiledText.getSmiledText(mContext, "\"" + msgQuote.getQuoteMessage() + "\"", mTvQuote));
            CFLinkify.addLinks(mTvQuote, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
            
            hideShowTvChat(msgQuote.getMyMessage());
            
            // Margins convert dp to pixels with the display density. At a density of 2.0, the
            // sides get 16 px, the top 8 px and the bottom 0.
            final float scale = getResources().getDisplayMetrics().density;
            final int marginSide = (int)(8 * scale); // 8dp; left, right
            final int marginBottomCompleted = (int)(4 * scale); // 4dp; top
            final int marginBottomNull = (int)(0 * scale); // 0dp; bottom
            LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams1.setMargins(marginSide, marginBottomCompleted, marginSide, marginBottomNull);
            LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams2.setMargins(marginSide, marginBottomCompleted, marginSide, marginBottomNull);           
            
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural width. If
            // the caption is at least as wide as the quote, for example 300 px against 220 px, the
            // quote stretches to the parent width; otherwise it wraps its content.
            mTvChat.measure(0, 0);
            mLlQuote.measure(0, 0);
        
            if (mTvChat.getMeasuredWidth() >= mLlQuote.getMeasuredWidth()) { 
                mLlQuote.setLayoutParams(llParams1);
            } else {
                mLlQuote.setLayoutParams(llParams2);
            }
        } else {
            mTvQuote.setText("");
            hideShowTvChat("");
        }
    }
    
    /**
     * Sticker bubble: the sticker panel replaces the caption and the status icon is shown. The
     * sticker label under the image is hidden.
     */
    public void onStickerMsg() {
        mLlAttachContainer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        
        mIvStatus.setVisibility(View.VISIBLE);
        mLlSticker.setVisibility(View.VISIBLE);
        Log.d(TAG, String.valueOf(mLlSticker.getVisibility()));
        mTvChat.setVisibility(View.GONE);
        mTvDay.setVisibility(View.VISIBLE);
        mTvReadMore.setVisibility(View.GONE);
        mbFitChatToThumbnail = false;
        
        deliveryUpdate();
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.item_text_color_hint));

        String stickerId = "";
        
        // The text is parsed as JSON. For {"stickerId":"s1"}, stickerId is set to "s1" before the
        // missing "message" field throws, and the exception is swallowed. If the text is not JSON,
        // stickerId stays empty.
        try {
            JSONObject jStickerData = new JSONObject(mMsg.getText());
            stickerId = jStickerData.getString("stickerId");
            jStickerData.getString("message");
        } catch (JSONException e) {
        }
        
        Log.d(TAG, "sticker id: " + stickerId);

        mTvSticker.setVisibility(View.GONE);
        
        
    }
    
    /**
     * Replaces the stored Message's text with the ping string before delegating, so hideShowTvChat
     * inside onNormalMsg shows that string. The change is made on the Message object itself, so
     * anything that reads that object later also sees the ping text.
     */
    public void onPingMsg() {
        mTvReadMore.setVisibility(View.GONE);
        String strText = mContext.getResources().getString(R.string.ping_text);
        mMsg.setText(strText);
        onNormalMsg(false);
    }
    
    /**
     * Shared-contact bubble; the text is parsed into a list of users. Two to four users fill a 2x2
     * grid of photos, and unused slots are cleared so photos from an earlier bind are not left
     * behind. One user uses the single large photo. For example, three users fill top-left,
     * top-right and bottom-left and blank bottom-right, while six users show only the first four.
     * Nothing is loaded if setParams has not supplied the photo loader or the list is null.
     */
    public void onContactMsg() {
        mTvReadMore.setVisibility(View.GONE);
        
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlSticker.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.VISIBLE);
        mbFitChatToThumbnail = false;
        
        List<User> users = AlbusUtils.getListUsersFromJSON(mMsg.getText());
        if (mUserPhotoLoader != null && users != null) {
                if (users.size() >= 4) {
                    mRivSingleContactPic.setVisibility(View.GONE);
                    mRlAttachMultiContact.setVisibility(View.VISIBLE);
                    mUserPhotoLoader.loadFriendPhoto(users.get(0).getId(), mRivContactPicTopLeft);
                    mUserPhotoLoader.loadFriendPhoto(users.get(1).getId(), mRivContactPicTopRight);
                    mUserPhotoLoader.loadFriendPhoto(users.get(2).getId(), mRivContactPicBottomLeft);
                    mUserPhotoLoader.loadFriendPhoto(users.get(3).getId(), mRivContactPicBottomRight);
                } else if (users.size() == 3) {
                    mRivSingleContactPic.setVisibility(View.GONE);
                    mRlAttachMultiContact.setVisibility(View.VISIBLE);
                    mUserPhotoLoader.loadFriendPhoto(users.get(0).getId(), mRivContactPicTopLeft);
                    mUserPhotoLoader.loadFriendPhoto(users.get(1).getId(), mRivContactPicTopRight);
                    mUserPhotoLoader.loadFriendPhoto(users.get(2).getId(), mRivContactPicBottomLeft);
                    mRivContactPicBottomRight.setImageDrawable(null);
                } else if (users.size() == 2) {
                    mRivSingleContactPic.setVisibility(View.GONE);
                    mRlAttachMultiContact.setVisibility(View.VISIBLE);
                    mUserPhotoLoader.loadFriendPhoto(users.get(0).getId(), mRivContactPicTopLeft);
                    mUserPhotoLoader.loadFriendPhoto(users.get(1).getId(), mRivContactPicTopRight);
                    mRivContactPicBottomLeft.setImageDrawable(null);
                    mRivContactPicBottomRight.setImageDrawable(null);
                } else if (users.size() == 1) {
                    mRivSingleContactPic.setVisibility(View.VISIBLE);
                    mRlAttachMultiContact.setVisibility(View.GONE);
                    mUserPhotoLoader.loadFriendPhoto(users.get(0).getId(), mRivSingleContactPic);
                } else {
                    Log.d(TAG, "onContactMsg(), users size = 0");
                }
        } else {
            Log.d(TAG, "onContactMsg(), mUserPhotoLoader = null");
        }
                

        // The labels are fixed strings, not taken from the message. The caption is hidden because
        // the contact panel replaces it.
        mTvContactName.setText(mContext.getResources().getString(R.string.share_contact));
        mTvContactMsg.setText(mContext.getResources().getString(R.string.share_contact_msg));
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.item_text_color_hint));
        
        deliveryUpdate();
        mTvChat.setVisibility(View.GONE);
    }

    /**
     * Bubble for a contact shared from a pool. The text has the form id:name, and the photo is
     * read directly from local storage for that id.
     */
    public void onPoolContactMsg() {
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlSticker.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.VISIBLE);
        mbFitChatToThumbnail = false;
        
        String message = mMsg.getText();
        String userId = message.split(":")[0];
        // The name is everything after the first colon, so "7:a:b" gives id "7" and name "a:b".
        // With no colon, indexOf returns -1, and both the id and the name become the whole text.
        String userName = message.substring(message.indexOf(":") + 1);
        
        mRivSingleContactPic.setVisibility(View.VISIBLE);
        Bitmap bmp = CatfishPhotoStorage.getPromotedFriendProfilePhotoBitmapInPool(mContext, userId);
        mRivSingleContactPic.setImageBitmap(bmp);

        mTvContactMsg.setText(mContext.getResources().getString(R.string.share_promote_friend_pool_contact));
        mTvContactName.setText(SmiledText.getSmiledText(mContext, userName, mTvContactName));
        
        deliveryUpdate();
        mTvChat.setVisibility(View.GONE);
    }
    
    /**
     * Video bubble. When the message qualifies (type 1 with an slink, or type 2 once delivery is
     * BCASTSENT), it uses the stream player, fed with the local file and link data if a data path
     * exists. Otherwise it falls back to the file panel through processAttachedMessage type 4.
     * That path's setViewAttachFileOrVideo turns mbFitChatToThumbnail back to false before the
     * caption is laid out, so the caption wraps there and spans the width only in the player case.
     */
    public void onAttachVideo() {
    	Log.d(TAG,"onAttachMsg() Video, text:" + mMsg.getText());
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlSticker.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mLlFizzlinkContainer.setVisibility(View.GONE);
        mbFitChatToThumbnail = true;
        
        	mTvChat.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
           	mTvDay.setTextColor(mContext.getResources().getColor(R.color.item_text_color_hint));
        
        String path;
        String captionMsg = "";
        if (mChatViewType == 1) {
            path = mMsg.getDataFilePath();
        } 
        else {
            path = mMsg.getText();
        }
        if (!path.isEmpty() && path.contains(".")) {
            captionMsg = path.substring(path.lastIndexOf(".")).toLowerCase(Locale.US);
        }
        boolean displayAttach = false;
        //video 
        if (mChatViewType == 1 && !mMsg.getSlink().isEmpty()) {
            displayAttach = true;
        } 
        
        if (!displayAttach && mChatViewType == 2) {
        	if (mMsg.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal()) {
        		displayAttach = true;
        	}
        }
    
        if (displayAttach) {
        	mVideoPlayer.setVisibility(View.VISIBLE);
        	Log.d(TAG,"on video attach chat");
        	
        	if (!mMsg.getDataFilePath().isEmpty()) {
        		hideShowTvChat(mMsg.getText());
        		
        		Fizzlink fLink = mMsg.getFizzlink();
        		// getFizzlink must return non-null here, because its file name, sender name and
        		// description are read directly.
        		mVideoPlayer.setParams(mMsg, fLink.getFileName(), mMsg.getDataFilePath() ,mMsg.getSequence(),mRoomName,fLink.getSenderName(),fLink.getDescription(),null);
        	}
        	
        	// Thumbnail status 1 uses the cached thumbnail file for the slink when one exists and
        	// clears the thumbnail otherwise. Status 0 clears it and asks the activity to download
        	// one. Any other value leaves the player's thumbnail as it was.
        	if(mMsg.getStreamThumbnailStatus() == 1){
        		File fThumbNail = CatfishPhotoStorage.getThumbStream(mContext, mMsg.getSlink());
        		if(fThumbNail != null){
        			mVideoPlayer.setThumbnail(fThumbNail.getAbsolutePath());
        		}else{
        			mVideoPlayer.setThumbnail(null);
        		}
        	}else if(mMsg.getStreamThumbnailStatus() == 0){
        		mVideoPlayer.setThumbnail(null);
        		// Mencari Stream Thumbnail
        		ChatGroupConvActivity activity = (ChatGroupConvActivity) mContext;
            	activity.streamThumbnailDownload(mMsg.getSlink());
        	}
        } else {
        	mVideoPlayer.setVisibility(View.GONE);
        	String attachPath = mMsg.getDataFilePath();
        	
        	if (!attachPath.isEmpty()) {
        		processAttachedMessage(4, attachPath);
        	}
	 	    hideShowTvChat(mMsg.getText());
        }

        deliveryUpdate();        
    }
    
	/**
	 * General attachment bubble. It sorts the message into voice, image, gif or plain file and
	 * hands the chosen path to processAttachedMessage. The extension used for the checks comes
	 * from the first of the data, image and voice paths for which Utils.getExtension returns
	 * non-null, or is empty if none does. Image detection also looks for .jpg, .jpeg, .png or .bmp
	 * in the lowercased path. mbFitChatToThumbnail is left to the panel helpers, which set it for
	 * the panel they show.
	 */
	public void onAttachMsg() {
        mTvReadMore.setVisibility(View.GONE);
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlSticker.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        
        	mTvChat.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
           	mTvDay.setTextColor(mContext.getResources().getColor(R.color.item_text_color_hint));
        
        String path;
        String captionMsg = "";
        if (mChatViewType == 1) {
            path = mMsg.getDataFilePath();
        } 
        else {
            path = mMsg.getText();
        }
        
        captionMsg = Utils.getExtension(mMsg.getDataFilePath());
        
        if (captionMsg == null) {
            captionMsg = Utils.getExtension(mMsg.getImageFilePath());
        }
        if (captionMsg == null) {
        	captionMsg = Utils.getExtension(mMsg.getVoiceFilePath());
        }
        if (captionMsg == null) {
        	
        	captionMsg = "";
        }
        boolean displayAttach = false;
        if (mChatViewType == 1 && !mMsg.getSlink().isEmpty()) {
            displayAttach = true;
        } 
                
       
        if (!displayAttach && mChatViewType == 2) { 
        	if (mMsg.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal()) {
        		displayAttach = true;
        	}
        }
        
        // In the displayable case, the checks run in this order: voice, image, gif, then any data
        // file. A message with an image path and a .gif extension therefore goes through the image
        // branch and is drawn from its thumbnail URI.
        if (displayAttach) {
        	
        	String displayedMsg = path.toLowerCase(Locale.US);
        	
        	//if audio file
            if (!mMsg.getVoiceFilePath().isEmpty() || captionMsg.contains(".amr")) {
            	Log.d(TAG,"onAttachMsg - voice/audio");
            	String CurrentFilePath = mMsg.getVoiceFilePath();
        		if (CurrentFilePath.isEmpty()) {
        			CurrentFilePath = mMsg.getDataFilePath();
        		}
        		
        		if (!CurrentFilePath.isEmpty()) {
            		processAttachedMessage(5, CurrentFilePath);
            		mTvChat.setVisibility(View.GONE);
            	}
           
            } else if (!mMsg.getImageFilePath().isEmpty() || !mMsg.getImageThumbURI().isEmpty() || displayedMsg.contains(".jpg") || displayedMsg.contains(".jpeg") ||
            		displayedMsg.contains(".png") || displayedMsg.contains(".bmp")) { //Jika file berupa gambar
            	Log.d(TAG,"onAttachMsg - image");
            	// Only the thumbnail URI is drawn here. If it is empty, nothing is drawn and the
            	// caption is not updated.
            	String imagePath = mMsg.getImageThumbURI();
            	if (!imagePath.isEmpty()) {
            		processAttachedMessage(2, imagePath);
            		Log.d(TAG, "onAttachMsg(), Image:" + mMsg.getText());
            		hideShowTvChat(mMsg.getText());
            	}
            	
           	} else if (captionMsg.contains(".gif")) {
           		Log.d(TAG,"onAttachMsg - gif");
           		// The gif path is tried in order: data file path, image file path, thumbnail URI.
           		// The first non-empty one wins.
           		String gifPath = mMsg.getDataFilePath();
				if (gifPath.isEmpty()) {
					gifPath = mMsg.getImageFilePath();
				}
				
				if (gifPath.isEmpty()) {
					gifPath = mMsg.getImageThumbURI();
				}
				if (!gifPath.isEmpty()) {
            		processAttachedMessage(2, gifPath);
            		hideShowTvChat(mMsg.getText());
            	}
            	
			} else if (!mMsg.getDataFilePath().isEmpty()) {
				Log.d(TAG,"onAttachMsg - File/Video");
				String filePath = mMsg.getDataFilePath();
				if (!filePath.isEmpty()) {
            		processAttachedMessage(4, filePath);
            		hideShowTvChat(mMsg.getText());
            	}

			}

        } else {
        	
        	// The same sorting for messages that do not yet qualify, such as type 1 with an empty
        	// slink. The image test is inverted here: only when every image signal is absent does
        	// the code try voice, gif or plain file.
        	String displayedMsg = path.toLowerCase(Locale.US);
        	
        	// not an image
        	if (mMsg.getImageFilePath().isEmpty()
        			 && mMsg.getImageThumbURI().isEmpty() && !displayedMsg.contains(".jpg")
					 && !displayedMsg.contains(".jpeg") && !displayedMsg.contains(".png")
					 && !displayedMsg.contains(".bmp")) { 
        		
        		if (!mMsg.getVoiceFilePath().isEmpty()) {
        			Log.d(TAG,"onAttachMsg - else - voice");
        			String voiceFilePath = mMsg.getVoiceFilePath();
        			if (!voiceFilePath.isEmpty()) {
                		processAttachedMessage(5, voiceFilePath);
                		mTvChat.setVisibility(View.GONE);
                	}
				} else {
					if (captionMsg.contains(".gif")) {
						Log.d(TAG,"onAttachMsg - else - gif");
						String gifPath = mMsg.getDataFilePath();
						if (!gifPath.isEmpty()) {
		            		processAttachedMessage(2, gifPath);
		            	}
					} else {
						Log.d(TAG,"onAttachMsg - else - File/Video");
						String filePath = mMsg.getDataFilePath();
						if (!filePath.isEmpty()) {
		            		processAttachedMessage(4, filePath);
		            	}
					}
					
					hideShowTvChat(mMsg.getText());
				}
				
        	} else { //image
        		Log.d(TAG,"onAttachMsg - else - image");
        		// Image fallback: the thumbnail URI first, then the data file path.
        		String imagePath = mMsg.getImageThumbURI();
        		if (imagePath.isEmpty()) {
            		imagePath = mMsg.getDataFilePath();
            	}
            	
            	if (!imagePath.isEmpty()) {
            		processAttachedMessage(2, imagePath);
            		hideShowTvChat(mMsg.getText());
            	}
        	}
	 	   
        }
        deliveryUpdate();        
    }

    
    // oFileType: 2 image, 3 video, 4 file, 5 voice
    private void processAttachedMessage(int oFileType, String filePath){
        // Upload progress counts as active only from 1 to 100. A value of 0, a negative value or
        // one above 100 shows the finished state. For example, progress 42 shows a 42% bar with a
        // cancel button, while 0 shows, for voice, the play button, seek bar and duration.
        Log.d(TAG, "processAttachedMessage:"+oFileType +"_"+filePath);
    	int deliveryStatus = mMsg.getDeliveryStatus();
    	int progress = mMsg.getProgressUploaded();
    	Log.d(TAG, "processAttachedMessage progress:"+deliveryStatus +"_"+progress);
        if (oFileType == 5) {
        	Log.d(TAG,"processAttach - voice");
            setViewAttachVoice();
            
            // if pending make uncheck sb and show progress
            if (progress <= 100 && progress > 0) {
            	mSbPlayback.setVisibility(View.GONE);
                mIbVoicePlayer.setVisibility(View.GONE);
                mProgressBarVoice.setVisibility(View.VISIBLE);
                mProgressBarVoice.setIndeterminate(false);
                mProgressBarVoice.setProgress(progress);
                mIbVoiceCancel.setVisibility(View.VISIBLE);
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(progress + "%");
            } else {
            	mSbPlayback.setVisibility(View.VISIBLE);
                mIbVoicePlayer.setVisibility(View.VISIBLE);
                mProgressBarVoice.setVisibility(View.GONE);
                mIbVoiceCancel.setVisibility(View.GONE);
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(AlbusAudioPlayer.getDurationFromAudioFile(mContext, filePath));
                mIbVoicePlayer.setImageResource(R.drawable.play);
                mSbPlayback.setProgress(0);
            }
            
            
        } else if (oFileType == 2) { //jika ternyata gambar
        	Log.d(TAG,"processAttach - image");
            setViewAttachPhoto(filePath);
            String url;
			if (!filePath.contains("file://"))
				url = "file://" + filePath;
			else
				url = filePath;
            url = url.replaceAll(" ", "%20");
            
            // The image loads only if setParams has supplied a loader. setViewAttachPhoto has
            // already sized the frame from the file's bounds.
            if (mThumbnailLoader != null) {
            	mThumbnailLoader.loadImage(url, mIvThumbPic, true);
            }
            
            //if pending show progress
            
            if (progress <= 100 && progress > 0) {
				mProgressBarPic.setVisibility(View.VISIBLE);
				mProgressBarPic.setProgress(progress);
				mTvProgressPic.setVisibility(View.VISIBLE);
				mTvProgressPic.setText(progress + "%");
				mTvCancel.setVisibility(View.VISIBLE);
				mTvRetry.setVisibility(View.GONE);
				// A translucent foreground dims the picture while it uploads, with the percentage
				// and the cancel button drawn on top.
				final ColorDrawable dim = new ColorDrawable(mContext.getResources().getColor(R.color.bubble_pic_dim));
				mFmPicLayer.setForeground(dim);
            } else {   
                if (mMsg.isUploadFailed()) {
                	mProgressBarPic.setVisibility(View.GONE);
                    final ColorDrawable dim = new ColorDrawable(mContext.getResources().getColor(R.color.bubble_pic_dim));
                    mFmPicLayer.setForeground(dim);
                } else {
                	mProgressBarPic.setVisibility(View.GONE);
                    mTvCancel.setVisibility(View.GONE);
                    mTvRetry.setVisibility(View.GONE);
                    mFmPicLayer.setForeground(null);
                }
                // Outside an active upload, these lines clear the progress, label, cancel, retry
                // and dim whatever the failure flag is. The only dim left on a finished picture is
                // the one the retry check below sets.
                mProgressBarPic.setVisibility(View.GONE);
                mTvProgressPic.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.GONE);
                mTvRetry.setVisibility(View.GONE);
                mFmPicLayer.setForeground(null);
            }
            
            //if retry
            boolean retry = deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.DROP.ordinal()
                    || deliveryStatus == CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL.ordinal();
            // DROP and BCASTFAIL count as failed. The picture is dimmed, retry replaces cancel,
            // and the date line shows the retry prompt until setMyLayout rewrites it on the next
            // bind.
            if (retry){
                final ColorDrawable dim = new ColorDrawable(mContext.getResources().getColor(R.color.bubble_pic_dim));
                mFmPicLayer.setForeground(dim);
                mProgressBarPic.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.GONE);
                mTvRetry.setVisibility(View.VISIBLE);
                mTvDay.setText(mContext.getString(R.string.bubble_retry_upload));
            }
            // 6: video file
            if (Utils.getFileTypeFromPath(mMsg.getDataFilePath()) != 6) {
            	mIvPlayVideoPic.setVisibility(View.GONE);
        	} else {
        		mIvPlayVideoPic.setVisibility(View.VISIBLE);
        	}
            
        } else if (oFileType == 4 || oFileType == 3) {
            if (oFileType == 4) {
                Log.d(TAG,"processAttach - file");
            }
            Log.d(TAG,"processAttach - video");
                setViewAttachFileOrVideo();
	        	updateIconFileThumb(filePath);
	        	
	            // The name and size come from the FileMetaInfo payload in the text when it is
	            // valid; otherwise the two fixed fallback strings are shown.
	            String caption = mMsg.getText();
	            String fileName = mContext.getString(R.string.fizz_file);
	            String fileSize = mContext.getString(R.string.del_message);
	            if (FileMetaInfo.isFileMetaInfoValid(caption)) {
	            	FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(caption);
	                fileName = metaInfo.getFileName();
	                fileSize = metaInfo.getFileSize();
	            }
	           	            
	            mTvFileName.setText(fileName);
	            mTvFileSize.setText(fileSize);
	            
	            if (progress <= 100 && progress > 0) {
                mProgressBarFile.setVisibility(View.VISIBLE);
                mTvProgressFile.setVisibility(View.VISIBLE);
    			mProgressBarFile.setProgress(progress);
    			mTvProgressFile.setText(progress + "%");
    			// During an upload, the helper icon is INVISIBLE rather than GONE, so it still
    			// takes up layout space next to the cancel button.
    			mCancelDownloadHelper.setVisibility(View.INVISIBLE);
    			mFileCancel.setVisibility(View.VISIBLE);
	            } else {
	                mProgressBarFile.setVisibility(View.GONE);
	                mTvProgressFile.setVisibility(View.GONE);
	                mFileCancel.setVisibility(View.GONE);
	                mFileRetry.setVisibility(View.GONE);
	                mCancelDownloadHelper.setVisibility(View.GONE);
	            }
	            
                // values()[deliveryStatus] needs a valid MessageDeliveryStatus ordinal. Queued
                // messages keep the size set above. Failed ones show retry and the delete text.
                // Every other status gets the download label after the size, for example "2 MB"
                // followed by a space and that label.
                switch (CatfishRESTAPI.MessageDeliveryStatus.values()[deliveryStatus]) {
                case QUEUEING:
                case BCASTQUEUE:
                    break;

                case BCASTFAIL:
                case DROP: {
                        mProgressBarFile.setVisibility(View.GONE);
                        mTvProgressFile.setVisibility(View.GONE);
                        mFileCancel.setVisibility(View.GONE);
                        mFileRetry.setVisibility(View.VISIBLE);
                        mCancelDownloadHelper.setVisibility(View.INVISIBLE);
                        mTvFileSize.setText(mContext.getString(R.string.bubble_file_delete));
                        mTvDay.setText(mContext.getString(R.string.bubble_retry_upload));
                    }
                    break;

                default: {
                        String deltaDuration = fileSize + " " + mContext.getString(R.string.bubble_download);
                        mTvFileSize.setText(deltaDuration);
                    }
                    break;
                }
        }
    }
    
    /**
     * Link-card bubble. Its fields are read from the JSON text with Utils.getSlinkFromJson: slink
     * decides validity, message becomes the caption, filename the title, filesize the description
     * and filepath the icon. A missing slink puts the not-valid string in the caption. A missing
     * or empty message hides the caption.
     */
    public void onFizzlinkMsg(){
        mLlAttachContainer.setVisibility(View.VISIBLE);
        mLlSticker.setVisibility(View.GONE);
        mLlQuote.setVisibility(View.GONE);
        mLlFizzlinkContainer.setVisibility(View.VISIBLE);
        mVideoPlayer.setVisibility(View.GONE);
        mTvReadMore.setVisibility(View.GONE);
        mbFitChatToThumbnail = true;
        
        
        deliveryUpdate();
        mTvChat.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
        mTvDay.setTextColor(mContext.getResources().getColor(R.color.item_text_color_hint));
        
        mTvChat.setVisibility(View.VISIBLE);
        mTvReadMore.setVisibility(View.GONE);
        String message;
        
        if(Utils.getSlinkFromJson(mMsg.getText(), "slink")==null){
        	message =mContext.getString(R.string.slink_not_valid);
        	hideShowTvChat(message);
        }else{
            message = Utils.getSlinkFromJson(mMsg.getText(),"message");
            if(message==null||message.compareTo("")==0){
                mTvChat.setVisibility(View.GONE);
            }else{
                hideShowTvChat(message);
            }
           
        }
        
        String fizzName = Utils.getSlinkFromJson(mMsg.getText(),"filename");
        if(fizzName==null||fizzName.isEmpty()){
        	fizzName = "";
        }else{
        	// Encoded spaces in the file name are restored, so "report%20final.pdf" is shown as
        	// "report final.pdf".
        	fizzName = fizzName.replace("%20", " ");
        }
        mTvFizzTitle.setText(fizzName);
        
        // The description is the size followed by " - Fizzlink", for example "2 MB - Fizzlink".
        String fileDetail = Utils.getSlinkFromJson(mMsg.getText(), "filesize") + " - Fizzlink";
		mTvFizzDesc.setText(fileDetail);
		
		String fizzIcon = Utils.getSlinkFromJson(mMsg.getText(), "filepath");
		if(fizzIcon!=null){
			mIvFizzIcon.setImageResource(AlbusUtils.getIconFileThumb(fizzIcon));
		}
        
        
        
    }

    /**
     * Runs after the kind-specific bind. It shows the like count only for view type 2 and only
     * when above zero, then sets the caption's line limit from the message type.
     */
    public void additionalProcess() {
        
        if (mChatViewType == 2) {
            int likeCount = mMsg.getLikeCount();
            if (likeCount > 0) {
                mLlLike.setVisibility(View.VISIBLE);
                mTvLikeCount.setText(likeCount + ""); 
            } else {
                mLlLike.setVisibility(View.GONE);
            }
        }
        
        // long messages are collapsed to 8 lines
        if(mMsg.getType() == CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()||
                mMsg.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()){
                mTvChat.setMaxLines(8);
        }else{
            mTvChat.setMaxLines(Integer.MAX_VALUE);
            // Other types lift the line cap and pass mTvChat to
            // LongMessageWorker.cancelPotentialWork with a null key. This keeps expansion work for
            // an earlier long message away from this caption.
            LongMessageWorker.cancelPotentialWork(null,mTvChat);
        }
        
    }
    
    /**
     * Sets or hides the caption. When the text is a FileMetaInfo payload, only its caption part is
     * shown, so a file message displays the user's words rather than the encoded metadata.
     */
    private void hideShowTvChat(String message) {
    	if (FileMetaInfo.isFileMetaInfoValid(message)) {
    		FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(message);
            message = metaInfo.getCaption();
    	}
        
        // Only the exact strings "", "\n" and " " hide the caption; two spaces or " \n" still show
        // a line. message must not be null, because equals is called on it.
        if (message.equals("") || message.isEmpty() || message.equals("\n") || message.equals(" ")) {
            mTvChat.setVisibility(View.GONE);
        } else {
            mTvChat.setVisibility(View.VISIBLE);
            mTvChat.setText(SmiledText.getSmiledText(mContext, mMessageKey, message, mTvChat));
            // Linking runs after setText, because it works on the text the view already holds.
            // Smileys are applied first through SmiledText, keyed by mMessageKey.
            CFLinkify.addLinks(mTvChat, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
            LayoutParams oLayoutParam;
            // Reads the flag set by the panel helpers. Processing the attachment before calling
            // this method is what lets a picture caption span the full bubble width.
            if (mbFitChatToThumbnail) {
            	oLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } else {
            	oLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            mTvChat.setLayoutParams(oLayoutParam);
        }
    }
    
    // Voice
    private void setViewAttachVoice() {
        // Shows only the voice panel inside the container. Broadcast voice gets its own
        // background, and the caption wraps its text.
        mLlAttachPic.setVisibility(View.GONE); 
        mLlAttachContact.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        mLlAttachFile.setVisibility(View.GONE);
        mRlAttachVoice.setVisibility(View.VISIBLE);
        if (mMsg.getType() == CatfishRESTAPI.MessageType.BCASTVOICE.ordinal()) {
            mRlAttachVoice.setBackgroundResource(R.drawable.bcast_attach_pic_voice_right_bg);
        } else {
            mRlAttachVoice.setBackgroundResource(R.drawable.attach_pic_voice_right_bg);
        }
        mbFitChatToThumbnail = false;
    }
    
    /**
     * Sizes the picture frame from the image's aspect ratio without loading pixels, because
     * inJustDecodeBounds fills only outWidth and outHeight. A 1600x900 image gets the landscape
     * height, 900x1600 the portrait height, and equal sides a square of the normal width. If the
     * file cannot be decoded, both sides are -1, so the square case applies.
     */
    private void setViewAttachPhoto(String path) {
        mLlAttachPic.setVisibility(View.VISIBLE); 
        mRlAttachVoice.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.GONE);
        mLlAttachFile.setVisibility(View.GONE);
        mLlSticker.setVisibility(View.GONE);
        
        final int REQUIRED_WIDTH_SIZE = BUBBLE_IMAGE_WIDTH_NORMAL;
        final int REQUIRED_HEIGHT_SIZE_LANDSCAPE = BUBBLE_IMAGE_HEIGHT_LANDSCAPE;
        final int REQUIRED_HEIGHT_SIZE_PORTRAIT = BUBBLE_IMAGE_HEIGHT_PORTRAIT;
        if (path.contains("file://")) {
            path = path.replace("file://", "");
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        int w = o.outWidth;
        int h = o.outHeight;

        if (w > h) {
            mRlAttachPic.setLayoutParams(new LinearLayout.LayoutParams(REQUIRED_WIDTH_SIZE, REQUIRED_HEIGHT_SIZE_LANDSCAPE));
        } else if (w < h) {
            mRlAttachPic.setLayoutParams(new LinearLayout.LayoutParams(REQUIRED_WIDTH_SIZE, REQUIRED_HEIGHT_SIZE_PORTRAIT));
        } else if (w == h) {
            mRlAttachPic.setLayoutParams(new LinearLayout.LayoutParams(REQUIRED_WIDTH_SIZE, REQUIRED_WIDTH_SIZE));
        }
        mbFitChatToThumbnail = true;
    }
    

    /**
     * Shows the file panel alone, and the caption beside it wraps its text.
     */
    private void setViewAttachFileOrVideo(){
        mLlAttachPic.setVisibility(View.GONE);
        mRlAttachVoice.setVisibility(View.GONE);
        mLlAttachContact.setVisibility(View.GONE);
        mLlAttachFile.setVisibility(View.VISIBLE);
        mbFitChatToThumbnail = false;
    }

    /**
     * Binds a Message. It stores the Message on this row and on the views that send clicks, so
     * each of them carries the same Message, and it recomputes mMessageKey. The key is cleared
     * first and rebuilt only when the sender and its id exist and the sequence is nonzero, so
     * sequence 0 leaves it null.
     */
    public void setTag(Message msg) {
        super.setTag(msg);
        mIbVoicePlayer.setTag(msg);
        mFileCancel.setTag(msg);
        mIvThumbPic.setTag(msg);
        mLlAttachFile.setTag(msg);
        mLlFizzlinkContainer.setTag(msg);
        mMsg = msg;
        mMessageKey =null;
        
        if (mMsg!=null && mMsg.getSender()!=null && mMsg.getSequence()!=0) {
        	User sender = mMsg.getSender();
            if (sender != null && sender.getId() != null) {
                mMessageKey =  CacheKeys.convtextkey(sender.getId(), 
                        		mMsg.getSequence());
            }
        }  
    }
    
    private void updateIconFileThumb(String filePath) {
        int fileThumb;
        fileThumb = AlbusUtils.getIconFileThumb(filePath);
        mIvThumbFile.setImageResource(fileThumb);
    }

    /**
     * The context must be a ChatGroupConvActivity, or the cast throws ClassCastException. The
     * loaders fetched here serve the contact, picture and read-more paths, each of which skips its
     * load when its loader is null.
     */
    public void setParams(int chatViewType, String mRoomName) {
        this.mChatViewType = chatViewType;
        this.mUserPhotoLoader = ((ChatGroupConvActivity) mContext).getUserPhotoLoader();
        this.mLongMessageWorker = ((ChatGroupConvActivity) mContext).getLongMessageWorker();
        this.mThumbnailLoader = ((ChatGroupConvActivity) mContext).getThumbnailLoader();
        this.mStickerResourceLoader = ((ChatGroupConvActivity) mContext).getmStickerResourceLoader();
        this.mRoomName = mRoomName;
    }    
    
    /**
     * Sets the status icon from the delivery status. A sent message gets the broadcast success
     * icon only for broadcast text or voice types. A status not named in the switch leaves the
     * icon from the previous bind.
     */
    private void deliveryUpdate() {
        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[mMsg.getDeliveryStatus()]) {
            case READ:
                mIvStatus.setImageResource(R.drawable.webstat_read);
                break;
            case BCASTFAIL:
            case DROP:
                mIvStatus.setImageResource(R.drawable.webstat_failed);
                break;
            case BCASTSENT:
            case SENT:
                switch (CatfishRESTAPI.MessageType.values()[mMsg.getType()]) {
                    case BCASTMESSAGE:
                    case BCASTVOICE:
                        mIvStatus.setImageResource(R.drawable.bcast_success);
                        break;
                    default:
                        mIvStatus.setImageResource(R.drawable.webstat_sent);
                        break;
                }
                break;
            case BCASTRECEIVED:
            case DELIVERED:
                mIvStatus.setImageResource(R.drawable.webstat_delivered);
                break;
            case QUEUEING:
            case BCASTQUEUE:
                mIvStatus.setImageResource(R.drawable.bcast_sending);
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick:" + v.getId());
        // A click on the row itself goes to onItemChatClicked, but only when the row has a nonzero
        // id equal to the clicked view's id. Clicks on child views fall through to the switch by
        // id.
        if (getId() == v.getId() && getId() != 0) {
            mItemClickListener.onItemChatClicked(mMsg);
        } else {
            switch (v.getId()) {
                case R.id.ib_voice_player:
                    // Plays the voice file, or the data file when there is no voice path.
                    AlbusAudioPlayer audioPlayer = ((ChatGroupConvActivity)mContext).getAudioPlayer();
                    String path = mMsg.getVoiceFilePath();
                    if (path.isEmpty()) {
                        path = mMsg.getDataFilePath();
                    }
                    
                    // The player's state listener is replaced on every tap, so its callbacks
                    // update this row's button and seek bar. Each callback posts to the player's
                    // duration handler, so these view changes run on that handler's thread. Stop
                    // and finish ask the activity to refresh its data.
                    audioPlayer.setOnAudioStateChange(new AlbusAudioPlayer.onAudioStateChange() {
                        
                        @Override
                        public void onAudioStoped(int sequence, int duration) {
                            audioPlayer.getDurationHandler().post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    ((ChatGroupConvActivity)mContext).refreshData();
                                }
                            });
                            
                        }
                        
                        @Override
                        public void onAudioPrepared(int duration) {
                            audioPlayer.getDurationHandler().post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    mIbVoicePlayer.setImageResource(R.drawable.stop_record);
                                    mSbPlayback.setMax(duration);
                                }
                            });
                        }
                        
                        @Override
                        public void onAudioPlaying(final int maxDuration, final int currentDuration) {
                            audioPlayer.getDurationHandler().post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    mSbPlayback.setProgress(currentDuration);
                                    // The label counts down the time left; with a maximum of 60000
                                    // ms and a current position of 15000 ms, it shows the timer
                                    // for 45000 ms.
                                    long duration = maxDuration - currentDuration;
                                    mTvDuration.setText(AlbusUtils.milliSecondsToTimer(duration));
                                }
                            });
                        }
                        
                        @Override
                        public void onAudioPaused(int sequence) {
                            Log.d(TAG, "onAudioPaused:"+sequence);
                        }
                        
                        @Override
                        public void onAudioFinished(int sequence) {
                            audioPlayer.getDurationHandler().post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    ((ChatGroupConvActivity)mContext).refreshData();
                                }
                            });
                        }
                    });
                    // Tapping acts as a toggle. If message 17 is playing and is tapped again, it
                    // stops and nothing more happens. If message 18 is tapped while 17 plays, 17
                    // stops and 18 starts.
                    if (audioPlayer.getPlaying()) {
                    	audioPlayer.Stop();
                        if (audioPlayer.getLastPlayedID() == mMsg.getSequence()) {
                        	break;
                        }
                    }
                	
                    // The sequence is recorded before playback starts, so the next tap can compare
                    // against it.
                    audioPlayer.setLastPlayedID(mMsg.getSequence());
                    audioPlayer.setDataSouce(path);
                    audioPlayer.Play();
                    
                    break;
                    
                case R.id.ib_cancel:
                case R.id.iv_cancel:
                case R.id.tv_cancel:
                    mItemClickListener.onAttachCancelClicked(mMsg);
                    break;
                    
                case R.id.iv_retry:
                case R.id.tv_retry:
                    mItemClickListener.onRetryUploadClicked(mMsg);
                    break;
                    
                case R.id.iv_thumb_pic:
                case R.id.iv_play_video:
                    // Taps on a picture or video are ignored while the message is queued or has
                    // failed. The return skips the rest of onClick.
                    switch (CatfishRESTAPI.MessageDeliveryStatus.values()[mMsg.getDeliveryStatus()]) {
                        case QUEUEING:
                        case BCASTQUEUE:
                        case DROP:
                        case BCASTFAIL:
                            return;
                        default:
                            mItemClickListener.onAttachPicClicked(mMsg);
                            break;
                    }
                    
                    
                    break;
                    
                case R.id.ll_attach_file:
                    switch (CatfishRESTAPI.MessageDeliveryStatus.values()[mMsg.getDeliveryStatus()]) {
                    	case QUEUEING:
                    	case BCASTQUEUE:
                    	case DROP:
                    	case BCASTFAIL:
                    		return;
                    	default:
                    		mItemClickListener.onAttachFileClicked(mMsg);
                            break;
                    }

                    break;
                case R.id.ll_fizzlink_container:
                    mItemClickListener.onFizzlinkClicked(mMsg);
                    break;
                case R.id.tv_read_more:
                    // The read-more link hides itself, then the worker loads the full text for
                    // this sequence into the caption and the line cap is lifted. If no worker was
                    // supplied, the link only disappears.
                    mTvReadMore.setVisibility(View.GONE);                   
                    if(mLongMessageWorker != null){
                    	mLongMessageWorker.loadMessage(String.valueOf(mMsg.getSequence()),mTvChat,true);
                        mTvChat.setMaxLines(Integer.MAX_VALUE);
                    }
                    
                    break;
            }
        }
    }

    /**
     * Plays a gif from the data file path in the given ImageView. It returns early unless the view
     * is an ImageView, the path is non-empty, the file type is an image and the extension equals
     * ".gif".
     */
    public void animateGif(View childView) {
        if (!(childView instanceof ImageView)) {
            return;
        }
        
        final String gifPath = mMsg.getDataFilePath();
        if (gifPath == null || gifPath.isEmpty()) {
            return;
        }
            
        // 1: image
        if (Utils.getFileTypeFromPath(gifPath) != 1) {
            return;
        }
        if (Utils.getExtension(gifPath).equals(".gif")) {
            try {
                // Stops and recycles a gif already shown in the view before replacing it, so only
                // one animation runs and the old one's resources are released.
                if (((ImageView) childView).getDrawable() != null && ((ImageView) childView).getDrawable() instanceof GifDrawable) {
                    GifDrawable gifDrawableOld = (GifDrawable) ((ImageView) childView).getDrawable();
                    if (gifDrawableOld.isRunning()) {
                        gifDrawableOld.stop();
                    }
                    gifDrawableOld.recycle();
                }

                // The new animation starts from its first frame, and the listener attached after
                // start stops it after a set number of loops.
                GifDrawable gifDrawable = new GifDrawable(gifPath);
                ((ImageView) childView).setImageDrawable(gifDrawable);
                gifDrawable.reset();
                gifDrawable.start();
                gifDrawable.addAnimationListener(new AnimateGifListener(gifDrawable));
             
                
            } catch (OutOfMemoryError e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    // stops the gif after its second loop
    static class AnimateGifListener implements AnimationListener {
        /**
         * Counts completed loops: the first completion makes it 1 and the second makes it 2, which
         * stops the drawable.
         */
        private int mGifLoopCount = 0;
        /**
         * Holds the drawable weakly so this listener does not keep it reachable. If the drawable
         * has been collected, there is nothing to stop.
         */
        private WeakReference mGifDrawableRef = null; 
        
        public AnimateGifListener(GifDrawable drawable) {
            mGifDrawableRef = new WeakReference(drawable);
        }
        
        @Override
        public void onAnimationCompleted(int loopNumber) {
            Log.d(TAG,"Gif Loop count:"+mGifLoopCount);
            mGifLoopCount++;
            if (mGifLoopCount >= 2) {
                if (mGifDrawableRef == null) {
                    return;
                }
                GifDrawable gifDrawable = (GifDrawable) mGifDrawableRef.get();
                if (gifDrawable == null) {
                    
                } else {
                    gifDrawable.stop();
                }
            }
            
        }
    }   

    /**
     * Callbacks for taps on the row and its controls; each receives the bound Message.
     */
    public interface OnItemRightClickListener {
        void onItemChatClicked(Message message);
        void onAttachCancelClicked(Message message);
        void onAttachPicClicked(Message message);
        void onAttachFileClicked(Message message);
        void onProfilePicClicked(Message message);
        void onRetryUploadClicked(Message message);
        void onFizzlinkClicked(Message message);

    }

    /**
     * Receives the exact view that was long-pressed: the row, the picture, the file panel or the
     * link card.
     */
    public interface OnItemRightLongClickListener {
        void onItemLongClicked(View view);
    }
}
