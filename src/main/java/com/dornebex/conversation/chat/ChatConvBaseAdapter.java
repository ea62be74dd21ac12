package com.dornebex.conversation.chat;

import android.widget.BaseAdapter;

import com.dornebex.fragment.ChatConvListFragment.ChatAdapterInterface;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface.MediaPlayerInterface;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.LinkPreview;
import com.bradera.channel.ChannelExecutor;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a 1:1 or broadcast conversation: which row layout a message takes (its view type)
 * and the upload and download progress of its attachment. ChatConvInitialization builds the row of
 * each type and ChatConvLayout fills it.
 */
public class ChatConvBaseAdapter extends BaseAdapter {

	protected final static String TAG = ChatConvBaseAdapter.class.getSimpleName();
	protected List mData;
	/**
	 * One more than the highest type code that getViewBasedOnViewType builds.
	 */
	protected static final int VT_TYPE_COUNT = 116;
	protected static final int VTFRIEND_CONTACT_SHOWMORE_TYPE = 0;
	protected static final int VTFRIEND_PING_SHOWMORE_TYPE = 1;
	protected static final int VTFRIEND_BCASTMESSAGE_SHOWMORE_TYPE = 2;
	protected static final int VTFRIEND_VIDEO_SHOWMORE_TYPE = 3;
	protected static final int VTFRIEND_DATA_SHOWMORE_TYPE = 4;
	protected static final int VTFRIEND_BCASTVOICE_SHOWMORE_TYPE = 5;
	protected static final int VTFRIEND_LONGMESSAGE_SHOWMORE_TYPE = 6;
	protected static final int VTFRIEND_QUOTE_SHOWMORE_TYPE = 7;
	protected static final int VTFRIEND_FIZZLINK_SHOWMORE_TYPE = 8;
	protected static final int VTFRIEND_STIKER_SHOWMORE_TYPE = 9;
	protected static final int VTFRIEND_CONTACT_TYPE = 10;
	protected static final int VTFRIEND_PING_TYPE = 11;
	protected static final int VTFRIEND_BCASTMESSAGE_TYPE = 12;
	protected static final int VTFRIEND_VIDEO_TYPE = 13;
	protected static final int VTFRIEND_DATA_TYPE = 14;
	protected static final int VTFRIEND_BCASTVOICE_TYPE = 15;
	protected static final int VTFRIEND_LONGMESSAGE_TYPE = 16;
	protected static final int VTFRIEND_QUOTE_TYPE = 17;
	protected static final int VTFRIEND_FIZZLINK_TYPE = 18;
	protected static final int VTFRIEND_STIKER_TYPE = 19;
	protected static final int VTMINE_CONTACT_TYPE = 20;
	protected static final int VTMINE_PING_TYPE = 21;
	protected static final int VTMINE_BCASTMESSAGE_TYPE = 22;
	protected static final int VTMINE_VIDEO_TYPE = 23;
	protected static final int VTMINE_DATA_TYPE = 24;
	protected static final int VTMINE_BCASTVOICE_TYPE = 25;
	protected static final int VTMINE_LONGMESSAGE_TYPE = 26;
	protected static final int VTMINE_QUOTE_TYPE = 27;
	protected static final int VTMINE_FIZZLINK_TYPE = 28;
	protected static final int VTMINE_STIKER_TYPE = 29;
	protected static final int VTMINE_NORMAL_TYPE = 30;
	protected static final int VTFRIEND_NORMAL_TYPE = 31;
	protected static final int VTFRIEND_NORMAL_SHOWMORE_TYPE = 32;
	protected static final int VTMINE_VOICE_TYPE = 33;
	protected static final int VTFRIEND_VOICE_TYPE = 34;
	protected static final int VTFRIEND_VOICE_SHOWMORE_TYPE = 35;
	protected static final int VTMINE_PHOTO_TYPE = 36;
	protected static final int VTFRIEND_PHOTO_TYPE = 37;
	protected static final int VTFRIEND_PHOTO_SHOWMORE_TYPE = 38;
	protected static final int VTMINE_CONTACTMULTI_TYPE = 39;
	protected static final int VTFRIEND_CONTACTMULTI_TYPE = 40;
	protected static final int VTFRIEND_CONTACTMULTI_SHOWMORE_TYPE = 41;
	protected static final int VTFRIEND_WRITING_TYPE = 42;
	protected static final int VTMINE_CONTACT_SHOWMORE_TYPE = 43;
	protected static final int VTMINE_PING_SHOWMORE_TYPE = 44;
	protected static final int VTMINE_BCASTMESSAGE_SHOWMORE_TYPE = 45;
	protected static final int VTMINE_VIDEO_SHOWMORE_TYPE = 46;
	protected static final int VTMINE_DATA_SHOWMORE_TYPE = 47;
	protected static final int VTMINE_BCASTVOICE_SHOWMORE_TYPE = 48;
	protected static final int VTMINE_LONGMESSAGE_SHOWMORE_TYPE = 49;
	protected static final int VTMINE_QUOTE_SHOWMORE_TYPE = 50;
	protected static final int VTMINE_FIZZLINK_SHOWMORE_TYPE = 51;
	protected static final int VTMINE_STIKER_SHOWMORE_TYPE = 52;
	protected static final int VTMINE_CONTACTMULTI_SHOWMORE_TYPE = 53;
	protected static final int VTMINE_PHOTO_SHOWMORE_TYPE = 54;
	protected static final int VTMINE_VOICE_SHOWMORE_TYPE = 55;
	protected static final int VTMINE_NORMAL_SHOWMORE_TYPE = 56;
	protected static final int VTMINE_AUDIO_TYPE = 57;
	protected static final int VTMINE_AUDIO_SHOWMORE_TYPE = 58;
	protected static final int VTFRIEND_AUDIO_SHOWMORE_TYPE = 59;
	protected static final int VTFRIEND_AUDIO_TYPE = 60;
	protected static final int VTFRIEND_NEW_CONTACT_TYPE = 65;
	protected static final int VTFRIEND_NEW_PING_TYPE = 66;
	protected static final int VTFRIEND_NEW_BCASTMESSAGE_TYPE = 67;
	protected static final int VTFRIEND_NEW_VIDEO_TYPE = 68;
	protected static final int VTFRIEND_NEW_DATA_TYPE = 69;
	protected static final int VTFRIEND_NEW_BCASTVOICE_TYPE = 70;
	protected static final int VTFRIEND_NEW_LONGMESSAGE_TYPE = 71;
	protected static final int VTFRIEND_NEW_QUOTE_TYPE = 72;
	protected static final int VTFRIEND_NEW_FIZZLINK_TYPE = 73;
	protected static final int VTFRIEND_NEW_STIKER_TYPE = 74;
	protected static final int VTFRIEND_NEW_VOICE_TYPE = 75;
	protected static final int VTFRIEND_NEW_PHOTO_TYPE = 76;
	protected static final int VTFRIEND_NEW_NORMAL_TYPE = 77;
	protected static final int VTFRIEND_NEW_AUDIO_TYPE = 78;
	protected static final int VTFRIEND_NEW_CONTACTMULTI_TYPE = 79;
	protected static final int VTMINE_NORMAL_TYPE_WITH_LINK = 109;
	protected static final int VTFRIEND_NORMAL_TYPE_WITH_LINK = 110;
	protected static final int VTMINE_BCASTMESSAGE_TYPE_WITH_LINK = 111;
	protected static final int VTFRIEND_BCASTMESSAGE_TYPE_WITH_LINK = 112;
	protected static final int VTMINE_LONGMESSAGE_TYPE_WITH_LINK = 113;
	protected static final int VTFRIEND_LONGMESSAGE_TYPE_WITH_LINK = 114;

