/*
 * Downloads a voice broadcast file from the server in byte-range chunks to external storage, then
 * stores it as a received message and announces it. run() checks that storage is mounted, creates
 * the target directory and asks the server for the object's size. On success it opens the output
 * file and posts a GetDataStorageChunks task, which fetches one range per run and reposts itself
 * until mWriten reaches mDatasize. It then hands off to VoiceBcastDLUpdateDB on the database
 * thread. All three classes share the outer instance's fields, and each runnable needs its REST
 * API set through setRestAPI before it runs.
 */
package com.bradera.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// THIS CLASS IMPLEMENTS THE LOGIC TO RECEIVE VOICE BROADCAST MESSSAGE

public class VoiceBcastDLoadExecutor implements Runnable, IDropableRunnable {

    private static final String TAG="VoiceBcastDLoadExecutor";

    CatfishService mService=null;
    String mServer = null;
    String mUserpin = null;
    String mSenderpin=null;
    String mVoicePath=null;
    String mMessage=null;
    /**
     * mSequence is only copied into the stored message, while mObjSequence identifies the server
     * object in every info and chunk request.
     */
    long mSequence = 0;
    long mObjSequence = 0;
    /**
     * mDatasize is the total size reported by the info call, and mWriten is the running count of
     * received bytes that ends the download once it reaches mDatasize.
     */
    int mDatasize=0;
    int mWriten = 0;
    byte[] mChunkbuffer=null;
    FileOutputStream mChunkstream=null;
    private File mDataFile = null;
    /**
     * mBytestart and mByteend bound the next request, with the end computed as start plus chunk
     * size minus one so the range covers exactly one chunk counting both ends.
     */
    int mBytestart=0;
    int mByteend=0;
    /**
     * Static, so every executor and chunk task shares and changes one value, and a size reached in
     * one download carries over to the next.
     */
    static  int mChunkMaxSize = 16384; // initial chunk size, adjusted while downloading
    private long mAge=0;

    /**
     * Counts schedulings through incraseScheduleNum.
     */
    public int scheduleNum=0;

    private CatfishRESTAPI catfishRestAPI = null;

    public VoiceBcastDLoadExecutor(CatfishService service,
                                   String server,
                                   String userpin,
                                   String senderpin,
                                   String message,
                                   long msg_seq,
                                   long object_sequence) {
        mService=service;
        mServer=server;
        mUserpin=userpin;
        mSenderpin=senderpin;
        mMessage=message;
        mSequence=msg_seq;
        mObjSequence=object_sequence;

        mAge=System.currentTimeMillis();

        // mParentPath is a static field already set when the class initializes, so it is usable
        // here; the appended sequence value gives each download its own file name.
        mVoicePath = mParentPath + "/voice/rvc" + userpin + Long.toString(CatfishRESTAPI.uniqueMonotonicSequence())+".3gp";
        mDataFile=new File(mVoicePath);

    }

