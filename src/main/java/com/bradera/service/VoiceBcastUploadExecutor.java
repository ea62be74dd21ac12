/*
 * Uploads a recorded voice file in chunks and then broadcasts it as a voice message to one or more
 * recipients. The constructor opens the file and takes the message's sequence numbers. run() must
 * execute first: it builds the message object and the comma-joined recipient list and stores them
 * in one transaction. It then posts the chunk uploader, which re-posts itself until the file is
 * fully read. It then notifies the gallery, posts the recipient notifier, and finally records the
 * delivery status on the database thread. The upload offset, buffer and stream are fields of the
 * outer object, so one executor drives one upload at a time.
 */
package com.bradera.service;

import android.content.Intent;

import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoiceBcastUploadExecutor implements Runnable {
    private static final String TAG = "VoiceBcastUploadExecutor";

    /**
     * Service used to post and schedule every inner runnable, send the gallery intents and signal
     * the broadcast response.
     */
    CatfishService    mService = null;

    String[] mRecipients = null;
    private String[] mRecipientNames = null;
    
    /**
     * Comma-joined recipient list built in run(); sendBroadcastIntent and the notifier both depend
     * on it being set before they run.
     */
    String  mRcpts = null;
    String mMessage = null;
    /**
     * Two separate sequences from one generator: mSequence identifies the message record, while
     * mObjSequence names the uploaded object in every chunk call and in the broadcast send.
     */
    long mSequence = 0;
    long mObjSequence = 0;
    private String mConvkey = null;
    //used to notify the gallery once the upload has completed.
    CatfishMessageObject mMessageObject = null;
    
    /**
     * These three are static, so every executor shares them and a newly built one overwrites the
     * values of any still uploading; a chunk failure also replaces mServer for all of them.
     */
    static String  mServer;
    static String mUserpin;
    private static String mUsername;
    public File mDataFile = null;
    /**
     * Offset in the file of the next byte to send; it moves forward only after the server confirms
     * a full chunk.
     */
    public int mBytestart = 0;
    public int mChunksent = 0;
    /**
     * Bytes held in mChunkbuffer from the last read; -1 once the stream reaches its end.
     */
    public int mChunksize = 0;
    public int mDatasize = 0;
    public byte[] mChunkbuffer = null;
    public FileInputStream mChunkstream = null;
    public static final int mChunkMaxSize = 256 * 1024;  // 256 K
    /**
     * When false, the next chunk run sends the buffered chunk again at the same offset instead of
     * reading new data.
     */
    public boolean bNeedRead = true;
    //-------------------------------------------------------
    /*
     * Constructor
     */
    //-------------------------------------------------------
    public VoiceBcastUploadExecutor(CatfishService service, String apihostname,
            String userpin, String[] recipients, String[] recipientNames, String filepatharg, String message,
            String convKey)
    {
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();
        mService = service;
        
        mServer = apihostname;
        mUserpin = userpin;
        mUsername = prefs.getString("username", null);
        mRecipients  = recipients;
        mRecipientNames = recipientNames;
        mMessage = message;
        mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
        mObjSequence = CatfishRESTAPI.uniqueMonotonicSequence();

        // A null or empty key is replaced by a new sequence number written as a decimal string, so
        // every message carries a conversation key.
        if(convKey == null || convKey.equals(""))
        	mConvkey = "" + CatfishRESTAPI.uniqueMonotonicSequence();
        else
        	mConvkey = convKey;
        
        mDataFile = new File(filepatharg);
        // File.length() gives 0 for a missing file, and intValue keeps only the low 32 bits of the
        // long.
        mDatasize = Long.valueOf(mDataFile.length()).intValue();
        try 
        {
            mChunkstream = new FileInputStream( mDataFile);
            // The buffer is allocated only when the stream opens; if it does not, mChunkstream
            // stays null and the chunk runnable stops at its null check before touching the
            // buffer.
            mChunkbuffer = new byte[mChunkMaxSize];         
        }
        catch (FileNotFoundException ex) 
        {
            Log.e(TAG, "----VBCAST FAIL TO ACCESS DATA FILE: " + ex.toString());
            mChunkstream = null;
        }
    }


    // normal broadcast
    private void processNormalBroadcast(int index, CatfishDataStorage dataStore,
			FriendListDataStorage contactDB) {
    	
    	// Single-recipient path: one record whose recipient is the pin at index, with a fresh
    	// timestamp that also becomes the friend's last activity and last chat time.
    	mMessageObject.rcvtimestamp =  CatfishRESTAPI.uniqueMonotonicSequence();
        mMessageObject.recipient = mRecipients[index];
        dataStore.storeUserMessage(mMessageObject);

        //increasing chat Activity
        contactDB.updateActivityCount(mMessageObject.recipient, 600);
        contactDB.setFriendLastActivity(mMessageObject.recipient, mMessageObject.rcvtimestamp);
        contactDB.updateLastChatActivity(mMessageObject.recipient, mMessageObject.rcvtimestamp);
        // update latest chat message to assigned Recipient
        contactDB.setLastMessage(true, mMessageObject.recipient, mMessageObject.sequence, mMessageObject.message, mMessageObject.deliverystatus.ordinal(), mMessageObject.messagetype.ordinal(), mMessageObject.voicefilepath);
	}

    /**
     * Sends one CHAT_MEDIA intent per recipient in mRcpts, so run() must have built mRcpts first.
     */
    final void sendBroadcastIntent(CatfishMessageObject object)
    {   
    	// For example "a,b" splits to two recipients and gives two intents; a single recipient
    	// with no comma gives one.
    	String[] mRecipientsArrays = mRcpts.split(",");
    	
        Log.d(TAG, "prepare for sending broadcast to gallery with recipients : " + mRcpts);
        Log.d(TAG, "recipients size : " + mRecipientsArrays.length);
    	
        for(int intCnt = 0 ; intCnt<mRecipientsArrays.length ; intCnt++)
        {    	
	        Intent intnt = new Intent();
	
	        Log.d(TAG, "sending broadcast to gallery with recipient : " + mRecipientsArrays[intCnt] + "sequence : " + object.sequence );
	        
	        StringBuilder builder = new StringBuilder();	        
	        String senderpin = object.userpin;
	        String recipientpin = mRecipientsArrays[intCnt]; // recipient
	        // The per-recipient key is sender pin, a colon, then recipient pin, e.g. "u1" and "r2"
	        // give "u1:r2", unlike the stored mConvkey.
	        builder.append(senderpin).append(":").append(recipientpin);	        	        
            
	        String conversation_key = builder.toString();
	
	        intnt.putExtra("senderpin", object.userpin);
	        intnt.putExtra("sendername", object.username);
	        intnt.putExtra("conversation_key", conversation_key);
	        intnt.putExtra("image_path", object.image_path);
	        intnt.putExtra("sequence", object.sequence);
	        intnt.putExtra("imagethumb_uri", object.imagethumb_uri);
	        intnt.putExtra("voicefilepath", object.voicefilepath);
	        intnt.putExtra("datafile_path", object.datafile_path);
	        intnt.putExtra("message", object.message);
	        intnt.putExtra("messagetype", object.messagetype.ordinal());
	        // offset rcvtimestamp by the index so each recipient gets a distinct timestamp
	        intnt.putExtra("rcvtimestamp", (object.rcvtimestamp + intCnt));
	        intnt.putExtra("object_owner", object.object_owner);
	        intnt.putExtra("object_sequence", object.object_sequence);
	        intnt.setAction("com.bradera.intents.action.CHAT_MEDIA");
	        //----------------------------------------------------------
	        mService.sendBroadcast(intnt);
        }
        
    	Log.e(TAG, "SEND BROADCAST MEDIA FROM CHAT : VOICE");
    }
    
    /**
     * Runs on the database thread and writes the final status, either sent or failed, together
     * with the full recipient array onto the shared message object.
     */
    class VoiceBcastDeliveryStatus implements Runnable {
        private CatfishRESTAPI.MessageDeliveryStatus mDeliveryStatus = CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED;
        public VoiceBcastDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus status) {
            mDeliveryStatus = status;
        }
        public void run() {
            boolean dbUpdateSuccess = false;

            CatfishDataStorage dataStore = new CatfishDataStorage(mService);

            mMessageObject.deliverystatus = mDeliveryStatus;
            mMessageObject.recipients     = mRecipients;
            dbUpdateSuccess = dataStore.updateBCASTSentStatus(mMessageObject);
            
            // The service is signalled only when the database update reports success; a failed
            // update is only logged.
            if(dbUpdateSuccess) {
                Log.d(TAG, "---VBCAST: Signaling for BCAST Response");
                mService.signalHasBCASTResponse();
            }
            else{
                Log.e(TAG, "----VBCAST: FAIL TO UPDATE DELVERY STATUS IN DB");
            }
        }
    }

    // ------------------------------------------------------
    // VoiceBcastNotifyRecipients
    // After Upload Completed, it will notify all recipients by sending BCAST message.
    // ------------------------------------------------------
    class VoiceBcastNotifyRecipients implements IDropableRunnable, Runnable {
        /**
         * Counts reschedules through incraseScheduleNum; because retries reuse this same instance,
         * the count carries over between attempts.
         */
        public int scheduleNum = 0;
        private long mAge = 0;
        private CatfishRESTAPI catfishRestAPI = null;
        
        VoiceBcastNotifyRecipients() {
            mAge = System.currentTimeMillis();
        }
        public long getAge() { return mAge;} 
        public int getScheduleNum() { return scheduleNum;}
        public void incraseScheduleNum() {  scheduleNum++; }
        public void dropRunnable() { };
        public void setRestAPI(CatfishRESTAPI restAPI) { catfishRestAPI = restAPI;}
        /**
         * catfishRestAPI is used without a null check, so setRestAPI must be called before run.
         */
        public void run() {

            CatfishRESTAPI.CatfishResult result = 
                catfishRestAPI.sendBcastMessageWType(mServer, mUserpin,
                                                        mRcpts,
                                                        CatfishRESTAPI.MessageType.BCASTVOICE.ordinal(),
                                                        mMessage,
                                                        mSequence,
                                                        mObjSequence);
    
            //----------------------------------------------------------
            if(result.hasSuccess() == true)
            {
                // Success is recorded off this thread by posting the status update to the database
                // thread.
                mService.postRunnableToDbThread(new VoiceBcastDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT));
            }
            else if(result.hasFailure())
            {
                Log.d(TAG, "----VBCAST: BCAST NOTIFY FAILURE !!!: Re Schedule");
                // A failure result retries this same runnable later; a result that is neither
                // success nor failure is treated as final and marked failed.
                mService.scheduleRunnableToService(this, 2);
            }
            else
            {
                Log.e(TAG, "----VBCAST: ERROR: DROP !!!");
                mService.postRunnableToDbThread(new VoiceBcastDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL));
            }

            //----------------------------------------------------------
            result.cleaningup();
        }
    }

    // ------------------------------------------------------
    // VoiceBcastUploadChunk
    //    paremeters: mBytestart, mChunksize, mChunkstream
    // ------------------------------------------------------
    class VoiceBcastUploadChunk implements IDropableRunnable, Runnable {
        /**
         * Creation time in mAge is reset after each confirmed chunk, so it measures time since the
         * last progress rather than since the upload began.
         */
        public int scheduleNum = 0;
        private long mAge = 0;
        private CatfishRESTAPI catfishRestAPI = null;
        
        VoiceBcastUploadChunk() {
            mAge = System.currentTimeMillis();
        }
        public long getAge() { return mAge;} 
        public int getScheduleNum() { return scheduleNum;}
        public void incraseScheduleNum() {  scheduleNum++; }
        public void dropRunnable() { };
        public void setRestAPI(CatfishRESTAPI restAPI) { catfishRestAPI = restAPI;}
        public void run() {
            //----------------------------------------------------------
            if(mChunkstream == null)
            {
                Log.d(TAG, "----VBCAST: INVALID CHUNKSTREAM (NULL): CANCELED");
                mService.postRunnableToDbThread( new VoiceBcastDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL) );         
                mChunkbuffer = null;
                return;
            }

            //----------------------------------------------------------
            try{
                if( bNeedRead )
                {
                    bNeedRead = false;
                    // read may fill less than the whole buffer and returns -1 at end of stream; an
                    // empty file returns -1 at once, so nothing is uploaded and the broadcast
                    // steps run straight away.
                    mChunksize = mChunkstream.read( mChunkbuffer, 0, mChunkMaxSize);
                }
            }
            catch (IOException ex) {
                Log.d(TAG, "----VBCAST: FAIL TO READ STREAM: CANCELED");
                mChunkbuffer = null;
                mService.postRunnableToDbThread( new VoiceBcastDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL) );         
                return;
            }

            //----------------------------------------------------------
            if(mChunksize <= 0)
            {
                // End of file: the gallery is notified, the recipient notification is posted and
                // the stream is closed, in that order.
                Log.d(TAG, "----VBCAST: SENT COMPLETE");
			
				// run() sets mMessageObject before it posts the first chunk, so this check matters
				// only if the runnable is started some other way.
				if(mMessageObject != null)
				{
					sendBroadcastIntent(mMessageObject);
				}
                
                Log.d(TAG, "----VBCAST: Post To Notify Recipients");
                mService.postToServiceHandler(new VoiceBcastNotifyRecipients(), 2);

                try {
                    mChunkstream.close();
                } catch (IOException ex) {
                    
                }

                mChunkbuffer = null;
                return;
            }

            //----------------------------------------------------------
            // take the data at mBytestart-mBytestart+Length index.
            CatfishRESTAPI.CatfishResult result = 
                catfishRestAPI.uploadDataChunk(mServer, mUserpin,
                        mObjSequence,
                        mDatasize, mBytestart, mChunksize, mChunkbuffer);

            // From Result, we get Actuall Byte Location sent
            //----------------------------------------------------------
            if(result.hasSuccess() == true) {
                // successful reset failure timer
                this.mAge = System.currentTimeMillis();

                // A byteend of 0 means the server reset the transfer; since the read flag stays
                // false, the same buffer is sent again at the same offset.
                if( 0 == result.byteend ) {
                    Log.d(TAG, "----Byte End is 0: RESEND");
                    // we got reset byteend, should re send it again
                    // we just post the same runnable to the service and they will call future and execute.
                    bNeedRead = false;
                    mService.postToServiceHandler(this, 2);
                    return;
                } else if(mChunksize != (result.byteend - mBytestart + 1)) {
                    Log.d(TAG, "----TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP");
                    mChunkbuffer = null;
                    try {
                        mChunkstream.close();
                    } catch (IOException ex) {
                        
                    }
                    mService.postRunnableToDbThread(new VoiceBcastDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL));
                    result.cleaningup();
                    return;
                } else {
                    Log.d(TAG, "Chunk Sent: " + (result.byteend-mBytestart) + " bytes: " + mBytestart
                            + "-" + result.byteend + ": SELF RE-POST");
                    // successful, self re post it again
                    mChunksent = mChunksent + ( result.byteend - mBytestart + 1);
                    // Worked case: start 0, chunk 262144 and byteend 262143 add 262144 to
                    // mChunksent and move the next start to 262144.
                    mBytestart = result.byteend + 1;
                    // we just post the same runnable to the service and they will call future and execute.
                    bNeedRead = true;
                    mService.postToServiceHandler(this, 2);
                }
            }
            
            //----------------------------------------------------------
            // Failure Here.
            else if(result.hasFailure()) {
                
                Log.d(TAG, "----VBCAST: FAILURE !!!: Re Schedule");
                // Before a retry the host is fetched again from the service, and bNeedRead is
                // cleared so the retry resends the same chunk at the same offset.
                mServer = CatfishService.getServerHost();
                bNeedRead = false;
                mService.scheduleRunnableToService(this, 2);
            } else {
                // A result that is neither success nor failure ends the upload: the buffer is
                // released, the stream closed and BCASTFAIL recorded.
                Log.e(TAG, "----VBCAST: ERROR: DROP");
                mChunkbuffer = null;
                try {
                    mChunkstream.close();
                } catch (IOException ex) {
                    
                }
                mService.postRunnableToDbThread(new VoiceBcastDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL));
            }

            //----------------------------------------------------------
            result.cleaningup();
        }
    }    
    
    /**
     * Writes the outgoing message to local storage first, then starts the upload, so the message
     * object and recipient list exist before any chunk or intent code reads them.
     */
    public void run() {
        Log.d(TAG, "----VBCAST: Put Message in recipients record: " + mDataFile.getAbsolutePath() );

        CatfishDataStorage dataStore = new CatfishDataStorage(mService);
        FriendListDataStorage contactDB = new FriendListDataStorage(mService);

        // ------------------------------------------------------
        // update BCASTQUEUE information.
        // ------------------------------------------------------
        mMessageObject = new CatfishMessageObject();
        // The message starts as BCASTQUEUE; the status runnable later overwrites it with BCASTSENT
        // or BCASTFAIL.
        mMessageObject.messagetype = CatfishRESTAPI.MessageType.BCASTVOICE;
        mMessageObject.userpin = mUserpin;
        mMessageObject.username = mUsername;
        mMessageObject.message = mMessage;
        mMessageObject.sequence = mSequence;
        mMessageObject.object_sequence = mObjSequence;
        mMessageObject.voicefilepath = mDataFile.getAbsolutePath();
        mMessageObject.conversation_key = mConvkey;
        mMessageObject.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTQUEUE;
  
        //----------------------------------------------------------
        // store the message for the recipients inside one transaction
        //----------------------------------------------------------
        mRcpts = new String();
        // loopcount counts the recipients left after idx, so a comma follows every pin except the
        // last: ["a","b","c"] gives "a,b,c".
        int idx = 0;
        int num = mRecipients.length;
        int loopcount = num -1;
        dataStore.beginTransaction();
        try {
            // Two or more recipients are stored as a single group record keyed by the conversation
            // key; one recipient goes through processNormalBroadcast.
            if(num > 1) {
                //this is a group one.
                while (idx < num) {
                    if(loopcount > 0) {
                        mRcpts = mRcpts + mRecipients[idx] + ","; 
                    } else {
                        mRcpts = mRcpts + mRecipients[idx];
                    }
                    idx++;
                    loopcount--;
                }

                // Display names are joined with ", " in the same way and are only used for the
                // group's friend entry and the log.
                String strRcpNames = "";      
                if(mRecipientNames != null && mRecipientNames.length > 0) {
                    for (int strNamesIdx=0; strNamesIdx < mRecipientNames.length; strNamesIdx++) {
                        if(strNamesIdx == mRecipientNames.length - 1) {
                            strRcpNames = strRcpNames + mRecipientNames[strNamesIdx];
                        } else {
                            strRcpNames = strRcpNames + mRecipientNames[strNamesIdx] + ", ";
                        }
                    }
                }

                // The whole group shares one record and one timestamp, with the joined pin list
                // stored as its recipient.
                mMessageObject.rcvtimestamp =  CatfishRESTAPI.uniqueMonotonicSequence();

                // this for multiple recipients.
                mMessageObject.recipient = mRcpts;
                // First store the message record
                dataStore.storeUserMessage(mMessageObject);
                
                Log.d(TAG, "rcpient name:" + strRcpNames + ", broadcastid: " + mMessageObject.conversation_key);
                // second, update user friend table
                contactDB.setFriendLastActivity(mRcpts, strRcpNames, mMessageObject.conversation_key, mMessageObject.rcvtimestamp);
                
                // we got calculated recipient array, now we update chat activity in UserFriend Table
                contactDB.updateActivityCount(mRcpts, mMessageObject.conversation_key, 600);
                contactDB.updateLastChatActivity(mRcpts, mMessageObject.conversation_key, mMessageObject.rcvtimestamp);
                
                contactDB.setLastMessage(true, mRcpts, mMessageObject.conversation_key,
                        mMessageObject.sequence, mMessageObject.message,
                        mMessageObject.deliverystatus.ordinal(),
                        mMessageObject.messagetype.ordinal(), null);
            } else{
                // this is normal broadcast
                processNormalBroadcast(0, dataStore, contactDB);
                // processNormalBroadcast reads mRecipients directly; mRcpts is filled afterwards
                // for the later intent and notify steps.
                mRcpts = mRcpts + mRecipients[0];
            }
            // Reached only when every store and update above returns normally; endTransaction in
            // the finally block then runs on both paths.
            dataStore.setTransactionSuccessful();
        }
        finally 
        { 
            dataStore.endTransaction(); 
        }
  
        //----------------------------------------------------------
        Log.d(TAG, "----VBCAST: Put Message in recipients record: DONE");
        Log.d(TAG, "----VBCAST: Post To Service: Upload DATA Chunks");
        // The upload is posted only after the transaction closes.
        mService.postToServiceHandler( new VoiceBcastUploadChunk(), 2);
    }    
    
}
