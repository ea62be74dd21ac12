/*
 * Builds and wires the row views of a group conversation list for the base adapter this class
 * extends. getViewBasedOnViewType picks a layout from the item view type and inflates it. It fills
 * the shared mHolder with that layout's child views through the set*Layout helpers, and attaches
 * click handlers through the set*ItemClick helpers, which pass the user's action on to the hosting
 * ChatGroupConvActivity. mHolder and mContext are reassigned at the start of every inflation, and
 * the helpers write into whatever they point to, so they must only run after that assignment.
 * Download and cancel handlers record progress in mProgressMap and mProgressStateMap, keyed by a
 * sequence number as a decimal string, and then call notifyDataSetChanged so rows redraw with the
 * new state.
 */
package com.dornebex.conversation.group;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.conversation.chat.ViewHolder;
import com.dornebex.conversation.view.DataFileChatView;
import com.dornebex.conversation.view.FizzlinkChatView;
import com.dornebex.conversation.view.PictureChatView;
import com.dornebex.conversation.view.PictureChatView.OnPictureChatItemClick;
import com.dornebex.conversation.view.VoiceChatView;
import com.dornebex.fragment.GroupConvListFragment;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusAudioPlayer.onAudioStateChange;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.util.UIIface.OnDataFileChatItemClick;
import com.dornebex.util.UIIface.OnVoiceChatItemClick;
import com.dornebex.view.ChatItemStreamView;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.EmoTextView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;

public class GroupConvInitialization extends GroupConvBaseAdapter {
    protected static final String TAG = "GroupConvInitialization";

    /**
     * Reassigned on every getViewBasedOnViewType call. Handlers that read this field at click
     * time, rather than a captured parameter, see the context of the most recent inflation. Every
     * use casts it to ChatGroupConvActivity, so any other context type throws ClassCastException.
     */
    Context mContext;
    /**
     * Passed as isChat to setBasicLayout. With this value mTvChat is not bound, so layouts
     * inflated with it leave the chat text view unset.
     */
    private static final boolean NO_CHAT = false;
    private static final boolean USING_CHAT = true;

    /**
     * The cast means the context must be a ChatGroupConvActivity, otherwise a ClassCastException
     * is thrown before the message reaches the activity.
     */
    final void contactMsgListViewer(final Message contact_message, final Context context) {
        ((ChatGroupConvActivity)context).messageActionHandle(contact_message);
    }

