/*
 * Plays short notification sounds picked in the app's preferences, and a brief vibration, each on
 * a fresh background thread so callers return at once. The four play methods differ only in the
 * enable and select preference keys they pass to getRingtoneFromSettings. Each then skips playback
 * when the notification stream volume is zero, plays on that stream, polls until the sound ends
 * and stops it. vibrate runs the shared pattern for about one second and then cancels it. Ringtone
 * lookups take turns on the class lock; no other state is shared between threads.
 */
package com.bradera.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.bradera.service.CatfishService;
import com.bradera.util.Log;

public class RingtonePlayer {
	private static final String TAG = "RingtonePlayer";
	
	// Get the ringtone selected in the given preference
	static synchronized Ringtone getRingtoneFromSettings(Context context, String enable_option, String select_option) {
		// Returns null when the sound is disabled, the preference is unset or getRingtone throws. Callers then play
		// nothing. Static synchronized, so every player thread takes turns on the class lock here.
		Ringtone sound = null; 
		Uri pref_uri = null;
		Uri uri = null;
		
		// The enable flag defaults to true, so a key that was never stored counts as enabled.
		if (!CatfishService.getCatfishPreferences().getBoolean(enable_option, true)) {
			return null;
		}
		
		// The selection is stored as a URI string; with no stored value nothing plays, not even a
		// default sound.
		String pref = CatfishService.getCatfishPreferences().getString(select_option, null);
		if (pref == null) {
			Log.e(TAG, "Fail to get preference data");
			return null;
		}
		
	    try {
	    	pref_uri = Uri.parse(pref);
	    } catch (Exception ex) {
	    	pref_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // if the stored value can't be parsed, then use the default notification sound
	    }

		uri = pref_uri;

		try {
			sound = RingtoneManager.getRingtone(context, uri);
		} catch (Exception ex) {
			Log.e(TAG, "Exception: " + ex.toString());
			return null;
		}

		Log.d(TAG, "Ringtone is available...");
		return sound;
	}

	public static void play(Context context) {

		// Each call starts its own thread and nothing tracks it, so two quick calls can play
		// overlapping sounds.
		new Thread( new Runnable() {
			public void run() {
				Ringtone sound = null;
				
				sound = getRingtoneFromSettings(context, "enable_chat_ringtone", "select_chat_ringtone");
				
				if (sound == null) {
					return;
				} else {
					AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					// A muted notification stream ends the thread without playing; the ringtone is
					// put on that same stream below, so the check matches what would be heard.
					if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
						return;
					}
				}
				
				try {
					sound.setStreamType(AudioManager.STREAM_NOTIFICATION);
					sound.play(); 
				}
				catch (Exception e) {
					return; 
				}
				
				// wait(300) on the Runnable's own monitor serves as a 300 ms pause between
				// isPlaying checks; the loop ends when the sound finishes or the thread is
				// interrupted.
				while (sound.isPlaying()) {
					synchronized(this) {
						try {
							this.wait(300);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
				
				try { 
					// Needed when the loop ended through an interrupt, since the ringtone may
					// still be sounding then.
					sound.stop();
				} catch (Exception e) { 
					return; 
				}
			}
		}).start();
	}
	
	/**
	 * Same steps as play, driven by the friend status preference keys.
	 */
	public static void playFriendStatus(Context context) {
		
		new Thread( new Runnable() {
			public void run() {
				Ringtone sound = null;
				
				sound = getRingtoneFromSettings(context, "enable_friend_status_ringtone", "select_friend_status_ringtone");
				
				if (sound == null) {
					return;
				} else {
					AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
						return;
					}
				}
				
				try {
					sound.setStreamType(AudioManager.STREAM_NOTIFICATION);
					sound.play(); 
				}
				catch (Exception e) {
					return; 
				}
				
				while (sound.isPlaying()) {
					synchronized(this) {
						try {
							this.wait(300);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
				
				try { 
					sound.stop();
				} catch (Exception e) { 
					return; 
				}			}
		}).start();
	}
	
	/**
	 * Same steps as play with the own-status keys, and it also logs the chosen ringtone.
	 */
	public static void playMyStatus(Context context) {
		
		new Thread( new Runnable() {
			public void run() {
				Ringtone sound = null;
				
				sound = getRingtoneFromSettings(context, "enable_status_ringtone", "select_status_ringtone");
				if (sound == null) {
					return;
				} else {
					Log.d(TAG, "play my status ringtone with ringtone : " + sound.toString());
					AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
						return;
					}
				}
				
				try {
					sound.setStreamType(AudioManager.STREAM_NOTIFICATION);
					sound.play(); 
				}
				catch (Exception e) {
					return; 
				}
				
				while (sound.isPlaying()) {
					synchronized(this) {
						try {
							this.wait(300);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
				
				try { 
					sound.stop();
				} catch (Exception e) { 
					return; 
				}
		    }
		}).start();
	}
	
	/**
	 * Same steps as play, driven by the pool preference keys.
	 */
	public static void playPool(Context context) {
		
		new Thread( new Runnable() {
			public void run() {
				Ringtone sound = null;
				
				sound = getRingtoneFromSettings(context, "enable_pool_ringtone", "select_pool_ringtone");
				
				if (sound == null) {
					return;
				} else {
					AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
						return;
					}
				}
				
				try {
					sound.setStreamType(AudioManager.STREAM_NOTIFICATION);
					sound.play(); 
				}
				catch (Exception e) {
					return; 
				}
				
				while (sound.isPlaying()) {
					synchronized(this) {
						try {
							this.wait(300);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
				
				try { 
					sound.stop();
				} catch (Exception e) { 
					return; 
				}
			}
		}).start();
	}
	
	/**
	 * Android reads this as wait 200 ms, vibrate 300 ms, pause 200 ms, vibrate 300 ms: one cycle
	 * of 1000 ms.
	 */
	static final long[] sVibratePattern = new long[] { 200, 300, 200, 300 };
	
	public static void vibrate (Context context) {
		
		new Thread( new Runnable() { 
			public void run() {
				Vibrator vibrate = null;
				try {
					vibrate = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
					// Repeat index 0 restarts the pattern from its first entry, so it loops until
					// cancel is called.
					vibrate.vibrate(sVibratePattern, 0);
					
					synchronized(this) {
						try {
							// 1000 ms matches the 200 + 300 + 200 + 300 cycle, so about one pass
							// plays; an interrupt ends the wait early and still reaches cancel.
							this.wait(1000);
						} catch (InterruptedException e) {
						}
					}
				} catch (Exception e) {
				}
				
				// the pattern repeats until it is cancelled
				try {
					// vibrate stays null if the service lookup or the cast threw, and then there
					// is nothing to cancel.
					if (vibrate != null)
						vibrate.cancel();
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
