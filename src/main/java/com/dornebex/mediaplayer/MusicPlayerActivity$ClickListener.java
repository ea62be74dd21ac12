/*
 * Dispatches taps on the music player screen's views, by view id, to the shared FizzPlayer
 * singleton and to the fields and methods of the enclosing MusicPlayerActivity. The playback
 * buttons drive the player, and the repeat and shuffle buttons cycle player modes and swap their
 * icons. Cover and title taps show the controller and the screen-mode button, with a delayed hide
 * on the activity's static handler. The download button either starts a download routed by room
 * kind or broadcasts a cancellation. Most UI state lives on the activity, so this listener reads
 * and writes its flags mIsPlay, mIsFullScreenMode and mIsDownloading directly.
 */
package com.dornebex.mediaplayer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.bradera.base.FizzCall;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Song;
import com.bradera.service.CatfishService.BraderaCallState;
import com.bradera.util.Log;
import com.dornebex.R;

class MusicPlayerActivity$ClickListener
        implements View.OnClickListener {
    /**
     * Activity whose views, flags and helper methods the branches below read and change; it is set
     * once in the constructor.
     */
    final MusicPlayerActivity outer;

    MusicPlayerActivity$ClickListener(MusicPlayerActivity activity) {
        outer = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // button play/ pause
            case R.id.iv_play:
            // Both the icon and its surrounding frame toggle playback. mIsPlay decides between
            // pausing and replaying the player's current index, so the activity flag must match
            // the player for the toggle to pick the right action.
            case R.id.fl_play_button: {
                if (outer.mIsPlay) {
                    FizzPlayer.getInst().pausePlayer();
                } else {
                    FizzPlayer.getInst().playSong(FizzPlayer.getInst().getCurrentPlayingIndex());
                }

                // The button's UI state flips only when no call is active. A FizzCall instance
                // whose state differs from the NONE ordinal counts as a call in progress, and then
                // setPlayingState is skipped and mIsPlay keeps its value. With no FizzCall
                // instance the state always flips.
                boolean isCallOngoing = false;
                if(FizzCall.hasInstance()) {
                    if(FizzCall.getInstance().getState() != BraderaCallState.NONE.ordinal()) {
                        Log.d(MusicPlayerActivity.TAG, "--- PLAY BUTTON LAGI CALL");
                        isCallOngoing = true;
                    }
                }

                if(!isCallOngoing) {
                    outer.setPlayingState(!outer.mIsPlay);
                }
            }
            break;

            // button next
            case R.id.iv_next:
            case R.id.fl_next_button: {
                FizzPlayer.getInst().playNext();
            }
            break;

            // button previous
            case R.id.iv_prev:
            case R.id.fl_prev_button: {
                FizzPlayer.getInst().playPrevious();
            }
            break;

            case R.id.iv_repeat: {
                // Each tap moves one step through the cycle NO_LOOP (or PLAY_ONCE), then LOOP_ONE,
                // then LOOP_ALL, then back to NO_LOOP, and sets the icon for the new mode. Any
                // other state reaches default and changes nothing.
                switch(FizzPlayer.getInst().getRepeatingState()) {
                    case PLAY_ONCE:
                    case NO_LOOP:
                        outer.mIvRepeat.setImageResource(R.drawable.ic_repeat_one_24dp);
                        FizzPlayer.getInst().setRepeatingState(FizzPlayer.LoopingState.LOOP_ONE);
                        break;

                    case LOOP_ONE:
                        outer.mIvRepeat.setImageResource(R.drawable.ic_repeat_black_24dp);
                        FizzPlayer.getInst().setRepeatingState(FizzPlayer.LoopingState.LOOP_ALL);
                        break;

                    case LOOP_ALL:
                        outer.mIvRepeat.setImageResource(R.drawable.ic_repeat_disable_24dp);
                        FizzPlayer.getInst().setRepeatingState(FizzPlayer.LoopingState.NO_LOOP);
                        break;

                    default:
                        break;
                }

                // Called on every repeat tap, even when the default case left the mode unchanged.
                FizzPlayer.getInst().checkSongNPlaylistData();
            }
            break;

            case R.id.iv_shuffle: {
                // Shuffle is a two-state toggle read from the player, and the icon always shows
                // the new state. For example, if shuffling is true, the disabled icon is set and
                // shuffling is turned off.
                if(FizzPlayer.getInst().isShuffling()) {
                    outer.mIvShuffle.setImageResource(R.drawable.ic_shuffle_disable_24dp);
                    FizzPlayer.getInst().setShuffling(false);
                } else {
                    outer.mIvShuffle.setImageResource(R.drawable.ic_shuffle_black_24dp);
                    FizzPlayer.getInst().setShuffling(true);
                }

                FizzPlayer.getInst().checkSongNPlaylistData();
            }
            break;

            case R.id.tv_song_title:
            case R.id.iv_cover: {

                // In full screen, a tap shows the controller with 9000 if it is hidden, then falls
                // through to showing the screen-mode button. Outside full screen the tap toggles
                // that button: if it is visible it is hidden, its pending hide callback is removed
                // and the method returns; otherwise it is shown.
                if(outer.mIsFullScreenMode) {
                    if(!outer.mFizzPlayerController.isShowing()) {
                        outer.mFizzPlayerController.show(9000);
                    }
                } else {
                    if(outer.mIbScreenMode.getVisibility() == View.VISIBLE) {
                        outer.mIbScreenMode.setVisibility(View.GONE);
                        MusicPlayerActivity.mHandler.removeCallbacks(outer.hideMaximizedButton);
                        return;
                    }
                }

                outer.mIbScreenMode.setVisibility(View.VISIBLE);
                // Each showing schedules hideMaximizedButton 3000 ms later on the activity's
                // static handler. For example, a tap at t=0 shows the button and the hide runs at
                // t=3000, unless a second tap in normal mode removes it first.
                MusicPlayerActivity.mHandler.postDelayed(outer.hideMaximizedButton, 3000);
            }
            break;

            // Works like the full-screen cover tap but does not check mIsFullScreenMode: the
            // controller is shown if hidden, and the screen-mode button is shown with the 3000 ms
            // delayed hide.
            case 2131297825: {
                if(!outer.mFizzPlayerController.isShowing()) {
                    outer.mFizzPlayerController.show(9000);
                }

                outer.mIbScreenMode.setVisibility(View.VISIBLE);
                MusicPlayerActivity.mHandler.postDelayed(outer.hideMaximizedButton, 3000);
            }
            break;

            case R.id.ib_screen_mode: {
                // The flag is flipped before setFullScreen, so that method and later cover taps
                // see the new mode.
                outer.mIsFullScreenMode = !outer.mIsFullScreenMode;
                outer.setFullScreen(outer.mIsFullScreenMode);
            }
            break;

            case R.id.iv_menu: {
                outer.showMenu(true);
            }
            break;

            case R.id.ib_download: {

                // mIsDownloading is read but not changed here. While it is set, a tap cancels the
                // current song's download: it restores the download icon, hides the progress bar
                // and broadcasts local cancel intents keyed by the song's message sequence.
                if(outer.mIsDownloading) {
                    Song songPlay = FizzPlayer.getInst().getCurrentPlayingSong();
                    Log.d(MusicPlayerActivity.TAG, "... Cancel downloading:" + songPlay.getMsgSequence());
                    outer.mIbDownload.setImageResource(R.drawable.ic_file_download_white_24dp);
                    if(outer.mProgressDownload.getVisibility() != View.GONE) {
                        outer.mProgressDownload.setVisibility(View.GONE);
                    }

                    Intent intent = null;
                    // Pool and chat downloads use different cancel actions, chosen by isGroupRoom;
                    // the fizzlink cancel below is sent in both cases.
                    if(MusicPlayerActivity.isGroupRoom()) {
                        intent = new Intent("com.bradera.intents.action.CANCEL_POOL_DOWNLOAD");
                    } else {
                        intent = new Intent("com.bradera.intents.action.CANCEL_CHAT_DOWNLOAD");
                    }

                    intent.putExtra("sequence", songPlay.getMsgSequence());
                    LocalBroadcastManager.getInstance(outer).sendBroadcast(intent);

                    // The intent variable is reused for a second broadcast with its own action and
                    // the same sequence extra.
                    intent = new Intent("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD");
                    intent.putExtra("sequence", songPlay.getMsgSequence());
                    LocalBroadcastManager.getInstance(outer).sendBroadcast(intent);
                } else {
                    // The icon switches to pause before the download is requested.
                    outer.mIbDownload.setImageResource(R.drawable.ic_pause_circle_filled_white_24dp);

                    String roomID = FizzPlayer.getInst().getRoomID();
                    Song songPlay = FizzPlayer.getInst().getCurrentPlayingSong();
                    Log.d(MusicPlayerActivity.TAG, "... Download:"+roomID + " " + MusicPlayerActivity.isGroupRoom() + " " + songPlay.getMsgSequence() + " " + songPlay.getTitle());
                    // Routing goes by room id. Ids starting with "sc:" or "fizzlink:" download
                    // through the song's link; other ids take the group or private path according
                    // to isGroupRoom. For example, "fizzlink:abc" uses tryDownloadFizzlink even in
                    // a group room, because that check comes first.
                    if(roomID.startsWith("sc:") || roomID.startsWith("fizzlink:")) {
                        Log.d(MusicPlayerActivity.TAG, "... Download STATUS COMMENT/ SELF FIZZLINK");
                        outer.tryDownloadFizzlink(songPlay.getSLink());
                    } else if(MusicPlayerActivity.isGroupRoom()) {
                        // pool room
                        outer.proceedDownloadGroup(roomID, songPlay.getMsgSequence());
                    } else {
                        // private and public room
                        outer.proceedDownloadPrivate(roomID, songPlay.getMsgSequence());
                    }
                }
            }
            break;
        }
    }

}