	protected ViewHolder mHolder;
	protected String mRoomName;
	protected ChatAdapterInterface mChatConvIface;
	public MediaPlayerInterface mMPInterface;
	protected int mAllMsgCount;
	protected Map mProgressMap = new HashMap();
	protected Map mProgressStateMap = new HashMap();
	private int mUnreadCount = 0;

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		return null;
	}

	/**
	 * Progress is keyed by the message sequence as a string; above 100 the entry is done.
	 */
	public void setUpdateProgress(String msgID, int progress, int state) {
		if ((progress > 100) && ((msgID != null) && (!msgID.equals("")))) {
			mProgressMap.remove(msgID);
		} else {
			mProgressMap.put(msgID, progress);
		}
		mProgressStateMap.put(msgID, state);
	}

	public void setProgress(Map progress, Map state) {
		mProgressMap = progress;
		mProgressStateMap = state;
	}

	/**
	 * State 3 marks a cancelled transfer.
	 */
	public void setCancelFizlink(String msgID) {
		if (mProgressStateMap != null) {
			mProgressStateMap.put(msgID, 3);
		}
	}

	/**
	 * How many messages the conversation has in all; while more than are loaded, the first row
	 * offers to show more.
	 */
	public void setAllMsgCount(int msgcount) {
		mAllMsgCount = msgcount;
	}

	/**
	 * The first unread message gets the new-messages mark, with the count.
	 */
	public void setUnreadMsgCount(int msgCount) {
		mUnreadCount = msgCount;
		if ((mUnreadCount > 0) && (mData.size() > 0) && (mUnreadCount < mData.size())) {
			((Message) mData.get(mData.size() - mUnreadCount)).setIsUnread(true);
			((Message) mData.get(mData.size() - mUnreadCount)).setUnreadMsgCount(mUnreadCount);
		}
	}

	@Override
	public int getViewTypeCount() {
		return VT_TYPE_COUNT;
	}

	/**
	 * Picks one of three codes: the own message, the friend's, or the friend's first unread one;
	 * the first row of a partly loaded conversation takes the show-more code instead.
	 */
	private int pick(boolean mine, boolean showmore, boolean unread, int mineType, int mineShowmore,
					 int friendType, int friendShowmore, int friendNew) {
		if (mine) return showmore ? mineShowmore : mineType;
		if (showmore) return friendShowmore;
		return unread ? friendNew : friendType;
	}

	private static boolean hasLink(Message msg) {
		LinkPreview linkPreview = msg.getLinkPreview();
		return linkPreview != null && linkPreview.getLinkURIID() != null && !linkPreview.getLinkURIID().isEmpty();
	}

	@Override
	public int getItemViewType(int position) {
		Message msObj = (Message) mData.get(position);
		boolean showmore = position == 0 && mAllMsgCount > mData.size();
		String senderid = msObj.getSender().getId();
		boolean mine = senderid != null && senderid.equals(CatfishService.getUserPIN());
		boolean unread = msObj.isUnread();
		Log.d(TAG, "senderid:" + senderid + " mine:" + mine + " " + msObj.getType());

		// A channel's posts take the channel rows of their kind: 87 the welcome message, then for each
		// kind its code, the first unread one's (+1) and the show-more one's (+2).
		if (mChatConvIface != null && mChatConvIface.isOfficial()) {
			int channelType;
			switch (ChannelExecutor.MsgChannelType.values()[msObj.getDataType()]) {
				case T_WELCOME_MESSAGE: return 87;
				case T_IMAGE: channelType = 91; break;
				case T_VIDEO: channelType = 94; break;
				case T_NEWS: case T_MULTIMEDIA_NEWS: channelType = 97; break;
				case T_QUOTE: channelType = 100; break;
				case T_AUDIO: channelType = 103; break;
				case T_FILE: channelType = 106; break;
				default: channelType = 88; break;
			}
			return showmore ? channelType + 2 : unread ? channelType + 1 : channelType;
		}
		switch (MessageType.values()[msObj.getType()]) {
			case WRITING:
				return VTFRIEND_WRITING_TYPE;
			case QUOTE:
				return pick(mine, showmore, unread, VTMINE_QUOTE_TYPE, VTMINE_QUOTE_SHOWMORE_TYPE,
						VTFRIEND_QUOTE_TYPE, VTFRIEND_QUOTE_SHOWMORE_TYPE, VTFRIEND_NEW_QUOTE_TYPE);
			case SHARE_SLINK:
				return pick(mine, showmore, unread, VTMINE_FIZZLINK_TYPE, VTMINE_FIZZLINK_SHOWMORE_TYPE,
						VTFRIEND_FIZZLINK_TYPE, VTFRIEND_FIZZLINK_SHOWMORE_TYPE, VTFRIEND_NEW_FIZZLINK_TYPE);
			case STIKER_MESSAGE:
				return pick(mine, showmore, unread, VTMINE_STIKER_TYPE, VTMINE_STIKER_SHOWMORE_TYPE,
						VTFRIEND_STIKER_TYPE, VTFRIEND_STIKER_SHOWMORE_TYPE, VTFRIEND_NEW_STIKER_TYPE);
			case PING:
				return pick(mine, showmore, unread, VTMINE_PING_TYPE, VTMINE_PING_SHOWMORE_TYPE,
						VTFRIEND_PING_TYPE, VTFRIEND_PING_SHOWMORE_TYPE, VTFRIEND_NEW_PING_TYPE);
			case PERSONCONTACT: {
				List users = AlbusUtils.getListUsersFromJSON(msObj.getText());
				if (users != null && users.size() > 1) {
					return pick(mine, showmore, unread, VTMINE_CONTACTMULTI_TYPE, VTMINE_CONTACTMULTI_SHOWMORE_TYPE,
							VTFRIEND_CONTACTMULTI_TYPE, VTFRIEND_CONTACTMULTI_SHOWMORE_TYPE, VTFRIEND_NEW_CONTACTMULTI_TYPE);
				}
				return pick(mine, showmore, unread, VTMINE_CONTACT_TYPE, VTMINE_CONTACT_SHOWMORE_TYPE,
						VTFRIEND_CONTACT_TYPE, VTFRIEND_CONTACT_SHOWMORE_TYPE, VTFRIEND_NEW_CONTACT_TYPE);
			}
			case BCASTMESSAGE:
				if (!showmore && hasLink(msObj) && (mine || !unread)) {
					return mine ? VTMINE_BCASTMESSAGE_TYPE_WITH_LINK : VTFRIEND_BCASTMESSAGE_TYPE_WITH_LINK;
				}
				return pick(mine, showmore, unread, VTMINE_BCASTMESSAGE_TYPE, VTMINE_BCASTMESSAGE_SHOWMORE_TYPE,
						VTFRIEND_BCASTMESSAGE_TYPE, VTFRIEND_BCASTMESSAGE_SHOWMORE_TYPE, VTFRIEND_NEW_BCASTMESSAGE_TYPE);
			case BCASTVOICE:
				return pick(mine, showmore, unread, VTMINE_BCASTVOICE_TYPE, VTMINE_BCASTVOICE_SHOWMORE_TYPE,
						VTFRIEND_BCASTVOICE_TYPE, VTFRIEND_BCASTVOICE_SHOWMORE_TYPE, VTFRIEND_NEW_BCASTVOICE_TYPE);
			case VIDEO_STREAMING:
				return pick(mine, showmore, unread, VTMINE_VIDEO_TYPE, VTMINE_VIDEO_SHOWMORE_TYPE,
						VTFRIEND_VIDEO_TYPE, VTFRIEND_VIDEO_SHOWMORE_TYPE, VTFRIEND_NEW_VIDEO_TYPE);
			case BCASTCONFERENCE_LONGMESSAGE:
			case LONG_MESSAGE:
				if (!showmore && hasLink(msObj) && (mine || !unread)) {
					return mine ? VTMINE_LONGMESSAGE_TYPE_WITH_LINK : VTFRIEND_LONGMESSAGE_TYPE_WITH_LINK;
				}
				return pick(mine, showmore, unread, VTMINE_LONGMESSAGE_TYPE, VTMINE_LONGMESSAGE_SHOWMORE_TYPE,
						VTFRIEND_LONGMESSAGE_TYPE, VTFRIEND_LONGMESSAGE_SHOWMORE_TYPE, VTFRIEND_NEW_LONGMESSAGE_TYPE);
			case PHOTOSEND_WCOMMENT:
			case DATASEND_WCOMMENT: {
				// The kind of the attached file decides the row: its name from the comment's meta
				// info, else from the voice, data or image path.
				String fExt = null;
				FileMetaInfo metaInfo = FileMetaInfo.metaInfoBuilder(msObj.getText());
				if (metaInfo != null) fExt = Utils.getExtension(metaInfo.getFileName());
				if (fExt == null) fExt = Utils.getExtension(msObj.getVoiceFilePath());
				if (fExt == null) fExt = Utils.getExtension(msObj.getDataFilePath());
				if (fExt == null) fExt = Utils.getExtension(msObj.getImageFilePath());
				if (fExt == null) fExt = "";
				int fileType = Utils.getFileTypeFromExtension(fExt);
				if (fExt.contains(".amr") || fileType == 3) {
					return pick(mine, showmore, unread, VTMINE_VOICE_TYPE, VTMINE_VOICE_SHOWMORE_TYPE,
							VTFRIEND_VOICE_TYPE, VTFRIEND_VOICE_SHOWMORE_TYPE, VTFRIEND_NEW_VOICE_TYPE);
				} else if (fileType == 2) {
					return pick(mine, showmore, unread, VTMINE_AUDIO_TYPE, VTMINE_AUDIO_SHOWMORE_TYPE,
							VTFRIEND_AUDIO_TYPE, VTFRIEND_AUDIO_SHOWMORE_TYPE, VTFRIEND_NEW_AUDIO_TYPE);
				} else if (fileType == 1) {
					return pick(mine, showmore, unread, VTMINE_PHOTO_TYPE, VTMINE_PHOTO_SHOWMORE_TYPE,
							VTFRIEND_PHOTO_TYPE, VTFRIEND_PHOTO_SHOWMORE_TYPE, VTFRIEND_NEW_PHOTO_TYPE);
				} else if (fileType == 6) {
					return pick(mine, showmore, unread, VTMINE_VIDEO_TYPE, VTMINE_VIDEO_SHOWMORE_TYPE,
							VTFRIEND_VIDEO_TYPE, VTFRIEND_VIDEO_SHOWMORE_TYPE, VTFRIEND_NEW_VIDEO_TYPE);
				}
				return pick(mine, showmore, unread, VTMINE_DATA_TYPE, VTMINE_DATA_SHOWMORE_TYPE,
						VTFRIEND_DATA_TYPE, VTFRIEND_DATA_SHOWMORE_TYPE, VTFRIEND_NEW_DATA_TYPE);
			}
			default:
				if (!showmore && hasLink(msObj) && (mine || !unread)) {
					return mine ? VTMINE_NORMAL_TYPE_WITH_LINK : VTFRIEND_NORMAL_TYPE_WITH_LINK;
				}
				return pick(mine, showmore, unread, VTMINE_NORMAL_TYPE, VTMINE_NORMAL_SHOWMORE_TYPE,
						VTFRIEND_NORMAL_TYPE, VTFRIEND_NORMAL_SHOWMORE_TYPE, VTFRIEND_NEW_NORMAL_TYPE);
		}
	}
}