    @Override
    public void run() {
        // Without mounted storage the request is dropped, not rescheduled.
        String state = Environment.getExternalStorageState();
        if(!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.e(TAG, "VBCAST RECEIVE: media not mounted in is state: " + state + ":DROP !!!");
            return;
        }

        File path=mDataFile.getParentFile();
        if(!path.exists()){
            // Make sure the path directory exists.
            if(!path.mkdirs()){
                Log.e(TAG, "VBCAST RECEIVE: Path to file could not be created.");
                return;
            }
        }

        // GET DATA STORAGE INFO
        CatfishRESTAPI.CatfishResult rst=catfishRestAPI.getDataStorageInfo(mServer,
                                                            mUserpin,
                                                            mSenderpin,
                                                            mObjSequence);
        // On failure the server host is refreshed before this same executor is rescheduled, so the
        // retry may go to a different server.
        if(rst.hasFailure()){
            Log.d(TAG, "VBCAST RECEIVE: Get Info FAIL: Reschedule !!!");
            mServer=CatfishService.getServerHost();
            mService.scheduleRunnableToService(this, 2);
            rst.cleaningup();
            return;
        }else if(rst.hasNotFound()){
            Log.d(TAG, "VBCAST RECEIVE: NOT FOUND TRY TO WAIT AND GET AGAIN");
            mService.scheduleRunnableToService(this, 2);
            rst.cleaningup();
            return;
        }else if(!rst.hasSuccess()){
            // THIS ERROR IT IS NOT RECOVERABLE PROGRAMATICLY: DROP REQUEST
            Log.e(TAG, "VBCAST RECEIVE: ERROR: DROP !!!");
            rst.cleaningup();
            return;
        }
        // The download only starts when both reported sizes agree; otherwise the request is
        // dropped.
        if(rst.datasize != rst.currentdatasize){
            Log.e(TAG, "VBCAST RECEIVE: INVALID DATA SIZE: DROP !!!");
            rst.cleaningup();
            return;
        }
        // The size is copied out before cleaningup releases the result.
        mDatasize=rst.datasize;
        rst.cleaningup();
        // DOWNLOAD THE DATA IN CHUNKS
        mByteend=mChunkMaxSize-1;
        try {
            // Now you can read and fetch the actual bits for the voice data
            mChunkstream=new FileOutputStream(mDataFile);
            // Reached only when the file opened; on FileNotFoundException nothing is posted and
            // the download ends.
            mService.postToServiceHandler(new GetDataStorageChunks(), 2);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "VBCAST RECEIVE: " + e.toString());
        }
    }

    public void sendBroadcastIntent(CatfishMessageObject msgobj){
        Intent i=new Intent();
        // This key is built as userpin:senderpin here, independently of any conversation_key
        // already set on the object.
        String conversationKey = msgobj.userpin + ":" + msgobj.senderpin;
        i.putExtra("senderpin", msgobj.senderpin);
        i.putExtra("sendername", msgobj.sendername);
        i.putExtra("conversation_key", conversationKey);
        i.putExtra("image_path", msgobj.image_path);
        i.putExtra("sequence", msgobj.sequence);
        i.putExtra("imagethumb_uri", msgobj.imagethumb_uri);
        i.putExtra("voicefilepath", msgobj.voicefilepath);
        i.putExtra("datafile_path", msgobj.datafile_path);
        i.putExtra("message", msgobj.message);
        i.putExtra("messagetype", msgobj.messagetype.ordinal());
        i.putExtra("rcvtimestamp", msgobj.rcvtimestamp);
        i.putExtra("object_owner", msgobj.object_owner);
        i.putExtra("object_sequence", msgobj.object_sequence);
        i.setAction("com.bradera.intents.action.CHAT_MEDIA");
        // Limiting the intent to this app's package keeps the broadcast within the app.
        i.setPackage(mService.getPackageName());
        mService.sendBroadcast(i);
        Log.e(TAG, "SEND BROADCAST MEDIA FROM CHAT : VOICE");
    }

    public long getAge() {
        return mAge;
    }

    /**
     * Computed once at class initialization from the external storage root.
     */
    public static final String mParentPath =
            Environment.getExternalStorageDirectory().getAbsolutePath() +
                            "/Android/data/com.bradera";

    @Override
    public int getScheduleNum() {
        return scheduleNum;
    }

    @Override
    public void incraseScheduleNum() { scheduleNum++; }

    @Override
    public void dropRunnable() {
    }

    @Override
    public void setRestAPI(CatfishRESTAPI rest){
        catfishRestAPI = rest;
    }

    /**
     * Downloads one byte range per run, updating the outer instance's range and byte count, and
     * reposts itself until the file is complete or an error ends it.
     */
    class GetDataStorageChunks implements Runnable, IDropableRunnable {

        /**
         * Separate from the outer mAge; refreshed whenever data arrives, so it reflects the last
         * progress, not creation time.
         */
        private long mAge;

        private CatfishRESTAPI catfishRestAPI = null;
        public int scheduleNum = 0;

        @Override
        public long getAge() {
            return mAge;
        }

        @Override
        public int getScheduleNum() {
            return scheduleNum;
        }

        @Override
        public void incraseScheduleNum() { scheduleNum++; }

        @Override
        public void dropRunnable() {

        }

        @Override
        public void setRestAPI(CatfishRESTAPI rest){
            catfishRestAPI = rest;
        }

        GetDataStorageChunks(){
            mAge=System.currentTimeMillis();
            catfishRestAPI = null;
            scheduleNum = 0;
        }
        @Override
        public void run() {
            // Download chunk.
            Log.d(TAG, "Get byte range: bs=" + String.valueOf(mBytestart) +", be=" + String.valueOf(mByteend) + ", size=" + String.valueOf(mDatasize) + ", mWriten=" + String.valueOf(mWriten));
            // The server response is written straight into the shared output stream, and
            // rst.chunksize reports how many bytes came back.
            CatfishRESTAPI.CatfishResult rst = catfishRestAPI.downloadDataChunk(mServer,
                                                                 mUserpin,
                                                                 mSenderpin,
                                                                 mObjSequence,
                                                                 mBytestart,
                                                                 mByteend,
                                                                 mChunkstream);

            Log.d(TAG, "Chunksize: " + String.valueOf(rst.chunksize));
            if(rst.hasSuccess()){
                // we got some and quite possible everything back.
                mAge = System.currentTimeMillis();
                // A zero or negative size is not added, so a success with no data leaves the range
                // unchanged for the next check.
                if(rst.chunksize > 0) {
                    mWriten = mWriten + rst.chunksize;
                }
                // Once done, this branch does not return, so it falls through to the stream close
                // at the end of run.
                if(mWriten >= mDatasize){
                    Log.d(TAG, "VBCAST RECEIVE: Get Data Chunk: DONE");
                    mService.postRunnableToDbThread(new VoiceBcastDLUpdateDB());
                }else{
                    // Not done yet. Schedule next chunk.
                    mChunkMaxSize = CatfishRESTAPI.growChunkSize(mChunkMaxSize);

                    // Example: after a first full chunk mWriten is 16384, so the next range starts
                    // at 16384 and ends at 16384 plus the new chunk size minus one.
                    mBytestart = mWriten;
                    mByteend = mBytestart + mChunkMaxSize - 1;

                    // reschedule
                    mService.postToServiceHandler(this, 2);

                    // Release resources for next request.
                    rst.cleaningup();
                    return;
                }
            }else{
                if(rst.hasFailure()){
                    Log.d(TAG, "VBCAST RECEIVE: Get Data Chunk: FAIL: Reschedule");
                    // A failure with no data retries the same start offset with a smaller chunk
                    // from a freshly chosen server.
                    if(rst.chunksize <= 0){
                        // Failed no data. So scale down.
                        mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(mChunkMaxSize);
                        mByteend = mBytestart + mChunkMaxSize - 1;

                        // Get new server host.
                        mServer = CatfishService.getServerHost();

                        // Reschedule next chunk.
                        mService.scheduleRunnableToService(this, 2);

                        // Release resources for next request.
                        rst.cleaningup();
                        return;
                    }else{
                        // we got some data.
                        mAge = System.currentTimeMillis();
                        // Partial data counts as progress even though the call reported failure.
                        mWriten = mWriten + rst.chunksize;
                        if(mWriten >= mDatasize){
                            Log.d(TAG, "VBCAST RECEIVE (In FAILURE): Get Data Chunk: DONE");
                            // This path closes the stream itself and returns, unlike the success
                            // path, which closes below.
                            mService.postRunnableToDbThread(new VoiceBcastDLUpdateDB());
                            try { // In case a failure in the flush does not block the end of the process.
                                mChunkstream.flush();
                                mChunkstream.close();
                            }catch (IOException ioe){
                            }

                            // Release resources for next request.
                            rst.cleaningup();
                            return;
                        }else{
                            // Not done yet. Schedule next chunk.
                            mBytestart = mWriten;
                            // After a partial failure the chunk size is kept as is, not grown.
                            mByteend = mBytestart + mChunkMaxSize - 1;

                            // reschedule
                            mService.postToServiceHandler(this, 2);

                            // Release resources for next request.
                            rst.cleaningup();
                            return;
                        }
                    }
                }else {
                    // THIS ERROR IS NOT POSSIBLY RECOVERABLE AREA. We are in Error. So drop it.
                    Log.d(TAG, "VBCAST RECEIVE: Get Data Chunk: ERROR: DROP");
                }
            }

            // Release the stream.
            try { // In case a failure in the flush does not block the end of the process.
                // Reached after a successful final chunk or an unrecoverable error; either way the
                // file is finished, so the stream is flushed and closed.
                mChunkstream.flush();
                mChunkstream.close();
            }catch (IOException ioe){
            }
            // No point in keeping the buffer around since we are done.
            mChunkbuffer=null;

            // Release resources for next request.
            rst.cleaningup();
        }
    }

    /**
     * Runs on the database thread after the last chunk, turning the downloaded file into a stored
     * message and notifying the rest of the app.
     */
    class VoiceBcastDLUpdateDB implements Runnable {
        @Override
        public void run() {
            // Insert data into data based for voice message.
            CatfishDataStorage db = new CatfishDataStorage(mService);
            FriendListDataStorage pdb = new FriendListDataStorage(mService);
            CatfishMessageObject  msgobj = new CatfishMessageObject();

            Log.d(TAG, "mSenderpin : "+mSenderpin);

            msgobj.senderpin=mSenderpin;
            // The sender name comes from the friend list, looked up by pin.
            msgobj.sendername = pdb.getFriendName(mSenderpin); // sendername
            msgobj.userpin=mUserpin;
            msgobj.messagetype= CatfishRESTAPI.MessageType.BCASTVOICE;
            // The receive timestamp comes from the same monotonic sequence used for file names,
            // not directly from the clock.
            msgobj.rcvtimestamp=CatfishRESTAPI.uniqueMonotonicSequence();
            msgobj.message=mMessage;
            msgobj.deliverystatus=CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
            msgobj.sequence=mSequence;

            msgobj.object_sequence=mObjSequence;

            msgobj.voicefilepath=mVoicePath;
            // The message is stored before conversation_key is set, so the stored record is
            // written without that key.
            db.storeSingleMessage(msgobj);

            // Create conversation_key
            String conversation_key = msgobj.senderpin + ":" + msgobj.userpin;
            // This key is senderpin:userpin, the reverse order of the key built in
            // sendBroadcastIntent.
            msgobj.conversation_key = conversation_key;

            sendBroadcastIntent(msgobj);

            Bundle cfBundle = new Bundle();
            // The bundle maps the sender pin to the ordinal of the voice broadcast message type.
            cfBundle.putInt(mSenderpin, CatfishRESTAPI.MessageType.BCASTVOICE.ordinal());
            // Signals one new message together with the bundle identifying its sender and type.
            mService.signalHasNewMessage(1, cfBundle);
        }
    }

}
