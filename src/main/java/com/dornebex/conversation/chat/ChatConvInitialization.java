/*
 * Builds and wires the row views of a chat conversation list. getViewBasedOnViewType maps an
 * integer view type to a layout, binds that layout's child views into the shared holder mHolder,
 * and attaches listeners for its content: contacts, files, pictures, voice, long text, quotes,
 * Fizzlink items, channel posts, and friend-request or invitation headers. Listeners read a view
 * tag (the holder, a Message or a FizzData) when clicked. They then forward to the hosting
 * ChatGroupConvActivity, to the mChatConvIface callback, or start a new activity with Intent
 * extras. Download and cancel handlers write state into mProgressMap and mProgressStateMap, keyed
 * by the message sequence as a string, and call notifyDataSetChanged so rows redraw. mHolder and
 * mContext are assigned at the top of getViewBasedOnViewType, which must happen before any layout
 * or listener helper runs, because those helpers read and write mHolder.
 */
package com.dornebex.conversation.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.conversation.view.ChannelAudioView;
import com.dornebex.conversation.view.ChannelFileView;
import com.dornebex.conversation.view.ChannelNewsView;
import com.dornebex.conversation.view.ChannelPhotoView;
import com.dornebex.conversation.view.ChannelQuoteView;
import com.dornebex.conversation.view.ChannelVideoView;
import com.dornebex.conversation.view.DataFileChatView;
import com.dornebex.conversation.view.FizzlinkChatView;
import com.dornebex.conversation.view.PictureChatView;
import com.dornebex.conversation.view.VoiceChatView;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.util.UIIface;
import com.dornebex.view.ChatItemStreamView;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.EmoTextView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.model.Fizzlink.FizzData;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

/**
 * mHolder, mProgressMap, mProgressStateMap, mRoomName, mChatConvIface and notifyDataSetChanged are
 * used here but not declared in this class, so they come from ChatConvBaseAdapter. Every helper
 * below works on whichever holder getViewBasedOnViewType last stored in mHolder.
 */
public class ChatConvInitialization extends ChatConvBaseAdapter {
    protected static final String TAG = "ChatConvInitialization";

    /**
     * Passed as the isChat argument to setBasicLayout. True also binds the mTvChat text view.
     * False binds only the root and the day label.
     */
    private static final boolean USING_CHAT = true;
    private static final boolean NO_CHAT = false;

    /**
     * Overwritten on every getViewBasedOnViewType call. Listeners that cast mContext rather than
     * their captured context parameter therefore use the context of the most recent call. Every
     * cast assumes that context is a ChatGroupConvActivity.
     */
    Context mContext;

