/*
 * Receives a peer-to-peer file from another user. run() asks the server for channel info, checks
 * the sender pin, picks a directory and file name by stream type, and opens the output stream,
 * appending when resuming. It then persists the task state and parks a DownloadDataChunks runnable
 * in the service's wait list for the channel. That runnable, SetNotificationMessageInDB and
 * SendDeliveredNotificationToSender all read and write this object's package-private fields. A
 * local broadcast receiver registered in the constructor flags cancellation by sequence number,
 * and the last two methods update the notification lists and broadcast the stored message.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.svcpersistent.P2PDownloadBase;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class P2PDownloadExecutor extends P2PDownloadBase
	implements IDropableRunnable, Runnable
{
	private static final String TAG = "P2PDownloadExecutor";
	
	String mServer = null;
	String mUserpin = null;
	String mSenderpin = null;
	CatfishService mService = null;
	
	private int mChunkSize = 0;
	/**
	 * This is an inclusive byte range, and its end is set each time to start + mChunkMaxSize - 1,
	 * so the first range at the default size is 0..16383.
	 */
	int mByteStart = 0;
	int mByteEnd = 0;
	long mChannelId = 0;
	int mDataSize = 0;
	int mByteStreamType = 0;
	FileOutputStream mFileOutputStream = null;
	/**
	 * Bytes written so far; it becomes the next start offset and is compared with mDataSize to
	 * detect completion.
	 */
	int mWriten = 0;
	private File mPath = null;
	File mRcvFile = null;
	/**
	 * Set by mCancelReceiver and checked by DownloadDataChunks before each chunk request.
	 */
	boolean mCancel;
	/**
	 * Keys the persisted task state, the cancel broadcast match and the delivery notice; a cancel
	 * intent carrying zero never matches.
	 */
	long mSequence = 0;
	
	/**
	 * Message code passed with every post or schedule made in these classes, for channel info,
	 * chunks and delivery notices alike.
	 */
	final static int MSG_SERVICE_GET_FILE_P2P = 2;
	
	private CatfishRESTAPI mCatfishRestAPI = null;
	
	/**
	 * The cancel receiver registered here is unregistered by DownloadDataChunks when the download
	 * completes or is dropped.
	 */
	public P2PDownloadExecutor(CatfishService u, String s, String p, String sp,
		long cid, long seq_num)
	{	
		this.mService = u;
		this.mServer = s;
		this.mUserpin = p;
		this.mSenderpin = sp;
		this.mChannelId = cid;
		this.mSequence = seq_num;
		
		this.mByteStart = 0;
		// The first range covers one chunk of the current shared size from offset 0.
		this.mByteEnd = mChunkMaxSize - 1;
		this.mAge = System.currentTimeMillis();
		LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelReceiver,
				new IntentFilter("com.bradera.intents.action.CANCEL_CHAT_DOWNLOAD"));
	}
	
	/**
	 * Keeps only the last path component, so the file is created directly inside the chosen
	 * directory.
	 */
	private static String getBaseName(String filename)
	{
		return new File(filename).getName();
	}
	
	/**
	 * Returns a path that does not exist yet by numbering the name. The split is on the first dot
	 * only, so photo.tar.gz becomes photo-1.tar.gz and then photo-2.tar.gz; a name without a dot
	 * becomes name-1, name-2.
	 */
	private File getSafeFileName(File path, String filename)
	{
		filename = getBaseName(filename);
		File outfile = new File(path, filename);
		// IF FILE IS NOT EXISTS: GOOD
		if(!outfile.exists())
		{
			return outfile;
		}
		
		// CONSTRUCT A SERIES OF FILE WITH APPENDING NUMBER
		String msplit[] = filename.split("\\.", 2);
		int i = 1;
		while(outfile.exists())
		{
			if(msplit.length < 2)
				outfile = new File(path, filename+"-"+String.valueOf(i));
			else
				outfile = new File(path, msplit[0]+"-"+String.valueOf(i)+"."+msplit[1]);
			i = i + 1;
		}
		
		return outfile;
	}
	
	private long mAge = System.currentTimeMillis();
	public long getAge() { return mAge; }
	
	public int scheduleNum = 0;
	public int getScheduleNum() { return scheduleNum; }
	public void incraseScheduleNum() { scheduleNum++; }
	public void dropRunnable() { }

	/**
	 * Needs setRestAPI before it runs, since the REST client is called without a null check.
	 */
	@Override
	public void run()
	{
		// FIRST. GET CHANNEL INFO VIA REST API
		Log.d(TAG, "P2P Download: GET CHANNEL INFO: sender: ,"+mSenderpin+", channelid: "+String.valueOf(mChannelId));
		CatfishRESTAPI.CatfishResult resp = this.mCatfishRestAPI.p2pGetChannelInfo(this.mServer, this.mUserpin,
			this.mSenderpin, this.mChannelId);
		if(resp.hasSuccess())
		{
			// compareTo is non-zero on any mismatch, so a channel whose sender on the server
			// differs from the expected pin is dropped before any file is created.
			if(mSenderpin.compareTo(resp.p2p_senderpin)!=0)
			{
				Log.d(TAG, "P2P Download: INVALID SENDER: DROP !!!");
				resp.cleaningup();
				return;
			}
			
			// NEWLY CREATE STREAM
			Log.d(TAG, "P2P Download: Create Output Stream");
			mByteStreamType = resp.p2p_binarystream_type;
			mDataSize = resp.p2p_datasize;
			
			// Each supported type gets its own directory, created if missing; the voice, video and
			// long-text directories also get an empty .nomedia file. Long text is named after the
			// sequence number instead of the name from the server, and unsupported types return
			// without creating anything.
			switch(this.mByteStreamType)
			{
			case 1: // image file
				try {
					mPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures");
					mPath.mkdirs();
					mRcvFile = getSafeFileName(mPath, resp.p2p_dataname);
				} catch(Exception ex) {
					Log.e(TAG, "Error: "+ex.toString());
					return;
				}
				break;
			case 5: // data file
				try {
					mPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download");
					mPath.mkdirs();					
					mRcvFile = getSafeFileName(mPath, resp.p2p_dataname);
					
				} catch(Exception ex) {
					Log.e(TAG, "Error: "+ex.toString());
					return;
				}
				break;
			case 4: // voice chat
				try {
					mPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera/voice");
					mPath.mkdirs();
					mRcvFile = getSafeFileName(mPath, resp.p2p_dataname);
					File nomedia = new File(mPath, ".nomedia");
					if(nomedia.exists()==false)
						nomedia.createNewFile();
				} catch(IOException ex) {
					Log.e(TAG, "Error: "+ex.toString());
					return;
				}
				break;
			case 6: // long text
				try {
					mPath = new File(LongMessageExecutor.getTextDirPath()); 
					mPath.mkdirs();
					mRcvFile = getSafeFileName(mPath, String.valueOf(mSequence));
					File nomedia = new File(mPath, ".nomedia");
					if(nomedia.exists()==false)
						nomedia.createNewFile();					
				} catch(IOException ex) {
					Log.e(TAG, "Error: "+ex.toString());
					return;
				}
				break;
				
			case 3: // video chat
				try {
					mPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera/video");
					mPath.mkdirs();
					mRcvFile = getSafeFileName(mPath, resp.p2p_dataname);
					File nomedia = new File(mPath, ".nomedia");
					if(nomedia.exists()==false)
						nomedia.createNewFile();					
				} catch(IOException ex) {
					Log.e(TAG, "Error: "+ex.toString());
					return;
				}
				break;
			default:
				Log.d(TAG, "P2P Download: UNSUPPORTED STREAM TYPE: DROP !!!");
				resp.cleaningup();
				return;	
			}
			try {
				// When resuming, the plain base name is used instead of a numbered one so the
				// earlier partial file is found; if it exists, writing appends and the range
				// restarts at its length. Example: a 40000-byte file with a 16384 chunk size gives
				// start 40000 and end 56383.
				if(this.isResumeProcess())
				{
					mRcvFile = new File(mPath, getBaseName(resp.p2p_dataname));
					if(mRcvFile.exists())
					{
						mFileOutputStream = new FileOutputStream(mRcvFile, true);
						mWriten = (int)mRcvFile.length();
						mByteStart = mWriten;
						mByteEnd = mByteStart + mChunkMaxSize - 1;
					}
					else 
					{
						this.mFileOutputStream = new FileOutputStream(mRcvFile);
					}
				}	
				else
				{					
					this.mFileOutputStream = new FileOutputStream(mRcvFile);
				}
			} catch(FileNotFoundException ex) {
				Log.e(TAG, "Error: "+ex.toString());
				resp.cleaningup();
				return;
			}

			// Persisted only after the stream opens, keyed by sequence, with the path, size, type,
			// channel and sender; DownloadDataChunks deletes this entry when it finishes or drops.
			this.updateTaskState(String.valueOf(mSequence), mRcvFile.getAbsolutePath(), mDataSize, mByteStreamType,
					String.valueOf(mChannelId), mSenderpin, false);	

			//THEN: WAIT BY SENDING A RUNNABLE TO GET CHUNK			
			Log.d(TAG, "P2P Download: Wait to download Chunks");
			// No chunk is requested here; the new chunk runnable waits in the service's list under
			// the channel id.
			mService.putWaitP2PReceiver(mChannelId, new DownloadDataChunks(this));					
		}
		else if(resp.hasFailure())
		{
			Log.d(TAG, "P2P Download: FAIL: Re schedule !!!");
			// A failure refreshes the server host and reschedules this same runnable, so the retry
			// starts again from channel info.
			mServer = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this, MSG_SERVICE_GET_FILE_P2P);
		}
		else
		{
			Log.d(TAG, "P2P Download: ERROR: DROP !!!");
		}		
		resp.cleaningup();
	}
	
	/**
	 * Cancels only when the intent's sequence is non-zero and equals this download's sequence. It
	 * just sets the flag; the teardown happens in DownloadDataChunks on its next run.
	 */
	BroadcastReceiver mCancelReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			long seq_num = intent.getLongExtra("sequence", 0);
			if(seq_num==0)
			{
				Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
				return;
			}
			
			if(mSequence!=0 && mSequence == seq_num)
			{
				Log.d(TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = "+seq_num);
				mCancel = true;
			}
			else
			{
				Log.d(TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");
			}
		}
		
	};
		
	/**
	 * Static, so all downloads share one chunk size: DownloadDataChunks grows it after chunks that
	 * carry data and shrinks it after failures that carry none.
	 */
	static int mChunkMaxSize = 16384;

	public void setRestAPI(CatfishRESTAPI rest)
	{
		this.mCatfishRestAPI = rest;
	}


	/**
	 * Adds the sender name and a fixed long-message label to the service's notification lists,
	 * trims each message list and increments the stored chat notification count.
	 */
	public void saveToNotificationDataList(CatfishMessageObject saved)
	{
		ArrayList<String> msgList =  mService.getNM().getNotifChatGroup().getNotificationMsgList();
		ArrayList<String> msgSimpleList = mService.getNM().getNotifChatGroup().getNotificationMsgSimpleList();
		ArrayList<String> nameList = mService.getNM().getNotifChatGroup().getNotificationNameList();
		
		String sname = saved.sendername;
					
		//for official account
		if(saved.senderpin != null && saved.senderpin.equals("6C3AA8342C"))
		{
			// A fixed sender pin is shown under the official_name string resource instead of its
			// own name.
			int id = mService.getResources().getIdentifier("official_name", "string", "com.bradera");
			sname = mService.getResources().getString(id);
		}
		
		// With no name on the message, the friend list is consulted, and the pin itself is used
		// when no friend row is found.
		if(sname == null || sname.isEmpty())
		{
			// re-retrieve the conversation name
			FriendListDataStorage mDb = new FriendListDataStorage(mService);
			Cursor c = mDb.getFriend(saved.senderpin);
			
			if(c != null && c.getCount()>0)
			{
				c.moveToFirst();
				sname = c.getString(c.getColumnIndex("friendname"));
				c.close();
			}
			else
			{
				sname = saved.senderpin;
			}
		}
		// Names are kept unique; message entries are not.
		if(!nameList.contains(sname))
		{
			nameList.add(sname);
		}
				
		// Despite its name this holds the sender pin, stored below as chatNotificationLastUser.
		String lastMsg = saved.senderpin;
		int id = mService.getResources().getIdentifier("sent_long_msg", "string", "com.bradera");
		// The entry is the sent_long_msg resource, not the message body, prefixed by the name, a
		// colon and the \7 control character; the simple list gets the label alone.
		String str = sname+":"+"\7"+mService.getString(id);
		String tmp_sndr = mService.getString(id);
		Log.d(TAG, "mo.messagetype:"+saved.messagetype
				+" mo.messagetype.ordinal():"+saved.messagetype.ordinal());

		if(str == null || str.isEmpty())
			Log.d(TAG, "msg null on save message to notification msg");
		else msgList.add(str);

		if(str == null || str.isEmpty())
			Log.d(TAG, "msg null on save message to notification msg");
		else msgSimpleList.add(tmp_sndr);
		
		
		// One entry is added per call, so removing the oldest single entry holds a list at six
		// once it has reached six.
		if(msgList.size() > 6)
		{
			msgList.remove(0);
		}
		if(msgSimpleList.size() > 6)
		{
			msgSimpleList.remove(0);
		}

		mService.getNM().getNotifChatGroup().setNotificationMsgList(msgList);
		mService.getNM().getNotifChatGroup().setNotificationMsgSimpleList(msgSimpleList);
		mService.getNM().getNotifChatGroup().setNotificationNameList(nameList);
	
		//save to default preference, counting the notification
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mService);
		// set preference
		int tmp_notifcount = sharedPreferences.getInt("chatNotificationCount", 0);
		tmp_notifcount++;
		// commit writes synchronously; the count and the last sender are saved in two separate
		// commits.
		sharedPreferences.edit().putInt("chatNotificationCount", tmp_notifcount).commit();
		sharedPreferences.edit().putString("chatNotificationLastUser", lastMsg).commit();		
	}	
		
	/**
	 * Broadcasts the stored message under the CHAT_MEDIA action, except when its text is the
	 * long-message marker; the message extra is always sent empty and messagetype travels as its
	 * ordinal.
	 */
	public void sendBroadcastIntent(CatfishMessageObject mo)
	{
		if(mo !=null && mo.message != null)
			if(mo.message.equals("_longmessage_")) return;

		Intent receivedBroadcast = new Intent();
		receivedBroadcast.putExtra("senderpin", mo.senderpin);
		receivedBroadcast.putExtra("sendername", mo.sendername);
		receivedBroadcast.putExtra("conversation_key", mo.conversation_key);
		receivedBroadcast.putExtra("image_path", mo.image_path);
		receivedBroadcast.putExtra("sequence", mo.sequence);
		receivedBroadcast.putExtra("imagethumb_uri", mo.imagethumb_uri);
		receivedBroadcast.putExtra("voicefilepath", mo.voicefilepath);
		receivedBroadcast.putExtra("datafile_path", mo.datafile_path);
		receivedBroadcast.putExtra("message", "");
		receivedBroadcast.putExtra("messagetype", mo.messagetype.ordinal());		
		receivedBroadcast.putExtra("rcvtimestamp", mo.rcvtimestamp);		
		receivedBroadcast.putExtra("object_owner", mo.object_owner);		
		receivedBroadcast.putExtra("object_sequence", mo.object_sequence);		
		
		receivedBroadcast.setAction("com.bradera.intents.action.CHAT_MEDIA");
		mService.sendBroadcast(receivedBroadcast);
		Log.d(TAG, "convkey : "+mo.conversation_key);
		Log.e(TAG, "SEND BROADCAST MEDIA FROM CHAT : P2P");
	
	}		
	
}
