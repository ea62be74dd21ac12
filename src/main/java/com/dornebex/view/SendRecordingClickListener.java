/*
 * Sends a voice recording from the dialog. It stops the owner's recorder and countdown, clears the
 * keep-screen-on flag, passes the stored file path to sendRecording, and then dismisses the
 * dialog.
 */
package com.dornebex.view;

import android.view.View;
import android.view.WindowManager;

import com.bradera.util.Log;

class SendRecordingClickListener implements View.OnClickListener {
	
	private final ChatsBottomBarView owner;
	
	private final String audioPath;
	
	SendRecordingClickListener(ChatsBottomBarView owner, String audioPath) {
		this.owner = owner;
		this.audioPath = audioPath;
	}

	@Override
	public void onClick(View v) {
		try {
			if(this.owner.mAudioRecorder!=null){
				this.owner.mAudioRecorder.stop();
				this.owner.mCdTimer.cancel();
				Log.d(ChatsBottomBarView.TAG, ".. Voice record to send:" + this.owner.mUserId + " " + this.owner.mDialog);
				this.owner.mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				this.owner.sendRecording(this.audioPath);
			}
		} catch (IllegalStateException e) {
			// If stopping throws IllegalStateException, the file at audioPath is still sent.
			this.owner.sendRecording(this.audioPath);
			this.owner.mAudioRecorder = null;
			e.printStackTrace();
		} finally {
			// The finally block clears the recorder reference in every case, so later amplitude
			// updates and the timer's finish both see null.
			this.owner.mAudioRecorder = null;
		}
		// The dialog is dismissed even when there was no recorder; in that case nothing is sent.
		this.owner.dismissDialog();
	}

}
