/*
 * Resets the voice player display: the duration is read again from the attached file, the player
 * button gets its image, and the seek bar goes back to zero.
 */
package com.dornebex.view;

import com.dornebex.util.AlbusAudioPlayer;

class VoicePlayerCompleteRunnable implements Runnable {
	
	private final VoicePlayerListener parent;
	
	VoicePlayerCompleteRunnable(VoicePlayerListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.owner.mTvDuration.setText(AlbusAudioPlayer.getDurationFromAudioFile(this.parent.owner.mContext, this.parent.owner.mAttachPathHelper));
		this.parent.owner.mIbVoicePlayer.setImageResource(2131232174);
		this.parent.owner.mSbPlayback.setProgress(0);
	}
}
