/*
 * Binds chat messages to list rows on top of ChatConvInitialization, which supplies the data list,
 * holder, progress maps and media interface used here. Each bind inflates a row for its view type,
 * or takes the holder from a recycled row's tag. It then copies any pending upload or download
 * progress for that message from two maps keyed by the message sequence as a string. A fresh
 * ChatConvLayout then fills the holder through the setter chosen by the view type. Type 115 gets
 * no message binding. mWaitLoad is passed negated to the media layouts.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.conversation.chat.ChatConvInitialization;
import com.dornebex.conversation.chat.ChatConvLayout;
import com.dornebex.conversation.chat.ViewHolder;
import com.dornebex.fragment.ChatConvListFragment.ChatAdapterInterface;
import com.dornebex.util.UIIface.MediaPlayerInterface;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.util.Log;

import java.util.HashMap;
import java.util.List;

public class NewChatConvListAdapter extends ChatConvInitialization {
	
	@SuppressWarnings("unused")
	private static final String TAG = NewChatConvListAdapter.class
			.getSimpleName();
	
	private Context mContext;
	private final static boolean NORMAL_CHAT = false;
	private final static boolean BROADCAST_CHAT = true;

	/**
	 * Public flag; its negation is handed to the video, sticker, picture and channel-video setters
	 * on every bind.
	 */
	public boolean mWaitLoad = false;

	private HashMap mSelection;

	/**
	 * Constructor to initialize the adapter with context, data, room name and chat conversation interface
	 * @param context
	 * @param data
	 * @param isBroadcast
	 * @param imagePathName
	 * @param chatConvIface
	 */
	public NewChatConvListAdapter(Context context, List data, boolean isBroadcast, String imagePathName, ChatAdapterInterface chatConvIface) {
		this.mContext = context;
		this.mData = data;
		mSelection = new HashMap();
		
		// The image path name is kept as mRoomName and passed to the video, link and channel
		// layouts.
		this.mRoomName = imagePathName;
			
		this.mChatConvIface = chatConvIface;
	}
	
	/**
	 * Get View for Chat Conversation
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// get the view type
		int type = getItemViewType(position);
		// New rows are built by getViewBasedOnViewType with a fresh ViewHolder for the computed
		// type.
		if (convertView == null) {
			Log.d(TAG,
				"@@@@@@@@@@@@ view == null - position:" + position + " "
					+ type);
			LayoutInflater vi = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = getViewBasedOnViewType(type, vi, new ViewHolder(),
				mContext, convertView, parent);
		} else {
			Log.d(TAG,
				"~~~~~~~~~~~~ set holder + " + type + " - position:"
					+ position);
			// A recycled row's holder goes into the shared mHolder field, so it always refers to
			// the row being bound when ChatConvLayout is built below.
			mHolder = (ViewHolder) convertView.getTag();
		}

		// update the available view holder and fill in message object
		if (type != 115) {
			boolean isUploadFailed = false;
			Message message = (Message) mData.get(position);
			
			int progressState = 0;
			// Keys are the sequence as a string, e.g. sequence 42 is looked up as "42".
			if (mProgressStateMap.containsKey(""+message.getSequence())) {
				progressState = (Integer) mProgressStateMap.get(""+message.getSequence());
				Log.d(TAG, "state:"+progressState);
				// Any stored state other than 1 marks the message as failed; e.g. state 2 sets the
				// failed flag, and state 3 also sets the delivery status to the BCASTFAIL ordinal.
				if (progressState != 1)
					isUploadFailed = true;
				
				message.setIsUploadFailed(isUploadFailed);
				message.setProgressUploadDownloadState(progressState);
				if(progressState == 3){
					message.setDeliveryStatus(MessageDeliveryStatus.BCASTFAIL.ordinal());
				}
			}	
			
			int progress;
			if (mProgressMap.containsKey(""+message.getSequence())) {
				progress = (Integer) mProgressMap.get(""+message.getSequence());
				
				// A progress above 100, or state 3, removes both entries so later binds no longer
				// apply them, and the progress is not copied; e.g. 100 is still set on the
				// message, while 101 drops the entries.
				if(progress > 100 || progressState == 3){
					mProgressMap.remove(""+message.getSequence());
					mProgressStateMap.remove(""+message.getSequence());
				}else
					message.setProgressUploadDownload(progress);
					
				Log.d(TAG, "progresss : " + message.getSequence() + ", progresss : " + progress + " " + progressState);
			}
			
			// A new layout helper is made on every bind, combining the message with the current
			// holder and the chat interface.
			ChatConvLayout chatConvLayout = new ChatConvLayout(mContext, message, mHolder, mChatConvIface);
			// Several view types share one setter; the voice setters take true for some types and
			// false for others, and the channel general setter takes false for 87 and true for 88
			// to 90.
			switch (type) {

			case 0:
			case 10:
			case 65:
				chatConvLayout.setFriendContactLayout();
				break;

			case 1:
			case 11:
			case 66:
				chatConvLayout.setFriendNormalMsgNoChatLayout();
				break;

			case 2:
			case 12:
			case 31:
			case 32:
			case 67:
			case 77:
				chatConvLayout.setFriendNormalMsgLayout();
				break;

			case 3:
			case 13:
			case 68:
				chatConvLayout.setFriendVideoLayout(mRoomName, !mWaitLoad, mMPInterface);
				break;

			case 4:
			case 14:
			case 69:
				chatConvLayout.setFriendDataFileLayout();
				break;

			case 5:
			case 15:
			case 70:
				chatConvLayout.setFriendVoiceLayout(true, mMPInterface);
				break;

			case 6:
			case 16:
			case 71:
				chatConvLayout.setFriendLongMsgLayout();
				break;

			case 7:
			case 17:
			case 72:
				chatConvLayout.setFriendQuoteLayout();
				break;

			case 8:
			case 18:
			case 73:
				chatConvLayout.setFriendFizzlinkLayout(mRoomName);
				break;

			case 9:
			case 19:
			case 74:
				chatConvLayout.setFriendStickerLayout(!mWaitLoad);
				break;

			case 20:
			case 43:
				chatConvLayout.setMyContactLayout();
				break;

			case 21:
			case 44:
				chatConvLayout.setMyNormalMsgNoChatLayout();
				break;

			case 23:
			case 46:
				chatConvLayout.setMyVideoLayout(mRoomName, !mWaitLoad, mMPInterface);
				break;

			case 24:
			case 47:
				chatConvLayout.setMyDataFileLayout();
				break;

			case 25:
			case 48:
				chatConvLayout.setMyVoiceLayout(true, mMPInterface);
				break;

			case 26:
			case 49:
				chatConvLayout.setMyLongMsgLayout();
				break;

			case 27:
			case 50:
				chatConvLayout.setMyQuoteLayout();
				break;

			case 28:
			case 51:
				chatConvLayout.setMyFizzlinkLayout(mRoomName);
				break;

			case 29:
			case 52:
				chatConvLayout.setMyStickerLayout(!mWaitLoad);
				break;

			case 33:
			case 55:
			case 57:
			case 58:
				chatConvLayout.setMyVoiceLayout(false, mMPInterface);
				break;

			case 34:
			case 35:
			case 59:
			case 60:
			case 75:
			case 78:
				chatConvLayout.setFriendVoiceLayout(false, mMPInterface);
				break;

			case 36:
			case 54:
				chatConvLayout.setMyPictureLayout(!mWaitLoad);
				break;

			case 37:
			case 38:
			case 76:
				chatConvLayout.setFriendPictureLayout(!mWaitLoad);
				break;

			case 39:
			case 53:
				chatConvLayout.setMyContactMultipleLayout();
				break;

			case 40:
			case 41:
			case 79:
				chatConvLayout.setFriendContactMultipleLayout();
				break;

			case 42:
				chatConvLayout.setWritingLayout();
				break;

			// Type 61 leaves the row with only the progress updates above applied.
			case 61:
				break;

			case 62:
			case 63:
				chatConvLayout.setNoFriendHeaderLayout();
				break;

			case 64:
				chatConvLayout.setFriendInvitationLayout();
				break;

			case 80:
			case 81:
			case 82:
				chatConvLayout.setFriendCallLayout();
				break;

			case 83:
			case 84:
				chatConvLayout.setMyCallLayout();
				break;

			case 85:
				chatConvLayout.setNewFriendLayout();
				break;

			case 87:
				chatConvLayout.setChannelGeneralLayout(false);
				break;

			case 88:
			case 89:
			case 90:
				chatConvLayout.setChannelGeneralLayout(true);
				break;

			case 91:
			case 92:
			case 93:
				chatConvLayout.setChannelPhotoLayout(mRoomName);
				break;

			case 94:
			case 95:
			case 96:
				chatConvLayout.setChannelVideoLayout(mRoomName, !mWaitLoad, mMPInterface);
				break;

			case 97:
			case 98:
			case 99:
				chatConvLayout.setChannelNewsLayout(mRoomName);
				break;

			case 100:
			case 101:
			case 102:
				chatConvLayout.setChannelQuoteLayout(mRoomName);
				break;

			case 103:
			case 104:
			case 105:
				chatConvLayout.setChannelAudioLayout(mRoomName, mMPInterface);
				break;

			case 106:
			case 107:
			case 108:
				chatConvLayout.setChannelFileLayout(mRoomName);
				break;

			case 109:
			case 111:
				chatConvLayout.setMyNormalMsgLayoutWithLink();
				break;

			case 110:
			case 112:
				chatConvLayout.setFriendNormalMsgLayoutWithLink();
				break;

			case 113:
				chatConvLayout.setMyLongMsgLayoutWithLink();
				break;

			case 114:
				chatConvLayout.setFriendLongMsgLayoutWithLink();
				break;
				
			// Types not listed, e.g. 22, 30, 45, 56 or 86, fall back to my normal message layout.
			default:
				chatConvLayout.setMyNormalMsgLayout();
				break;
			}

		}
		return convertView;
	}
	/**
	 * setMPInterface
	 * @param mp
	 */
	public void setMPInterface(MediaPlayerInterface mp) {
		// The interface given here is passed to the video, voice and channel video and audio
		// setters, so it should be set before such rows bind; otherwise they get whatever
		// mMPInterface held.
		this.mMPInterface = mp;
	}
}
