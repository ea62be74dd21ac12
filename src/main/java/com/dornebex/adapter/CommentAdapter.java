/*
 * Binds a list of comment objects to rows of a list view, one inflated row layout per item, and
 * routes taps on those rows back to the hosting CommentActivity. getView inflates a row once,
 * caches its child views in a ViewHolder, and attaches click listeners that read their data from
 * view tags. On every bind, the tags, texts and section visibilities are then set to match the
 * comment's message type. Upload or download progress lives in two maps keyed by the comment id as
 * a string; handleClick, setProgress and setUpdateProgress write them and getView reads them. A
 * single AlbusAudioPlayer is shared across all rows for voice playback.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusAudioPlayer.onAudioStateChange;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.view.ChatItemStreamView;
import com.dornebex.view.CircleImageView;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Comment;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

public class CommentAdapter extends BaseAdapter {

    private final static String TAG = "CommentAdapter";

    /**
     * Cast to CommentActivity in every click path and in handleClick, so the adapter must be
     * created with that activity as its context.
     */
    Context mContext = null;

    /**
     * Set at the start of each getView call and read throughout that call. It only refers to the
     * row currently being bound, never to a row that was tapped later.
     */
    private Comment mComment = null;
    /**
     * Each element is cast to Comment in getView. getCount, getItem and getItemId all read this
     * list directly, so changes to it show only after notifyDataSetChanged.
     */
    private List mData = null;
    /**
     * One player for the whole adapter, so starting a voice comment in one row stops whatever
     * another row was playing.
     */
    AlbusAudioPlayer mAudioPlayer = null;

    /**
     * May be null; every use in getView checks for null first and then skips loading the sticker
     * or thumbnail image.
     */
    private ThumbnailLoader mThumbnailLoader = null;

    private UserPhotoLoader mUserPhotoLoader = null;

    /**
     * Static, so all instances share it; each constructor call overwrites these sizes with values
     * read from its own context's resources.
     */
    private static int BUBBLE_IMAGE_WIDTH_NORMAL;

    private static int BUBBLE_IMAGE_HEIGHT_PORTRAIT;
    private static int BUBBLE_IMAGE_HEIGHT_LANDSCAPE;

    /**
     * May be null; the read-more click then hides the link but loads nothing more.
     */
    LongMessageWorker mLongMessageWorker = null;

    /**
     * Passed unchanged as the "room" extra to both viewer activities opened from the link card.
     */
    String mRoomName = null;

    /**
     * Both maps use the comment id as a string key, e.g. id 57 becomes "57". The first maps to a
     * progress value, and the second maps to a state where 1 means in progress and 3 means the
     * entry is dropped on the next bind.
     */
    private Map mProgressMap = new HashMap();
    private Map mProgressStateMap = new HashMap();

    /**
     * Stores the collaborators and builds the shared audio player. It also reads three dimension
     * resources into the static bubble sizes that setViewAttachPhoto uses.
     */
    public CommentAdapter(Context context, List data, ThumbnailLoader thumbnailLoader,
                          UserPhotoLoader userPhotoCache, LongMessageWorker lmWorker, String room) {
        mContext = context;
        mData = data;
        mUserPhotoLoader = userPhotoCache;
        mThumbnailLoader = thumbnailLoader;
        mLongMessageWorker = lmWorker;
        mAudioPlayer = new AlbusAudioPlayer();
        mRoomName = room;

        BUBBLE_IMAGE_WIDTH_NORMAL = (int) mContext.getResources().getDimension(2131165267);
        BUBBLE_IMAGE_HEIGHT_PORTRAIT = (int) mContext.getResources().getDimension(2131165266);
        BUBBLE_IMAGE_HEIGHT_LANDSCAPE = (int) mContext.getResources().getDimension(2131165265);
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById. mComment holds the
     * comment most recently bound into the row.
     */
    static class ViewHolder {
        Comment mComment;
        TextView tvReadMore;
        LinearLayout llLikeComment;
        CircleImageView rivIcon;
        TextView tvName;
        TextView tvCommentDate;
        TextView tvComment;
        TextView tvSumCommLike;
        View viewDivider;
        RelativeLayout rlItem;

        //file card
        LinearLayout llAttachFile;
        ChatItemStreamView vpAttachVideo;
        ImageView ivThumbFile;
        ImageView ivThumbPic;
        TextView tvFileName;
        ImageView fileDownload;
        LinearLayout llAttachContainer;
        ProgressBar progressBarFile;

        //contact card
        LinearLayout llAttachContact;
        TextView tvContactName;
        TextView tvContactMsg;
        CircleImageView rivSingleContactPic;

        //voice message item
        RelativeLayout rlAttachVoice;
        TextView tvDuration;
        SeekBar sbPlayback;
        ImageButton ibVoicePlayer;

        LinearLayout mLlSticker = null;
        ImageView mIvSticker = null;
        TextView mTvSticker = null;

        LinearLayout mLlQuote = null;
        TextView mTvQuoteName = null;
        TextView mTvQuote = null;

        //albus fizz link item
        LinearLayout mLlFizzlinkContainer;
        ImageView mIvFizzIcon;
        TextView mTvFizzTitle;
        TextView mTvFizzDesc;
    }

    /**
     * Handles taps on the file card or its download icon. For sent or received broadcasts it opens
     * the local image or video file. For any other delivery status it marks the comment as
     * downloading and asks the activity to fetch the attachment.
     */
    final void handleClick(Comment commentDetail) {
        // The stored int is used as an ordinal; a value outside the enum's range makes
        // values()[...] throw ArrayIndexOutOfBoundsException.
        MessageDeliveryStatus mds =
                MessageDeliveryStatus.values()[commentDetail.getDeliveryStatus()];
        switch (mds) {
            case BCASTRECEIVED:
            case BCASTSENT: {
                String path;
                MessageType msgType = MessageType.values()[commentDetail.getMessageType()];
                switch (msgType) {
                    case BCASTIMAGESTATUS:
                        path = commentDetail.getImageFilePath();
                        break;
                    case BCASTVIDEOSTATUS:
                        path = commentDetail.getDataFilePath();
                        break;
                    // Message types other than image and video do nothing here, even when the
                    // delivery status matches.
                    default:
                        return;
                }
                ((CommentActivity) mContext).handleFileComment(commentDetail, path);
            }
            break;
            default:
                // Writing progress 1 and state 1 before notifying makes the next bind show the
                // indeterminate bar with a 0% label instead of the download icon. The null check
                // covers maps replaced through setProgress.
                if (mProgressMap != null && mProgressStateMap != null) {
                    mProgressMap.put("" + commentDetail.getId(), 1);
                    mProgressStateMap.put("" + commentDetail.getId(), 1);
                    notifyDataSetChanged();
                }
                ((CommentActivity) mContext).downloadCommentAttachedFile(commentDetail);
                break;
        }
    }

    /**
     * Sizes the preview ImageView from the image's own proportions without loading its pixels. A
     * 1920x1080 file gets the landscape height, 1080x1920 gets the portrait height, and an equal
     * width and height gets a square of the normal width.
     */
    private void setViewAttachPhoto(String imgURL, ImageView imgShotPreview) {
        String previewPath = imgURL;
        if (imgURL.contains("file://")) {
            previewPath = imgURL.replace("file://", "");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and does not
        // allocate a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(previewPath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        LinearLayout.LayoutParams layoutParams;
        if (originalWidth > originalHeight) {      //landscape pattern
            layoutParams = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_HEIGHT_LANDSCAPE);
        } else if (originalWidth < originalHeight) { //portrait pattern
            layoutParams = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_HEIGHT_PORTRAIT);
        } else if (originalWidth == originalHeight) {     //square pattern
            layoutParams = new LinearLayout.LayoutParams(BUBBLE_IMAGE_WIDTH_NORMAL, BUBBLE_IMAGE_WIDTH_NORMAL);
        } else {
            return;
        }
        imgShotPreview.setLayoutParams(layoutParams);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The result equals position unless an equal element appears earlier in the list, in which
     * case indexOf returns that earlier index.
     */
    @Override
    public long getItemId(int position) {
        return mData.indexOf(getItem(position));
    }

    /**
     * Inflates and wires the row on first use, then binds the current comment. Listeners attached
     * at inflation stay on a recycled row, so each bind must refresh the view tags they read;
     * otherwise a tap would act on the comment that was previously shown there.
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        mComment = (Comment) mData.get(position);

        final ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and the
        // holder and listeners are created exactly once for this view.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(2131427673, null);

            // setLayoutDirection exists only from API 17. KitKat and later follow the locale, API
            // 17 and 18 force left-to-right, and older versions skip the call.
            if (Utils.hasKitKat()) {
                v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            holder = new ViewHolder();

            holder.tvComment = (TextView) v.findViewById(R.id.tvComment);
            holder.rlItem = (RelativeLayout) v.findViewById(R.id.rlItem);
            holder.rivIcon = (CircleImageView) v.findViewById(R.id.rivIcon);
            holder.tvName = (TextView) v.findViewById(R.id.tvName);
            holder.tvCommentDate = (TextView) v.findViewById(R.id.tvCommentDate);
            holder.viewDivider = v.findViewById(R.id.viewDivider);
            holder.llLikeComment = (LinearLayout) v.findViewById(R.id.llLikeComment);
            holder.tvSumCommLike = (TextView) v.findViewById(R.id.tvSumCommLike);
            holder.tvReadMore = (TextView) v.findViewById(R.id.tvReadMore);

            //attach card
            holder.vpAttachVideo = (ChatItemStreamView) v.findViewById(R.id.vpAttachVideo);
            holder.llAttachContainer = (LinearLayout) v.findViewById(R.id.llAttachContainer);

            //file card
            holder.llAttachFile = (LinearLayout) v.findViewById(R.id.llAttachFile);
            holder.tvFileName = (TextView) v.findViewById(R.id.tvFileName);
            holder.ivThumbFile = (ImageView) v.findViewById(R.id.ivThumbFile);
            holder.fileDownload = (ImageView) v.findViewById(R.id.fileDownload);
            holder.progressBarFile = (ProgressBar) v.findViewById(R.id.progressBarFile);
            holder.ivThumbPic = (ImageView) v.findViewById(R.id.ivThumbPic);

            //contact card
            holder.llAttachContact = (LinearLayout) v.findViewById(R.id.llAttachContact);
            holder.rivSingleContactPic = (CircleImageView) v.findViewById(R.id.rivSingleContactPic);
            holder.tvContactName = (TextView) v.findViewById(R.id.tvContactName);
            holder.tvContactMsg = (TextView) v.findViewById(R.id.tvContactMsg);

            //voice card
            holder.rlAttachVoice = (RelativeLayout) v.findViewById(R.id.rlAttachVoice);
            holder.tvDuration = (TextView) v.findViewById(R.id.tvDuration);
            holder.ibVoicePlayer = (ImageButton) v.findViewById(R.id.ibVoicePlayback);
            holder.sbPlayback = (SeekBar) v.findViewById(R.id.sbPlayback);

            //sticker
            holder.mLlSticker = (LinearLayout) v.findViewById(R.id.llAttachSticker);
            holder.mIvSticker = (ImageView) v.findViewById(R.id.ivThumbSticker);
            holder.mTvSticker = (TextView) v.findViewById(R.id.tvStickerName);

            //quote message
            holder.mLlQuote = (LinearLayout) v.findViewById(R.id.quotePreviewContainer);
            holder.mTvQuote = (TextView) v.findViewById(R.id.quotePreviewTxt);
            holder.mTvQuoteName = (TextView) v.findViewById(R.id.quotePreviewTopTxt);

            //albus fizz link
            holder.mLlFizzlinkContainer = (LinearLayout) v.findViewById(R.id.llAttachFizzlinkContainer);
            holder.mIvFizzIcon = (ImageView) v.findViewById(R.id.iconFizzlinkCard);
            holder.mTvFizzTitle = (TextView) v.findViewById(R.id.titleFizzlinkCard);
            holder.mTvFizzDesc = (TextView) v.findViewById(R.id.desFizzlinkCard);

            holder.ibVoicePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the comment stored on the button during binding; only voice rows that
                    // can play locally set this tag.
                    final Comment comment = (Comment) v.getTag();
                    Log.d(TAG, "Voice path:" + comment.getVoiceFilePath());
                    // Replaces the shared player's callback on each tap, so only the most recently
                    // tapped row's holder receives playback updates.
                    mAudioPlayer.setOnAudioStateChange(new onAudioStateChange() {

                        @Override
                        public void onAudioPrepared(final int dur) {

                            // Each callback posts its UI work to the player's handler instead of
                            // touching views directly from the callback.
                            mAudioPlayer.getDurationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    holder.ibVoicePlayer.setImageResource(2131232223);
                                    holder.sbPlayback.setMax(dur);
                                }
                            });
                        }

                        @Override
                        public void onAudioFinished(int lastPlayedID) {

                            // Rebinding all rows resets the voice card to its play icon and zero
                            // progress, which is how the finished row returns to its idle look.
                            mAudioPlayer.getDurationHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onAudioStoped(int lastPlayedID, int duration) {

                            mAudioPlayer.getDurationHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onAudioPlaying(final int duration, final int postionCurrent) {

                            // The seek bar's max was set to the duration in onAudioPrepared, so
                            // progress is the current position in the same unit.
                            mAudioPlayer.getDurationHandler().post(new Runnable() {

                                @Override
                                public void run() {

                                    holder.sbPlayback.setProgress(postionCurrent);
                                    // Shows the time left rather than the time elapsed. For
                                    // example, a 30000 ms clip at position 12000 displays the
                                    // timer for 18000 ms.
                                    long rem = duration - postionCurrent;
                                    holder.tvDuration.setText(AlbusUtils.milliSecondsToTimer(rem));
                                }

                            });
                        }

                        @Override
                        public void onAudioPaused(int lastPlayedID) {
                            Log.d(TAG, "onAudioPaused:" + lastPlayedID);
                        }
                    });

                    // A tap while audio is playing always stops it. If the tapped comment is the
                    // one already playing, the tap acts as a stop toggle and playback does not
                    // restart.
                    if (mAudioPlayer.getPlaying()) {
                        mAudioPlayer.Stop();
                        if (mAudioPlayer.getLastPlayedID() == comment.getSequence()) {
                            return;
                        }
                    }

                    // The sequence is recorded before Play so the next tap can recognise this
                    // comment as the one playing.
                    mAudioPlayer.setLastPlayedID(comment.getSequence());
                    mAudioPlayer.setDataSouce(comment.getVoiceFilePath());
                    mAudioPlayer.Play();
                }
            });

            // The contact card's tag is the first user parsed from the comment JSON, set during
            // binding only when that list is non-empty.
            holder.llAttachContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = (User) v.getTag();
                    ((CommentActivity) mContext).commentPromoteHandle(user);
                }
            });

            // The card and the download icon share handleClick, and both are tagged with the same
            // comment on every download-card bind.
            holder.llAttachFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Comment detail = (Comment) v.getTag();
                    handleClick(detail);
                }
            });

            holder.fileDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Comment detail = (Comment) v.getTag();
                    handleClick(detail);
                }
            });

            // Opens the image at the comment's full image path, while the preview itself was
            // loaded from the thumbnail URI.
            holder.ivThumbPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Comment detail = (Comment) v.getTag();
                    ((CommentActivity) mContext).handleFileComment(detail, detail.getImageFilePath());
                }
            });

            // Expects a ViewHolder as the tag of rlItem and logs then returns when none is found.
            // The position passed on is the one captured when this row was first inflated.
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder clickedholder = (ViewHolder) v.getTag();
                    if (clickedholder == null) {
                        Log.e(TAG, "fail to get holder object from view");
                        return;
                    }

                    if (clickedholder.mComment != null) {
                        ((CommentActivity) mContext).mFragment.commentClickLikeCheck(clickedholder.mComment, position);
                    }
                }
            });

            // Expands a long comment in place. The link hides itself, and the worker loads the
            // full text keyed by the comment's sequence into tvComment.
            holder.tvReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Comment comment = (Comment) v.getTag();
                    holder.tvReadMore.setVisibility(View.GONE);
                    if (mLongMessageWorker != null) {
                        mLongMessageWorker.loadMessage(String.valueOf(comment.getSequence()), holder.tvComment, true);
                        // Lifts the 8-line cap that binding applied to long comments. The next
                        // rebind applies the cap again.
                        holder.tvComment.setMaxLines(Integer.MAX_VALUE);
                    }
                }
            });

            holder.rivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Comment comment = (Comment) v.getTag();
                    // Builds a User from the sender's id and name only, which are the fields the
                    // profile handler receives.
                    User user = new User(comment.getSender().getId());
                    user.setName(comment.getSender().getName());
                    ((CommentActivity) mContext).commentEnterProfileHandle(user);
                }
            });

            // Opens a shared file link. File types 2 and 6 go to MusicPlayerActivity and every
            // other type goes to FizzlinkFileViewerActivity, with fields read from the JSON in the
            // comment text.
            holder.mLlFizzlinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Comment comment = (Comment) v.getTag();
                    String filePath = Utils.getSlinkFromJson(comment.getStatusComment(), "filepath");
                    Intent fizzViewer;
                    int ft = Utils.getFileTypeFromPath(filePath);

                    // file types 2 and 6 open in the media player
                    if (ft == 2 || ft == 6) {
                        fizzViewer = new Intent(mContext, MusicPlayerActivity.class);
                        String keyFizzLink = Utils.getSlinkFromJson(comment.getStatusComment(), "simplelink");
                        // Prefers "simplelink"; when it is missing or empty, the last path segment
                        // of "slink" is used, so a link whose path ends in /abc123 yields
                        // "abc123".
                        if (keyFizzLink == null || keyFizzLink.compareTo("") == 0) {
                            keyFizzLink = Utils.getSlinkFromJson(comment.getStatusComment(), "slink");
                            if (keyFizzLink != null) {
                                keyFizzLink = Uri.parse(keyFizzLink).getLastPathSegment();
                            }
                        }
                        // Falls back to a string resource for the file name when the JSON has no
                        // "filepath"; otherwise it uses the last name component, e.g.
                        // "/a/b/song.mp3" gives "song.mp3".
                        String fizlinkName = mContext.getString(2131625082);
                        if (filePath != null) {
                            File fileFlPath = new File(filePath);
                            fizlinkName = fileFlPath.getName();
                        }
                        User sender = comment.getSender();
                        String senderName = null;
                        if (sender != null)
                            senderName = sender.getName();

                        // The same resource string stands in for a sender whose name is missing.
                        if (senderName == null)
                            senderName = mContext.getString(2131625082);

                        fizzViewer.putExtra("fizzlink", keyFizzLink);
                        fizzViewer.putExtra("flpath", filePath);
                        fizzViewer.putExtra("flname", fizlinkName);
                        fizzViewer.putExtra("idsequence", comment.getSequence());
                        fizzViewer.putExtra("sender", senderName);
                        fizzViewer.putExtra("room", mRoomName);
                        // Topic key format is "sc:" + sender id + ":" + sequence, e.g. sender "U1"
                        // and sequence 42 give "sc:U1:42".
                        String room_id_ex_link = "sc:" + sender.getId() + ":" + comment.getSequence();
                        Log.d(TAG, "--- playFizzLink: topic_key: " + room_id_ex_link);
                        fizzViewer.putExtra("room_id", room_id_ex_link);
                    } else {
                        fizzViewer = new Intent(mContext, FizzlinkFileViewerActivity.class);
                        try {
                            // Long.parseLong throws NumberFormatException for null as well as
                            // non-numeric text, so a missing or bad "timestamp" just leaves that
                            // extra out.
                            long fileTimeStamp = Long.parseLong(Utils.getSlinkFromJson(comment.getStatusComment(), "timestamp"));
                            fizzViewer.putExtra("timestamp", fileTimeStamp);
                        } catch (NumberFormatException e) {
                            //  Do nothing.
                        }

                        String keyFizzLink = Utils.getSlinkFromJson(comment.getStatusComment(), "simplelink");
                        if (keyFizzLink == null || keyFizzLink.compareTo("") == 0) {
                            keyFizzLink = Utils.getSlinkFromJson(comment.getStatusComment(), "slink");
                            if (keyFizzLink != null) {
                                keyFizzLink = Uri.parse(keyFizzLink).getLastPathSegment();
                            }
                        }
                        // This viewer is keyed by sender id plus sequence together with the
                        // resolved link key, rather than by a topic string.
                        fizzViewer.putExtra("id", comment.getSender().getId());
                        fizzViewer.putExtra("sequence", comment.getSequence());
                        fizzViewer.putExtra("slink", keyFizzLink);
                        fizzViewer.putExtra("filepath", filePath);
                        fizzViewer.putExtra("room", mRoomName);
                    }
                    mContext.startActivity(fizzViewer);
                }
            });

            // The holder is stored on the root view, and recycled rows recover it from there.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // getView is only called for positions below getCount, so this empty-list branch normally
        // binds nothing.
        if (mData.size() <= 0) {
            Log.d(TAG, "No Comment Data");
        } else {
            // The defaults below reset pieces that only some message types change, such as the
            // link card, which only SHARE_SLINK_AT_COMMENT turns visible.
            holder.mComment = mComment;
            holder.viewDivider.setVisibility(View.VISIBLE);
            holder.rlItem.setVisibility(View.VISIBLE);
            holder.mLlFizzlinkContainer.setVisibility(View.GONE);
            holder.tvName.setText(SmiledText.
                    getSmiledText(mContext, mComment.getSender().getName(), holder.tvName));

            // The sequence, turned into a string, is what the date text is derived from.
            holder.tvCommentDate.setText(AlbusUtils.getLastChatTimeActivities(mComment.getSequence() + "", mContext, true));
            holder.rivIcon.setTag(mComment);

            // The like row appears only for a positive count; zero or negative hides it.
            if (mComment.getCountCommentLike() > 0) {
                holder.llLikeComment.setVisibility(View.VISIBLE);
                holder.tvSumCommLike.setText(mComment.getCountCommentLike() + "");
            } else {
                holder.llLikeComment.setVisibility(View.GONE);
            }

            // Defaults to 0 when no state is recorded, so the upload-failed flag is only rewritten
            // for comments that have an entry.
            int mProgressStatus = 0;
            if (mProgressStateMap.containsKey(mComment.getId() + "")) {
                mProgressStatus = (int) mProgressStateMap.get(mComment.getId() + "");
                // Only state 1 counts as not failed; any other recorded state, including 3, marks
                // the comment as failed.
                mComment.setIsUploadFailed(!(mProgressStatus == 1));
            }

            if (mProgressMap.containsKey(mComment.getId() + "")) {
                Integer progresss = (Integer) mProgressMap.get(mComment.getId() + "");
                // A value above 100, or state 3, clears both map entries and resets progress to 0,
                // so the next render shows the download icon again. For example, 101 ends
                // tracking, while 45 is copied into the comment.
                if (progresss > 100 || mProgressStatus == 3) {
                    mProgressMap.remove(mComment.getId() + "");
                    mProgressStateMap.remove(mComment.getId() + "");
                    mComment.setProgressUploaded(0);
                } else if (progresss > 0) {
                    mComment.setProgressUploaded(progresss);
                }
                Log.d(TAG, "progresss : " + mComment.getId() + ", progresss : " + progresss);
            }


            // Picks which sections of the row are visible from the message type. Each case sets
            // its own visibilities because a recycled row keeps whatever the previous comment
            // left.
            switch (MessageType.values()[mComment.getMessageType()]) {
                case LONGSTATUSCOMMENT:
                    holder.tvComment.setVisibility(View.VISIBLE);
                    holder.llAttachContainer.setVisibility(View.GONE);
                    holder.tvReadMore.setVisibility(View.GONE);
                    holder.mLlQuote.setVisibility(View.GONE);
                    holder.mLlSticker.setVisibility(View.GONE);
                    holder.tvReadMore.setTag(mComment);
                    // Ends with read-more visible, and its tag points at this comment for the
                    // expand click.
                    holder.tvReadMore.setVisibility(View.VISIBLE);
                    holder.tvComment.setText(SmiledText.getSmiledText(mContext, mComment.getStatusComment(), holder.tvComment));
                    CFLinkify.addLinks(holder.tvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    break;

                // Sticker comments carry JSON with "stickerId" and "message". If parsing fails,
                // both stay empty, so the placeholder sticker is shown and the text view is
                // hidden.
                case STIKER_MESSAGE_STATUS: {

                    holder.tvComment.setVisibility(View.VISIBLE);
                    holder.tvReadMore.setVisibility(View.GONE);
                    holder.mLlQuote.setVisibility(View.GONE);

                    //comment card
                    holder.llAttachContainer.setVisibility(View.GONE);
                    holder.llAttachContact.setVisibility(View.GONE);
                    holder.rlAttachVoice.setVisibility(View.GONE);
                    holder.ivThumbPic.setVisibility(View.GONE);
                    holder.llAttachFile.setVisibility(View.GONE);

                    //sticker card
                    holder.mLlSticker.setVisibility(View.VISIBLE);

                    String jsonString = mComment.getStatusComment();

                    String stickerUrl = "";
                    String msg = "";
                    // getString throws on the first missing key, so a JSON with a sticker id but
                    // no message keeps the id and leaves msg empty.
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        stickerUrl = json.getString("stickerId");
                        msg = json.getString("message");

                    } catch (JSONException e) {
                        //ignore
                    }

                    Log.d(TAG, "sticker id: " + stickerUrl);

                    // Only ids with these two prefixes are loaded by name; any other id, including
                    // an empty one, loads "df_nostickers".
                    if (stickerUrl.startsWith("tirta_") ||
                            stickerUrl.startsWith("agni_")) {

                        if (mThumbnailLoader != null) {
                            mThumbnailLoader.loadImage(stickerUrl, holder.mIvSticker, true);
                        }
                    } else
                        //unknown sticker: show the default placeholder
                    {
                        if (mThumbnailLoader != null) {
                            mThumbnailLoader.loadImage("df_nostickers", holder.mIvSticker, true);
                        }
                    }

                    holder.mTvSticker.setVisibility(View.GONE);

                    //display description message if it has one
                    if (msg.length() > 0) {
                        // A non-empty message under the sticker is shown with smileys and links.
                        holder.tvComment.setText(SmiledText.getSmiledText(mContext, msg, holder.tvComment));
                        CFLinkify.addLinks(holder.tvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    } else {
                        holder.tvComment.setVisibility(View.GONE);
                    }

                    break;
                }

                // Shows the link card built from the comment's JSON. Its tag is set so the card's
                // click listener can build the viewer intent.
                case SHARE_SLINK_AT_COMMENT:
                    //display message
                    holder.tvComment.setVisibility(View.VISIBLE);
                    holder.tvReadMore.setVisibility(View.GONE);
                    holder.mLlQuote.setVisibility(View.GONE);

                    //comment card
                    holder.llAttachContainer.setVisibility(View.VISIBLE);
                    holder.mLlFizzlinkContainer.setVisibility(View.VISIBLE);
                    holder.llAttachContact.setVisibility(View.GONE);
                    holder.rlAttachVoice.setVisibility(View.GONE);
                    holder.ivThumbPic.setVisibility(View.GONE);
                    holder.llAttachFile.setVisibility(View.GONE);

                    //sticker card
                    holder.mLlSticker.setVisibility(View.GONE);

                    holder.mLlFizzlinkContainer.setTag(mComment);
                    // Without "slink", a fixed resource string replaces the text. With it, a
                    // missing or empty "message" hides the text view.
                    String fizzLinkKey = Utils.getSlinkFromJson(mComment.getStatusComment(), "slink");
                    if (fizzLinkKey == null) {
                        //set alternative key for user didnt input alternative
                        holder.tvComment.setText(mContext.getResources().getString(2131625100));
                    } else {
                        //set to real string. if key is not empty
                        String statusComment = Utils.getSlinkFromJson(mComment.getStatusComment(), "message");
                        if (statusComment == null || statusComment.compareTo("") == 0) {
                            holder.tvComment.setVisibility(View.GONE);
                        } else
                            holder.tvComment.setText(Utils.getSlinkFromJson(mComment.getStatusComment(), "message"));
                    }

                    /*display Fizzlink card*/
                    holder.mTvFizzTitle.setText(Utils.getSlinkFromJson(mComment.getStatusComment(), "filename"));
                    // The description is the "filesize" value followed by " - Fizzlink", e.g. "2
                    // MB - Fizzlink".
                    String desFL = Utils.getSlinkFromJson(mComment.getStatusComment(), "filesize");
                    desFL += " - Fizzlink";
                    holder.mTvFizzDesc.setText(desFL);
                    // The icon changes only when a file path is present; otherwise the card keeps
                    // whatever icon it already had.
                    String thumbFizz = Utils.getSlinkFromJson(mComment.getStatusComment(), "filepath");
                    if (thumbFizz != null && !thumbFizz.equals("")) {
                        holder.mIvFizzIcon.setImageResource(AlbusUtils.getIconFileThumb(thumbFizz));
                    }
                    break;

                // Renders a shared contact from the first user in the comment's JSON. Both the
                // label string and the photo source depend on whether the current user sent it or
                // is the contact.
                case PROMOTECONTACT:
                    holder.tvComment.setVisibility(View.GONE);
                    holder.tvReadMore.setVisibility(View.GONE);
                    holder.mLlQuote.setVisibility(View.GONE);
                    holder.llAttachContainer.setVisibility(View.VISIBLE);
                    holder.llAttachContact.setVisibility(View.VISIBLE);
                    holder.rlAttachVoice.setVisibility(View.GONE);
                    holder.ivThumbPic.setVisibility(View.GONE);
                    holder.llAttachFile.setVisibility(View.GONE);
                    holder.mLlSticker.setVisibility(View.GONE);

                    // Compares the sender's id with the signed-in user's PIN to decide whether
                    // this comment is the user's own.
                    boolean isMine = mComment.getSender().getId().equals(CatfishService.getUserPIN());
                    List<User> contactList = AlbusUtils.getListUsersFromJSON(mComment.getStatusComment());

                    String userPin = "";
                    String name = "";

                    // A null or empty contact list leaves the pin and name as empty strings and
                    // leaves the card's tag as it was.
                    if (contactList != null) {
                        if (contactList.size() > 0) {
                            holder.llAttachContact.setTag(contactList.get(0));
                            userPin = contactList.get(0).getId();
                            name = contactList.get(0).getName();
                        } else
                            Log.d(TAG, "Something wrong with contact JSON!");
                    }

                    if (isMine) {
                        holder.tvContactName.setText(SmiledText.getSmiledText(mContext, name, holder.tvContactName));
                        holder.tvContactMsg.setText(mContext.getResources().getString(2131624650));

                        if (mUserPhotoLoader != null)
                            mUserPhotoLoader.loadFriendPhoto(userPin, holder.rivSingleContactPic);
                    } else {
                        // Checked only for comments from others: when the shared contact is the
                        // current user, their own photo is loaded.
                        if (userPin.equals(CatfishService.getUserPIN())) {
                            //the contact is yourself
                            holder.tvContactName.setText(SmiledText.getSmiledText(mContext, name, holder.tvContactName));
                            holder.tvContactMsg.setText(mContext.getResources().getString(2131624811));

                            if (mUserPhotoLoader != null)
                                mUserPhotoLoader.loadUserPhoto(userPin, holder.rivSingleContactPic);
                        } else {
                            holder.tvContactName.setText(SmiledText.getSmiledText(mContext, name, holder.tvContactName));
                            holder.tvContactMsg.setText(mContext.getResources().getString(2131624649));

                            // The promoted photo is read as a bitmap at 75.0f; when none exists,
                            // the view keeps its previous image.
                            Bitmap cPic =
                                    CatfishPhotoStorage.getPromotedProfilePhotoBitmapOnly(mContext, userPin, 75.0f);
                            if (cPic != null) holder.rivSingleContactPic.setImageBitmap(cPic);
                        }
                    }
                    break;

                // Voice comments can be played inline when the user sent them or they were
                // received. Otherwise a download card with progress is shown.
                case BCASTVOICESTATUS:

                    holder.tvComment.setVisibility(View.GONE);
                    holder.tvReadMore.setVisibility(View.GONE);
                    holder.mLlQuote.setVisibility(View.GONE);
                    holder.llAttachContainer.setVisibility(View.VISIBLE);
                    holder.llAttachContact.setVisibility(View.GONE);
                    holder.ivThumbPic.setVisibility(View.GONE);
                    holder.mLlSticker.setVisibility(View.GONE);

                    if (mComment.getSender().getId().equals(CatfishService.getUserPIN()) ||
                            mComment.getDeliveryStatus() ==
                                    MessageDeliveryStatus.BCASTRECEIVED.ordinal()) {
                        holder.rlAttachVoice.setVisibility(View.VISIBLE);
                        holder.llAttachFile.setVisibility(View.GONE);
                        //fill voice data
                        String dataVoicePath = mComment.getVoiceFilePath();
                        // The duration label comes from the local audio file, and the player
                        // resets to its idle icon and zero progress on each bind.
                        holder.tvDuration.setText(AlbusAudioPlayer.getDurationFromAudioFile(mContext, dataVoicePath));
                        holder.ibVoicePlayer.setImageResource(2131232174);
                        holder.sbPlayback.setProgress(0);
                        holder.ibVoicePlayer.setTag(mComment);
                    } else {
                        holder.rlAttachVoice.setVisibility(View.GONE);
                        holder.llAttachFile.setVisibility(View.VISIBLE);

                        holder.ivThumbFile.setImageResource(2131232262);

                        // Progress scale used by both download cards: 0 or less shows the download
                        // icon, 1 shows an indeterminate bar at 0%, and 2 to 100 shows a
                        // determinate bar.
                        int mProgress = mComment.getProgressUploaded();
                        if (mProgress <= 0) {
                            holder.progressBarFile.setVisibility(View.GONE);
                            holder.fileDownload.setVisibility(View.VISIBLE);

                            holder.tvFileName.setText(mContext.getString(2131625143));

                            holder.llAttachFile.setTag(mComment);
                            holder.fileDownload.setTag(mComment);
                        } else if (mProgress == 1) {
                            holder.progressBarFile.setVisibility(View.VISIBLE);
                            holder.progressBarFile.setIndeterminate(true);
                            holder.fileDownload.setVisibility(View.GONE);
                            holder.tvFileName.setText(mContext.getString(2131624369) + " 0%");

                            holder.llAttachFile.setTag(mComment);
                            holder.fileDownload.setTag(mComment);
                        } else if (mProgress <= 100 && mProgress > 1) {
                            // For example, 45 sets the bar to 45 and appends " 45%" to the label.
                            holder.progressBarFile.setVisibility(View.VISIBLE);
                            holder.progressBarFile.setProgress(mProgress);
                            holder.progressBarFile.setIndeterminate(false);
                            holder.fileDownload.setVisibility(View.GONE);
                            holder.tvFileName.setText(mContext.getString(2131624369) + " " + mProgress + "%");

                            holder.llAttachFile.setTag(mComment);
                            holder.fileDownload.setTag(mComment);
                        } else {
                            // Values above 100 change no widgets here, but the tags are still
                            // refreshed so taps reach this comment.
                            holder.llAttachFile.setTag(mComment);
                            holder.fileDownload.setTag(mComment);
                        }
                    }
                    break;

                // Image comments show the thumbnail for the user's own or received images, and a
                // download card otherwise.
                case BCASTIMAGESTATUS:
                    holder.tvReadMore.setVisibility(View.GONE);
                    holder.mLlQuote.setVisibility(View.GONE);
                    holder.llAttachContainer.setVisibility(View.VISIBLE);
                    holder.llAttachContact.setVisibility(View.GONE);
                    holder.rlAttachVoice.setVisibility(View.GONE);
                    holder.mLlSticker.setVisibility(View.GONE);
                    holder.mLlSticker.setVisibility(View.GONE);
                    String previewPath = mComment.getImageThumbURI();

                    if (mComment.getSender().getId().equals(CatfishService.getUserPIN())) {
                        holder.ivThumbPic.setVisibility(View.VISIBLE);
                        holder.llAttachFile.setVisibility(View.GONE);
                        //Adjust the size of image view according to thw orientation of image
                        setViewAttachPhoto(previewPath, holder.ivThumbPic);
                        // The size is set before loading so the bubble takes its final shape even
                        // before the thumbnail arrives.
                        if (mThumbnailLoader != null) mThumbnailLoader.loadImage(previewPath, holder.ivThumbPic);

                        //display comment details
                        String tvInput = mComment.getStatusComment();
                        // An empty caption hides the text view instead of showing a blank line.
                        if (!tvInput.isEmpty()) {
                            holder.tvComment.setVisibility(View.VISIBLE);
                            holder.tvComment.setText(SmiledText.getSmiledText(mContext, tvInput, holder.tvComment));
                            CFLinkify.addLinks(holder.tvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                        } else {
                            holder.tvComment.setVisibility(View.GONE);
                        }
                    } else {
                        if (mComment.getDeliveryStatus() ==
                                MessageDeliveryStatus.BCASTRECEIVED.ordinal()) {
                            holder.ivThumbPic.setVisibility(View.VISIBLE);
                            holder.llAttachFile.setVisibility(View.GONE);
                            //Adjust the size of image view according to thw orientation of image
                            setViewAttachPhoto(previewPath, holder.ivThumbPic);
                            if (mThumbnailLoader != null) mThumbnailLoader.loadImage(previewPath, holder.ivThumbPic);

                            //display comment details
                            String tvInput = mComment.getStatusComment();
                            if (!tvInput.isEmpty()) {
                                holder.tvComment.setVisibility(View.VISIBLE);
                                holder.tvComment.setText(SmiledText.getSmiledText(mContext, tvInput, holder.tvComment));
                                CFLinkify.addLinks(holder.tvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                            } else {
                                holder.tvComment.setVisibility(View.GONE);
                            }
                        } else {
                            // Not yet downloaded: caption and preview are hidden and the file card
                            // shows download progress on the same scale as voice.
                            holder.tvComment.setVisibility(View.GONE);
                            holder.ivThumbPic.setVisibility(View.GONE);
                            holder.llAttachFile.setVisibility(View.VISIBLE);
                            holder.ivThumbFile.setImageResource(2131232173);

                            int mProgress = mComment.getProgressUploaded();
                            if (mProgress <= 0) {
                                holder.progressBarFile.setVisibility(View.GONE);
                                holder.fileDownload.setVisibility(View.VISIBLE);

                                holder.tvFileName.setText(mContext.getString(2131624567));
                                holder.llAttachFile.setTag(mComment);
                                holder.fileDownload.setTag(mComment);
                            } else if (mProgress == 1) {
                                holder.progressBarFile.setVisibility(View.VISIBLE);
                                holder.progressBarFile.setIndeterminate(true);
                                holder.fileDownload.setVisibility(View.GONE);
                                holder.tvFileName.setText(mContext.getString(2131624369) + " 0%");

                                holder.llAttachFile.setTag(mComment);
                                holder.fileDownload.setTag(mComment);
                            } else if (mProgress <= 100 && mProgress > 1) {
                                holder.progressBarFile.setVisibility(View.VISIBLE);
                                holder.progressBarFile.setProgress(mProgress);
                                holder.progressBarFile.setIndeterminate(false);
                                holder.fileDownload.setVisibility(View.GONE);
                                holder.tvFileName.setText(mContext.getString(2131624369) + " " + mProgress + "%");

                                holder.llAttachFile.setTag(mComment);
                                holder.fileDownload.setTag(mComment);
                            } else {
                                holder.llAttachFile.setTag(mComment);
                                holder.fileDownload.setTag(mComment);
                            }
                        }
                    }
                    // Tagged on every image bind so the thumbnail click opens this comment's file.
                    holder.ivThumbPic.setTag(mComment);
                    break;
                // QUOTE and any type without its own case are shown as plain text, or as a quote
                // block when the text holds quote JSON.
                case QUOTE:
                default:
                    holder.tvComment.setVisibility(View.VISIBLE);
                    holder.llAttachContainer.setVisibility(View.GONE);
                    holder.tvReadMore.setVisibility(View.GONE);
                    holder.mLlSticker.setVisibility(View.GONE);

                    // For quote text, three parts are shown: the quoted sender, the quoted words
                    // wrapped in double quotes, and the reply in tvComment.
                    if (QuoteUtils.isQuoteMessage(mComment.getStatusComment())) {
                        holder.mLlQuote.setVisibility(View.VISIBLE);

                        //decode quote message for this bubble
                        Quote quote = QuoteUtils.quoteJSONStringDecoder(mComment.getStatusComment(), mContext);
                        if (quote != null) {
                            //set sender name of quote message
                            holder.mTvQuoteName.setText(SmiledText.getSmiledText(mContext, quote.getSenderName(), holder.mTvQuoteName));

                            //set quote's text message
                            holder.mTvQuote.setText(SmiledText.getSmiledText(mContext, "\"" + quote.getQuoteMessage() + "\"", holder.mTvQuote));
                            CFLinkify.addLinks(holder.mTvQuote, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

                            //set my text message
                            holder.tvComment.setText(SmiledText.getSmiledText(mContext, quote.getMyMessage(), holder.tvComment));
                            CFLinkify.addLinks(holder.tvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                        } else {
                            // When decoding fails, the quote block stays visible with its text
                            // cleared.
                            holder.mTvQuote.setText("");
                        }
                    } else {
                        holder.mLlQuote.setVisibility(View.GONE);

                        holder.tvComment.setText(SmiledText.getSmiledText(mContext, mComment.getStatusComment(), holder.tvComment));
                        CFLinkify.addLinks(holder.tvComment, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    }
                    break;
            }

            // code for enabling or disabling long message view
            switch (MessageType.values()[mComment.getMessageType()]) {
                // Long comments are capped at 8 lines until read-more expands them; every other
                // type is uncapped.
                case LONGSTATUSCOMMENT:
                    holder.tvComment.setMaxLines(8); //hard coded maximum permissible view length
                    break;
                default:
                    //enable full message view
                    holder.tvComment.setMaxLines(Integer.MAX_VALUE);
                    // Asks the worker to cancel any work tied to this TextView, because a recycled
                    // row may have been expanding a long comment.
                    LongMessageWorker.cancelPotentialWork(null, holder.tvComment);
                    break;
            }

            // The user's own avatar comes from loadUserPhoto and every other sender's from
            // loadFriendPhoto.
            if (mUserPhotoLoader != null) {
                if (mComment.getSender().getId().equals(CatfishService.getUserPIN())) {
                    mUserPhotoLoader.loadUserPhoto(mComment.getSender().getId(), holder.rivIcon);
                } else {
                    mUserPhotoLoader.loadFriendPhoto(mComment.getSender().getId(), holder.rivIcon);
                }
            }
        }
        return v;
    }

    /**
     * Stores the caller's map objects rather than copies, so puts made later by either side are
     * seen by both. Passing null makes handleClick skip its progress update.
     */
    public void setProgress(Map pProgressMap, Map pProgressStatus) {
        mProgressMap = pProgressMap;
        mProgressStateMap = pProgressStatus;
    }

    /**
     * Writes progress and state under the given id key without redrawing; the new values show only
     * on the next bind, e.g. after notifyDataSetChanged.
     */
    public void setUpdateProgress(String keyID, int progrss, int pstate) {
        mProgressMap.put(keyID, progrss);
        mProgressStateMap.put(keyID, pstate);
    }

}
