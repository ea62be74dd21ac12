/*
 * Binds a profile page's feed (the user's own status and the comments under it) into a
 * RecyclerView, with one layout and holder class for each kind of row. getItemViewType reads each
 * Profile's list item type and, for comments, the message type, sender and delivery status, and
 * picks a view-type constant; onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder, switching on the same constant, fills the holder from the Profile at that
 * position. Upload and download progress is kept in two maps keyed by the comment id as a string;
 * setProgress, setUpdateProgress and handleClick write them, and setProgressMapping copies them
 * onto each comment while it is bound. Voice rows report playback through onPlayAudio so that only
 * one player runs at a time, and several paths cast the context to ProfileFriendActivity, so the
 * adapter must be built with that activity.
 */
package com.dornebex.adapter;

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

import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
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
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Comment;
import com.bradera.model.LinkPreview;
import com.bradera.model.Profile;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

/**
 * Implements GlobalAudioPlayerEvent so that each voice holder can hand its player back to the
 * adapter, which then stops any other player that is running.
 */
public class ProfileFriendAdapter extends RecyclerView.Adapter implements ProfileActivity.GlobalAudioPlayerEvent {

    static final String TAG = ProfileFriendAdapter.class.getSimpleName();
    /**
     * Elements are cast to Profile in getItemViewType and onBindViewHolder, so anything else in
     * the list throws ClassCastException. The constructor stores the caller's list reference, so
     * the caller's changes show up here and need a notify call.
     */
    List mItems;
    /**
     * Also cast to ProfileFriendActivity for thumbnail download, sticker loading, attachment
     * download and opening files, so any other Context fails on those paths.
     */
    Context mContext;

    private ChatsBottomBarView mChatBar;

    String mUserId;
    /**
     * Static, so every adapter instance shares the values set by the most recent constructor. They
     * stay zero until one has run, and setViewAttachPhoto uses them to size image bubbles.
     */
    private static int BUBBLE_IMAGE_WIDTH_NORMAL = 0;
    private static int BUBBLE_IMAGE_HEIGHT_PORTRAIT = 0;
    private static int BUBBLE_IMAGE_HEIGHT_LANDSCAPE = 0;

    /**
     * setBasicView and the contact row check this for null before use, so a null loader just
     * leaves avatars and contact pictures unloaded.
     */
    private UserPhotoLoader mUserPhotoLoader = null;
    /**
     * Checked for null in setFizzlinkThumbnailView and the image broadcast row. The link preview
     * helpers receive it without a check.
     */
    private ThumbnailLoader mThumbnailLoader = null;
    private StickerResourceLoader mStickerResourceLoader = null;


    /**
     * Maps the comment id string (for example "42") to an upload or download percentage. 1 means
     * started but not yet measured, and values above 100 mean done.
     */
    private Map mProgressMap = new HashMap<>();
    /**
     * Maps the same comment id string to a file state. setProgressMapping treats 1 as not failed
     * and 3 as finished, and resets the entry in either finished case.
     */
    private Map mProgressStateMap = new HashMap<>();

    LongMessageWorker mLongMessageWorker;

    /**
     * The status sequence given to the constructor. setDateInStatus turns it into the "last
     * activity" text, so every status row shows the same date.
     */
    long mStatusSeq;

    /**
     * The last player passed to onPlayAudio. It is kept so that starting another voice clip can
     * stop this one.
     */
    private AlbusAudioPlayer recentAudioPlayer;

    /**
     * View-type constants. getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder switch on them, so each must stay distinct and map to the same holder class
     * in both switches.
     */
    private static final int VT_PERSONAL_STATUS = 1;
    private static final int VT_NO_COMMENT = 2;
    private static final int VT_COMMENT = 5;
    private static final int VT_PERSONAL_STATUS_WITH_LINK = 16;
    private static final int VT_COMMENT_WITH_LINK = 17;
    private static final int VT_LONG_STATUS_COMMENT_WITH_LINK = 18;

    /**
     * Chosen for comments whose message type is PROMOTECONTACT; the row shows a shared contact.
     */
    private static final int VT_PROMOTE_CONTACT = 6;
    // Voice broadcast item
    private static final int VT_BCAST_VOICE_STATUS = 7;
    /**
     * The image twin of the voice broadcast type. Any other sender or status gets VT_IMAGE_FILE
     * instead.
     */
    private static final int VT_BCAST_IMAGE_STATUS = 8;
    private static final int VT_LONG_STATUS_COMMENT = 9;

    private static final int VT_SHARE_SLINK_AT_COMMENT = 10;
    private static final int VT_STIKER_MESSAGE_STATUS = 11;
    private static final int VT_QUOTE = 12;
    /**
     * Voice and image comments not yet available locally get these types and are shown as
     * downloadable file rows with progress.
     */
    private static final int VT_VOICE_FILE = 13;
    private static final int VT_IMAGE_FILE = 14;
    /**
     * A placeholder row; onBindViewHolder binds nothing for it.
     */
    private static final int VT_DUMMY = 15;


    /**
     * Keeps the loaders and worker as given, including nulls, and reads three bubble dimensions
     * from resources.
     */
    public ProfileFriendAdapter(Context context, List items, ThumbnailLoader thumbnailLoader, UserPhotoLoader userPhotoLoader, LongMessageWorker longMessageWorker, String mUserId, long statusSeq, StickerResourceLoader stickerResourceLoader){
        mItems = items;
        this.mContext = context;
        this.mUserId = mUserId;
        this.mStatusSeq = statusSeq;
        this.mUserPhotoLoader = userPhotoLoader;
        this.mThumbnailLoader = thumbnailLoader;
        this.mLongMessageWorker = longMessageWorker;
        this.mStickerResourceLoader = stickerResourceLoader;

        // getDimension returns pixels as a float, and the int cast truncates, so a 180.75px
        // dimension is stored as 180.
        BUBBLE_IMAGE_WIDTH_NORMAL = (int)mContext.getResources().getDimension(2131165267);
        BUBBLE_IMAGE_HEIGHT_PORTRAIT = (int)mContext.getResources().getDimension(2131165266);
        BUBBLE_IMAGE_HEIGHT_LANDSCAPE = (int)mContext.getResources().getDimension(2131165265);
    }