    /**
     * Acts only when the message type is PERSONCONTACT. Any other valid type leaves the switch
     * without opening anything. The type number indexes MessageType.values() by ordinal, so a
     * number outside the enum's range throws ArrayIndexOutOfBoundsException before the switch.
     */
    final void contactMsgListViewer(Message msg, Context context) {
        JSONArray contacts = new JSONArray();

        switch (CatfishRESTAPI.MessageType.values()[msg.getType()]) {
            case PERSONCONTACT:
                // The message text holds the shared users as JSON. If parsing yields null, the
                // loop is skipped and the activity still opens, with "[]" as its data.
                List<User> users = AlbusUtils.getListUsersFromJSON(msg.getText());

                if (users != null) {
                    Log.d(TAG, "user length : " + users.size());
                    for (User u : users) {
                        Log.d(TAG, ">Contacts:" + u.getId() + " " + u.getName());
                        JSONObject contact = new JSONObject();
                        // A JSONException skips the append, so a failed put drops only that one
                        // contact. For two parsed users the result is an array of two
                        // {"name","id"} objects.
                        try {
                            contact.put("name", u.getName());
                            contact.put("id", u.getId());
                            contacts.put(contact);
                        } catch (JSONException e) {
                        }
                    }
                }
                Log.d(TAG, "Contacts json data:" + contacts.toString());

                // The receiving page gets page number 38, the sender's id and name, and the
                // contacts array as a JSON string under "data".
                Intent intent = new Intent(context, CustomActionBarPageActivity.class);
                intent.putExtra("page", 38);
                intent.putExtra("id", msg.getSender().getId());
                intent.putExtra("name", msg.getSender().getName());
                intent.putExtra("data", contacts.toString());
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Registers a long-click on the current row root. At click time the listener reads the
     * ViewHolder tag that getViewBasedOnViewType sets on the row, so it always acts on the message
     * the row shows now, not the one it showed when the listener was created.
     */
    private void itemChatLongClick(final Context context) {
        ViewHolder holder = mHolder;
        holder.mLlRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewHolder tag = (ViewHolder) v.getTag();
                ((ChatGroupConvActivity)context).showItemLongClickDialog(tag.mMessage);
                // Returning true consumes the long press, so the root's ordinary click listener
                // does not also fire.
                return true;
            }
        });
    };

    /**
     * Gathers playback data from the message's JSON text and opens MusicPlayerActivity. The Intent
     * targets mContext but is started from the context argument.
     */
    private void playFizzLink(Message message, String roomName, Context context) {
        Intent intent = new Intent(mContext, MusicPlayerActivity.class);

        // The short link comes from "simplelink" first. Only when that is null or empty does the
        // code fall back to "slink", keeping just the last path segment: a value ending in
        // "/b/XYZ" becomes "XYZ". The result can still be null.
        String fizzslink = Utils.getSlinkFromJson(message.getText(), "simplelink");
        if (fizzslink == null || fizzslink.isEmpty()) {
            fizzslink = Utils.getSlinkFromJson(message.getText(), "slink");
            if (fizzslink != null) {
                fizzslink = Uri.parse(fizzslink).getLastPathSegment();
            }
        }

        Log.d(TAG, "--- Fizzlink Message: slink: " + fizzslink);

        // The display name defaults to the R.string.receive text and is replaced by the file name
        // of "filepath" when present, so "/sdcard/x/song.mp3" gives "song.mp3".
        String dataUri     = Utils.getSlinkFromJson(message.getText(), "filepath");
        String dataName    = context.getString(R.string.receive);
        if (dataUri != null) {
            File dataFile = new File(dataUri);
            dataName = dataFile.getName();
        }
        String senderName = null;
        User sender = message.getSender();
        if (sender != null) {
            senderName = sender.getName();
        }
        // Covers both a missing sender and a sender without a name, so the "sender" extra is never
        // null.
        if (senderName == null) {
            senderName = context.getString(R.string.receive);
        }

        intent.putExtra("fizzlink", fizzslink);
        intent.putExtra("flpath",dataUri);
        intent.putExtra("flname",dataName);
        intent.putExtra("idsequence", message.getSequence());
        intent.putExtra("sender",senderName);
        intent.putExtra("room",roomName);

        // An empty topic key is replaced by "<own PIN>:<sender id>". For example, PIN "111" and
        // sender "222" give room_id "111:222".
        String conversationId = message.getTopicKey();
        if (conversationId.isEmpty()) {
            conversationId = CatfishService.getUserPIN() + ":" + sender.getId();
        }
        Log.d(TAG, "--- playFizzLink: topic_key: " + conversationId);
        intent.putExtra("room_id", conversationId);
        context.startActivity(intent);
    }

    /**
     * Routes a Fizzlink message by the file type that Utils.getFileTypeFromPath derives from its
     * "filepath". Types 2 and 6 go to playFizzLink. Every other type, including a missing path,
     * opens FizzlinkFileViewerActivity with the extras built below.
     */
    final void seeFizzlinkDetail(Message message, String roomName, Context context) {
        String path = Utils.getSlinkFromJson(message.getText(), "filepath");
        int fileType = Utils.getFileTypeFromPath(path);
        if (fileType == 2 || fileType == 6) {
            playFizzLink(message, roomName, context);
        }
        else {
            Intent intent = new Intent(context, FizzlinkFileViewerActivity.class);
            // Long.parseLong throws NumberFormatException for both a missing and a malformed
            // "timestamp". In either case the "timestamp" extra is simply left out, and the viewer
            // gets everything else.
            try {
                long timestamp = Long.parseLong(Utils.getSlinkFromJson(message.getText(), "timestamp"));
                intent.putExtra("timestamp", timestamp);
            }
            catch(NumberFormatException e) {}
            // Unlike playFizzLink, the fallback to "slink" happens only when "simplelink" is null,
            // so an empty "simplelink" is passed through as it is.
            String simpleKey = Utils.getSlinkFromJson(message.getText(), "simplelink");
            if (simpleKey == null) {
                simpleKey = Utils.getSlinkFromJson(message.getText(), "slink");
                if (simpleKey != null) {
                    simpleKey = Uri.parse(simpleKey).getLastPathSegment();
                }
            }
            // Normalising both values to "" means the viewer always receives non-null "slink" and
            // "filepath" strings.
            if (simpleKey == null) {
                simpleKey = "";
            }
            if (path == null) {
                path = "";
            }
            Log.d(TAG, "seeFizzlinkDetail: text: [" + message.getText() + "]");
            Log.d(TAG, "seeFizzlinkDetail: path: [" + path + "]");

            intent.putExtra("id", message.getSender().getId());
            intent.putExtra("sequence", message.getSequence());
            intent.putExtra("slink", simpleKey);
            intent.putExtra("filepath", path);
            intent.putExtra("room", roomName);
            context.startActivity(intent);
        }
    }

    /**
     * Decides between upload and download by comparing the sender id with the user's own PIN: own
     * messages are uploads, others are downloads. Both branches store state 3 under the sequence
     * key, so sequence 42 sets "42" to 3. Download and start handlers elsewhere in this class
     * store 1.
     */
    final void setAttachCancel(Context context, Message msg) {
        long sequence;
        Intent intent;
        if (msg.getSender().getId().equals(CatfishService.getUserPIN())) {
            Log.d(TAG, "cancel upload");
            sequence = msg.getSequence();
            intent = new Intent("com.bradera.intents.action.CANCEL_CHAT_UPLOAD");
            mProgressStateMap.put(sequence+"",3);
            Log.d(TAG,"progress:"+mProgressStateMap);
        } else {
            Log.d(TAG, "cancel download");
            sequence = msg.getSequence();
            intent = new Intent("com.bradera.intents.action.CANCEL_CHAT_DOWNLOAD");
            mProgressStateMap.put(sequence + "",3);
            Log.d(TAG,"progress:"+mProgressStateMap);
        }

        intent.putExtra("sequence", sequence);

        // LocalBroadcastManager delivers only to receivers registered in this process. The cancel
        // action is chosen by direction and carries the sequence as a long extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.d(TAG, "cancel button has invoked");
        // Redraws the list so rows can show the new state 3 right away.
        notifyDataSetChanged();
    }

    /**
     * Both binders look up the root and day label by the same ids. The chat variant also binds the
     * emoji text view mTvChat.
     */
    private void setBasicChatLayout(View v) {
        mHolder.mLlRoot = (LinearLayout) v.findViewById(R.id.ll_conv_root);
        mHolder.mTvDay = (TextView) v.findViewById(R.id.tv_conv_joined);
        mHolder.mTvChat = (EmoTextView) v.findViewById(R.id.tv_conv_chat);
    }

    /**
     * With isChat false, mTvChat is left unassigned by this call, so rows without chat text never
     * touch that field here.
     */
    private void setBasicLayout(View v, boolean isChat) {
        if (isChat) {
            setBasicChatLayout(v);
        } else {
            setBasicNoChatLayout(v);
        }
    }

    private void setBasicNoChatLayout(View v) {
        mHolder.mLlRoot = (LinearLayout) v.findViewById(R.id.ll_conv_root);
        mHolder.mTvDay = (TextView) v.findViewById(R.id.tv_conv_joined);
    };

    /**
     * Binds the avatar, show-more and new-message views for channel rows. Unlike the friend
     * layout, it attaches no profile-picture click. setShowMoreLayout dereferences mLlShowMore
     * without a null check, so every layout passed here must contain ll_conv_show_more.
     */
    private void setChannelBasicLayout(View v, boolean isChat, boolean isMoreLay, boolean isHighlight) {
        setBasicLayout(v, isChat);
        mHolder.mCivProfPic = (CircleImageView) v.findViewById(R.id.civ_friend_profpic);
        mHolder.mLlShowMore = (LinearLayout) v.findViewById(R.id.ll_conv_show_more);
        mHolder.mLlNewMsg = (LinearLayout) v.findViewById(R.id.ll_conv_new_message);
        mHolder.mTvNewMsg = (TextView) v.findViewById(R.id.tv_conv_new_message);
        setShowMoreLayout(isMoreLay);
        // The highlight field refers to the same root LinearLayout as mLlRoot, not to a separate
        // view.
        mHolder.mLlFriendHighlight = (LinearLayout) v.findViewById(R.id.ll_conv_root);
        // isHighlight shows the new-message banner, and otherwise hides it. Layouts without
        // ll_conv_new_message skip both.
        if (isHighlight) {
            Log.d(TAG, "new message");
            if (mHolder.mLlNewMsg == null) return;
            mHolder.mLlNewMsg.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "old message");
            if (mHolder.mLlNewMsg == null) return;
            mHolder.mLlNewMsg.setVisibility(View.GONE);
        }
    };

    /**
     * Wires the file view of a channel post. Each callback flags the message as a channel message
     * before passing it on, so the activity can tell it apart from direct chat files.
     */
    private void setChannelFileItemClick(final Context context) {
        mHolder.mLlFileChannel.setDataFileChannelClickListener(new UIIface.OnDataFileChatItemClick() {
            @Override
            public void onDataFileClick(Message msg) {
                Log.d(TAG, "... onDataFileClick:" + msg.getText());
                msg.setIsChannelMessage(true);
                ((ChatGroupConvActivity)context).handleFileMessage(msg);
            }

            @Override
            public void onDataFileDownload(Message msg, View view) {
                Log.d(TAG, "... onDataFileDownload:" + msg.getObjectSequence() + " msg.seq:" + msg.getSequence() + " msg.sender:" + msg.getSenderId() + " " + msg.getFizzlink().getFileName() + " " + msg.getFizzlink().getDataSize());
                // The message gets a new User holding only the id and name of the current sender,
                // so the activity sees a sender with just those two fields filled.
                User sender = new User(msg.getSender().getId());
                sender.setName(msg.getSender().getName());
                msg.setSender(sender);
                msg.setIsChannelMessage(true);

                ((ChatGroupConvActivity) mContext).downloadFizzlink(msg);

                // Progress is recorded only when both maps exist. Value 1 goes under the sequence
                // key in each map, followed by a redraw.
                if (mProgressMap != null
                        && mProgressStateMap != null) {

                    mProgressMap.put(msg.getSequence() + "", 1);
                    mProgressStateMap.put(msg.getSequence() + "", 1);
                    notifyDataSetChanged();
                }
            }

            // Releases the ObjectLockManager key "download:<slink>" and sets state 3. Unlike
            // setAttachCancel, it sends no broadcast.
            @Override
            public void onDataFileCancelUpload(Message msg) {
                Log.d(TAG, "... onDataFileCancelUpload:" + msg.getSlink() + " " + msg.getText());
                ObjectLockManager.releaseLockKey("download:" + msg.getSlink());

                long sequence = msg.getSequence();
                mProgressStateMap.put(sequence+"",3);
                notifyDataSetChanged();

            }

            @Override
            public void onDataFileRetryUpload(Message msg) {

            }
        });
    }

    /**
     * Wires clicks for channel rows. Any tap on the root opens the channel viewer with a null tag.
     */
    private void setChannelItemClick(final Context context) {
        UIIface.TagChannelClickInterface tagClick = new UIIface.TagChannelClickInterface() {
            @Override
            public void tagClick(Message msg, String tag) {
                Log.d(TAG, ".. Tag Click: " + msg + " " + tag);
                if (msg != null) {
                    startChannelViewer(context, msg, tag);
                } else {
                    Log.d(TAG, ".. Tag Click NULL MESSAGE CLICK!!!!");
                }
            }
        };

        mHolder.mLlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root's tag is the ViewHolder set in getViewBasedOnViewType, so the viewer
                // opens for the message currently bound to the row.
                ViewHolder tag = (ViewHolder) v.getTag();
                startChannelViewer(context, tag.mMessage, null);
            }
        });

        // photo, video and audio items only get the root click listener
        if (mHolder.mLlPhotoChannel == null
                &&  mHolder.mLlVideoChannel == null) {
            // Reached only when both the photo and video fields of the holder are null. The chain
            // therefore assumes mHolder carries only the channel view that belongs to this row's
            // type.
            if (mHolder.mLlNewsChannel != null) {
                mHolder.mLlNewsChannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FizzData tag = (FizzData) v.getTag();
                        startChannelViewer(context, tag.msg, null);
                    }
                });
            }
            else if (mHolder.mLlAudioChannel == null) {
                // A file row is wired only when the news and audio fields are also null. A quote
                // row is wired only when the file field is null as well.
                if (mHolder.mLlFileChannel != null) {
                    setChannelFileItemClick(context);
                }
                else if (mHolder.mLlQuoteChannel != null) {
                    mHolder.mLlQuoteChannel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FizzData tag = (FizzData) v.getTag();
                            startChannelViewer(context, tag.msg, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * The contact container's tag must be the Message itself, not the holder, because the click
     * casts it to Message for contactMsgListViewer.
     */
    private void setContactItemClick(final Context context) {
        mHolder.mContactContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message tag = (Message) v.getTag();
                contactMsgListViewer(tag, context);
            }
        });
    }

    /**
     * Wires the file view of a direct chat. Taps open the file through the activity. Download
     * starts the activity transfer and marks progress 1. Cancel goes through setAttachCancel, so
     * it broadcasts. Retry asks the activity to upload again.
     */
    private void setDataFileItemClick(final Context context) {
        mHolder.mDataFileView.setDataFileChatItemClickListener(new UIIface.OnDataFileChatItemClick() {
            @Override
            public void onDataFileClick(Message msg) {
                ((ChatGroupConvActivity) context).handleFileMessage(msg);
            }

            @Override
            public void onDataFileDownload(Message msg, View view) {
                Log.d(TAG,"onDataFileDownload, msg.objseq:"+msg.getObjectSequence()+" msg.seq:"+msg.getSequence()+" msg.sender:"+msg.getSenderId());
                ((ChatGroupConvActivity) mContext).downloadChatFile(msg);

                // Both maps must exist before state is written. Otherwise the download still
                // starts, but no progress is recorded and no redraw happens.
                if (mProgressMap != null
                        && mProgressStateMap != null) {

                    mProgressMap.put(msg.getSequence() + "", 1);
                    mProgressStateMap.put(msg.getSequence() + "", 1);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onDataFileCancelUpload(Message msg) {
                setAttachCancel(context,msg);
            }

            @Override
            public void onDataFileRetryUpload(final Message msg) {
                ((ChatGroupConvActivity) context).retryUploadMessage(msg);
            }
        });
    }

    /**
     * The Fizzlink container's tag is a FizzData, which supplies both the message and the room
     * name passed to seeFizzlinkDetail.
     */
    private void setFizzlinkItemClick(final Context context) {
        mHolder.mLlFizzContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FizzData tag = (FizzData) v.getTag();
                seeFizzlinkDetail(tag.msg, tag.roomname, context);
            }
        });
    }

    /**
     * Binds the shared views of a row sent by someone else: avatar, show-more, new-message banner
     * and highlight root. It also makes the avatar open that user's profile. mCivProfPic is used
     * without a null check, so the layout must contain civ_friend_profpic.
     */
    private void setFriendBasicChatLayout(View v, boolean isChat, boolean isMoreLay, boolean isHighlight) {
        setBasicLayout(v, isChat);
        mHolder.mCivProfPic = (CircleImageView) v.findViewById(R.id.civ_friend_profpic);
        mHolder.mLlShowMore = (LinearLayout) v.findViewById(R.id.ll_conv_show_more);
        mHolder.mLlNewMsg = (LinearLayout) v.findViewById(R.id.ll_conv_new_message);
        mHolder.mTvNewMsg = (TextView) v.findViewById(R.id.tv_conv_new_message);
        setShowMoreLayout(isMoreLay);
        mHolder.mLlFriendHighlight = (LinearLayout) v.findViewById(R.id.ll_conv_root);
        if (isHighlight) {
            Log.d(TAG, "new message");
            if (mHolder.mLlNewMsg != null) {
                mHolder.mLlNewMsg.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d(TAG, "old message");
            if (mHolder.mLlNewMsg != null) {
                mHolder.mLlNewMsg.setVisibility(View.GONE);
            }
        }
        // The avatar's tag is a Message. Its profile target is a new User copied from the sender's
        // id, nickname and name.
        mHolder.mCivProfPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message tag = (Message)v.getTag();

                User user = new User(tag.getSender().getId());
                user.setNicName(tag.getSender().getNicName());
                user.setName(tag.getSender().getName());
                ((ChatGroupConvActivity) mContext).gotoUserProfile(user);
            }
        });
    }

    /**
     * Binds the link preview view first, then reuses the ordinary friend layout binding.
     */
    private void setFriendBasicChatLayoutWithLink(View v, boolean isChat, boolean isMoreLay, boolean isHighlight) {
        mHolder.mRlLinkPreview = (LinkPreviewLayout) v.findViewById(R.id.rl_conv_linkpreview);
        setFriendBasicChatLayout(v, isChat, isMoreLay, isHighlight);
    }

    /**
     * Used only for the invitation header. It makes the header visible and forwards accept and
     * decline to mChatConvIface.
     */
    private void setFriendInvitation() {
        mHolder.mLlHeader.setVisibility(View.VISIBLE);
        mHolder.mTvHeader.setVisibility(View.VISIBLE);

        mHolder.mBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatConvIface.acceptFriendRequest();
            }
        });
        mHolder.mBtnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatConvIface.declineFriend();
            }
        });
    }

    /**
     * The show and less labels each carry the ViewHolder as their tag. Show swaps the labels and,
     * when a LongMessageWorker exists, expands the text. Less collapses it again.
     */
    private void setLongMsgItemClick(final Context context) {
        mHolder.mTvShowLongMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder tag = (ViewHolder) view.getTag();

                tag.mTvShowLongMsg.setVisibility(View.GONE);
                tag.mTvLessLongMsg.setVisibility(View.VISIBLE);

                // If the activity has no worker, the labels are still swapped, but the text keeps
                // its line limit and the unread flag is not changed.
                final LongMessageWorker loadMessage = ((ChatGroupConvActivity)context).getLongMessageWorker();

                if(loadMessage != null) {
                    Log.d(TAG, "mTvShowLongMsg:" + tag.mMessage.getSequence());
                    tag.mTvChat.setMaxLines(Integer.MAX_VALUE);
                    tag.mMessage.setLongMessageUnread(false);
                    // Loads the full text for this sequence, as a string, into mTvChat.
                    // setMaxLines(Integer.MAX_VALUE) above removes the limit first, so the loaded
                    // text is not cut off.
                    loadMessage.loadMessage(String.valueOf(tag.mMessage.getSequence()),tag.mTvChat,true);
                }
            }
        });

        mHolder.mTvLessLongMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder tag = (ViewHolder) view.getTag();

                // Collapsing marks the long message unread again, limits the text to 8 lines, and
                // cancels any pending load for this TextView, so a late result does not expand it
                // again.
                tag.mMessage.setLongMessageUnread(true);
                tag.mTvChat.setMaxLines(8);
                LongMessageWorker.cancelPotentialWork(null, tag.mTvChat);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds the shared views of the user's own rows: delivery-status icon, show-more and highlight
     * root. Own rows have no avatar and no new-message banner. The highlight field again refers to
     * the root layout.
     */
    private void setMyBasicChatLayout(View v, boolean isChat, boolean isMoreLay) {
        setBasicLayout(v, isChat);
        mHolder.mIvDlvStatus = (ImageView) v.findViewById(R.id.iv_conv_dlv_status);
        mHolder.mLlShowMore = (LinearLayout) v.findViewById(R.id.ll_conv_show_more);
        setShowMoreLayout(isMoreLay);
        mHolder.mLlMyHighlight = (LinearLayout) v.findViewById(R.id.ll_conv_root);
    }

    /**
     * Binds the link preview view first, then reuses the ordinary own-message layout binding.
     */
    private void setMyBasicChatLayoutWithLink(View v, boolean isChat, boolean isMoreLay) {
        mHolder.mRlLinkPreview = (LinkPreviewLayout) v.findViewById(R.id.rl_conv_linkpreview);
        setMyBasicChatLayout(v,isChat, isMoreLay);
    }

    /**
     * Shows the non-friend header. Type 62 labels the add button with friend_request_btn, and 63
     * with friend_request_pending_btn. Only these two types call this method.
     */
    private void setNoFriendHeader(int type) {
        mHolder.mLlHeader.setVisibility(View.VISIBLE);
        mHolder.mTvHeader.setVisibility(View.VISIBLE);
        if (type == 62) {
            mHolder.mBtnAdd.setText(mContext.getResources().getString(R.string.friend_request_btn));
        } else if (type == 63) {
            mHolder.mBtnAdd.setText(mContext.getResources().getString(R.string.friend_request_pending_btn));
        }
        mHolder.mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatConvIface.addFriend();
            }
        });
        // Blocking opens an AlbusDialog with id 200, built by BlockDialog. The Bundle carries the
        // friend's id, name and dialog number 8, which BlockDialog reads back.
        mHolder.mBtnBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User user = mChatConvIface.getFriend();
                Bundle param = new Bundle();
                param.putString("id", user.getId());
                param.putString("name", user.getName());
                param.putInt("dialog", 8);
                AlbusDialog.showDialog(200,
                        new BlockDialog(), mContext, param, ((ChatGroupConvActivity)mContext).getSupportFragmentManager());
            }
        });
    }

    /**
     * Wires the picture view. Playing a picture in a queued, broadcast-queued, broadcast-failed or
     * dropped delivery state does nothing. Other states open the file as a normal click would.
     */
    private void setPictureItemClick(final Context context) {
        mHolder.mPictureView.setPictureChatItemClickListener(new PictureChatView.OnPictureChatItemClick() {
            @Override
            public void onPicturePlay(Message msg) {

                // The delivery status indexes MessageDeliveryStatus.values() by ordinal, so an
                // out-of-range value throws before any case is checked.
                switch (MessageDeliveryStatus.values()[msg.getDeliveryStatus()]) {
                    case BCASTQUEUE:
                    case QUEUEING:
                    case BCASTFAIL:
                    case DROP:
                        return;
                }

                String dataFilePath = msg.getDataFilePath();
                if (dataFilePath == null || dataFilePath.isEmpty()) {
                    msg.getImageFilePath();
                }

                onPictureClick(msg);
            }

            @Override
            public void onPictureClick(Message msg) {
                ((ChatGroupConvActivity) context).handleFileMessage(msg);
            }

            @Override
            public void onPictureDownload(Message msg) {
                // Downloads start only with a network connection. Without one, a no_connection
                // toast appears and no progress state is written.
                if (AlbusUtils.isNetworkAvailable(mContext)) {
                    ((ChatGroupConvActivity) mContext).downloadChatFile(msg);

                    if (mProgressMap != null
                            && mProgressStateMap != null) {

                        mProgressMap.put(msg.getSequence() + "", 1);
                        mProgressStateMap.put(msg.getSequence() + "", 1);
                        notifyDataSetChanged();
                    }

                } else {
                    AlbusUtils.setToastView(mContext, mContext.getString(R.string.no_connection));
                }
            }

            @Override
            public void onPictureUploadCancel(Message msg) {
                setAttachCancel(context,msg);
            }

            @Override
            public void onPictureUploadRetry(Message msg) {
                ((ChatGroupConvActivity) context).retryUploadMessage(msg);
            }
        });
    }

    /**
     * Binds the quote preview views. A tap on the quote area jumps to the quoted message held in
     * its tag. A null tag is ignored.
     */
    private void setQuoteAction(View v) {
        mHolder.mLlQuote = (LinearLayout) v.findViewById(R.id.ll_conv_quote);
        mHolder.mTvQuoteName = (TextView) v.findViewById(R.id.tv_conv_quote_name);
        mHolder.mTvQuote = (EmoTextView) v.findViewById(R.id.tv_conv_quote);
        mHolder.mIvQuoted = (ImageView) v.findViewById(R.id.iv_conv_quoted);
        mHolder.mLlQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = (Message) v.getTag();
                if (msg != null) {
                    mChatConvIface.jumpToQuoted(msg);
                }
            }
        });
    }

    /**
     * With isShowMore false the view is only hidden, and no click listener is attached.
     */
    private void setShowMoreLayout(boolean isShowMore) {
        if (isShowMore) {
            mHolder.mLlShowMore.setVisibility(View.VISIBLE);
            mHolder.mLlShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChatConvIface.showMore();
                }
            });
        } else {
            mHolder.mLlShowMore.setVisibility(View.GONE);
        }
    }

    /**
     * Wires voice and audio rows. Download starts the activity transfer and marks progress 1.
     * Re-upload retries through the activity. Cancel goes through setAttachCancel.
     */
    private void setVoiceItemClickAndParam(final Context context) {
        mHolder.mVoiceView.setVoiceChatItemClickListener(new UIIface.OnVoiceChatItemClick() {

            @Override
            public void onVoiceDownloadClick(Message msg) {
                ((ChatGroupConvActivity) mContext).downloadChatFile(msg);

                if (mProgressMap != null
                        && mProgressStateMap != null) {
                    mProgressMap.put(msg.getSequence() + "", 1);
                    mProgressStateMap.put(msg.getSequence() + "", 1);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onVoicePlayClick(ViewHolder holder, Message msg) {

            }

            @Override
            public void onVoiceReuploadClick(Message msg) {
                ((ChatGroupConvActivity) context).retryUploadMessage(msg);
            }

            @Override
            public void onVoiceUploadCancelClick(Message msg) {
                setAttachCancel(context,msg);
            }
        });
    }

    /**
     * Opens ChannelViewerActivity with the room name from mRoomName plus the message's sender id,
     * sequence, timestamp and data type. "details" is always 0, and tag may be null when a row
     * click, not a tag click, opens the viewer.
     */
    final void startChannelViewer(Context context, Message msg, String tag) {
        Intent intent = new Intent(context, ChannelViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("details", 0);
        bundle.putString("name", mRoomName);
        bundle.putString("id", msg.getSender().getId());
        bundle.putLong("sequence", msg.getSequence());
        bundle.putLong("timestamp", msg.getTimeStamp());
        bundle.putInt("type", msg.getDataType());
        bundle.putString("tag", tag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Inflates and wires the row for one view type and returns it with mHolder as its tag. Friend
     * rows come in triples (for example 0, 10, 65). The first value sets show-more, the third sets
     * the new-message highlight, and the second sets neither. Own rows come in pairs (for example
     * 20, 43), and the second value sets show-more.
     */
    public View getViewBasedOnViewType(int type, LayoutInflater inflater, ViewHolder holder, final Context context, View view, ViewGroup parent) {
        mHolder = holder;
        mContext = context;
        View v = null;

        switch (type) {

            // Trace for contact rows: type 0 gives isMoreLay true and isHighlight false. Type 65
            // gives false and true. Type 10 gives false and false.
            case 0:
            case 10:
            case 65:
                v = inflater.inflate(2131427422, null);
                setFriendBasicChatLayout(v, NO_CHAT,
                        (type == 0),
                        (type == 65));
                mHolder.mCivContact1 = (CircleImageView) v.findViewById(2131297225);
                mHolder.mContactContainer = (LinearLayout) v.findViewById(R.id.ll_conv_contact);
                setContactItemClick(context);
                break;

            case 1:
            case 11:
            case 66:
                v = inflater.inflate(2131427425, null);
                setFriendBasicChatLayout(v, NO_CHAT,
                        (type == 1),
                        (type == 66));
                break;

            case 2:
            case 12:
            case 67:
                v = inflater.inflate(2131427406, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 2),
                        (type == 67));
                break;

            case 3:
            case 13:
            case 68:
                v = inflater.inflate(2131427429, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 3),
                        (type == 68));
                mHolder.mVideoView = (ChatItemStreamView) v.findViewById(R.id.cv_conv_album);
                break;

            case 4:
            case 14:
            case 69:
                v = inflater.inflate(2131427417, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 4),
                        (type == 69));
                mHolder.mDataFileView = (DataFileChatView) v.findViewById(R.id.cv_conv_data);
                setDataFileItemClick(context);
                break;

            case 5:
            case 15:
            case 70:
                v = inflater.inflate(2131427408, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 5),
                        (type == 70));
                mHolder.mVoiceView = (VoiceChatView) v.findViewById(R.id.cv_conv_voice);
                setVoiceItemClickAndParam(context);
                break;

            case 6:
            case 16:
            case 71:
                // Long-message layouts are inflated with the parent and attachToRoot false, so
                // their root LayoutParams are kept. Layouts inflated with a null parent lose their
                // root LayoutParams.
                v = inflater.inflate(2131427418, parent, false);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 6),
                        (type == 71));
                mHolder.mTvShowLongMsg = (TextView)v.findViewById(R.id.tv_long_msgView);
                mHolder.mTvLessLongMsg = (TextView)v.findViewById(R.id.tv_small_msgView);
                setLongMsgItemClick(context);
                break;

            case 7:
            case 17:
            case 72:
                v = inflater.inflate(2131427426, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 7),
                        (type == 72));
                setQuoteAction(v);
                break;

            case 8:
            case 18:
            case 73:
                v = inflater.inflate(2131427427, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 8),
                        (type == 73));
                mHolder.mLlFizzContainer = (FizzlinkChatView) v.findViewById(R.id.flv_conv);
                setFizzlinkItemClick(context);
                break;

            case 9:
            case 19:
            case 74:
                v = inflater.inflate(2131427428, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 9),
                        (type == 74));
                mHolder.mIvSticker = (ImageView) v.findViewById(R.id.iv_conv_friend_sticker);
                break;

            // Own single-contact rows: type 43 shows show-more and 20 does not. Own rows never get
            // the new-message banner.
            case 20:
            case 43:
                v = inflater.inflate(2131427443, null);
                setMyBasicChatLayout(v, NO_CHAT,
                        (type == 43));
                mHolder.mCivContact1 = (CircleImageView) v.findViewById(2131297225);
                mHolder.mContactContainer = (LinearLayout) v.findViewById(R.id.ll_conv_contact);
                setContactItemClick(context);
                break;

            case 21:
            case 44:
                v = inflater.inflate(2131427446, null);
                setMyBasicChatLayout(v, NO_CHAT,
                        (type == 44));
                break;

            case 22:
            case 45:
                v = inflater.inflate(2131427434, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 45));
                break;

            case 23:
            case 46:
                v = inflater.inflate(2131427450, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 46));
                mHolder.mVideoView = (ChatItemStreamView) v.findViewById(R.id.cv_conv_album);
                mHolder.mDataFileView = (DataFileChatView) v.findViewById(R.id.cv_conv_data);
                setDataFileItemClick(context);
                break;

            case 24:
            case 47:
                v = inflater.inflate(2131427438, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 47));
                mHolder.mDataFileView = (DataFileChatView) v.findViewById(R.id.cv_conv_data);
                setDataFileItemClick(context);
                break;

            case 25:
            case 48:
                v = inflater.inflate(2131427436, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 48));
                mHolder.mVoiceView = (VoiceChatView) v.findViewById(R.id.cv_conv_voice);
                setVoiceItemClickAndParam(context);
                break;

            case 26:
            case 49:
                v = inflater.inflate(2131427439, parent, false);
                setMyBasicChatLayout(v, USING_CHAT, (type == 49));
                mHolder.mTvShowLongMsg = (TextView)v.findViewById(R.id.tv_long_msgView);
                mHolder.mTvLessLongMsg = (TextView)v.findViewById(R.id.tv_small_msgView);
                setLongMsgItemClick(context);
                break;

            case 27:
            case 50:
                v = inflater.inflate(2131427447, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 50));
                setQuoteAction(v);
                break;

            case 28:
            case 51:
                v = inflater.inflate(2131427448, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 51));
                mHolder.mLlFizzContainer = (FizzlinkChatView) v.findViewById(R.id.flv_conv);
                setFizzlinkItemClick(context);
                break;

            case 29:
            case 52:
                v = inflater.inflate(2131427449, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 52));
                mHolder.mIvSticker = (ImageView) v.findViewById(R.id.iv_conv_friend_sticker);
                break;

            // In this triple, 32 shows show-more and 77 highlights, unlike the triples above,
            // where the first listed value shows show-more.
            case 31:
            case 32:
            case 77:
                v = inflater.inflate(2131427420, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 32),
                        (type == 77));
                break;

            case 33:
            case 55:
                v = inflater.inflate(2131427451, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 55));
                mHolder.mVoiceView = (VoiceChatView) v.findViewById(R.id.cv_conv_voice);
                mHolder.mVoiceView.setVoice();
                setVoiceItemClickAndParam(context);
                break;

            case 34:
            case 35:
            case 75:
                v = inflater.inflate(2131427430, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 35),
                        (type == 75));
                mHolder.mVoiceView = (VoiceChatView) v.findViewById(R.id.cv_conv_voice);
                mHolder.mVoiceView.setVoice();
                setVoiceItemClickAndParam(context);
                break;

            case 36:
            case 54:
                v = inflater.inflate(2131427445, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 54));
                mHolder.mPictureView = (PictureChatView) v.findViewById(R.id.cv_conv_pic);
                setPictureItemClick(context);
                break;

            case 37:
            case 38:
            case 76:
                v = inflater.inflate(2131427424, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 38),
                        (type == 76));
                mHolder.mPictureView = (PictureChatView) v.findViewById(R.id.cv_conv_pic);
                setPictureItemClick(context);
                break;

            case 39:
            case 53:
                v = inflater.inflate(2131427444, null);
                setMyBasicChatLayout(v, NO_CHAT,
                        (type == 53));
                mHolder.mCivContact1 = (CircleImageView) v.findViewById(R.id.civ_conv_contact1);
                mHolder.mCivContact2 = (CircleImageView) v.findViewById(R.id.civ_conv_contact2);
                mHolder.mCivContact3 = (CircleImageView) v.findViewById(R.id.civ_conv_contact3);
                mHolder.mCivContact4 = (CircleImageView) v.findViewById(R.id.civ_conv_contact4);
                mHolder.mContactContainer = (LinearLayout) v.findViewById(R.id.ll_conv_contact);
                setContactItemClick(context);
                break;

            case 40:
            case 41:
            case 79:
                v = inflater.inflate(2131427423, null);
                setFriendBasicChatLayout(v, NO_CHAT,
                        (type == 41),
                        (type == 79));
                mHolder.mCivContact1 = (CircleImageView) v.findViewById(R.id.civ_conv_contact1);
                mHolder.mCivContact2 = (CircleImageView) v.findViewById(R.id.civ_conv_contact2);
                mHolder.mCivContact3 = (CircleImageView) v.findViewById(R.id.civ_conv_contact3);
                mHolder.mCivContact4 = (CircleImageView) v.findViewById(R.id.civ_conv_contact4);
                mHolder.mContactContainer = (LinearLayout) v.findViewById(R.id.ll_conv_contact);
                setContactItemClick(context);
                break;

            // Binds only the avatar. No basic layout binder runs, so show-more, banner and text
            // fields are left untouched for this type.
            case 42:
                v = inflater.inflate(2131427431, null);
                mHolder.mCivProfPic = (CircleImageView) v.findViewById(R.id.civ_friend_profpic);
                break;

            // Uses the same layout as 33 and 55 but switches the view to audio mode. Inside this
            // case type == 55 is false, so show-more stays hidden.
            case 57:
            case 58:
                v = inflater.inflate(2131427451, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 55));
                mHolder.mVoiceView = (VoiceChatView) v.findViewById(R.id.cv_conv_voice);
                mHolder.mVoiceView.setAudio();
                setVoiceItemClickAndParam(context);
                break;

            case 59:
            case 60:
            case 78:
                v = inflater.inflate(2131427430, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 59),
                        (type == 78));
                mHolder.mVoiceView = (VoiceChatView) v.findViewById(R.id.cv_conv_voice);
                mHolder.mVoiceView.setAudio();
                setVoiceItemClickAndParam(context);
                break;

            // Types 61 and 115 only inflate a layout. They bind no fields here and, as the check
            // after the switch shows, get no long-click.
            case 61:
                v =
                        inflater.inflate(2131427636, null);
                break;

            // Non-friend header rows bind the header views and both buttons before
            // setNoFriendHeader uses them.
            case 62:
            case 63:
                v = inflater.inflate(2131427642, null);
                mHolder.mLlHeader = (LinearLayout) v.findViewById(R.id.ll_conv_header);
                mHolder.mTvHeader = (TextView) v.findViewById(R.id.tv_conv_header);
                mHolder.mBtnAdd = (Button) v.findViewById(R.id.btn_conv_no_friend_add);
                mHolder.mBtnBlock = (Button) v.findViewById(R.id.btn_conv_no_friend_block);
                setNoFriendHeader(type);
                break;

            case 64:
                v = inflater.inflate(2131427637, null);
                mHolder.mLlHeader = (LinearLayout) v.findViewById(R.id.ll_conv_header);
                mHolder.mTvHeader = (TextView) v.findViewById(2131297646);
                mHolder.mBtnDecline = (Button) v.findViewById(R.id.btn_conv_invitation_decline);
                mHolder.mBtnAccept = (Button) v.findViewById(R.id.btn_conv_invitation_accept);
                setFriendInvitation();
                break;

            // Call rows: 82 shows show-more and the highlight is fixed at false. The call-type
            // icon uses the same id that own rows use for the delivery status.
            case 80:
            case 81:
            case 82:
                v = inflater.inflate(2131427409, null);
                setFriendBasicChatLayout(v, USING_CHAT,
                        (type == 82),
                        false);
                mHolder.mIvCallType = (ImageView) v.findViewById(R.id.iv_conv_dlv_status);
                break;

            case 83:
            case 84:
                v = inflater.inflate(2131427437, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 84));
                mHolder.mIvCallType = (ImageView) v.findViewById(R.id.iv_conv_dlv_status);
                break;

            // Divider row that binds only the new-message line text.
            case 85:
                v = inflater.inflate(2131427432, null);
                mHolder.mTvNewMsg = (TextView) v.findViewById(R.id.tv_conv_new_message_line);
                break;

            // Inside this case both comparisons are false, so the row shows neither show-more nor
            // the banner, and no channel click handlers are set.
            case 87:
                v = inflater.inflate(2131427413, null);
                setChannelBasicLayout(v, USING_CHAT,
                        (type == 32),
                        (type == 77));
                break;

            // Channel triples: the last value (90) shows show-more, the middle one (89)
            // highlights, and the first (88) does neither. The later channel cases bind their
            // content view before setChannelItemClick, which picks handlers by checking which
            // content field is non-null.
            case 88:
            case 89:
            case 90:
                v = inflater.inflate(2131427413, null);
                setChannelBasicLayout(v, USING_CHAT,
                        (type == 90),
                        (type == 89));
                setChannelItemClick(context);
                break;

            case 91:
            case 92:
            case 93:
                v = inflater.inflate(2131427414, null);
                setChannelBasicLayout(v, USING_CHAT,
                        (type == 93),
                        (type == 92));
                mHolder.mLlPhotoChannel = (ChannelPhotoView) v.findViewById(R.id.cv_conv_ch_dlv);
                setChannelItemClick(context);
                break;

            case 94:
            case 95:
            case 96:
                v = inflater.inflate(2131427416, null);
                setChannelBasicLayout(v, USING_CHAT,
                        (type == 96),
                        (type == 95));
                mHolder.mLlVideoChannel = (ChannelVideoView) v.findViewById(R.id.cv_conv_chv_dlv);
                setChannelItemClick(context);
                break;

            case 97:
            case 98:
            case 99:
                v = inflater.inflate(2131427412, null);
                setChannelBasicLayout(v, USING_CHAT,
                        (type == 99),
                        (type == 98));
                mHolder.mLlNewsChannel = (ChannelNewsView) v.findViewById(R.id.cv_conv_ch_news);
                setChannelItemClick(context);
                break;

            case 100:
            case 101:
            case 102:
                v = inflater.inflate(2131427415, null);
                setChannelBasicLayout(v, USING_CHAT,
                        (type == 102),
                        (type == 101));
                mHolder.mLlQuoteChannel = (ChannelQuoteView) v.findViewById(R.id.cv_conv_chq_dlv);
                setChannelItemClick(context);
                break;

            case 103:
            case 104:
            case 105:
                v = inflater.inflate(2131427410, null);
                setChannelBasicLayout(v, USING_CHAT,
                        (type == 105),
                        (type == 104));
                mHolder.mLlAudioChannel = (ChannelAudioView) v.findViewById(R.id.cv_conv_cha_dlv);
                setChannelItemClick(context);
                break;

            case 106:
            case 107:
            case 108:
                v = inflater.inflate(2131427411, null);
                setChannelBasicLayout(v, USING_CHAT,
                        (type == 108),
                        (type == 107));
                mHolder.mLlFileChannel = (ChannelFileView) v.findViewById(R.id.cv_conv_chf_dlv);
                setChannelItemClick(context);
                break;

            // Link-preview cases compare against types that cannot match inside their own case, so
            // these rows show neither show-more nor the banner.
            case 109:
                v = inflater.inflate(2131427442, null);
                setMyBasicChatLayoutWithLink(v, USING_CHAT,
                        (type == 56));
                break;

            case 110:
                v = inflater.inflate(2131427421, null);
                setFriendBasicChatLayoutWithLink(v, USING_CHAT,
                        (type == 32),
                        (type == 77));
                break;

            case 111:
                v = inflater.inflate(2131427435, null);
                setMyBasicChatLayoutWithLink(v, USING_CHAT,
                        (type == 45));
                break;

            case 112:
                v = inflater.inflate(2131427407, null);
                setFriendBasicChatLayoutWithLink(v, USING_CHAT,
                        (type == 2),
                        (type == 67));
                break;

            case 113:
                v = inflater.inflate(2131427440, parent, false);
                setMyBasicChatLayoutWithLink(v, USING_CHAT, (type == 49));
                mHolder.mTvShowLongMsg = (TextView)v.findViewById(R.id.tv_long_msgView);
                mHolder.mTvLessLongMsg = (TextView)v.findViewById(R.id.tv_small_msgView);
                setLongMsgItemClick(context);
                break;

            case 114:
                v = inflater.inflate(2131427419, parent, false);
                setFriendBasicChatLayoutWithLink(v, USING_CHAT, (type == 6),
                        (type == 71));
                mHolder.mTvShowLongMsg = (TextView)v.findViewById(R.id.tv_long_msgView);
                mHolder.mTvLessLongMsg = (TextView)v.findViewById(R.id.tv_small_msgView);
                setLongMsgItemClick(context);
                break;

            case 115:
                v =
                        inflater.inflate(2131427532, null);
                break;

            // Types without a case, such as 30, 56 and 86, fall here. Type 56 is the only one that
            // turns on show-more.
            default:
                v = inflater.inflate(2131427441, null);
                setMyBasicChatLayout(v, USING_CHAT,
                        (type == 56));
                break;

        }

        // mLlRoot is looked up again for every type, including those that bound it earlier. The
        // holder becomes the row tag that the root click, long-click and long-message listeners
        // cast back to ViewHolder.
        if (v != null) {
            mHolder.mLlRoot = (LinearLayout) v.findViewById(R.id.ll_conv_root);
            // Types 61, 62, 63, 64, 85 and 115 get no long-click handler. Every other type does.
            if (type != 61
                    && type != 62
                    && type != 63
                    && type != 64
                    && type != 115
                    && type != 85) {
                itemChatLongClick(context);
            }
            v.setTag(mHolder);
        }

        return v;
    }

    /**
     * Fills the block-confirmation dialog opened from setNoFriendHeader. As an inner class it
     * reads the outer adapter's mContext, which must be the ChatGroupConvActivity that opened the
     * dialog.
     */
    class BlockDialog implements AlbusDialogInterface {

        @Override
        public void onCancelDialog(int dialog, DialogInterface dialogInterface, Context context) {

        }

        @Override
        public void onCreateDialog(int dialog, final DialogFragment alertBox, View v, final Bundle param, Context context) {
            Button cancelBtn = (Button) v.findViewById(R.id.btnCancel);
            Button blockBtn = (Button) v.findViewById(R.id.btnAction);
            TextView title = (TextView) v.findViewById(R.id.tvTitle);
            TextView msg = (TextView) v.findViewById(R.id.tvAlert);
            String titleStr = mContext.getResources().getString(R.string.block_dlg_title);
            String msgStr = mContext.getResources().getString(R.string.block_dlg_msg);

            msg.setVisibility(View.VISIBLE);
            cancelBtn.setText(mContext.getResources().getString(R.string.block_dlg_left_btn));
            blockBtn.setText(mContext.getResources().getString(R.string.block_dlg_middle_btn));

            // The "[friend_name]" placeholder in block_dlg_msg is replaced by the Bundle's "name".
            // For a template "Block [friend_name]?" and name "X", the text becomes "Block X?".
            msg.setText(msgStr.replace("[friend_name]", param.getString("name")));
            title.setText(titleStr);

            // Blocking runs in this order: block the id, finish the conversation activity, then
            // dismiss the dialog fragment.
            blockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatGroupConvActivity)mContext).blockFriend(param.getString("id"));
                    ((ChatGroupConvActivity)mContext).finish();
                    alertBox.dismiss();
                }
            });

            // Cancel only dismisses the dialog, leaving the friend and the activity unchanged.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertBox.dismiss();
                }
            });
        }

        @Override
        public void onDismissDialog(int dialog, DialogFragment alertBox, View v, Bundle param) {

        }

        @Override
        public void onShowDialog(int dialog, DialogFragment alertBox, View v, Bundle param) {

        }
    }
}
