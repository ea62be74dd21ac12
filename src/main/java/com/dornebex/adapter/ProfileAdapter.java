/*
 * Feeds a RecyclerView with rows for a user's status, a fixed comment-label row and one row per
 * comment, picking a row type from each Profile item's list item type and, for comments, from the
 * message type, delivery status, sender and link preview. getItemViewType returns one of the VT_
 * constants, onCreateViewHolder inflates the matching layout into a ButterKnife holder, and
 * onBindViewHolder fills it through shared helpers such as setBasicView, setHighLight and
 * setProgressMapping. Upload and download progress lives in two maps keyed by comment id; callers
 * swap or update them through setProgress and setUpdateProgress, and handleClick seeds them before
 * it starts a download. Taps on attachments go through handleClick and handleFileComment to
 * ProfileActivity or an image viewer. Because the adapter is also the audio callback for voice
 * rows, it tracks the last player so that starting a new clip stops the one still playing.
 */
package com.dornebex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileActivity.GlobalAudioPlayerEvent;
import com.dornebex.activity.ProfilesImageViewerActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.StickerResourceLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UrlImageLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.R;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Comment;
import com.bradera.model.LinkPreview;
import com.bradera.model.Profile;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the profile list. It also implements GlobalAudioPlayerEvent so that every voice row
 * reports to this one object when playback starts, which lets onPlayAudio keep a single clip
 * playing at a time.
 */
public class ProfileAdapter extends RecyclerView.Adapter implements ProfileActivity.GlobalAudioPlayerEvent {
    static final String TAG = ProfileAdapter.class.getSimpleName();

    /**
     * Backing list owned by the caller. The adapter only reads it with get and size and never adds
     * or removes items, so any change to the list needs a notify call from outside before it
     * shows.
     */
    List<Profile> mItems;
    private ChatsBottomBarView mChatBar;
    /**
     * Must be a ProfileActivity in practice: goToComment, handleClick, handleFileComment and
     * several bind paths cast it to call activity methods or start activities for a result, and
     * any other Context makes those casts throw.
     */
    Context mContext;
    /**
     * May be null. setFizzlinkThumbnailView falls back to a plain icon and the broadcast image
     * rows skip the load in that case, while link previews receive the value as is.
     */
    private ThumbnailLoader mThumbnailLoader = null;
    /**
     * When null, setBasicView and the contact rows skip photo loading, so the avatar keeps
     * whatever image the recycled view last showed.
     */
    private UserPhotoLoader mUserPhotoLoader = null;
    private StickerResourceLoader mStickerResourceLoader = null;
    LongMessageWorker mLongMessageWorker;
    /**
     * The player that most recently reported a start through onPlayAudio, or null before any voice
     * clip has played; onPlayAudio uses it to stop the previous clip.
     */
    private AlbusAudioPlayer recentAudioPlayer = null;

    /**
     * Progress per comment, keyed by the comment id as a decimal string and holding an Integer.
     * setProgressMapping reads it on every bind: 1 means started with no figure yet, 2 to 100 a
     * percentage, and above 100 means finished, which clears the entry.
     */
    private Map mProgressMap = new HashMap<>();
    /**
     * State per comment under the same string keys as mProgressMap. setProgressMapping marks the
     * upload as failed for any state other than 1, and state 3 clears both entries. setProgress
     * can replace both maps with ones owned by the caller.
     */
    private Map mProgressStateMap = new HashMap<>();

    /**
     * Row type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each must be distinct. None is 0, the value
     * RecyclerView.Adapter.getItemViewType returns by default, so an unrecognised list item type
     * reaches the default branch of both switches and is drawn as a plain comment.
     */
    private static final int VT_PERSONAL_STATUS = 1;
    private static final int VT_NO_COMMENT = 2;
    private static final int VT_COMMENT = 5;
    private static final int VT_PROMOTE_CONTACT = 6;
    private static final int VT_BCAST_VOICE_STATUS = 7;
    private static final int VT_BCAST_IMAGE_STATUS = 8;
    private static final int VT_LONG_STATUS_COMMENT = 9;
    private static final int VT_SHARE_SLINK_AT_COMMENT = 10;
    private static final int VT_STIKER_MESSAGE_STATUS = 11;
    private static final int VT_QUOTE = 12;
    private static final int VT_VOICE_FILE = 13;
    private static final int VT_IMAGE_FILE = 14;
    private static final int VT_DUMMY = 15;
    private static final int VT_PERSONAL_STATUS_WITH_LINK = 16;
    private static final int VT_COMMENT_WITH_LINK = 17;
    private static final int VT_LONG_STATUS_COMMENT_WITH_LINK = 18;


    /**
     * Pixel sizes for picture thumbnails, read from dimension resources in the constructor. They
     * are static, so each new adapter overwrites them for all instances; setViewAttachPhoto picks
     * width and height from them by image orientation.
     */
    private static int BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_HEIGHT_PORTRAIT, BUBBLE_IMAGE_HEIGHT_LANDSCAPE;

    /**
     * Holder for VT_DUMMY rows built on row_dummy_view. It inherits the comment bindings, and
     * onBindViewHolder fills nothing for this type, so the inflated layout is shown as is.
     */
    public class ViewHolderBasic extends ViewHolderComment {