    /**
     * Reads the holder from the pressed view's tag, not from mHolder, because mHolder is replaced
     * for every inflated row and would point at the wrong row by the time of the press. Returning
     * true consumes the press, so no ordinary click fires after it.
     */
    private void itemChatLongClick(final Context context){
        mHolder.mLlRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                ((ChatGroupConvActivity) context).showItemLongClickDialog(holder.mMessage);
                return true;
            }
        });
    }

    /**
     * Gathers the player extras from the JSON text of the message and starts MusicPlayerActivity.
     * The link comes from the "simplelink" field, or else from the "slink" field cut down to its
     * last path segment. The file name and sender name fall back to the same string resource when
     * absent.
     */
    private void playFizzLink(final Message message, final String room_id, final Context context) {
        Intent playerIntent = new Intent(mContext, MusicPlayerActivity.class);

        // retrieve the fizzlink data
        String slink = Utils.getSlinkFromJson(message.getText(), "simplelink");
        // A null or empty "simplelink" both trigger the fallback. For example, an "slink" of
        // "share/files/abc123" becomes "abc123" through Uri.getLastPathSegment.
        if (slink == null || slink.isEmpty()) {
            slink = Utils.getSlinkFromJson(message.getText(), "slink");
            if (slink != null) {
                Uri slink_uri = Uri.parse(slink);
                slink = slink_uri.getLastPathSegment();
            }
        }
        Log.d(TAG, "--- Fizzlink Message: slink: " + slink);

        String filepath = Utils.getSlinkFromJson(message.getText(), "filepath");
        String filename = context.getString(2131625082);
        // Only the last path part is shown as the name. For example, "/storage/music/song.mp3"
        // gives "song.mp3". With no "filepath" field, the resource string stays.
        if (filepath != null) {
            File fpath = new File (filepath);
            filename = fpath.getName();
        }

        String sender_name = null; // sender name
        User sender = message.getSender();
        if (sender != null) sender_name = sender.getName();
        // Covers both a missing sender and a sender with no name, so the "sender" extra is never
        // null.
        if (sender_name == null) sender_name = context.getString(2131625082);

        playerIntent.putExtra("fizzlink", slink);
        playerIntent.putExtra("flpath", filepath);
        playerIntent.putExtra("flname", filename);
        playerIntent.putExtra("idsequence", message.getSequence());
        playerIntent.putExtra("sender", sender_name);
        playerIntent.putExtra("room", room_id);
        String topic_key = message.getTopicKey();
        // An empty topic key is replaced by "<own PIN>:<sender id>". Both the "room" extra (the
        // caller's room_id) and this "room_id" extra go to the player.
        if(topic_key.isEmpty()) topic_key = CatfishService.getUserPIN() + ":" + sender.getId();
        Log.d(TAG, "--- playFizzLink: topic_key: " + topic_key);
        playerIntent.putExtra("room_id", topic_key);
        context.startActivity(playerIntent);
    }

    /**
     * Routes a link message either to the media player or to FizzlinkFileViewerActivity, using the
     * file type derived from the "filepath" JSON field.
     */
    final void seeFizzlinkDetail(final Message message, final String room_id, final Context context) {
        String filepath = Utils.getSlinkFromJson(message.getText(), "filepath");
        int filetype = Utils.getFileTypeFromPath(filepath);

        // file types 2 and 6 are played in the media player, everything else opens the file viewer
        if (filetype == 2 || filetype == 6) {
            playFizzLink(message, room_id, context);
        } else {
            Intent fileviewerIntent = new Intent(context, FizzlinkFileViewerActivity.class);
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text. So a missing or bad "timestamp" field simply leaves that extra out instead of
            // failing.
            try {
                String timestamp = Utils.getSlinkFromJson(message.getText(), "timestamp");
                fileviewerIntent.putExtra("timestamp", Long.parseLong(timestamp));
            }
            catch (NumberFormatException ignore) {
            }
            String slink = Utils.getSlinkFromJson(message.getText(), "simplelink");
            // Unlike playFizzLink, only a null "simplelink" falls back to "slink". An empty string
            // is kept as the link.
            if (slink == null) {
                slink = Utils.getSlinkFromJson(message.getText(), "slink");
                if (slink != null) {
                    Uri slink_uri = Uri.parse(slink);
                    slink = slink_uri.getLastPathSegment();
                }
            }
            // Blanking the nulls means the viewer always receives string extras for "slink" and
            // "filepath", even when the message JSON lacks them.
            if (slink == null) slink = "";
            if (filepath == null) filepath = "";

            Log.d(TAG, "seeFizzlinkDetail: text: [" + message.getText() + "]");
            Log.d(TAG, "seeFizzlinkDetail: path: [" + filepath + "]");

            fileviewerIntent.putExtra("id", message.getSender().getId());
            fileviewerIntent.putExtra("sequence", message.getSequence());
            fileviewerIntent.putExtra("slink", slink);
            fileviewerIntent.putExtra("filepath", filepath);
            fileviewerIntent.putExtra("room", room_id);
            context.startActivity(fileviewerIntent);
        }
    }

    /**
     * Cancels a running transfer with a local broadcast and marks its entry in mProgressStateMap
     * as 3, then redraws. Callers pass 1 for voice messages and 2 for data files and pictures.
     * Type 4 targets a link download.
     */
    final void setAttachCancel(final Context context, final Message message, final int data_file_type) {
        Intent cancelIntent = null;
        String senderId = message.getSender().getId();
        long sequence = message.getPoolSequence();
        long downloadSequence = message.getPoolDataFileSeq();

        // For types 1 to 3 the direction depends on who sent the message. Our own message means an
        // upload, keyed by the pool sequence. Anyone else's means a download, keyed by the pool
        // data-file sequence. So the same message can use two different keys.
        switch (data_file_type) {
            case 1:
            case 2:
            case 3:
                // compareTo returning 0 means the sender id string equals our own PIN exactly.
                if (senderId.compareTo(CatfishService.getUserPIN()) == 0) {
                    cancelIntent = new Intent("com.bradera.intents.action.CANCEL_POOL_UPLOAD");
                    cancelIntent.putExtra("sequence", sequence);
                    mProgressStateMap.put(""+sequence, 3);
                }
                else {
                    cancelIntent = new Intent("com.bradera.intents.action.CANCEL_POOL_DOWNLOAD");
                    cancelIntent.putExtra("sequence", downloadSequence);
                    mProgressStateMap.put(""+downloadSequence, 3);
                }
                break;
            case 4:
                cancelIntent = new Intent("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD");
                cancelIntent.putExtra("sequence", downloadSequence);
                mProgressStateMap.put(""+downloadSequence, 3);
                break;
        }

        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // the cancel request. notifyDataSetChanged then lets rows pick up the new state 3.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(cancelIntent);
        notifyDataSetChanged();
    }

    /**
     * Binds the root, day label and chat text. mTvChat is bound only here, in the chat variant.
     */
    private void setBasicChatLayout(final View view) {
        mHolder.mLlRoot = (LinearLayout) view.findViewById(2131297394);
        mHolder.mTvDay = (TextView) view.findViewById(2131297611);
        mHolder.mTvChat = (EmoTextView) view.findViewById(2131297582);
    }

    /**
     * Binds the like container and counter that every message layout has, then adds the chat or
     * non-chat part chosen by isChat.
     */
    private void setBasicLayout(final View view, final boolean isChat) {
        mHolder.mLlLikeContainer = (LinearLayout) view.findViewById(2131296983);
        mHolder.mTvLikeCount = (TextView) view.findViewById(2131297778);

        if (isChat) setBasicChatLayout(view);
        else setBasicNoChatLayout(view);
    }

    private void setBasicNoChatLayout(final View view) {
        mHolder.mLlRoot = (LinearLayout) view.findViewById(2131297394);
        mHolder.mTvDay = (TextView) view.findViewById(2131297611);
    }

    /**
     * Wires a VoiceChatView, which is used for both voice and audio rows. Playback goes through
     * the single AlbusAudioPlayer owned by the activity, so every row shares one player.
     */
    private void setBroadcastVoiceItemClick(final Context context) {
        mHolder.mVoiceView.setVoiceChatItemClickListener(new OnVoiceChatItemClick() {
            @Override
            public void onVoiceDownloadClick(Message msg) {
                ((ChatGroupConvActivity)mContext).downloadConferenceFile(msg);
                // Progress is only recorded when both maps exist. Here it is keyed by
                // msg.getSequence(), not the pool sequences that setAttachCancel uses. Value 1
                // goes into both maps.
                if (mProgressMap != null && mProgressStateMap != null) {
                    mProgressMap.put(""+msg.getSequence(), 1);
                    mProgressStateMap.put(""+msg.getSequence(), 1);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onVoicePlayClick(final ViewHolder holder, final Message msg) {
                // The player is fetched at press time, and its state callback is replaced on every
                // press. Progress updates therefore reach only the holder most recently pressed.
                final AlbusAudioPlayer audioPlayer = ((ChatGroupConvActivity) context).getAudioPlayer();

                String slink = msg.getSlink();
                String filePath = msg.getVoiceFilePath();
                // Messages without a voice file path fall back to their data file path, so audio
                // files sent as data still play.
                if (filePath.isEmpty()) filePath = msg.getDataFilePath();
                audioPlayer.setOnAudioStateChange(new onAudioStateChange() {
                    @Override
                    public void onAudioPrepared(int duration) {
                        holder.mVoiceView.onVoicePrepared(audioPlayer, duration);
                    }

                    @Override
                    public void onAudioPlaying(int playedTime, int duration) {
                        holder.mVoiceView.onVoicePlayed(audioPlayer, playedTime, duration);
                    }

                    @Override
                    public void onAudioPaused(int playedTime) {
                        Log.d(TAG, "onAudioPaused:" + playedTime);
                    }

                    @Override
                    public void onAudioStoped(int lastPlayedTime, int duration) {
                        // refreshData is posted to the player's duration handler rather than
                        // called inside the callback, so the list reload runs later on that
                        // handler's thread.
                        audioPlayer.getDurationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ((ChatGroupConvActivity)context).refreshData();
                            }
                        });
                    }


                    @Override
                    public void onAudioFinished(int duration) {
                        audioPlayer.getDurationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ((ChatGroupConvActivity)context).refreshData();
                            }
                        });
                    }
                });

                // The play button toggles. If something is playing it is stopped first. Pressing
                // the same message again only stops it. For example, while message 5 plays,
                // pressing 5 stops it and returns, while pressing 7 stops 5, loads 7 and plays it.
                if (audioPlayer.getPlaying()) {
                    audioPlayer.Stop();
                    if (audioPlayer.getLastPlayedID() == msg.getSequence())
                        return;
                    // The last-played id must be updated before Play so the next press can tell a
                    // repeat press from a switch to another message.
                    audioPlayer.setLastPlayedID(msg.getSequence());
                    audioPlayer.setDataSouce(filePath);
                    if(slink != null) audioPlayer.setFizzlink(slink);
                } else {
                    audioPlayer.setLastPlayedID(msg.getSequence());
                    audioPlayer.setDataSouce(filePath);
                    if(slink != null) audioPlayer.setFizzlink(slink);
                }
                audioPlayer.Play();
            }

            @Override
            public void onVoiceReuploadClick(Message msg) {
                ((ChatGroupConvActivity) context).retryUploadMessage(msg);
            }

            @Override
            public void onVoiceUploadCancelClick(Message msg) {
                // Type 1 sends an upload cancel when the voice message is our own, and otherwise
                // cancels its download.
                setAttachCancel(context, msg, 1);
            }
        });
    }

    /**
     * The container's tag is read as the Message itself, not a ViewHolder, so whoever binds the
     * row must set that tag for the click and long press to work.
     */
    private void setContactItemClick(final Context context) {
        mHolder.mContactContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = (Message) v.getTag();
                contactMsgListViewer(msg, context);
            }
        });
        // The card takes the touch, so its long press opens the row's menu here and is consumed.
        mHolder.mContactContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((ChatGroupConvActivity) context).showItemLongClickDialog((Message) v.getTag());
                return true;
            }
        });
    }

    /**
     * Data file actions are passed to the activity. Cancel uses type 2, and download marks
     * progress under the message sequence as the voice handler does.
     */
    private void setDataFileItemClick(final Context context) {
        mHolder.mDataFileView.setDataFileChatItemClickListener(new OnDataFileChatItemClick() {
            @Override
            public void onDataFileCancelUpload(Message msg) {
                Log.d(TAG, "onDataFileCancelUpload:" + msg.getText());
                setAttachCancel(context, msg, 2);
            }

            @Override
            public void onDataFileDownload(Message msg, View view) {
                ((ChatGroupConvActivity)mContext).downloadConferenceFile(msg);
                if (mProgressMap != null && mProgressStateMap != null) {
                    mProgressMap.put(""+msg.getSequence(), 1);
                    mProgressStateMap.put(""+msg.getSequence(), 1);
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onDataFileRetryUpload(Message msg) {
                ((ChatGroupConvActivity) context).retryUploadMessage(msg);
            }

            @Override
            public void onDataFileClick(Message msg) {
                ((ChatGroupConvActivity)context).handleFileMessage(msg);
            }
        });
    }

    /**
     * The container's tag must be a GroupConvLayout.FizzData, which supplies both the message and
     * the room name passed as room_id.
     */
    private void setFizzlinkItemClick(final Context context) {
        mHolder.mLlFizzContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupConvLayout.FizzData data = (GroupConvLayout.FizzData) v.getTag();

                seeFizzlinkDetail(data.msg, data.roomname, context);
            }
        });
    }


    /**
     * Shared setup for rows of messages sent by others. isHeader shows the show-more bar and
     * hasNewMsg shows the new-message strip. The profile picture opens the sender's profile.
     */
    private void setFriendBasicChatLayout(final View view, final boolean isChat,
                                                 final boolean isHeader, final boolean hasNewMsg) {

        setBasicLayout(view, isChat);

        mHolder.mCivProfPic = (CircleImageView) view.findViewById(2131297240);
        mHolder.mTvName = (TextView) view.findViewById(2131297678);
        mHolder.mLlShowMore = (LinearLayout) view.findViewById(2131297051);
        mHolder.mLlNewMsg = (LinearLayout) view.findViewById(2131296994);
        mHolder.mTvNewMsg = (TextView) view.findViewById(2131297684);

        setShowMoreLayout(isHeader);
        // Looks up the same view id as mLlRoot, so the highlight and the root refer to the same
        // view.
        mHolder.mLlFriendHighlight = (LinearLayout) view.findViewById(2131297394);

        mHolder.mLlNewMsg.setVisibility(hasNewMsg ? View.VISIBLE : View.GONE);
        mHolder.mCivProfPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture's tag must be the row's Message. The profile is opened with a new
                // User carrying only the sender's id and name.
                Message msg = (Message) v.getTag();

                User user = new User(msg.getSender().getId());
                user.setName(msg.getSender().getName());

                ((ChatGroupConvActivity) mContext).gotoUserProfile(user);
            }
        });
    }

    /**
     * The link preview is bound before the shared setup, and the shared setup does not touch it.
     */
    private void setFriendBasicChatLayoutWithLink(final View view, final boolean isChat,
                                                           final boolean isHeader, final boolean hasNewMsg) {

        mHolder.mRlLinkPreview = (LinkPreviewLayout) view.findViewById(2131297321);
        setFriendBasicChatLayout(view, isChat, isHeader, hasNewMsg);
    }

    /**
     * Toggles a long message between the collapsed view and the full text. Both buttons read the
     * ViewHolder from their own tag.
     */
    private void setLongMsgItemClick(final Context context) {
        mHolder.mTvShowLongMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                holder.mTvShowLongMsg.setVisibility(View.GONE);
                holder.mTvLessLongMsg.setVisibility(View.VISIBLE);

                // The buttons swap even when the activity has no worker, but lines are unlimited
                // and the full text is loaded only when a worker exists. Loading is keyed by the
                // message sequence as a string and written into mTvChat.
                LongMessageWorker longMsgWorker = ((ChatGroupConvActivity) context).getLongMessageWorker();
                if (longMsgWorker != null) {
                    Log.d(TAG, "mTvShowLongMsg:" + holder.mMessage.getSequence());
                    holder.mTvChat.setMaxLines(Integer.MAX_VALUE);

                    holder.mMessage.setLongMessageUnread(false);
                    longMsgWorker.loadMessage(String.valueOf(holder.mMessage.getSequence()), holder.mTvChat, true);
                }
            }
        });

        mHolder.mTvLessLongMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();

                // Collapsing cuts the text back to 8 lines and cancels any load still writing into
                // this text view, so a late result cannot expand it again. The redraw then rebinds
                // rows with the collapsed state.
                holder.mMessage.setLongMessageUnread(true);
                holder.mTvChat.setMaxLines(8);
                LongMessageWorker.cancelPotentialWork(null, holder.mTvChat);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared setup for our own messages: delivery status icon, show-more bar when isHeader, and
     * highlight. It has no new-message strip and no profile picture.
     */
    private void setMyBasicChatLayout(final View view, final boolean isChat,
                                             final boolean isHeader) {

        setBasicLayout(view, isChat);

        mHolder.mIvDlvStatus = (ImageView) view.findViewById(2131296833);
        mHolder.mLlShowMore = (LinearLayout) view.findViewById(2131297051);

        setShowMoreLayout(isHeader);
        mHolder.mLlMyHighlight = (LinearLayout) view.findViewById(2131297394);
    }

    private void setMyBasicChatLayoutWithLink(final View view, final boolean isChat, final boolean isHeader) {

        mHolder.mRlLinkPreview = (LinkPreviewLayout) view.findViewById(2131297321);
        setMyBasicChatLayout(view, isChat, isHeader);
    }

    /**
     * Wires a PictureChatView. Download needs a network connection, and without one only a toast
     * with a string resource is shown.
     */
    private void setPictureItemClick(final Context context) {
        mHolder.mPictureView.setPictureChatItemClickListener(new OnPictureChatItemClick() {
            @Override
            public void onPictureDownload(Message msg) {
                boolean bIsNetworkAvailable = AlbusUtils.isNetworkAvailable(mContext);
                if(bIsNetworkAvailable) {
                    ((ChatGroupConvActivity)mContext).downloadConferenceFile(msg);
                    if (mProgressMap != null && mProgressStateMap != null) {
                        mProgressMap.put(""+msg.getSequence(), 1);
                        mProgressStateMap.put(""+msg.getSequence(), 1);
                        notifyDataSetChanged();
                    }
                } else
                    AlbusUtils.setToastView(mContext, mContext.getString(2131624204));
            }

            @Override
            public void onPictureUploadCancel(Message msg) {
                setAttachCancel(context, msg, 2);
            }

            @Override
            public void onPictureUploadRetry(Message msg) {
                ((ChatGroupConvActivity) context).retryUploadMessage(msg);
            }

            @Override
            public void onPicturePlay(Message msg) {
                boolean bForceDownload = true;

                // The stored delivery status is used as an index into the enum's values, so it
                // must be a valid ordinal. Pictures still queued, failed or dropped are not
                // opened, and every other status passes the message on to handleFileMessage.
                switch (MessageDeliveryStatus.values()[msg.getDeliveryStatus()]) {
                    case BCASTFAIL:
                    case BCASTQUEUE:
                    case QUEUEING:
                    case DROP:
                        bForceDownload = false;
                }

                if (bForceDownload) {
                    String path = msg.getDataFilePath();
                    if (path == null || path.isEmpty()) {
                        path = msg.getImageFilePath();
                    }

                    onPictureClick(msg);
                }
            }

            @Override
            public void onPictureClick(Message msg) {
                ((ChatGroupConvActivity)context).handleFileMessage(msg);
            }
        });
    }

    /**
     * Binds the quoted-message block. A tap jumps the group fragment to the quoted Message held in
     * the block's tag, and a null tag does nothing.
     */
    private void setQuoteAction(final View view) {
        mHolder.mLlQuote = (LinearLayout) view.findViewById(2131297034);
        mHolder.mTvQuoteName = (TextView) view.findViewById(2131297734);
        mHolder.mTvQuote = (EmoTextView) view.findViewById(2131297731);
        mHolder.mIvQuoted = (ImageView) view.findViewById(2131296823);

        mHolder.mLlQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message quoteMsg = (Message) v.getTag();
                if (quoteMsg != null) {
                    ((ChatGroupConvActivity) mContext).getGroupFragment().jumpToQuoted(quoteMsg);
                }
            }
        });
    }

    /**
     * Used only for header rows. The click does nothing when the activity has no group fragment.
     */
    private void setShowMoreLayout(final boolean showMore) {

        if (showMore) {
            mHolder.mLlShowMore.setVisibility(View.VISIBLE);
            mHolder.mLlShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatGroupConvActivity activity = (ChatGroupConvActivity) mContext;
                    GroupConvListFragment fragment = activity.getGroupFragment();

                    if (fragment != null) {
                        fragment.openShowMore();
                    }
                }
            });
        } else {
            mHolder.mLlShowMore.setVisibility(View.GONE);
        }
    }

    // binds the contact views of a contact message layout
    private void setContactLayout(final View view) {
        mHolder.mCivContact1 = (CircleImageView) view.findViewById(2131297225);
        mHolder.mContactContainer = (LinearLayout) view.findViewById(2131296884);
        mHolder.mContactName = (TextView) view.findViewById(2131297565);
        mHolder.mContactMsg = (TextView) view.findViewById(2131297563);

        // Must run after mContactContainer is bound above, since setContactItemClick attaches its
        // listeners to that field.
        setContactItemClick(mContext);
    }

    /**
     * View types come in groups that share one layout. For others' messages, one id of a group
     * marks the header (show-more) row and one marks the row with a new-message strip. For
     * example, 0 gives a header, 10 a plain row and 57 a row with the strip. For our own messages
     * the second id marks the header, as with 20 plain and 43 header. The holder is tagged onto
     * the returned view.
     */
    public View getViewBasedOnViewType(int itemViewType, LayoutInflater inflater, ViewHolder holder,
                                              Context context, View convertView, ViewGroup parent) {
        View view;
        // Must come before any helper, because every helper writes into mHolder and some handlers
        // read mContext.
        mHolder = holder;
        this.mContext = context;

        switch (itemViewType) {
            case 0:
            case 10:
            case 57:
                view = inflater.inflate(2131427422, null);
                setFriendBasicChatLayout(view, NO_CHAT, itemViewType == 0, itemViewType == 57);
                setContactLayout(view);
                break;
            case 3:
            case 13:
            case 60:
                view = inflater.inflate(2131427429, null);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 3, itemViewType == 60);
                mHolder.mVideoView = (ChatItemStreamView) view.findViewById(2131297860);
                break;
            case 4:
            case 14:
            case 61:
                Log.d(TAG, "-- datafile friend type --");
                view = inflater.inflate(2131427417, null);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 4, itemViewType == 61);
                mHolder.mDataFileView = (DataFileChatView) view.findViewById(2131296482);
                setDataFileItemClick(mContext);
                break;
            case 6:
            case 16:
            case 63:
                // The long-message layouts are inflated with the parent and attachToRoot false, so
                // their root keeps the layout params from its XML. The other layouts pass a null
                // parent, which drops them.
                view = inflater.inflate(2131427418, parent, false);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 6, itemViewType == 63);

                mHolder.mTvShowLongMsg = (TextView) view.findViewById(2131297737);
                mHolder.mTvLessLongMsg = (TextView) view.findViewById(2131297663);
                setLongMsgItemClick(mContext);
                break;
            case 7:
            case 17:
            case 64:
                view = inflater.inflate(2131427426, null);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 7, itemViewType == 64);
                setQuoteAction(view);
                break;
            case 8:
            case 18:
            case 65:
                view = inflater.inflate(2131427427, null);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 8, itemViewType == 65);
                mHolder.mLlFizzContainer = (FizzlinkChatView) view.findViewById(2131296580);
                setFizzlinkItemClick(mContext);
                break;
            case 9:
            case 19:
            case 66:
                view = inflater.inflate(2131427428, null);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 9, itemViewType == 66);
                mHolder.mIvSticker = (ImageView) view.findViewById(2131296838);
                break;
            case 20:
            case 43:
                view = inflater.inflate(2131427443, null);
                setMyBasicChatLayout(view, NO_CHAT, itemViewType == 43);
                setContactLayout(view);
                break;
            case 21:
            case 44:
                view = inflater.inflate(2131427446, null);
                setMyBasicChatLayout(view, NO_CHAT, itemViewType == 44);
                break;
            case 22:
            case 45:
                view = inflater.inflate(2131427434, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 45);
                break;
            case 23:
            case 46:
                view = inflater.inflate(2131427450, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 46);
                mHolder.mVideoView = (ChatItemStreamView) view.findViewById(2131297860);
                mHolder.mDataFileView = (DataFileChatView) view.findViewById(2131296482);
                setDataFileItemClick(mContext);
                break;
            case 24:
            case 47:
                view = inflater.inflate(2131427438, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 47);
                mHolder.mDataFileView = (DataFileChatView) view.findViewById(2131296482);
                setDataFileItemClick(mContext);
                break;
            case 25:
            case 48:
                view = inflater.inflate(2131427436, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 48);
                mHolder.mVoiceView = (VoiceChatView) view.findViewById(2131297857);
                setBroadcastVoiceItemClick(mContext);
                break;
            case 26:
            case 49:
                view = inflater.inflate(2131427439, parent, false );
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 49);

                mHolder.mTvShowLongMsg = (TextView) view.findViewById(2131297737);
                mHolder.mTvLessLongMsg = (TextView) view.findViewById(2131297663);
                setLongMsgItemClick(mContext);
                break;
            case 27:
            case 50:
                view = inflater.inflate(2131427447, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 50);
                setQuoteAction(view);
                break;
            case 28:
            case 51:
                view = inflater.inflate(2131427448, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 51);
                mHolder.mLlFizzContainer = (FizzlinkChatView) view.findViewById(2131296580);
                setFizzlinkItemClick(mContext);
                break;
            case 29:
            case 52:
                view = inflater.inflate(2131427449, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 52);
                mHolder.mIvSticker = (ImageView) view.findViewById(2131296838);
                break;
            case 31:
            case 32:
            case 69:
                view = inflater.inflate(2131427420, null);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 32, itemViewType == 69);
                break;
            case 33:
            case 55:
                view = inflater.inflate(2131427451, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 55);
                mHolder.mVoiceView = (VoiceChatView) view.findViewById(2131297857);
                // This layout is shared with types 70 and 71, which configure the voice view with
                // setAudio instead of setVoice.
                mHolder.mVoiceView.setVoice();
                setBroadcastVoiceItemClick(mContext);
                break;
            case 34:
            case 35:
            case 67:
                view = inflater.inflate(2131427430, null);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 35, itemViewType == 67);
                mHolder.mVoiceView = (VoiceChatView) view.findViewById(2131297857);
                mHolder.mVoiceView.setVoice();
                setBroadcastVoiceItemClick(mContext);
                break;
            case 36:
            case 54:
                view = inflater.inflate(2131427445, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 54);
                mHolder.mPictureView = (PictureChatView) view.findViewById(2131297185);
                setPictureItemClick(mContext);
                break;
            case 37:
            case 38:
            case 68:
                Log.d(TAG, "-- photo friend type --");
                view = inflater.inflate(2131427424, null);
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 38, itemViewType == 68);
                mHolder.mPictureView = (PictureChatView) view.findViewById(2131297185);
                setPictureItemClick(mContext);
                break;
            case 70:
            case 71:
                view = inflater.inflate(2131427451, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 70);
                mHolder.mVoiceView = (VoiceChatView) view.findViewById(2131297857);
                // Same layout as types 33 and 55, but the voice view is set to audio mode. 70 is
                // the header row.
                mHolder.mVoiceView.setAudio();
                setBroadcastVoiceItemClick(mContext);
                break;
            case 72:
            case 73:
            case 74:
                view = inflater.inflate(2131427430, null);
                // Unlike most friend groups, the first id (72) is the header and the second (73)
                // carries the new-message strip.
                setFriendBasicChatLayout(view, USING_CHAT, itemViewType == 72, itemViewType == 73);
                mHolder.mVoiceView = (VoiceChatView) view.findViewById(2131297857);
                mHolder.mVoiceView.setAudio();
                setBroadcastVoiceItemClick(mContext);
                break;
            case 77:
            case 78:
                view = inflater.inflate(2131427432, null);
                // New-message alert rows bind only this text, which has a different view id from
                // the one in the friend layouts, and get none of the basic setup.
                mHolder.mTvNewMsg = (TextView) view.findViewById(2131297683);
                break;
            case 79:
                view = inflater.inflate(2131427442, null);
                setMyBasicChatLayoutWithLink(view, USING_CHAT, itemViewType == 56);
                break;
            case 80:
                view = inflater.inflate(2131427421, null);
                setFriendBasicChatLayoutWithLink(view, USING_CHAT, itemViewType == 32, itemViewType == 69);
                break;
            case 81:
                view = inflater.inflate(2131427440, parent, false);
                setMyBasicChatLayoutWithLink(view, USING_CHAT, itemViewType == 49);

                mHolder.mTvShowLongMsg = (TextView) view.findViewById(2131297737);
                mHolder.mTvLessLongMsg = (TextView) view.findViewById(2131297663);
                setLongMsgItemClick(mContext);
                break;
            case 82:
                view = inflater.inflate(2131427419, parent, false);
                setFriendBasicChatLayoutWithLink(view, USING_CHAT, itemViewType == 6, itemViewType == 63);

                mHolder.mTvShowLongMsg = (TextView) view.findViewById(2131297737);
                mHolder.mTvLessLongMsg = (TextView) view.findViewById(2131297663);
                setLongMsgItemClick(mContext);
                break;
            default:
                // Any view type not listed falls back to this layout. Only type 56 gets the
                // show-more header.
                view = inflater.inflate(2131427441, null);
                setMyBasicChatLayout(view, USING_CHAT, itemViewType == 56);
                break;
        }

        if (view != null) {
            // Rebound after the switch so the alert rows, which skip setBasicLayout, also get
            // mLlRoot before the long-press decision below.
            mHolder.mLlRoot = (LinearLayout) view.findViewById(2131297394);

            // the new message alert rows have no long click action
            if ((itemViewType == 77) ||
                (itemViewType == 78)) {
                mHolder.mLlRoot.setOnLongClickListener(null);
            } else {
                itemChatLongClick(mContext);
            }

            // The holder goes onto the inflated view's tag, so later calls and handlers can get
            // back the ViewHolder for this row.
            view.setTag(mHolder);
        }

        return view;
    }
}
