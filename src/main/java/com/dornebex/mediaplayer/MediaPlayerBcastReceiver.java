/*
 * Turns broadcast intents that carry a player-state ordinal into commands on the shared FizzPlayer
 * instance. Nothing happens when no instance exists. The receiver remembers whether it registered
 * itself, so unregistering is tied to its own earlier registration.
 */
package com.dornebex.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradera.base.FizzPlayer;
import com.bradera.service.CatfishService.BraderaMediaplayerState;
import com.bradera.util.Log;

public class MediaPlayerBcastReceiver extends BroadcastReceiver {
	private static final String TAG = MediaPlayerBcastReceiver.class.getSimpleName();
	
	private boolean mRegistered = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extra is an ordinal of BraderaMediaplayerState; a missing extra defaults to 0, and
		// out-of-range values are ignored.
		int action_type = intent.getIntExtra("action_type", 0);
		BraderaMediaplayerState[] states = BraderaMediaplayerState.values();
		if(action_type < 0 || action_type >= states.length) {
			return;
		}
		Log.d(TAG, ""+states[action_type].name());

		if(FizzPlayer.hasInst()) {
			FizzPlayer player = FizzPlayer.getInst();

			switch(states[action_type]) {
				case PLAY_NEXT:
					player.playNext();
					break;
				case PLAY_PREVIOUS:
					player.playPrevious();
					break;
				case PAUSE:
					player.pausePlayer();
					break;
				// STOP pauses playback before stopNDestroyPlayer tears the player down.
				case STOP:
					player.pausePlayer();
					player.stopNDestroyPlayer();
					break;
				// The remaining states are logged above but trigger no player call.
				default:
					break;
			}
		}
	}

	public void registerReceiver(Context ctx, IntentFilter filter) {
		ctx.registerReceiver(this, filter);
		// The flag is set unconditionally, so calling this twice registers with the framework
		// again.
		mRegistered = true;
	}

	public void unregisterReceiver(Context ctx) {
		// The guard keeps a call made before registering, or a repeated call, from reaching
		// Context.unregisterReceiver, which throws for an unknown receiver.
		if(mRegistered) {
			ctx.unregisterReceiver(this);
			mRegistered = false;
		}
	}
}
