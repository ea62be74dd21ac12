/*
 * Does the same reset as VoicePlayerCompleteRunnable: the duration is read from the attached file,
 * the player button image is set, and the seek bar progress goes back to zero.
 */
package com.dornebex.view;

import com.dornebex.util.AlbusAudioPlayer;

class VoicePlayerPrepareRunnable implements Runnable {
	
	private final VoicePlayerListener parent;
	
	VoicePlayerPrepareRunnable(VoicePlayerListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.owner.mTvDuration.setText(AlbusAudioPlayer.getDurationFromAudioFile(this.parent.owner.mContext, this.parent.owner.mAttachPathHelper));
		this.parent.owner.mIbVoicePlayer.setImageResource(2131232174);
		this.parent.owner.mSbPlayback.setProgress(0);
	}
}
