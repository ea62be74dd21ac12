/*
 * Binds the rows of a group conversation list. getView reuses a row view or builds one through the
 * inherited getViewBasedOnViewType, then copies any pending upload/download state and percentage
 * from the inherited progress maps onto the Message at that position. It then hands the message
 * and the current holder to a new GroupConvLayout, whose setter is chosen by the row's view type.
 * The public mWaitLoad flag reaches the picture, video and sticker setters inverted.
 * setMPInterface supplies the media player interface that the voice and video setters receive on
 * later binds.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.conversation.chat.ViewHolder;
import com.dornebex.conversation.group.GroupConvInitialization;
import com.dornebex.conversation.group.GroupConvLayout;
import com.dornebex.util.UIIface;
import com.bradera.model.Message;
import com.bradera.util.Log;

import java.util.HashMap;
import java.util.List;

public class NewGroupConvListAdapter extends GroupConvInitialization {

    /**
     * Read on every bind. When true, the picture, video and sticker setters receive false, so
     * changing it only affects rows bound afterwards.
     */
    public boolean mWaitLoad = false;

    private static final boolean NORMAL_CHAT = false;
    private static final boolean BROADCAST_CHAT = true;

    private HashMap mSelection;
    private static final String TAG = NewGroupConvListAdapter.class.getSimpleName();
    /**
     * Group name passed to the video and fizzlink setters.
     */
    private String mRoomName;

    private Context mContext;

    public NewGroupConvListAdapter(Context context, List data, String roomName) {
        mContext = context;
        mData = data;
        mSelection = new HashMap();
        mRoomName = roomName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupConvLayout layout;
        Message message;

        int viewType = getItemViewType(position);

        // Stays 0 when no state is recorded for this message, which keeps the progress check below
        // from seeing state 3.
        int state = 0;
        Integer temp;
        // A new row is built by the inherited helper with a fresh ViewHolder, while a recycled row
        // gets its holder back from the view tag into the inherited mHolder, which the layout
        // below writes into.
        if (convertView == null) {
            Log.d(TAG, "@@@@@@@@@@@@ view == null - position:" + position + " " + viewType);

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

            convertView = getViewBasedOnViewType(viewType, inflater, new ViewHolder(), mContext, convertView, parent);
        } else {
            Log.d(TAG, "~~~~~~~~~~~~ set holder + " + viewType + " - position:" + position);

            mHolder = (ViewHolder) convertView.getTag();
        }

        message = (Message) mData.get(position);
        // Both progress maps are keyed by the message sequence turned into a string, e.g. sequence
        // 42 is looked up as "42".
        if (mProgressStateMap.containsKey("" + message.getSequence())) {
            state = (Integer) mProgressStateMap.get("" + message.getSequence());

            // Only state 1 clears the failed flag; any other recorded value, including 0, marks
            // the message as failed.
            if (state == 1) {
                message.setIsUploadFailed(false);
            } else {
                message.setIsUploadFailed(true);
            }

            message.setProgressUploadDownloadState(state);
        }

        if (mProgressMap.containsKey("" + message.getSequence())) {
            temp = (Integer) mProgressMap.get("" + message.getSequence());

            // Percentages up to 100 are copied onto the message unless the state is 3. A value of
            // 101, or 50 with state 3, instead drops the sequence from both maps, so later binds
            // of this message skip both lookups.
            if (temp <= 100 && state != 3) {
                message.setProgressUploadDownload(temp);
            } else {
                mProgressMap.remove("" + message.getSequence());
                mProgressStateMap.remove("" + message.getSequence());
            }

            Log.d(TAG, "progresss : " + message.getSequence() + "progresss : " + temp);
        }

        // A fresh layout object is built on every bind and fills the views of the current holder.
        layout = new GroupConvLayout(mContext, message, mHolder);

        // Each group of view type values shares one setter; a value not listed, for example 1 or
        // 2, falls to setMyNormalMsgLayout.
        switch (viewType) {
            case 0 :
            case 10 :
            case 57 :
                layout.setFriendContactLayout();
                break;
            case 3 :
            case 13 :
            case 60 :
                layout.setFriendVideoLayout(mRoomName, !mWaitLoad, mMPInterface);
                break;
            case 4 :
            case 14 :
            case 61 :
                layout.setFriendDataFileLayout();
                break;
            case 6 :
            case 16 :
            case 63 :
                layout.setFriendLongMsgLayout();
                break;
            case 7 :
            case 17 :
            case 64 :
                layout.setFriendQuoteLayout();
                break;
            case 8 :
            case 18 :
            case 65 :
                layout.setFriendFizzlinkLayout(mRoomName);
                break;
            case 9 :
            case 19 :
            case 66 :
                layout.setFriendStickerLayout(!mWaitLoad);
                break;
            case 21 :
            case 44 :
                layout.setMyNormalMsgNoChatLayout();
                break;
            case 20 :
            case 43 :
                layout.setMyContactLayout();
                break;
            case 23 :
            case 46 :
                layout.setMyVideoLayout(mRoomName, !mWaitLoad, mMPInterface);
                break;
            case 24 :
            case 47 :
                layout.setMyDataFileLayout();
                break;
            case 26 :
            case 49 :
                layout.setMyLongMsgLayout();
                break;
            case 27 :
            case 50 :
                layout.setMyQuoteLayout();
                break;
            case 28 :
            case 51 :
                layout.setMyFizzlinkLayout(mRoomName);
                break;
            case 29 :
            case 52 :
                layout.setMyStickerLayout(!mWaitLoad);
                break;
            case 31 :
            case 32 :
            case 69 :
                layout.setFriendNormalMsgLayout();
                break;
            // Only these two values pass true as the first voice argument; the other voice cases
            // pass NORMAL_CHAT, which is false.
            case 25 :
            case 48 :
                layout.setMyVoiceLayout(true, mMPInterface);
                break;
            case 33 :
            case 70 :
            case 71 :
            case 55 :
                layout.setMyVoiceLayout(NORMAL_CHAT, mMPInterface);
                break;
            case 34 :
            case 35 :
            case 72 :
            case 73 :
            case 74 :
            case 67 :
                layout.setFriendVoiceLayout(NORMAL_CHAT, mMPInterface);
                break;
            case 36 :
            case 54 :
                layout.setMyPictureLayout(!mWaitLoad);
                break;
            case 37 :
            case 38 :
            case 68 :
                layout.setFriendPictureLayout(!mWaitLoad);
                break;
            case 75 :
            case 76 :
            case 77 :
            case 78 :
                layout.setNewJoinedGroupLayout();
                break;
            case 79 :
                layout.setMyNormalMsgLayoutWithLink();
                break;
            case 80 :
                layout.setFriendNormalMsgLayoutWithLink();
                break;
            case 81 :
                layout.setMyLongMsgLayoutWithLink();
                break;
            case 82 :
                layout.setFriendLongMsgLayoutWithLink();
                break;
            default:
                layout.setMyNormalMsgLayout();
                break;
        }

        // The same view that was inflated or recycled above is returned.
        return convertView;
    }

    /**
     * Stores the interface in the inherited field, where each later bind of a voice or video row
     * reads it.
     */
    public void setMPInterface(UIIface.MediaPlayerInterface media) {
        this.mMPInterface = media;
    }

}
