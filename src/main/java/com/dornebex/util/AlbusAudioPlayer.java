/*
 * Plays one audio source at a time through a single MediaPlayer and reports pause, prepare,
 * progress, stop and finish events to an onAudioStateChange listener. Play starts a worker thread
 * that prepares and starts the player, then polls about every 300 ms with progress callbacks until
 * playback neither continues nor is paused. After that it stops and releases the player. Pause and
 * Stop run on the caller's thread and share mMediaPlayer and mIsPaused with that worker; Stop
 * nulls the player, which ends the polling loop. Play, Pause and Stop call the listener without a
 * null check, so it must be set first.
 */
package com.dornebex.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.File;

public class AlbusAudioPlayer {
    
    /**
     * Query parameters joined with "&" after "dlfizzlink?" when getAudioSource builds a streaming
     * URL.
     */
    public static final String STREAM_FL = "fl=";
    public static final String STREAM_USER = "user=DLFIZZAPP";
    
    private static final String STREAM_ONLY = "av=1";
    
    static final String TAG = "AlbusAudioPlayer";
    
    private boolean mIsPlay = false;
    
    /**
     * Volatile because the caller's thread writes it in Pause and Stop while the worker loop in
     * Play reads it.
     */
    private volatile boolean mIsPaused = false;
    
    /**
     * The source actually handed to the player; Play compares it with the current source to decide
     * between resuming and restarting.
     */
    private String mPlayingSource = null;
    
    private long mLastSeqPlayed = 0;
    
    /**
     * A local file path, preferred over the stream link whenever it names an existing regular
     * file.
     */
    private String mDataSource = null;
    private String mSlink = null;
    
    MediaPlayer mMediaPlayer = null;
    
    /**
     * Created in the constructor, so it is bound to the constructing thread's Looper; that thread
     * must have one.
     */
    private Handler mDurationHandler = null;
    
    onAudioStateChange mAudioStateChange;
    
    public interface onAudioStateChange {

        public void onAudioPaused(int pausedProgress);
        
        public void onAudioPrepared(int duration);
        
        public void onAudioStoped(int duration, int stopedProgress);
        
        public void onAudioFinished(int duration);
        
        public void onAudioPlaying(int duration, int progress);
    }
    
    public AlbusAudioPlayer(){
        
        mDurationHandler = new Handler();

        // Created up front; once the worker releases and nulls it at the end of a run, the next
        // Play makes a new one.
        mMediaPlayer = new MediaPlayer();
    }
    
    final String getAudioSource(){
        
        if(mDataSource == null  && mSlink == null) return "";
        
        if((mDataSource != null)) {
            
            File f = new File(mDataSource);
            if(f.isFile() && f.exists()){
                
                Log.d(TAG, "Source is exists=" + mDataSource);
                return mDataSource;
            }
        }
        
        if(mSlink != null) {
            
            String stream = "http://" + CatfishService.getStreamingServer() + "/" + "dlfizzlink?";
            // The https domain form overwrites the line above and is the URL that is returned.
            stream = "https://" + CatfishService.getStreamingDomainServer() + "/" + "dlfizzlink?";
            stream += STREAM_USER + "&" + STREAM_ONLY + "&" + STREAM_FL + mSlink;
            Log.d(TAG, "Play streaming: " + stream);
            return stream;
        }

        Log.d(TAG, "No one of source is exists");
        
        return "";
    }
    
    public void setOnAudioStateChange(onAudioStateChange listenerAudioStateChange){
        mAudioStateChange  = listenerAudioStateChange;
    }
    
    public Handler getDurationHandler() {
        return mDurationHandler;
    }
    
    public long getLastPlayedID() {
        return mLastSeqPlayed;
    }
    
    /**
     * Only valid while a player exists; after Stop or the end of playback, mMediaPlayer is null.
     */
    public int getMPcurrentPos() {
        return mMediaPlayer.getCurrentPosition();
    }
    
    public int getMPDuration() {
        return mMediaPlayer.getDuration();
    }
    
    public boolean getPlaying() {
        return mIsPlay;
    }
    
    public boolean isPaused() {
        return mIsPaused;
    }
    
