/*
 * Records microphone audio into a timestamped file and reports amplitude and file-size events to
 * an OnAlbusAudioRecorderAction listener. The constructor picks the target folder and file name.
 * start checks storage, configures and starts the recorder, begins a 100 ms amplitude polling loop
 * on a Handler, and starts the caller's CountDownTimer. stop cancels the polling and stops
 * recording, and release frees the recorder, which is created once per instance. The amplitude
 * callback has no null check, so the listener must be set before start.
 */
package com.dornebex.util;

import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bradera.R;
import com.bradera.media.StorageDir;
import com.bradera.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbusAudioRecorder {

    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    public static final int MAX_DUR = 1000 * 60 * 5;

    protected static final String TAG = "AlbusAudioRecorder";
    
    public final static String mCacheParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera/voice/";

    /**
     * One recorder per instance; after release it cannot be used again, so a new recording needs a
     * new AlbusAudioRecorder.
     */
    final MediaRecorder recorder = new MediaRecorder();

    OnAlbusAudioRecorderAction mOnAlbusAudioRecorderAction = null;
    
    private String mPath;
    
    private Handler mTimerHandler = null;
    
    public interface OnAlbusAudioRecorderAction {

        public void onAmplitudeUpdate(int amplitudeValue);
        
        public void onFileSizeLimitAction();
    }
    
    /**
     * audioType 0 selects the private-chat voice folder, 1 the group-chat one, and any other value
     * the fixed cache path. The file is named "myvoice.<yyyyMMdd_HHmmss>.amr" from the current
     * time, so two recorders made in the same second share a path.
     */
    public AlbusAudioRecorder(String fileNameSuffix, int audioType) {
        
        String tempPath = "";
        
        if(audioType == 0){
            
            tempPath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VOICE);
        }
        else if( audioType == 1){

            tempPath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VOICE);
        }else{
            
            tempPath = mCacheParentPath;    
        }
        
        mPath = tempPath;
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        
        mPath += "myvoice." + dateFormat.format(date) + ".amr";
        
        //Create a nomedia file
        File nomedia = new File(tempPath, ".nomedia");
        if (!nomedia.exists()) {
           
            try {
                
                nomedia.createNewFile();
            }
            catch (IOException e) {
                
                e.printStackTrace();
            }
        }
        
        mTimerHandler = new Handler();
    }
    
    /**
     * Reposts itself through tickTimer after each report, forming a loop that runs until stop
     * removes it from the Handler.
     */
    private final Runnable mUmplitudeUpdate = new Runnable() {
        
        @Override
        public void run() {
            
            mOnAlbusAudioRecorderAction.onAmplitudeUpdate(recorder.getMaxAmplitude());

            tickTimer() ; 
        }
    };
    
    final void tickTimer(){
        
        mTimerHandler.postDelayed(mUmplitudeUpdate, 100);
    }
    
    public String getAudioPath() {
        
        return mPath.toString();
    }
    
    public void release() {
        
        recorder.release();
    }
    
    public void setOnAlbusAudioRecorderAction(OnAlbusAudioRecorderAction listenerAmplitude) {
        
        mOnAlbusAudioRecorderAction = listenerAmplitude; 
    }
    
    public void start(CountDownTimer countTimer) throws IOException {
        
        String sdState = Environment.getExternalStorageState();
        // Recording needs external storage mounted; otherwise an IOException names the current
        // state.
        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException("SD Card is not mounted.  It is " + sdState + ".");
        }

        // make sure the directory we plan to store the recording in exists
        File directory = new File(mPath).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }
        
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        
        recorder.setOutputFile(mPath);

        // The limit is 301000 ms, one second over MAX_DUR.
        recorder.setMaxDuration(MAX_DUR + 1000);
        
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
              
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
               
                Log.d(TAG, " --- onInfo --- = " + what);
                
                // Only the file-size-reached event reaches the listener; every other event is just
                // logged.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    
                    if(mOnAlbusAudioRecorderAction != null){
                        
                        mOnAlbusAudioRecorderAction.onFileSizeLimitAction();
                    }
                    Log.d(TAG, " --- onInfo MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED --- ");
                }
            } 
        });;
        
        // prepare sits outside the try, so its IOException propagates unchanged; failures in
        // start, the first tick or the timer become "Start failed.".
        recorder.prepare();
        try {
            recorder.start();
            
            tickTimer();
            
            countTimer.start();
            
        } catch (Exception e) {
            throw new IOException("Start failed.");
        }
    }

    public void stop() {
        
        // Ticks are removed before stopping so no amplitude read reaches a stopped recorder.
        mTimerHandler.removeCallbacksAndMessages(null);
        recorder.stop();
    }
    
    public void updateVoiceLevelView(View v, int amplitueUpdate){
        int id = R.id.iv_volume;
        
        // Zero leaves the current image unchanged.
        if(amplitueUpdate == 0) return;
        
        ImageView iv = (ImageView) v.findViewById(id);
        
        int imgRefcId;
        
        // Thresholds are checked from the top down, and the first one exceeded wins; for example,
        // 15000 fails >20000 and >17000 but passes >14000, so it gets the third image from the
        // top.
        if (amplitueUpdate > 20000) {
            imgRefcId = 2131231125;
        } 
        else if (amplitueUpdate > 17000) {
            imgRefcId = 2131231124;
        } 
        else if (amplitueUpdate > 14000) {
            
            imgRefcId = 2131231123;
        }
        else if (amplitueUpdate > 11000) {
            
            imgRefcId = 2131231122;
        }
        else if (amplitueUpdate > 8000) {
            
            imgRefcId = 2131231121;
        }
        else if (amplitueUpdate > 3000) {
            
            imgRefcId = 2131231120;
        }
        else {
            
            imgRefcId = 2131231119;
        }
        
        iv.setImageResource(imgRefcId);
    }
    
}
