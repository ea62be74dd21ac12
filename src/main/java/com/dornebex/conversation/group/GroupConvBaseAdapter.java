package com.dornebex.conversation.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornebex.conversation.chat.ViewHolder;
import com.dornebex.util.UIIface.MediaPlayerInterface;
import com.bradera.consts.GPMessage.GPMessageType;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.LinkPreview;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupConvBaseAdapter extends BaseAdapter{

	protected final static String TAG = GroupConvBaseAdapter.class.getSimpleName();
	protected List mData;
	protected static final int VT_TYPE_COUNT = 83;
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
	protected static final int VTFRIEND_NORMAL_TYPE = 31;
	protected static final int VTFRIEND_NORMAL_SHOWMORE_TYPE = 32;
	protected static final int VTFRIEND_VOICE_TYPE = 34;
	protected static final int VTFRIEND_VOICE_SHOWMORE_TYPE = 35;
	protected static final int VTFRIEND_PHOTO_SHOWMORE_TYPE = 38;
	protected static final int VTFRIEND_PHOTO_TYPE = 37;
	protected static final int VTMINE_CONTACTMULTI_TYPE = 39;
	protected static final int VTFRIEND_CONTACTMULTI_TYPE = 40;
	protected static final int VTFRIEND_CONTACTMULTI_SHOWMORE_TYPE = 41;
	protected static final int VTFRIEND_WRITING_TYPE = 42;
	protected static final int VTMINE_NORMAL_TYPE = 30;
	protected static final int VTMINE_VOICE_TYPE = 33;
	
	protected static final int VTMINE_PHOTO_TYPE = 36;
	protected static final int VTMINE_CONTACTMULTI_SHOWMORE_TYPE = 53;
	protected static final int VTMINE_PHOTO_SHOWMORE_TYPE = 54;
	protected static final int VTMINE_VOICE_SHOWMORE_TYPE = 55;
	protected static final int VTMINE_NORMAL_SHOWMORE_TYPE = 56;
	

	protected static final int VTFRIEND_AUDIO_TYPE = 74;	
	protected static final int VTFRIEND_AUDIO_SHOWMORE_TYPE = 72;	
	protected static final int VTMINE_AUDIO_TYPE = 71;
	protected static final int VTMINE_AUDIO_SHOWMORE_TYPE = 70;
	protected static final int VTFRIEND_NEW_CONTACT_TYPE = 57;	
	protected static final int VTFRIEND_NEW_PING_TYPE = 58;	
	protected static final int VTFRIEND_NEW_BCASTMESSAGE_TYPE = 59;
	protected static final int VTFRIEND_NEW_VIDEO_TYPE = 60;	
	protected static final int VTFRIEND_NEW_DATA_TYPE = 61;
	protected static final int VTFRIEND_NEW_AUDIO_TYPE = 73;
	protected static final int VTFRIEND_NEW_BCASTVOICE_TYPE = 62;	
	protected static final int VTFRIEND_NEW_LONGMESSAGE_TYPE = 63;	
	protected static final int VTFRIEND_NEW_QUOTE_TYPE = 64;
	protected static final int VTFRIEND_NEW_FIZZLINK_TYPE = 65;	
	protected static final int VTFRIEND_NEW_STIKER_TYPE = 66;	
	protected static final int VTFRIEND_NEW_VOICE_TYPE = 67;
	protected static final int VTFRIEND_NEW_NORMAL_TYPE = 69;	
	protected static final int VTFRIEND_NEW_PHOTO_TYPE = 68;	
	
	protected static final int VTMINE_NEW_GROUP_INVITATION = 75;	
	protected static final int VTMINE_NEW_GROUP_JOINED = 77;	
	
	protected static final int VTMINE_NEW_GROUP_INVITATION_SHOWMORE_TYPE = 76;	
	protected static final int VTMINE_NEW_GROUP_JOINED_SHOWMORE_TYPE = 78;	
	

	protected static final int VTFRIEND_NORMAL_TYPE_WITH_LINK = 80;
	protected static final int VTMINE_NORMAL_TYPE_WITH_LINK = 79;
	protected static final int VTFRIEND_LONGMESSAGE_TYPE_WITH_LINK = 82;
	protected static final int VTMINE_LONGMESSAGE_TYPE_WITH_LINK = 81;
	
	protected ViewHolder mHolder;
	public MediaPlayerInterface mMPInterface;
	protected int mAllMsgCount;
	protected Map mProgressMap = new HashMap();
	protected Map mProgressStateMap = new HashMap();
	private int mMaxMsg;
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
		return mData.indexOf(getItem(position));
	}
	
	public void setUpdateProgress(String msgID, int totalEncryptPart, int currentBody) {
		if((totalEncryptPart > 100) && ((msgID != null) && (!msgID.equals("")))) {
			mProgressMap.remove(msgID);
		}else {
			mProgressMap.put(msgID, totalEncryptPart);
		}
		mProgressStateMap.put(msgID, currentBody);
	}
	
	public void setProgress(Map progress, Map state) {
		mProgressMap = progress;
		mProgressStateMap = state;
	}
	
	public void setCancelFizlink(String msgID) {
		if(mProgressStateMap != null) {
			mProgressStateMap.put(msgID, 3);
		}
	}
	
	public void setMaxMsg(int count) {
		
		mMaxMsg=count;
		Log.d(TAG, "msg count:"+count);
	}
	
	@Override
	public int getViewTypeCount() {
		return VT_TYPE_COUNT;
	}
	@Override
	public int getItemViewType(int position) {
		
		Message msObj=(Message) mData.get(position);
		boolean showmore=false;
		if(position==0){
			Log.d(TAG, "max:"+mMaxMsg+" size:"+mData.size());
			if(mMaxMsg > mData.size()){
				showmore=true;
			}
		}
		String senderid=((Message) mData.get(position)).getSender().getId();
		String mine = CatfishService.getUserPIN();
		Log.d(TAG, "senderid:"+senderid+" mine:"+mine + " "+msObj.getDataType() +" "+msObj.getType());
		FileMetaInfo metaInfo;
		MessageType MesType= MessageType.values()[msObj.getType()];
		String fExt=null;
		switch (MesType) {
			case QUOTE:{
				Log.d(TAG, "Send quote");
				if(senderid!=null && senderid.equals(mine)){
					if(showmore==true)return VTMINE_QUOTE_SHOWMORE_TYPE;
					else return VTMINE_QUOTE_TYPE;
				}
				else{
					if(showmore==true)return VTFRIEND_QUOTE_SHOWMORE_TYPE;
					else {
						if(msObj.isUnread()) {											
							return VTFRIEND_NEW_QUOTE_TYPE;
						} else {
							return VTFRIEND_QUOTE_TYPE;
						}
					}
				}
			}
			case STIKER_MESSAGE_POOL:{
				Log.d(TAG, "Send sticker");
				if(senderid!=null && senderid.equals(mine)){
					if(showmore==true)return VTMINE_STIKER_SHOWMORE_TYPE;
					else return VTMINE_STIKER_TYPE;
				}
				else{
					if(showmore==true)return VTFRIEND_STIKER_SHOWMORE_TYPE;
					else {
						if(msObj.isUnread()) {											
							return VTFRIEND_NEW_STIKER_TYPE;
						} else {
							return VTFRIEND_STIKER_TYPE;
						}
					}
				}
			}
			case PHOTOSEND_WCOMMENT:{
				Log.d(TAG, "Send photo");
			}
			case BCASTCONFERENCE:
			case DATASEND_WCOMMENT:{
				String filePath = null;
				String comment=msObj.getText();
				metaInfo = FileMetaInfo.metaInfoBuilder(comment);
				if(metaInfo!=null){
					fExt=Utils.getExtension(metaInfo.getFileName());

				}
				if(fExt==null){
					filePath = msObj.getVoiceFilePath();
					fExt=Utils.getExtension(filePath);
				}
				if(fExt==null){
					filePath = msObj.getDataFilePath();
					fExt=Utils.getExtension(filePath);
				}
				if(fExt==null) {
					filePath = msObj.getImageFilePath();
					fExt=Utils.getExtension(filePath);
				}
				if(fExt==null) {
					fExt=Utils.getExtension(comment);
				}
				if(fExt==null){
					fExt="";
				}
				Log.d(TAG, "ext:"+fExt);
				if(fExt.contains(".amr") || (Utils.getFileTypeFromExtension(fExt)==3)){
					Log.d(TAG, "Send data voice");
					if(senderid!=null && senderid.equals(mine)){
						if(showmore==true)return VTMINE_VOICE_SHOWMORE_TYPE;
						else return VTMINE_VOICE_TYPE;
					}
					else{
						if(showmore==true)return VTFRIEND_VOICE_SHOWMORE_TYPE;
						else {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_VOICE_TYPE;
							} else {
								return VTFRIEND_VOICE_TYPE;
							}
						}
					}
				}else if(Utils.getFileTypeFromExtension(fExt)==2){
					Log.d(TAG, "Send data voice");
					if(senderid!=null && senderid.equals(mine)){
						if(showmore==true)return VTMINE_AUDIO_SHOWMORE_TYPE;
						else return VTMINE_AUDIO_TYPE;
					}
					else{
						if(showmore==true)return VTFRIEND_AUDIO_SHOWMORE_TYPE;
						else {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_AUDIO_TYPE;
							} else {
								return VTFRIEND_AUDIO_TYPE;
							}
						}
					}
				}else if(Utils.getFileTypeFromExtension(fExt)==1){
					Log.d(TAG, "Send data image");
					if(senderid!=null && senderid.equals(mine)){
						if(showmore==true)return VTMINE_PHOTO_SHOWMORE_TYPE;
						else return VTMINE_PHOTO_TYPE;
					}
					else{
						if(showmore==true)return VTFRIEND_PHOTO_SHOWMORE_TYPE;
						else {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_PHOTO_TYPE;
							} else {
								return VTFRIEND_PHOTO_TYPE;
							}
						}
					}
				}
				else if(Utils.getFileTypeFromExtension(fExt)==6){
					Log.d(TAG, "Send data video");
					if(senderid!=null && senderid.equals(mine)){
						if(showmore==true)return VTMINE_VIDEO_SHOWMORE_TYPE;
						else return VTMINE_VIDEO_TYPE;
					}
					else{
						if(showmore==true)return VTFRIEND_VIDEO_SHOWMORE_TYPE;
						else {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_VIDEO_TYPE;
							} else {
								return VTFRIEND_VIDEO_TYPE;
							}
						}
					}
				}
				else{
					Log.d(TAG, "Send data file");
					if(senderid!=null && senderid.equals(mine)){
						if(showmore==true)return VTMINE_DATA_SHOWMORE_TYPE;
						else return VTMINE_DATA_TYPE;
					}
					else{
						if(showmore==true)return VTFRIEND_DATA_SHOWMORE_TYPE;
						else {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_DATA_TYPE;
							} else {
								return VTFRIEND_DATA_TYPE;
							}
						}
					}
				}
				
			
			}
			case BCASTCONFERENCE_LONGMESSAGE:
			case LONG_MESSAGE:{
				Log.d(TAG, "Send long message");
				if(senderid!=null && senderid.equals(mine)){
					if(showmore==true){
						LinkPreview linkPreview = msObj.getLinkPreview();
						if(linkPreview != null && !linkPreview.getLinkURIID().isEmpty()) {
							return VTMINE_LONGMESSAGE_SHOWMORE_TYPE;
						} else {
							return VTMINE_LONGMESSAGE_SHOWMORE_TYPE;
						}
					}
					else {					
						LinkPreview linkPreview = msObj.getLinkPreview();
						if(linkPreview != null && !linkPreview.getLinkURIID().isEmpty()) {
							return VTMINE_LONGMESSAGE_TYPE_WITH_LINK;
						} else {
							return VTMINE_LONGMESSAGE_TYPE;
						}
					}
				}
				else {					
					LinkPreview linkPreview = msObj.getLinkPreview();
					if(linkPreview != null && !linkPreview.getLinkURIID().isEmpty()) {
						if(showmore==true)return VTFRIEND_LONGMESSAGE_SHOWMORE_TYPE;
						else {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_LONGMESSAGE_TYPE;
							} else {
								return VTFRIEND_LONGMESSAGE_TYPE_WITH_LINK;
							}
						}
					} else {
						if(showmore==true)return VTFRIEND_LONGMESSAGE_SHOWMORE_TYPE;
						else {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_LONGMESSAGE_TYPE;
							} else {
								return VTFRIEND_LONGMESSAGE_TYPE;
							}
						}
					}	
				}
			}
			case SHARE_SLINK_AT_POOL: {
				Log.d(TAG, "Send fizzlink");
				if(senderid!=null && senderid.equals(mine)){
					if(showmore==true)return VTMINE_FIZZLINK_SHOWMORE_TYPE;
					else return VTMINE_FIZZLINK_TYPE;
				}
				else{
					if(showmore==true)return VTFRIEND_FIZZLINK_SHOWMORE_TYPE;
					else {
						if(msObj.isUnread()) {											
							return VTFRIEND_NEW_FIZZLINK_TYPE;
						} else {
							return VTFRIEND_FIZZLINK_TYPE;
						}
					}
				}
			}
			case GROUP_GENERAL_PURPOSE_MESSAGE:{
				if(msObj.getDataType() == GPMessageType.NEW_GROUP_INVITATION.ordinal()) {
					if(showmore==true)return VTMINE_NEW_GROUP_INVITATION_SHOWMORE_TYPE;
					else return VTMINE_NEW_GROUP_INVITATION;
				
				} else {
					if(showmore==true)return VTMINE_NEW_GROUP_JOINED_SHOWMORE_TYPE;
					else return VTMINE_NEW_GROUP_JOINED;
				}
			}
			case PERSONCONTACT: {
				Log.d(TAG, "Send personal contact");
				if(senderid!=null && senderid.equals(mine)){
					if(showmore==true)return VTMINE_CONTACT_SHOWMORE_TYPE;
					else return VTMINE_CONTACT_TYPE;
				}
				else{
					if(showmore==true)return VTFRIEND_CONTACT_SHOWMORE_TYPE;
					else {
						if(msObj.isUnread()) {											
							return VTFRIEND_NEW_CONTACT_TYPE;
						} else {
							return VTFRIEND_CONTACT_TYPE;
						}
					}
				}
				
			}
			
			case BCASTCONFERENCE_VIDEO: {
				Log.d(TAG, "Send video streaming");
				if(senderid!=null && senderid.equals(mine)){
					if(showmore==true) return VTMINE_VIDEO_SHOWMORE_TYPE;
					else return VTMINE_VIDEO_TYPE;
				}
				else {
					if(showmore==true) return VTFRIEND_VIDEO_SHOWMORE_TYPE;
					else {
						if(msObj.isUnread()) {									 
							return VTFRIEND_NEW_VIDEO_TYPE;
						} else {
							return VTFRIEND_VIDEO_TYPE;
						}
					}
				}
					
			}
	
			default: 
				if(senderid!=null && senderid.equals(mine)){
					if(showmore==true)return VTMINE_NORMAL_SHOWMORE_TYPE;
					else {
						LinkPreview linkPreview = msObj.getLinkPreview();
						if(linkPreview != null && !linkPreview.getLinkURIID().isEmpty()) {
							return VTMINE_NORMAL_TYPE_WITH_LINK;
						} else {
							return VTMINE_NORMAL_TYPE;
						}
					}
				}
				else{
					if(showmore==true)return VTFRIEND_NORMAL_SHOWMORE_TYPE;
					else {
						LinkPreview linkPreview = msObj.getLinkPreview();
						if(linkPreview != null && !linkPreview.getLinkURIID().isEmpty()) {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_NORMAL_TYPE;
							} else {
								return VTFRIEND_NORMAL_TYPE_WITH_LINK;
							}
						} else {
							if(msObj.isUnread()) {											
								return VTFRIEND_NEW_NORMAL_TYPE;
							} else {
								return VTFRIEND_NORMAL_TYPE;
							}
						}
					}
				}
				
			
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		return null;
	}
	
	public void setMessageDatas(List data)
	{
		mData=data;		
	}
	
	public void setAllMsgCount(int msgcount)
	{
		mAllMsgCount=msgcount;		
		
	}
	
	public class ChatType{
		public boolean isFriend=false;
		public boolean isShowMore;
		
		
		public ChatType(boolean friend)
		{
			isFriend=friend;
		}
	}
	
	public void setUnreadMsgCount(int msgCount) {
		mUnreadCount = msgCount;
		if((mUnreadCount > 0) && (mData.size() > 0) && (mUnreadCount < mData.size())) {
			((Message) mData.get(mData.size() - mUnreadCount)).setIsUnread(true);
			((Message) mData.get(mData.size() - mUnreadCount)).setUnreadMsgCount(mUnreadCount);
		}
	}
}