    /**
     * Each position maps to one of the view-type constants above, or to super's value (0) when the
     * list item type is unknown. 0 matches no constant, so both onCreateViewHolder and
     * onBindViewHolder fall to their default plain-comment branch for it.
     */
    @Override
    public int getItemViewType(int position) {
        // The list item type separates the status header (2, or 14 when it has a link), comment
        // rows (9), the row with the "view comments" text (10) and the placeholder (13).
        switch (((Profile)mItems.get(position)).getListItemType()){
            case 2:
                return VT_PERSONAL_STATUS;

            case 9:
                Comment comment = ((Profile)mItems.get(position)).getComment();
                // The stored int is used as an index into MessageType.values(), so a number
                // outside the enum's range throws ArrayIndexOutOfBoundsException.
                CatfishRESTAPI.MessageType msgType = CatfishRESTAPI.MessageType.values()[comment.getMessageType()];
                switch (msgType){
                    case PROMOTECONTACT:
                        return VT_PROMOTE_CONTACT;

                    case BCASTVOICESTATUS:
                        // The user's own broadcasts and received broadcasts get the inline player.
                        // For example, a friend's voice comment in any other delivery status
                        // becomes a VT_VOICE_FILE row that must be downloaded first.
                        if(comment.getSender().getId().equals(CatfishService.getUserPIN()) ||
                                comment.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal()){
                            return VT_BCAST_VOICE_STATUS;
                        }
                        return VT_VOICE_FILE;

                    case BCASTIMAGESTATUS:
                        if(comment.getSender().getId().equals(CatfishService.getUserPIN()) ||
                                comment.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal()){
                            return VT_BCAST_IMAGE_STATUS;
                        }
                        return VT_IMAGE_FILE;

                    // A long comment only gets the link layout when its preview has a non-empty
                    // URI id. A preview with an empty id falls back to the plain long layout.
                    case LONGSTATUSCOMMENT: {
                        LinkPreview lp = comment.getLinkPreview();
                        if ((lp != null) && !lp.getLinkURIID().isEmpty()) {

                            return VT_LONG_STATUS_COMMENT_WITH_LINK;
                        }
                        return VT_LONG_STATUS_COMMENT;
                    }

                    case SHARE_SLINK_AT_COMMENT:
                        return VT_SHARE_SLINK_AT_COMMENT;

                    case STIKER_MESSAGE_STATUS:
                        return VT_STIKER_MESSAGE_STATUS;

                    // Quote detection comes before link checks, so a quoted comment that also
                    // carries a link preview is still drawn as a quote.
                    default:
                        if(QuoteUtils.isQuoteMessage(comment.getStatusComment())){
                            return VT_QUOTE;
                        }

                        LinkPreview linkPreview = comment.getLinkPreview();
                        // A preview object with an empty URI id gives the same plain comment type
                        // as a missing preview.
                        if (linkPreview != null) {
                            if (!linkPreview.getLinkURIID().isEmpty()) {
                                return VT_COMMENT_WITH_LINK;
                            }
                            return VT_COMMENT;
                        }
                        return VT_COMMENT;
                }
            // Every branch of the message-type switch returns, so case 9 never falls through into
            // case 10.
            case 10:
                return VT_NO_COMMENT;

            case 13:
                return VT_DUMMY;

            case 14:
                return VT_PERSONAL_STATUS_WITH_LINK;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View view;
        switch (viewType){
            case VT_PERSONAL_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427728, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderStatus(view);
                break;

            case VT_NO_COMMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427732, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderViewCmnt(view);
                break;

            case VT_PERSONAL_STATUS_WITH_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427730, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderStatusWithLink(view);
                break;

            case VT_PROMOTE_CONTACT:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427726, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderContact(view);
                break;

            case VT_BCAST_VOICE_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427733, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                // The voice holder is given this adapter as its global event sink, so its player
                // reports play requests to onPlayAudio.
                ViewHolderVoice voice = new ViewHolderVoice(view);
                voice.setGlobalEvent(this);
                vh = voice;
                break;

            case VT_BCAST_IMAGE_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427705, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderPicture(view);
                break;

            case VT_LONG_STATUS_COMMENT_WITH_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427722, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderLongCommentWithLink(view);
                break;

            case VT_LONG_STATUS_COMMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427721, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderLongComment(view);
                break;

            case VT_COMMENT_WITH_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427708, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderCommentWithLink(view);
                break;

            case VT_SHARE_SLINK_AT_COMMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427711, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderFizzlink(view);
                break;

            case VT_STIKER_MESSAGE_STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427731, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderSticker(view);
                break;

            case VT_QUOTE:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427727, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderQuote(view);
                break;

            case VT_DUMMY:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427709, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderBasic(view);
                break;

            case VT_VOICE_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427710, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderFile(view);
                break;

            case VT_IMAGE_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427720, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderImageAttachmentWithThumbnail(view);
                break;

            // VT_COMMENT, the 0 returned by super.getItemViewType, and any other unmatched value
            // all get the plain comment layout and holder.
            case VT_COMMENT:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(2131427707, parent, false);
                if( Utils.hasKitKat() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                }
                else if( Utils.hasJellyBeanMR1() )
                {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                vh = new ViewHolderComment(view);
                break;
        }
        return vh;
    }


    /**
     * Fills the header shared by comment rows: sender name with smileys, relative time from the
     * comment's sequence, like count and avatar. The like container is hidden when the count is
     * zero or less. The avatar comes from loadUserPhoto for the current user's own comments and
     * from loadFriendPhoto otherwise, and is skipped when the loader is null.
     */
    private void setBasicView(Comment comment, ImageView civPict, TextView tvName, TextView tvDate,
                              LinearLayout llLikeContainer, TextView tvSumLike, int position){
        tvName.setText(SmiledText.getSmiledText(mContext,
                comment.getSender().getName(), tvName, 0));
        tvDate.setText(AlbusUtils.getLastTimeActivities(comment.getSequence(), mContext));

        if(comment.getCountCommentLike() > 0){
            llLikeContainer.setVisibility(View.VISIBLE);

            // Concatenating with "" makes a String, because TextView.setText(int) would treat the
            // count as a string resource id.
            tvSumLike.setText("" + comment.getCountCommentLike());
        }
        else {
            llLikeContainer.setVisibility(View.GONE);
        }

        if (mUserPhotoLoader != null) {
            User sender = comment.getSender();
            Log.d(TAG, "sender:" + sender);
            if (sender.getId().equals(CatfishService.getUserPIN())) {
                Log.d(TAG, "my senderid:" + sender.getId());
                mUserPhotoLoader.loadUserPhoto(sender.getId(), civPict);
            } else {
                Log.d(TAG, "senderid:" + sender.getId());
                mUserPhotoLoader.loadFriendPhoto(sender.getId(), civPict);
            }
        }
        // The adapter position is stored on the avatar so that a click handler can find the item
        // again.
        civPict.setTag(position);
    }

    /**
     * The like button and the second view get the position as their tag. The comment view gets the
     * Profile object itself, so listeners must expect different tag types on these views.
     */
    private void setTagInStatus(
            int position,
            ImageButton ibLike,
            TextView btnViewComment,
            View commentView,
            Profile profile
    ){
        ibLike.setTag(position);
        commentView.setTag(mItems.get(position));
        btnViewComment.setTag(position);
    }

    private void setNameInStatus(TextView tvName, User user){
        tvName.setText(SmiledText.getSmiledText(mContext, user.getName(), tvName));
    }

    private void setNicNameInStatus(TextView tvNicName, User user){
        if(!user.getNicName().isEmpty()){
            tvNicName.setVisibility(View.VISIBLE);
            tvNicName.setText("@" + user.getNicName());
        }else {
            tvNicName.setVisibility(View.GONE );
        }
    }

    private void setDateInStatus(TextView tvDate){
        tvDate.setText(AlbusUtils.getLastTimeActivities("" + mStatusSeq, mContext));
    }

    /**
     * Link spans are added after setText, using the same flag set as every other comment text in
     * this adapter, so links appear in the new text.
     */
    private void setStatusInStatus(TextView tvStatus, User user){
        tvStatus.setText(SmiledText.getSmiledText(mContext, user.getStatus(), tvStatus));
        CFLinkify.addLinks(tvStatus, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
    }

    /**
     * Only the value 1 shows the "liked" image. Every other value, including 0 and negatives,
     * shows the other image.
     */
    private void setIsMeLikeInStatus(ImageButton ibLike, Profile profile){
        if(profile.isMeLikeThisStatus() == 1){
            ibLike.setImageResource(2131232145);
        }else{
            ibLike.setImageResource(2131232144);
        }
    }

    /**
     * STATUS_LIKE already ends in a space and another space is added before the label. For
     * example, 1 like gives "1", two spaces and the singular string; 3 likes use the plural
     * string; 0 or less hides the view.
     */
    private void setLikeCountInStatus(TextView tvSumLike, Profile profile){
        String STATUS_LIKE = profile.getStatusLike() +" ";

        if(profile.getStatusLike() > 0) {
            tvSumLike.setVisibility(View.VISIBLE);
            if(profile.getStatusLike() == 1) {
                tvSumLike.setText(STATUS_LIKE + " " + mContext.getString(2131624603));
            }
            else {
                tvSumLike.setText(STATUS_LIKE + " " + mContext.getString(2131624604));
            }
        }
        else {
            tvSumLike.setVisibility(View.GONE);
        }
    }

    /**
     * 1 uses the singular string, more than 1 the plural (for example 4 gives "4 " plus the
     * plural), and 0 or less hides the view.
     */
    private void setCommentCountInStatus(TextView tvSumComment, Profile profile){
        String commentCount = profile.getCommentCount() +" ";
        if(profile.getCommentCount() == 1){
            tvSumComment.setVisibility(View.VISIBLE);
            tvSumComment.setText(commentCount + mContext.getString(2131624219))   ;
        } else if(profile.getCommentCount() > 1) {
            tvSumComment.setVisibility(View.VISIBLE);
            tvSumComment.setText(commentCount + mContext.getString(2131624222)) ;
        } else {
            tvSumComment.setVisibility(View.GONE);
        }
    }

    /**
     * The icon resource comes from AlbusUtils.getIconFileThumb for the file name. CENTER_INSIDE
     * keeps the icon at its own size instead of cropping it as thumbnails are.
     */
    private void setFizzlinkIconView(String fileName, ImageView thumbView) {
        thumbView.setImageResource(AlbusUtils.getIconFileThumb(fileName));

        thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Without a thumbnail loader the row falls back to the file icon. An empty thumbnail path
     * changes nothing, so the view keeps whatever it showed before.
     */
    private void setFizzlinkThumbnailView(String fileThumbFullPath, ImageView thumbView, String fullPath) {

        if (mThumbnailLoader == null) {

            setFizzlinkIconView(fullPath, thumbView);
            return;
        }

        if (!fileThumbFullPath.isEmpty()) {

            if (!fileThumbFullPath.contains("file://"))
                fileThumbFullPath = "file://" + fileThumbFullPath;
            fileThumbFullPath = fileThumbFullPath.replaceAll(" ", "%20");

            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mThumbnailLoader.loadImage(fileThumbFullPath, thumbView);
        }
    }

    /**
     * Sizes the image bubble from the picture's own proportions before the loader draws into it:
     * wider pictures get the landscape height, taller ones the portrait height, and square ones a
     * square of the normal width.
     */
    private void setViewAttachPhoto(String fullPath, ImageView ivPic) {
        // BitmapFactory.decodeFile needs a plain file-system path, so the scheme is removed first.
        if (fullPath.contains("file://")) {
            fullPath = fullPath.replace("file://", "");
        }

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read and no pixels are allocated; the size
        // arrives in outWidth and outHeight.
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fullPath, bfo);
        int sourceWidth = bfo.outWidth;
        int sourceHeight = bfo.outHeight;

        ViewGroup.LayoutParams layoutParams = null;

        // If decoding fails, BitmapFactory sets both outWidth and outHeight to -1. Those are
        // equal, so an unreadable file gets the square bubble.
        if (sourceWidth > sourceHeight) {
            layoutParams = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_HEIGHT_LANDSCAPE);
            ivPic.setLayoutParams(layoutParams);
        } else if (sourceWidth < sourceHeight) {
            layoutParams = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_HEIGHT_PORTRAIT);
            ivPic.setLayoutParams(layoutParams);
        } else if (sourceWidth == sourceHeight) {
            layoutParams = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_WIDTH_NORMAL);
            ivPic.setLayoutParams(layoutParams);
        }
    }