    public static String getDurationFromAudioFile(Context context, String path){
        
        String result = "00:00";
        
        try{
            // MediaPlayer.create returns null when the source cannot be opened; the resulting
            // exception is caught, and the result stays "00:00".
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
            long duration = mp.getDuration();
            mp.release();
            
            Log.d(TAG, "time duration =" + AlbusUtils.milliSecondsToTimer(duration));
            result = AlbusUtils.milliSecondsToTimer(duration);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * False when paused, so Play's resume check is reached for a paused player.
     */
    public boolean isPlayerActive(){
        boolean result = true;
        
        if(mMediaPlayer == null || !mMediaPlayer.isPlaying()){
            result = false;
        }
        return result;
    }
    
    public void Pause() {
        
        int pausedProgress = 0;
        
        if (mMediaPlayer!= null && mMediaPlayer.isPlaying()) {
            
            // Set before pausing so the worker loop, which runs while playing or paused, never
            // sees both false and exits.
            mIsPaused = true;
            mMediaPlayer.pause();
            pausedProgress  = mMediaPlayer.getCurrentPosition();
      
        }
        
        setPlaying(false);
        // Fires even when nothing was playing, with progress 0.
        mAudioStateChange.onAudioPaused(pausedProgress);
    }
    
    
    /**
     * Does nothing while playing and resumes a paused player of the same source; a paused player of
     * another source is stopped first. Otherwise onAudioPrepared(0) fires at
     * once on the caller's thread. The real duration and all later
     * callbacks come from the worker thread, not the UI thread.
     */
    public void Play() {
        if (isPlayerActive()) return;
        if (mIsPaused && mMediaPlayer != null) {
            if (getAudioSource().equals(mPlayingSource)) {
                mMediaPlayer.start();
                mIsPaused = false;
                setPlaying(true);
                return;
            }
            // Stop releases and nulls the player and fires onAudioStoped before a fresh start on
            // the new source.
            Stop();
        }
        
        mAudioStateChange.onAudioPrepared(0);
        
        Thread csThread = new Thread(new Runnable() {

            @Override
            public void run() {
                
                try{
                    if(mMediaPlayer ==null){
                        mMediaPlayer = new MediaPlayer();
                    }
                    
                    mPlayingSource = getAudioSource();
                    mMediaPlayer.setDataSource(mPlayingSource);
                    // Blocking prepare, including network streams, which is why this runs off the
                    // caller's thread.
                    mMediaPlayer.prepare();
                    
                    // Delivers the real duration; the earlier onAudioPrepared(0) only signals that
                    // loading began.
                    mAudioStateChange.onAudioPrepared(mMediaPlayer.getDuration());
                    mMediaPlayer.start();
                    
                    setPlaying(true);
                    
                    // Ends on natural completion (not playing, not paused) or when Stop nulls the
                    // player; a paused player keeps the loop polling.
                    while(mMediaPlayer != null && (mMediaPlayer.isPlaying() || mIsPaused)){
                        // Synchronizing on the Runnable makes wait legal; nothing in this class
                        // notifies it, so each pass just sleeps up to 300 ms.
                        synchronized (this){    
                            try {
                                
                                int duration = 0;
                                int progress   = 0;
                                
                                // Checked again because Stop on another thread may have nulled the
                                // player since the loop test.
                                if(mMediaPlayer != null ){
                                    duration = mMediaPlayer.getDuration();
                                    progress   = mMediaPlayer.getCurrentPosition();
                                }

                                mAudioStateChange.onAudioPlaying(duration, progress);

                                this.wait(300);
                            }
                            catch (InterruptedException e) {
                                
                                break;
                            }
                        }
                    }
                    
                    // Reached when playback ends without Stop; this path fires onAudioFinished.
                    if (mMediaPlayer != null) {
                        try{
                            mMediaPlayer.stop();
                            
                            mAudioStateChange.onAudioFinished(mMediaPlayer.getDuration());
                        
                        }
                        catch(Exception e){
                            Log.e(TAG, "mMediaPlayer Stop Error:" + e.toString());
                        }
                    }
                }
                catch(Exception e){
                    Log.e(TAG, "mMediaPlayer Error:" + e.toString());
                }
                finally {
                    // Runs on every exit path, so the next Play always starts with a new player.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    
                    mIsPaused = false;
                    setPlaying(false);
                }
            }
        });
        
        csThread.start();
    }
    
    public void setPlaying(boolean value) {
        mIsPlay = value;
    }
    
    public void setLastPlayedID(long lastPlayed) {
        mLastSeqPlayed = lastPlayed;
    }
    
    public void setMPSeekToPos(int position) {
        mMediaPlayer.seekTo(position);
    }
    
    public void setDataSouce(String path){
        mDataSource = path;
    }
    
    public void setFizzlink(String pathStream){
        mSlink = pathStream;
    }
    
    /**
     * Duration and position are read after stop but before release. Both stay 0 when nothing was
     * playing or paused. Nulling the player also ends the polling loop in Play.
     */
    public void Stop() {
        
        int duration        = 0;
        int finishedPos    = 0;
        
        if (mMediaPlayer!= null && (mMediaPlayer.isPlaying() || mIsPaused)) {
            
            mMediaPlayer.stop();
            
            duration        = mMediaPlayer.getDuration();
            finishedPos = mMediaPlayer.getCurrentPosition();
            
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        
        mIsPaused = false;
        setPlaying(false);
        mAudioStateChange.onAudioStoped(duration, finishedPos);
    }
}
