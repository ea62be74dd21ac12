/*
 * Wraps one MediaPlayer and the system AudioManager in a process-wide instance that plays audio
 * from a Uri or a looping bundled tone. It also switches audio routing between earpiece, headset
 * and speaker. currentMode records the output mode and decides whether the volume methods adjust
 * the voice-call stream or the music stream. play and playTone reset the player, set a source and
 * call prepareAsync, and playback starts when preparation finishes. On completion, resetPlayMode
 * picks headset or speaker. After release, the next play or playTone call creates a fresh
 * MediaPlayer.
 */
package com.dornebex.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.bradera.util.Log;

import java.io.IOException;

public class PlayerManager {
	private static final String TAG = PlayerManager.class.getSimpleName();
	/**
	 * The shared instance keeps the Context passed on the first getManager call; later calls
	 * ignore their ctx.
	 */
	private static PlayerManager playerManager;
	private Context context;
	private AudioManager audioManager;
	MediaPlayer mediaPlayer;

	public static final int MODE_SPEAKER = 0;
	public static final int MODE_HEADSET = 1;
	public static final int MODE_EARPIECE = 2;

	private boolean isPause = false;
	private int currentMode = MODE_EARPIECE;
	private String filePath;

	private PlayerManager(Context ctx) {
		this.context = ctx;
		initMediaPlayer();
		initAudioManager();
	}

	public static PlayerManager getManager(Context ctx) {
		if (playerManager == null) {
			synchronized (PlayerManager.class) {
				playerManager = new PlayerManager(ctx);
			}
		}
		return playerManager;
	}

	private void initAudioManager() {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Building the manager switches the device to in-communication mode with the speaker off,
		// matching earpiece mode, which is the initial currentMode.
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(false);
	}

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void changeToEarpieceMode() {
		Log.d(TAG,"PlayerManager ChangeToEarPiece");
		currentMode = MODE_EARPIECE;
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(false);
	}

	/**
	 * Headset and earpiece apply the same AudioManager settings; only currentMode differs, which
	 * keeps the volume methods on the voice-call stream.
	 */
	public void changeToHeadsetMode() {
		Log.d(TAG,"PlayerManager ChangeTo HeadSET Mode");
		currentMode = MODE_HEADSET;
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(false);
	}

	public void changeToSpeakerMode() {
		Log.d(TAG, "PlayerManager ChangeTo SpeakerMODE");
		currentMode = MODE_SPEAKER;
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
	}

	public int getCurrentMode() {
		return currentMode;
	}

	public boolean isPause() {
		return isPause;
	}

	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}
	/**
	 * Lowers the voice-call stream by one step in earpiece or headset mode, or the music stream in
	 * speaker mode. It does nothing when that stream is already at 0, and FLAG_SHOW_UI shows the
	 * system volume panel.
	 */
	public void lowerMusicVolume()
	{
		audioManager.getMode();
		int whichStream;
		Log.d(TAG, "PlayerManager masuk volume lowered");
		if(currentMode != MODE_SPEAKER) {
			if(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) <= 0) {
				// volume minimum
				return;
			}
			whichStream = AudioManager.STREAM_VOICE_CALL;
			Log.d(TAG, "PlayerManager volume lowered: VOICE CALL");
			audioManager.adjustStreamVolume(whichStream, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		} else {
			if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
				// volume minimum
				return;
			}
			whichStream = AudioManager.STREAM_MUSIC;
			Log.d(TAG, "PlayerManager volume lowered: MUSIC");
			audioManager.adjustStreamVolume(whichStream, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		}
	}
	/**
	 * Sets isPause only when something is actually playing, so calling resume after pausing an
	 * idle player does nothing.
	 */
	public void pause() {
		if (isPlaying()) {
			isPause = true;
			mediaPlayer.pause();
		}
	}

	public void play(String path) {
		if (mediaPlayer == null) {
			initMediaPlayer();
		}

		this.filePath = path;
		try {
			// reset returns the player to idle so a new source can be set whatever state it was
			// in.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(context, Uri.parse(path));
			// prepareAsync returns at once; playback begins in onPrepared below.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// After each finished playback, audio routing moves to the headset if one is
					// plugged in, otherwise to the speaker.
					resetPlayMode();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playTone(boolean isRinging) {
		if (mediaPlayer == null) {
			initMediaPlayer();
		}

		try {
			mediaPlayer.reset();

			AssetFileDescriptor afd;
			// Plays the ring tone when isRinging is true, otherwise the dial wait tone; both come
			// from the app's assets.
			if(isRinging)
				afd = context.getAssets().openFd("cf_ring_normalized.ogg");
			else
				afd = context.getAssets().openFd("dial_wait_tone.ogg");

			mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			afd.close();

			// A looping player does not fire onCompletion, so the tone plays until stop, reset or
			// release.
			mediaPlayer.setLooping(true);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					resetPlayMode();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors lowerMusicVolume, but does nothing when the chosen stream is already at its maximum.
	 */
	public void raiseMusicVolume()
	{
		audioManager.getMode();
		int whichStream;
		Log.d(TAG, "PlayerManager masuk volume raised");
		if(currentMode != MODE_SPEAKER) {
			if(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) >= audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)) {
				// volume maksimum
				return;
			}
			whichStream = AudioManager.STREAM_VOICE_CALL;
			Log.d(TAG, "PlayerManager volume raised: VOICE CALL");
			audioManager.adjustStreamVolume(whichStream, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		} else {
			if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
				// volume maksimum
				return;
			}
			whichStream = AudioManager.STREAM_MUSIC;
			Log.d(TAG, "PlayerManager volume raised: MUSIC");
			audioManager.adjustStreamVolume(whichStream, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	public void release() {
		isPause = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// With the player null, play and playTone create a new one, while isPlaying, pause,
			// resume and stop do nothing.
			mediaPlayer = null;
		}
	}

	public void resetAudioMode()
	{
		// Changes the device audio mode only; currentMode keeps its last value.
		audioManager.setMode(AudioManager.MODE_RINGTONE);
		audioManager.setSpeakerphoneOn(false);
		
	}
	
	public void resetPlayMode() {
		if (audioManager.isWiredHeadsetOn()) {
			changeToHeadsetMode();
		} else {
			changeToSpeakerMode();
		}
	}

	/**
	 * isPause is cleared here and in release.
	 */
	public void resume() {
		// Resumes only a player that was paused through pause.
		if (isPause) {
			isPause = false;
			mediaPlayer.start();
		}
	}

	public void stop() {
		if (isPlaying()) {
			try {
				// An IllegalStateException from stop is caught and printed rather than passed to
				// the caller.
				mediaPlayer.stop();
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
		}
	}
}