    /**
     * Recycled rows must lose an earlier highlight. Passing 0 to setBackgroundResource removes the
     * background, so only highlighted comments keep the colour.
     */
    private void setHighLight(Comment comment, RelativeLayout mRlHighlight) {

        int id =0;
        if(comment.isHighlighted()){
            id = 2131099864;
        }

        mRlHighlight.setBackgroundResource(id);
    }

    /**
     * Only the two file row types have an icon. Any other type returns 0, which makes
     * setImageResource show no image.
     */
    private int getAttachFileIcon(int itemViewType) {
        switch (itemViewType) {
            case VT_VOICE_FILE:
                return 2131232262;
            case VT_IMAGE_FILE:
                return 2131232173;
            default:
                return 0;
        }
    }

    /**
     * Returns the idle label for a file row, or null for any other type.
     */
    private String getAttachFileMsg(int itemViewType) {
        switch (itemViewType) {
            case VT_VOICE_FILE:
                return mContext.getString(2131625143);
            case VT_IMAGE_FILE:
                return mContext.getString(2131624567);
            default:
                return null;
        }
    }

    private void setLinkPreviewContentInStatus(
            TextView tvLinkPreviewTitle,
            TextView tvLinkPreviewDescription,
            TextView tvLinkPreviewDomain,
            LinkPreview linkPreview){

        // When the preview has no author the full URL is shown; otherwise the footer constant is
        // prefixed to the author.
        String domain = linkPreview.getLinkAuthor();
        tvLinkPreviewDomain.setText((domain.isEmpty())?linkPreview.getLinkURL():AlbusModelObject.LINK_PREVIEW_FOOTER_STRING_FOR_LOKALIN + domain);
        tvLinkPreviewDescription.setText(linkPreview.getLinkDescription());
        tvLinkPreviewTitle.setText(linkPreview.getLinkTitle());
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links, so a path with "/s/../x.png" is
     * compared as "/x.png" and is not inside "/s". The separator is appended so that "/a/bc" is
     * not counted as inside "/a/b". Any IOException while resolving returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * mThumbnailLoader is used here without a null check, so callers must only use this when a
     * loader was supplied. The true flag goes to the loader's three-argument loadImage.
     */
    private void setLinkPreviewImageInStatus(ImageView ivLinkPreview, String imageFileName){
        File target = new File(imageFileName);
        imageFileName = "file://" + imageFileName;
        mThumbnailLoader.loadImage(imageFileName, ivLinkPreview, true);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Profile profile = (Profile)mItems.get(position);

        switch(holder.getItemViewType()) {

            // Status header with a link preview: the same header binding as the plain status, plus
            // the preview layout filled from the Profile's own LinkPreview.
            case VT_PERSONAL_STATUS_WITH_LINK:
                ViewHolderStatusWithLink vh = (ViewHolderStatusWithLink) holder;

                User user1 = profile.getUser();
                LinkPreview linkPreview = ((Profile)mItems.get(position)).getLinkPreview();

                setNameInStatus(vh.mTvName, user1);
                setNicNameInStatus(vh.mTvNicName, user1);
                setDateInStatus(vh.mTvDate);
                setStatusInStatus(vh.mTvStatus, user1);
                setCommentCountInStatus(vh.mTvSumComment, profile);
                setLikeCountInStatus(vh.mTvSumLike, profile);
                setIsMeLikeInStatus(vh.mIbLike, profile);

                vh.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
                vh.mLinkPreview.setContent(linkPreview);

                // The like-count view is passed in the comment-button slot, so it receives the
                // position tag.
                setTagInStatus(position, vh.mIbLike, vh.mTvSumLike, vh.getCommentView(), profile);
                break;

            case VT_PERSONAL_STATUS:
                ViewHolderStatus vhs = (ViewHolderStatus) holder;

                User user = profile.getUser();

                setNameInStatus(vhs.mTvName, user);
                setNicNameInStatus(vhs.mTvNicName, user);
                setDateInStatus(vhs.mTvDate);
                setStatusInStatus(vhs.mTvStatus, user);
                setCommentCountInStatus(vhs.mTvSumComment, profile);
                setLikeCountInStatus(vhs.mTvSumLike, profile);
                setIsMeLikeInStatus(vhs.mIbLike, profile);

                setTagInStatus(position, vhs.mIbLike, vhs.mTvSumLike, vhs.getCommentView(), profile);
                break;

            case VT_NO_COMMENT:
                ViewHolderViewCmnt viewComment = (ViewHolderViewCmnt)holder;
                // Always 0, so this row's comment view is tagged with the first list item whatever
                // its own position is.
                int position2f4m = 0;
                viewComment.mTvViewComment.setText(2131624699);
                viewComment.getCommentView().setTag(mItems.get(position2f4m));
                break;

            // A shared-contact comment. Its status text is JSON that AlbusUtils turns into users,
            // and the first user is the shared contact.
            case VT_PROMOTE_CONTACT:
                ViewHolderContact vhContact = (ViewHolderContact)holder;
                Comment comment7 = profile.getComment();

                setBasicView(comment7, vhContact.mCivPict, vhContact.mTvName, vhContact.mTvDate, vhContact.mLikeContainer, vhContact.mTvSumLike, position);

                // Progress and failure flags are copied onto the comment before any of its fields
                // are read for display.
                setProgressMapping(comment7);

                if(comment7.getCountCommentLike() > 0){
                    vhContact.mLikeContainer.setVisibility(View.VISIBLE);

                    vhContact.mTvSumLike.setText("" + comment7.getCountCommentLike());
                }
                else {
                    vhContact.mLikeContainer.setVisibility(View.GONE);
                }
                boolean isMe = (comment7.getSender().getId().equals(CatfishService.getUserPIN()));
                List<User> listUser = AlbusUtils.getListUsersFromJSON(comment7.getStatusComment());
                String xid = "";
                String xname = "";
                // A null list or an empty one leaves the id and name empty, so the row shows no
                // name. Only the empty list is logged.
                if(listUser != null){
                    if(listUser.size() > 0){
                        xid = listUser.get(0).getId();
                        xname = listUser.get(0).getName();
                    }
                    else {
                        Log.d(TAG, "Something wrong with contact JSON!");
                    }
                }
                // Three cases: the current user sent it, so the contact's photo is loaded as a
                // friend; someone shared the current user, so the user's own photo is loaded; or
                // someone shared a third person, so a stored promoted-profile bitmap is used.
                if(isMe){
                    vhContact.mTvContactName.setText(xname);
                    vhContact.mTvContactMsg.setText(mContext.getResources().getString(2131624650));

                    if(mUserPhotoLoader != null){
                        mUserPhotoLoader.loadFriendPhoto(xid, vhContact.mContactPict);
                    }
                }
                else {
                    if(xid.equals(CatfishService.getUserPIN())){
                        vhContact.mTvContactName.setText(xname);
                        vhContact.mTvContactMsg.setText(mContext.getResources().getString(2131624811));

                        if(mUserPhotoLoader != null){
                            mUserPhotoLoader.loadUserPhoto(xid, vhContact.mContactPict);
                        }
                    }
                    else {
                        vhContact.mTvContactName.setText(xname);
                        vhContact.mTvContactMsg.setText(mContext.getResources().getString(2131624649));

                        // The stored bitmap is requested at 75. If it comes back null, the
                        // ImageView keeps whatever picture the recycled holder last showed.
                        Bitmap bmp = CatfishPhotoStorage.getPromotedProfilePhotoBitmapOnly(mContext, xid, 75);
                        if(bmp != null){
                            vhContact.mContactPict.setImageBitmap(bmp);
                        }
                    }
                }


                vhContact.getCommentView().setTag(position);
                vhContact.mLlContactContainer.setTag(position);
                setHighLight(comment7, vhContact.mRlHighlight);
                break;

            // A voice comment with an inline player. The duration label, play icon and seek bar
            // are reset on each bind, so a recycled holder does not show another clip's position.
            case VT_BCAST_VOICE_STATUS:
                ViewHolderVoice vhVoice = (ViewHolderVoice)holder;
                Comment comment8 = profile.getComment();

                setBasicView(comment8, vhVoice.mCivPict, vhVoice.mTvName, vhVoice.mTvDate, vhVoice.mLikeContainer, vhVoice.mTvSumLike, position);

                setProgressMapping(comment8);

                if(comment8.getCountCommentLike() > 0){
                    vhVoice.mLikeContainer.setVisibility(View.VISIBLE);

                    vhVoice.mTvSumLike.setText("" + comment8.getCountCommentLike());
                }
                else {
                    vhVoice.mLikeContainer.setVisibility(View.GONE);
                }
                vhVoice.mRlVoiceContainer.setVisibility(View.VISIBLE);
                // This repeats the condition getItemViewType used to choose this row type. It
                // holds for each bound item unless the comment changed after the type was chosen.
                boolean isBcast = (comment8.getSender().getId().equals(CatfishService.getUserPIN())) ||
                        (comment8.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal());
                if(isBcast){
                    String voiceFile = comment8.getVoiceFilePath();
                    // The duration text is read from the voice file itself each time the row is
                    // bound.
                    String timeDuration = AlbusAudioPlayer.getDurationFromAudioFile(mContext, voiceFile);
                    vhVoice.mTvDuration.setText(timeDuration);
                    vhVoice.mIbPlayControl.setImageResource(2131232174);
                    vhVoice.mSeekBar.setProgress(0);
                }

                vhVoice.getCommentView().setTag(position);
                // The play button's tag is the adapter position, which lets its click handler find
                // the comment.
                vhVoice.mIbPlayControl.setTag(position);
                setHighLight(comment8, vhVoice.mRlHighlight);
                break;

            // An image broadcast comment. The bubble is sized from the thumbnail's proportions
            // before the loader draws into it, and the caption is shown only when the status text
            // is non-empty.
            case VT_BCAST_IMAGE_STATUS:
                ViewHolderPicture vhPicture = (ViewHolderPicture)holder;
                String thumbPath;

                Comment comment5 = profile.getComment();

                setBasicView(comment5, vhPicture.mCivPict, vhPicture.mTvName, vhPicture.mTvDate, vhPicture.mLikeContainer, vhPicture.mTvSumLike, position);

                setProgressMapping(comment5);

                thumbPath = comment5.getImageThumbURI();

                // The current user's own image and a received broadcast are bound the same way.
                // For any other comment nothing in this block is set, but getItemViewType only
                // gives this type to those two cases.
                if (comment5.getSender().getId().equals(CatfishService.getUserPIN())){
                    setViewAttachPhoto(thumbPath, vhPicture.mIvThumbPic);

                    if(mThumbnailLoader != null){
                        mThumbnailLoader.loadImage(thumbPath, vhPicture.mIvThumbPic);
                    }

                    String statusComment = comment5.getStatusComment();
                    if(!statusComment.isEmpty()){
                        vhPicture.mTvComment.setVisibility(View.VISIBLE);
                        vhPicture.mTvComment.setText(SmiledText.getSmiledText(mContext, statusComment, vhPicture.mTvComment));
                        CFLinkify.addLinks(vhPicture.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    }
                    else {
                        vhPicture.mTvComment.setVisibility(View.GONE);
                    }
                } else {
                    if(comment5.getDeliveryStatus() == CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal()){
                        setViewAttachPhoto(thumbPath, vhPicture.mIvThumbPic);

                        if(mThumbnailLoader != null){
                            mThumbnailLoader.loadImage(thumbPath, vhPicture.mIvThumbPic);
                        }

                        String statusComment = comment5.getStatusComment();
                        if(!statusComment.isEmpty()){
                            vhPicture.mTvComment.setVisibility(View.VISIBLE);
                            vhPicture.mTvComment.setText(SmiledText.getSmiledText(mContext, statusComment, vhPicture.mTvComment));
                            CFLinkify.addLinks(vhPicture.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                        }
                        else {
                            vhPicture.mTvComment.setVisibility(View.GONE);
                        }
                    }
                }

                // The ImageView is tagged with the Comment object itself, not a position, so a
                // click on the picture gets the comment directly.
                vhPicture.mIvThumbPic.setTag(comment5);
                vhPicture.getCommentView().setTag(position);
                setHighLight(comment5, vhPicture.mRlHighlight);
                break;

            // A long comment with a link preview. It is clamped to 8 lines, and the "read more"
            // view carries the position so its handler can show the full text.
            case VT_LONG_STATUS_COMMENT_WITH_LINK:
                ViewHolderLongCommentWithLink vhLongCommentWithLink = (ViewHolderLongCommentWithLink) holder;
                Comment comment20 = profile.getComment();
                setBasicView(comment20, vhLongCommentWithLink.mCivPict, vhLongCommentWithLink.mTvName,
                        vhLongCommentWithLink.mTvDate, vhLongCommentWithLink.mLikeContainer, vhLongCommentWithLink.mTvSumLike, position);
                setProgressMapping(comment20);
                vhLongCommentWithLink.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        comment20.getStatusComment(), vhLongCommentWithLink.mTvComment));

                CFLinkify.addLinks(vhLongCommentWithLink.mTvComment, CFLinkify.NIC | 7
                        | CFLinkify.USERNAME_AT);

                // Recycled views may have been expanded earlier, so the 8-line limit is set again
                // on every bind.
                vhLongCommentWithLink.mTvComment.setMaxLines(8);
                vhLongCommentWithLink.getCommentView().setTag(position);
                vhLongCommentWithLink.mTvReadMore.setTag(position);

                setHighLight(comment20, vhLongCommentWithLink.mRlHighlight);
                LinkPreview linkPreview20 = comment20.getLinkPreview();

                vhLongCommentWithLink.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
                vhLongCommentWithLink.mLinkPreview.setContent(linkPreview20);
                break;

            // Same as the long-comment-with-link row, without the preview layout.
            case VT_LONG_STATUS_COMMENT:
                ViewHolderLongComment vhLongComment = (ViewHolderLongComment) holder;
                Comment comment6 = profile.getComment();
                setBasicView(comment6, vhLongComment.mCivPict, vhLongComment.mTvName,
                        vhLongComment.mTvDate, vhLongComment.mLikeContainer, vhLongComment.mTvSumLike, position);
                setProgressMapping(comment6);
                vhLongComment.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        comment6.getStatusComment(), vhLongComment.mTvComment));

                CFLinkify.addLinks(vhLongComment.mTvComment, CFLinkify.NIC | 7
                        | CFLinkify.USERNAME_AT);

                vhLongComment.mTvComment.setMaxLines(8);
                vhLongComment.getCommentView().setTag(position);
                vhLongComment.mTvReadMore.setTag(position);

                setHighLight(comment6, vhLongComment.mRlHighlight);
                break;

            // A normal comment whose link preview has a non-empty URI id. The text gets link
            // spans, and the preview layout gets the shared thumbnail loader.
            case VT_COMMENT_WITH_LINK:
                ViewHolderCommentWithLink vhCommentWithLink = (ViewHolderCommentWithLink) holder;
                Comment comment4 = profile.getComment();
                setBasicView(comment4, vhCommentWithLink.mCivPict, vhCommentWithLink.mTvName,
                        vhCommentWithLink.mTvDate, vhCommentWithLink.mLikeContainer, vhCommentWithLink.mTvSumLike, position);
                setProgressMapping(comment4);
                vhCommentWithLink.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        comment4.getStatusComment(), vhCommentWithLink.mTvComment));
                CFLinkify.addLinks(vhCommentWithLink.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

                vhCommentWithLink.getCommentView().setTag(position);

                setHighLight(comment4, vhCommentWithLink.mRlHighlight);
                LinkPreview linkPreview4 = comment4.getLinkPreview();

                vhCommentWithLink.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
                vhCommentWithLink.mLinkPreview.setContent(linkPreview4);
                break;

            // A shared file link. Its status text is JSON read with Utils.getSlinkFromJson for the
            // keys "slink", "message", "filename", "filesize", "simplelink" and "filepath".
            case VT_SHARE_SLINK_AT_COMMENT:
                ViewHolderFizzlink vhFizzlink = (ViewHolderFizzlink) holder;
                Comment comment = profile.getComment();
                setBasicView(comment, vhFizzlink.mCivPict, vhFizzlink.mTvName, vhFizzlink.mTvDate,
                        vhFizzlink.mLikeContainer, vhFizzlink.mTvSumLike, position);

                setProgressMapping(comment);

                // With no "slink" value a fixed resource string is shown. Otherwise the attached
                // message is shown only when it is non-null and not empty, and hidden otherwise.
                if (Utils.getSlinkFromJson(comment.getStatusComment(), "slink") == null) {
                    vhFizzlink.mTvComment.setText(mContext.getResources().getString(2131625100));
                } else {
                    String message = Utils.getSlinkFromJson(comment.getStatusComment(), "message");
                    if (message != null && message.compareTo("") != 0) {
                        vhFizzlink.mTvComment.setVisibility(View.VISIBLE);
                        vhFizzlink.mTvComment.setText(Utils.getSlinkFromJson(comment.getStatusComment(), "message"));
                    } else {
                        vhFizzlink.mTvComment.setVisibility(View.GONE);
                    }
                }
                vhFizzlink.mTvFizzTitle.setText(Utils.getSlinkFromJson(comment.getStatusComment(), "filename"));
                vhFizzlink.mTvFizzDesc.setText(Utils.getSlinkFromJson(comment.getStatusComment(), "filesize") + " - Fizzlink");

                String slinkID = Utils.getSlinkFromJson(comment.getStatusComment(), "simplelink");
                String fullPath = Utils.getSlinkFromJson(comment.getStatusComment(), "filepath");
                if (fullPath != null) {
                    // For multimedia files a cached thumbnail is used when it exists. Otherwise
                    // the file icon is shown, and the activity is asked to download a stream
                    // thumbnail only while getStreamThumbnailStatus() returns 0.
                    if (Utils.isMultimediaFile(fullPath)) {

                        File fileThumb = CatfishPhotoStorage.getThumbStream(mContext, slinkID);
                        if (fileThumb != null && fileThumb.exists()) {

                            Log.d(TAG, "joss:" + fileThumb.getAbsolutePath());
                            setFizzlinkThumbnailView(fileThumb.getAbsolutePath(), vhFizzlink.mIvFizzIcon, fullPath);
                        } else {

                            setFizzlinkIconView(fullPath, vhFizzlink.mIvFizzIcon);

                            if (comment.getStreamThumbnailStatus() == 0) {
                                ((ProfileFriendActivity) mContext).streamThumbnailDownload(slinkID);
                            }
                        }
                    } else if (fullPath != null) {
                        // Non-multimedia files always show the icon for their name. A null file
                        // path sets no icon at all.
                        setFizzlinkIconView(fullPath, vhFizzlink.mIvFizzIcon);
                    }
                }

                vhFizzlink.getCommentView().setTag(position);
                vhFizzlink.mLlFizzContainer.setTag(position);
                setHighLight(comment, vhFizzlink.mRlHighlight);
                break;

            // A sticker comment whose status text is JSON with "stickerid", "recvid", "stckrlink"
            // and "message". The image comes from local storage when present and from the network
            // otherwise.
            case VT_STIKER_MESSAGE_STATUS:
                ViewHolderSticker vhSticker = (ViewHolderSticker) holder;
                Comment comment2 = profile.getComment();
                setBasicView(comment2, vhSticker.mCivPict, vhSticker.mTvName, vhSticker.mTvDate, vhSticker.mLikeContainer, vhSticker.mTvSumLike, position);
                setProgressMapping(comment2);
                String stickerId = null, resuid, stickerfile = null;
                String pesan;
                String pkgId=null, stkrId=null;
                pesan = "";

                Log.d(TAG, "rina pesan2 = " + comment2.getStatusComment());

                // JSONObject.getString throws when a key is missing. The catch keeps whatever was
                // parsed before the failure, so a sticker without "message" still keeps its ids
                // and shows empty text.
                try{
                    JSONObject stickerJSON = new JSONObject(comment2.getStatusComment());
                    stickerId = stickerJSON.getString("stickerid");
                    resuid = stickerJSON.getString("recvid");
                    stickerfile = stickerJSON.getString("stckrlink");

                    // sticker id is "<package>_<sticker>"
                    int _length = stickerId.length();
                    // The id is split at its last underscore, so "pack_01_7" gives package
                    // "pack_01" and sticker "7". With no underscore both parts stay null and the
                    // path ends in "null/null.png".
                    int x = stickerId.lastIndexOf("_");
                    if (x >= 0) {
                        pkgId = stickerId.substring(0,x);
                        stkrId = stickerId.substring(x+1, _length);
                    }

                    pesan = stickerJSON.getString("message");
                }
                catch(JSONException e){
                }

                Log.d(TAG, "sticker id: " + stickerId);
                vhSticker.mTvComment.setText(SmiledText.getSmiledText(mContext, pesan, vhSticker.mTvComment));

                // The local path is storageDir/package/sticker.png. isInsideDir rejects ids whose
                // parts resolve outside the sticker directory, for example a package of "../x",
                // and only logs them; the ImageView is left as it was.
                String stickerDir = String.valueOf(CatfishPhotoStorage.getStickerStorageDir(mContext));
                String sticker_path = stickerDir + "/" +pkgId + "/" + stkrId + ".png";
                if (!isInsideDir(new File(stickerDir), new File(sticker_path))) {
                    Log.d(TAG, "invalid sticker id: " + stickerId);
                }
                else if(Utils.isFileExist(sticker_path)) {
                    Log.d(TAG, "rina stickers2 succeed = " + sticker_path);
                    ((ProfileFriendActivity) mContext).getPathLocalImageLoader().loadImage(sticker_path, vhSticker.mIvSticker);
                }
                else {

                    Log.d(TAG, "rina stickers2 failed = " + sticker_path);

                    // A loader is made for each bind from the package and sticker ids.
                    // DisplayImage fetches from a URL built on the host returned by
                    // getStickerStorageHost, with the "stckrlink" value as the file parameter, and
                    // passes a resource to show in place of the sticker.
                    UrlImageLoader imgIdLdr = new UrlImageLoader(mContext,pkgId, stkrId, true);


                    String poolUrl = "https://" + CatfishService.getStickerStorageHost() + ":12200/dlfizzlink";
                    String imgUrl = poolUrl + "?fl=" + stickerfile + "&user=a";
                    imgIdLdr.DisplayImage(imgUrl, 2131231105, vhSticker.mIvSticker);
                }


                vhSticker.getCommentView().setTag(position);
                setHighLight(comment2, vhSticker.mRlHighlight);
                break;

            // A quote comment. The decoded Quote gives the quoted sender, the quoted text, an
            // optional icon chosen by quoted type, and the replier's own message, and each text
            // gets smileys and links.
            case VT_QUOTE:
                ViewHolderQuote vhQuote = (ViewHolderQuote)holder;
                Comment qcomment = profile.getComment();
                setBasicView(qcomment, vhQuote.mCivPict, vhQuote.mTvName,
                        vhQuote.mTvDate, vhQuote.mLikeContainer, vhQuote.mTvSumLike, position);

                setProgressMapping(qcomment);

                Quote quote = QuoteUtils.quoteJSONStringDecoder(qcomment.getStatusComment(), mContext);
                if(quote != null) {
                    // When the quoted sender is the current user, a fixed string resource is shown
                    // instead of their name.
                    if (quote.getSenderID().equals(CatfishService.getUserPIN())) {
                        vhQuote.mTvQuoteName.setText(SmiledText.getSmiledText(mContext, mContext.getString(2131623952),
                                vhQuote.mTvQuoteName));
                    } else {
                        vhQuote.mTvQuoteName.setText(SmiledText.getSmiledText(mContext, quote.getSenderName(),
                                vhQuote.mTvQuoteName));
                    }

                    vhQuote.mTvQuoteText.setText(SmiledText.getSmiledText(mContext, quote.getQuoteMessage(),
                            vhQuote.mTvQuoteText));
                    CFLinkify.addLinks(vhQuote.mTvQuoteText, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    // Quoted type 0 hides the icon. Any other type shows the icon that
                    // AlbusUtils.getQuotedIcon gives for it.
                    if (quote.getQuotedType() == 0) {
                        vhQuote.mIvQuoted.setVisibility(View.GONE);
                    } else {
                        vhQuote.mIvQuoted.setVisibility(View.VISIBLE);
                        vhQuote.mIvQuoted.setImageResource(AlbusUtils.getQuotedIcon(quote.getQuotedType()));
                    }

                    vhQuote.mTvComment.setText(SmiledText.getSmiledText(mContext, quote.getMyMessage(),
                            vhQuote.mTvComment));
                    CFLinkify.addLinks(vhQuote.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                }else {
                    vhQuote.mTvQuoteText.setText("");
                }

                vhQuote.getCommentView().setTag(position);
                setHighLight(qcomment, vhQuote.mRlHighlight);
                break;

            // A voice attachment that is not yet available locally. It is shown as a file row
            // whose label and progress bar follow the comment's upload/download progress.
            case VT_VOICE_FILE:
                ViewHolderFile vhFile = (ViewHolderFile) holder;
                Comment voiceComment = profile.getComment();
                setBasicView(voiceComment, vhFile.mCivPict, vhFile.mTvName, vhFile.mTvDate,
                        vhFile.mLikeContainer, vhFile.mTvSumLike, position);
                setProgressMapping(voiceComment);

                if (voiceComment.getCountCommentLike() > 0) {
                    vhFile.mLikeContainer.setVisibility(View.VISIBLE);
                    vhFile.mTvSumLike.setText("" + voiceComment.getCountCommentLike());
                } else {
                    vhFile.mLikeContainer.setVisibility(View.GONE);
                }

                vhFile.mIvThumbFile.setImageResource(getAttachFileIcon(holder.getItemViewType()));

                int progress = voiceComment.getProgressUploaded();
                // Progress 0 or less is idle: no bar, a download button and the idle label. 1 is
                // an indeterminate bar labelled "0%". 2 to 100 is a determinate bar, so 45 gives a
                // bar at 45 and the label plus " 45%". Values above 100 change nothing here, but
                // setProgressMapping resets them to 0 first.
                if (progress <= 0) {

                    vhFile.mProgressBar.setVisibility(View.GONE);
                    vhFile.mIvDownload.setVisibility(View.VISIBLE);
                    vhFile.mTvFileName.setText(getAttachFileMsg(holder.getItemViewType()));
                } else if (progress == 1) {

                    vhFile.mProgressBar.setVisibility(View.VISIBLE);
                    vhFile.mProgressBar.setIndeterminate(true);
                    vhFile.mIvDownload.setVisibility(View.GONE);
                    vhFile.mTvFileName.setText(mContext.getString(2131624369) + " " + "0%");
                } else if (progress <= 100 && progress > 1) {

                    vhFile.mProgressBar.setVisibility(View.VISIBLE);
                    vhFile.mProgressBar.setProgress(progress);
                    vhFile.mProgressBar.setIndeterminate(false);
                    vhFile.mIvDownload.setVisibility(View.GONE);
                    vhFile.mTvFileName.setText(mContext.getString(2131624369) + " " + progress + "%");
                }

                vhFile.getCommentView().setTag(position);
                vhFile.mLlAttachContainer.setTag(position);
                vhFile.mIvDownload.setTag(position);

                setHighLight(voiceComment, vhFile.mRlHighlight);
                break;

            // An image attachment not yet available locally. A placeholder is set first, so a
            // recycled row never shows another comment's picture while its own thumbnail is looked
            // up.
            case VT_IMAGE_FILE:
                ViewHolderImageAttachmentWithThumbnail vhThumb = (ViewHolderImageAttachmentWithThumbnail) holder;
                Comment imageComment = profile.getComment();
                setBasicView(imageComment, vhThumb.mCivPict, vhThumb.mTvName, vhThumb.mTvDate,
                        vhThumb.mLikeContainer, vhThumb.mTvSumLike, position);
                setProgressMapping(imageComment);
                vhThumb.ivPic.setImageResource(2131233268);

                if (imageComment.getCountCommentLike() > 0) {
                    vhThumb.mLikeContainer.setVisibility(View.VISIBLE);
                    vhThumb.mTvSumLike.setText("" + imageComment.getCountCommentLike());
                } else {
                    vhThumb.mLikeContainer.setVisibility(View.GONE);
                }

                String endURI = "";
                // The thumbnail key comes from the "slink" field of the JSON status text. If
                // parsing fails, endURI stays empty.
                try {
                    JSONObject commentJSON = new JSONObject(imageComment.getStatusComment());
                    endURI = commentJSON.getString("slink");
                } catch (JSONException e) {
                }

                File imageThumb = CatfishPhotoStorage.getThumbStream(mContext, endURI);
                if (imageThumb != null && imageThumb.exists()) {

                    Log.d(TAG, "File exists " + endURI);

                    String imgPath = imageThumb.getAbsolutePath();
                    ((ProfileFriendActivity) mContext).getPathLocalImageLoader().loadImage(
                            imgPath, vhThumb.ivPic);
                } else {

                    Log.d(TAG, "File not exists " + endURI);
                    // getItemViewType() here is VT_IMAGE_FILE, so the image-file icon replaces the
                    // placeholder when no thumbnail is cached.
                    vhThumb.ivPic.setImageResource(getAttachFileIcon(vhThumb.getItemViewType()));
                }

                int _progress = imageComment.getProgressUploaded();
                // Same progress scheme as the voice file row, but the percentage text is written
                // only for values 2 to 100.
                if (_progress <= 0) {

                    vhThumb.pbDownload.setVisibility(View.GONE);
                    vhThumb.llDownload.setVisibility(View.VISIBLE);
                } else if (_progress == 1) {

                    vhThumb.pbDownload.setVisibility(View.VISIBLE);
                    vhThumb.pbDownload.setIndeterminate(true);
                    vhThumb.llDownload.setVisibility(View.GONE);
                } else if (_progress <= 100 && _progress > 1) {

                    vhThumb.pbDownload.setVisibility(View.VISIBLE);
                    vhThumb.pbDownload.setIndeterminate(false);
                    vhThumb.llDownload.setVisibility(View.GONE);
                    vhThumb.tvProgress.setText(_progress + "%");
                }

                vhThumb.getCommentView().setTag(position);
                vhThumb.llDownload.setTag(position);
                vhThumb.rlCommentContainer.setTag(position);

                setHighLight(imageComment, vhThumb.mRlHighlight);
                break;

            // The placeholder layout needs no data.
            case VT_DUMMY:
                break;

            // Plain comments, including the fallback type 0. They get the shared header, smiley
            // and link-formatted text, and the highlight.
            case VT_COMMENT:
            default:
                ViewHolderComment vhComment = (ViewHolderComment) holder;
                Comment comment3f = profile.getComment();
                setBasicView(comment3f, vhComment.mCivPict, vhComment.mTvName, vhComment.mTvDate,
                        vhComment.mLikeContainer, vhComment.mTvSumLike, position);

                setProgressMapping(comment3f);

                vhComment.mTvComment.setText(SmiledText.getSmiledText(mContext,
                        comment3f.getStatusComment(), vhComment.mTvComment));
                CFLinkify.addLinks(vhComment.mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

                vhComment.getCommentView().setTag(position);

                setHighLight(comment3f, vhComment.mRlHighlight);
                break;

        }
    }

    /**
     * The delivery status is used as an index into MessageDeliveryStatus.values(). Broadcast
     * comments open their local file; for any other broadcast message type nothing happens.
     */
    final void handleClick(Comment comment) {
        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[comment.getDeliveryStatus()]) {

            case BCASTRECEIVED:
            case BCASTSENT:

                switch (CatfishRESTAPI.MessageType.values()[comment.getMessageType()]) {

                    case BCASTIMAGESTATUS:

                        ((ProfileFriendActivity) mContext).handleFileComment(comment, comment.getImageFilePath());
                        break;

                    case BCASTVIDEOSTATUS:

                        ((ProfileFriendActivity) mContext).handleFileComment(comment, comment.getDataFilePath());
                        break;
                }
                break;

            // Any other status starts a download. The comment's entries are set to progress 1 and
            // state 1 and the list is redrawn, so the row shows an indeterminate bar before the
            // activity's download is requested. For id 42 the key is "42", matching what
            // setProgressMapping looks up.
            default:

                if ((mProgressMap != null) && (mProgressStateMap != null)) {

                    mProgressMap.put("" + comment.getId(), 1);
                    mProgressStateMap.put("" + comment.getId(), 1);

                    notifyDataSetChanged();
                }
                ((ProfileFriendActivity) mContext).downloadCommentAttachedFile(comment);
                break;
        }
    }

    /**
     * Builds a content URI through FileProvider, using the package name plus ".provider" as the
     * authority. Images open in ProfilesImageViewerActivity with the raw path and sender details;
     * other types go to an ACTION_VIEW intent with read permission granted on the URI.
     */
    public void handleFileComment(Comment comment, String fileName) {

        File file = new File(fileName);
        Uri fileUri = Uri.fromFile(file);

        if (fileUri == null)
            return;

        String mimeType = AlbusUtils.getmimetype(fileUri);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {

            // getUriForFile throws IllegalArgumentException for files outside the provider's
            // configured paths. That happens before the image check, so such a file is not opened
            // in either branch, and the exception is only printed.
            Uri contentUri = FileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider", file);

            intent.setDataAndType(contentUri, mimeType);
            if (mimeType.startsWith("image/")) {

                Intent in = new Intent(mContext, ProfilesImageViewerActivity.class);
                in.putExtra("identity", 33);
                in.putExtra("image", fileName);
                in.putExtra("sender", comment.getSender().getName());
                in.putExtra("details", true);
                in.putExtra("room", mContext.getResources().getString(2131624477));
                in.putExtra("id", comment.getSender().getId());
                mContext.startActivity(in);
            } else {
                intent.putExtra("sender", comment.getSender().getName());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((ProfileFriendActivity)mContext).startActivityForResult(intent, 105);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used only for the placeholder type; it holds just the highlight container.
     */
    public class ViewHolderBasic extends RecyclerView.ViewHolder {
        public RelativeLayout mRlHighlight;

        public ViewHolderBasic(View itemView) {
            super(itemView);
            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);
        }
    }

    /**
     * Holder for the row with the "view comments" text; getCommentView returns the whole row for
     * tagging.
     */
    public class ViewHolderViewCmnt extends RecyclerView.ViewHolder {

        public TextView mTvViewComment;


        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderViewCmnt(View itemView) {
            super(itemView);
            mTvViewComment = (TextView)itemView.findViewById(R.id.tvViewComment);
            mView = itemView;
        }

    }

    /**
     * Holder for the status header. Views are looked up once here, so findViewById is not repeated
     * on each bind.
     */
    public class ViewHolderStatus extends RecyclerView.ViewHolder {
        public TextView mTvName, mTvNicName, mTvDate, mTvStatus,
                mTvSumLike, mTvSumComment;
        public ImageButton mIbLike;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderStatus(View itemView) {
            super(itemView);

            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mTvNicName = (TextView)itemView.findViewById(R.id.tvProfileNicName);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mTvStatus = (TextView)itemView.findViewById(R.id.tvProfileStatus);
            // Links are also applied here at creation. setStatusInStatus applies them again after
            // each new text.
            CFLinkify.addLinks(mTvStatus, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

            mTvSumLike = (TextView) itemView.findViewById(R.id.tvSumLike);
            mTvSumComment = (TextView)itemView.findViewById(R.id.tvSumComment);
            mIbLike = (ImageButton) itemView.findViewById(R.id.ibLike);

            mView = itemView;
        }
    }

    /**
     * The status header holder plus the LinkPreviewLayout that onBindViewHolder fills.
     */
    public class ViewHolderStatusWithLink extends RecyclerView.ViewHolder {
        public TextView mTvName, mTvNicName, mTvDate, mTvStatus,
                mTvSumLike, mTvSumComment;
        public ImageButton mIbLike;

        public LinkPreviewLayout mLinkPreview;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderStatusWithLink(View itemView) {
            super(itemView);

            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mTvNicName = (TextView)itemView.findViewById(R.id.tvProfileNicName);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mTvStatus = (TextView)itemView.findViewById(R.id.tvProfileStatus);
            CFLinkify.addLinks(mTvStatus, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

            mTvSumLike = (TextView) itemView.findViewById(R.id.tvSumLike);
            mTvSumComment = (TextView)itemView.findViewById(R.id.tvSumComment);
            mIbLike = (ImageButton) itemView.findViewById(R.id.ibLike);

            mLinkPreview = (LinkPreviewLayout)itemView.findViewById(R.id.vgLinkPreview);

            mView = itemView;
        }
    }

    /**
     * Holder for plain comments; each comment holder exposes the same header fields that
     * setBasicView fills.
     */
    public class ViewHolderComment extends RecyclerView.ViewHolder {
        public ImageView mCivPict;
        public TextView mTvName;
        public TextView mTvDate, mTvComment;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderComment(View itemView) {
            super(itemView);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);

            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);
            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);
            CFLinkify.addLinks(mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mView = itemView;
        }
    }

    /**
     * Plain comment holder plus the link preview layout.
     */
    public class ViewHolderCommentWithLink extends RecyclerView.ViewHolder {
        public ImageView mCivPict;
        public TextView mTvName;
        public TextView mTvDate, mTvComment;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;

        public LinkPreviewLayout mLinkPreview;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderCommentWithLink(View itemView) {
            super(itemView);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);

            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);
            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);
            CFLinkify.addLinks(mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mLinkPreview = (LinkPreviewLayout)itemView.findViewById(R.id.vgLinkPreview);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mView = itemView;
        }
    }

    /**
     * Long comment holder; mTvReadMore is the view whose tag carries the position.
     */
    public class ViewHolderLongComment extends RecyclerView.ViewHolder {
        public ImageView mCivPict;
        public TextView mTvName;
        public TextView mTvDate, mTvComment;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike, mTvReadMore;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderLongComment(View itemView) {
            super(itemView);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);
            CFLinkify.addLinks(mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

            mTvReadMore = (TextView)itemView.findViewById(R.id.tvReadMore);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mView = itemView;
        }
    }

    /**
     * Long comment holder with link preview.
     */
    public class ViewHolderLongCommentWithLink extends RecyclerView.ViewHolder {
        public ImageView mCivPict;
        public TextView mTvName;
        public TextView mTvDate;
        public TextView mTvComment;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike, mTvReadMore;

        public LinkPreviewLayout mLinkPreview;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderLongCommentWithLink(View itemView) {
            super(itemView);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);
            CFLinkify.addLinks(mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

            mTvReadMore = (TextView)itemView.findViewById(R.id.tvReadMore);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mLinkPreview = (LinkPreviewLayout)itemView.findViewById(R.id.vgLinkPreview);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mView = itemView;
        }
    }

    /**
     * Comment header fields plus the shared contact's name, message, picture and the clickable
     * container.
     */
    public class ViewHolderContact extends RecyclerView.ViewHolder {
        public ImageView mCivPict;
        public TextView mTvName;
        public TextView mTvDate, mTvComment;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;
        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public TextView mTvContactName, mTvContactMsg;
        public ImageView mContactPict;
        public LinearLayout mLlContactContainer;

        public ViewHolderContact(View itemView) {
            super(itemView);
            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);
            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mTvContactName = (TextView)itemView.findViewById(R.id.tvContactName);
            mTvContactMsg = (TextView)itemView.findViewById(R.id.tvContactMsg);
            mContactPict = (ImageView)itemView.findViewById(R.id.ivContactPict);
            mLlContactContainer = (LinearLayout) itemView.findViewById(R.id.llContactContainer);

            mView = itemView;
        }
    }

    /**
     * Fields are private, but as an inner class's members they can still be read by the adapter's
     * onBindViewHolder.
     */
    public class ViewHolderVoice extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private ImageView mCivPict;
        private TextView mTvDate, mTvSumLike;
        private LinearLayout mLikeContainer;
        private TextView mTvDuration;
        private RelativeLayout mRlVoiceContainer;

        private ImageButton mIbPlayControl;
        private SeekBar mSeekBar;
        private RelativeLayout mRlHighlight;

        /**
         * Built in the constructor from the duration, seek bar and play button views, so
         * setGlobalEvent works only after construction; onCreateViewHolder calls it right after
         * creating the holder.
         */
        private SimpleAudioPlayerClient ap;
        public void setGlobalEvent(ProfileActivity.GlobalAudioPlayerEvent gap){
            ap.setGlobalEvent(gap);
        }

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderVoice(View itemView) {
            super(itemView);

            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mTvDuration = (TextView)itemView.findViewById(R.id.tvDuration);
            mRlVoiceContainer = (RelativeLayout)itemView.findViewById(R.id.rlVoiceContainer);

            mIbPlayControl = (ImageButton)itemView.findViewById(R.id.ibPlay);
            mSeekBar = (SeekBar)itemView.findViewById(R.id.sbVoice);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            // The player client gets its own lookups of the same three views that are stored in
            // the fields above.
            ap = new SimpleAudioPlayerClient(
                    (TextView)itemView.findViewById(R.id.tvDuration),
                    (SeekBar)itemView.findViewById(R.id.sbVoice),
                    (ImageButton)itemView.findViewById(R.id.ibPlay));

            mView = itemView;
        }
    }

    /**
     * Holder for image broadcasts. mIvThumbPic is resized by setViewAttachPhoto and tagged with
     * the Comment.
     */
    public class ViewHolderPicture extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public ImageView mCivPict;
        public TextView mTvDate, mTvComment;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;
        public ImageView mIvThumbPic;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderPicture(View itemView) {
            super(itemView);


            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);
            CFLinkify.addLinks(mTvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mIvThumbPic = (ImageView)itemView.findViewById(R.id.ivPic);

            mView = itemView;
        }
    }

    /**
     * Holder for shared file links; its comment text is not linkified here, unlike the plain
     * comment holders.
     */
    public class ViewHolderFizzlink extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public ImageView mCivPict;
        public TextView mTvDate, mTvComment;
        public ImageView mIvFizzIcon;

        public LinearLayout mLlFizzContainer;
        public TextView mTvFizzTitle, mTvFizzDesc;

        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderFizzlink(View itemView){
            super(itemView);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);

            mIvFizzIcon = (ImageView)itemView.findViewById(R.id.ivFizziconFile);

            mLlFizzContainer = (LinearLayout)itemView.findViewById(R.id.llFizzContainer);
            mTvFizzTitle = (TextView)itemView.findViewById(R.id.tvFizzTitle);
            mTvFizzDesc = (TextView)itemView.findViewById(R.id.tvFizzDesc);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mView = itemView;

        }
    }

    /**
     * Holder for voice and image file rows that show progress. mIvDownload and mLlAttachContainer
     * carry the position for click handling.
     */
    public class ViewHolderFile extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public ImageView mCivPict;
        public TextView mTvDate, mTvComment;

        public ImageView mIvThumbFile;

        public TextView mTvDuration;
        public LinearLayout mLlAttachContainer;

        public TextView mTvFileName;
        public ProgressBar mProgressBar;

        public ImageView mIvDownload;

        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderFile(View itemView) {
            super(itemView);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mTvName = (TextView) itemView.findViewById(R.id.tvProfileName);
            mCivPict = (ImageView) itemView.findViewById(R.id.ivProfilePic);
            mTvDate = (TextView) itemView.findViewById(R.id.tvProfileDate);

            mTvComment = (TextView) itemView.findViewById(R.id.tvProfileComment);

            mIvThumbFile = (ImageView) itemView.findViewById(R.id.ivThumbFile);

            mLlAttachContainer = (LinearLayout) itemView.findViewById(R.id.llFileContainer);
            mTvFileName = (TextView) itemView.findViewById(R.id.tvFileName);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.pbLoading);

            mIvDownload = (ImageView) itemView.findViewById(R.id.ivDownload);

            mLikeContainer = (LinearLayout) itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView) itemView.findViewById(R.id.tvSumLike);

            mView = itemView;
        }
    }

    /**
     * Holder for sticker comments; mIvSticker receives either the local file or the network image.
     */
    public class ViewHolderSticker extends RecyclerView.ViewHolder {
        public ImageView mCivPict;
        public TextView mTvName;
        public TextView mTvDate, mTvComment;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;
        public ImageView mIvSticker;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderSticker(View itemView) {

            super(itemView);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);
            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);
            mIvSticker = (ImageView)itemView.findViewById(R.id.ivStick);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mView = itemView;
        }
    }

    /**
     * Holder for quote comments, with the quoted sender, quoted text and type icon.
     */
    public class ViewHolderQuote extends RecyclerView.ViewHolder {

        public TextView mTvName;
        public ImageView mCivPict;
        public TextView mTvDate, mTvComment;
        public TextView mTvQuoteName, mTvQuoteText;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;
        public ImageView mIvQuoted;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }

        public ViewHolderQuote(View itemView){
            super(itemView);

            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mTvQuoteName = (TextView)itemView.findViewById(R.id.tvQuoteTitle);
            mTvQuoteText =(TextView)itemView.findViewById(R.id.tvQuote);
            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);
            mIvQuoted = (ImageView)itemView.findViewById(R.id.ivPict);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mView = itemView;
        }
    }

    /**
     * Holder for image attachments with a thumbnail. llDownload is the idle button, and pbDownload
     * with tvProgress shows transfer progress.
     */
    public class ViewHolderImageAttachmentWithThumbnail extends RecyclerView.ViewHolder {

        public TextView mTvName;
        public ImageView mCivPict;
        public TextView mTvDate, mTvComment;

        public ImageView ivPic;
        public RelativeLayout rlCommentContainer;

        public LinearLayout llDownload;
        public ProgressBar pbDownload;
        public TextView tvProgress;
        public LinearLayout mLikeContainer;
        public TextView mTvSumLike;

        public RelativeLayout mRlHighlight;

        public View mView;
        public View getCommentView() {
            return mView;
        }


        public ViewHolderImageAttachmentWithThumbnail(View itemView) {
            super(itemView);

            mRlHighlight = (RelativeLayout)itemView.findViewById(R.id.rlCommentHighlight);

            mTvName = (TextView)itemView.findViewById(R.id.tvProfileName);
            mCivPict = (ImageView)itemView.findViewById(R.id.ivProfilePic);
            mTvDate = (TextView)itemView.findViewById(R.id.tvProfileDate);

            mTvComment = (TextView)itemView.findViewById(R.id.tvProfileComment);

            ivPic = (ImageView)itemView.findViewById(R.id.ivPic);

            llDownload = (LinearLayout)itemView.findViewById(R.id.llDownload);
            pbDownload = (ProgressBar)itemView.findViewById(R.id.pgBar);
            tvProgress = (TextView)itemView.findViewById(R.id.tvProgress);
            rlCommentContainer = (RelativeLayout) itemView.findViewById(R.id.rlCommentContainer);

            mLikeContainer = (LinearLayout)itemView.findViewById(R.id.llLikeContainer);
            mTvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);

            mView = itemView;
        }
    }





    @Override
    public void onPlayAudio(AlbusAudioPlayer ap) {
        if(recentAudioPlayer != null){
            boolean isSame = (recentAudioPlayer.getLastPlayedID() == ap.getLastPlayedID());
            if(isSame) return;
        }
        if(recentAudioPlayer != null) {
            if(recentAudioPlayer.getPlaying()) recentAudioPlayer.Stop();
        }
        recentAudioPlayer = ap;
    }

    public void setChatBar(ChatsBottomBarView cbb) {

        mChatBar = cbb;
    }

    /**
     * Replaces both maps with the caller's, so later changes on either side are shared.
     * setProgressMapping and setUpdateProgress do not check for null, so null maps fail there;
     * only handleClick skips them.
     */
    public void setProgress(Map map1, Map map2) {

        mProgressMap = map1;
        mProgressStateMap = map2;
    }

    /**
     * Keys must equal the comment id as a string, which is the form setProgressMapping looks up,
     * whatever the parameter is called. Nothing is redrawn here, so the caller must notify the
     * adapter.
     */
    public void setUpdateProgress(String sequence, int progress, int state) {

        mProgressMap.put(sequence, progress);
        mProgressStateMap.put(sequence, state);
    }

    /**
     * Copies the tracked state onto the comment before binding. With state 2 and progress 40 the
     * comment is marked failed and shows 40. With state 3, or any progress above 100, both entries
     * are removed and the progress is reset to 0, so the row returns to its idle view.
     */
    private void setProgressMapping(Comment comment) {

        boolean isFailedUpload = false;
        int filestate = 0;
        if (mProgressStateMap.containsKey("" + comment.getId())) {
            // The cast and unboxing throw if the stored value is null or is not an Integer.
            filestate = (Integer) mProgressStateMap.get("" + comment.getId());
            isFailedUpload = (filestate != 1);
            comment.setIsUploadFailed(isFailedUpload);
        }

        if(mProgressMap.containsKey(""+comment.getId())) {

            Integer progress = (Integer)mProgressMap.get(""+comment.getId());
            // Progress 0 or below leaves the comment's own progress value untouched.
            if ((progress > 100) || filestate == 3)
            {
                mProgressMap.remove(""+comment.getId());
                mProgressStateMap.remove(""+comment.getId());
                comment.setProgressUploaded(0);
            }
            else if (progress > 0) {

                comment.setProgressUploaded(progress);
            }
            Log.d(TAG, "progresss : " + comment.getId() + ", progresss : " + progress);
        }
    }

}
