/*
 * Holds a channel-group forward executor and a retrying sender for channel attachments. The
 * executor's run only opens the conversation cursor for the message sequence, logs its row count
 * and posts a success response to the client. PoolSendAttachMessage reads the executor's shared
 * message object, builds a colon-separated attachment descriptor and sends it through the REST API
 * given by setRestAPI, which must be called before run. On failure it switches to the current
 * server host and reschedules itself on the service.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.Log;

import java.io.UnsupportedEncodingException;

public class CUIChannelGroupMessageForwardExecutor extends CUIDatabaseExecutorBase {
	static final String TAG = "CUIChannelGroupMessageForwardExecutor";
	
	/**
	 * Three bytes that run() decodes as UTF-8 and puts in place of each colon in the message text
	 * before logging it.
	 */
	final static public byte[] messageCharSubstitute = new byte[]{ (byte)0xee, (byte)0xaa, (byte)0xaa };

	/**
	 * Schedulable sender whose age is fixed at construction and whose schedule count grows through
	 * incraseScheduleNum, both exposed through IDropableRunnable.
	 */
	static class PoolSendAttachMessage implements IDropableRunnable,Runnable {
		final CUIChannelGroupMessageForwardExecutor forwardExecutor;
		private long mAge;
		public int scheduleNum;
		private CatfishRESTAPI catfishRestAPI;
		private String mServer;
		private String mFileName;
		private String mTopicKey;
		private String mTipe;
		private String mSlink;
		public PoolSendAttachMessage(CUIChannelGroupMessageForwardExecutor executor,
				String server,
				String topicKey, String tipe, String fileName, String slink) {
			forwardExecutor = executor;
			scheduleNum = 0;
			mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			mServer = null;
			mFileName = null;
			mTopicKey = null;
			mTipe = null;
			mSlink = null;
			mServer = server;
			mTopicKey = topicKey;
			mTipe = tipe;
			mFileName = fileName;
			mSlink = slink;
		}
		
		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			++scheduleNum;
		}

		@Override
		public long getAge() {
			return mAge;
		}

		/**
		 * A success ends the send. A failure refreshes mServer from CatfishService.getServerHost()
		 * and hands this same object back to the service with argument 2, so the next run retries
		 * with the same topic, file and link. Any other outcome is only logged as a drop.
		 */
		private void resultCheck(CatfishRESTAPI.CatfishResult restresult) {
			if( restresult.hasSuccess() ) {

			} else if( restresult.hasFailure() ){
				mServer = CatfishService.getServerHost();
				forwardExecutor.getCatfishService()
				.scheduleRunnableToService(this,2);
			} else {
				Log.e(TAG, "Error Sending Data: DROP");
			}
		}

		public void dropRunnable() {
			
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restapi) {
			catfishRestAPI = restapi;
		}

		@Override
		public void run() {
			try {
				String messageToSend = forwardExecutor.mMessage.message != null ? forwardExecutor.mMessage.message
				.replace(":", new String(messageCharSubstitute,"UTF-8")) : null;
				Log.d(TAG, "... messageToSend:"+ messageToSend);
			} catch (UnsupportedEncodingException e) {
				String messageToSend = forwardExecutor.mMessage.message;
				e.printStackTrace();
			}
			final String nicName = "sdfdsf";
			String msgPart2;
			if( !nicName.isEmpty()) {
				// Fields join with colons and end in CHANNEL. For example, tipe "image", file
				// "a.jpg", name "n" and link "s" give image:a.jpg:n:s:CHANNEL.
				msgPart2 = mTipe + ":" + mFileName + ":" + nicName + ":" + mSlink + ":CHANNEL";
			} else {
				msgPart2 = mTipe + ":" + mFileName + ":" + mSlink + ":CHANNEL";
			}
			Log.d(TAG,"... Send:" + msgPart2 + " " + forwardExecutor.mMessage.userpin + " " + forwardExecutor.mMessage.sequence  + " " + forwardExecutor.mMessage.data_sequence);
			CatfishRESTAPI.CatfishResult restresult;
			// Only "video" selects the conference video type. Every other tipe is sent as a plain
			// broadcast conference.
			if( mTipe.equals("video") ) {
				// mTopicKey must have the form name:number. "room:42" sends topic "room" with id
				// 42, and a missing or non-numeric second part throws before any send.
				restresult = catfishRestAPI.conferenceSendData(mServer,forwardExecutor.mMessage.userpin, 
						forwardExecutor.mMessage.username, mTopicKey.split(":")[0], 
						Long.parseLong(mTopicKey.split(":")[1]), CatfishRESTAPI.MessageType.BCASTCONFERENCE_VIDEO.ordinal(), msgPart2,forwardExecutor.mMessage.sequence,forwardExecutor.mMessage.data_sequence);
			} else {
				restresult = catfishRestAPI.conferenceSendData(mServer,forwardExecutor.mMessage.userpin, 
						forwardExecutor.mMessage.username, mTopicKey.split(":")[0], 
						Long.parseLong(mTopicKey.split(":")[1]), CatfishRESTAPI.MessageType.BCASTCONFERENCE.ordinal(), msgPart2,forwardExecutor.mMessage.sequence,forwardExecutor.mMessage.data_sequence);
			}
			resultCheck(restresult);
		}
	}

	public CUIChannelGroupMessageForwardExecutor(ICatfishUIBinder binder,
			ICatfishClientInterface ifclient,
			CatfishMessageObject message) {
		super(binder, ifclient, message, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
	}

	@Override
	public void run() {
		Log.d(TAG, "... Channel CUIChannelGroupMessageForwardExecutor:" +
				mMessage.slink + " " + mMessage.sequence + " " + mMessage.type);
		FriendListDataStorage friendDB;
		PoolDataStorage poolDB = new PoolDataStorage(getCatfishService());
		friendDB = new FriendListDataStorage(getCatfishService());
		CatfishDataStorage catfishDB = new CatfishDataStorage(getCatfishService());

		// The cursor only feeds the log line below. The success response is posted to the main
		// handler whatever it holds.
		Cursor messages = catfishDB.getSingleChatConversation(mMessage.sequence);
		Log.d(TAG, "... Channel GroupForwardExecutor SEQ:" +
				messages.getCount());
		getCatfishService().postToMainHandler(new CUISimpleResponse(mIfclient,true));
	}
}
