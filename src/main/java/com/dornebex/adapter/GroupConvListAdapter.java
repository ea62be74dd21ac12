/*
 * Backs a group-chat list: each Message in mData is shown either as a right-hand item (sent by the
 * current user) or a left-hand item (received), inside one shared row layout. getView inflates a
 * row once, stores its child views in a ViewHolder and installs click callbacks that forward to
 * the hosting ChatGroupConvActivity, so the Context given to the constructor must be that
 * activity. Transfer progress is kept in two maps keyed by the message sequence as a string;
 * setProgress, setUpdateProgress and the attachment callbacks fill them, and binding a row reads
 * and prunes them. Row selection is kept per list position in mSelection.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.fragment.GroupConvListFragment;
import com.dornebex.mediaplayer.MusicPlayerActivity;
import com.dornebex.view.ChatItemLeftView;
import com.dornebex.view.ChatItemRightView;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupConvListAdapter extends BaseAdapter {

    private static final String TAG = "GroupConvListAdapter";

    Context mContext = null;
    /**
     * Maps a list position (Integer) to a Boolean checked flag; a position with no entry counts as
     * unchecked in isPositionChecked. Keys are positions, not message ids.
     */
    private HashMap mSelection = null;
    /**
     * Rows currently shown. The constructor stores the caller's list reference, so the caller and
     * this adapter see each other's changes to it.
     */
    private List mData = null;
    /**
     * Message of the row being bound; getView overwrites it on every call and tags both child
     * views with it.
     */
    private Message mMsg = null;
    /**
     * Index into mMessagesFull where the shown window starts; set by setFirstVisibleItem and moved
     * back by getPreviousMsg.
     */
    private int mFirstItemToShow = 0;
    /**
     * Older messages kept for paging; setMessageFull appends to it and getPreviousMsg reads from
     * it.
     */
    private List mMessagesFull = new ArrayList();
    private int mLastReadMsgPos = 0;
    private int mUnreadCount = 0;
    /**
     * Total message count; while it exceeds the size of mData, the first row shows the show-more
     * control.
     */
    private int mMaxMsg;
    /**
     * Sequence string to transfer percent; a value above 100 is treated as finished and removed on
     * the next bind.
     */
    Map mProgressMap = new HashMap();
    /**
     * Sequence string to state code: 1 is set when a download starts and 3 marks a cancelled
     * transfer. setProgress may replace this map and mProgressMap with the caller's maps.
     */
    Map mProgressStateMap = new HashMap();
    private String mRoomName = null;

    public GroupConvListAdapter(Context context, List data, String room) {
        super();
        mContext = context;
        mData = data;
        mSelection = new HashMap();
        mRoomName = room;
    }

    /**
     * Rebuilds mData as a window that reaches 100 messages further back into mMessagesFull.
     * Example: mFirstItemToShow 250 gives nextIndex 150, so indexes 149 to the end are copied,
     * mFirstItemToShow becomes 150 and the list is scrolled to position 100. When nextIndex is 0
     * or less, all of mMessagesFull moves into mData instead.
     */
    private void getPreviousMsg() {
        Log.d(TAG, "mMessagesFull:" + mMessagesFull.size() + " mData" + mData.size());

        // Both branches refill mData from scratch, so it is cleared before either runs.
        mData.clear();
        int perScreen = 100;

        int nextIndex = mFirstItemToShow - perScreen;


        Log.d(TAG, "mFirstItemToShow:" + mFirstItemToShow + " nextIndex" + nextIndex);

        if (nextIndex > 0) {
            Log.d(TAG, "id>0 mMsg:" + mData.size());

            for (int i = nextIndex - 1; i < mMessagesFull.size(); i++) {
                mData.add(mMessagesFull.get(i));
            }

            Log.d(TAG, "id>0 mMsg_after:" + mData.size());

            mFirstItemToShow = nextIndex;

            notifyDataSetChanged();

            // The data is already refreshed at this point; only the scroll step is skipped when
            // the activity has no group fragment.
            if (((ChatGroupConvActivity) mContext).getGroupFragment() == null) return;

            ((ChatGroupConvActivity) mContext)
                    .getGroupFragment()
                    .setSelection(perScreen);

        } else {
            Log.d(TAG, "mMsg:" + mData.size());

            mData.addAll(mMessagesFull);

            // Emptying mMessagesFull after moving its contents makes hasMessageToShowMore return
            // false.
            mMessagesFull.clear();

            Log.d(TAG, "mMsg_after:" + mData.size());

            notifyDataSetChanged();

            if (((ChatGroupConvActivity) mContext).getGroupFragment() == null) return;

            ((ChatGroupConvActivity) mContext)
                    .getGroupFragment()
                    .setSelection(mFirstItemToShow - 1);

        }
    }

    /**
     * True while mMessagesFull holds at least one message.
     */
    private boolean hasMessageToShowMore() {
        if (mMessagesFull.size() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Starts MusicPlayerActivity for a message whose text is JSON. The link comes from
     * "simplelink"; if that is null or empty, the last path segment of the "slink" URI is used
     * instead, so a link ending in /abc gives abc.
     */
    private void playFizzLink(Message msg) {
        Intent i = new Intent(mContext, MusicPlayerActivity.class);

        String slink = Utils.getSlinkFromJson(msg.getText(), "simplelink");
        if ((slink == null) || slink.isEmpty()) {
            slink = Utils.getSlinkFromJson(msg.getText(), "slink");
            if (slink != null) {
                slink = Uri.parse(slink).getLastPathSegment();
            }
        }

        Log.d(TAG, "--- Fizzlink Message: slink: " + slink);
        String fullPath = Utils.getSlinkFromJson(msg.getText(), "filepath");
        // Default file name from a string resource, replaced below by the file-name part of
        // "filepath" when that field is present.
        String fileName = mContext.getString(2131625082);

        if (fullPath != null) {
            File f = new File(fullPath);
            fileName = f.getName();
        }

        String senderName = null;
        User u = msg.getSender();
        if (u != null) {
            senderName = u.getName();
        }

        // Covers both a missing sender and a sender without a name.
        if (senderName == null) {
            senderName = mContext.getString(2131625082);
        }

        // Put extra objects to be pass to the MusicPlayer Activity
        i.putExtra("fizzlink", slink);
        i.putExtra("flpath", fullPath);
        i.putExtra("flname", fileName);
        i.putExtra("idsequence", msg.getSequence());
        i.putExtra("sender", senderName);
        i.putExtra("room", mRoomName);

        // An empty topic key is replaced by the current user's PIN and the sender's id joined with
        // a colon; this branch reads the sender fetched above.
        String key = msg.getTopicKey();
        if (key.isEmpty()) {
            key = CatfishService.getUserPIN() + ":" + u.getId();
        }
        Log.d(TAG, "--- playFizzLink: topic_key: " + key);
        i.putExtra("room_id", key);

        mContext.startActivity(i);

    }


    /**
     * File types 2 and 6 go to the music player via playFizzLink; every other type opens
     * FizzlinkFileViewerActivity with the link, sender id, topic key, sequence, path and room as
     * extras.
     */
    final void seeFizzlinkDetail(Message msg) {
        String fullPath = Utils.getSlinkFromJson(msg.getText(), "filepath");
        int fileType = Utils.getFileTypeFromPath(fullPath);

        // file types 2 and 6 are opened in the music player
        if (fileType == 2 || fileType == 6) {
            playFizzLink(msg);
            return;
        }

        Intent intent = new Intent(mContext, FizzlinkFileViewerActivity.class);
        Log.d(TAG, "--- Fizzlink Message: " + msg.getText());

        try {
            // Long.parseLong throws NumberFormatException for null or non-numeric text, so a
            // missing or malformed timestamp only leaves the extra out.
            long timestamp = Long.parseLong(Utils.getSlinkFromJson(msg.getText(), "timestamp"));
            intent.putExtra("timestamp", timestamp);
        } catch (NumberFormatException n) {
        }

        String slink = Utils.getSlinkFromJson(msg.getText(), "simplelink");
        // Same link fallback as in playFizzLink; here emptiness is tested with compareTo.
        if ((slink == null) || slink.compareTo("") == 0) {
            slink = Utils.getSlinkFromJson(msg.getText(), "slink");
            if (slink != null) {
                slink = Uri.parse(slink).getLastPathSegment();
            }
        }
        Log.d(TAG, "--- Fizzlink Message: slink: " + slink);
        intent.putExtra("slink", slink);

        String puid = msg.getSender().getId();
        intent.putExtra("id", puid);
        intent.putExtra("topic_key", msg.getTopicKey());
        intent.putExtra("sequence", msg.getSequence());
        intent.putExtra("filepath", fullPath);
        intent.putExtra("room", mRoomName);

        mContext.startActivity(intent);
    }

    /**
     * Walks from the end so that removing index i does not shift any index still to be checked.
     * The selection entry for that position is dropped with it, and the list is refreshed after
     * each removal.
     */
    public void deleteSelection() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (isPositionChecked(i)) {
                Log.d(TAG, "the index of message that will be deleted is : " + i);
                mData.remove(i);
                mSelection.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // 0: sent by the current user, 1: received
    @Override
    public int getItemViewType(int position) {
        // getView calls this to decide which of the two child views in the same row is made
        // visible.
        if (((Message) mData.get(position)).getSender().getId().equals(CatfishService.getUserPIN())) {
            return 0;
        }

        return 1;
    }

    /**
     * Listeners are installed only when a row is inflated. They take the message from the view tag
     * or the callback argument rather than from position, so they stay correct when the row is
     * reused for another message.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        mMsg = (Message) mData.get(position);

        ViewHolder hldr;

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent; the row's ViewHolder is stored as its tag below so reuse
            // can skip the findViewById lookups.
            convertView = inflater.inflate(2131427669, null);

            hldr = new ViewHolder();

            hldr.llShowMore = (TextView) convertView.findViewById(2131297051);
            hldr.cvChatItemRight = (ChatItemRightView) convertView.findViewById(2131296476);
            hldr.cvChatItemLeft = (ChatItemLeftView) convertView.findViewById(2131296475);

            hldr.cvChatItemRight.setParams(2, mRoomName);
            hldr.cvChatItemLeft.setParams(2, false, mRoomName);

            hldr.llShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupConvListFragment frgGroupConv = ((ChatGroupConvActivity) mContext).getGroupFragment();
                    if (frgGroupConv != null) {
                        frgGroupConv.openShowMore();
                    }
                }
            });

            hldr.cvChatItemLeft.setOnItemLeftLongClickListener(new ChatItemLeftView.OnItemLeftLongClickListener() {
                @Override
                public void onItemLongClicked(View v) {
                    // The tag is set from mMsg on every bind, so this is the message the row
                    // currently shows.
                    Message msg = (Message) v.getTag();
                    ((ChatGroupConvActivity) mContext).showItemLongClickDialog(msg);
                }
            });

            hldr.cvChatItemLeft.setOnItemLeftClickListener(new ChatItemLeftView.OnItemLeftClickListener() {
                @Override
                public void onItemChatClicked(Message message) {
                    ((ChatGroupConvActivity) mContext).messageActionHandle(message);
                }

                @Override
                public void onFizzlinkClicked(Message message) {
                    seeFizzlinkDetail(message);
                }

                @Override
                public void onAttachDownloadClicked(Message message) {
                    ((ChatGroupConvActivity) mContext).downloadConferenceFile(message);

                    // Recording percent 1 and state 1 makes the row show as in progress at once;
                    // during binding, state 1 sets the upload-failed flag to false.
                    if (mProgressMap != null && mProgressStateMap != null) {
                        mProgressMap.put(message.getSequence() + "", 1);
                        mProgressStateMap.put(message.getSequence() + "", 1);
                        notifyDataSetChanged();
                    }

                }

                @Override
                public void onAttachCancelClicked(Message message, int flag) {
                    // Flags 1 to 3 cancel an upload when the current user is the sender, keyed by
                    // the pool sequence, and otherwise cancel a download, keyed by the data-file
                    // sequence; flag 4 cancels a link download. State 3 is stored under the same
                    // key that goes into the broadcast intent.
                    String senderID = message.getSender().getId();
                    long sequence = message.getPoolSequence();
					 /* sequence of the data file */
                    long fileSeq = message.getPoolDataFileSeq();
                    Intent cancelPoolUpload = null;

                    // progress state 3 marks a cancelled transfer
                    switch (flag) {
                        case 1:
                        case 2:
                        case 3:
                            if (senderID.compareTo(CatfishService.getUserPIN()) == 0) {
                                cancelPoolUpload = new Intent("com.bradera.intents.action.CANCEL_POOL_UPLOAD");
                                cancelPoolUpload.putExtra("sequence", sequence);
                                mProgressStateMap.put(sequence + "", 3);
                            } else {
                                cancelPoolUpload = new Intent("com.bradera.intents.action.CANCEL_POOL_DOWNLOAD");
                                cancelPoolUpload.putExtra("sequence", fileSeq);
                                mProgressStateMap.put(fileSeq + "", 3);
                            }
                            break;
                        case 4:
                            cancelPoolUpload = new Intent("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD");
                            cancelPoolUpload.putExtra("sequence", fileSeq);
                            mProgressStateMap.put(fileSeq + "", 3);
                            break;
                    }
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(cancelPoolUpload);

                    notifyDataSetChanged();
                }

                @Override
                public void onAttachFileClicked(Message message) {
                    ((ChatGroupConvActivity) mContext).handleFileMessage(message);
                }

                @Override
                public void onAttachPicClicked(Message message) {
                    ((ChatGroupConvActivity) mContext).handleFileMessage(message);
                }

                @Override
                public void onProfilePicClicked(Message message) {
                    // A User is built from the sender's id and name; the right-hand handler below
                    // passes only the id.
                    User u = new User(message.getSender().getId());
                    u.setName(message.getSender().getName());
                    ((ChatGroupConvActivity) mContext).gotoUserProfile(u);
                }
            });

            hldr.cvChatItemRight.setOnItemRightLongClickListener(new ChatItemRightView.OnItemRightLongClickListener() {
                @Override
                public void onItemLongClicked(View v) {
                    Message m = (Message) v.getTag();
                    ((ChatGroupConvActivity) mContext).showItemLongClickDialog(m);
                }
            });

            hldr.cvChatItemRight.setOnItemRightClickListener(new ChatItemRightView.OnItemRightClickListener() {
                @Override
                public void onItemChatClicked(Message m) {
                    ((ChatGroupConvActivity) mContext).messageActionHandle(m);
                }

                @Override
                public void onAttachCancelClicked(Message m) {
                    // The right-hand cancel uses the message sequence, not the pool sequence, both
                    // as the intent extra and as the state-map key.
                    long sequence = m.getSequence();
                    Intent cancelPoolUpload = new Intent("com.bradera.intents.action.CANCEL_POOL_UPLOAD");
                    mProgressStateMap.put(sequence + "", 3);
                    cancelPoolUpload.putExtra("sequence", sequence);
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(cancelPoolUpload);
                    Log.d(TAG, "cancel button has invoked");

                    notifyDataSetChanged();
                }

                @Override
                public void onRetryUploadClicked(Message m) {
                    ((ChatGroupConvActivity) mContext).retryUploadMessage(m);
                }

                @Override
                public void onAttachFileClicked(Message message) {
                    ((ChatGroupConvActivity) mContext).handleFileMessage(message);
                }

                @Override
                public void onFizzlinkClicked(Message message) {
                    seeFizzlinkDetail(message);
                }

                @Override
                public void onAttachPicClicked(Message message) {
                    ((ChatGroupConvActivity) mContext).handleFileMessage(message);
                }

                @Override
                public void onProfilePicClicked(Message message) {
                    ((ChatGroupConvActivity) mContext).gotoUserProfile(new User(message.getSender().getId()));
                }

            });

            convertView.setTag(hldr);
        } else {
            hldr = (ViewHolder) convertView.getTag();
        }

        // load more message
        if (position == 0) {
            // The control is shown only on row 0 and only while mMaxMsg exceeds the number of
            // loaded rows; a reused row at any other position has it hidden.
            Log.d(TAG, "max:" + this.mMaxMsg + " size:" + (mData.size()));
            if (mMaxMsg > mData.size()) {
                Log.d(TAG, "has message to show more");

                hldr.llShowMore.setVisibility(View.VISIBLE);
            }
        } else if (hldr.llShowMore.getVisibility() == View.VISIBLE) {
            hldr.llShowMore.setVisibility(View.GONE);
        }

        if (mData.size() <= 0)
            Log.d(TAG, "No Message Data");
        else {
            hldr.cvChatItemLeft.setTag(mMsg);
            hldr.cvChatItemRight.setTag(mMsg);

            int progressFlag = 0;
            // Any stored state other than 1 marks the message as failed; for example, state 3
            // (cancelled) sets failed and stores state 3 on the message.
            if (mProgressStateMap.containsKey(mMsg.getSequence() + "")) {
                progressFlag = (Integer) mProgressStateMap.get(mMsg.getSequence() + "");
                mMsg.setIsUploadFailed(progressFlag != 1);
                mMsg.setProgressUploadDownloadState(progressFlag);
            }

            // A percent above 100 or a cancelled state removes the entries from both maps and
            // resets the shown progress to 0; a percent from 1 to 100 is applied; 0 or less leaves
            // the message's progress unchanged.
            if (mProgressMap.containsKey(mMsg.getSequence() + "")) {
                Integer percent = (Integer) mProgressMap.get(mMsg.getSequence() + "");
                // finished or cancelled transfers are dropped from the progress maps
                if ((percent > 100) || (progressFlag == 3)) {
                    mProgressMap.remove(mMsg.getSequence() + "");
                    mProgressStateMap.remove(mMsg.getSequence() + "");
                    mMsg.setProgressUploadDownload(0);
                } else if (percent > 0) {
                    mMsg.setProgressUploadDownload(percent);
                }
                Log.d(TAG, "progresss : " + mMsg.getSequence() + "progresss : " + percent);
            }

            // Both switches index MessageType.values() by the stored type, so the type must be a
            // valid ordinal or the lookup throws ArrayIndexOutOfBoundsException.
            if(getItemViewType(position) == 0){
                hldr.cvChatItemLeft.setVisibility(View.GONE);
                hldr.cvChatItemRight.setVisibility(View.VISIBLE);
                hldr.cvChatItemRight.setMyLayout(mSelection, position);

                MessageType type = MessageType.values()[mMsg.getType()];
                switch (type) {
                    case PERSONCONTACT:
                        hldr.cvChatItemRight.onPoolContactMsg();
                        break;
                    case LONG_MESSAGE:
                        hldr.cvChatItemRight.onNormalMsg(true);
                        break;
                    case QUOTE:
                        hldr.cvChatItemRight.onQuoteMsg();
                        break;
                    case DATASEND_WCOMMENT:
                    case BCASTCONFERENCE:
                        hldr.cvChatItemRight.onAttachMsg();
                        break;
                    case BCASTCONFERENCE_VIDEO:
                        hldr.cvChatItemRight.onAttachVideo();
                        break;
                    case SHARE_SLINK_AT_POOL:
                        Log.d(TAG, "--- FIZZLINK ---");
                        hldr.cvChatItemRight.onFizzlinkMsg();
                        break;
                    case STIKER_MESSAGE_POOL:
                        Log.d(TAG, "--- STICKER ---");
                        hldr.cvChatItemRight.onStickerMsg();
                        break;
                    case BCASTCONFERENCE_LONGMESSAGE:
                        hldr.cvChatItemRight.onNormalMsg(true);
                        break;
                    default:
                        hldr.cvChatItemRight.onNormalMsg(false);
                }
                // Called after the type-specific setup, for every message type.
                hldr.cvChatItemRight.additionalProcess();

            }else{
                Log.d(TAG, " message type : " + mMsg.getType());
                hldr.cvChatItemRight.setVisibility(View.GONE);
                hldr.cvChatItemLeft.setVisibility(View.VISIBLE);
                hldr.cvChatItemLeft.setSenderLayout(mSelection, position);
                MessageType typeLeft = MessageType.values()[mMsg.getType()];

                // The received side has a PING case; on the sent side that type reaches the
                // default and is shown as a normal message.
                switch (typeLeft) {
                    case PERSONCONTACT:
                        hldr.cvChatItemLeft.onPoolContactMsg();
                        break;
                    case LONG_MESSAGE:
                        hldr.cvChatItemLeft.onNormalMsg(true);
                        break;
                    case QUOTE:
                        hldr.cvChatItemLeft.onQuoteMsg();
                        break;
                    case DATASEND_WCOMMENT:
                    case BCASTCONFERENCE:
                        hldr.cvChatItemLeft.onAttachMsg();
                        break;
                    case BCASTCONFERENCE_VIDEO:
                        Log.d(TAG,"on attach video");
                        hldr.cvChatItemLeft.onAttachVideo();
                        break;
                    case SHARE_SLINK_AT_POOL:
                        Log.d(TAG, "--- FIZZLINK ---");
                        hldr.cvChatItemLeft.onFizzlinkMsg();
                        break;
                    case STIKER_MESSAGE_POOL:
                        Log.d(TAG, "-- STICKER --");
                        hldr.cvChatItemLeft.onStickerMsg();
                        break;
                    case PING:
                        hldr.cvChatItemLeft.onPingMsg();
                        break;
                    case BCASTCONFERENCE_LONGMESSAGE:
                        hldr.cvChatItemLeft.onNormalMsg(true);
                        break;
                    default:
                        hldr.cvChatItemLeft.onNormalMsg(false);
                }
                hldr.cvChatItemLeft.additionalProcess();

            }
        }

        // Branch order matters: on KitKat and later the row follows the locale's direction, on
        // Jelly Bean MR1 to below KitKat it is forced left-to-right, and on older releases
        // setLayoutDirection is not called.
        if (Utils.hasKitKat() && convertView != null) {
            convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        return convertView;
    }

    /**
     * Unset positions return false, not null.
     */
    public boolean isPositionChecked(int position) {
        Boolean result = (Boolean) mSelection.get(position);
        Log.v("checked", position + " result = " + result);
        return result == null ? false : result;
    }

    public void removeAllSelection() {
        mSelection.clear();
        notifyDataSetChanged();
        Log.d(TAG, "remove all selection");
    }

    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Stores state 3 under the link string rather than a sequence, so it only affects a row whose
     * sequence string equals that link.
     */
    public void setCancelFizlink(String slink) {
        if (mProgressStateMap != null) {
            mProgressStateMap.put(slink, 3);
        }
    }

    public void setFirstVisibleItem(int firstVisibleItem) {
        mFirstItemToShow = firstVisibleItem;
    }

    public void setLastReadMsgPos(int position) {
        mLastReadMsgPos = position;
    }

    public void setMaxMsg(int count) {
        mMaxMsg = count;
        Log.d(TAG, "msg count:" + mMaxMsg);
    }

    /**
     * Appends without removing duplicates; repeated calls grow the paging source.
     */
    public void setMessageFull(List msgs) {
        mMessagesFull.addAll(msgs);
    }

    public void setNewSelection(int position, boolean value) {
        mSelection.put(position, value);
        notifyDataSetChanged();
    }

    /**
     * The caller's maps are used directly, so later setUpdateProgress calls and binding removals
     * change the caller's maps too.
     */
    public void setProgress(Map progressValue, Map progressStateValue) {
        mProgressMap = progressValue;
        mProgressStateMap = progressStateValue;
    }

    /**
     * Flags the first unread message, counted from the end: with 10 rows and 3 unread, index 7
     * gets the unread flag and the count 3. Nothing is marked when the count is 0 or not less than
     * the number of rows.
     */
    public void setUnreadMsgCount(int count) {
        mUnreadCount = count;

        if (mUnreadCount > 0 && mData.size() > 0 && mUnreadCount < mData.size()) {
            ((Message) mData.get(mData.size() - mUnreadCount)).setIsUnread(true);
            ((Message) mData.get(mData.size() - mUnreadCount)).setUnreadMsgCount(count);
        }
    }

    /**
     * No notifyDataSetChanged here; the new values show on the next bind of that row.
     */
    public void setUpdateProgress(String sequence, int progressValue, int state) {
        mProgressMap.put(sequence, progressValue);
        mProgressStateMap.put(sequence, state);
    }

    /**
     * Child views of one row, found once at inflate time and reused on every later bind of that
     * row.
     */
    static class ViewHolder
    {
        TextView llShowMore;
        ChatItemRightView cvChatItemRight;
        ChatItemLeftView cvChatItemLeft;
    }
}
