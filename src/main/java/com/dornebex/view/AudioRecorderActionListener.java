/*
 * Forwards audio recorder callbacks to the owning bottom bar. Each amplitude reading redraws the
 * voice level on the given view, and the file size limit callback is ignored.
 */
package com.dornebex.view;

import android.view.View;

import com.dornebex.util.AlbusAudioRecorder;

class AudioRecorderActionListener implements AlbusAudioRecorder.OnAlbusAudioRecorderAction {
	
	private final ChatsBottomBarView owner;
	private final View view;
	
	AudioRecorderActionListener(ChatsBottomBarView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAmplitudeUpdate(int amplitude) {
		// SendRecordingClickListener sets the owner's recorder to null, so any amplitude update
		// that arrives after that is dropped.
		if(this.owner.mAudioRecorder != null)
			this.owner.mAudioRecorder.updateVoiceLevelView( this.view, amplitude);
	}

	@Override
	public void onFileSizeLimitAction() {
		// Do nothing
	}

}
