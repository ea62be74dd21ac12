/*
 * Shows one playback position: the seek bar moves to the current position and the duration text
 * shows how much time is left.
 */
package com.dornebex.view;

import com.dornebex.util.AlbusUtils;

class VoicePlayerProgressRunnable implements Runnable {
	
	private final VoicePlayerListener parent;
	private final int currentPosition;
	private final int finalPosition;
	
	VoicePlayerProgressRunnable(VoicePlayerListener parent, int currentPosition, int finalPosition) {
		this.parent = parent;
		this.currentPosition = currentPosition;
		this.finalPosition = finalPosition;
	}

	@Override
	public void run() {
		this.parent.owner.mSbPlayback.setProgress(this.currentPosition);
		// For example, a final position of 60000 and a current position of 15000 leave 45000,
		// which milliSecondsToTimer then formats for display.
		long remainingTime = this.finalPosition - this.currentPosition;
		this.parent.owner.mTvDuration.setText(AlbusUtils.milliSecondsToTimer(remainingTime));
	}
}
