package com.dornebex.activity;

import com.dornebex.util.AlbusAudioPlayer;

/**
 * Listener notified through onPlayAudio with the AlbusAudioPlayer instance involved.
 */
public interface ProfileActivity$GlobalAudioPlayerEvent {
	void onPlayAudio(AlbusAudioPlayer albusAudioPlayer);
}