        public ViewHolderBasic(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holder for the plain personal status row (row_status). onBindViewHolder fills the name,
     * nickname, date, status text, comment and like counts and like icon, and sets tags on the
     * like button, like count and comment area for click listeners.
     */
    public class ViewHolderStatus extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_nic_name)
        TextView mTvNicName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_status)
        TextView mTvStatus;
        @BindView(R.id.link_preview_layout)
        LinkPreviewLayout mLinkPreview;
        @BindView(R.id.tv_sum_comment)
        TextView mTvSumComment;
        @BindView(R.id.ib_like)
        ImageButton mIbLike;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderStatus(View itemView) {
            super(itemView);
            // Binding has to happen in the constructor: every annotated field stays null until
            // ButterKnife fills it from itemView, and onBindViewHolder reads these fields
            // directly.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each holder exposes its comment area this way. The tag set on it differs by row: status
         * rows and the comment-label row carry a Profile item, while comment rows carry the
         * Integer row position, so a shared listener must check the tag's type.
         */
        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Same fields as ViewHolderStatus on the row_status_with_link layout; for this type
     * onBindViewHolder also fills mLinkPreview from the item's LinkPreview.
     */
    public class ViewHolderStatusWithLink extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_nic_name)
        TextView mTvNicName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_status)
        TextView mTvStatus;
        @BindView(R.id.link_preview_layout)
        LinkPreviewLayout mLinkPreview;
        @BindView(R.id.tv_sum_comment)
        TextView mTvSumComment;
        @BindView(R.id.ib_like)
        ImageButton mIbLike;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderStatusWithLink(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a broadcast voice status row (row_voice_status) with a play button, seek bar and
     * duration text. onCreateViewHolder wires its audio client once, when the holder is created,
     * not on each bind.
     */
    public class ViewHolderVoice extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        public TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.rl_voice_container)
        RelativeLayout mRlVoiceContainer;
        @BindView(R.id.ib_play_control)
        ImageButton mIbPlayControl;
        @BindView(R.id.sb_slider)
        SeekBar mSeekBar;
        @BindView(R.id.tv_duration)
        TextView mTvDuration;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderVoice(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Builds a SimpleAudioPlayerClient over the duration text, seek bar and play button and
         * hands it the adapter as GlobalAudioPlayerEvent, so that playback started from this row
         * reaches onPlayAudio.
         */
        void setGlobalEvent(GlobalAudioPlayerEvent globalEvent) {
            new SimpleAudioPlayerClient(mTvDuration, mSeekBar, mIbPlayControl).setGlobalEvent(globalEvent);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a broadcast picture status row (row_picture_status): a thumbnail sized by
     * setViewAttachPhoto plus an optional caption in mTvComment.
     */
    public class ViewHolderPicture extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        public TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.iv_thumb_pic)
        ImageView mIvThumbPic;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderPicture(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a plain text comment (row_comment). It is also the holder used for unknown row
     * types through the default branches, and ViewHolderBasic extends it.
     */
    public class ViewHolderComment extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderComment(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a text comment whose LinkPreview has a non-empty link URI id
     * (row_comment_with_link); mLinkPreview shows that preview under the text.
     */
    public class ViewHolderCommentWithLink extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.link_preview_layout)
        LinkPreviewLayout mLinkPreview;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderCommentWithLink(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for an image attachment that is neither the user's own nor received yet
     * (VT_IMAGE_FILE). Besides the common fields it has a download button, a cancel area, a
     * progress bar and a percentage label, and bind shows one of them according to the comment's
     * upload progress.
     */
    public class ViewHolderImageAttachmentWithThumbnail extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.rl_cancel)
        RelativeLayout rlCancel;
        @BindView(R.id.ll_download)
        LinearLayout llDownload;
        @BindView(R.id.pb_download)
        ProgressBar pbDownload;
        @BindView(R.id.tv_progress)
        TextView tvProgress;
        @BindView(R.id.rl_comment_container)
        RelativeLayout rlCommentContainer;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderImageAttachmentWithThumbnail(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a voice attachment in the same not-yet-received state (VT_VOICE_FILE).
     * mTvFileName doubles as the status line, showing either the attachment label or an uploading
     * percentage.
     */
    public class ViewHolderFile extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        public TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.iv_thumb_file)
        ImageView mIvThumbFile;
        @BindView(R.id.tv_file_name)
        TextView mTvFileName;
        @BindView(R.id.pb_attach)
        ProgressBar mProgressBar;
        @BindView(R.id.iv_download)
        ImageView mIvDownload;
        @BindView(R.id.ll_attach_container)
        LinearLayout mLlAttachContainer;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderFile(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a shared file link comment (row_fizzlink): title, size line, optional message
     * text and an icon or thumbnail for the linked file.
     */
    public class ViewHolderFizzlink extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_fizz_title)
        TextView mTvFizzTitle;
        @BindView(R.id.tv_fizz_desc)
        TextView mTvFizzDesc;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.iv_fizz_icon)
        ImageView mIvFizzIcon;
        @BindView(R.id.ll_fizz_container)
        LinearLayout mLlFizzContainer;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderFizzlink(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a long status comment (row_long_comment). Bind caps the text at eight lines and
     * tags mTvReadMore with the row position so its listener can find the full comment.
     */
    public class ViewHolderLongComment extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.tv_read_more)
        TextView mTvReadMore;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderLongComment(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Long comment holder with an added link preview, used when the long comment's LinkPreview has
     * a non-empty link URI id.
     */
    public class ViewHolderLongCommentWithLink extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.tv_read_more)
        TextView mTvReadMore;
        @BindView(R.id.link_preview_layout)
        LinkPreviewLayout mLinkPreview;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderLongCommentWithLink(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a sticker comment: the sticker image and the message text decoded from the
     * comment's JSON.
     */
    public class ViewHolderSticker extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.iv_sticker)
        ImageView mIvSticker;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderSticker(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a quoted reply: the quoted sender and text, an icon for the quoted kind, and the
     * reply text in mTvComment.
     */
    public class ViewHolderQuote extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_quote_name)
        TextView mTvQuoteName;
        @BindView(R.id.tv_quote_text)
        TextView mTvQuoteText;
        /**
         * Not annotated; the constructor looks it up itself after ButterKnife has bound the other
         * fields.
         */
        TextView mTvComment;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.iv_quoted)
        ImageView mIvQuoted;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderQuote(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // findViewById yields null when the layout has no view with this id, and bind then
            // fails when it sets the reply text.
            mTvComment = ((TextView) itemView.findViewById(R.id.tv_comment));
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for a promoted contact comment: the contact's picture, name and a sent or received
     * message chosen in bind.
     */
    public class ViewHolderContact extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_highlight)
        RelativeLayout mRlHighlight;
        @BindView(R.id.civ_pict)
        CircleImageView mCivPict;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.ll_like_container)
        LinearLayout mLikeContainer;
        @BindView(R.id.tv_sum_like)
        TextView mTvSumLike;
        @BindView(R.id.iv_contact_pict)
        CircleImageView mContactPict;
        @BindView(R.id.ll_contact_container)
        LinearLayout mLlContactContainer;
        @BindView(R.id.tv_contact_name)
        TextView mTvContactName;
        @BindView(R.id.tv_contact_msg)
        TextView mTvContactMsg;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderContact(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * Holder for the comment-label row (row_view_cmnt); bind sets its fixed text and tags the
     * comment area with the first list item.
     */
    public class ViewHolderViewCmnt extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_view_comment)
        TextView mTvViewComment;
        @BindView(R.id.ll_comment_view)
        View mLLCommentView;

        public ViewHolderViewCmnt(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        View getCommentView() {
            return mLLCommentView;
        }
    }

    /**
     * It the public constructor which allows the set the required data to the adapter.
     */
    public ProfileAdapter(Context context,
                          List items,
                          ThumbnailLoader thumbnailLoader,
                          UserPhotoLoader userPhotoLoader,
                          LongMessageWorker longMessageWorker,
                          StickerResourceLoader stickerResourceLoader) {


        // Keeps references to the given list and loaders and does no copying, so the caller and
        // the adapter share the same list object. The loaders may be passed as null; see the field
        // notes for what each null skips.
        mItems = items;
        mContext = context;
        mUserPhotoLoader = userPhotoLoader;
        mThumbnailLoader = thumbnailLoader;
        mStickerResourceLoader = stickerResourceLoader;
        mLongMessageWorker = longMessageWorker;

        // getDimension returns pixels as a float for the current screen density and the int cast
        // drops the fraction, so for example 180.75 px becomes 180.
        BUBBLE_IMAGE_WIDTH_NORMAL = (int) mContext.getResources().getDimension(R.dimen.angle_image_width);
        BUBBLE_IMAGE_HEIGHT_PORTRAIT = (int) mContext.getResources().getDimension(R.dimen.angle_image_height_portrait);
        BUBBLE_IMAGE_HEIGHT_LANDSCAPE = (int) mContext.getResources().getDimension(R.dimen.angle_image_height_landscape);
    }

    /**
     * Picks the placeholder icon for attachment rows: image and voice file types get their own
     * drawables, and every other type gets 0, which shows no image.
     */
    private int getAttachFileIcon(int viewHolderItemType) {
        switch (viewHolderItemType) {
            case VT_IMAGE_FILE:
                return R.drawable.fizzlink_ic_image_chat;
            case VT_VOICE_FILE:
                return R.drawable.fizzlink_ic_voice_chat;
        }
        return 0;
    }

    /**
     * Label shown for an attachment that has not started downloading; returns null for any type
     * other than the two file types.
     */
    private String getAttachFileMsg(int viewHolderItemType) {
        switch (viewHolderItemType) {
            case VT_IMAGE_FILE:
                return mContext.getString(R.string.chat_msg_log_file_image);
            case VT_VOICE_FILE:
                return mContext.getString(R.string.chat_msg_log_file_voice);
        }
        return null;
    }

    /**
     * Opens CommentActivity for the user's own status. Name, status text and date come from the
     * profile's user, the id from the logged-in user's PIN, and the status sequence and like count
     * from preferences, defaulting to 0 when the keys are missing.
     */
    private void goToComment(Profile profile, boolean processContacts, boolean isFbtn) {
        Log.d(TAG, "on go to comment");
        CatfishPreferences preferences = CatfishService.getCatfishPreferences();
        Intent intent = new Intent(mContext, CommentActivity.class);
        // The page extra is added only when processContacts is true, so CommentActivity receives
        // no page value otherwise.
        if (processContacts) {intent.putExtra("page", AlbusModelObject.PAGE_COMMENT);}

        intent.putExtra("name", profile.getUser().getName());
        intent.putExtra("status", profile.getUser().getStatus());
        intent.putExtra("date", profile.getUser().getStatusdate());
        intent.putExtra("id", CatfishService.getUserPIN());

        intent.putExtra("status_seq", preferences.getLong("userstatus_seq", 0));
        intent.putExtra("status_like", preferences.getInt("likestatus", 0));
        intent.putExtra("me_like_status", profile.getUser().isMeLikeThisStatus());

        // The result comes back to ProfileActivity under request code 109, which is why the
        // context is cast rather than using startActivity.
        intent.putExtra("if_fbtn", isFbtn);
        ((ProfileActivity) mContext).startActivityForResult(intent, 109);
    }

    /**
     * Handles a tap on a comment's attachment. Broadcast comments already sent or received open
     * their local file through the activity; every other delivery status starts a download and
     * first marks the comment as in progress so the row redraws with a spinner.
     */
    final void handleClick(Comment currentComment) {
        int deliveryStatus = currentComment.getDeliveryStatus();
        // Both delivery status and message type are stored as enum ordinals and looked up with
        // values()[n]; a value outside the enum's range throws ArrayIndexOutOfBoundsException
        // here.
        switch (MessageDeliveryStatus.values()[deliveryStatus]) {
            case BCASTSENT:
            case BCASTRECEIVED:
                switch (MessageType.values()[currentComment.getMessageType()]) {
                    case BCASTIMAGESTATUS: {
                        ((ProfileActivity) mContext).
                                handleFileComment(currentComment, currentComment.getImageFilePath());
                        break;
                    }
                    case BCASTVIDEOSTATUS: {
                        ((ProfileActivity) mContext).
                                handleFileComment(currentComment, currentComment.getDataFilePath());
                        break;
                    }
                    // Voice statuses play inside their own row through the audio client, so a tap
                    // here does nothing for them.
                    case BCASTVOICESTATUS: {
                        break;
                    }
                }
                break;
            default: {
                // Progress 1 with state 1 is the started-with-no-percent marker: on the next bind
                // setProgressMapping sets progress 1 and clears the failed flag, and the
                // attachment rows show an indeterminate bar. For example, comment id 42 is stored
                // under key "42".
                if (mProgressMap != null && mProgressStateMap != null) {
                    mProgressMap.put("" + currentComment.getId(), 1);
                    mProgressStateMap.put("" + currentComment.getId(), 1);
                    // Redraws every row so the spinner appears before the download starts; the
                    // maps have to be updated first or the redraw shows the old state.
                    notifyDataSetChanged();
                }
                ((ProfileActivity) mContext).downloadCommentAttachedFile(currentComment);
                break;
            }
        }
    }

    /**
     * Fills the parts shared by every comment row: sender name with smileys, relative time, like
     * count and avatar. It tags the avatar with the row position so its click listener can find
     * the item.
     */
    private void setBasicView(Comment currentComment,
                              ImageView civPict,
                              TextView tvName,
                              TextView tvDate,
                              LinearLayout llLikeContainer,
                              TextView tvSumLike,
                              int position) {

        tvName.setText(SmiledText.getSmiledText(mContext, currentComment.getSender().getName(), tvName, 0));
        // The comment's sequence number is what the relative time is computed from; it is not read
        // from a separate date field.
        tvDate.setText(AlbusUtils.getLastTimeActivities(currentComment.getSequence(), mContext));
        if (currentComment.getCountCommentLike() > 0) {
            llLikeContainer.setVisibility(View.VISIBLE);
            // Empty string concatenation turns the count into text; passing the int straight to
            // setText would be read as a string resource id.
            tvSumLike.setText("" + currentComment.getCountCommentLike());
        } else {
            llLikeContainer.setVisibility(View.GONE);
        }
        if (mUserPhotoLoader != null) {
            User sender = currentComment.getSender();
            Log.d(TAG, "sender:" + sender);
            // The logged-in user's own avatar and friends' avatars come from different loader
            // calls, chosen by comparing the sender id with the user's PIN.
            if (sender.getId().equals(CatfishService.getUserPIN())) {
                Log.d(TAG, "my senderid:" + sender.getId());
                mUserPhotoLoader.loadUserPhoto(sender.getId(), civPict);
            } else {
                Log.d(TAG, "senderid:" + sender.getId());
                mUserPhotoLoader.loadFriendPhoto(sender.getId(), civPict);
            }
        }
        civPict.setTag(position);
    }

    /**
     * Shows the comment count with a singular tag for exactly one comment and a plural tag above
     * one, for example "3 " plus the plural tag; zero or negative counts hide the view.
     */
    private void setCommentCountInStatus(TextView tvSumComment, Profile profile) {
        String sumComment = profile.getCommentCount() + " ";
        if (profile.getCommentCount() == 1) {
            tvSumComment.setVisibility(View.VISIBLE);
            tvSumComment.setText(sumComment + mContext.getString(R.string.activity_profile_status_comment_tag));
        } else if (profile.getCommentCount() > 1) {
            tvSumComment.setVisibility(View.VISIBLE);
            tvSumComment.setText(sumComment + mContext.getString(R.string.activity_profile_status_comments_tag));
        } else {
            tvSumComment.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the stored status date text into epoch milliseconds and shows it as relative time.
     * When the text does not match the pattern, the ParseException is swallowed and the view keeps
     * whatever text it already had.
     */
    private void setDateInStatus(TextView tvDate, User user) {
        String text = user.getStatusdate();Long millisecond = null;
        // The pattern is hour and minute, a comma, then day, abbreviated month name and year;
        // month names are parsed in the default locale, so a stored string must use the same
        // language as the device.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm, dd MMM yyyy");

        try {
            Date date = formatter.parse(text);
            millisecond = date.getTime();
            tvDate.setText(AlbusUtils.getLastTimeActivities(millisecond, mContext));
            System.out.println("Date in milli :: " + millisecond);
        } catch (ParseException e) {
        }
    }

    /**
     * Shows the generic type icon for the file path, centred without scaling up, as opposed to the
     * cropped thumbnail that setFizzlinkThumbnailView loads.
     */
    private void setFizzlinkIconView(String filePath, ImageView ivFizzIcon) {
        ivFizzIcon.setImageResource(AlbusUtils.getIconFileThumb(filePath));
        ivFizzIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Loads a real thumbnail when a loader exists, otherwise falls back to the icon for
     * fileMessage, which callers pass as the linked file's path. An empty filePath with a loader
     * present leaves the image view unchanged.
     */
    private void setFizzlinkThumbnailView(String filePath, ImageView ivFizzIcon, String fileMessage) {
        if (mThumbnailLoader == null) {
            setFizzlinkIconView(fileMessage, ivFizzIcon);

        } else {
            if (!filePath.isEmpty()) {
                String imageURI = (!filePath.contains("file://")) ? "file://" + filePath : filePath;
                imageURI = imageURI.replaceAll(" ", "%20");
                ivFizzIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mThumbnailLoader.loadImage(imageURI, ivFizzIcon);
            }
        }
    }

    /**
     * Resource 0 removes the background, which matters because rows are recycled: without the
     * reset a highlighted row's colour would carry over to the next comment bound into that view.
     */
    private void setHighLight(Comment currentComment, RelativeLayout rlHighlight) {
        rlHighlight.setBackgroundResource(
                (currentComment.isHighlighted()) ? R.color.comment_bg : 0);
    }

    /**
     * Only the value 1 counts as liked; 0 or any other value shows the empty like icon.
     */
    private void setIsMeLikeInStatus(ImageButton ibLike, User user) {
        ibLike.setImageResource(
                (user.isMeLikeThisStatus() == 1) ? R.drawable.ic_like_on : R.drawable.ic_like_off);
    }

    /**
     * The like count is passed in by the caller, which reads it from preferences rather than from
     * the profile. One like gets the singular tag, more than one the plural tag, and zero or less
     * hides the view.
     */
    private void setLikeCountInStatus(TextView tvSumLike, int statusLikeNumber) {
        String sumLike = statusLikeNumber + " ";
        if (statusLikeNumber > 0) {
            tvSumLike.setVisibility(View.VISIBLE);
            if (statusLikeNumber == 1) {
                tvSumLike.setText(sumLike + " " + mContext.getString(R.string.activity_profile_status_like_tag));
            } else {
                tvSumLike.setText(sumLike + " " + mContext.getString(R.string.activity_profile_status_likes_tag));
            }
        } else {
            tvSumLike.setVisibility(View.GONE);
        }
    }

    private void setNameInStatus(TextView tvName, User user) {
        tvName.setText(SmiledText.getSmiledText(mContext, user.getName(), tvName));
    }

    /**
     * Prefixes the nickname with "@"; an empty nickname hides the view so no bare "@" appears.
     */
    private void setNicNameInStatus(TextView tvNicName, User user) {
        if (!user.getNicName().isEmpty()) {
            tvNicName.setVisibility(View.VISIBLE);
            tvNicName.setText("@" + user.getNicName());
        } else {
            tvNicName.setVisibility(View.GONE);
        }
    }

    /**
     * Copies tracked progress from the shared maps onto the comment before its row is drawn. For
     * key "42", state 1 clears the failed flag and any other state sets it; progress 55 is copied
     * as is; progress 101 or state 3 deletes both entries and resets the comment's progress to 0,
     * so the row returns to its idle look.
     */
    private void setProgressMapping(Comment currentComment) {
        int progressState = 0;
        if (mProgressStateMap.containsKey("" + currentComment.getId())) {
            progressState = (Integer) mProgressStateMap.get("" + currentComment.getId());
            currentComment.setIsUploadFailed((progressState != 1));
        }

        if (mProgressMap.containsKey("" + currentComment.getId())) {
            Integer progress = (Integer) mProgressMap.get("" + currentComment.getId());
            // The state is read first because state 3 ends tracking even while the stored progress
            // is still within range.
            if (progress > 100 || progressState == 3) {
                mProgressMap.remove("" + currentComment.getId());
                mProgressStateMap.remove("" + currentComment.getId());
                currentComment.setProgressUploaded(0);
            } else {
                // A stored progress of 0 or less is left off the comment, so the comment keeps the
                // progress value it already had.
                if (progress > 0) {
                    currentComment.setProgressUploaded(progress);
                }
            }
            Log.d(TAG, "progresss : " + currentComment.getId() + ", progresss : " + progress);
        }
    }

    /**
     * Smileys are applied before links are added, so the links are laid over the smiley-rendered
     * text.
     */
    private void setStatusInStatus(TextView tvStatus, User user) {
        tvStatus.setText(SmiledText.getSmiledText(mContext, user.getStatus(), tvStatus));
        CFLinkify.addLinks(tvStatus, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
    }

    /**
     * Sets the tags click listeners read back: the like button gets the User, the comment area the
     * Profile at this position, and the like count the Integer position.
     */
    private void setTagInStatus(int position, ImageButton ibLike, TextView tvSumLike, View llCommentView, Profile profile) {
        ibLike.setTag(profile.getUser());
        llCommentView.setTag(mItems.get(position));
        tvSumLike.setTag(position);
    }

    /**
     * Checks that path resolves to a location under baseDir. Canonical paths resolve ".." segments
     * and symbolic links first, so "stickers/../x.png" is judged by where it really points. Any
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator stops sibling names matching: base "/data/stk" must not accept
            // "/data/stk2/a.png", and the base directory itself is not accepted either.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sizes the thumbnail view by the image's orientation before the loader fills it, so the row
     * does not jump when the picture arrives. A 1200x800 image gets normal width and landscape
     * height, 800x1200 gets portrait height, and a square gets normal width on both sides.
     */
    private void setViewAttachPhoto(String path, ImageView ivThumbPic) {
        int intrinsicheight, intrinsicwidth;
        String file = path;
        // BitmapFactory needs a plain filesystem path, so the file scheme prefix is removed first.
        if (path.contains("file://")) {
            file = path.replace("file://", "");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header for width and height without allocating pixels. If the file cannot
        // be decoded both outputs are -1, which compare equal and give the square size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        intrinsicwidth = bounds.outWidth;
        intrinsicheight = bounds.outHeight;
        LinearLayout.LayoutParams layoutParams = null;

        if (intrinsicwidth > intrinsicheight) {
            layoutParams = new LinearLayout.LayoutParams(
                    BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_HEIGHT_LANDSCAPE);
        } else if (intrinsicwidth < intrinsicheight) {
            layoutParams = new LinearLayout.LayoutParams(
                    BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_HEIGHT_PORTRAIT);
        } else if (intrinsicwidth == intrinsicheight) {
            layoutParams = new LinearLayout.LayoutParams(
                    BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_WIDTH_NORMAL);
        }
        if (layoutParams != null) {ivThumbPic.setLayoutParams(layoutParams);}

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Maps each list item to a row type. List item types 10, 2, 14 and 13 map straight to a type;
     * type 9 carries a comment and is split further by its message type. Every path inside the
     * comment branch returns, so it never falls through to the next case.
     */
    @Override
    public int getItemViewType(int position) {
        switch (mItems.get(position).getListItemType()) {
            case 10:
                return VT_NO_COMMENT;
            case 2:
                return VT_PERSONAL_STATUS;
            case 14:
                return VT_PERSONAL_STATUS_WITH_LINK;
            case 9:
                Comment currentComment = mItems.get(position).getComment();
                // The comment's message type is an enum ordinal; an out-of-range value throws
                // here.
                switch (MessageType.values()[currentComment.getMessageType()]) {
                    case PROMOTECONTACT:
                        return VT_PROMOTE_CONTACT;
                    case BCASTVOICESTATUS:
                        // A voice broadcast plays inline only when it is the user's own or has
                        // been received; otherwise it is shown as a downloadable voice file.
                        // onBindViewHolder and handleClick depend on this split.
                        if(currentComment.getSender().getId().equals(CatfishService.getUserPIN())
                                || currentComment.getDeliveryStatus() == MessageDeliveryStatus.BCASTRECEIVED.ordinal()
                        )
                        {return VT_BCAST_VOICE_STATUS;}
                        else {return VT_VOICE_FILE;}
                    case BCASTIMAGESTATUS:
                        if (currentComment.getSender().getId().equals(CatfishService.getUserPIN())
                                || currentComment.getDeliveryStatus() == MessageDeliveryStatus.BCASTRECEIVED.ordinal())
                        {return VT_BCAST_IMAGE_STATUS;}
                        else {return VT_IMAGE_FILE;}
                    // A long comment gets the link variant only when a LinkPreview exists and its
                    // link URI id is non-empty; a preview with an empty id uses the plain long
                    // row.
                    case LONGSTATUSCOMMENT: {
                        LinkPreview commentLinkPreview = currentComment.getLinkPreview();
                        return commentLinkPreview != null && !commentLinkPreview.getLinkURIID().isEmpty() ?
                                VT_LONG_STATUS_COMMENT_WITH_LINK :
                                VT_LONG_STATUS_COMMENT;
                    }
                    case SHARE_SLINK_AT_COMMENT:
                        return VT_SHARE_SLINK_AT_COMMENT;
                    case STIKER_MESSAGE_STATUS:
                        return VT_STIKER_MESSAGE_STATUS;
                    // Any other message type is checked for quote formatting first and only then
                    // for a link preview, so a quote that also has a preview is drawn as a quote.
                    default:
                        if (QuoteUtils.isQuoteMessage(currentComment.getStatusComment())) {
                            return VT_QUOTE;
                        } else {
                            LinkPreview commentLinkPreview = currentComment.getLinkPreview();
                            return commentLinkPreview != null && !commentLinkPreview.getLinkURIID().isEmpty() ?
                                    VT_COMMENT_WITH_LINK :
                                    VT_COMMENT;
                        }
                }
            case 13:
                return VT_DUMMY;
        }
        // Reached for list item types not listed above; the default 0 leads to the plain comment
        // row in both create and bind.
        return super.getItemViewType(position);
    }

    /**
     * Opens a local attachment. Images go to the in-app viewer with the sender, link and room
     * label as extras; any other type goes to an external viewer through an ACTION_VIEW intent
     * with a content URI, returning to ProfileActivity under request code 105.
     */
    public void handleFileComment(Comment currentComment, String file_send_name) {
        File targetFile = new File(file_send_name);
        Uri selectedUri = Uri.fromFile(targetFile);
        if (selectedUri == null) {
            return;
        }
        String mimetype = AlbusUtils.getmimetype(selectedUri);
        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
        try {
            // Other apps cannot read a raw file path, so the file is exposed through the
            // FileProvider whose authority is the package name plus ".provider". If the file is
            // outside that provider's configured paths this call throws and the catch below ends
            // the method.
            Uri apkURI = FileProvider.getUriForFile(
                    mContext,
                    mContext.getApplicationContext()
                            .getPackageName() + ".provider", new File(targetFile.getPath()));
            openFileIntent.setDataAndType(apkURI, mimetype);
            // A null mime type throws here as well and is caught below, so nothing opens.
            if (mimetype.startsWith("image/")) {
                Intent imageViewIntent = new Intent(mContext, ProfilesImageViewerActivity.class);
                imageViewIntent.putExtra("identity", 33);
                imageViewIntent.putExtra("image", file_send_name);
                imageViewIntent.putExtra("sender", currentComment.getSender().getName());
                imageViewIntent.putExtra("slink", currentComment.getSlink());
                imageViewIntent.putExtra("details", true);
                imageViewIntent.putExtra("room", mContext.getResources().getString(R.string.fizzlink_conversation));
                imageViewIntent.putExtra("id", currentComment.getSender().getId());
                mContext.startActivity(imageViewIntent);
            } else {
                // The read grant lets the receiving app open the content URI for as long as it
                // handles this intent.
                openFileIntent.putExtra("sender", currentComment.getSender().getName());
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((ProfileActivity) mContext).startActivityForResult(openFileIntent, 105);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills a holder according to the type it was created with. Most comment types follow the same
     * order: setBasicView, then setProgressMapping, then the type's own content, then tags and
     * setHighLight. Every branch has to set every view it uses, because recycled holders keep the
     * values of the row they last showed.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Profile profile = mItems.get(position);
        // May be null; the status branches then show a like count of 0.
        CatfishPreferences preferences = CatfishService.getCatfishPreferences();
        String statuscomment;
        // Switching on the holder's own type keeps each cast in step with the holder
        // onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case VT_DUMMY:
                break;
            case VT_PERSONAL_STATUS_WITH_LINK: {
                ViewHolderStatusWithLink vhps = (ViewHolderStatusWithLink) holder;
                User user = profile.getUser();

                LinkPreview linkPreview = mItems.get(position).getLinkPreview();
                int statusLikeNumber = 0;
                // The like count of the status comes from the likestatus preference, not from the
                // profile item.
                if (preferences != null) {statusLikeNumber = preferences.getInt("likestatus", 0);}

                setNameInStatus(vhps.mTvName, user);
                setNicNameInStatus(vhps.mTvNicName, user);
                setDateInStatus(vhps.mTvDate, user);
                setStatusInStatus(vhps.mTvStatus, user);
                setCommentCountInStatus(vhps.mTvSumComment, profile);
                setLikeCountInStatus(vhps.mTvSumLike, statusLikeNumber);
                setIsMeLikeInStatus(vhps.mIbLike, user);

                // The loader must be set before setContent so the preview can load its thumbnail
                // right away.
                vhps.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
                vhps.mLinkPreview.setContent(linkPreview);

                setTagInStatus(position, vhps.mIbLike, vhps.mTvSumLike, vhps.getCommentView(), profile);
                break;
            }
            case VT_PERSONAL_STATUS: {
                ViewHolderStatus vhps = (ViewHolderStatus) holder;
                User user = profile.getUser();

                int statusLikeNumber = 0;
                if (preferences != null) {statusLikeNumber = preferences.getInt("likestatus", 0);}

                setNameInStatus(vhps.mTvName, user);
                setNicNameInStatus(vhps.mTvNicName, user);
                setDateInStatus(vhps.mTvDate, user);
                setStatusInStatus(vhps.mTvStatus, user);
                setCommentCountInStatus(vhps.mTvSumComment, profile);
                setLikeCountInStatus(vhps.mTvSumLike, statusLikeNumber);
                setIsMeLikeInStatus(vhps.mIbLike, user);

                setTagInStatus(position, vhps.mIbLike, vhps.mTvSumLike, vhps.getCommentView(), profile);
                break;
            }
            // Shared with the default branch, so unknown row types are drawn with
            // ViewHolderComment; a holder of any other class reaching here would fail the cast.
            case VT_COMMENT:
            default: {
                ViewHolderComment vhc = (ViewHolderComment) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhc.mCivPict,
                        vhc.mTvName,
                        vhc.mTvDate,
                        vhc.mLikeContainer,
                        vhc.mTvSumLike,
                        position);
                setProgressMapping(currentComment);
                vhc.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        currentComment.getStatusComment(),
                        vhc.mTvComment));

                CFLinkify.addLinks(vhc.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                // Comment rows tag the comment area with the Integer position, unlike the status
                // rows, which use the Profile item.
                vhc.getCommentView().setTag(position);
                setHighLight(currentComment, vhc.mRlHighlight);
                break;
            }
            case VT_COMMENT_WITH_LINK: {
                ViewHolderCommentWithLink vhcwl = (ViewHolderCommentWithLink) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhcwl.mCivPict,
                        vhcwl.mTvName,
                        vhcwl.mTvDate,
                        vhcwl.mLikeContainer,
                        vhcwl.mTvSumLike,
                        position);
                setProgressMapping(currentComment);

                vhcwl.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        currentComment.getStatusComment(),
                        vhcwl.mTvComment));

                CFLinkify.addLinks(vhcwl.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                vhcwl.getCommentView().setTag(position);
                setHighLight(currentComment, vhcwl.mRlHighlight);

                LinkPreview commentLinkPreview = currentComment.getLinkPreview();
                vhcwl.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
                vhcwl.mLinkPreview.setContent(commentLinkPreview);
                break;
            }
            // A promoted contact comment stores a JSON list of users in its status text, and only
            // the first user is shown.
            case VT_PROMOTE_CONTACT: {
                ViewHolderContact vhc = (ViewHolderContact) holder;

                Comment current_comment = profile.getComment();
                setBasicView(current_comment,
                        vhc.mCivPict,
                        vhc.mTvName,
                        vhc.mTvDate,
                        vhc.mLikeContainer,
                        vhc.mTvSumLike,
                        position);
                setProgressMapping(current_comment);
                if (current_comment.getCountCommentLike() > 0) {
                    vhc.mLikeContainer.setVisibility(View.VISIBLE);
                    vhc.mTvSumLike.setText(current_comment.getCountCommentLike() + "");
                } else {
                    vhc.mLikeContainer.setVisibility(View.GONE);
                }

                boolean isMine = current_comment.getSender().getId().equals(CatfishService.getUserPIN());

                String json = current_comment.getStatusComment();
                List<User> listUser = AlbusUtils.getListUsersFromJSON(json);

                String contactPin = "";
                String contactName = "";

                // A null list leaves both contact values empty; an empty list is only logged. In
                // either case the empty PIN makes the photo loaders look up an empty id.
                if (listUser != null) {
                    if (listUser.size() > 0) {
                        contactPin = listUser.get(0).getId();
                        contactName = listUser.get(0).getName();
                    } else {
                        Log.d(TAG, "Something wrong with contact JSON!");
                    }
                }

                // Three cases: the user promoted the contact (friend photo of the contact),
                // someone promoted the user themselves (own photo), or someone promoted a third
                // person, whose photo comes from stored promoted profile photos.
                if (isMine) {
                    vhc.mTvContactName.setText(contactName);
                    vhc.mTvContactMsg.setText(mContext.getResources().getString(R.string.promote_contact_sent_msg));
                    if (mUserPhotoLoader != null) {
                        mUserPhotoLoader.loadFriendPhoto(contactPin, vhc.mContactPict);
                    }
                } else {
                    if (contactPin.equals(CatfishService.getUserPIN())) {
                        vhc.mTvContactName.setText(contactName);
                        vhc.mTvContactMsg.setText(mContext.getResources().getString(R.string.promote_contact_received_msg_toMe));
                        if (mUserPhotoLoader != null) {
                            mUserPhotoLoader.loadUserPhoto(contactPin, vhc.mContactPict);
                        }
                    } else {
                        vhc.mTvContactName.setText(contactName);
                        vhc.mTvContactMsg.setText(mContext.getResources().getString(R.string.promote_contact_received_msg));

                        Bitmap bm = CatfishPhotoStorage.getPromotedProfilePhotoBitmapOnly(mContext, contactPin, 75);
                        // When no stored bitmap exists the picture view keeps whatever image the
                        // recycled holder showed before.
                        if (bm != null) {
                            vhc.mContactPict.setImageBitmap(bm);
                        }
                    }
                }

                vhc.getCommentView().setTag(position);
                // The container is tagged with the position so a tap can find the comment and its
                // contact JSON.
                vhc.mLlContactContainer.setTag(position);
                setHighLight(current_comment, vhc.mRlHighlight);
                break;
            }
            // Image attachment not yet available locally as a broadcast: shows a cached thumbnail
            // if one exists, plus download or progress controls.
            case VT_IMAGE_FILE: {
                ViewHolderImageAttachmentWithThumbnail vhwt = (ViewHolderImageAttachmentWithThumbnail) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhwt.mCivPict,
                        vhwt.mTvName,
                        vhwt.mTvDate,
                        vhwt.mLikeContainer,
                        vhwt.mTvSumLike,
                        position);
                setProgressMapping(currentComment);
                // The default thumbnail is set before the lookup so a recycled view never shows
                // the previous row's picture while the new one loads.
                vhwt.ivPic.setImageResource(R.drawable.fizzlink_default_thumbnail_incoming);
                if (currentComment.getCountCommentLike() > 0) {
                    vhwt.mLikeContainer.setVisibility(View.VISIBLE);
                    vhwt.mTvSumLike.setText(currentComment.getCountCommentLike() + "");
                } else {
                    vhwt.mLikeContainer.setVisibility(View.GONE);
                }

                String json = currentComment.getStatusComment();
                String slink = "";

                // The status text is JSON holding the link to the file; if it fails to parse or
                // lacks the key, slink stays empty and the thumbnail lookup uses an empty link.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    slink = jsonObject.getString("slink");
                } catch (JSONException ignored) {
                }

                File file = CatfishPhotoStorage.getThumbStream(mContext, slink);
                if (file != null && file.exists()) {
                    Log.d(TAG, "File exists " + slink);
                    ((ProfileActivity) mContext).getLocalImageLoader().loadImage(file.getAbsolutePath(),
                            vhwt.ivPic);

                } else {
                    Log.d(TAG, "File not exists " + slink);
                    // With no cached thumbnail the image attachment icon is shown instead.
                    vhwt.ivPic.setImageResource(getAttachFileIcon(vhwt.getItemViewType()));
                }

                // Progress 0 or less shows the download button; 1 shows an indeterminate bar (the
                // value handleClick seeds); 2 to 100 show a determinate bar with a cancel area and
                // a label such as "55%". Values above 100 match the empty branch and leave the
                // views as they were.
                int progressUploaded = currentComment.getProgressUploaded();
                if (progressUploaded <= 0) {
                    vhwt.pbDownload.setVisibility(View.GONE);
                    vhwt.llDownload.setVisibility(View.VISIBLE);
                    vhwt.rlCancel.setVisibility(View.GONE);
                } else if (progressUploaded == 1) {
                    vhwt.pbDownload.setVisibility(View.VISIBLE);
                    vhwt.pbDownload.setIndeterminate(true);
                    vhwt.llDownload.setVisibility(View.GONE);
                } else if (progressUploaded > 100 || progressUploaded <= 1) {
                } else {
                    vhwt.pbDownload.setVisibility(View.VISIBLE);
                    vhwt.pbDownload.setIndeterminate(false);
                    vhwt.llDownload.setVisibility(View.GONE);
                    vhwt.rlCancel.setVisibility(View.VISIBLE);
                    vhwt.tvProgress.setText(progressUploaded + "%");
                }

                // The download button and comment container carry the position so their listeners
                // can look up the comment again.
                vhwt.getCommentView().setTag(position);
                vhwt.llDownload.setTag(position);
                vhwt.rlCommentContainer.setTag(position);
                setHighLight(currentComment, vhwt.mRlHighlight);
                break;
            }
            // Voice attachment not yet playable inline; shows the voice icon and either the
            // download button or upload progress in the file name line.
            case VT_VOICE_FILE: {
                ViewHolderFile vhwf = (ViewHolderFile) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhwf.mCivPict,
                        vhwf.mTvName,
                        vhwf.mTvDate,
                        vhwf.mLikeContainer,
                        vhwf.mTvSumLike,
                        position);
                setProgressMapping(currentComment);

                if (currentComment.getCountCommentLike() > 0) {
                    vhwf.mLikeContainer.setVisibility(View.VISIBLE);
                    vhwf.mTvSumLike.setText(currentComment.getCountCommentLike() + "");
                } else {
                    vhwf.mLikeContainer.setVisibility(View.GONE);
                }

                vhwf.mIvThumbFile.setImageResource(getAttachFileIcon(vhwf.getItemViewType()));

                int progressUploaded = currentComment.getProgressUploaded();
                if (progressUploaded <= 0) {
                    vhwf.mProgressBar.setVisibility(View.GONE);
                    vhwf.mIvDownload.setVisibility(View.VISIBLE);
                    // Idle rows show the attachment label from getAttachFileMsg, here the voice
                    // file text.
                    vhwf.mTvFileName.setText(getAttachFileMsg(vhwf.getItemViewType()));
                } else if (progressUploaded == 1) {
                    vhwf.mProgressBar.setVisibility(View.VISIBLE);
                    vhwf.mProgressBar.setIndeterminate(true);
                    vhwf.mIvDownload.setVisibility(View.GONE);
                    // Progress 1 has no real figure yet, so the text reads the uploading string
                    // plus " 0%" while the bar spins.
                    vhwf.mTvFileName.setText(mContext.getString(R.string.string_uploading) + " 0%");
                } else if (progressUploaded > 100 || progressUploaded <= 1) {
                } else {
                    vhwf.mProgressBar.setVisibility(View.VISIBLE);
                    vhwf.mProgressBar.setProgress(progressUploaded);
                    vhwf.mProgressBar.setIndeterminate(false);
                    vhwf.mIvDownload.setVisibility(View.GONE);
                    // For progress 40 the bar is set to 40 and the text reads the uploading string
                    // followed by " 40%".
                    vhwf.mTvFileName.setText(mContext.getString(R.string.string_uploading) + " " + progressUploaded + "%");
                }

                vhwf.getCommentView().setTag(position);
                vhwf.mLlAttachContainer.setTag(position);
                vhwf.mIvDownload.setTag(position);
                setHighLight(currentComment, vhwf.mRlHighlight);
                break;
            }
            // Broadcast picture status. getItemViewType sends only the user's own or received
            // pictures here, and the two inner branches repeat that same test; in each the view is
            // sized first, then the thumbnail loads, then the caption is shown or hidden.
            case VT_BCAST_IMAGE_STATUS: {
                ViewHolderPicture vhbis = (ViewHolderPicture) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhbis.mCivPict,
                        vhbis.mTvName,
                        vhbis.mTvDate,
                        vhbis.mLikeContainer,
                        vhbis.mTvSumLike,
                        position);

                setProgressMapping(currentComment);

                String path = currentComment.getImageThumbURI();

                if (currentComment.getSender().getId().equals(CatfishService.getUserPIN())) {
                    // Sizing must come before the load so the loader fills a view that already has
                    // the final bubble dimensions.
                    setViewAttachPhoto(path, vhbis.mIvThumbPic);
                    if (mThumbnailLoader != null) {mThumbnailLoader.loadImage(path, vhbis.mIvThumbPic);}
                    String imageStatusComment = currentComment.getStatusComment();
                    if (!imageStatusComment.isEmpty()) {
                        vhbis.mTvComment.setVisibility(View.VISIBLE);
                        vhbis.mTvComment.setText(SmiledText.getSmiledText(mContext,
                                imageStatusComment,
                                vhbis.mTvComment));
                        CFLinkify.addLinks(vhbis.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    } else {
                        vhbis.mTvComment.setVisibility(View.GONE);
                    }
                } else {
                    if (currentComment.getDeliveryStatus() == MessageDeliveryStatus.BCASTRECEIVED.ordinal()) {
                        setViewAttachPhoto(path, vhbis.mIvThumbPic);
                        if (mThumbnailLoader != null) {mThumbnailLoader.loadImage(path, vhbis.mIvThumbPic);}
                        String imageStatusComment = currentComment.getStatusComment();
                        if (!imageStatusComment.isEmpty()) {
                            vhbis.mTvComment.setVisibility(View.VISIBLE);
                            vhbis.mTvComment.setText(SmiledText.getSmiledText(mContext,
                                    imageStatusComment,
                                    vhbis.mTvComment));
                            CFLinkify.addLinks(vhbis.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                        } else {
                            vhbis.mTvComment.setVisibility(View.GONE);
                        }
                    }
                }

                // The image view is tagged with the Comment itself rather than a position, so its
                // click listener can hand it to handleClick directly.
                vhbis.mIvThumbPic.setTag(currentComment);
                vhbis.getCommentView().setTag(position);
                setHighLight(currentComment, vhbis.mRlHighlight);
                break;
            }
            // Broadcast voice status played inline; only the user's own or received clips reach
            // this type.
            case VT_BCAST_VOICE_STATUS: {
                ViewHolderVoice vhbvs = (ViewHolderVoice) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhbvs.mCivPict,
                        vhbvs.mTvName,
                        vhbvs.mTvDate,
                        vhbvs.mLikeContainer,
                        vhbvs.mTvSumLike,
                        position);
                setProgressMapping(currentComment);

                if (currentComment.getCountCommentLike() > 0) {
                    vhbvs.mLikeContainer.setVisibility(View.VISIBLE);
                    vhbvs.mTvSumLike.setText(currentComment.getCountCommentLike() + "");
                } else {
                    vhbvs.mLikeContainer.setVisibility(View.GONE);
                }

                vhbvs.mRlVoiceContainer.setVisibility(View.VISIBLE);
                if (currentComment.getSender().getId().equals(CatfishService.getUserPIN())
                        || currentComment.getDeliveryStatus() == MessageDeliveryStatus.BCASTRECEIVED.ordinal()) {

                    String voiceFilePath = currentComment.getVoiceFilePath();
                    // The duration is read from the audio file on each bind.
                    vhbvs.mTvDuration.setText(AlbusAudioPlayer.getDurationFromAudioFile(mContext, voiceFilePath));
                    vhbvs.mIbPlayControl.setImageResource(R.drawable.fizzlink_ic_play_audio);
                    // Play icon and slider are reset because a recycled row may still show another
                    // clip's playing state.
                    vhbvs.mSeekBar.setProgress(0);
                }

                vhbvs.getCommentView().setTag(position);
                // The play button carries the position so the audio client's listener can find
                // which comment to play.
                vhbvs.mIbPlayControl.setTag(position);
                setHighLight(currentComment, vhbvs.mRlHighlight);
                break;
            }
            case VT_LONG_STATUS_COMMENT: {
                ViewHolderLongComment vhlsc = (ViewHolderLongComment) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhlsc.mCivPict,
                        vhlsc.mTvName,
                        vhlsc.mTvDate,
                        vhlsc.mLikeContainer,
                        vhlsc.mTvSumLike,
                        position);
                setProgressMapping(currentComment);

                vhlsc.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        currentComment.getStatusComment(),
                        vhlsc.mTvComment));
                CFLinkify.addLinks(vhlsc.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                // Long comments are cut to eight lines in the list; the read-more view, tagged
                // below, leads to the full text.
                vhlsc.mTvComment.setMaxLines(8);
                vhlsc.getCommentView().setTag(position);
                vhlsc.mTvReadMore.setTag(position);
                setHighLight(currentComment, vhlsc.mRlHighlight);
                break;
            }
            case VT_LONG_STATUS_COMMENT_WITH_LINK: {
                ViewHolderLongCommentWithLink vhlswl = (ViewHolderLongCommentWithLink) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhlswl.mCivPict,
                        vhlswl.mTvName,
                        vhlswl.mTvDate,
                        vhlswl.mLikeContainer,
                        vhlswl.mTvSumLike,
                        position);
                setProgressMapping(currentComment);

                vhlswl.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        currentComment.getStatusComment(),
                        vhlswl.mTvComment));
                CFLinkify.addLinks(vhlswl.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                vhlswl.mTvComment.setMaxLines(8);
                vhlswl.getCommentView().setTag(position);
                vhlswl.mTvReadMore.setTag(position);
                setHighLight(currentComment, vhlswl.mRlHighlight);

                LinkPreview commentLinkPreview = currentComment.getLinkPreview();
                vhlswl.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
                vhlswl.mLinkPreview.setContent(commentLinkPreview);
                break;
            }
            // The comment-label row has no comment of its own and tags its view with the first
            // list item, not the item at this position.
            case VT_NO_COMMENT:
                ViewHolderViewCmnt vhvc = (ViewHolderViewCmnt) holder;
                vhvc.mTvViewComment.setText(R.string.activity_profile_comment_tag);
                vhvc.getCommentView().setTag(mItems.get(0));
                break;
            // A quoted reply stored as JSON in the status text. If decoding returns null only the
            // quote text is cleared, and the other views keep the recycled holder's content.
            case VT_QUOTE:
                ViewHolderQuote vhq = (ViewHolderQuote) holder;

                Comment currentComment = profile.getComment();
                setBasicView(currentComment,
                        vhq.mCivPict,
                        vhq.mTvName,
                        vhq.mTvDate,
                        vhq.mLikeContainer,
                        vhq.mTvSumLike,
                        position);
                setProgressMapping(currentComment);


                Quote quote = QuoteUtils.quoteJSONStringDecoder(currentComment.getStatusComment(), mContext);
                if (quote != null) {
                    // A quote of the user's own message shows the localized "you" string instead
                    // of the stored sender name.
                    vhq.mTvQuoteName.setText(
                            quote.getSenderID().equals(CatfishService.getUserPIN()) ?
                                    SmiledText.getSmiledText(mContext,
                                            mContext.getString(R.string.string_you),
                                            vhq.mTvQuoteName) :
                                    SmiledText.getSmiledText(mContext,
                                            quote.getSenderName(),
                                            vhq.mTvQuoteName));
                    vhq.mTvQuoteText.setText(SmiledText.getSmiledText(mContext,
                            quote.getQuoteMessage(),
                            vhq.mTvQuoteText));
                    CFLinkify.addLinks(vhq.mTvQuoteText, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    // Quoted type 0 means plain text with no icon; any other type gets an icon
                    // from AlbusUtils.getQuotedIcon.
                    if (quote.getQuotedType() == 0) {
                        vhq.mIvQuoted.setVisibility(View.GONE);
                    } else {
                        vhq.mIvQuoted.setVisibility(View.VISIBLE);
                        vhq.mIvQuoted.setImageResource(AlbusUtils.getQuotedIcon(quote.getQuotedType()));
                    }

                    vhq.mTvComment.setText(SmiledText.getSmiledText(mContext,
                            quote.getMyMessage(),
                            vhq.mTvComment));
                    CFLinkify.addLinks(vhq.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                } else {
                    vhq.mTvQuoteText.setText("");
                }

                vhq.getCommentView().setTag(position);
                setHighLight(currentComment, vhq.mRlHighlight);
                break;
            // Shared file link comment. All fields are pulled from the status text JSON with
            // Utils.getSlinkFromJson, which can return null for a missing key.
            case VT_SHARE_SLINK_AT_COMMENT:
                ViewHolderFizzlink vhsf = (ViewHolderFizzlink) holder;

                Comment current_comment = profile.getComment();
                setBasicView(current_comment,
                        vhsf.mCivPict,
                        vhsf.mTvName,
                        vhsf.mTvDate,
                        vhsf.mLikeContainer,
                        vhsf.mTvSumLike,
                        position);
                setProgressMapping(current_comment);
                statuscomment = Utils.getSlinkFromJson(current_comment.getStatusComment(), "slink");

                // Without a link value the comment text shows a not-supported message; with one,
                // the optional message is shown or hidden.
                if (statuscomment == null) {
                    vhsf.mTvComment.setText(mContext.getResources().getString(R.string.not_supported_message));
                } else {
                    String statuscomment1 = Utils.getSlinkFromJson(current_comment.getStatusComment(), "message");
                    if (statuscomment1 == null || statuscomment1.compareTo("") == 0) {
                        vhsf.mTvComment.setVisibility(View.GONE);
                    } else {
                        vhsf.mTvComment.setVisibility(View.VISIBLE);
                        statuscomment1 = Utils.getSlinkFromJson(current_comment.getStatusComment(), "message");
                        vhsf.mTvComment.setText(statuscomment1);
                    }
                }

                vhsf.mTvFizzTitle.setText(Utils.getSlinkFromJson(current_comment.getStatusComment(), "filename"));
                String filesize = Utils.getSlinkFromJson(current_comment.getStatusComment(), "filesize");
                // A missing size value is concatenated as "null", so the line would read "null -
                // Fizzlink".
                vhsf.mTvFizzDesc.setText(filesize + " - Fizzlink");


                String simplelink = Utils.getSlinkFromJson(current_comment.getStatusComment(), "simplelink");
                String filepath = Utils.getSlinkFromJson(current_comment.getStatusComment(), "filepath");

                // Multimedia files try a cached thumbnail first. When none is cached the type icon
                // stands in and, if the comment's thumbnail status is still 0, the activity is
                // asked to download it so a later bind can show it.
                if (filepath != null && Utils.isMultimediaFile(filepath)) {
                    File file = CatfishPhotoStorage.getThumbStream(mContext, simplelink);
                    if (file != null && file.exists()) {
                        Log.d(TAG, "joss:" + file.getAbsolutePath());
                        setFizzlinkThumbnailView(file.getAbsolutePath(), vhsf.mIvFizzIcon, filepath);
                    }
                    else {
                        setFizzlinkIconView(filepath, vhsf.mIvFizzIcon);

                        if (current_comment.getStreamThumbnailStatus() == 0) {
                            ((ProfileActivity) mContext).streamThumbnailDownload(simplelink);
                        }
                    }
                } else {
                    // Non-multimedia files always get the type icon; with no path at all the icon
                    // view is left as it was.
                    if (filepath != null) {
                        setFizzlinkIconView(filepath, vhsf.mIvFizzIcon);
                    }
                }

                vhsf.getCommentView().setTag(position);
                vhsf.mLlFizzContainer.setTag(position);
                setHighLight(current_comment, vhsf.mRlHighlight);

                break;
            // Sticker comment. The status text JSON gives the sticker id, link and message, the id
            // is split into a folder and a file name, and the image is loaded from local sticker
            // storage or else fetched from the sticker host.
            case VT_STIKER_MESSAGE_STATUS:
                ViewHolderSticker vhs = (ViewHolderSticker) holder;

                Comment current_comment2 = profile.getComment();
                setBasicView(current_comment2,
                        vhs.mCivPict,
                        vhs.mTvName,
                        vhs.mTvDate,
                        vhs.mLikeContainer,
                        vhs.mTvSumLike,
                        position);
                setProgressMapping(current_comment2);
                String stickerid = null;
                String pesan2 = "";
                String msthost = null;
                String stckrlink = null;
                String recvid = null;
                Log.d(TAG, "tomas pesan2 = " + current_comment2.getStatusComment());

                // Keys are read in order and a missing one throws, skipping the rest; for example
                // a JSON without "stckrlink" leaves the message empty even when a message key is
                // present.
                try {
                    JSONObject jsonObject = new JSONObject(current_comment2.getStatusComment());
                    stickerid = jsonObject.getString("stickerid");
                    // the receiver id must be present, its value is not used
                    jsonObject.getString("recvid");
                    stckrlink = jsonObject.getString("stckrlink");
                    // stickerid is split at its last underscore. For example, "pack_a_12" gives
                    // msthost "pack_a" and recvid "12". The split needs at least one underscore:
                    // with none, msthost and recvid stay null.
                    int len = stickerid.length();
                    int posunder = stickerid.lastIndexOf("_");
                    if (posunder >= 0) {
                        msthost = stickerid.substring(0, posunder);
                        recvid = stickerid.substring(posunder + 1, len);
                    }
                    // Read last, so it is only set when every earlier key was present.
                    pesan2 = jsonObject.getString("message");
                } catch (JSONException ignored) {
                }
                Log.d(TAG, "sticker id: " + stickerid);
                vhs.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        pesan2,
                        vhs.mTvComment));


                String stickerDir = String.valueOf(CatfishPhotoStorage.getStickerStorageDir(mContext));
                // Builds storage dir / msthost / recvid + ".png". If the id had no underscore both
                // parts are null and concatenate as "null", giving ".../null/null.png".
                String stickerfilename = CatfishPhotoStorage.getStickerStorageDir(mContext) + "/" + msthost + "/" + recvid + ".png";

                // The id comes from the message content, so it could carry ".." segments. The
                // resolved path is checked against the sticker directory, and anything outside it
                // gets the default sticker instead of a file read.
                if (!isInsideDir(stickerDir, stickerfilename)) {
                    Log.d(TAG, "sticker path outside sticker storage: " + stickerid);
                    vhs.mIvSticker.setImageResource(R.drawable.default_sticker);
                } else if (Utils.isFileExist(stickerfilename)) {
                    Log.d(TAG, "tomas stickers2 succeed = " + stickerfilename);
                    ((ProfileActivity) mContext).getLocalImageLoader().loadImage(stickerfilename, vhs.mIvSticker);
                } else {
                    Log.d(TAG, "tomas stickers2 failed = " + stickerfilename);
                    // The loader gets the folder and file name so it can store the downloaded
                    // image where the local check above will find it; the default sticker is shown
                    // until the download finishes.
                    new UrlImageLoader(mContext, msthost, recvid, true)
                            .DisplayImage("https://" + CatfishService.getStickerStorageHost() + ":12200/dlfizzlink?" + "fl=" + stckrlink + "&user=a", R.drawable.default_sticker, vhs.mIvSticker);
                }

                vhs.getCommentView().setTag(position);
                setHighLight(current_comment2, vhs.mRlHighlight);
                break;
        }
    }

    /**
     * Inflates the layout for the row type and wraps it in the matching holder. The inflate call
     * passes false so RecyclerView, not the inflater, attaches the view to the parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (vt) {
            case VT_NO_COMMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_cmnt, parent, false);
                // KitKat and later follow the locale's layout direction; Jelly Bean MR1 up to
                // KitKat forces left-to-right; older versions have no layout direction API, so
                // nothing is set. Every branch below repeats this step.
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderViewCmnt(view);
                break;
            case VT_PERSONAL_STATUS_WITH_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_status_with_link, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderStatusWithLink(view);
                break;
            case VT_PERSONAL_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_status, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderStatus(view);
                break;
            case VT_BCAST_VOICE_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_voice_status, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                // The audio callback is wired once here, so onBindViewHolder only needs to reset
                // the play icon and slider on each bind.
                viewHolder = new ViewHolderVoice(view);
                ((ViewHolderVoice) viewHolder).setGlobalEvent(this);
                break;
            case VT_BCAST_IMAGE_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_picture_status, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderPicture(view);
                break;
            case VT_PROMOTE_CONTACT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promote_contacts, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderContact(view);
                break;
            case VT_DUMMY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dummy_view, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderBasic(view);
                break;
            case VT_LONG_STATUS_COMMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_long_comment, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderLongComment(view);
                break;
            case VT_STIKER_MESSAGE_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stiker_status, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderSticker(view);
                break;
            case VT_IMAGE_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_with_thumbnail, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderImageAttachmentWithThumbnail(view);
                break;
            case VT_VOICE_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_file, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderFile(view);
                break;
            case VT_SHARE_SLINK_AT_COMMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fizzlink, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderFizzlink(view);
                break;
            case VT_QUOTE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_quote, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderQuote(view);
                break;
            case VT_LONG_STATUS_COMMENT_WITH_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_long_comment_with_link, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderLongCommentWithLink(view);
                break;
            case VT_COMMENT_WITH_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_with_link, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderCommentWithLink(view);
                break;
            case VT_COMMENT:
            // Also catches the default 0 from getItemViewType and any other unlisted value, which
            // keeps create and bind in step because both default branches use ViewHolderComment.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
                if (Utils.hasKitKat()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);} else
                if (Utils.hasJellyBeanMR1()) {view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);}
                viewHolder = new ViewHolderComment(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Called when a voice row starts playing. Reporting the same player again, compared by last
     * played id, changes nothing; a different one stops the previous player if it is still playing
     * and becomes the new recent player.
     */
    @Override
    public void onPlayAudio(AlbusAudioPlayer audioPlayer) {
        if (recentAudioPlayer != null) {
            if (recentAudioPlayer.getLastPlayedID() == audioPlayer.getLastPlayedID()) {
                return;
            } else {
                if (recentAudioPlayer.getPlaying()) {
                    recentAudioPlayer.Stop();
                }
            }
        }

        // Only this assignment sets the field, so the first clip played is simply recorded with
        // nothing to stop.
        recentAudioPlayer = audioPlayer;
    }

    public void setChatBar(ChatsBottomBarView barView) {
        mChatBar = barView;
    }

    /**
     * Replaces both progress maps with the caller's objects; the adapter keeps the references, so
     * the caller's later puts are read on the next bind. Both maps must be non-null, because
     * setProgressMapping reads them without checks.
     */
    public void setProgress(Map progressMap, Map progressStateMap) {
        mProgressMap = progressMap;
        mProgressStateMap = progressStateMap;
    }

    /**
     * Records progress and state for one comment id, using the same string key setProgressMapping
     * builds from the comment id. It does not notify, so the caller must refresh the row for the
     * change to appear.
     */
    public void setUpdateProgress(String id, int progress, int state) {
        mProgressMap.put(id, progress);
        mProgressStateMap.put(id, state);
    }

}
