/*
 * Counts down a recording. Each tick writes the time left as mm:ss into the owner's timer text. At
 * the end it stops the owner's recorder, if there is one, and shows a finish message.
 */
package com.dornebex.view;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

class RecordingCountDownTimer extends CountDownTimer {
	
	private final ChatsBottomBarView owner;
	
	RecordingCountDownTimer(ChatsBottomBarView owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		// If stop throws IllegalStateException, the stack trace is printed and the finish text is
		// not set.
		try {
			if(this.owner.mAudioRecorder!=null) {
				this.owner.mAudioRecorder.stop();
				this.owner.mRecordingTimer.setText("Finish Recording!!");
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Seconds are what remains after the whole minutes: 125000 ms gives 2 minutes and 125 -
		// 120 = 5 seconds, shown as 02:05.
		String hms = String.format("%02d:%02d", 
				
	    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),

	        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
	    	
	    this.owner.mRecordingTimer.setText(hms);
		
	}

}
